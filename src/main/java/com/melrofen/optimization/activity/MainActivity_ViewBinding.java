/*
 * Binds four views of MainActivity by id from a root view and sets those fields back to null on
 * unbind, which may run only once.
 */
package com.melrofen.optimization.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrofen.optimization.R;
import com.tencent.smtt.sdk.WebView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The single-argument form roots the lookup at the window decor view, which only holds these
    // ids after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // The web view is cast to the com.tencent.smtt WebView class, so both the layout's wb_view and
    // the mWbShoping field must use that type rather than android.webkit.WebView.
    target.mWbShoping = Utils.findRequiredViewAsType(source, R.id.wb_view, "field 'mWbShoping'", WebView.class);
    target.mTvSys = Utils.findRequiredViewAsType(source, R.id.tv_sys, "field 'mTvSys'", TextView.class);
    target.mTvImage = Utils.findRequiredViewAsType(source, R.id.tv_image, "field 'mTvImage'", TextView.class);
    target.mTvSysToo = Utils.findRequiredViewAsType(source, R.id.tv_sys_too, "field 'mTvSysToo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWbShoping = null;
    target.mTvSys = null;
    target.mTvImage = null;
    target.mTvSysToo = null;
  }
}
