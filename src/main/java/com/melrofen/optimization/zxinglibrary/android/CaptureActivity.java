/*
 * Scans codes from the live camera preview. The camera opens when the preview surface is created
 * and is released when the surface is destroyed. Every preview frame arrives in onPreviewFrame,
 * which passes at most one at a time to a single background thread for ZXing to decode. mDecoding
 * drops frames while a decode runs, and mDone drops all frames once a code has been read, until
 * onResume clears it. A decoded text is posted back to the main thread, put at the front of the
 * scan history in shared preferences, and then either returned to a caller that asked for a result
 * or opened in the detail screen.
 */
package com.melrofen.optimization.zxinglibrary.android;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.melrofen.optimization.R;
import com.melrofen.optimization.activity.ZxingDetailActivity;
import com.melrofen.optimization.activity.ZxingHistoryActivity;
import com.melrofen.optimization.baes.BaseActivity;
import com.melrofen.optimization.utiles.SPUtil;
import com.melrofen.optimization.utiles.ToastUtil;
import com.melrofen.optimization.utiles.ViewUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫一扫：相机预览的每一帧在后台线程解码，读到码后记入历史；
 * 带结果启动时把码以 data 返回，否则打开扫描详情
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * A single thread means the one MultiFormatReader below is only ever used by one decode at a
     * time.
     */
    private final ExecutorService mDecodeExecutor = Executors.newSingleThreadExecutor();
    /**
     * Carries each decoded text from the decode thread back to the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Used and reset only on the decode thread.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();
    private Camera mCamera;
    /**
     * Volatile because it is set where frames are delivered and cleared on the decode thread.
     */
    private volatile boolean mDecoding;
    /**
     * Read and written only on the main thread, so it needs no volatile.
     */
    private boolean mDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ((SurfaceView) findViewById(R.id.sv_preview)).getHolder().addCallback(this);
        findViewById(R.id.tv_capture_back).setOnClickListener(new ViewUtils.OnControlClickListener() {
            @Override
            public void onControlClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_capture_history).setOnClickListener(new ViewUtils.OnControlClickListener() {
            @Override
            public void onControlClick(View v) {
                startActivity(new Intent(mActivity, ZxingHistoryActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared so that coming back, for example from the detail screen, starts scanning again.
        mDone = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() without an id opens the first back-facing camera. Any failure in this
            // block, including having no such camera, only shows a toast.
            mCamera = Camera.open();
            mCamera.setPreviewDisplay(holder);
            // Only the on-screen preview is rotated for portrait. The frames handed to
            // onPreviewFrame keep the sensor's orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            ToastUtil.showToast("打开相机失败");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            // The callback is removed before release, so no frame reaches onPreviewFrame after the
            // camera has been released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Frames are dropped, not queued, while a decode runs or after a result. This keeps at
        // most one decode task in the executor.
        if (mDecoding || mDone) {
            return;
        }
        mDecoding = true;
        // The size is read on every frame because the byte array carries no size of its own.
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        mDecodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The whole frame is used as the crop area. The luminance comes from the first
                    // width × height bytes, the Y plane; for a 1280×720 preview that is 921600
                    // bytes.
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
                    final String code = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onDecoded(code);
                        }
                    });
                } catch (ReaderException e) {
                    // 这一帧没有读到码，等下一帧
                } finally {
                    // Placed in finally so that a found code, a frame without one, and any other
                    // exception all reset the reader and free the next frame.
                    mReader.reset();
                    mDecoding = false;
                }
            }
        });
    }

    private void onDecoded(String code) {
        // A decode can finish after the first result or while the activity is closing; both cases
        // are ignored here.
        if (mDone || isFinishing()) {
            return;
        }
        mDone = true;
        String history = (String) SPUtil.get(mActivity, "hysz_scan_list", "history_sacan", "");
        // History is stored newest first and comma-joined. With history a,b and code c, the stored
        // value becomes c,a,b; an empty history stores the code alone.
        SPUtil.put(mActivity, "hysz_scan_list", "history_sacan", TextUtils.isEmpty(history) ? code : code + "," + history);
        // A calling activity is known only when this screen was started for a result.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK, new Intent().putExtra("data", code));
            finish();
        } else {
            Intent intent = new Intent(mActivity, ZxingDetailActivity.class);
            intent.putExtra("WEBURL", code);
            // The scanner stays open behind the detail screen with mDone still set, so no further
            // code is read until onResume.
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts the decode thread. A result posted just before that is dropped by
        // the isFinishing check in onDecoded.
        mDecodeExecutor.shutdownNow();
        super.onDestroy();
    }
}
