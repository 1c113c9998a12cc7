/*
 * Base for the app's screens. On create it keeps a self reference, builds one reusable
 * CustomAlertDialog and registers itself with AppManager, and on destroy it unregisters, so
 * AppManager's stack holds each screen between those two callbacks.
 */
package com.melrofen.optimization.baes;

import android.app.Activity;
import android.os.Bundle;

import com.melrofen.optimization.utiles.AppManager;
import com.melrofen.optimization.view.CustomAlertDialog;

/**
 * 所有页面的基类
 */
public class BaseActivity extends Activity {
    protected Activity mActivity;
    public CustomAlertDialog mCustomAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Subclasses must call super.onCreate before using the dialog, because the field is null
        // until this line runs.
        mCustomAlertDialog = new CustomAlertDialog(this);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
