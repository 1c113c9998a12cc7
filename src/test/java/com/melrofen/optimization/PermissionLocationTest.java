/*
 * Tests how a location reaches the page and how HiPermission behaves on MainTooActivity. With
 * location permissions granted, a simulated GPS fix must reach the page as a
 * javascript:getLocation call; without permission, a toast must report the failure. HiPermission
 * must finish at once when everything is already granted. Otherwise it must ask the system only
 * for the missing permissions and report each answer to its callback in order, followed by
 * onClose. Refusing the permissions requested through the update notice must bring up the hint
 * dialog.
 */
package com.melrofen.optimization;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.webkit.WebView;

import com.melrofen.optimization.activity.MainTooActivity;
import com.melrofen.optimization.view.HiPermission.HiPermission;
import com.melrofen.optimization.view.HiPermission.PermissionActivity;
import com.melrofen.optimization.view.HiPermission.PermissionCallback;
import com.melrofen.optimization.view.HiPermission.PermissionItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PermissionLocationTest extends AppTest {

    /**
     * Records each callback as a string in arrival order, so a test can compare the whole sequence
     * at once.
     */
    static class Recorder implements PermissionCallback {
        final List<String> calls = new ArrayList<>();
        public void onClose() { calls.add("close"); }
        public void onFinish() { calls.add("finish"); }
        public void onDeny(String permission, int position) { calls.add("deny " + permission + " " + position); }
        public void onGuarantee(String permission, int position) { calls.add("grant " + permission + " " + position); }
    }

    /** The system's answer to what the PermissionActivity asked. */
    static void answer(PermissionActivity activity, int... results) {
        // The results are matched by position to the permissions of the last request.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void aGpsFixReachesThePage() throws Exception {
        grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The shadow of this LocationManager is what delivers the fix built below.
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainTooActivity main = start(MainTooActivity.class);
        WebView web = main.findViewById(R.id.wb_view);
        js(web, "getLocation");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.0745);
        fix.setLongitude(119.2965);
        fix.setAccuracy(5);
        fix.setAltitude(12); // AMap takes a fix with no altitude, speed or bearing for a mock
        // On each turn the fix is stamped with the current wall-clock and elapsed time and sent
        // again, until the page has received the call.
        await(() -> {
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(fix);
            return shadowOf(web).getLastLoadedUrl().startsWith("javascript:getLocation(");
        });
        // Splitting on single quotes puts the values at odd indexes. For example,
        // javascript:getLocation('26.07','119.29') gives the latitude at 1 and the longitude at 3.
        // A tolerance of 0.01 degrees is allowed.
        String[] args = shadowOf(web).getLastLoadedUrl().split("'");
        assertEquals(26.0745, Double.parseDouble(args[1]), 0.01);
        assertEquals(119.2965, Double.parseDouble(args[3]), 0.01);
    }

    @Test
    public void withoutPermissionTheLocationFailureIsToasted() throws Exception {
        // No permission is granted in this test.
        MainTooActivity main = start(MainTooActivity.class);
        js(main.findViewById(R.id.wb_view), "getLocation");
        await(() -> "定位失败!检查网络权限!".equals(toast()));
    }

    @Test
    public void grantedPermissionsNeverOpenThePermissionScreen() {
        grant(Manifest.permission.CAMERA);
        MainTooActivity main = start(MainTooActivity.class);
        shadowOf(main).clearNextStartedActivities();
        Recorder recorder = new Recorder();
        // With the camera already granted, startApply calls onFinish right away and starts no
        // screen.
        HiPermission.getInstance(main).addPermission(new PermissionItem(Manifest.permission.CAMERA, "相机"))
                .addPermissionCallback(recorder).startApply();
        assertEquals(Arrays.asList("finish"), recorder.calls);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aRefusalReachesOnDenyAndOnClose() throws Exception {
        grant(Manifest.permission.CAMERA);
        MainTooActivity main = start(MainTooActivity.class);
        shadowOf(main).clearNextStartedActivities();
        Recorder recorder = new Recorder();
        HiPermission.getInstance(main)
                .addPermission(new PermissionItem(Manifest.permission.CAMERA, "相机"))
                .addPermission(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "读取sd卡"))
                .addPermission(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写入sd卡"))
                .addPermissionCallback(recorder).startApply();
        // The screen that HiPermission started is run here as a real activity.
        PermissionActivity ask = (PermissionActivity) start(shadowOf(main).getNextStartedActivity());
        // The camera was already granted, so only the two storage permissions are requested.
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(ask).getLastRequestedPermission().requestedPermissions));
        // The answers go by position: read is granted at 0 and write is denied at 1. onClose
        // follows, and the screen finishes.
        answer(ask, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertEquals(Arrays.asList("grant " + Manifest.permission.READ_EXTERNAL_STORAGE + " 0",
                "deny " + Manifest.permission.WRITE_EXTERNAL_STORAGE + " 1", "close"), recorder.calls);
        assertTrue(ask.isFinishing());
    }

    @Test
    public void aRefusedUpdatePermissionBringsTheHint() throws Exception {
        MainTooActivity main = start(MainTooActivity.class);
        // The notice dialog appears some time after start, so the test waits for it.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        shadowOf(main).clearNextStartedActivities();
        Dialog notice = ShadowDialog.getLatestDialog();
        // The notice's right-hand button starts the permission screen.
        notice.findViewById(R.id.tv_alert_right).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        PermissionActivity ask = (PermissionActivity) start(intent);
        // Both requested permissions are refused.
        answer(ask, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        assertEquals("提示", UpdateTest.text(ShadowDialog.getLatestDialog(), R.id.tv_alert_title));
    }
}
