/*
 * Shows and edits one mesh lamp group, found in MeshLampManager.groupMap through the
 * "mCurrMeshAddress" intent extra. onCreate runs initData before findViews, initViews and
 * addListener because the views read mGroup, mKeyList and the two adapters that initData creates.
 * Three dialogs change the group: a rename dialog, an icon picker that edits mCurrentIconIndex
 * until confirm or cancel, and a key-binding dialog whose taps send commands through
 * LampCommandSender and are saved at once. Each change goes both to mGroup and to
 * MeshLampManager.groupStore(), and the add and delete icons open GroupEditDevActivity for the
 * same address.
 */
package com.braralor.meshlamp.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tuya.smart.common.MeshLampManager;
import com.tuya.smart.common.MeshDevice;
import com.tuya.smart.common.MeshGroup;
import com.tuya.smart.common.ImageAssetLoader;
import com.tuya.smart.common.StatusBarUtils;
import com.tuya.smart.common.jm;
import com.tuya.smart.common.MeshLampDataParser;
import com.tuya.smart.common.LampCommandSender;
import com.umeng.analytics.MobclickAgent;
import com.braralor.meshlamp.R;
import com.braralor.meshlamp.application.MeshLampApplication;
import com.braralor.meshlamp.views.DividerGridItemDecoration;

import java.util.List;

public class GroupManagerActivity extends BaseActivity {

    private TextView mTvGroupName;
    private TextView mTvBindKeyNum;
    private ImageView mIvGroupIcon;
    private ImageView mDelIcon;
    private ImageView mAddIcon;
    private RecyclerView mRlCurrentDev;
    private RelativeLayout mRlayoutBack;
    private LinearLayout mLlayoutGroupName;
    private LinearLayout mLlayoutIconChoose;
    private LinearLayout mLlayoutKeyBind;

    // 数据及其他对象
    private int mCurrentIconIndex;
    private MeshGroup mGroup;
    /**
     * Bound key codes of the group. Only 32769 to 32772 are recognised: they show as k1 to k4 in
     * the label and as the four keys in the binding dialog.
     */
    private List<Integer> mKeyList;
    /**
     * Group address from the intent. It is the groupMap key, the decimal-string key for name and
     * key storage, and the target of every key-binding command.
     */
    private int mMeshAddress;
    /**
     * Icons offered in the picker; a bitmap's list position is the index saved as the group's
     * icon.
     */
    private List<Bitmap> bitmaps;
    private IconItemAdapter mIconItemAdapter;
    private DeviceAdapter mDeviceAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // restart() runs before anything reads group data; when getLaunchState() is -1, the launcher is
        // started in a new task and this process is killed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_manager);
        restart();
        StatusBarUtils.setStatusBarColor(this, getApplicationContext().getResources().getColor(R.color.main_item_content_color));

