/*
 * Runs code on the main thread through a handler bound to the main looper.
 */
package com.melrofen.optimization.utiles;

import android.os.Handler;
import android.os.Looper;

public class UiUtil {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * 在主线程执行；已在主线程时直接执行
     */
    public static void runOnUIThread(Runnable runnable) {
        // On the main thread the runnable finishes before this method returns; from other threads
        // it is queued and the caller does not wait.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sHandler.post(runnable);
        }
    }
}
