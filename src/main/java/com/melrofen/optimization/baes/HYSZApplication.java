/*
 * Process-wide state: onCreate stores the application context for code that has no Activity at
 * hand, and the static fields keep their values until the process ends.
 */
package com.melrofen.optimization.baes;

import android.app.Application;
import android.content.Context;

import com.melrofen.optimization.bean.UpgradeEntity;

public class HYSZApplication extends Application {
    private static Context sContext;
    /** 服务器有新版本 */
    public static boolean isUpdate;
    /** 建议更新（可跳过）；false 为强制更新 */
    public static boolean isAdvise;
    /** 本次启动还没有提示过更新 */
    public static boolean isFrist = true;
    /** 本次启动还没有播放过预加载渐显 */
    public static boolean isPrestrain = true;
    /** 扫码详情页交回的商城地址 */
    public static String intentUrl = "";
    /**
     * Holds the last version-check result and is null until some code assigns it.
     */
    public static UpgradeEntity update;

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext returns null until this line has run.
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
