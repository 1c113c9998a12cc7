/*
 * Checks a version endpoint for a newer build of the running app and, when one exists, offers it
 * in a dialog, downloads the package on a background thread and hands it to the system installer.
 * checkAppUpdate records the calling activity and the installed version, fetches the answer with
 * OkGo, and passes the parsed result through a local Handler, which compares versions and reports
 * hasUpdate, noUpdate or error to the listener. Accepting the dialog shows a progress view and
 * starts a thread running mdownApkRunnable, which streams into a .tmp file and posts progress and
 * outcome codes to mHandler. On completion the file is renamed to .apk, and installApk launches it
 * only when its package name and signatures match the installed app. One shared instance carries
 * the activity, URL, paths and progress between these steps, so checkAppUpdate must run before any
 * download.
 */
package com.melrofen.optimization.utiles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.melrofen.optimization.R;
import com.melrofen.optimization.baes.BaseActivity;
import com.melrofen.optimization.baes.HYSZApplication;
import com.melrofen.optimization.bean.UpgradeEntity;
import com.melrofen.optimization.common.URLConfig;
import com.melrofen.optimization.view.A_LoadingDialog;
import com.melrofen.optimization.view.CustomAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

/**
 * 检查app更新
 */
public class UpdateManager {

    /**
     * Message codes that the download thread posts to mHandler; the handler switches on them to
     * update or close the progress dialog.
     */
    private static final int DOWN_NOSDCARD = 0;
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_ERROR = 3;
    /**
     * Lazily created by getUpdateManager and reused for every later check and download.
     */
    private static UpdateManager updateManager; // 升级更新对象
    /**
     * Set by each checkAppUpdate call and later used to launch the installer and read package
     * signatures.
     */
    private BaseActivity mContext;
    private Thread downLoadThread;
    private ProgressBar mProgress;
    private TextView mProgressText;
    private String updateMsg = "";
    private String apkUrl = "";
    private CustomAlertDialog downloadDialog;
    // 保存路径
    private String savePath = "";
    private String apkFilePath = ""; // ApkFile的下载路径
    private String tmpFilePath = ""; // 临时下载文件的路径
    private String curVersionName = ""; // 当前版本号
    private A_LoadingDialog mProDialog;
    /**
     * getUpdateManager resets this to false; the download loop keeps reading only while it is
     * false.
     */
    private boolean interceptFlag; // 中断下载标志
    private UpgradeEntity mUpdate;
    /**
     * Percentage from 0 to 100, written by the download thread and read by mHandler for the
     * progress bar.
     */
    private int progress;
    private int curVersionCode;

    private String apkFileSize; // 安装包的大小
    private String tmpFileSize; // 已下载部分的大小


    /**
     * Every call, not only the first, clears interceptFlag, so each new check starts with
     * downloading allowed.
     */
    public static UpdateManager getUpdateManager() {
        if (updateManager == null) {
            updateManager = new UpdateManager();
        }
        updateManager.interceptFlag = false;
        return updateManager;
    }

    /**
     * Dropping the loading dialog makes the next checkAppUpdate with isShowLoading build a new one
     * for its own activity.
     */
    public void Release() {
        if (mProDialog != null) {
            mProDialog.dismiss();
            mProDialog = null;
        }
    }

