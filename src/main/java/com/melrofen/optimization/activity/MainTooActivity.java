/*
 * Hosts the mall web app in a WebView and bridges it to native features. The page calls methods on
 * the object registered as AndroidWeb to share, scan, pick or shoot photos, build a poster, open
 * other apps or ask for location. The activity answers by running page functions such as pushImg
 * and getLocation through javascript: URLs. Camera, gallery and scanner results come back through
 * onActivityResult, which uploads images with OkGo or reloads the WebView. Fields carry state
 * between steps: share data set by one page call and read by a later dialog, and the token read
 * from localStorage after each page load. Startup also shows a one-time agreement overlay and runs
 * an update check that can download and open an installer.
 */
package com.melrofen.optimization.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.melrofen.optimization.R;
import com.melrofen.optimization.baes.BaseActivity;
import com.melrofen.optimization.baes.HYSZApplication;
import com.melrofen.optimization.bean.ImageBean;
import com.melrofen.optimization.bean.ShareBean;
import com.melrofen.optimization.common.Conf;
import com.melrofen.optimization.common.URLConfig;
import com.melrofen.optimization.service.GaodeLocationService;
import com.melrofen.optimization.service.LocationListener;
import com.melrofen.optimization.service.LocationService;
import com.melrofen.optimization.utiles.AndroidBug5497Workaround;
import com.melrofen.optimization.utiles.AppManager;
import com.melrofen.optimization.utiles.DensityUtil;
import com.melrofen.optimization.utiles.EncodeImgZingLogo;
import com.melrofen.optimization.utiles.GsonUtil;
import com.melrofen.optimization.utiles.ImageLoadUtils;
import com.melrofen.optimization.utiles.ImageSelectUtils;
import com.melrofen.optimization.utiles.SPUtil;
import com.melrofen.optimization.utiles.SavePhotoUtils;
import com.melrofen.optimization.utiles.StatusBarUtil;
import com.melrofen.optimization.utiles.StringUtils;
import com.melrofen.optimization.utiles.ToastUtil;
import com.melrofen.optimization.utiles.UiUtil;
import com.melrofen.optimization.utiles.UpdateManager;
import com.melrofen.optimization.utiles.ViewUtils;
import com.melrofen.optimization.view.CustomAlertDialog;
import com.melrofen.optimization.view.HiPermission.HiPermission;
import com.melrofen.optimization.view.HiPermission.PermissionCallback;
import com.melrofen.optimization.view.HiPermission.PermissionItem;
import com.melrofen.optimization.wxapi.WXManger;
import com.melrofen.optimization.zxinglibrary.android.CaptureActivity;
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
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

/**
 * mActivity, used throughout as the Context for dialogs, toasts and intents, is inherited from
 * BaseActivity.
 */
public class MainTooActivity extends BaseActivity {

    /**
     * The views below are injected by ButterKnife.bind in onCreate, so they are null until that
     * call, and every init method that touches them must run after it.
     */
    @BindView(R.id.wb_view)
    WebView mWbShoping;
    @BindView(R.id.ll_root)
    LinearLayout mLlRoot;
    @BindView(R.id.tv_image)
    TextView mTvImage;
    @BindView(R.id.tv_sys)
    TextView mTvSys;
    @BindView(R.id.tv_sys_too)
    TextView mTvSysToo;
    @BindView(R.id.tv_zhifu)
    TextView mTvZhifu;
    @BindView(R.id.iv_prestrain)
    ImageView mIvPrestrain;
    @BindView(R.id.iv_select_btn)
    ImageView mIvSelectBtn;
    @BindView(R.id.tv_xy)
    TextView mTvXy;
    @BindView(R.id.tv_ty_btn)
    TextView mTvTyBtn;
    @BindView(R.id.rl_wecmoe_root)
    RelativeLayout mRlWecmoeRoot;
    @BindView(R.id.v_title)
    View mVTitle;
    /**
     * Address that initView loads. It starts at the production base URL and is replaced by a
     * scanned address on the mall's own host, or by HYSZApplication.intentUrl in onResume; after
     * either change initView reloads it.
     */
    private String mWeburl = URLConfig.PRODUCTION_WEBURL;
    /**
     * Request code for the scanner started from webScan; its result carries the scanned text in
     * the data extra.
     */
    private static final int REQUEST_CODE = 1108;
    /**
     * Request code for the image picker; onActivityResult reads the chosen paths from the
     * outputList extra.
     */
    private static final int REQUEST_PHOTO = 1856;
    /**
     * Created in initShare and shared by every share path: the board opened from sharePost and the
     * direct ShareAction calls in shareinit, shareMyDownLoad and shareMy.
     */
    private UMShareListener umShareListener;
    /**
     * Handles taps on the share board opened by sharePost, so it depends on mList holding the
     * entry sharePost stored.
     */
    private ShareBoardlistener mShareBoardlistener;
    /**
     * Holds at most one ShareBean, because sharePost clears it before adding; shareinit and the
     * copy-link button both read index 0.
     */
    private List<ShareBean> mList = new ArrayList<>();
    /**
     * Set by the first back press in exit and cleared by a Handler 2000 ms later, so only a second
     * press inside that window quits.
     */
    private boolean isExit;
    /**
     * Request code for the camera intent launched from the photo button or from
     * CustomerSelectImage with numb 1.
     */
    public static final int REQUEST_CAMERA = 67;
    /**
     * Kept as the file: URI even on N and above, where the camera gets a FileProvider URI instead,
     * so onActivityResult can broadcast a media scan and call getPath for a real file path.
     */
    private Uri imageUri;// 调用拍照需要
    private String mFilePath;
    /**
     * Match-parent params reused twice: to place the fullscreen video view inside its holder, and
     * to place the holder inside the decor view.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Non-null only while a page video is fullscreen. Together with customView and
     * customViewCallback it is set in showCustomView and cleared in hideCustomView.
     */
    private FullscreenHolder fullscreenContainer;
    private View customView;
    /**
     * Progress dialog of the update download; created in showDownloadDialog and dismissed by the
     * download callbacks.
     */
    private CustomAlertDialog mDownDialog;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * The four mDownLoad values are stored by the page's downLoad call and read later by the
     * download share dialog and shareMyDownLoad.
     */
    private String mDownLoadUrl;
    private String mDownLoadShareLogoUrl;
    private String mDownLoadShareTitle;
    private String mDownLoadShareContent;
    /**
     * Six values stored by registScan before the poster dialog opens: the first three build the
     * poster bitmap, and the rest feed shareMy and the copy-link button.
     */
    private String mTitleurl;
    private String mName;
    private String mScan;
    private String mWeburlRegist;
    private String mRegistTitle;
    private String mRegistCont;
    /**
     * Poster view of the dialog most recently built by setDialogMyShow.
     */
    private ImageView mIvMarkting;
    /**
     * Regenerated each time setDialogMyShow runs; the save button writes this bitmap, so it always
     * refers to the latest poster.
     */
    private Bitmap mPosterBitmap;
    private long startTime = 0;
    /**
     * Progress bar and label inside the download dialog. They are assigned in showDownloadDialog
     * before downloadApk starts, so downloadProgress can update them.
     */
    private ProgressBar mProgress;
    private TextView mProgressText;
    /**
     * Whether the pending update is forced, read in showNoticeDialog; it switches the left button
     * between postponing for the day and quitting the app.
     */
    private boolean mUpgradeType;
    /**
     * Checkbox state of the agreement overlay; the accept button only proceeds while this is true.
     */
    private boolean isSelsectXy = false;
    /**
     * Member token copied from the page's localStorage in onPageFinished and sent as the
     * memberToken header on uploads. It stays null until a page finishes with a stored value.
     */
    private String token;

    /**
     * WebView 容器，用于容纳视频全屏时界面
     */
    static class FullscreenHolder extends FrameLayout {
        /**
         * Black background, so the area around a video that does not fill the screen stays dark.
         */
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Touches the video view does not handle stop here instead of reaching views beneath
            // the holder in the decor view.
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. Views must be bound before initText reads them. initShare must run
        // before initView, because the page's sharePost call hands initShare's listeners to the
        // share board.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintoo);
        // Must follow setContentView, since binding looks up the views in the layout just
        // inflated.
        ButterKnife.bind(this);
        AndroidBug5497Workaround.assistActivity(this);

