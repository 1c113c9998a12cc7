/*
 * Keeps the first child of a full-screen activity's content frame sized to the visible window. A
 * global-layout listener compares the visible bottom edge with the root view height and shrinks
 * the child while the keyboard covers more than a quarter of the screen. Call assistActivity after
 * setContentView, so the content frame already has a child with FrameLayout params.
 */
package com.melrofen.optimization.utiles;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏（沉浸式）页面弹出软键盘时，让内容区随可见区域缩放
 */
public class AndroidBug5497Workaround {
    private final View mChildOfContent;
    private final FrameLayout.LayoutParams mLayoutParams;
    private int mUsableHeightPrevious;

    public static void assistActivity(Activity activity) {
        // The listener registered by the constructor keeps the instance reachable, so the result
        // need not be stored.
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeChildOfContent();
            }
        });
    }

    private void resizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // This is the bottom edge of the visible area, which moves up when the keyboard opens.
        int usableHeightNow = r.bottom;
        // Skipping unchanged heights matters because requestLayout below causes another global
        // layout pass; without this check, each pass would request yet another.
        if (usableHeightNow != mUsableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: with a root height of 1920 and a visible bottom of 1100, the difference is
            // 820, which exceeds 480, so the child height becomes 1100. A bottom of 1800 leaves a
            // difference of 120, so the height returns to MATCH_PARENT.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // 键盘弹出
                mLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                mLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            mUsableHeightPrevious = usableHeightNow;
        }
    }
}
