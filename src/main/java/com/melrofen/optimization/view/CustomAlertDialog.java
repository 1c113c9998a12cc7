/*
 * Wraps one Dialog built from a fixed layout. Setters change only what they name and return this
 * for chaining, while reset restores the blank state. Because BaseActivity reuses a single
 * instance per screen, callers should reset before filling it again; otherwise earlier titles,
 * buttons and custom views remain.
 */
package com.melrofen.optimization.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrofen.optimization.R;

/**
 * 通用提示框：标题、内容、自定义 View 和左右两个按钮，设置方法可以连写
 */
public class CustomAlertDialog {
    private final Dialog mDialog;
    private final TextView mTvTitle;
    private final TextView mTvMessage;
    private final FrameLayout mFlView;
    private final TextView mTvLeft;
    private final TextView mTvRight;

    public CustomAlertDialog(Context context) {
        mDialog = new Dialog(context, R.style.customdialog);
        mDialog.setContentView(R.layout.dialog_custom_alert);
        mTvTitle = mDialog.findViewById(R.id.tv_alert_title);
        mTvMessage = mDialog.findViewById(R.id.tv_alert_message);
        mFlView = mDialog.findViewById(R.id.fl_alert_view);
        mTvLeft = mDialog.findViewById(R.id.tv_alert_left);
        mTvRight = mDialog.findViewById(R.id.tv_alert_right);
        // Starts with both buttons hidden and the dialog cancelable.
        reset();
    }

    /**
     * 清空上一次的内容
     */
    public CustomAlertDialog reset() {
        mTvTitle.setText("");
        mTvMessage.setText("");
        mTvMessage.setVisibility(View.VISIBLE);
        mFlView.removeAllViews();
        // Buttons stay hidden until a setter gives them text and a listener.
        mTvLeft.setVisibility(View.GONE);
        mTvRight.setVisibility(View.GONE);
        mDialog.setCancelable(true);
        return this;
    }

    public CustomAlertDialog setTitle(String title) {
        mTvTitle.setText(title);
        return this;
    }

    public CustomAlertDialog setMessage(String message) {
        mTvMessage.setText(message);
        return this;
    }

    public CustomAlertDialog setLeftButton(String text, View.OnClickListener listener) {
        return setButton(mTvLeft, text, listener);
    }

    public CustomAlertDialog setRightButton(String text, View.OnClickListener listener) {
        return setButton(mTvRight, text, listener);
    }

    private CustomAlertDialog setButton(TextView button, String text, View.OnClickListener listener) {
        button.setText(text);
        // Only the given listener runs on click; the dialog stays open unless that listener calls
        // dismiss.
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * @param showMessage 是否同时显示内容文字
     */
    public CustomAlertDialog setView(View view, boolean showMessage) {
        // Replaces any earlier custom view; passing a view that already has a parent makes addView
        // throw IllegalStateException.
        mFlView.removeAllViews();
        mFlView.addView(view);
        mTvMessage.setVisibility(showMessage ? View.VISIBLE : View.GONE);
        return this;
    }

    public CustomAlertDialog setIsCancel(boolean isCancel) {
        // false stops the back key from closing the dialog.
        mDialog.setCancelable(isCancel);
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        // Checking isShowing lets dismiss be called when the dialog is already closed.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
