/*
 * Shows short or long toasts from any thread by going through UiUtil with the application context,
 * so no Activity is needed.
 */
package com.melrofen.optimization.utiles;

import android.widget.Toast;

import com.melrofen.optimization.baes.HYSZApplication;

public class ToastUtil {

    public static void showToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        UiUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(HYSZApplication.getContext(), msg, duration).show();
            }
        });
    }
}
