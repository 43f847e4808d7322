/*
 * Runs voice dictation and hands recognized phrases to VoiceDealer. On creation it configures a
 * SpeechRecognizer for cloud Mandarin dictation. On a background thread it builds a
 * name-to-mesh-address keyword map from MeshLampManager's device and group lists. Tapping the
 * microphone image starts listening with mRecognizerListener, whose callbacks drive the UI. They
 * hide the button while listening, animate the VolumeView with the volume level, show hints on a
 * no-speech error, and display each recognized phrase after passing the raw result on.
 */
package com.braralor.meshlamp.ui.fragment.setting;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.sunflower.FlowerCollector;
import com.tuya.smart.common.MeshLampManager;
import com.tuya.smart.common.MeshDevice;
import com.tuya.smart.common.MeshGroup;
import com.tuya.smart.common.VoiceResultParser;
import com.tuya.smart.common.TaskRunner;
import com.tuya.smart.common.VoiceDealer;
import com.braralor.meshlamp.R;
import com.braralor.meshlamp.ui.fragment.BaseFragment;
import com.braralor.meshlamp.views.VolumeView;

import java.util.HashMap;
import java.util.Map;

public class VoiceFragment extends BaseFragment {

    /**
     * onError compares against this code to switch to the hint text; any other code only shows a
     * toast and restores the button.
     */
    private final int ERROR_CODE = 10118;
    // 语音听写对象
    private SpeechRecognizer mIat;
    private TextView mTvTitle;
    private TextView mTvShowContentData;
    private VolumeView mVoiceBackground;
    private ImageView mVoiceImg;
    /**
     * Keys are the digit-converted names and values are mesh addresses. setData fills the map and
     * passes it whole to VoiceDealer.setKeywordAddresses.
     */
    private Map<String, Integer> mInfoMap = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voice, container, false);
        mTvTitle = (TextView) view.findViewById(R.id.show_title_reminder);
        mTvShowContentData = (TextView) view.findViewById(R.id.show_text_content);
        mVoiceBackground = (VolumeView) view.findViewById(R.id.volume_move_wave);
        mVoiceImg = (ImageView) view.findViewById(R.id.change_voice_mode);
        View mCancel = view.findViewById(R.id.ll_back_view);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        mIat = SpeechRecognizer.createRecognizer(getActivity(), null);
        // 设置参数
        mIat.setParameter("engine_type", "cloud");
        mIat.setParameter("domain", "iat");
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin");
        mIat.setParameter("vad_eos", "1000");

        // setData fills mInfoMap from the current device and group lists before handing it to
        // VoiceDealer.setKeywordAddresses.
        TaskRunner.getBackground().post(new Runnable() {
            @Override
            public void run() {
                setData();
            }
        });
        // Each tap starts a new listening session. onBeginOfSpeech makes the button invisible, and
        // onError or a non-punctuation onResult shows it again.
        mVoiceImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVoiceBackground.setVisibility(View.VISIBLE);
                mVoiceBackground.start();
                FlowerCollector.onEvent(getActivity(), "iat_recognize");

                mIat.startListening(mRecognizerListener);
            }
        });
        return view;
    }

    /**
     * The two arrays are parallel: index j pairs an ASCII digit with the Chinese numeral that
     * replaces it in setData.
     */
    String[] numberStr = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    String[] cnNumStr = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /**
     * Digits are replaced one character at a time, so a name like Lamp 12 becomes Lamp 一二, not a
     * spoken number form. Groups are put after devices, so a group whose converted name equals a
     * device's overwrites that device's address. Two devices with equal names keep the later one.
     */
    public void setData() {
        for (int i = 0; i < MeshLampManager.lampMap.size(); i++) {
            MeshDevice deviceInfo = MeshLampManager.lampMap.valueAt(i);
            // Null entries are skipped, but a non-null entry whose name is null would throw at
            // contains.
            if (deviceInfo != null) {
                String info = deviceInfo.name;
                for (int j = 0; j < 10; j++) {
                    if (info.contains(numberStr[j])) {
                        info = info.replace(numberStr[j], cnNumStr[j]);
                    }
                }
                mInfoMap.put(info, deviceInfo.meshAddress);
            }
        }
        for (int i = 0; i < MeshLampManager.groupMap.size(); i++) {
            MeshGroup groupInfo = MeshLampManager.groupMap.valueAt(i);
            if (groupInfo != null) {
                String info = groupInfo.name;
                for (int j = 0; j < 10; j++) {
                    if (info.contains(numberStr[j])) {
                        info = info.replace(numberStr[j], cnNumStr[j]);
                    }
                }
                mInfoMap.put(info, groupInfo.meshAddress);
            }
        }

        // The map is handed over only after both loops, so VoiceDealer receives devices and groups
        // together.
        VoiceDealer.setKeywordAddresses(mInfoMap);
    }

    /**
     * 语音监听器
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            mVoiceImg.setVisibility(View.INVISIBLE);
            mTvTitle.setText("正在聆听...");
            mTvTitle.setTextSize(22);
            mTvShowContentData.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onError(SpeechError error) {
            // 错误码：10118(您没有说话)
            showToast(error.getPlainDescription(true));
            // For the no-speech code, the wave view is hidden and example commands are shown. For
            // every error, the wave stops and the button becomes visible again.
            if (error.getErrorCode() == ERROR_CODE) {
                mTvTitle.setText(Html.fromHtml("您好像没有说话<br>您可以这样问我:"));
                mTvTitle.setTextSize(28);
                mVoiceBackground.setVisibility(View.GONE);
                mTvShowContentData.setVisibility(View.VISIBLE);
                mTvShowContentData.setText(Html.fromHtml("打开厨房的灯<br>把客厅灯调成红色"));
            }
            mVoiceBackground.stop();
            mVoiceImg.setVisibility(View.VISIBLE);
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            mVoiceBackground.stop();
            mVoiceBackground.setVisibility(View.GONE);
        }


        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d("TestData", results.getResultString());

            String result = VoiceResultParser.parseResult(results.getResultString());

            // If the parsed text is only a full-width period, question mark or comma, only the
            // title changes. Nothing reaches VoiceDealer, and the button stays as onBeginOfSpeech
            // left it.
            if ("。".equals(result) || "？".equals(result) || "，".equals(result)) {
                mTvTitle.setText("识别到以下信息");
            } else {
                // VoiceDealer receives the raw RecognizerResult, not the parsed text shown below.
                printResult(results, result);
                mTvTitle.setTextSize(22);
                mTvShowContentData.setVisibility(View.VISIBLE);
                mTvShowContentData.setText(result);
                mVoiceImg.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Silence (0) maps to 10, and any other level is offset by 40; for example, 5 becomes
            // 45.
            mVoiceBackground.setVolume(volume == 0 ? 10 : volume + 40);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 将识别结果交由后续处理
     */
    private void printResult(RecognizerResult results, String result) {
        VoiceDealer.handleResult(results);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment whose view was never created, since mIat is assigned
        // only in onCreateView.
        if (mIat != null) {
            // 退出时释放连接
            mIat.cancel();
            // cancel() runs before destroy() to stop any session still running from a microphone
            // tap.
            mIat.destroy();
        }
    }
}