        // The update check reports back through its listener, which may open the update dialog
        // later.
        isUpdateApp();

        initText();
        initShare();
        initView();
    }

    /**
     * Asks UpdateManager for a newer version and records the outcome in HYSZApplication flags.
     * hasUpdate stores whether the update is only advised and opens the dialog while isFrist is
     * set, clearing isFrist first so later checks in the same process do not prompt again.
     */
    private void isUpdateApp() {
        UpdateManager.getUpdateManager().checkAppUpdate(this, false, false, new UpdateManager.OnUpdateAppListenner() {
            @Override
            public void noUpdate() {
            }

            @Override
            public void hasUpdate(boolean isAdvise) {
                HYSZApplication.isUpdate = true;
                HYSZApplication.isAdvise = isAdvise;
                // isUpdate was set to true on the line above, so in practice only isFrist decides
                // here.
                if (HYSZApplication.isUpdate && HYSZApplication.isFrist) {
                    HYSZApplication.isFrist = false;
                    UpdateApp();
                }
            }

            @Override
            public void error() {
                // A failed check clears isUpdate, so no update is assumed.
                HYSZApplication.isUpdate = false;
            }
        });
    }

    /**
     * Wires the native buttons, chooses between the agreement overlay and the splash fade from the
     * stored flag, asks for location and storage permissions, and registers the listener that
     * forwards each location fix to the page.
     */
    private void initText() {

        // Photo button: creates a timestamped JPEG path in the public Pictures directory, hands
        // its URI to the camera, and waits for REQUEST_CAMERA in onActivityResult, which uploads
        // the file.
        mTvImage.setOnClickListener(new ViewUtils.OnControlClickListener() {
            @Override
            public void onControlClick(View v) {
                // 拍照

                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // resolveActivity returns null when no app handles image capture, which leads to
                // the toast in the else branch.
                if (openCameraIntent.resolveActivity(getPackageManager()) != null) {
                    File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    // If the directory is missing and cannot be created, the tap ends without any
                    // message.
                    if (!storageDir.exists()) {
                        if (!storageDir.mkdir()) {
                            return;
                        }
                    }
                    // 这个时间戳的生成影响到图片名称
                    String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.CHINA).format(new Date());
                    // The timestamp goes down to milliseconds, so two names collide only if two
                    // captures fall in the same millisecond.
                    File file = new File(storageDir.getAbsolutePath(), timeStamp + ".jpeg");
                    Uri imageUri = Uri.fromFile(file);
                    MainTooActivity.this.imageUri = imageUri;
                    // From N on, handing a file: URI to another app throws
                    // FileUriExposedException, so the camera gets a content URI from FileProvider
                    // under the package name plus .FileProvider, with read and write grants so it
                    // can write the photo.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        imageUri = FileProvider.getUriForFile(getApplication(), getApplication().getPackageName() + ".FileProvider", file);
                        openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        openCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    mFilePath = imageUri.getPath();
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(openCameraIntent, REQUEST_CAMERA);
                } else {
                    ToastUtil.showToast("没有检索到摄像头");
                }
            }
        });
        mTvSys.setOnClickListener(new ViewUtils.OnControlClickListener() {
            @Override
            public void onControlClick(View v) {

            }
        });

        // Opens the scanner without a request code, so its result never reaches onActivityResult;
        // only the webScan path has its result handled.
        mTvSysToo.setOnClickListener(new ViewUtils.OnControlClickListener() {
            @Override
            public void onControlClick(View v) {

                startActivity(new Intent(mActivity, CaptureActivity.class));
            }
        });

        // Shows a toast, then calls initPayZF on a new WXManger bound to this activity.
        mTvZhifu.setOnClickListener(new ViewUtils.OnControlClickListener() {
            @Override
            public void onControlClick(View v) {

                ToastUtil.showToast("支付");
                new WXManger(mActivity).initPayZF();

            }
        });


