/*
 * Shows the devices of the current mesh on a single-page pager and keeps that list in step with
 * Bluetooth mesh events. Events registered in addListener reach performed, which passes each one
 * by name to a handler. The handlers update mDeviceSparseArray, the visible list, and
 * MeshLampManager.lampMap, the stored devices, and then notify DeviceListFragment. autoConnect
 * asks the service to connect with the current mesh's name and password and starts notification
 * refresh. It runs on resume, again after 2000 ms if there is still no login, when Bluetooth turns
 * on and when the service connects. onDestroy stores the current mesh name, unregisters the
 * receiver and listener and closes the database.
 */
package com.braralor.meshlamp.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.telink.bluetooth.LeBluetooth;
import com.telink.bluetooth.light.ConnectionStatus;
import com.telink.bluetooth.light.DeviceInfo;
import com.telink.bluetooth.light.NotificationInfo;
import com.telink.util.Event;
import com.telink.util.EventListener;
import com.tuya.smart.common.fx;
import com.tuya.smart.common.fz;
import com.tuya.smart.common.ga;
import com.tuya.smart.common.gb;
import com.tuya.smart.common.gh;
import com.tuya.smart.common.gi;
import com.tuya.smart.common.gn;
import com.tuya.smart.common.go;
import com.tuya.smart.common.DatabaseManager;
import com.tuya.smart.common.DeviceTypeReply;
import com.tuya.smart.common.MeshLampManager;
import com.tuya.smart.common.DayNightSchedule;
import com.tuya.smart.common.MeshDevice;
import com.tuya.smart.common.AppPreferences;
import com.tuya.smart.common.StatusBarUtils;
import com.tuya.smart.common.WeSmartLog;
import com.tuya.smart.common.LampCommandSender;
import com.umeng.analytics.MobclickAgent;
import com.braralor.meshlamp.R;
import com.braralor.meshlamp.application.MeshLampApplication;
import com.braralor.meshlamp.model.Mesh;
import com.braralor.meshlamp.service.TelinkLightService;
import com.braralor.meshlamp.ui.adapter.HomePagerAdapter;
import com.braralor.meshlamp.ui.fragment.BaseFragment;
import com.braralor.meshlamp.ui.fragment.mainpages.DeviceListFragment;

import java.util.LinkedList;
import java.util.List;

public class MainActivity extends BaseActivity implements EventListener<String> {

    private ViewPager mFragViewPage;

    private List<BaseFragment> mFragmentList;

    private DeviceListFragment mDeviceListFragment;


    private HomePagerAdapter mAdapter;

    MeshLampApplication mMeshLampApplication;

    private ImageView mSetting;

    private RelativeLayout mRlTopTitle;

    private ProgressBar mProgressBar;

    private final static String TAG = MainActivity.class.getSimpleName();
    /**
     * Low byte of the connected device's mesh address, set when status 3 arrives.
     */
    private int connectMeshAddress;

    /**
     * The visible device list, keyed by mesh address. lampMap holds the stored devices, including
     * offline ones that are dropped from here.
     */
    private SparseArray<MeshDevice> mDeviceSparseArray;

    /**
     * The mesh this screen last showed. mSwitchNetwork compares its name with the current mesh to
     * detect a switch.
     */
    private Mesh mMesh;

