/*
 * Lets the user pick one of four app languages, each row pairing a clickable layout with a
 * check-mark image. onResume reads the string form of jm.a() and marks the matching row. onClick
 * marks the tapped row and passes a language keyword to jm.a with the activity resources. It then
 * passes a code from 1 to 4 to jm.a with jj.a and jj.b, finishes every activity held in
 * MeshLampManager.activities, and starts MainActivity. Every branch that marks a row first resets
 * the other three images to the normal drawable.
 */
package com.braralor.meshlamp.ui.fragment.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tuya.smart.common.MeshLampManager;
import com.tuya.smart.common.jj;
import com.tuya.smart.common.jm;
import com.braralor.meshlamp.R;
import com.braralor.meshlamp.ui.activity.BaseActivity;
import com.braralor.meshlamp.ui.activity.MainActivity;
import com.braralor.meshlamp.ui.fragment.BaseFragment;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 语言设置界面
 */
public class SetLanguageFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * The four row layouts are the click targets, and each ImageView below shows the check mark
	 * for the row of the same language. All eight are assigned in onCreateView, which must run
	 * before onResume or onClick touch them.
	 */
	private RelativeLayout mChoseEnglish; 
	private RelativeLayout mChoseChinese;
	/**
	 * This row has the id chose_hk and pairs with mHkImg. A click stores the keyword hongkong and
	 * code 3, and onResume selects it when the locale string contains zh_TW.
	 */
	private RelativeLayout mChoseComplex;
	private RelativeLayout mChoseNederLand;
	private ImageView mChineseImg;
	private ImageView mHkImg;
	private ImageView mNederLandImg;
	private ImageView mEnglishImg;
	private TextView mTvHeaderTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with no parent, unlike SettingFragment, which passes container
		// with attachToRoot false.
		View view = View.inflate(getActivity(), R.layout.fragment_set_language, null);
		mChoseEnglish = (RelativeLayout) view.findViewById(R.id.chose_english);
		mChoseChinese = (RelativeLayout) view.findViewById(R.id.chose_chinese);
		mChoseComplex = (RelativeLayout) view.findViewById(R.id.chose_hk);
		mChoseNederLand = (RelativeLayout) view.findViewById(R.id.chose_nl); 
		mChineseImg = (ImageView) view.findViewById(R.id.chinese_img);
		mHkImg = (ImageView) view.findViewById(R.id.hk_img);
		mNederLandImg = (ImageView) view.findViewById(R.id.nl_img);
		mEnglishImg = (ImageView) view.findViewById(R.id.english_img); 
		View cancel = view.findViewById(R.id.ll_back_view);
		mTvHeaderTitle = (TextView) view.findViewById(R.id.tv_header_title);
		// Back closes the whole host activity rather than only popping this fragment.
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// All four rows share this fragment's onClick, which dispatches on the view id.
		mChoseChinese.setOnClickListener(this);
		mChoseEnglish.setOnClickListener(this); 
		mChoseComplex.setOnClickListener(this);
		mChoseNederLand.setOnClickListener(this);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart(); 
	}

	@Override
	public void onResume() {
		super.onResume();  
		// The string is matched by substring, and the tests run in order, so the first match wins.
		// For example, zh_CN hits the first branch before the en test is tried.
		String type = jm.a().toString();
		Log.i("Type", "type=="+type); 
		if(type.contains("zh_CN")){
			mEnglishImg.setImageResource(R.drawable.device_setting_group_normal);
    		mHkImg.setImageResource(R.drawable.device_setting_group_normal);
    		mNederLandImg.setImageResource(R.drawable.device_setting_group_normal);
    		mChineseImg.setImageResource(R.drawable.device_set_group_selected);
		}else if(type.contains("en")){ 
			mHkImg.setImageResource(R.drawable.device_setting_group_normal);
			mNederLandImg.setImageResource(R.drawable.device_setting_group_normal);
			mChineseImg.setImageResource(R.drawable.device_setting_group_normal);
			mEnglishImg.setImageResource(R.drawable.device_set_group_selected);
		}else if(type.contains("zh_TW")){
			mEnglishImg.setImageResource(R.drawable.device_setting_group_normal);
			mNederLandImg.setImageResource(R.drawable.device_setting_group_normal);
			mChineseImg.setImageResource(R.drawable.device_setting_group_normal);
			mHkImg.setImageResource(R.drawable.device_set_group_selected);
		} else if(type.contains("nl")){
			mHkImg.setImageResource(R.drawable.device_setting_group_normal);
			mEnglishImg.setImageResource(R.drawable.device_setting_group_normal);
			mChineseImg.setImageResource(R.drawable.device_setting_group_normal);
			mNederLandImg.setImageResource(R.drawable.device_set_group_selected);
		}else{  
			mEnglishImg.setImageResource(R.drawable.device_setting_group_normal);
			mHkImg.setImageResource(R.drawable.device_setting_group_normal);
			mNederLandImg.setImageResource(R.drawable.device_setting_group_normal);
			mChineseImg.setImageResource(R.drawable.device_set_group_selected);
		}
	}
	
  
    

	@Override
	public void onClick(View v) {
		// Each case returns early when jm.a() already matches that row's locale, so tapping the
		// current language neither reloads nor restarts anything. Otherwise it updates the check
		// marks, then calls jm.a with a keyword and a code: english 1, chinese 2, hongkong 3,
		// nederland 4.
		switch (v.getId()) {
		case R.id.chose_english: {
			if(jm.a()==Locale.ENGLISH){
				return;
			}
			mHkImg.setImageResource(R.drawable.device_setting_group_normal);
			mNederLandImg.setImageResource(R.drawable.device_setting_group_normal);
			mChineseImg.setImageResource(R.drawable.device_setting_group_normal);
			mEnglishImg.setImageResource(R.drawable.device_set_group_selected);
			jm.a(getActivity().getResources(), "english");
			jm.a(jj.a, jj.b, 1); 
			break;
		}
		case R.id.chose_chinese:{
			if(jm.a()==Locale.SIMPLIFIED_CHINESE){
				return;
			}
			mEnglishImg.setImageResource(R.drawable.device_setting_group_normal);
			mHkImg.setImageResource(R.drawable.device_setting_group_normal);
			mNederLandImg.setImageResource(R.drawable.device_setting_group_normal);
			mChineseImg.setImageResource(R.drawable.device_set_group_selected);
			jm.a(getActivity().getResources(), "chinese");
			jm.a(jj.a, jj.b, 2); 
			break;
		}
		case R.id.chose_hk:{
			if(jm.a()==Locale.TAIWAN){
				return;
			}
			mEnglishImg.setImageResource(R.drawable.device_setting_group_normal);
			mNederLandImg.setImageResource(R.drawable.device_setting_group_normal);
			mChineseImg.setImageResource(R.drawable.device_setting_group_normal);
			mHkImg.setImageResource(R.drawable.device_set_group_selected);
			jm.a(getActivity().getResources(), "hongkong");
			jm.a(jj.a, jj.b, 3);
			break;
		}

		case R.id.chose_nl: {   
			// The Dutch case builds the locale nl_BE and compares it with equals, so any equal
			// Locale instance counts as a match.
			if(new Locale("nl","BE").equals(jm.a())){
				return;
			}
			mEnglishImg.setImageResource(R.drawable.device_setting_group_normal);
			mHkImg.setImageResource(R.drawable.device_setting_group_normal);
			mChineseImg.setImageResource(R.drawable.device_setting_group_normal);
			mNederLandImg.setImageResource(R.drawable.device_set_group_selected);
			jm.a(getActivity().getResources(), "nederland");
			jm.a(jj.a, jj.b, 4);
			break;
		}
		// Any other id is handled like the Chinese row, writing chinese and code 2, but its early
		// return tests against Locale.CHINA.
		default:
			if(jm.a()==Locale.CHINA){
				return;
			}
			mEnglishImg.setImageResource(R.drawable.device_setting_group_normal);
			mHkImg.setImageResource(R.drawable.device_setting_group_normal);
			mNederLandImg.setImageResource(R.drawable.device_setting_group_normal);
			mChineseImg.setImageResource(R.drawable.device_set_group_selected);
			jm.a(getActivity().getResources(), "chinese");
			jm.a(jj.a, jj.b, 2);
			break;
		}
		
		// Every activity registered in activities is finished, so none stays open with the previous
		// language. MainActivity is then started as the new entry point.
		Set<Map.Entry<String, BaseActivity>> set = MeshLampManager.activities.entrySet();
		Iterator<Map.Entry<String, BaseActivity>> iterator = set.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, BaseActivity> entry = iterator.next(); 
			// finish() only requests closing and the activities are destroyed later, so the loop
			// completes and this fragment can still call startActivity.
			entry.getValue().finish();
		}
		startActivity(new Intent(getActivity(), MainActivity.class));
		// Clearing the map drops the entries for the activities just finished.
		MeshLampManager.activities.clear();
	}
	
}
