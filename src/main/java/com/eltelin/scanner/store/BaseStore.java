/*
 * Gives stores two helpers. executor runs work on a new background thread, and sendResult posts
 * the outcome back to the main looper so callbacks can update the UI.
 */
package com.eltelin.scanner.store;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Keep;

import com.eltelin.scanner.action.Callback;

@Keep
public class BaseStore {
    protected BaseStore() {

    }

    /**
     * Starts a fresh thread on every call, with no pool or queue, so separate calls run
     * concurrently in no fixed order.
     */
    protected void executor(Runnable runnable) {
        new Thread() {
            @Override
            public void run() {
                runnable.run();
            }
        }.start();
    }

    // Delivers the value to the callback on the main thread
    protected <T> void sendResult(final Context context, Callback<T> callback, T value) {
        // The anonymous Handler is bound to the main looper, so handleMessage and the callback run
        // there; with a null callback the value is dropped.
        new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (callback != null) {
                    callback.onResult(value);
                }
            }
        }.sendEmptyMessage(0);
    }
}
