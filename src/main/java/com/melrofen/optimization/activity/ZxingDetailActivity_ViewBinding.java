/*
 * Binds the back icon, title and web view of ZxingDetailActivity by id from a root view and clears
 * them on unbind, which throws if called twice.
 */
package com.melrofen.optimization.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrofen.optimization.R;
import com.tencent.smtt.sdk.WebView;

public class ZxingDetailActivity_ViewBinding implements Unbinder {
  private ZxingDetailActivity target;

  @UiThread
  public ZxingDetailActivity_ViewBinding(ZxingDetailActivity target) {
    // The decor view only contains these ids after setContentView, which ZxingDetailActivity calls
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZxingDetailActivity_ViewBinding(ZxingDetailActivity target, View source) {
    this.target = target;

    target.mIvBackBtn = Utils.findRequiredViewAsType(source, R.id.iv_back_btn, "field 'mIvBackBtn'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // st_webview is cast to the com.tencent.smtt WebView class, matching the field type
    // ZxingDetailActivity configures; a plain android.webkit.WebView in the layout would fail this
    // cast.
    target.mStWebview = Utils.findRequiredViewAsType(source, R.id.st_webview, "field 'mStWebview'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZxingDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBackBtn = null;
    target.mTvTitle = null;
    target.mStWebview = null;
  }
}
