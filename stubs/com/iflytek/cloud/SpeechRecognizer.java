/*
 * Stand-in for the iFlytek speech cloud recognizer (a cloud service that is not rebuilt here).
 * There is no microphone and no cloud: listening begins and ends with the "no speech" error
 * (10118). A result reaches the listener only from a test's or a run's own call to onResult.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private static SpeechRecognizer current;
    private final Map<String, String> parameters = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;

    /**
     * The context and init listener are ignored here and no init callback is ever made, unlike the
     * iFlytek SDK, which reports the engine's start-up result to the InitListener.
     */
    public static SpeechRecognizer createRecognizer(Context context, Object initListener) {
        current = new SpeechRecognizer();
        return current;
    }

    /** The recognizer made last, or null. */
    public static SpeechRecognizer getRecognizer() {
        return current;
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    public int startListening(final RecognizerListener listener) {
        this.listener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
                listener.onError(new SpeechError(SpeechError.NO_SPEECH, "No speech was heard"));
            }
        });
        return 0;
    }

    /** The listener of the last startListening, or null once cancelled. */
    public RecognizerListener getListener() {
        return listener;
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    public boolean destroy() {
        cancel();
        if (current == this) {
            current = null;
        }
        return true;
    }
}
