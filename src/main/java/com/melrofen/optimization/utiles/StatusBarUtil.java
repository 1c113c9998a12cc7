/*
 * Makes the status bar transparent and lets content draw beneath it on API 21 and later; earlier
 * versions are left unchanged.
 */
package com.melrofen.optimization.utiles;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏
 */
public class StatusBarUtil {

    public static void setStatusBarTranslucent(Activity activity) {
        // Defaults to a light status bar with dark icons.
        setStatusBarTranslucent(activity, true);
    }

    /**
     * @param lightStatusBar true：浅色状态栏（深色图标），false：深色状态栏（浅色图标）
     */
    public static void setStatusBarTranslucent(Activity activity, boolean lightStatusBar) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag must be cleared for setStatusBarColor to take effect together with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN puts content under the status bar, and LAYOUT_STABLE keeps the insets
        // steady when bars show or hide.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Dark icons exist only from API 23; on API 21 and 22 the flag is skipped and the icons
        // stay light.
        if (lightStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // This replaces all earlier system UI flags on the decor view.
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
