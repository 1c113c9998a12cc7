/*
 * Exercises the barcode flow under Robolectric by feeding a generated QR frame through the capture
 * activity's camera preview callback. The tests check where the decoded text goes: into the scan
 * history and the detail activity, or back to the shop page when the page asked for the scan. They
 * also check how the detail activity maps codes to URLs and how it hands shop pages back to the
 * main activity. A last test covers the history list and its clear-all confirmation. The @Before
 * step registers a back-facing camera that the capture activity can open.
 */
package com.melrofen.optimization;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melrofen.optimization.activity.MainTooActivity;
import com.melrofen.optimization.activity.ZxingDetailActivity;
import com.melrofen.optimization.activity.ZxingHistoryActivity;
import com.melrofen.optimization.baes.HYSZApplication;
import com.melrofen.optimization.common.URLConfig;
import com.melrofen.optimization.zxinglibrary.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScanTest extends AppTest {

    @Before
    public void camera() {
        // Camera id 0 is registered as back-facing before any test starts an activity.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** The preview shows the scanner a QR code of text: an NV21 frame of the camera's preview size. */
    private static void show(CaptureActivity capture, String text) throws Exception {
        SurfaceView preview = capture.findViewById(R.id.sv_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The registered surface callbacks are fired by hand before mCamera is read, so the camera
        // sampled is the one those callbacks set up.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(capture, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is square and as wide as the shorter preview side, so a 640×480 preview would
        // carry a 480×480 code in its top-left corner.
        int side = Math.min(size.width, size.height);
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 stores a full-size luminance plane followed by interleaved chroma at a quarter of
        // its size, so the buffer is width×height×3/2 bytes. For 640×480 that is 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Every byte starts at 0xFF (white). Only luminance bytes under set QR modules are cleared
        // to 0, and the chroma bytes are left as they are.
        Arrays.fill(frame, (byte) 0xFF);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (qr.get(x, y)) {
                    // Row y of the luminance plane starts at y×width, so this draws the code from
                    // the frame's top-left corner.
                    frame[y * size.width + x] = 0;
                }
            }
        }
        // Delivers the whole frame through a single preview callback.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void aScannedCodeGoesToTheHistoryAndOpensTheDetail() throws Exception {
        CaptureActivity capture = start(CaptureActivity.class);
        show(capture, "6901234567892");
        // The started activity is awaited rather than read at once, because it appears only after
        // the frame has been handled.
        await(() -> shadowOf(capture).peekNextStartedActivity() != null);
        Intent detail = shadowOf(capture).getNextStartedActivity();
        assertEquals(ZxingDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("6901234567892", detail.getStringExtra("WEBURL"));
        // The history preference must hold exactly this code, since it starts empty.
        assertEquals("6901234567892", app.getSharedPreferences("hysz_scan_list", 0).getString("history_sacan", ""));
    }

    @Test
    public void aScanForThePageAnswersTheCodeAndTheShopLoadsIt() throws Exception {
        MainTooActivity main = shop();
        WebView web = main.findViewById(R.id.wb_view);
        js(web, "webScan");
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // The capture activity is built from main's own request intent and is given main as its
        // caller, as a for-result launch would do.
        CaptureActivity capture = (CaptureActivity) Robolectric.buildActivity(CaptureActivity.class, request).setup().get();
        shadowOf(capture).setCallingActivity(new ComponentName(main, MainTooActivity.class));
        show(capture, URLConfig.PRODUCTION_WEBURL + "/#/goods?id=7");
        await(capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // The capture's result is handed to main by hand, and a shop URL goes straight into the
        // page.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        assertEquals(URLConfig.PRODUCTION_WEBURL + "/#/goods?id=7", shadowOf(web).getLastLoadedUrl());

        // anything but a shop page opens in the detail page, not in the page with the bridge
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("data", "6901234567892"));
        // The last loaded URL is unchanged, which shows the bare code never reached the page.
        assertEquals(URLConfig.PRODUCTION_WEBURL + "/#/goods?id=7", shadowOf(web).getLastLoadedUrl());
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ZxingDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("6901234567892", detail.getStringExtra("WEBURL"));
    }

    private ZxingDetailActivity detail(String url) throws Exception {
        return (ZxingDetailActivity) start(new Intent(app, ZxingDetailActivity.class).putExtra("WEBURL", url));
    }

    private static WebView web(ZxingDetailActivity detail) {
        // The found view has another WebView type. Its getView result is cast to the platform
        // WebView so that Robolectric's shadow can report loads.
        return (WebView) ((com.tencent.smtt.sdk.WebView) detail.findViewById(R.id.st_webview)).getView();
    }

    @Test
    public void theDetailTurnsCodesIntoPagesAndHandsShopPagesBack() throws Exception {
        // A bare numeric code becomes the shop's search page, with codeId set to the code.
        assertEquals(URLConfig.PRODUCTION_WEBURL + "/#/searchResultCode?codeId=6901234567892",
                shadowOf(web(detail("6901234567892"))).getLastLoadedUrl());
        // A zrp:p/ code maps to the portal URL with the rest of the code as its c parameter. That
        // view must never allow mixed content.
        WebView portal = web(detail("zrp:p/AB12"));
        assertEquals("https://s.scan-portal.example/md/s/?c=AB12", shadowOf(portal).getLastLoadedUrl());
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, portal.getSettings().getMixedContentMode());
        // An empty code loads nothing and shows the invalid-link toast.
        assertNull(shadowOf(web(detail(""))).getLastLoadedUrl());
        assertEquals("连接无效!", toast());

        // A capture activity is started first, so the test can check that handing a shop page back
        // finishes it along with the detail.
        CaptureActivity capture = start(CaptureActivity.class);
        String page = URLConfig.PRODUCTION_WEBURL + "/#/goods?id=7";
        ZxingDetailActivity detail = detail(page);
        WebView web = web(detail);
        // Loading the shop page as a resource stores it in HYSZApplication.intentUrl, starts
        // MainTooActivity, and finishes both activities.
        shadowOf(web).getWebViewClient().onLoadResource(web, page);
        assertEquals(page, HYSZApplication.intentUrl);
        assertEquals(MainTooActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing() && capture.isFinishing());
        shadowOf(web).getWebViewClient().onLoadResource(web, page + "/logo.png");
        // A resource below that page, such as its logo, must not start anything new.
        assertNull(shadowOf(detail).getNextStartedActivity());
        MainTooActivity main = start(MainTooActivity.class);
        // A fresh main activity then loads the stored intentUrl instead of the default address.
        assertEquals(page, shadowOf((WebView) main.findViewById(R.id.wb_view)).getLastLoadedUrl());
    }

    @Test
    public void theHistoryListsTheCodesAndIsEmptiedOnConfirm() {
        // Two comma-separated codes give two list rows. commit writes them before the activity
        // reads the preference.
        app.getSharedPreferences("hysz_scan_list", 0).edit().putString("history_sacan", "6901234567892,zrp:p/AB12").commit();
        ZxingHistoryActivity history = start(ZxingHistoryActivity.class);
        assertEquals(2, ((RecyclerView) history.findViewById(R.id.recyclview)).getAdapter().getItemCount());
        assertEquals(View.GONE, history.findViewById(R.id.ll_no_item).getVisibility());
        history.findViewById(R.id.iv_delete_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认清空全部历史记录？", UpdateTest.text(confirm, R.id.tv_alert_message));
        // Confirming empties the preference and makes the no-item view visible again.
        confirm.findViewById(R.id.tv_alert_right).performClick();
        assertEquals("", app.getSharedPreferences("hysz_scan_list", 0).getString("history_sacan", ""));
        assertEquals(View.VISIBLE, history.findViewById(R.id.ll_no_item).getVisibility());
    }
}
