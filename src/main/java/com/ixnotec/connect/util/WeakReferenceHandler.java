/*
 * A Handler that holds its callback weakly, so a pending message does not keep the callback's
 * owner alive. Messages that arrive after the callback is collected are dropped.
 */
package com.ixnotec.connect.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakReferenceHandler extends Handler {

    private final WeakReference<Handler.Callback> callback;

    private WeakReferenceHandler(Looper looper, Handler.Callback callback) {
        super(looper);
        this.callback = new WeakReference<Handler.Callback>(callback);
    }

    public static Handler create(Looper looper, Handler.Callback callback) {
        return new WeakReferenceHandler(looper, callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Handler.Callback target = callback.get();
        if (target != null) {
            target.handleMessage(msg);
        }
    }
}
