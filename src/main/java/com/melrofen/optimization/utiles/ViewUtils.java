/*
 * Click listener base that passes a click on only when more than clickTime ms (300 by default)
 * have passed since the last accepted one; faster clicks go to overTime instead.
 */
package com.melrofen.optimization.utiles;

import android.view.View;

/**
 * 各种View的帮助类
 */
public class ViewUtils {
	/**
	 * 默认的点击间隔时间（毫秒）
	 */
	public static final long CLICK_TIME = 300;

	/**
	 * 不响应太过快速的点击事件.
	 */
	public static abstract class OnControlClickListener implements View.OnClickListener {

		private long lastTime;
		private long clickTime = CLICK_TIME; // 默认点击间隔

		@Override
		public void onClick(View v) {
			long cTime = System.currentTimeMillis();
			// lastTime starts at 0, so the first click passes; rejected clicks do not move
			// lastTime.
			if (cTime - lastTime > clickTime) {
				lastTime = cTime;
				onControlClick(v);
			} else {
				overTime();
			}
		}

		public abstract void onControlClick(View view);
		
		public void overTime() {}
		
		public void setClickTime(long clickTime) {
			this.clickTime = clickTime;
		}
	}
}
