/*
 * Splash screen that fades its layout in over two seconds and then replaces itself with
 * MainTooActivity. Before the fade starts, an app update check is begun, and its result is only
 * recorded in static fields of HYSZApplication, not acted on here. The layout is inflated into a
 * View first so the same object can be both set as content and animated.
 */
package com.melrofen.optimization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.melrofen.optimization.R;
import com.melrofen.optimization.baes.BaseActivity;
import com.melrofen.optimization.baes.HYSZApplication;
import com.melrofen.optimization.common.URLConfig;
import com.melrofen.optimization.utiles.UpdateManager;

public class WecomeActivity extends BaseActivity {
    private String mWeburl=URLConfig.PRODUCTION_WEBURL;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.activity_welcome, null);
        setContentView(view);
        isUpdateApp();
        // Alpha goes from 0.2 to 1.0, so the screen never starts fully transparent.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                Intent intent = new Intent(mActivity, MainTooActivity.class);
                startActivity(intent);
                // Finishing after startActivity removes the splash from the back stack, so Back
                // from MainTooActivity does not return here.
                finish();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(alphaAnimation);

    }

    /**
     * 检查app是否有新版本
     */
    public void isUpdateApp() {
        UpdateManager.getUpdateManager().checkAppUpdate(WecomeActivity.this, false, false, new UpdateManager.OnUpdateAppListenner() {
            @Override
            public void hasUpdate(boolean isAdvise) {
                HYSZApplication.isUpdate=true;
                HYSZApplication.isAdvise=isAdvise;
            }

            @Override
            public void error() {
                HYSZApplication.isUpdate=false;
            }

            @Override
            public void noUpdate() {
            }
        });
    }
}
