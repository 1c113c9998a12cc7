/*
 * Reads a PermissionItem list from the "checkPermissions" extra and requests their Permission
 * strings in one system request. It reports each grant or denial by index to a statically stored
 * callback, then calls onFinish if all were granted or onClose otherwise, and finishes either way.
 */
package com.melrofen.optimization.view.HiPermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.List;

/**
 * 透明页面：向系统申请 HiPermission 交来的权限，并把结果交给回调
 */
public class PermissionActivity extends Activity {
    private static final int REQUEST_PERMISSION = 0x29;
    /**
     * Static so it can be set before the activity starts; it must be set before each launch
     * because it is cleared after one result.
     */
    private static PermissionCallback mCallback;

    public static void setCallBack(PermissionCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<PermissionItem> items = (List<PermissionItem>) getIntent().getSerializableExtra("checkPermissions");
        String[] permissions = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            permissions[i] = items.get(i).Permission;
        }
        requestPermissions(permissions, REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Taken and cleared before dispatch, so each callback is used for one result and not held
        // afterwards.
        PermissionCallback callback = mCallback;
        mCallback = null;
        if (callback != null && requestCode == REQUEST_PERMISSION) {
            // An empty result leaves allGranted false and ends in onClose. Example: two
            // permissions answered granted then denied give onGuarantee(p0, 0), onDeny(p1, 1),
            // then onClose.
            boolean allGranted = permissions.length > 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    callback.onGuarantee(permissions[i], i);
                } else {
                    allGranted = false;
                    callback.onDeny(permissions[i], i);
                }
            }
            if (allGranted) {
                callback.onFinish();
            } else {
                callback.onClose();
            }
        }
        // Finishes whatever the request code, even when no callback was set.
        finish();
    }
}
