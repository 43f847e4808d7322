/*
 * Shows the settings menu, which names the current mesh and opens sub-pages by starting
 * ThirdContentActivity with a page_type extra. The codes sent are 0 for language, 1 for network
 * setting, 2 for more info and 3 for voice. The back and done controls both finish the host
 * activity. The voice row appears only when the string form of jm.a() equals that of
 * Locale.SIMPLIFIED_CHINESE or Locale.TAIWAN, and initView checks this once.
 */
package com.braralor.meshlamp.ui.fragment.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tuya.smart.common.MeshLampManager;
import com.tuya.smart.common.jm;
import com.braralor.meshlamp.R;
import com.braralor.meshlamp.model.Mesh;
import com.braralor.meshlamp.ui.activity.ThirdContentActivity;
import com.braralor.meshlamp.ui.fragment.BaseFragment;

import java.util.Locale;

/**
 * 设置中心
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {
	private RelativeLayout mEnterNetworkSetting;
	/**
	 * This is the back row, ll_back_view; clicking it finishes the host activity, just as mTvDone
	 * does.
	 */
	LinearLayout mTvCancel;
	private TextView mTvDone;

	private TextView mTvCurrentNetWorkName;
	private RelativeLayout mRlMoreInfo;
	private RelativeLayout mRlChoseLanguage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setting, container, false);
		// initView must run before initListener, because the listeners are attached to fields that
		// initView fills; in the other order the listener setup would throw NullPointerException.
		initView(view);
		initListener();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// This runs on every start, so the name refreshes after returning from a sub-page. With no
		// mesh, the text view keeps whatever it last showed.
		if (!MeshLampManager.getInstance().hasNoMesh()) {
			Mesh mesh = MeshLampManager.getInstance().getCurrentMesh();
			// A mesh whose name equals this fixed literal shows the localized default-home string
			// instead of its showName. equals is called on name, so name must not be null.
			if (mesh.name.equals("Fulife")) {
				mTvCurrentNetWorkName.setText(getString(R.string.defalut_home));
			} else
				mTvCurrentNetWorkName.setText(mesh.showName);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initListener() {
		mTvCancel.setOnClickListener(this);
		mTvDone.setOnClickListener(this);
		mRlMoreInfo.setOnClickListener(this);
		mRlChoseLanguage.setOnClickListener(this);
		mEnterNetworkSetting.setOnClickListener(this);
	}

	private void initView(View view) {
		// rlVoice gets its listener here rather than in initListener because it is kept only as a
		// local variable.
		RelativeLayout rlVoice = (RelativeLayout) view.findViewById(R.id.rl_voice_mode);
		rlVoice.setOnClickListener(this);
		mEnterNetworkSetting = (RelativeLayout) view.findViewById(R.id.enter_network_setting);
		mTvCancel = (LinearLayout) view.findViewById(R.id.ll_back_view);
		mTvDone = (TextView) view.findViewById(R.id.tv_setting_done);
		mTvCurrentNetWorkName = (TextView) view.findViewById(R.id.tv_current_network_name);

		mRlMoreInfo = (RelativeLayout) view.findViewById(R.id.rl_more_setting_info);
		mRlChoseLanguage = (RelativeLayout) view.findViewById(R.id.set_language);

		// The match is exact on the whole string, so zh_CN or zh_TW shows the row, while zh_HK, zh
		// or en hides it.
		if (jm.a().toString().equals(Locale.SIMPLIFIED_CHINESE.toString())
				|| jm.a().toString().equals(Locale.TAIWAN.toString()))
			rlVoice.setVisibility(View.VISIBLE);
		else
			rlVoice.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.enter_network_setting: {
			intent=new Intent(getActivity(), ThirdContentActivity.class);
			intent.putExtra("page_type", 1);
			getActivity().startActivity(intent);
			break;
		}
		case R.id.ll_back_view: {
			getActivity().finish();
			break;
		}
		case R.id.tv_setting_done: {
			getActivity().finish();
			break;
		}
		case R.id.rl_more_setting_info: {
			intent=new Intent(getActivity(), ThirdContentActivity.class);
			intent.putExtra("page_type", 2);
			getActivity().startActivity(intent);
			break;
		}
		case R.id.set_language: {
			intent=new Intent(getActivity(), ThirdContentActivity.class);
			intent.putExtra("page_type", 0);
			getActivity().startActivity(intent);
			break;
		}
		case R.id.rl_voice_mode: {
			intent=new Intent(getActivity(), ThirdContentActivity.class);
			intent.putExtra("page_type", 3);
			getActivity().startActivity(intent);
			break;
		}

		default:
			break;
		}
	}
}
