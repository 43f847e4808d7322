/*
 * Forwards one camera auto-focus result to a bound Handler as a message whose obj is the boxed
 * success flag, posted 1.5 seconds later. onAutoFocus clears the handler after posting, so
 * bindHandler must be called again before each focus cycle; a callback that arrives with no
 * handler bound is only logged.
 */
package com.tuya.smart.common;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class AutoFocusHandler implements Camera.AutoFocusCallback {

    private static final String TAG = "";

    private Handler handler;
    private int messageWhat;

    void bindHandler(Handler handler, int message) {
        this.handler = handler;
        this.messageWhat = message;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            Message message = handler.obtainMessage(messageWhat, success);
            handler.sendMessageDelayed(message, 1500L);
            handler = null;
        } else {
            Log.d(TAG, "Got auto-focus callback, but no handler for it");
        }
    }

}