    /**
     * 处理下载进度和下载结果
     */
    private Handler mHandler = new Handler() {
        // Runs on the thread that created the handler and touches the dialog views; any exception
        // is printed and dropped instead of being passed on.
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // 正在下载
                    case DOWN_UPDATE:
                        // 设置进度条位置
                        mProgress.setProgress(progress);
                        // Shows both formatted sizes, for example "1.50MB/12.00MB".
                        mProgressText.setText(tmpFileSize + "/" + apkFileSize);
                        break;
                    case DOWN_OVER:
                        downloadDialog.dismiss();
                        installApk();
                        break;
                    // 无法访问sdcard
                    case DOWN_NOSDCARD:
                        downloadDialog.dismiss();
                        if (mContext instanceof BaseActivity) {
                            ToastUtil.showLongToast("无法下载安装文件，请检查SD卡是否挂载");
                        } else {
                            ToastUtil.showLongToast("无法下载安装文件，请检查SD卡是否挂载");
                        }
                        break;
                    // 下载出错
                    case DOWN_ERROR:
                        downloadDialog.dismiss();
                        ToastUtil.showToast("下载出错，请重试！");
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * 下载apk的线程
     */
    private Runnable mdownApkRunnable = new Runnable() {
        // An .apk left by an earlier finished download is installed straight away; otherwise the
        // package is fetched into a .tmp file first.
        public void run() {
            try {
                // Names come from the server's version, e.g. lastVersion "2.1.0" gives
                // SZYXTestDemo-2.1.0.apk and SZYXTestDemo-2.1.0.tmp.
                String apkName = "SZYXTestDemo-" + mUpdate.getData().getLastVersion() + ".apk"; // ApkName
                String tmpName = "SZYXTestDemo-" + mUpdate.getData().getLastVersion() + ".tmp"; // 临时名字

                // The save paths are only set when external storage is mounted; otherwise they
                // keep their earlier values.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    savePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/hysz/update/szyx/";
                    File dir = new File(savePath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    apkFilePath = savePath + apkName;
                    tmpFilePath = savePath + tmpName;
                }

                // 没有挂载SD卡，无法下载文件
                if (apkFilePath == null || apkFilePath == "") {
                    // With no usable path the handler closes the dialog and shows the storage
                    // toast.
                    mHandler.sendEmptyMessage(DOWN_NOSDCARD);
                    return;
                }

                File apkFile = new File(apkFilePath);

                // 是否已下载更新文件
                if (apkFile.exists()) {
                    // 关闭下载进度框
                    if (downloadDialog != null)
                        downloadDialog.dismiss();

                    // 安装并打开该文件
                    installApk();
                    return;
                } else {
                    File tmpFile = new File(tmpFilePath);
                    // Opening the stream truncates any partial .tmp left by an earlier attempt, so
                    // each download starts from zero.
                    FileOutputStream fos = new FileOutputStream(tmpFile);

                    URL url = new URL(apkUrl);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.connect();
                    // Total size from the Content-Length header, used for both the size label and
                    // the percentage.
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();

                    int count = 0;
                    byte buf[] = new byte[1024];
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    // Bytes to megabytes with two decimals, e.g. 12,582,912 bytes / 1024 / 1024 =
                    // 12.00, giving "12.00MB".
                    apkFileSize = decimalFormat.format(length / 1024f / 1024f) + "MB";
                    // Each pass reads up to 1024 bytes, refreshes count, size text and percentage,
                    // then posts DOWN_UPDATE; e.g. 3,145,728 of 12,582,912 bytes gives (0.25 ×
                    // 100) = 25.
                    do {
                        int numread = is.read(buf);
                        count += Math.max(numread, 0);
                        // 格式化output，保留两位小数
                        tmpFileSize = decimalFormat.format(count / 1024f / 1024f) + "MB";
                        // 更新进度
                        progress = (int) (((float) count / length) * 100);
                        mHandler.sendEmptyMessage(DOWN_UPDATE);
                        // read returns -1 at end of stream, which adds nothing to count, so the
                        // finish reports the full size and 100 %; the rename happens only here, so
                        // an interrupted or failed download leaves just the .tmp file.
                        if (numread <= 0) {
                            // 下载完成 - 将临时下载文件转成apk文件
                            if (tmpFile.renameTo(apkFile)) {
                                // 通知安装
                                mHandler.sendEmptyMessage(DOWN_OVER);
                            }
                            break;
                        }
                        // Only the bytes actually read in this pass are written, since the last
                        // read usually fills part of buf.
                        fos.write(buf, 0, numread);
                    } while (!interceptFlag);// 中断标志置位时跳出循环

                    // Reached both after the finish and when interceptFlag stops the loop.
                    fos.close();
                    is.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
                // A failed connection, read or write leaves any partial .tmp in place and closes
                // the dialog with an error toast.
                mHandler.sendEmptyMessage(DOWN_ERROR);
            }
        }
    };

    /**
     * 检查App更新
     *
     * @param activity       -
     * @param isShowLoading  -是否显示加载界面
     * @param onUpdateAppListenner -数据状态回调
     */
    public void checkAppUpdate(final BaseActivity activity,
                               boolean isShowLoading, final boolean isShowUpdate,
                               final OnUpdateAppListenner onUpdateAppListenner) {
        // The installed version must be read before the response handler below compares against
        // it.
        mContext = activity;
        getCurrentVersion();
        // The loading dialog is created with its text on first use and merely re-shown afterwards.
        if (isShowLoading) {
            if (mProDialog == null) {
                mProDialog = new A_LoadingDialog(mContext);
                mProDialog.setCanceledOnTouchOutside(false);
                mProDialog.setCancelable(false);
                mProDialog.show("正在检测，请稍后...");
            } else {
                mProDialog.show();
            }
        }
        // Created on the calling thread, so the listener callbacks and dialogs run there whichever
        // thread OkGo answers on.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (mProDialog != null) {
                    mProDialog.dismiss();
                }
                try {
                    // what is 1 only for a parsed answer with code 200; anything else (an empty or
                    // unparsable body, a non-200 answer) is reported through error().
                    if (message.what != 1) {
                        onUpdateAppListenner.error();
                        return;
                    }
                    mUpdate = (UpgradeEntity) message.obj;
                    // lastVersion is the only field compared; url, updateLog and isForceUpdate are
                    // read only when it is newer.
                    String updateCode = mUpdate.getData().getLastVersion();
                    // Only a version newer than the installed one, compared number by number,
                    // counts as an update.
                    if (!TextUtils.isEmpty(updateCode) && isNewer(updateCode, curVersionName)) {

                        apkUrl = mUpdate.getData().getUrl();
                        // Also stored in the application's static field, where code outside this
                        // class can read it.
                        HYSZApplication.update = mUpdate;
                        updateMsg = mUpdate.getData().getUpdateLog();

                        if (isShowUpdate) {
                            showNoticeDialog(mUpdate.getData().isForceUpdate(), activity);
                        }

                        // A forced update is reported as not skippable, e.g. isForceUpdate true
                        // gives hasUpdate(false).
                        onUpdateAppListenner.hasUpdate(!mUpdate.getData().isForceUpdate());
                    } else {
                        onUpdateAppListenner.noUpdate();
                    }

                } catch (Exception e) {
                    onUpdateAppListenner.error();
                }
            }
        };

