/*
 * Fills the activity's three view fields by id from a root view and clears them again on unbind; a
 * lookup that finds no view of the requested type fails with an error naming the field.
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

public class AgreementActicity_ViewBinding implements Unbinder {
  private AgreementActicity target;

  @UiThread
  public AgreementActicity_ViewBinding(AgreementActicity target) {
    // Using the window's decor view as root means the activity's layout must already be set,
    // otherwise the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AgreementActicity_ViewBinding(AgreementActicity target, View source) {
    this.target = target;

    target.mIvBackBtn = Utils.findRequiredViewAsType(source, R.id.iv_back_btn, "field 'mIvBackBtn'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvCenter = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'mTvCenter'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AgreementActicity target = this.target;
    // Nulling target before the fields makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBackBtn = null;
    target.mTvTitle = null;
    target.mTvCenter = null;
  }
}