    /**
     * When getLaunchState() returns -1, the process is restarted from LauncherActivity so its
     * initialisation runs again. FLAG_ACTIVITY_NEW_TASK is required because the start comes from
     * the application context, not an activity.
     */
    private void restart() {
        int launchstate = MeshLampManager.getInstance().getLaunchState();
        if (launchstate == -1) {
            Intent i = new Intent(MeshLampApplication.getInstance(), LauncherActivity.class);//自重启
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MeshLampApplication.getInstance().startActivity(i);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // restart() comes before any view setup, so a relaunch does no layout work first.
        restart();
        setContentView(R.layout.activity_main);
        Log.i(TAG, "onCreate");
        StatusBarUtils.setStatusBarColor(this, getApplicationContext().getResources().getColor(R.color.main_item_content_color));
        mFragmentList = new LinkedList<>();
        mFragViewPage = (ViewPager) findViewById(R.id.main_viewpager);
        mSetting = (ImageView) findViewById(R.id.enter_setting);
        mRlTopTitle = (RelativeLayout) findViewById(R.id.rl_main_top_title);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_login);
        // setCurrPage needs mFragmentList and mFragViewPage, which are assigned just above. It
        // creates mDeviceListFragment, which the click listener, the lifecycle methods and the
        // event handlers all use.
        setCurrPage();
        mMeshLampApplication = (MeshLampApplication) getApplication();
        if (MeshLampManager.mainApplication == null) {
            MeshLampManager.mainApplication = mMeshLampApplication;
        }
        if (TelinkLightService.Instance() == null) {
            mMeshLampApplication.doInit();
        }
        mSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Settings opens only while activities has nothing under SettingActivity's simple name,
                // so repeated taps do not stack copies. The key scheme matches the one passed to
                // addActivity below.
                if (MeshLampManager.activities.get(SettingActivity.class.getSimpleName()) == null) {
                    Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                    intent.putExtra("page_type", 0);
                    MainActivity.this.startActivity(intent);
                }
            }
        });

        registerReceiver();
        mDeviceSparseArray = new SparseArray<>();

        mMesh = MeshLampManager.getInstance().getCurrentMesh();
        // Groups and devices are loaded here only while their maps are still null, for example
        // when LauncherActivity has not loaded them.
        if (MeshLampManager.groupMap == null) {
            MeshLampManager.getInstance().loadGroups();
        }
        if (MeshLampManager.lampMap == null) {
            MeshLampManager.getInstance().loadDevices();
        }

        MeshLampManager.addActivity(this, MainActivity.class.getSimpleName());

        mRlTopTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeviceListFragment.scrollToTop();
            }
        });
    }

    private void registerReceiver() {
        // Only Bluetooth adapter state changes are received, and the receiver is unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.setPriority(999);
        this.registerReceiver(mReceiver, filter);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra gives 0, which matches neither case, so such a broadcast is
                // ignored.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (state) {
                    /**
                     * 蓝牙开启成功
                     */
                    case BluetoothAdapter.STATE_ON:
                        showToast(getString(R.string.ble_open));
                        // After Bluetooth comes on, idleMode(true) is called and then a new
                        // connection is attempted through autoConnect.
                        TelinkLightService.Instance().idleMode(true);
                        autoConnect();
                        break;
                    /**
                     * 蓝牙关闭
                     */
                    case BluetoothAdapter.STATE_OFF:
                        showToast(getString(R.string.ble_close));
                        break;
                }
            }
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the screen is shown again with no login and no current mesh, the application is
        // initialised again.
        if (!TelinkLightService.Instance().isLogin() && MeshLampManager.getInstance().getCurrentMesh() == null) {
            mMeshLampApplication.doInit();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Listeners are added on each start, and removeEventListener is called in onDestroy.
        addListener();

        // bluetoothPromptShown is set only after the enable prompt is shown. The prompt therefore appears at most
        // once while the flag stays true, even across repeated onStart calls.
        if (!MeshLampManager.bluetoothPromptShown) {
            BluetoothAdapter bluetoothAdapter;
            bluetoothAdapter = LeBluetooth.a().b(this);

            // The enable prompt is shown when no adapter is returned or the adapter is turned off.
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                final int REQUEST_LOCATION_SETTING = 0X0001;
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, REQUEST_LOCATION_SETTING);

                MeshLampManager.bluetoothPromptShown = true;

            }
        }
        // The group list is refreshed on every start, whether or not the prompt was shown.
        mDeviceListFragment.refreshGroup();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the MobclickAgent call in onPause under the same page name.
        MobclickAgent.a("MainActivity");
        // mSwitchNetwork runs before autoConnect, so the list of an earlier mesh is cleared before
        // the connection to the current mesh starts.
        mSwitchNetwork();
        autoConnect();
        // Clearing ignoreLoginStatus re-enables the status 0 and 3 handling in onDeviceStatusChanged, which
        // returns early while ignoreLoginStatus is true.
        MeshLampManager.ignoreLoginStatus = false;
        // mainHandler is created by LauncherActivity.onResume. The retry after 2000 ms runs only
        // if there is still no login and the mode is not 8, the same mode test autoConnect uses.
        MeshLampManager.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TelinkLightService.Instance().isLogin() && TelinkLightService.Instance().getMode() != 8) {
                    autoConnect();
                }
            }
        }, 2000L);
    }


    private void setCurrPage() {
        // The pager holds a single page, the device list at index 0, and shows it without a scroll
        // animation.
        FragmentManager manager = getSupportFragmentManager();

        mDeviceListFragment = new DeviceListFragment();
        mFragmentList.add(mDeviceListFragment);

        mAdapter = new HomePagerAdapter(manager, mFragmentList);

        mFragViewPage.setAdapter(mAdapter);

        mFragViewPage.setCurrentItem(0, false);

    }

    private void addListener() {
        // Each of these names is delivered to performed, which dispatches on it.
        mMeshLampApplication.addEventListener("com.telink.bluetooth.light.GET_DEVICE_TYPE", this);
        mMeshLampApplication.addEventListener("com.telink.bluetooth.light.EVENT_LE_SCAN", this);
        mMeshLampApplication.addEventListener("com.telink.bluetooth.light.EVENT_STATUS_CHANGED", this);
        mMeshLampApplication.addEventListener("com.telink.bluetooth.light.EVENT_ONLINE_STATUS", this);
        mMeshLampApplication.addEventListener("com.telink.bluetooth.light.EVENT_SERVICE_CONNECTED", this);
        mMeshLampApplication.addEventListener("com.telink.bluetooth.light.EVENT_OFFLINE", this);
        mMeshLampApplication.addEventListener("com.telink.bluetooth.light.EVENT_ERROR", this);
        mMeshLampApplication.addEventListener("com.telink.bluetooth.light.EVENT_LE_SCAN_TIMEOUT", this);
    }

    private void onDeviceFirmware(ga event) {
        NotificationInfo deviceInfo = event.a();
        int meshAddress = deviceInfo.src;
        byte[] params = deviceInfo.params;

    }

    /**
     * This does nothing without a service instance and returns early when hasNoMesh() is true. In
     * mode 8 no connect request is sent, but ReFreshNotify still runs. Name and password come from
     * the current mesh.
     */
    private void autoConnect() {
        if (TelinkLightService.Instance() != null) {
            if (MeshLampManager.getInstance().hasNoMesh()) {
                return;
            }
            if (TelinkLightService.Instance().getMode() != 8) {
                gh autoConnectParams = go.d();
                autoConnectParams.a(MeshLampManager.getInstance().getCurrentMesh().name);
                autoConnectParams.b(MeshLampManager.getInstance().getCurrentMesh().password);
                autoConnectParams.a(7);
                autoConnectParams.a(true);
                TelinkLightService.Instance().autoConnect(autoConnectParams);

            }
            ReFreshNotify();
        }
    }

    /**
     * 自动刷新manager
     */
    public void ReFreshNotify() {
        WeSmartLog.logWithTag(TAG, "自动刷新模式");
        // Called here only from autoConnect, which has already checked that a service instance
        // exists.
        gi mRefreshNotifyParams = go.e();
        mRefreshNotifyParams.a(2);
        mRefreshNotifyParams.b(2000);
        TelinkLightService.Instance().autoRefreshNotify(mRefreshNotifyParams);
    }

    /**
     * Status 0 shows the progress bar, 3 hides it and 4 clears the list. While ignoreLoginStatus is true, 0 and
     * 3 are ignored. Status 4 still clears the list and calls setAllOffline().
     */
    private void onDeviceStatusChanged(final fx event) {
        final DeviceInfo mDeviceInfo = event.a();
        int mStatus = mDeviceInfo.status;
        switch (mStatus) {
            case 0:
                if (MeshLampManager.ignoreLoginStatus) return;
                mProgressBar.setVisibility(View.VISIBLE);
                break;
            case 4:
                onMeshOffline();
                MeshLampManager.getInstance().setAllOffline();
                if (MeshLampManager.ignoreLoginStatus) return;
                break;
            case 3:
                if (MeshLampManager.ignoreLoginStatus) return;
                // Masking keeps the low 8 bits, so a meshAddress of 0x0105 gives 5.
                connectMeshAddress = mMeshLampApplication.getConnectDevice().meshAddress & 0xFF;
                // Time is synced once the login completes, and the old list is cleared so that the
                // online status notifications that follow fill it again.
                LampCommandSender.syncTime();
                if (mDeviceSparseArray != null && mDeviceSparseArray.size() != 0) {
                    mDeviceSparseArray.clear();
                }
                mProgressBar.setVisibility(View.INVISIBLE);
                break;
        }

    }

    private void mSwitchNetwork() {
        // A switch is detected by name only; for example, mMesh "A" with current mesh "B" counts
        // as a switch. The fragment is then given the emptied array.
        if (!MeshLampManager.getInstance().getCurrentMesh().name.equals(mMesh.name)) {
            mMesh = MeshLampManager.getInstance().getCurrentMesh();
            if (mDeviceSparseArray != null) {
                mDeviceSparseArray.clear();
            }
            mDeviceListFragment.refreshGroup();
            mDeviceListFragment.notifyDataSetChanged(mDeviceSparseArray);
        }
    }


    private void onDeviceType(ga event) {
        // This locks the same monitor as the synchronized onOnlineStatusNotify, so a type reply
        // and a status update never interleave on the list.
        synchronized (MainActivity.this) {
            synchronized (MainActivity.this) {
                MeshDevice device = DeviceTypeReply.read(event.a());
                // A device known before this connection is listed as its own copy: the type goes
                // there too, and that copy, with its current status, reaches the row.
                MeshDevice listed = device == null ? null : mDeviceSparseArray.get(device.meshAddress);
                if (listed != null) {
                    listed.productUuid = device.productUuid;
                    listed.refreshIcon();
                    mDeviceListFragment.notifyDataSetChanged(listed, 0x02);
                }
                // At most one command is sent per reply, to the address hasAllType returns, so
                // devices still at the default type are handled one per reply.
                int meshAddress = hasAllType();
                if (meshAddress != -1) {
                    LampCommandSender.sendNoPayloadCommand(meshAddress);
                }

            }
        }

    }

    /**
     * Returns the address of the first listed device whose productUuid is 41215, the value new devices start
     * with. Returns -1 when there is none.
     */
    private int hasAllType() {
        // SparseArray indexes run in ascending key order, so the lowest such address is returned.
        // For example, entries 3 (typed) and 7 (41215) give 7.
        for (int i = 0; i < mDeviceSparseArray.size(); i++) {
            MeshDevice device = mDeviceSparseArray.valueAt(i);
            if (device.productUuid == 41215) {
                return device.meshAddress;
            }
        }
        return -1;
    }


    /**
     * Each entry in the event's list is handled on its own, and the list's size decides how many
     * devices change in one call.
     */
    private synchronized void onOnlineStatusNotify(ga event) {
        List<gn.a> groupStatusList = (List<gn.a>) event.b();

        if (groupStatusList == null || groupStatusList.size() <= 0) return;
        for (gn.a onlineStatus : groupStatusList) {
            int meshAddr = onlineStatus.a;
            int deviceType = onlineStatus.c;
            int onlineFlag = onlineStatus.b;
            int brightness = onlineStatus.d;
            ConnectionStatus status = onlineStatus.e;

            // Addresses for which isRemoved is true are removed from the list and passed to
            // finishRemoval instead of being shown.
            if (MeshLampManager.getInstance().isRemoved(meshAddr)) {
                mDeviceSparseArray.remove(meshAddr);
                MeshLampManager.getInstance().finishRemoval(meshAddr);
                if (mDeviceListFragment != null) {
                    mDeviceListFragment.notifyDataSetChanged(mDeviceSparseArray);
                }
                continue;
            }

            // No entry here means the address is not on screen yet.
            MeshDevice device = mDeviceSparseArray.get(meshAddr);

            if (device == null) {

                // A newly seen online device starts with type 41215 and the name "light-" plus its
                // address, e.g. "light-5". An entry in lampMap overrides both values. Otherwise the
                // new object goes into lampMap, and a row with the same defaults is written through
                // deviceStore().
                if (onlineFlag != 0) {
                    device = new MeshDevice();
                    device.meshAddress = meshAddr;
                    device.status = status;
                    device.onlineFlag = onlineFlag;
                    device.deviceType = deviceType;
                    device.productUuid = 41215;
                    device.name = "light-" + meshAddr;
                    MeshDevice dbLampDevice = MeshLampManager.lampMap.get(meshAddr);
                    // When lampMap already holds the address, the list gets a separate object. That
                    // is why later updates write the status to both.
                    if (dbLampDevice != null) {
                        device.productUuid = dbLampDevice.productUuid;
                        device.name = dbLampDevice.name;
                    } else {
                        device.dayNightSchedule = new DayNightSchedule();
                        device.timers = new SparseArray<>();

                        MeshLampManager.lampMap.put(meshAddr, device);

                        MeshLampManager.deviceStore().addDevice(device.name, String.valueOf(meshAddr), "", "", 0, 0, 0, 0, 0,
                                String.valueOf(41215), "", deviceType, "0.0", "", "", "", "");
                    }
                    // A device still at the default type gets a no-payload command. The
                    // listed-device path below does the same, and so does each type reply.
                    if (device.productUuid == 41215) {
                        LampCommandSender.sendNoPayloadCommand(meshAddr);
                    }
                    // The icon is refreshed only after productUuid has its final value.
                    device.refreshIcon();

                    mDeviceSparseArray.put(meshAddr, device);
                    if (mDeviceListFragment != null) {
                        mDeviceListFragment.notifyDataSetChanged(mDeviceSparseArray);
                    }
                } else {
                    // Offline devices stay in lampMap marked OFFLINE and leave only the visible list.
                    // Addresses unknown to lampMap are skipped.
                    if (MeshLampManager.lampMap.get(meshAddr) == null) continue;
                    MeshLampManager.lampMap.get(meshAddr).status = ConnectionStatus.OFFLINE;
                    mDeviceSparseArray.remove(meshAddr);
                    if (mDeviceListFragment != null) {
                        mDeviceListFragment.notifyDataSetChanged(mDeviceSparseArray);
                    }
                }
            } else {
                // For a device already on the list, the name, productUuid and g are taken from
                // lampMap, so values stored there override the listed copy.
                if (onlineFlag != 0) {
                    device.status = status;
                    device.deviceType = deviceType;
                    // When lampMap lacks the address, status and type are already updated but the
                    // list is not notified.
                    if (MeshLampManager.lampMap.get(meshAddr) == null) continue;
                    MeshLampManager.lampMap.get(meshAddr).status = status;
                    if (MeshLampManager.lampMap.get(meshAddr) != null) {
                        device.name = MeshLampManager.lampMap.get(meshAddr).name;
                        device.productUuid = MeshLampManager.lampMap.get(meshAddr).productUuid;
                        device.g = MeshLampManager.lampMap.get(meshAddr).g;
                    }

                    if (device.productUuid == 41215) {
                        LampCommandSender.sendNoPayloadCommand(meshAddr);
                    }
                    device.refreshIcon();
                    if (mDeviceListFragment != null) {
                        // Only this device's row is notified, rather than the whole list as when a
                        // device is added.
                        mDeviceListFragment.notifyDataSetChanged(device, 0x02);
                    }
                } else {
                    if (MeshLampManager.lampMap.get(meshAddr) == null) continue;
                    MeshLampManager.lampMap.get(meshAddr).status = ConnectionStatus.OFFLINE;
                    mDeviceSparseArray.remove(meshAddr);
                    if (mDeviceListFragment != null) {
                        mDeviceListFragment.notifyDataSetChanged(device, 0x03);
                    }
                }
            }
        }
    }

    /**
     * This clears the visible list and sets g to false on every lampMap entry; the entries themselves
     * are kept.
     */
    private void onMeshOffline() {
        mDeviceSparseArray.clear();
        for (int i = 0; i < MeshLampManager.lampMap.size(); i++) {
            MeshLampManager.lampMap.valueAt(i).g = false;
        }
        mDeviceListFragment.notifyDataSetChanged(mDeviceSparseArray);
    }

    private void onMeshError(final fz event) {
    }

    private void onServiceConnected(gb serviceEvent) {
        // Once the service connects, a connection to the current mesh is attempted at once.
        autoConnect();
    }

    private void onServiceDisconnected(gb serviceEvent) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The current mesh name is stored before the database is closed and the service's refresh
        // notification is turned off.
        AppPreferences.setLastMesh(MeshLampManager.getInstance().getCurrentMesh().name);
        unregisterReceiver(mReceiver);
        DatabaseManager.getInstance().close();
        TelinkLightService.Instance().autoRefreshNotify(false, null);
        mMeshLampApplication.removeEventListener(this);
        // The activity is removed under the same key that addActivity used in onCreate.
        MeshLampManager.removeActivity(MainActivity.class.getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.b("MainActivity");
    }

    @Override
    public void performed(Event<String> event) {
        // Dispatch goes by the event name from event.c(). Each case casts the event to the class
        // its handler expects, and names without a case are ignored.
        switch (event.c()) {
            case "com.telink.bluetooth.light.EVENT_ONLINE_STATUS":
                this.onOnlineStatusNotify((ga) event);
                break;
            case "com.telink.bluetooth.light.EVENT_STATUS_CHANGED":
                this.onDeviceStatusChanged((fx) event);
                break;
            case "com.telink.bluetooth.light.EVENT_OFFLINE":
                onMeshOffline();
                break;
            case "com.telink.bluetooth.light.EVENT_ERROR":
                onMeshError((fz) event);
                break;
            case "com.telink.bluetooth.light.EVENT_SERVICE_CONNECTED":
                onServiceConnected((gb) event);
                break;

            case "com.telink.bluetooth.light.EVENT_SERVICE_DISCONNECTED":
                onServiceDisconnected((gb) event);
            case "com.telink.bluetooth.light.GET_DEVICE_TYPE":
                onDeviceType((ga) event);
                break;

            case "com.telink.bluetooth.light.EVENT_GET_FIRMWARE":
                onDeviceFirmware((ga) event);
                break;

            case "com.telink.bluetooth.light.EVENT_LE_SCAN_TIMEOUT":
                break;
        }
    }
}
