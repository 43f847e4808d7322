package com.tuya.smart.common;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.engine.Resource;

class ResourceDispatcher {
    // Dispatches the nested calls it is handed once the current one has returned
    private final Handler handler = new Handler(Looper.getMainLooper(), message -> {
        dispatch((Resource<?>) message.obj);
        return true;
    });
    // Set while a resource is handled synchronously; nested calls are posted to the handler instead
    private boolean busy;

    public void dispatch(Resource<?> resource) {
        // Only main-thread callers are allowed, so the busy flag is read and written without
        // synchronization.
        ThreadChecks.assertMainThread();

        if (busy) {
            handler.obtainMessage(1, resource).sendToTarget();
        } else {
            busy = true;
            resource.d();
            busy = false;
        }
    }
}