        // The request is tagged with the activity that started the check.
        OkGo.<String>get(URLConfig.HYSZph.SYSTEM_GET_VERSION_URL)
                .tag(mContext)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (response.isSuccessful()) {
                            String body = response.body();
                            // obtainMessage leaves what at 0, so a null body or a body that does
                            // not parse is sent as 0 and handled as error().
                            Message message = handler.obtainMessage();
                            if (body != null) {
                                UpgradeEntity upgradeEntity = GsonUtil.parseJsonToBean(body, UpgradeEntity.class);
                                if (upgradeEntity != null) {
                                    // Only code 200 with a data object yields what 1; anything
                                    // else carries -1 with the parsed entity attached.
                                    if (upgradeEntity.getCode() == 200 && upgradeEntity.getData() != null) {
                                        message.what = 1;
                                        message.obj = upgradeEntity;
                                    } else {
                                        message.what = -1;
                                        message.obj = upgradeEntity;
                                    }
                                }
                            }
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // 网络或服务器出错：关闭加载框，按error()回调
                        handler.sendEmptyMessage(-1);
                    }
                });
    }


    /**
     * 获取当前客户端版本信息
     */
    private void getCurrentVersion() {
        // If the package lookup fails, curVersionName keeps its earlier value and the failure is
        // only printed.
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
            curVersionName = info.versionName;
            curVersionCode = info.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
    }

    /**
     * 获取当前设备的版本号
     *
     * @return -
     */
    private String getCurrentVersionName() {
        // Returns an empty string when the package lookup fails.
        String versionName = "";
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
            versionName = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    // 有可更新软件版本 的提示对话框
    private void showNoticeDialog(final boolean updateType, final Context context) {
        // The context is cast to Activity, and a finishing activity gets no dialog.
        if (context != null) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
            if (context instanceof BaseActivity) {
                final BaseActivity baseActivity = (BaseActivity) context;
                // The activity's one shared alert dialog is reset first so content from an earlier
                // use does not remain.
                baseActivity.mCustomAlertDialog.reset().setTitle("软件版本更新").setMessage(updateMsg).setRightButton("立即更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Accepting closes the notice and opens the download progress dialog,
                        // which starts the download.
                        baseActivity.mCustomAlertDialog.dismiss();
                        showDownloadDialog(context);
                    }
                }).setLeftButton(updateType ? "退出" : "明天再说", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For a forced update the left button reads 退出 and quits the app;
                        // otherwise it only closes the dialog.
                        baseActivity.mCustomAlertDialog.dismiss();
                        if (updateType) {
                            AppManager.getAppManager().AppExit(context);
                        }
                    }
                }).setIsCancel(false).show();
            }
        }
    }

    // 显示软件下载进度框dialog
    private void showDownloadDialog(Context context) {
        // The progress views and downloadDialog are only set up for a BaseActivity, but the
        // download starts in every case.
        if (context instanceof BaseActivity) {
            // 构造软件下载对话框
            // 加载更新dialog布局
            View v = LayoutInflater.from(context).inflate(R.layout.update_progress, null);
            // 获取更新progress
            mProgress = v.findViewById(R.id.update_progress);
            mProgressText = v.findViewById(R.id.update_progress_text);
            final BaseActivity activity = (BaseActivity) context;
            activity.mCustomAlertDialog.reset().setTitle("正在下载新版本").setView(v, false).setIsCancel(false).show();
            // downloadDialog refers to the same shared dialog object, so dismissing it from
            // mHandler closes the progress view.
            downloadDialog = activity.mCustomAlertDialog;
        }

        // 下载文件
        downloadApk();
    }

    /**
     * 下载apk
     */
    private void downloadApk() {
        // Each call starts a new thread over the same runnable, which reads and writes this
        // instance's fields.
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /**
     * 安装apk
     */
    private void installApk() {
        // Returns without feedback when the finished package is not on disk.
        File apkfile = new File(apkFilePath);
        if (!apkfile.exists()) {
            return;
        }
        // A package that fails the package-name or signature check is deleted, so the next attempt
        // downloads it again.
        if (!isSignedLikeCurrentApp(apkfile)) {
            apkfile.delete();
            return;
        }
        // 通过Intent安装APK文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        // The installer is launched only while an activity context has been recorded.
        if (mContext != null) {
            mContext.startActivity(i);
        }
    }

    /**
     * 安装包的包名和签名须与当前应用一致
     */
    private boolean isSignedLikeCurrentApp(File apkfile) {
        // True only when the archive has the same package name as this app and both signature sets
        // hold the same entries in any order, e.g. archive [A] against installed [A, B] fails the
        // second containsAll; any exception gives false.
        if (mContext == null) {
            return false;
        }
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !mContext.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo current = pm.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (current.signatures == null || current.signatures.length == 0) {
                return false;
            }
            List<Signature> apkSigs = Arrays.asList(archive.signatures);
            List<Signature> appSigs = Arrays.asList(current.signatures);
            return apkSigs.containsAll(appSigs) && appSigs.containsAll(apkSigs);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 按数字逐段比较版本号，newVersion 比 curVersion 新时返回 true
     */
    private static boolean isNewer(String newVersion, String curVersion) {
        // Compares dot-separated segments left to right and decides at the first one that differs,
        // e.g. "1.10.0" against "1.9.5": 1 equals 1, then 10 > 9 gives true; identical strings end
        // the loop and give false.
        int i = 0;
        int j = 0;
        while (i < newVersion.length() || j < curVersion.length()) {
            int[] n = getValue(newVersion, i);
            int[] c = getValue(curVersion, j);
            if (n[0] != c[0]) {
                return n[0] > c[0];
            }
            // Each segment ends at a dot or the string end, so adding 1 moves past the dot to the
            // next segment.
            i = n[1] + 1;
            j = c[1] + 1;
        }
        return false;
    }

    /**
     * 根据源字符串和对应下标，转成版本号
     *
     * @param str 源字符串
     * @param cur 对应下标
     */
    public static int[] getValue(String str, int cur) {
        // Returns the parsed segment and the index where it stopped, e.g. ("1.10.0", 2) collects
        // "10" and stops at index 4, the next dot.
        int[] values = new int[2];
        StringBuilder temp = new StringBuilder();
        int index = cur;
        while (index < str.length() && str.charAt(index) != '.') {
            temp.append(str.charAt(index));
            index++;
        }
        values[0] = StringUtils.parseInt(temp.toString());
        values[1] = index;
        return values;
    }

    /**
     * 检查app更新回调接口
     *
     */
    public interface OnUpdateAppListenner {
        /**
         * 有更新,流程继续
         *
         * @param isCanSkip -能否跳过此版本
         */
        void hasUpdate(boolean isCanSkip);

        /**
         * 后台有错误，跳过自身操作
         */
        void error();

        /**
         * 无需更新，流程继续
         */
        void noUpdate();
    }
}
