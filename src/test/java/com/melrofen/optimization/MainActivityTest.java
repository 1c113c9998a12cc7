/*
 * Checks MainActivity running on the system WebView. At start it opens the shop activity, loads
 * the shop page and sets its cookie. An image chosen through the page's bridge is uploaded, and
 * its address is pushed back into the page with escapes. The page can open the share board and the
 * poster, and the back key closes the activity. A confirmed update is downloaded into the app's
 * cache folder and handed to the package installer.
 */
package com.melrofen.optimization;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.melrofen.optimization.activity.MainActivity;
import com.melrofen.optimization.activity.MainTooActivity;
import com.melrofen.optimization.baes.HYSZApplication;
import com.melrofen.optimization.bean.UpgradeEntity;
import com.melrofen.optimization.common.URLConfig;
import com.melrofen.optimization.utiles.GsonUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    private static WebView web(MainActivity main) {
        // The view inside the Tencent WebView is cast to the platform WebView so that
        // Robolectric's shadow can read loaded URLs and bridge objects. The cast only holds when
        // that wrapper runs on the system WebView.
        return (WebView) ((com.tencent.smtt.sdk.WebView) main.findViewById(R.id.wb_view)).getView();
    }

    @Test
    public void withoutX5ItOpensTheShopAndUploadsAPickedImage() throws Exception {
        MainActivity main = start(MainActivity.class);
        assertEquals(MainTooActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        WebView web = web(main);
        assertEquals("https://shop.example", shadowOf(web).getLastLoadedUrl());
        // The cookie is checked by containment, because the cookie string can hold other pairs as
        // well.
        assertTrue(CookieManager.getInstance().getCookie("https://shop.example").contains("HYSZWebTrue=119120110"));

        js(web, "selectImga");
        pickFromAlbum(main, jpeg(new File(app.getFilesDir(), "album.jpg"), 64, 64));
        String url = pushed(web);
        // The picked file was a .jpg, yet the returned address must end in .jpeg.
        assertTrue(url, url.startsWith(URLConfig.API_URL + "/files/") && url.endsWith(".jpeg"));
    }

    @Test
    public void anUploadedUrlReachesThePageEscaped() throws Exception {
        MainActivity main = start(MainActivity.class);
        js(web(main), "selectImga");
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        File photo = jpeg(new File(app.getFilesDir(), "my 照片.jpg"), 16, 16);
        // The picker is skipped here: the request is answered directly with an outputList holding
        // one file path.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("outputList", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        String url = pushed(web(main));
        assertTrue(url, url.startsWith(URLConfig.API_URL + "/files/"));
        assertTrue(url, url.endsWith("/my\\u0020\\u7167\\u7247.jpg"));
    }

    @Test
    public void thePageOpensTheShareBoardAndThePosterAndBackLeaves() throws Exception {
        MainActivity main = start(MainActivity.class);
        js(web(main), "sharePost", "https://shop.example/#/goods?id=7", "https://shop.example/logo.png", "好物", "好货直供");
        assertEquals("分享到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        js(web(main), "registScan", "邀请有礼", "小青", "https://shop.example/#/regist?code=9", "https://shop.example/#/regist?code=9");
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.iv_markting));

        // Both the down and the up event are sent, as a real key press delivers them.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void theUpdateIsKeptInTheAppsOwnStorage() throws Exception {
        // The update description comes as JSON from the back end's version endpoint and is set
        // before the activity starts.
        HYSZApplication.update = GsonUtil.parseJsonToBean(new String(fetch(server + "/api/system/version"), "UTF-8"), UpgradeEntity.class);
        MainActivity main = start(MainActivity.class);
        shadowOf(main).clearNextStartedActivities();
        main.UpdateApp();
        // The right-hand button of the update dialog starts the download.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_right).performClick();
        // The download runs off the main thread, so the test waits until the installer intent has
        // been started.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(main).getNextStartedActivity().getType());
        // The package file must be in the app's cache directory, not in shared storage.
        assertTrue(new File(app.getCacheDir(), "exampleshop20261201.apk").isFile());
    }
}
