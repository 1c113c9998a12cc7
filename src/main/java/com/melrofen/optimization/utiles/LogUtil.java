/*
 * Writes debug-level log lines under one fixed tag.
 */
package com.melrofen.optimization.utiles;

import android.util.Log;

public class LogUtil {

    public static void log_msg(String msg) {
        Log.d("HYSZ", msg);
    }
}