        initData();
        findViews();
        initViews();
        addListener();
    }

    private void restart() {
        if (MeshLampManager.getInstance().getLaunchState() == -1) {
            Intent intent = new Intent(MeshLampApplication.getInstance(), LauncherActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MeshLampApplication.getInstance().startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Coming back from GroupEditDevActivity, which both the add and delete icons open, passes
     * through onRestart, so the member grid is rebound from mGroup.members here.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // 通知刷新当前设备列表
        if (mDeviceAdapter != null) {
            mDeviceAdapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        // Without the extra the address falls back to 0xFFFF, which is then looked up in groupMap
        // like any other address.
        mMeshAddress = getIntent().getIntExtra("mCurrMeshAddress", 0xFFFF);
        bitmaps = ImageAssetLoader.loadChooseIcons();

        // 获取当前中心设备和群组数据
        if (MeshLampManager.groupMap == null) {
            MeshLampManager.getInstance().loadGroups();
        }
        if (MeshLampManager.lampMap == null) {
            MeshLampManager.getInstance().loadDevices();
        }

        // Every later step reads mGroup's fields without a null check, so the address must be
        // present in groupMap.
        mGroup = MeshLampManager.groupMap.get(mMeshAddress);
        // mKeyList is the same list object as mGroup.keys, so adding or removing keys here also
        // changes the group's list.
        mKeyList = mGroup.keys;
        // The working icon selection starts from the saved index; the icon dialog changes it and
        // confirm writes it back.
        mCurrentIconIndex = mGroup.iconIndex;

        mIconItemAdapter = new IconItemAdapter(this);
        mDeviceAdapter = new DeviceAdapter(this);

    }

    private void findViews() {
        mTvGroupName = (TextView) findViewById(R.id.tv_manager_group_name);
        mTvBindKeyNum = (TextView) findViewById(R.id.tv_manager_bind_num);
        mIvGroupIcon = (ImageView) findViewById(R.id.iv_manager_group_icon);
        mDelIcon = (ImageView) findViewById(R.id.iv_manager_del_icon);
        mAddIcon = (ImageView) findViewById(R.id.iv_manager_add_icon);
        mRlCurrentDev = (RecyclerView) findViewById(R.id.rl_manager_current_device);

        mRlayoutBack = (RelativeLayout) findViewById(R.id.ll_back_view);

        mLlayoutIconChoose = (LinearLayout) findViewById(R.id.llayout_icon_choose);
        mLlayoutGroupName = (LinearLayout) findViewById(R.id.llayout_group_name);
        mLlayoutKeyBind = (LinearLayout) findViewById(R.id.llayout_bind_key);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        // The group name is read from storage by the address as a decimal string, not from
        // mGroup.name.
        mTvGroupName.setText(MeshLampManager.groupStore().getName(Integer.toString(mMeshAddress)));
        // Members are laid out four to a row.
        mRlCurrentDev.setLayoutManager(new GridLayoutManager(this, 4));
        mRlCurrentDev.addItemDecoration(new DividerGridItemDecoration(this, 8,Color.parseColor("#00FFFFFF")));
        mRlCurrentDev.setAdapter(mDeviceAdapter);
        // Icon files are named "<index>.png", so mGroup.iconIndex, the icon file name and the list
        // position in IconItemAdapter must agree.
        mIvGroupIcon.setImageBitmap(ImageAssetLoader.loadGroupIcon(this, String.valueOf(mGroup.iconIndex) + ".png"));
        refreshBindListText();
    }

    /**
     * Builds the label from mKeyList. Each recognised code adds its name plus a space,
     * unrecognised codes are skipped, and the trailing space is cut. For keys [32769, 32771] the
     * builder holds "k1 k3 " and the label reads "k1 k3".
     */
    private void refreshBindListText() {
        StringBuilder sb = new StringBuilder();
        for (int i : mKeyList) {
            switch (i) {
                case 32769:
                    sb.append("k1").append(" ");
                    break;
                case 32770:
                    sb.append("k2").append(" ");
                    break;
                case 32771:
                    sb.append("k3").append(" ");
                    break;
                case 32772:
                    sb.append("k4").append(" ");
                    break;
            }
        }

        if (sb.length() > 0) {
            sb = sb.replace(sb.length() - 1, sb.length(), "");
        }
        // The branch tests the list size, not the text, so a list holding only unrecognised codes
        // shows an empty label instead of the not_bind string.
        if (mKeyList.size() > 0) {
            mTvBindKeyNum.setText(sb.toString());
        } else {
            mTvBindKeyNum.setText(getResources().getString(R.string.not_bind));
        }
    }

    private void addListener() {
        mLlayoutGroupName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popNameEditDialog();
            }
        });

        mLlayoutIconChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popIconChooseDialog();
            }
        });

        mLlayoutKeyBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popKeyBindDialog();
            }
        });

        // Add and delete share one listener, so both start GroupEditDevActivity with the same
        // extra and nothing telling the two apart.
        mAddIcon.setOnClickListener(mDeviceManagerOnClickListener);
        mDelIcon.setOnClickListener(mDeviceManagerOnClickListener);

        mRlayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Rename dialog. The hint shows the current mGroup.name, and confirm accepts the trimmed input
     * only after it passes each check in turn.
     */
    private void popNameEditDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.CustomDialog).create();
        alertDialog.show();
        final Window window = alertDialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_change_group_name);
            // Clearing these two window flags lets the EditText in the custom content view take
            // focus and receive the soft keyboard.
            alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            final EditText nameInput = (EditText) window.findViewById(R.id.edt_change_group_name_input);
            nameInput.setHint(mGroup.name);
            nameInput.setFocusable(true);
            nameInput.setFocusableInTouchMode(true);


            // Focus and the keyboard toggle run 100 ms later on MeshLampManager.mainHandler, after
            // show() and setContentView have already run.
            MeshLampManager.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nameInput.requestFocus();
                    InputMethodManager inputManager =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 100);


            Button confirmBtn = (Button) window.findViewById(R.id.btn_confirm);
            Button cancelBtn = (Button) window.findViewById(R.id.btn_cancel);

            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String newName = nameInput.getText().toString().trim();
                    // Names containing any of these four phrases are rejected first, before the
                    // empty check.
                    if (newName.contains("全部设备") || newName.contains("所有设备") | newName.contains("全部灯") | newName.contains("所有灯")) {
                        showToast(getString(R.string.all_device_name_reminder));
                        return;
                    }
                    if (TextUtils.isEmpty(newName)) {
                        showToast(getString(R.string.name_can_not_null));
                        return;
                    }

                    // The limit counts encoded bytes, not characters. With Android's default UTF-8
                    // a CJK character takes three bytes, so five of them (15 bytes) pass and six
                    // (18 bytes) are rejected.
                    if (newName.getBytes().length > 16) {
                        showToast(getString(R.string.name_too_long));
                        return;
                    }

                    // The name is accepted only if neither the device store nor the group store
                    // already has it, so a group cannot take a device's name.
                    if (!MeshLampManager.deviceStore().hasName(newName) && !MeshLampManager.groupStore().hasName(newName)) {
                        changeGroupName(newName, alertDialog);
                    } else {
                        showToast(getString(R.string.name_exist));
                    }
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
        }
    }

    /**
     * Updates the header label, mGroup.name and the stored name keyed by the decimal address, then
     * closes the dialog. The rename call's result is not checked.
     */
    private void changeGroupName(String newName, AlertDialog alertDialog) {
        mTvGroupName.setText(newName);
        mGroup.name = newName;
        MeshLampManager.groupStore().rename(mGroup.name, Integer.toString(mMeshAddress));
        alertDialog.dismiss();
    }


    private void popIconChooseDialog() {
        // The final local of the same name holds the value from before the picker opened. Inside
        // the listeners, GroupManagerActivity.this.mCurrentIconIndex is the field that
        // IconItemAdapter changes on each tap.
        final int mCurrentIconIndex = this.mCurrentIconIndex;
        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.CustomDialog).create();
        alertDialog.show();
        final Window window = alertDialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_choose_group_icon);
            alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            RecyclerView recyclerView = (RecyclerView) window.findViewById(R.id.rl_choose_group_item);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
            recyclerView.addItemDecoration(new DividerGridItemDecoration(this, (int) jm.b(1.0), Color.parseColor("#00FFFFFF")));
            // The adapter is kept across openings and highlights the position equal to
            // mCurrentIconIndex, so the dialog opens with the current icon marked.
            recyclerView.setAdapter(mIconItemAdapter);

            Button confirmBtn = (Button) window.findViewById(R.id.btn_confirm);
            Button cancelBtn = (Button) window.findViewById(R.id.btn_cancel);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIvGroupIcon.setImageBitmap(
                            ImageAssetLoader.loadGroupIcon(
                                    GroupManagerActivity.this,
                                    String.valueOf(GroupManagerActivity.this.mCurrentIconIndex) + ".png"));
                    // Confirm keeps the index chosen in the dialog. It is written to mGroup.iconIndex and
                    // to storage, which is keyed by mGroup.meshAddress, not by the address.
                    mGroup.iconIndex = GroupManagerActivity.this.mCurrentIconIndex;
                    // 确定之后修改数据库中的Icon数据
                    int changeGroupIconResult = MeshLampManager.groupStore().saveIcon(String.valueOf(mGroup.meshAddress), String.valueOf(GroupManagerActivity.this.mCurrentIconIndex));
                    // saveIcon's result is only logged. mGroup.iconIndex and the header icon are
                    // already set whatever it returns.
                    if (changeGroupIconResult > 0) {
                        Log.i("GroupManagerActivity", "ChangeGroupIconSuccess");
                    }
                    alertDialog.dismiss();
                }
            });

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 还原
                    GroupManagerActivity.this.mCurrentIconIndex = mCurrentIconIndex;
                    alertDialog.dismiss();
                }
            });
            // Back and a touch outside restore it too.
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    GroupManagerActivity.this.mCurrentIconIndex = mCurrentIconIndex;
                }
            });
        }
    }

    /**
     * Key-binding dialog. Keys start in the layout's unselected state, and each recognised code in
     * mGroup.keys switches its key to the selected drawable. Taps are sent and saved at once by
     * mKeyBindOnClickListener, so confirm and cancel both only close the dialog and neither undoes
     * a tap.
     */
    private void popKeyBindDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.CustomDialog).create();
        alertDialog.show();
        final Window window = alertDialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_bind_controller);
            alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            ImageView key1 = (ImageView) window.findViewById(R.id.iv_key1);
            ImageView key2 = (ImageView) window.findViewById(R.id.iv_key2);
            ImageView key3 = (ImageView) window.findViewById(R.id.iv_key3);
            ImageView key4 = (ImageView) window.findViewById(R.id.iv_key4);

            if (mGroup.keys != null) {
                for (int i = 0; i < mGroup.keys.size(); i++) {
                    switch (mGroup.keys.get(i)) {
                        case 32769:
                            key1.setImageResource(R.drawable.key_1_icon_sel);
                            break;
                        case 32770:
                            key2.setImageResource(R.drawable.key_2_icon_sel);
                            break;
                        case 32771:
                            key3.setImageResource(R.drawable.key_3_icon_sel);
                            break;
                        case 32772:
                            key4.setImageResource(R.drawable.key_4_icon_sel);
                            break;
                    }
                }
            }
            key1.setOnClickListener(mKeyBindOnClickListener);
            key2.setOnClickListener(mKeyBindOnClickListener);
            key3.setOnClickListener(mKeyBindOnClickListener);
            key4.setOnClickListener(mKeyBindOnClickListener);

            Button confirmBtn = (Button) window.findViewById(R.id.btn_confirm);
            Button cancelBtn = (Button) window.findViewById(R.id.btn_cancel);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //不做其他操作，直接退出
                    alertDialog.dismiss();
                }
            });

        }
    }

    /**
     * 点击每一个key绑定监听器，发送绑定和解绑命令，并且保存绑定数据
     */
    private View.OnClickListener mKeyBindOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each key toggles. If its code is in mKeyList, it is removed, sendCommandD7Padded is sent and the
            // list is saved through bindKeyRefreshList; otherwise it is added and sendCommandD7Indexed is sent.
            // remove(i) takes an int, so it removes by position, not by value.
            ImageView iv = (ImageView) view;
            // The four cases repeat one pattern with a different view id, code and drawable pair,
            // so a change to one key has to be made in all four.
            switch (view.getId()) {
                case R.id.iv_key1:
                    for (int i = 0; i < mKeyList.size(); i++) {
                        if (mKeyList.get(i) == 32769) {
                            mKeyList.remove(i);
                            iv.setImageResource(R.drawable.key_1_icon_nor);
                            LampCommandSender.sendCommandD7Padded(mMeshAddress, 32769);
                            // On removal the method returns here, so the save and label refresh at
                            // the end of onClick are skipped. bindKeyRefreshList does both instead
                            // and refreshes the label only when saveKeys returns more than 0.
                            bindKeyRefreshList();
                            return;
                        }
                    }
                    // New codes are appended, so list order follows tap order. Tapping k3 and then
                    // k1 stores [32771, 32769], and the label reads "k3 k1".
                    mKeyList.add(32769);
                    iv.setImageResource(R.drawable.key_1_icon_sel);
                    LampCommandSender.sendCommandD7Indexed(mMeshAddress, 32769);
                    break;
                case R.id.iv_key2:
                    for (int i = 0; i < mKeyList.size(); i++) {
                        if (mKeyList.get(i) == 32770) {
                            mKeyList.remove(i);
                            iv.setImageResource(R.drawable.key_2_icon_nor);
                            LampCommandSender.sendCommandD7Padded(mMeshAddress, 32770);
                            bindKeyRefreshList();
                            return;
                        }
                    }
                    mKeyList.add(32770);
                    iv.setImageResource(R.drawable.key_2_icon_sel);
                    LampCommandSender.sendCommandD7Indexed(mMeshAddress, 32770);
                    break;
                case R.id.iv_key3:
                    for (int i = 0; i < mKeyList.size(); i++) {
                        if (mKeyList.get(i) == 32771) {
                            mKeyList.remove(i);
                            iv.setImageResource(R.drawable.key_3_icon_nor);
                            LampCommandSender.sendCommandD7Padded(mMeshAddress, 32771);
                            bindKeyRefreshList();
                            return;
                        }
                    }
                    mKeyList.add(32771);
                    iv.setImageResource(R.drawable.key_3_icon_sel);
                    LampCommandSender.sendCommandD7Indexed(mMeshAddress, 32771);
                    break;
                case R.id.iv_key4:
                    for (int i = 0; i < mKeyList.size(); i++) {
                        if (mKeyList.get(i) == 32772) {
                            mKeyList.remove(i);
                            iv.setImageResource(R.drawable.key_4_icon_nor);
                            LampCommandSender.sendCommandD7Padded(mMeshAddress, 32772);
                            bindKeyRefreshList();
                            return;
                        }
                    }
                    mKeyList.add(32772);
                    iv.setImageResource(R.drawable.key_4_icon_sel);
                    LampCommandSender.sendCommandD7Indexed(mMeshAddress, 32772);
                    break;
            }
            // Reached only when a key was added. The label is refreshed before the save, and
            // saveKeys's result is not checked here.
            refreshBindListText();
            //绑定完数据保存,并更新已经绑定的按键列表;
            MeshLampManager.groupStore().saveKeys(MeshLampDataParser.intListToJson(mKeyList), String.valueOf(mMeshAddress));
        }
    };

    /**
     * 点击加减的监听器，跳转到管理界面;
     */
    private View.OnClickListener mDeviceManagerOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(GroupManagerActivity.this, GroupEditDevActivity.class);
            intent.putExtra("mCurrMeshAddress", mMeshAddress);
            startActivity(intent);
        }
    };

    /**
     * 设备列表的适配器
     */
    class DeviceAdapter extends RecyclerView.Adapter {

        private Context mContext;

        public DeviceAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View viewItem = LayoutInflater.from(mContext).inflate(R.layout.view_device_edit_item, parent, false);
            RecyclerView.ViewHolder holder = new DeviceViewHolder(viewItem);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each position maps to mGroup.members.valueAt(position), whose value is the lampMap
            // key. refreshIcon() runs on that device before its iconRes is read.
            DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;

            // 获取相应的对象
            MeshDevice centerDevice = MeshLampManager.lampMap.get(mGroup.members.valueAt(position));
            centerDevice.refreshIcon();

            // 显示相应的内容
            deviceViewHolder.ivIcon.setImageResource(centerDevice.iconRes);
            deviceViewHolder.tvName.setText(centerDevice.name);

        }

        @Override
        public int getItemCount() {
            // The count is 0 while mGroup or its members are null, so no position is ever bound in
            // that case.
            if (mGroup != null && mGroup.members != null) {
                return mGroup.members.size();
            }

            return 0;
        }

        class DeviceViewHolder extends RecyclerView.ViewHolder {
            private ImageView ivIcon;
            private TextView tvName;

            DeviceViewHolder(View view) {
                super(view);
                ivIcon = (ImageView) view.findViewById(R.id.iv_device_edit_icon);
                tvName = (TextView) view.findViewById(R.id.tv_device_edit_name);
            }
        }
    }

    /**
     * Icon grid inside the picker dialog. It reads and writes the activity's mCurrentIconIndex
     * field directly, not a copy.
     */
    class IconItemAdapter extends RecyclerView.Adapter {

        private Context mContext;

        public IconItemAdapter(Context context) {
            mContext = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View viewItem = LayoutInflater.from(mContext).inflate(R.layout.view_group_icon_item, parent, false);
            RecyclerView.ViewHolder holder = new IconViewHolder(viewItem);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            IconViewHolder iconViewHolder = (IconViewHolder) holder;
            // Holders are reused, so every bind first resets the normal background before the
            // selected position gets the darker one. Without the reset, a recycled cell could keep
            // an old highlight.
            iconViewHolder.ivIcon.setBackgroundColor(Color.parseColor("#EAEAEA"));
            if (position == mCurrentIconIndex) {
                iconViewHolder.ivIcon.setBackgroundColor(Color.parseColor("#CCCCCC"));
            }
            iconViewHolder.ivIcon.setImageBitmap(bitmaps.get(position));

            iconViewHolder.ivIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured per bind. notifyDataSetChanged rebinds every cell, so
                    // the old highlight clears: picking 5 after 2 rebinds 2 with #EAEAEA and 5
                    // with #CCCCCC.
                    mCurrentIconIndex = position;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return bitmaps.size();
        }

        class IconViewHolder extends RecyclerView.ViewHolder {

            private ImageView ivIcon;

            IconViewHolder(View view) {
                super(view);
                ivIcon = (ImageView) view.findViewById(R.id.iv_group_icon_item);
            }
        }
    }


    /**
     * Saves mKeyList as JSON under the decimal address. The label is refreshed only when saveKeys
     * reports more than 0 rows.
     */
    private void bindKeyRefreshList() {
        int saveResult = MeshLampManager.groupStore().saveKeys(MeshLampDataParser.intListToJson(mKeyList), String.valueOf(mMeshAddress));
        if (saveResult > 0) {
            refreshBindListText();
            Log.i("GroupManagerActivity", "BindGroupKey");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each onResume report to MobclickAgent is paired with an onPause report below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
