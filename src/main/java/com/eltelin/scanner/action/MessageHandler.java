/*
 * Bound to the main looper whichever thread creates it, so work finished elsewhere reaches its
 * Callback on the UI thread; that Callback is its own nested type.
 */
package com.eltelin.scanner.action;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A main-thread Handler that hands each message to its callback.
 */
public class MessageHandler extends Handler {
    private final Callback callback;

    public MessageHandler(Callback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        callback.onMessage(msg);
    }

    public interface Callback {
        void onMessage(Message msg);
    }
}
