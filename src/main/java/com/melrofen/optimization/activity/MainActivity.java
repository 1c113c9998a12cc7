/*
 * Hosts a shop web page in a Tencent X5 WebView and bridges it to native share, scan, image-upload
 * and app-update features. Page scripts call the object registered as "AndroidWeb", which fills
 * shared fields (mList for a share payload; mTitleurl, mName, mScan and mWeburlRegist for a
 * registration link) and then posts UI work to the main thread, where shareinit, setDialogMyShow
 * and shareMy read those fields. Picked images go from onActivityResult to commitFile on a worker
 * thread, are uploaded with OkGo, and the returned path is pushed back into the page through
 * pushImg. Updates run in a fixed order: UpdateApp decides whether to prompt, showNoticeDialog
 * asks, showDownloadDialog builds the progress views, and downloadApk fetches and launches the
 * installer.
 */
package com.melrofen.optimization.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.melrofen.optimization.R;
import com.melrofen.optimization.baes.BaseActivity;
import com.melrofen.optimization.baes.HYSZApplication;
import com.melrofen.optimization.bean.ImageBean;
import com.melrofen.optimization.bean.ShareBean;
import com.melrofen.optimization.common.URLConfig;
import com.melrofen.optimization.utiles.AppManager;
import com.melrofen.optimization.utiles.DensityUtil;
import com.melrofen.optimization.utiles.EncodeImgZingLogo;
import com.melrofen.optimization.utiles.GsonUtil;
import com.melrofen.optimization.utiles.ImageSelectUtils;
import com.melrofen.optimization.utiles.SPUtil;
import com.melrofen.optimization.utiles.SavePhotoUtils;
import com.melrofen.optimization.utiles.ToastUtil;
import com.melrofen.optimization.utiles.UiUtil;
import com.melrofen.optimization.utiles.ViewUtils;
import com.melrofen.optimization.view.CustomAlertDialog;
import com.melrofen.optimization.zxinglibrary.android.CaptureActivity;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    /**
     * The first page loaded, and also the URL whose cookies syncCookie clears and rewrites before
     * that load.
     */
    private String mWeburl = "https://shop.example";
    @BindView(R.id.wb_view)
    WebView mWbShoping;
    @BindView(R.id.tv_image)
    TextView mTvImage;
    @BindView(R.id.tv_sys)
    TextView mTvSys;
    @BindView(R.id.tv_sys_too)
    TextView mTvSysToo;
    /**
     * Request code passed to ImageSelectUtils by both the page's selectImga call and the image
     * button; onActivityResult matches it to start the upload.
     */
    private static final int REQUEST_PHOTO = 0x740;
    /**
     * Holds at most one ShareBean, because sharePost clears the list before adding; shareinit and
     * the copy-link board button read index 0.
     */
    private List<ShareBean> mList = new ArrayList<>();
    private UMShareListener umShareListener;
    private ShareBoardlistener mShareBoardlistener;
    /**
     * These four are written by registScan on the bridge thread before it posts setDialogMyShow,
     * so the dialog and shareMy see the values from the latest call.
     */
    private String mTitleurl;
    private String mName;
    private String mScan;
    private String mWeburlRegist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // A null extension means the X5 core is not active, so MainTooActivity is opened on top;
        // setup below still runs for this activity.
        if (mWbShoping.getX5WebViewExtension() == null) {
            startActivity(new Intent(mActivity, MainTooActivity.class));
        }
        // The listeners must exist before initView loads the page, because sharePost hands them to
        // ShareAction.
        initShare();
        initView();

    }

    /**
     * Builds the two share callbacks once: umShareListener reports the result by toast, and
     * mShareBoardlistener routes board taps.
     */
    private void initShare() {
        umShareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                ToastUtil.showToast("分享成功啦!");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                ToastUtil.showToast(t.getMessage());

            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }

            @Override
            public void onStart(SHARE_MEDIA platform) {
            }
        };

        /**
         * 分享点击跳转事件
         */
        mShareBoardlistener = new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform platform, SHARE_MEDIA share_media) {
                // The custom copy-link button added in sharePost has no SHARE_MEDIA, so it arrives
                // here as null and is told apart by its keyword.
                if (share_media == null) {
                    // 根据keyword进行判断用户所自定义分享的内容
                    if (platform.mKeyword.equals("yuanshen_socialize_sharetolinkin")) {
                        try {
                            ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            // If mList is empty, get(0) throws and the catch turns that into the
                            // copy-error toast.
                            manager.setPrimaryClip(ClipData.newPlainText("Label", mList.get(0).getWeburl()));
                            ToastUtil.showToast("复制链接已到剪贴板");
                        } catch (Exception e) {
                            ToastUtil.showToast("复制链接出错");
                        }
                    }
                } else {

                    // The five platforms shown on the board all go through shareinit; any other
                    // value falls through and does nothing.
                    switch (share_media) {
                        case QQ:
                            shareinit(share_media);
                            break;
                        case SINA:
                            shareinit(share_media);
                            break;
                        case WEIXIN_CIRCLE:
                            shareinit(share_media);
                            break;
                        case WEIXIN:
                            shareinit(share_media);
                            break;
                        case QZONE:
                            shareinit(share_media);
                            break;
                    }
                }
            }
        };
    }

    /**
     * Shares the payload from the most recent sharePost call to one platform; with nothing stored
     * it returns without any message.
     */
    private void shareinit(SHARE_MEDIA share_media) {
        if (mList.size() <= 0) {
            return;
        }
        try {
            ShareBean shareBean = mList.get(0);
            String weburl = shareBean.getWeburl();
            String imegurl = shareBean.getImegurl();
            UMImage umImage;
            // With no image URL from the page, the launcher icon becomes the thumbnail.
            if (imegurl == null || TextUtils.isEmpty(imegurl)) {
                umImage = new UMImage(mActivity,
                        R.mipmap.ic_launcher);//资源文件
            } else {
                umImage = new UMImage(mActivity, imegurl);
                if (umImage.toString() == null) {
                    umImage = new UMImage(mActivity,
                            R.mipmap.ic_launcher);//资源文件
                }
            }

            // Null fields get fallbacks: an empty link, and a fixed title and description.
            UMWeb web = new UMWeb(weburl == null ? "" : weburl

            );
            web.setTitle(shareBean.getTitle() == null ? "示例商城" : shareBean.getTitle());//标题
            web.setThumb(umImage);  //缩略图
            web.setDescription(shareBean.getContent() == null ? "示例商城!" : shareBean.getContent());//描述
            new ShareAction(mActivity).setPlatform(share_media)
                    .setCallback(umShareListener)
                    .withMedia(web)
                    .share();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("JavascriptInterface")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Umeng is given every result first so its platform login and share callbacks can
        // complete, whatever the request code is.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK) {
            // The selector returns paths under "outputList"; only the first one is used, matching
            // the single image requested.
            ArrayList<String> files = (ArrayList<String>)
                    data.getSerializableExtra("outputList");
            if (files.size() <= 0) {
                return;
            }
            final String imagePath = files.get(0);
            if (TextUtils.isEmpty(imagePath)) return;
            // The upload starts on a new thread; its success callback goes back to the main thread
            // through UiUtil before it touches the WebView.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    commitFile(imagePath);
                }
            }).start();


        }
    }

    @JavascriptInterface
    private void commitFile(String imagePath) {
        File file = new File(imagePath);

        List<File> files = new ArrayList<>();
        files.add(file);
        OkGo.<String>post(URLConfig.HYSZph.FILE_UPLOAD_URL)
                .tag(this)
                .params("fileType", 3)
                .addFileParams("file", files)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Only a successful response whose parsed code is 200 and whose data list
                        // has exactly one entry reaches pushImg; any other shape is dropped
                        // without a message.
                        if (response.isSuccessful()) {
                            ImageBean imageBean = GsonUtil.parseJsonToBean(response.body(), ImageBean.class);
                            if (imageBean != null && imageBean.getCode() == 200) {
                                List<ImageBean.DataBean> data = imageBean.getData();
                                if (data != null && data.size() == 1) {
                                    final String uploadFilePath = data.get(0).getUploadFilePath();
                                    if (TextUtils.isEmpty(uploadFilePath)) {
                                        ToastUtil.showToast("图片不能为空");
                                        return;
                                    }
                                    final String replace = toJsStringContent(uploadFilePath.replaceAll("\\\\", "\\/"));
                                    UiUtil.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The javascript: URL runs pushImg in the current page
                                            // and passes it the uploaded path.
                                            mWbShoping.loadUrl("javascript:pushImg('" + replace + "')");
                                        }
                                    });

                                }

                            }

                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtil.showToast("图片上传失败，请重试！");
                    }

                });
    }

    private static String toJsStringContent(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '/' || c == '.' || c == '_' || c == '-' || c == ':') {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u").append("0000".substring(hex.length())).append(hex);
            }
        }
        return sb.toString();
    }

    /**
     * Configures the WebView, registers the script bridge, resets cookies, loads the page, then
     * installs the WebViewClient and the native button handlers.
     */
    private void initView() {
        WebSettings webSetting = mWbShoping.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setSaveFormData(true); // 保存表单数据
        webSetting.setAppCacheEnabled(true); // 启用缓存
        webSetting.setBlockNetworkImage(false); // 是否显示网络图像
        // Mixed-content mode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 设置缓存模式
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);

        mWbShoping.setHorizontalScrollbarOverlay(true); // 滚动条水平
        mWbShoping.setHorizontalScrollBarEnabled(false); // 水平滚动条取消
        mWbShoping.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWbShoping.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWbShoping.requestFocus();//请求焦点，特别是用于输入
        // 隐藏页面中出现的“QQ浏览器”文字视图
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ArrayList<View> outView = new ArrayList<>();
                getWindow().getDecorView().findViewsWithText(outView, "QQ浏览器", View.FIND_VIEWS_WITH_TEXT);
                if (outView.size() > 0) {
                    outView.get(0).setVisibility(View.GONE);
                }
            }
        });
        // Methods of this object are callable from page scripts as AndroidWeb.name; on API 17 and
        // above only the @JavascriptInterface ones are exposed.
        mWbShoping.addJavascriptInterface(new Object() {
            @JavascriptInterface
            //方法名和参数个数要和js里面的相同
            public void sharePost(String url, String imegUrl, String title, String content) {
                // Clearing first keeps exactly one entry, so index 0 is the latest payload.
                mList.clear();
                mList.add(new ShareBean(url, title, content, imegUrl));
                ShareBoardConfig config = new ShareBoardConfig();
                config.setCancelButtonText("取消");
                config.setCancelButtonTextColor(Color.parseColor("#999999"));
                config.setMenuItemBackgroundShape(R.drawable.share_imga_shap);
                config.setShareboardBackgroundColor(Color.WHITE);
                config.setTitleText("分享到");
                config.setTitleTextColor(Color.parseColor("#333333"));
                config.setMenuItemTextColor(Color.parseColor("#666666"));
                config.setMenuItemBackgroundColor(Color.WHITE);
                config.setIndicatorVisibility(false);
                //JS接口在JavaBridge线程调用，分享面板须在主线程打开
                UiUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        new ShareAction(MainActivity.this)
                                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                                .addButton("复制链接", "yuanshen_socialize_sharetolinkin", "umeng_socialize_copyurl", "umeng_socialize_copyurl")
                                .setCallback(umShareListener)
                                .setShareboardclickCallback(mShareBoardlistener)
                                .open(config);
                    }
                });
            }

            @JavascriptInterface
            //方法名和参数个数要和js里面的相同
            public void webScan() {
                // Opens the QR scanner, the same screen the mTvSysToo button opens.
                startActivity(new Intent(mActivity, CaptureActivity.class));
            }

            @JavascriptInterface
            //方法名和参数个数要和js里面的相同
            public void selectImga() {
                // Same call as the image button, so the result comes back through onActivityResult
                // with REQUEST_PHOTO.
                ImageSelectUtils.ImageSelect(mActivity, 1, true, true, false, false, null, REQUEST_PHOTO);
            }

            @JavascriptInterface
            //方法名和参数个数要和js里面的相同
            public void registScan(String titleurl, String name, String scan, String weburlRegist) {
                //把js传过来的数据进行处理
                mTitleurl = titleurl;
                mName = name;
                mScan = scan;
                mWeburlRegist = weburlRegist;
                UiUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        setDialogMyShow();
                    }
                });
            }
        }, "AndroidWeb");
        // Cookies are reset before loadUrl so the first request already carries the new cookie.
        syncCookie(mWeburl);
        // 加载页面
        mWbShoping.loadUrl(mWeburl);
        // Returning false lets the WebView load http and https links itself. Any other scheme is
        // handed to an ACTION_VIEW intent, and true stops the WebView from loading it. If no app
        // can handle the scheme, startActivity throws and the error is only printed.
        mWbShoping.setWebViewClient(new WebViewClient() {
            //http(s)链接在当前webview中打开，其他链接调用系统的方式打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                //调用系统自带的方式打开
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, final SslErrorHandler sslErrorHandler, final SslError sslError) {
                // Any certificate error aborts that load; the user is never asked whether to
                // continue.
                sslErrorHandler.cancel(); //证书错误时不加载页面内容
            }
        });

        // Same selector call as the page's selectImga, so both feed the same upload path.
        mTvImage.setOnClickListener(new ViewUtils.OnControlClickListener() {
            @Override
            public void onControlClick(View view) {
                ImageSelectUtils.ImageSelect(mActivity, 1, true, true, false, false, null, REQUEST_PHOTO);
            }
        });
        mTvSys.setOnClickListener(new ViewUtils.OnControlClickListener() {
            @Override
            public void onControlClick(View view) {
            }
        });
        mTvSysToo.setOnClickListener(new ViewUtils.OnControlClickListener() {
            @Override
            public void onControlClick(View view) {
                startActivity(new Intent(mActivity, CaptureActivity.class));
            }
        });
    }

    /**
     * Builds the promotion dialog. The image comes from mTitleurl, mName and mScan, and its
     * buttons share or copy mWeburlRegist or save the image. Each button dismisses the dialog, and
     * tapping outside does not.
     */
    private void setDialogMyShow() {
        final Dialog dialog = new Dialog(mActivity, R.style.customdialog);
        View view = View.inflate(mActivity, R.layout.dialog_home_myshare, null);
        ImageView ivMarketing = view.findViewById(R.id.iv_markting);
        TextView tvCancelBtn = view.findViewById(R.id.tv_cancel_btn);
        LinearLayout llWechatBtn = view.findViewById(R.id.ll_wechat_btn);
        LinearLayout llWxcircleBtn = view.findViewById(R.id.ll_wxcircle_btn);
        LinearLayout llQqBtn = view.findViewById(R.id.ll_qq_btn);
        LinearLayout llQzoneBtn = view.findViewById(R.id.ll_qzone_btn);
        LinearLayout llSinaBtn = view.findViewById(R.id.ll_sina_btn);
        LinearLayout llCopyurlBtn = view.findViewById(R.id.ll_copyurl_btn);
        LinearLayout llBcimageBtn = view.findViewById(R.id.ll_bcimage_btn);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);//点击外部不取消
        // The image is sized to 160 by 284 dp, converted to pixels for the current screen density.
        ivMarketing.getLayoutParams().width = DensityUtil.dip2px(mActivity, 160);
        ivMarketing.getLayoutParams().height = DensityUtil.dip2px(mActivity, 284);
        // Declared final so the save button's listener can capture it; it may be null, and that
        // listener checks for null.
        final Bitmap bitmap = new EncodeImgZingLogo().EncodeImgZingLogo(mActivity, mTitleurl, mName, mScan);
        ivMarketing.setImageBitmap(bitmap);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Stretches the dialog window to full width with content height, centered on screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        tvCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        llWechatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareMy(SHARE_MEDIA.WEIXIN);
                dialog.dismiss();
            }
        });
        llWxcircleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareMy(SHARE_MEDIA.WEIXIN_CIRCLE);
                dialog.dismiss();
            }
        });
        llQqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareMy(SHARE_MEDIA.QQ);
                dialog.dismiss();
            }
        });
        llQzoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareMy(SHARE_MEDIA.QZONE);
                dialog.dismiss();
            }
        });
        llSinaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareMy(SHARE_MEDIA.SINA);
                dialog.dismiss();
            }
        });
        llCopyurlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty registration link shows a toast and closes the dialog without touching
                // the clipboard.
                if (TextUtils.isEmpty(mWeburlRegist)) {
                    ToastUtil.showToast("链接不能为空");
                    dialog.dismiss();
                } else {
                    try {
                        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        manager.setPrimaryClip(ClipData.newPlainText("Label", mWeburlRegist));
                        ToastUtil.showToast("复制链接已到剪贴板");
                    } catch (Exception e) {
                        ToastUtil.showToast("复制链接出错");
                    }
                    dialog.dismiss();
                }
            }
        });
        llBcimageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The catch handles ParseException, a checked exception; in that case no toast
                // appears but the dialog still closes.
                try {
                    if (bitmap != null) {
                        new SavePhotoUtils(mActivity).saveBitmap(bitmap);
                        ToastUtil.showToast("保存到相册成功!");
                    } else {
                        ToastUtil.showToast("保存图片失败!");
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 分享注册链接
     *
     * @param share_media 分享平台
     */
    private void shareMy(SHARE_MEDIA share_media) {
        // The shared link is the registration URL from registScan; if it is empty, a toast is
        // shown and nothing is shared.
        String weburl = mWeburlRegist;
        if (TextUtils.isEmpty(weburl)) {
            ToastUtil.showToast("没有要分享的内容");
            return;
        }
        try {
            UMImage umImage;
            if (weburl == null || TextUtils.isEmpty(weburl)) {
                umImage = new UMImage(mActivity,
                        R.mipmap.app_logo);//资源文件
            } else {
                // Both branches set the bundled app_logo as the thumbnail, so no image is fetched
                // from the network here.
                umImage = new UMImage(mActivity, R.mipmap.app_logo);
                if (umImage.toString() == null) {
                    umImage = new UMImage(mActivity,
                            R.mipmap.app_logo);//资源文件
                }
            }
            UMWeb web = new UMWeb(weburl == null ? "" : weburl
            );
            // The title starts with the name passed by registScan.
            web.setTitle(mName + "送您10元无门槛优惠券，加入示例商城开启您的省钱赚钱新旅程。");//标题
            web.setThumb(umImage);  //缩略图
                web.setDescription("全国原产地好货直供！五常大米、武夷岩茶、政和白茶、璞溪蜜柚、建瓯笋竹....超多好物等您来，自用高品质，送礼有面子，还能赚钱哟！");//描述
            new ShareAction(mActivity).setPlatform(share_media)
                    .setCallback(umShareListener)
                    .withMedia(web)
                    .share();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 把当前已有的Cookie清空，重新同步新获取的Cookie值
     *
     * @param url 访问的Url
     */
    @SuppressLint("NewApi")
    private void syncCookie(String url) {
        // Clears all session and stored cookies, then sets one cookie for the url with empty
        // domain and path attributes. CookieSyncManager.createInstance has to run before its
        // getInstance calls below.
        try {
            CookieSyncManager.createInstance(mWbShoping.getContext());
            CookieManager sCookieManager = CookieManager.getInstance();
            sCookieManager.setAcceptCookie(true);
            sCookieManager.removeSessionCookie();
            sCookieManager.removeAllCookie();
            //cookie的键值对，可以多添加几个，服务器只负责取自己需要的。
            sCookieManager.setCookie(url, "HYSZWebTrue=119120110" + String.format(";domain=%s", "")
                    + String.format(";path=%s", ""));
            CookieSyncManager.getInstance().sync();//开始同步cookie
            sCookieManager.getCookie(url);//获取cookie内容
        } catch (Exception e) {
            e.printStackTrace();
        }
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 后退网页
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only when there is nothing left does the default
        // handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWbShoping.canGoBack()) {
            mWbShoping.goBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 更新下载
     */
    private CustomAlertDialog mDownDialog;
    private File mDownFile;
    private ProgressBar mProgress;
    private TextView mProgressText;

    /**
     * When HYSZApplication.isAdvise is false, the notice is shown on every call. Otherwise the
     * stored "updateLastTime" is compared with today's "yyyy-MM-dd" string, and the notice is
     * shown only when they differ. Choosing "later" stores today's string, so the next prompt
     * comes after the date changes.
     */
    public void UpdateApp() {

        if (!HYSZApplication.isAdvise) {
            showNoticeDialog(this);
        } else {
            //否则每天一提示
            //获取当天日期,"yyyy-MM-dd"
            long temp = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String today = sdf.format(temp);
            String tempLast = (String) SPUtil.get(mActivity, "hyszybb_login_info", "updateLastTime", "");
            if (!tempLast.equals(today)) {
                showNoticeDialog(this);
            }

        }
    }

    private void showNoticeDialog(final MainActivity context) {
        if (context == null) {
            return;
        }

        final CustomAlertDialog dialog = new CustomAlertDialog(context);
        // Reads HYSZApplication.update, which has to be filled in before this runs; its force flag
        // sets the left button's text and action.
        String log = HYSZApplication.update.getData().getUpdateLog();
        final boolean isforce = HYSZApplication.update.getData().isForceUpdate();
        dialog.reset()
                .setTitle("软件版本更新")
                .setMessage(log)
                .setRightButton("立即更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        showDownloadDialog(context);
                    }
                }).setLeftButton(isforce ? "退出应用" : "稍后再说", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // A forced update exits the whole app; otherwise today's date is saved so
                // UpdateApp stays quiet for the rest of the day.
                if (isforce) {
                    //强制升级页面退出应用
                    AppManager.getAppManager().AppExit(mActivity);
                } else {
                    long temp = System.currentTimeMillis();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String today = sdf.format(temp);
                    SPUtil.put(MainActivity.this, "hyszybb_login_info", "updateLastTime", today);
                }
            }
        })
                .setIsCancel(false)
                .show();
    }

    /**
     * The progress views are created and stored in fields before downloadApk starts, because its
     * progress callback writes to them.
     */
    private void showDownloadDialog(MainActivity context) {
        mDownDialog = new CustomAlertDialog(context);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.update_progress, null);
        mProgress = view.findViewById(R.id.update_progress);
        mProgressText = view.findViewById(R.id.update_progress_text);
        mDownDialog.reset()
                .setTitle("正在下载新版本")
                .setView(view, false)
                .setIsCancel(false)
                .show();
        downloadApk();
    }

    private void downloadApk() {
        String state = Environment.getExternalStorageState();
        // Stops when external storage is not mounted, even though the file is saved to the app's
        // cache directory.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showToast("无法下载安装文件，请检查SD卡是否挂载");
            mDownDialog.dismiss();
            return;
        }
        //安装包存在应用私有的缓存目录，其它应用无法替换
        String apkFileDir = getCacheDir().getAbsolutePath() + "/";

        OkGo.<File>get(HYSZApplication.update.getData().getUrl())
                .tag(this)
                .execute(new FileCallback(apkFileDir, "exampleshop" + HYSZApplication.update.getData().getCreateTime() + ".apk") {
                    @Override
                    public void onSuccess(Response<File> response) {
                        try {
                            if (response.isSuccessful()) {
                                mDownFile = response.body();
                                // From API 24 an installer must get a content URI from
                                // FileProvider along with a read grant; the authority is the
                                // package name plus ".FileProvider". Below API 24 the file is made
                                // world-readable and passed as a file URI.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    Uri apkUri = FileProvider.getUriForFile(getApplication(), getApplication().getPackageName() + ".FileProvider", mDownFile);
                                    Intent install = new Intent(Intent.ACTION_VIEW);
                                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                                    install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                                    startActivity(install);
                                } else {
                                    //7.0以下安装程序直接读取该文件
                                    mDownFile.setReadable(true, false);
                                    Uri uri = Uri.fromFile(mDownFile);
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The progress dialog closes whether or not the installer was started.
                        mDownDialog.dismiss();
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        float fraction = progress.fraction;

                        // Shows two decimals: a fraction of 0.12345 gives round(1234.5) = 1235,
                        // and 1235 / 100 = 12.35, so the text is "12.35%", while the bar is set to
                        // (int) 12.345 = 12.
                        mProgressText.setText(Math.round(fraction * 10000) * 1.0f / 100 + "%");
                        mProgress.setMax(100);
                        mProgress.setProgress((int) (fraction * 100));
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        // On error the user is only told to retry; the dialog closes and nothing
                        // starts the download again.
                        ToastUtil.showToast("下载出错，请重试！");
                        mDownDialog.dismiss();
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        mWbShoping.onResume();
        // JavaScript is enabled again each time the activity resumes.
        mWbShoping.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWbShoping.onPause();
        mWbShoping.getSettings().setLightTouchEnabled(false);
    }

    /**
     * 释放所有资源 Activity 生命周期destroy()
     */
    @Override
    public void onDestroy() {
        // The WebView's cache is cleared and the WebView destroyed before super.onDestroy, and the
        // Umeng share state is released afterwards.
        if (mWbShoping != null) {
            mWbShoping.clearCache(true);
            mWbShoping.destroy();
        }
        super.onDestroy();
        UMShareAPI.get(this).release();
    }
}
