/*
 * Binds twelve views of MainTooActivity by id from a root view, casting each to its field type,
 * and nulls the same twelve fields on unbind. The one-argument constructor searches the window's
 * decor view, so it must run after the layout is set. A missing id or a view of another type stops
 * binding with an error that carries the quoted field description.
 */
package com.melrofen.optimization.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrofen.optimization.R;

public class MainTooActivity_ViewBinding implements Unbinder {
  private MainTooActivity target;

  @UiThread
  public MainTooActivity_ViewBinding(MainTooActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainTooActivity_ViewBinding(MainTooActivity target, View source) {
    this.target = target;

    // Here wb_view is cast to android.webkit.WebView, while the MainActivity binding casts the
    // same id to the com.tencent.smtt class; each cast must match what its own layout declares.
    target.mWbShoping = Utils.findRequiredViewAsType(source, R.id.wb_view, "field 'mWbShoping'", WebView.class);
    target.mTvSys = Utils.findRequiredViewAsType(source, R.id.tv_sys, "field 'mTvSys'", TextView.class);
    target.mTvImage = Utils.findRequiredViewAsType(source, R.id.tv_image, "field 'mTvImage'", TextView.class);
    target.mTvSysToo = Utils.findRequiredViewAsType(source, R.id.tv_sys_too, "field 'mTvSysToo'", TextView.class);
    target.mTvZhifu = Utils.findRequiredViewAsType(source, R.id.tv_zhifu, "field 'mTvZhifu'", TextView.class);
    target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mLlRoot'", LinearLayout.class);
    target.mIvPrestrain = Utils.findRequiredViewAsType(source, R.id.iv_prestrain, "field 'mIvPrestrain'", ImageView.class);
    target.mTvTyBtn = Utils.findRequiredViewAsType(source, R.id.tv_ty_btn, "field 'mTvTyBtn'", TextView.class);
    target.mIvSelectBtn = Utils.findRequiredViewAsType(source, R.id.iv_select_btn, "field 'mIvSelectBtn'", ImageView.class);
    target.mTvXy = Utils.findRequiredViewAsType(source, R.id.tv_xy, "field 'mTvXy'", TextView.class);
    target.mRlWecmoeRoot = Utils.findRequiredViewAsType(source, R.id.rl_wecmoe_root, "field 'mRlWecmoeRoot'", RelativeLayout.class);
    // v_title is fetched with findRequiredView and no cast, so any View type in the layout is
    // accepted.
    target.mVTitle = Utils.findRequiredView(source, R.id.v_title, "field 'mVTitle'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainTooActivity target = this.target;
    // Clearing target first means a repeated unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWbShoping = null;
    target.mTvSys = null;
    target.mTvImage = null;
    target.mTvSysToo = null;
    target.mTvZhifu = null;
    target.mLlRoot = null;
    target.mIvPrestrain = null;
    target.mTvTyBtn = null;
    target.mIvSelectBtn = null;
    target.mTvXy = null;
    target.mRlWecmoeRoot = null;
    target.mVTitle = null;
  }
}
