/*
 * Process-wide list of open activities, filled and emptied through BaseActivity's lifecycle. It is
 * used to finish screens of one class, finish all screens, or end the process.
 */
package com.melrofen.optimization.utiles;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 页面栈管理
 */
public class AppManager {
    private static final AppManager sAppManager = new AppManager();
    /**
     * Adding the same activity twice stores it twice, and removeActivity drops only one of those
     * entries.
     */
    private final List<Activity> mActivityStack = new ArrayList<>();

    public static AppManager getAppManager() {
        return sAppManager;
    }

    public void addActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivityStack.remove(activity);
    }

    /**
     * 结束指定类的所有页面
     */
    public void finishActivity(Class<?> cls) {
        // Uses the iterator's remove so the list can shrink during the loop; the class must match
        // exactly, so subclasses are not finished.
        for (Iterator<Activity> it = mActivityStack.iterator(); it.hasNext(); ) {
            Activity activity = it.next();
            if (activity.getClass().equals(cls)) {
                it.remove();
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        // Iterates a copy in case finishing an activity changes the list; the list is emptied
        // afterwards in any case.
        for (Activity activity : new ArrayList<>(mActivityStack)) {
            activity.finish();
        }
        mActivityStack.clear();
    }

    /**
     * 退出应用
     */
    public void AppExit(Context context) {
        finishAllActivity();
        // Kills the process right after asking every activity to finish.
        Process.killProcess(Process.myPid());
    }
}
