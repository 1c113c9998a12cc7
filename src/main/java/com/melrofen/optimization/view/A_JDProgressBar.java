/*
 * An indeterminate spinner that sizes and centres itself when built; each of the three
 * constructors ends in the same init call.
 */
package com.melrofen.optimization.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melrofen.optimization.R;

public class A_JDProgressBar extends ProgressBar {


	public A_JDProgressBar(Context context) {
		super(context);
		init();
	}

	public A_JDProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public A_JDProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {

		// The 34 by 34 size is in raw pixels, not dp, and the centring rule only works inside a
		// RelativeLayout.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(34, 34);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(params);
		setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_small));
		setIndeterminate(true);
	}
}
