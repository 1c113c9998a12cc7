/*
 * Binds six views of ZxingHistoryActivity by id from a root view, casting each to its field type,
 * and nulls them on unbind; a second unbind throws IllegalStateException.
 */
package com.melrofen.optimization.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrofen.optimization.R;

public class ZxingHistoryActivity_ViewBinding implements Unbinder {
  private ZxingHistoryActivity target;

  @UiThread
  public ZxingHistoryActivity_ViewBinding(ZxingHistoryActivity target) {
    // Rooting at the decor view requires setContentView to have run, as ZxingHistoryActivity does
    // before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZxingHistoryActivity_ViewBinding(ZxingHistoryActivity target, View source) {
    this.target = target;

    target.mLlBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'mLlBack'", LinearLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    // iv_delete_btn is cast to TextView, so the layout must declare a TextView or subclass under
    // that id for binding to succeed.
    target.mIvDeleteBtn = Utils.findRequiredViewAsType(source, R.id.iv_delete_btn, "field 'mIvDeleteBtn'", TextView.class);
    target.mLlNoItem = Utils.findRequiredViewAsType(source, R.id.ll_no_item, "field 'mLlNoItem'", LinearLayout.class);
    // The RecyclerView is the support-library class, matching the android.support.v7 type of the
    // activity's field.
    target.mRecyclview = Utils.findRequiredViewAsType(source, R.id.recyclview, "field 'mRecyclview'", RecyclerView.class);
    target.mTvGaoscanBtn = Utils.findRequiredViewAsType(source, R.id.tv_gaoscan_btn, "field 'mTvGaoscanBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZxingHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlBack = null;
    target.mTitle = null;
    target.mIvDeleteBtn = null;
    target.mLlNoItem = null;
    target.mRecyclview = null;
    target.mTvGaoscanBtn = null;
  }
}
