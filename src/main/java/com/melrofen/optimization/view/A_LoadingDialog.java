/*
 * A themed loading dialog with an optional message that does nothing when shown over a finishing
 * Activity, shown twice or dismissed while hidden.
 */
package com.melrofen.optimization.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melrofen.optimization.R;

public class A_LoadingDialog extends Dialog {

	private Activity mActivity;
	private TextView tvLoadingText;

	public A_LoadingDialog(Context context) {
		super(context, R.style.Dialog);
		setContentView(R.layout.a_widget_loadingdialog);
		tvLoadingText = findViewById(R.id.tvLoadingText);
		// The context must be an Activity; any other Context fails this cast when the dialog is
		// built.
		mActivity = (Activity) context;
	}

	@Override
	public void dismiss() {
		if (isShowing()) {
			super.dismiss();
		}
	}

	public void show(String loadingText){
		tvLoadingText.setVisibility(View.VISIBLE);
		tvLoadingText.setText(loadingText);
		show();
	}

	@Override
	public void show() {
		if (mActivity.isFinishing()) {
			return;
		}
		if (isShowing()) {
			return;
		}
		super.show();
	}

}
