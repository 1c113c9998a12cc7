/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry here serves: only the
 * members this app calls. The share board is a plain dialog; a share hands the link to the
 * platform's own app with an ACTION_SEND intent.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private final Activity mActivity;
    private final List<SnsPlatform> mBoard = new ArrayList<>();
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;
    private ShareBoardlistener mBoardListener;
    private UMWeb mWeb;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        for (SHARE_MEDIA platform : platforms) {
            mBoard.add(new SnsPlatform(platform.getShowWord(), null, platform));
        }
        return this;
    }

    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        // icon and grayIcon are not used, and the dialog shows the word alone, whereas Umeng's
        // share board shows the icon.
        mBoard.add(new SnsPlatform(showWord, keyword, null));
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        mBoardListener = listener;
        return this;
    }

    /**
     * 分享面板：一个平台一行，点击交给 ShareBoardlistener
     */
    public void open(ShareBoardConfig config) {
        String[] words = new String[mBoard.size()];
        for (int i = 0; i < words.length; i++) {
            words[i] = mBoard.get(i).mShowWord;
        }
        new AlertDialog.Builder(mActivity)
                .setTitle(config.getTitleText())
                .setItems(words, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SnsPlatform platform = mBoard.get(which);
                        if (mBoardListener != null) {
                            mBoardListener.onclick(platform, platform.mPlatform);
                        }
                    }
                })
                .setNegativeButton(config.getCancelButtonText(), null)
                .show();
    }

    /**
     * 把链接交给平台的应用；没有安装时回调 onError
     */
    public void share() {
        String pkg = mPlatform.getPackageName();
        try {
            mActivity.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (mListener != null) {
                mListener.onError(mPlatform, new Throwable("没有安装" + mPlatform.getShowWord() + "客户端"));
            }
            return;
        }
        if (mListener != null) {
            mListener.onStart(mPlatform);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(pkg);
        intent.putExtra(Intent.EXTRA_SUBJECT, mWeb.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, mWeb.getTitle() + "\n" + mWeb.getDescription() + "\n" + mWeb.toUrl());
        mActivity.startActivity(intent);
        // onResult follows startActivity at once, whereas Umeng reports the result only after the
        // platform's app answers.
        if (mListener != null) {
            mListener.onResult(mPlatform);
        }
    }
}
