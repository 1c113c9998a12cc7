package com.melrofen.optimization;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.melrofen.optimization.activity.MainActivity;
import com.melrofen.optimization.activity.MainTooActivity;
import com.melrofen.optimization.common.URLConfig;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    private static WebView web(MainActivity main) {
        return (WebView) ((com.tencent.smtt.sdk.WebView) main.findViewById(R.id.wb_view)).getView();
    }

    @Test
    public void withoutX5ItOpensTheShopAndUploadsAPickedImage() throws Exception {
        MainActivity main = start(MainActivity.class);
        assertEquals(MainTooActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        WebView web = web(main);
        assertEquals("https://shop.example", shadowOf(web).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie("https://shop.example").contains("HYSZWebTrue=119120110"));

        js(web, "selectImga");
        pickFromAlbum(main, jpeg(new File(app.getFilesDir(), "album.jpg"), 64, 64));
        String url = pushed(web);
        assertTrue(url, url.startsWith(URLConfig.API_URL + "/files/") && url.endsWith(".jpeg"));
    }

    @Test
    public void anUploadedUrlReachesThePageEscaped() throws Exception {
        MainActivity main = start(MainActivity.class);
        js(web(main), "selectImga");
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        File photo = jpeg(new File(app.getFilesDir(), "my 照片.jpg"), 16, 16);
        shadowOf(main).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("outputList", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        String url = pushed(web(main));
        assertTrue(url, url.startsWith(URLConfig.API_URL + "/files/"));
        assertTrue(url, url.endsWith("/my\\u0020\\u7167\\u7247.jpg"));
    }
}