        // An empty value under fastnamekey in the fastname_ydy store means the agreement has not
        // been accepted. The accept button below writes 1 there, so the overlay appears only until
        // the first acceptance.
        String fastnamekey = (String) SPUtil.get(mActivity, "fastname_ydy", "fastnamekey", "");
        if (TextUtils.isEmpty(fastnamekey)) {

            mRlWecmoeRoot.setVisibility(View.VISIBLE);

            //是否选中协议按钮
            mIvSelectBtn.setOnClickListener(new ViewUtils.OnControlClickListener() {
                @Override
                public void onControlClick(View v) {
                    // Each tap flips the flag and swaps the checkbox image to match.
                    isSelsectXy = !isSelsectXy;
                    if (isSelsectXy) {
                        mIvSelectBtn.setImageResource(R.mipmap.wecom_selcet_yes);
                    } else {
                        mIvSelectBtn.setImageResource(R.mipmap.wecom_selcet_no);
                    }

                }
            });
            //隐私政策链接点击
            View.OnClickListener privacyListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, AgreementActicity.class);
                    intent.putExtra("TITLE", "青禾商城用户隐私政策");
                    startActivity(intent);
                }
            };
            //服务协议链接点击
            View.OnClickListener serviceListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent2 = new Intent(mActivity, AgreementActicity.class);
                    intent2.putExtra("TITLE", "青禾商城用户服务协议");
                    startActivity(intent2);
                }
            };
            // Offsets count each Chinese character as one. The first bracketed title, brackets
            // included, spans 3 to 14, so its exclusive end is 15. The second spans 16 to 27, end
            // 28. Changing the sentence means recounting all four numbers.
            SpannableString msp = new SpannableString("已同意《青禾商城用户隐私政策》和《青禾商城用户服务协议》");
            // 设置下划线文字
            msp.setSpan(new UnderlineSpan(), 3, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new UnderlineSpan(), 16, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置文字的单击事件
            msp.setSpan(new Clickable(privacyListener), 3, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new Clickable(serviceListener), 16, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // If the color XML cannot be parsed, csl stays null and the appearance spans set no
            // color, while Clickable still paints its own link color.
            ColorStateList csl = null;
            try {
                csl = ColorStateList.createFromXml(getResources(), getResources().getXml(R.color.linkcolor));
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 设置文字的颜色和字体monospace
            msp.setSpan(new TextAppearanceSpan("monospace", Typeface.NORMAL, 30, csl, csl), 3, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new TextAppearanceSpan("monospace", Typeface.NORMAL, 30, csl, csl), 16, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 单击响应
            mTvXy.setText(msp);
            // LinkMovementMethod is what delivers taps to ClickableSpans; without it the ranges
            // render but do nothing.
            mTvXy.setMovementMethod(LinkMovementMethod.getInstance());

            mTvTyBtn.setOnClickListener(new ViewUtils.OnControlClickListener() {
                @Override
                public void onControlClick(View v) {
                    // Accepting persists the flag, so the next launch takes the else branch and
                    // skips the overlay.
                    if (isSelsectXy) {
                        mRlWecmoeRoot.setVisibility(View.GONE);
                        SPUtil.put(mActivity, "fastname_ydy", "fastnamekey", "1");
                    } else {
                        ToastUtil.showToast("请同意隐私政策和服务协议");
                    }

                }
            });


        } else {
            mRlWecmoeRoot.setVisibility(View.GONE);
            // Fades the preload image from 0.2 to full opacity over 3000 ms. The listener hides
            // the main layout while the fade runs and swaps the two views back at the end.
            AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.2f, 1.0f);
            mAlphaAnimation.setDuration(3000);
            mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mLlRoot.setVisibility(View.INVISIBLE);
                    mIvPrestrain.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mLlRoot.setVisibility(View.VISIBLE);
                    mIvPrestrain.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The application flag is cleared before starting, so the fade plays at most once per
            // process even if this activity is created again.
            if (HYSZApplication.isPrestrain) {
                HYSZApplication.isPrestrain = false;
                mIvPrestrain.startAnimation(mAlphaAnimation);
            }
        }

        // The location service is started from onFinish, and its results reach the listener
        // registered just below.
        HiPermission.getInstance(this)
                .addPermission(new PermissionItem(Manifest.permission.ACCESS_COARSE_LOCATION, "定位权限"))
                .addPermission(new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "定位权限"))
                .addPermission(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写入sd卡"))
                .addPermission(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "读取sd卡"))
                .addPermissionCallback(new PermissionCallback() {
                    @Override
                    public void onFinish() {
                        //开启定位服务
                        GaodeLocationService.getsInstance().start();
                    }

                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onDeny(String permission, int position) {

                    }

                    @Override
                    public void onGuarantee(String permission, int position) {

                    }
                })
                .startApply();

        // Pushes each fix with status 0 to the page's getLocation function, using values read from
        // the Conf singleton rather than from the service object.
        GaodeLocationService.getsInstance().addListener(new LocationListener() {
            @Override
            public void onLocationChanged(LocationService service) {
                if (service.status() == 0) {
                    double latitude = Conf.getInstance().latitude;
                    double longtitude = Conf.getInstance().longtitude;
                    String areanub = Conf.getInstance().areanub;
                    String address = Conf.getInstance().address;
                    String provinces = Conf.getInstance().provinces;
                    String citys = Conf.getInstance().citys;
                    String districts = Conf.getInstance().districts;
                    String street = Conf.getInstance().street;
                    // Latitude and longitude are quoted like the text fields, so the page receives
                    // all seven arguments as strings, in the order latitude, longitude, province,
                    // city, area number, street, address.
                    mWbShoping.loadUrl("javascript:getLocation('" + latitude + "'," + "'" + longtitude + "'," + "'" + provinces + "'," + "'" + citys + "'," + "'" + areanub + "'," + "'" + street + "'," + "'" + address + "')");
                } else {

                    ToastUtil.showToast("定位失败!检查网络权限!");

                }
            }
        });

    }

    /**
     * ClickableSpan that forwards taps to a plain OnClickListener. The single onClick(View)
     * satisfies both ClickableSpan and View.OnClickListener, since their signatures match.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {

        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Replaces the default link drawing. getColor on the color state list resource yields
            // its default color, and the underline is always on.
            ds.setColor(getResources().getColor(R.color.linkcolor));
            ds.setUnderlineText(true);
        }
    }

    /**
     * Builds the two share callbacks. It runs again before initView whenever the page address
     * changes, which replaces both objects.
     */
    private void initShare() {
        //分享
        umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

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
        };
        mShareBoardlistener = new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

                // The share SDK reports a null platform for buttons added with addButton, so the
                // copy-link entry from sharePost is recognised by its keyword instead.
                if (share_media == null) {

                    if (snsPlatform.mKeyword.equals("yuanshen_socialize_sharetolinkin")) {
                        try {
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            // Copies the link of the single stored ShareBean; an empty list throws
                            // here and ends in the error toast.
                            cmb.setPrimaryClip(ClipData.newPlainText("Label", mList.get(0).getWeburl()));
                            ToastUtil.showToast("复制链接已到剪贴板");
                        } catch (Exception e) {
                            ToastUtil.showToast("复制链接出错");
                        }
                    }

                } else {
                    // WEIXIN, WEIXIN_CIRCLE and SINA share at once. QQ and QZONE first go through
                    // a storage permission request and share from its onFinish. Platforms not
                    // listed do nothing.
                    switch (share_media) {
                        case WEIXIN:

                            shareinit(share_media);
                            break;
                        case WEIXIN_CIRCLE:

                            shareinit(share_media);
                            break;
                        case QQ:

                            HiPermission.getInstance(MainTooActivity.this)
                                    .addPermission(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "读取sd卡"))
                                    .addPermission(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写入sd卡"))
                                    .addPermissionCallback(new PermissionCallback() {
                                        @Override
                                        public void onFinish() {
                                            shareinit(share_media);

                                        }

                                        @Override
                                        public void onClose() {

                                        }

                                        @Override
                                        public void onDeny(String permission, int position) {

                                        }

                                        @Override
                                        public void onGuarantee(String permission, int position) {

                                        }
                                    })
                                    .startApply();
                            break;
                        case QZONE:

                            HiPermission.getInstance(MainTooActivity.this)
                                    .addPermission(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "读取sd卡"))
                                    .addPermission(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写入sd卡"))
                                    .addPermissionCallback(new PermissionCallback() {
                                        @Override
                                        public void onFinish() {
                                            shareinit(share_media);

                                        }

                                        @Override
                                        public void onClose() {

                                        }

                                        @Override
                                        public void onDeny(String permission, int position) {

                                        }

                                        @Override
                                        public void onGuarantee(String permission, int position) {

                                        }
                                    })
                                    .startApply();
                            break;
                        case SINA:

                            shareinit(share_media);

                            break;

                    }

                }
            }
        };
    }

    /**
     * Shares the single stored ShareBean as a web link, filling gaps with defaults: no image URL
     * uses the launcher icon, a null link becomes an empty string, and a null title or content
     * gets fixed text. With an empty list it does nothing, and exceptions are only logged.
     */
    private void shareinit(SHARE_MEDIA share_media) {
        try {

            if (mList.size() > 0) {

                ShareBean shareBean = mList.get(0);

                String weburl = shareBean.getWeburl();
                String imegurl = shareBean.getImegurl();
                UMImage image;
                if (imegurl == null || TextUtils.isEmpty(imegurl)) {
                    image = new UMImage(mActivity, R.mipmap.ic_launcher);
                } else {
                    image = new UMImage(mActivity, imegurl);
                    if (image.toString() == null) {
                        image = new UMImage(mActivity, R.mipmap.ic_launcher);
                    }
                }

                UMWeb web = new UMWeb((weburl == null) ? "" : weburl);
                web.setTitle(shareBean.getTitle() == null ? "青禾商城" : shareBean.getTitle());//标题
                web.setThumb(image);  //缩略图
                web.setDescription(shareBean.getContent() == null ? "青禾商城!" : shareBean.getContent());//描述

                new ShareAction(mActivity).setPlatform(share_media)
                        .setCallback(umShareListener)
                        .withMedia(web)
                        .share();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every result is first passed to the share SDK, which needs it to complete share flows
     * started here. The three request codes below are then handled only when the result is
     * RESULT_OK.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        //选择图片
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK) {

            // Only the first picked path is used; an empty list or an empty path returns without a
            // message.
            ArrayList<String> photoPathlist = (ArrayList<String>) data.getSerializableExtra("outputList");
            if (photoPathlist.size() <= 0) {
                return;
            }
            String imagePath = photoPathlist.get(0);
            if (TextUtils.isEmpty(imagePath)) {
                return;
            }

            //总归得压缩吧

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // commitFile compresses the image before uploading, which is why it runs off
                    // the main thread.
                    commitFile(imagePath);
                }
            }).start();


        } else if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {

            String result = data.getStringExtra("data");
            //只有商城自己的页面在带AndroidWeb接口的网页中打开，其它扫码结果交给扫描详情页
            Uri shop = Uri.parse(URLConfig.PRODUCTION_WEBURL);
            Uri scanned = Uri.parse(result);
            // A scan with no scheme, such as plain text, has a null scheme that fails the equals
            // test and goes to the detail screen. A matching scheme and authority, port included,
            // means any path on the mall host loads in this WebView.
            if (!shop.getScheme().equals(scanned.getScheme()) || !shop.getAuthority().equals(scanned.getAuthority())) {
                startActivity(new Intent(mActivity, ZxingDetailActivity.class).putExtra("WEBURL", result));
                return;
            }
            // Reinitialising also resets cookies and clears the WebView cache before the new
            // address loads.
            mWeburl = result;
            initShare();
            initView();


        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA) {

            //告知系统图库更新
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
            // Reads the file: URI field, not the content URI given to the camera, so getPath
            // returns the file's absolute path.
            String paths = imageUri.getPath();

            if (TextUtils.isEmpty(paths)) {
                ToastUtil.showToast("获取图片路径失败!");
                return;
            }

            //总归得压缩吧

            new Thread(new Runnable() {
                @Override
                public void run() {
                    commitFile(paths);
                }
            }).start();

        }


    }

    /**
     * Compresses the image through ImageLoadUtils, uploads it as multipart form data with OkGo,
     * and on a good reply passes the server's stored path to the page's pushImg. It is called from
     * a worker thread, and the request is tagged with this activity.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    private void commitFile(String imagePath) {

        File smallBitmap = ImageLoadUtils.getSmallBitmap(imagePath);

        List<File> fileList = new ArrayList<>();
        fileList.add(smallBitmap);

        // Headers carry the token read from the page and a fixed mallType; fileType 3 is sent as a
        // form parameter.
        PostRequest<String> fileResultPostRequest = OkGo.<String>post(URLConfig.HYSZph.FILE_UPLOAD_URL)     // 请求方式和请求url
                .tag(this)                             // 请求的 tag, 主要用于取消对应的请求
                .headers("memberToken", token)                   // 上传header参数
                .headers("mallType", "1")                   // 上传header参数
                .params("fileType", 3)
                .addFileParams("file", fileList);

        fileResultPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                // Continues only on code 200 with exactly one data entry and a non-empty path.
                // Other replies end silently, except an empty path, which shows a toast.
                if (response.isSuccessful()) {

                    ImageBean imageBean = GsonUtil.parseJsonToBean(response.body(), ImageBean.class);

                    if (imageBean == null || imageBean.getCode() != 200) {
                        return;
                    }
                    List<ImageBean.DataBean> data = imageBean.getData();
                    if (data == null || data.size() != 1) {
                        return;
                    }
                    final ImageBean.DataBean dataBean = data.get(0);

                    String uploadFilePath = dataBean.getUploadFilePath();

                    if (TextUtils.isEmpty(uploadFilePath)) {
                        ToastUtil.showToast("图片不能为空");
                        return;
                    }
                    // The regex matches one backslash and the replacement writes one slash, so
                    // a\b\c.jpg becomes a/b/c.jpg.
                    final String replace = uploadFilePath.replaceAll("\\\\", "\\/");
                    // WebView calls belong on the UI thread, so the JavaScript call is posted
                    // there.
                    UiUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            //把上传后的图片地址交给网页
                            mWbShoping.loadUrl("javascript:pushImg('" + replace + "')");
                        }
                    });

                }

            }

            @Override
            public void onError(Response<String> response) {
                // Any network or HTTP failure lands here with a retry prompt.
                super.onError(response);
                ToastUtil.showToast("图片上传失败，请重试！");
            }
        });

    }

    /**
     * Configures the WebView, registers the AndroidWeb bridge, resets cookies, loads mWeburl, and
     * installs the page and chrome clients. It runs again on every address change and after
     * clearCache, each time clearing the HTTP cache first.
     */
    private void initView() {
        WebSettings settings = mWbShoping.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setSaveFormData(true);
        settings.setBlockNetworkImage(false);
        // Lets an HTTPS page load HTTP subresources; the setting exists from LOLLIPOP on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWbShoping.clearCache(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The app cache limit is 8 * 1024 * 1024 = 8388608 bytes, kept in the app's cache
        // directory.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        settings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        mWbShoping.setHorizontalScrollbarOverlay(true);
        mWbShoping.setHorizontalScrollBarEnabled(false);
        mWbShoping.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWbShoping.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWbShoping.requestFocus();
        mWbShoping.addJavascriptInterface(new Object() {//注册供JS 访问的 接口 类，参数1：实现接口的对象，参数2：接口名称
            @JavascriptInterface//让JS调用 加了这个标签的方法
            public void sharePost(String weburl, String title, String content, String imegurl) {

                // Clearing first keeps mList to the single entry that shareinit and the copy-link
                // button read.
                mList.clear();
                mList.add(new ShareBean(weburl, title, content, imegurl));
                //开始分享
                ShareBoardConfig config = new ShareBoardConfig();
                config.setCancelButtonText("取消");//自定义取消按钮的字样
                config.setCancelButtonTextColor(Color.parseColor("#999999"));//自定义取消按钮字体的颜色
                config.setMenuItemBackgroundShape(R.drawable.share_imga_shap);//自定义圆角形状
                config.setShareboardBackgroundColor(Color.WHITE);//分享面板的背景颜色
                config.setTitleText("分享到");//分享面板上的文字
                config.setTitleTextColor(Color.parseColor("#333333"));//分享面板上文字的颜色
                config.setMenuItemTextColor(Color.parseColor("#666666"));
                config.setMenuItemBackgroundColor(Color.WHITE);//分享平台图标后面背景的颜色
                config.setIndicatorVisibility(false);//是否显示分享指示条

                //JS接口在JavaBridge线程调用，分享面板须在主线程打开
                UiUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The custom copy-link button's keyword must equal the string checked in
                        // mShareBoardlistener, since that button is reported with a null platform.
                        new ShareAction(MainTooActivity.this).setDisplayList(
                                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                                .addButton("复制链接",
                                        "yuanshen_socialize_sharetolinkin",
                                        "umeng_socialize_copyurl",
                                        "umeng_socialize_copyurl")
                                .setCallback(umShareListener)
                                .setShareboardclickCallback(mShareBoardlistener)
                                .open(config);
                    }
                });

            }

            // After camera permission, opens the scanner with REQUEST_CODE, so onActivityResult
            // receives the scanned text.
            @JavascriptInterface
            public void webScan() {

                HiPermission.getInstance(MainTooActivity.this)
                        .addPermission(new PermissionItem(Manifest.permission.CAMERA, "获取手机摄像头"))
                        .addPermissionCallback(new PermissionCallback() {
                            @Override
                            public void onFinish() {

                                startActivityForResult(new Intent(mActivity, CaptureActivity.class), REQUEST_CODE);

                            }

                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onDeny(String permission, int position) {

                            }

                            @Override
                            public void onGuarantee(String permission, int position) {

                            }
                        })
                        .startApply();

            }

            // Requests camera and storage, then opens the picker for one image with REQUEST_PHOTO;
            // the picked file is uploaded like a photo.
            @JavascriptInterface
            public void selectImage() {

                HiPermission.getInstance(MainTooActivity.this)
                        .addPermission(new PermissionItem(Manifest.permission.CAMERA, "获取手机摄像头"))
                        .addPermission(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写入sd卡"))
                        .addPermission(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "读取sd卡"))
                        .addPermissionCallback(new PermissionCallback() {
                            @Override
                            public void onFinish() {

                                ImageSelectUtils.ImageSelect(mActivity, 1, true, true, false, false,
                                        null, REQUEST_PHOTO);

                            }

                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onDeny(String permission, int position) {
                            }

                            @Override
                            public void onGuarantee(String permission, int position) {

                            }
                        })
                        .startApply();

            }

            // Same as selectImage, except that the fifth flag passed to
            // ImageSelectUtils.ImageSelect is true.
            @JavascriptInterface
            public void selectTitleImage() {

                HiPermission.getInstance(MainTooActivity.this)
                        .addPermission(new PermissionItem(Manifest.permission.CAMERA, "获取手机摄像头"))
                        .addPermission(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写入sd卡"))
                        .addPermission(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "读取sd卡"))
                        .addPermissionCallback(new PermissionCallback() {
                            @Override
                            public void onFinish() {

                                ImageSelectUtils.ImageSelect(mActivity, 1, true, true, false, true,
                                        null, REQUEST_PHOTO);

                            }

                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onDeny(String permission, int position) {
                            }

                            @Override
                            public void onGuarantee(String permission, int position) {

                            }
                        })
                        .startApply();

            }

            // numb 1 opens the camera like the photo button, and numb 2 opens the single-image
            // picker; any other value does nothing once the permission flow finishes.
            @JavascriptInterface
            public void CustomerSelectImage(final int numb) {

                HiPermission.getInstance(MainTooActivity.this)
                        .addPermission(new PermissionItem(Manifest.permission.CAMERA, "获取手机摄像头"))
                        .addPermission(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写入sd卡"))
                        .addPermission(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "读取sd卡"))
                        .addPermissionCallback(new PermissionCallback() {
                            @Override
                            public void onFinish() {

                                //	1拍照	2相册

                                if (numb == 1) {

                                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    if (openCameraIntent.resolveActivity(getPackageManager()) != null) {
                                        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                                        if (!storageDir.exists()) {
                                            if (!storageDir.mkdir()) {
                                                return;
                                            }
                                        }
                                        // 这个时间戳的生成影响到图片名称
                                        String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.CHINA).format(new Date());
                                        File file = new File(storageDir.getAbsolutePath(), timeStamp + ".jpeg");
                                        // The field keeps the file: form for onActivityResult,
                                        // while the local variable may be swapped for a content
                                        // URI below.
                                        Uri imageUri = Uri.fromFile(file);
                                        MainTooActivity.this.imageUri = imageUri;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            imageUri = FileProvider.getUriForFile(getApplication(), getApplication().getPackageName() + ".FileProvider", file);
                                            openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            openCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        }
                                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                        startActivityForResult(openCameraIntent, REQUEST_CAMERA);
                                    } else {
                                        ToastUtil.showToast("没有检索到摄像头");
                                    }

                                } else if (numb == 2) {


                                    ImageSelectUtils.ImageSelect(mActivity, 1, true, true, false, false,
                                            null, REQUEST_PHOTO);

                                }

                            }

                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onDeny(String permission, int position) {
                            }

                            @Override
                            public void onGuarantee(String permission, int position) {

                            }
                        })
                        .startApply();

            }

            //生成二维码
            @JavascriptInterface
            public void registScan(String title, String name, String scan, String weburl, String registTitle, String registCont) {

                // These fields must be filled before the dialog runs, because setDialogMyShow and
                // shareMy read them instead of taking arguments.
                mTitleurl = title;
                mName = name;
                mScan = scan;
                mWeburlRegist = weburl;
                mRegistTitle = registTitle;
                mRegistCont = registCont;


                HiPermission.getInstance(MainTooActivity.this)
                        .addPermission(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "读取sd卡"))
                        .addPermission(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写入sd卡"))
                        .addPermissionCallback(new PermissionCallback() {
                            @Override
                            public void onFinish() {

                                // Posting keeps dialog creation on the UI thread, whichever thread
                                // delivers the permission callback.
                                UiUtil.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setDialogMyShow();
                                    }
                                });
                            }

                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onDeny(String permission, int position) {

                            }

                            @Override
                            public void onGuarantee(String permission, int position) {

                            }
                        })
                        .startApply();


            }

            //下载
            @JavascriptInterface
            public void downLoad(String downLoadUrl, String shareLogoUrl, String shareTitle, String shareContent) {

                // shareMyDownLoad and the copy button read the link, title and content from these
                // fields once the dialog is shown.
                mDownLoadUrl = downLoadUrl;
                mDownLoadShareLogoUrl = shareLogoUrl;
                mDownLoadShareTitle = shareTitle;
                mDownLoadShareContent = shareContent;

                UiUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        setDialogMyShowDownLoad();
                    }
                });

            }

            //清除缓存
            @JavascriptInterface
            public void clearCache() {

                // WebView methods belong on the UI thread, and this bridge call arrives on the
                // JavaBridge thread.
                UiUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Detaching both clients and turning JavaScript off first stops callbacks
                        // while history and cache are wiped; initView then restores all three and
                        // reloads mWeburl.
                        mWbShoping.setWebChromeClient(null);
                        mWbShoping.setWebViewClient(null);
                        mWbShoping.getSettings().setJavaScriptEnabled(false);
                        mWbShoping.clearCache(true);
                        mWbShoping.clearHistory();
                        try {
                            // deleteDatabase returns false for a missing database rather than
                            // throwing; the catch covers other failures.
                            deleteDatabase("webview.db");
                            deleteDatabase("webviewCache.db");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //清除后重新开启JS和网页回调，重新加载商城
                        initView();
                    }
                });
            }


            @JavascriptInterface
            public void goJdApp(String productId) {
                // An empty id gives a toast. Otherwise the target app must be installed, and the
                // id is embedded in a JSON parameter of a custom-scheme URI opened with
                // ACTION_VIEW in a new task.
                if (TextUtils.isEmpty(productId)) {
                    ToastUtil.showToast("京东商品id不能为空");
                    return;
                }
                boolean isInstalled = StringUtils.isPkgInstalled(mActivity, "com.jingdong.app.mall");
                if (isInstalled) {
                    String url = "openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"productDetail\",\"skuId\":\"" + productId + "\",\"sourceType\":\"JSHOP_SOURCE_TYPE\",\"sourceValue\":\"JSHOP_SOURCE_VALUE\"}";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast("请先安装京东app");
                }
            }


            //跳转到天猫app
            @JavascriptInterface
            public void goTmApp(String productId) {
                // Same checks as the method above, for another package. Here startActivity is
                // wrapped, so a missing handler for the scheme is only logged.
                if (TextUtils.isEmpty(productId)) {
                    ToastUtil.showToast("天猫商品id不能为空");
                    return;
                }
                String url = "tmall://tmallclient/?{\"action\":\"item:id=" + productId + "\"}";
                String pkgName = "com.tmall.wireless";
                boolean isInstalled = StringUtils.isPkgInstalled(mActivity, pkgName);
                if (isInstalled) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast("请先安装天猫app");
                }
            }

            //获取地理位置
            @JavascriptInterface
            public void getLocation() {

                // Only restarts the service; the fix reaches the page through the listener
                // registered in initText, not as a return value.
                GaodeLocationService.getsInstance().start();

            }


        }, "AndroidWeb");

        // Cookies are set before loadUrl, so the first request already carries the marker cookie.
        syncCookie(mWeburl);
        mWbShoping.loadUrl(mWeburl);
        mWbShoping.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {

                String urlsw = view.getUrl();

                // Runs for every resource load, so the status bar style follows the current page.
                // The three listed URLs get setStatusBarTranslucent with false, and all other
                // pages get the one-argument form.
                if (urlsw.equals(URLConfig.HYSZph.FAST_URL) ||
                        urlsw.equals(URLConfig.HYSZph.CATEGORY_URL) ||
                        urlsw.equals(URLConfig.HYSZph.MINE_URL)) {

                    StatusBarUtil.setStatusBarTranslucent(mActivity, false);
                } else {
                    StatusBarUtil.setStatusBarTranslucent(mActivity);
                }

                // While the agreement has not been accepted, the layout workaround is applied
                // again on each resource load.
                String fastnamekey = (String) SPUtil.get(mActivity, "fastname_ydy", "fastnamekey", "");
                if (TextUtils.isEmpty(fastnamekey)) {
                    AndroidBug5497Workaround.assistActivity(mActivity);
                }

                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // http and https stay in the WebView by returning false. Any other scheme is
                // handed to the system with ACTION_VIEW, and returning true stops the WebView from
                // loading it even when no app could take it.
                if (url.startsWith("http:") || url.startsWith("https:")) {

                    return false;
                }

                try {

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel() stops the load on any certificate error, so such pages are not shown.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    // evaluateJavascript returns the result JSON-encoded: a stored value arrives
                    // with quotes, such as "abc", and a missing key as the text null. The
                    // substring then strips the first and last character, turning "abc" into abc.
                    view.evaluateJavascript("window.localStorage.getItem('accessToken');", new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object value) {

                            String result = String.valueOf(value);
                            if (TextUtils.isEmpty(result) || "null".equals(result)) {
                                return;
                            }

                            token = result.substring(1, result.length() - 1);
                        }
                    });
                } else {
                    view.reload();
                }
            }
        });


        // Routes HTML5 fullscreen video to showCustomView and hideCustomView.
        mWbShoping.setWebChromeClient(new WebChromeClient() {


            // Returns an empty full-size view to show while a video loads.
            @Override
            public View getVideoLoadingProgressView() {
                FrameLayout frameLayout = new FrameLayout(MainTooActivity.this);
                frameLayout.setLayoutParams(new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view, callback);
            }


            @Override
            public void onHideCustomView() {
                hideCustomView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }

        });

    }

    /**
     * 全屏播放配置
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        // The holder goes on the decor view, so it covers the whole window above the activity's
        // own layout.
        final FrameLayout decor = (FrameLayout) this.getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        // customView and customViewCallback are set here and cleared in hideCustomView; onKeyDown
        // checks customView so that back leaves fullscreen first.
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    /**
     * Reverses showCustomView: restores the status bar, removes the holder, clears the fields, and
     * tells the WebView through the callback that fullscreen ended. When nothing is shown it
     * returns at once, so repeated calls do nothing.
     */
    private void hideCustomView() {
        if (customView == null) {
            return;
        }
        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        // Makes the WebView visible again once fullscreen ends.
        mWbShoping.setVisibility(View.VISIBLE);
    }

    /**
     * setFlags(flag, mask) changes only FLAG_FULLSCREEN: visible passes 0 and clears the flag,
     * hidden passes the flag and sets it.
     */
    private void setStatusBarVisibility(boolean visible) {
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Bottom sheet for sharing the page's download link, reusing the poster layout. WEIXIN and
     * WEIXIN_CIRCLE share at once, while QQ, QZONE, SINA and copy-link first request storage
     * permissions. Each button dismisses the sheet right after starting its action, without
     * waiting for the permission result.
     */
    private void setDialogMyShowDownLoad() {
        final Dialog dialog = new Dialog(mActivity, R.style.customdialog);
        View view = View.inflate(mActivity, R.layout.dialog_home_myshare, null);
        TextView cancelBtn = view.findViewById(R.id.tv_cancel_btn);
        LinearLayout wechatBtn = view.findViewById(R.id.ll_wechat_btn);
        LinearLayout wxCircleBtn = view.findViewById(R.id.ll_wxcircle_btn);
        LinearLayout qqBtn = view.findViewById(R.id.ll_qq_btn);
        LinearLayout qzoneBtn = view.findViewById(R.id.ll_qzone_btn);
        LinearLayout sinaBtn = view.findViewById(R.id.ll_sina_btn);
        LinearLayout copyUrlBtn = view.findViewById(R.id.ll_copyurl_btn);
        LinearLayout bcImageBtn = view.findViewById(R.id.ll_bcimage_btn);
        dialog.setContentView(view);
        // Only the cancel button or an action closes the sheet, not a tap outside.
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        // Full width, content height, anchored to the bottom of the screen.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        // INVISIBLE rather than GONE, so the save button keeps its space in the row.
        bcImageBtn.setVisibility(View.INVISIBLE);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        wechatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareMyDownLoad(SHARE_MEDIA.WEIXIN);

                dialog.dismiss();
            }
        });
        wxCircleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareMyDownLoad(SHARE_MEDIA.WEIXIN_CIRCLE);

                dialog.dismiss();
            }
        });
        qqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HiPermission.getInstance(MainTooActivity.this)
                        .addPermission(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "读取sd卡"))
                        .addPermission(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写入sd卡"))
                        .addPermissionCallback(new PermissionCallback() {
                            @Override
                            public void onFinish() {
                                shareMyDownLoad(SHARE_MEDIA.QQ);

                            }

                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onDeny(String permission, int position) {

                            }

                            @Override
                            public void onGuarantee(String permission, int position) {

                            }
                        })
                        .startApply();
                // Dismissed right away; the share runs later from onFinish, after the sheet is
                // gone.
                dialog.dismiss();
            }
        });
        qzoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HiPermission.getInstance(MainTooActivity.this)
                        .addPermission(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "读取sd卡"))
                        .addPermission(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写入sd卡"))
                        .addPermissionCallback(new PermissionCallback() {
                            @Override
                            public void onFinish() {
                                shareMyDownLoad(SHARE_MEDIA.QZONE);

                            }

                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onDeny(String permission, int position) {

                            }

                            @Override
                            public void onGuarantee(String permission, int position) {

                            }
                        })
                        .startApply();
                dialog.dismiss();
            }
        });
        sinaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HiPermission.getInstance(MainTooActivity.this)
                        .addPermission(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "读取sd卡"))
                        .addPermission(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写入sd卡"))
                        .addPermissionCallback(new PermissionCallback() {
                            @Override
                            public void onFinish() {

                                shareMyDownLoad(SHARE_MEDIA.SINA);
                            }

                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onDeny(String permission, int position) {

                            }

                            @Override
                            public void onGuarantee(String permission, int position) {

                            }
                        })
                        .startApply();
                dialog.dismiss();
            }
        });
        copyUrlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HiPermission.getInstance(MainTooActivity.this)
                        .addPermission(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写入sd卡"))
                        .addPermission(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "读取sd卡"))
                        .addPermissionCallback(new PermissionCallback() {
                            @Override
                            public void onFinish() {
                                // The check sits inside onFinish, so an empty link still goes
                                // through the permission request before the toast.
                                if (TextUtils.isEmpty(mDownLoadUrl)) {
                                    ToastUtil.showToast("链接不能为空");
                                    dialog.dismiss();
                                    return;
                                }

                                try {
                                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setPrimaryClip(ClipData.newPlainText("Label", mDownLoadUrl));
                                    ToastUtil.showToast("复制链接已到剪贴板");
                                } catch (Exception e) {
                                    ToastUtil.showToast("复制链接出错");
                                }
                            }

                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onDeny(String permission, int position) {

                            }

                            @Override
                            public void onGuarantee(String permission, int position) {

                            }
                        })
                        .startApply();


                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shares mDownLoadUrl with the stored title and content, using the app logo as the thumbnail
     * in every branch. A null link becomes an empty string, and exceptions are only logged.
     */
    private void shareMyDownLoad(SHARE_MEDIA share_media) {

        String weburl = mDownLoadUrl;
        try {

            UMImage image;
            if (weburl == null || TextUtils.isEmpty(weburl)) {
                image = new UMImage(mActivity, R.mipmap.app_logo);
            } else {
                image = new UMImage(mActivity, R.mipmap.app_logo);
                if (image.toString() == null) {
                    image = new UMImage(mActivity, R.mipmap.app_logo);
                }
            }

            UMWeb web = new UMWeb((weburl == null) ? "" : weburl);
            web.setTitle(mDownLoadShareTitle);//标题
            web.setThumb(image);  //缩略图
            web.setDescription(mDownLoadShareContent);//描述

            new ShareAction(mActivity).setPlatform(share_media)
                    .setCallback(umShareListener)
                    .withMedia(web)
                    .share();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same bottom sheet as the download one, but it shows a poster generated from mTitleurl, mName
     * and mScan, with the save button visible. It must run on the UI thread, which registScan
     * arranges. The share buttons call shareMy, while copy-link and save act on mWeburlRegist and
     * mPosterBitmap.
     */
    private void setDialogMyShow() {
        final Dialog dialog = new Dialog(mActivity, R.style.customdialog);
        View view = View.inflate(mActivity, R.layout.dialog_home_myshare, null);
        mIvMarkting = view.findViewById(R.id.iv_markting);
        TextView cancelBtn = view.findViewById(R.id.tv_cancel_btn);
        LinearLayout wechatBtn = view.findViewById(R.id.ll_wechat_btn);
        LinearLayout wxCircleBtn = view.findViewById(R.id.ll_wxcircle_btn);
        LinearLayout qqBtn = view.findViewById(R.id.ll_qq_btn);
        LinearLayout qzoneBtn = view.findViewById(R.id.ll_qzone_btn);
        LinearLayout sinaBtn = view.findViewById(R.id.ll_sina_btn);
        LinearLayout copyUrlBtn = view.findViewById(R.id.ll_copyurl_btn);
        LinearLayout bcImageBtn = view.findViewById(R.id.ll_bcimage_btn);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        // The poster preview is fixed at 160 by 284 dp, converted to pixels for the current
        // density.
        mIvMarkting.getLayoutParams().width = DensityUtil.dip2px(mActivity, 160);
        mIvMarkting.getLayoutParams().height = DensityUtil.dip2px(mActivity, 284);
        // Regenerated on each call, so the bitmap matches the latest registScan values.
        mPosterBitmap = new EncodeImgZingLogo().EncodeImgZingLogo(mActivity, mTitleurl, mName, mScan);
        mIvMarkting.setImageBitmap(mPosterBitmap);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        // Visible only in this sheet; the download sheet hides it.
        bcImageBtn.setVisibility(View.VISIBLE);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        wechatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareMy(SHARE_MEDIA.WEIXIN);

                dialog.dismiss();
            }
        });
        wxCircleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareMy(SHARE_MEDIA.WEIXIN_CIRCLE);

                dialog.dismiss();
            }
        });
        qqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HiPermission.getInstance(MainTooActivity.this)
                        .addPermission(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "读取sd卡"))
                        .addPermission(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写入sd卡"))
                        .addPermissionCallback(new PermissionCallback() {
                            @Override
                            public void onFinish() {
                                shareMy(SHARE_MEDIA.QQ);

                            }

                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onDeny(String permission, int position) {

                            }

                            @Override
                            public void onGuarantee(String permission, int position) {

                            }
                        })
                        .startApply();
                dialog.dismiss();
            }
        });
        qzoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HiPermission.getInstance(MainTooActivity.this)
                        .addPermission(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "读取sd卡"))
                        .addPermission(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写入sd卡"))
                        .addPermissionCallback(new PermissionCallback() {
                            @Override
                            public void onFinish() {
                                shareMy(SHARE_MEDIA.QZONE);

                            }

                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onDeny(String permission, int position) {

                            }

                            @Override
                            public void onGuarantee(String permission, int position) {

                            }
                        })
                        .startApply();
                dialog.dismiss();
            }
        });
        sinaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMy(SHARE_MEDIA.SINA);
                dialog.dismiss();
            }
        });
        copyUrlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Copy-link here runs without a permission request, unlike the copy button of the
                // download sheet.
                if (TextUtils.isEmpty(mWeburlRegist)) {
                    ToastUtil.showToast("链接不能为空");
                    dialog.dismiss();
                    return;
                }

                try {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("Label", mWeburlRegist));
                    ToastUtil.showToast("复制链接已到剪贴板");
                } catch (Exception e) {
                    ToastUtil.showToast("复制链接出错");
                }

                dialog.dismiss();
            }
        });
        bcImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HiPermission.getInstance(MainTooActivity.this)
                        .addPermission(new PermissionItem(Manifest.permission.CAMERA, "获取手机摄像头"))
                        .addPermission(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "读取sd卡"))
                        .addPermission(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写入sd卡"))
                        .addPermissionCallback(new PermissionCallback() {
                            @Override
                            public void onFinish() {
                                try {

                                    // The catch below is required because saveBitmap declares the
                                    // checked ParseException.
                                    if (mPosterBitmap != null) {
                                        new SavePhotoUtils(mActivity).saveBitmap(mPosterBitmap);
                                        ToastUtil.showToast("保存到相册成功!");
                                    } else {
                                        ToastUtil.showToast("保存图片失败!");
                                    }

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }


                            }

                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onDeny(String permission, int position) {

                            }

                            @Override
                            public void onGuarantee(String permission, int position) {

                            }
                        })
                        .startApply();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shares mWeburlRegist with the app logo as thumbnail and a title joined from mName and
     * mRegistTitle; for example, A and B give AB. An empty link stops with a toast before any
     * share starts.
     */
    private void shareMy(SHARE_MEDIA share_media) {
        if (TextUtils.isEmpty(mWeburlRegist)) {
            ToastUtil.showToast("没有要分享的内容");
            return;
        }

        String weburl = mWeburlRegist;
        try {

            UMImage image;
            if (weburl == null || TextUtils.isEmpty(weburl)) {
                image = new UMImage(mActivity, R.mipmap.app_logo);
            } else {
                image = new UMImage(mActivity, R.mipmap.app_logo);
                if (image.toString() == null) {
                    image = new UMImage(mActivity, R.mipmap.app_logo);
                }
            }

            UMWeb web = new UMWeb((weburl == null) ? "" : weburl);
            web.setTitle(mName + mRegistTitle);//标题
            web.setThumb(image);  //缩略图
            web.setDescription(mRegistCont);//描述

            new ShareAction(mActivity).setPlatform(share_media)
                    .setCallback(umShareListener)
                    .withMedia(web)
                    .share();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes session and stored cookies, then sets one fixed marker cookie for url and syncs. It
     * runs before each loadUrl in initView.
     */
    @SuppressLint("NewApi")
    private void syncCookie(String url) {
        try {
            CookieSyncManager.createInstance(mWbShoping.getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();//移除
            cookieManager.removeAllCookie();

            String cookie = "HYSZWebTrue" + "=" + "119120110";
            cookieManager.setCookie(url, cookie + String.format(";domain=%s", "") + String.format(";path=%s", ""));
            CookieSyncManager.getInstance().sync();

            cookieManager.getCookie(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This second sync runs even if the block above threw.
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Handles back in three stages. On one of the four root tab addresses it goes to the
     * double-press exit. With history left, it leaves fullscreen video or steps back. With no
     * history, it leaves fullscreen or exits. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        //菜单栏 返回键 处理
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            WebBackForwardList webBackForwardList = mWbShoping.copyBackForwardList();
            if (webBackForwardList != null && webBackForwardList.getSize() > 0) {
                String urlStr = webBackForwardList.getCurrentItem().getUrl();
                // An exact match against the base URL plus a hash route, so a root tab with a
                // query string or trailing slash is not caught here.
                if (urlStr.equals(URLConfig.PRODUCTION_WEBURL + "/#/index") ||
                        urlStr.equals(URLConfig.PRODUCTION_WEBURL + "/#/category") ||
                        urlStr.equals(URLConfig.PRODUCTION_WEBURL + "/#/cart") ||
                        urlStr.equals(URLConfig.PRODUCTION_WEBURL + "/#/mine")) {
                    exit();
                    return true;
                }
            }
        }
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWbShoping.canGoBack()) {
            if (customView != null) {
                hideCustomView();
            } else {
                WebBackForwardList webBackForwardList = mWbShoping.copyBackForwardList();
                if (webBackForwardList != null && webBackForwardList.getSize() > 0) {
                    String urlStr = webBackForwardList.getCurrentItem().getUrl();
                    // Pages whose URL contains either substring load the previous history entry
                    // and then step back once.
                    if (urlStr.contains("yxigrreturn") || urlStr.contains("order")) {
                        int index = webBackForwardList.getCurrentIndex() - 1;
                        String url = webBackForwardList.getItemAtIndex(index).getUrl();
                        mWbShoping.loadUrl(url);
                        mWbShoping.goBack();
                    } else if (urlStr.contains("https://wx.tenpay.com") || urlStr.contains("myOrderList")) {
                        // Steps back two entries. Math.max keeps the index at 0 or above, so
                        // current index 3 loads entry 1 and current index 1 loads entry 0.
                        int index = Math.max(webBackForwardList.getCurrentIndex() - 2, 0);
                        String url = webBackForwardList.getItemAtIndex(index).getUrl();
                        mWbShoping.loadUrl(url);
                        mWbShoping.goBack();
                        mWbShoping.goBack();
                    } else {
                        mWbShoping.goBack();
                    }
                } else {
                    mWbShoping.goBack();
                }
            }
            // Back is consumed whenever the WebView can go back, so the activity is never finished
            // from this branch.
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (customView != null) {
                hideCustomView();
            } else {
                exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The first call sets isExit and shows a hint. A second call within 2000 ms finishes all
     * activities through AppManager and ends the process with System.exit(0).
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            ToastUtil.showToast("再按一次退出程序");
            // 利用handler延迟发送更改状态信息
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    isExit = false;
                }
            }, 2000);
        } else {
            AppManager.getAppManager().finishAllActivity();

            System.exit(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWbShoping.onResume();
        // Undoes pauseTimers from onPause; those timers are shared by every WebView in the
        // process.
        mWbShoping.resumeTimers();

        //更新webView
        String intentUrl = HYSZApplication.intentUrl;
        // A non-empty HYSZApplication.intentUrl replaces the page on resume. onPause empties it,
        // so each value set elsewhere drives at most one reload.
        if (!TextUtils.isEmpty(intentUrl)) {
            mWeburl = intentUrl;
            initShare();
            initView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWbShoping.onPause();
        mWbShoping.pauseTimers();
        HYSZApplication.intentUrl = "";
    }

    @Override
    public void onDestroy() {

        // The WebView is detached from its parent and stopped before destroy(), and the field is
        // nulled afterwards. The share SDK and the location service are released after
        // super.onDestroy().
        if (mWbShoping != null) {
            ViewParent parent = mWbShoping.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWbShoping);
            }
            mWbShoping.stopLoading();
            mWbShoping.getSettings().setJavaScriptEnabled(false);
            mWbShoping.clearHistory();
            mWbShoping.clearView();
            mWbShoping.removeAllViews();
            mWbShoping.destroy();
            mWbShoping = null;
        }
        super.onDestroy();
        UMShareAPI.get(this).release();
        GaodeLocationService.getsInstance().onDestory();
    }


    /**
     * 检查是否需要更新
     */
    public void UpdateApp() {
        // When isAdvise is false, the dialog shows every time. When it is true, the dialog shows
        // only if the stored updateLastTime differs from today's yyyy-MM-dd string, which the
        // postpone button writes.
        if (!HYSZApplication.isAdvise) {
            showNoticeDialog(this);
        } else {
            //是否是每天第一次开启提示用户更新
            long time = System.currentTimeMillis();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String curDate = format.format(time);
            String date = (String) SPUtil.get(mActivity, "hyszybb_login_info", "updateLastTime", "");
            if (!date.equals(curDate)) {
                //每日第一次启动显示提示信息。否则不做任何操作。
                showNoticeDialog(this);
            }
        }

    }

    /**
     * 弹出更新提示框
     */
    private void showNoticeDialog(final MainTooActivity activity) {
        // Reads the update log and force flag from HYSZApplication.update. Approving asks for
        // storage permissions: onFinish opens the download dialog, and onClose falls back to
        // hintUserAccredit. The left button either postpones for the day or quits the app,
        // depending on mUpgradeType.
        if (activity == null) return;
        final CustomAlertDialog dialog = new CustomAlertDialog(activity);
        String updateLog = HYSZApplication.update.getData().getUpdateLog();
        mUpgradeType = HYSZApplication.update.getData().isForceUpdate();
        dialog.reset()
                .setTitle("软件版本更新")
                .setMessage(updateLog)
                .setRightButton("立即更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HiPermission.getInstance(MainTooActivity.this)
                                .addPermission(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "读取SD卡"))
                                .addPermission(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写入SD卡"))
                                .addPermissionCallback(new PermissionCallback() {
                                    @Override
                                    public void onClose() {
                                        // Closing the permission flow leads to the explanation
                                        // dialog instead of a download.
                                        dialog.dismiss();
                                        hintUserAccredit(activity);
                                    }

                                    @Override
                                    public void onFinish() {
                                        dialog.dismiss();
                                        showDownloadDialog(activity);
                                    }

                                    @Override
                                    public void onDeny(String permission, int position) {

                                    }

                                    @Override
                                    public void onGuarantee(String permission, int position) {

                                    }
                                }).startApply();
                    }
                })
                .setLeftButton(!mUpgradeType ? "稍后再说" : "退出应用", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (!mUpgradeType) {
                            //选择稍后再说，则今天不再提示；强制更新则退出应用结束所有activity
                            long time = System.currentTimeMillis();
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            String curDate = format.format(time);
                            // Storing today's date makes UpdateApp skip the advised prompt until
                            // the date string changes.
                            SPUtil.put(MainTooActivity.this, "hyszybb_login_info", "updateLastTime", curDate);
                        } else {
                            // For a forced update, the left button ends every activity and then
                            // the process.
                            AppManager.getAppManager().finishAllActivity();

                            System.exit(0);
                        }

                    }
                })
                .setIsCancel(false)
                .show();
    }

    /**
     * Second prompt after the permission flow was closed. It asks only for READ_EXTERNAL_STORAGE
     * and starts the download on onFinish; closing again leaves this dialog open. The left button
     * works as in showNoticeDialog.
     */
    private void hintUserAccredit(final MainTooActivity activity) {
        final CustomAlertDialog dialog = new CustomAlertDialog(activity);
        dialog.reset()
                .setTitle("提示")
                .setMessage("软件版本更新需要读取SD卡权限，请同意授权或前往设置")
                .setRightButton("立即更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HiPermission.getInstance(MainTooActivity.this)
                                .addPermission(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "读取SD卡"))
                                .addPermissionCallback(new PermissionCallback() {
                                    @Override
                                    public void onClose() {

                                    }

                                    @Override
                                    public void onFinish() {
                                        dialog.dismiss();
                                        showDownloadDialog(activity);
                                    }

                                    @Override
                                    public void onDeny(String permission, int position) {

                                    }

                                    @Override
                                    public void onGuarantee(String permission, int position) {

                                    }
                                }).startApply();
                    }
                })
                .setLeftButton(!mUpgradeType ? "稍后再说" : "退出应用", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (!mUpgradeType) {
                            //选择稍后再说，则今天不再提示；强制更新则退出应用结束所有activity
                            long time = System.currentTimeMillis();
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            String curDate = format.format(time);
                            SPUtil.put(MainTooActivity.this, "hyszybb_login_info", "updateLastTime", curDate);
                        } else {
                            AppManager.getAppManager().finishAllActivity();

                            System.exit(0);
                        }
                    }
                })
                .setIsCancel(false)
                .show();
    }

    /**
     * Builds the non-cancellable progress dialog and assigns the progress views before
     * downloadApk, whose callbacks write to them.
     */
    private void showDownloadDialog(MainTooActivity activity) {
        mDownDialog = new CustomAlertDialog(activity);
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

    /**
     * The most recently downloaded installer, set in onSuccess and used to build the install
     * intent.
     */
    private File mDownFile;

    /**
     * Stops with a toast unless external storage is mounted. Otherwise it downloads the URL from
     * HYSZApplication.update into the cache directory under a fixed prefix plus appId plus .apk,
     * so appId 12 gives a name ending in 12.apk. On success it opens the package installer on that
     * file.
     */
    private void downloadApk() {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showToast("无法下载安装文件，请检查SD卡是否挂载");
            mDownDialog.dismiss();
            return;
        }

        //安装包存在应用私有的缓存目录，其它应用无法替换
        String dirPath = getCacheDir().getAbsolutePath() + "/";
        String fileName = "shizhenyouxuan" + HYSZApplication.update.getData().getAppId() + ".apk";

        OkGo.<File>get(HYSZApplication.update.getData().getUrl())
                .tag(this)
                .execute(new FileCallback(dirPath, fileName) {
                    @Override
                    public void onSuccess(final Response<File> response) {
                        try {
                            if (response.isSuccessful()) {
                                mDownFile = response.body();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    // From N on, the installer gets a FileProvider content URI
                                    // with a read grant instead of a file: URI.
                                    Uri downloadUri = FileProvider.getUriForFile(getApplication(), getApplication().getPackageName() + ".FileProvider", mDownFile); //参数二:FileProvider的authority
                                    Intent intents = new Intent(Intent.ACTION_VIEW);
                                    intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intents.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intents.setDataAndType(downloadUri, "application/vnd.android.package-archive");
                                    startActivity(intents);
                                } else {
                                    //7.0以下安装程序直接读取该文件
                                    mDownFile.setReadable(true, false);
                                    Uri data = Uri.fromFile(mDownFile);
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(data, "application/vnd.android.package-archive");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached after every onSuccess, including an unsuccessful response or a
                        // failure to start the installer.
                        mDownDialog.dismiss();
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        float fraction = progress.fraction;
                        // The label keeps two decimals. Fraction 0.12345 gives Math.round(1234.5)
                        // = 1235, and 1235 / 100 shows as 12.35%, while the bar gets (int) 12.345
                        // = 12 out of 100.
                        mProgressText.setText(Math.round(fraction * 10000) * 1.0f / 100 + "%");
                        mProgress.setMax(100);
                        mProgress.setProgress((int) (fraction * 100));
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        // The error path also closes the progress dialog, so no dialog is left
                        // open after a failed download.
                        ToastUtil.showToast("下载出错，请重试！");
                        mDownDialog.dismiss();
                    }
                });
    }
}
