/*
 * Collects runtime permissions and, from Android 6.0 up, drops those already granted before
 * passing the rest to PermissionActivity as an intent extra. Callers chain getInstance,
 * addPermission and addPermissionCallback, then call startApply. The list is static and cleared by
 * every getInstance call, so each chain starts empty. If nothing is left to ask for, onFinish runs
 * at once.
 */
package com.melrofen.optimization.view.HiPermission;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

import com.melrofen.optimization.utiles.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class HiPermission {

    private final Context mContext;
    private static List<PermissionItem> mCheckPermissions = new ArrayList<>();
    private PermissionCallback mCallback;
    private static HiPermission mHiPermission; // 单例

    /**
     * Only the first call builds the instance, so the Context given then is kept and later
     * contexts are ignored.
     */
    public static synchronized HiPermission getInstance(Context context) {
        if(mHiPermission == null) {
            mHiPermission = new HiPermission(context);
        }
        mCheckPermissions.clear();
        return mHiPermission;
    }

    /**
     * 构造方法
     * @param mContext  上下文
     */
    public HiPermission(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 添加需要申请的权限
     * @param item 权限项
     */
    public HiPermission addPermission(PermissionItem item) {
        mCheckPermissions.add(item);
        // Chaining continues on the instance held by getInstance, which need not be this one.
        return mHiPermission;
    }

    /**
     * 检查是否有对应的权限
     * @param context 上下文
     * @param permission 权限名
     * @return true：授权过，false：没授权
     */
    private static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        if (ContextCompat.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED) {
            result = true;
        }
        return result;
    }

    /**
     * 添加权限管理回调
     * @param callback 权限回调
     */
    public HiPermission addPermissionCallback(PermissionCallback callback) {
        mCallback = callback;
        return mHiPermission;
    }

    /**
     * 开始申请
     */
    public void startApply() {
        // Below Android 6.0 permissions are granted at install time, so onFinish fires straight
        // away and the list is left as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 系统低于6.0，不用申请权限
            if (mCallback != null) {
                mCallback.onFinish();
            }
            return;
        }
        // An empty list only logs a message; no callback runs.
        if(mCheckPermissions.size() == 0) {
            LogUtil.log_msg("需要申请的权限集合为空，请调用setPermissions()设置申请权限集合");
            return;
        }
        // 这里排除已经授权过的权限
        ListIterator<PermissionItem> itemListIterator = mCheckPermissions.listIterator();
        // The iterator's remove drops granted items inside the loop without a
        // ConcurrentModificationException; asking for camera and storage with camera granted
        // leaves only storage.
        while (itemListIterator.hasNext()) {
            if (checkPermission(mContext, itemListIterator.next().Permission)) {
                itemListIterator.remove();
            }
        }

        // 开始申请
        if (mCheckPermissions.size() > 0) {
            startActivity();
        } else {
            if (mCallback != null) {
                mCallback.onFinish();
            }
            mCheckPermissions.clear();
        }
    }

    /**
     * 开启PermissionActivity，动态申请权限
     */
    private void startActivity() {
        if (mCallback != null) {
            PermissionActivity.setCallBack(mCallback);
        }
        Intent intent = new Intent(mContext, PermissionActivity.class);
        intent.putExtra("checkPermissions", (Serializable) mCheckPermissions);
        // NEW_TASK lets the activity start from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

}
