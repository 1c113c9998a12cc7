/*
 * Covers the main shop screen. The splash hands over to the shop once the version check is done,
 * and the first-run agreement overlay must be ticked and is asked only once. Each agreement link
 * opens its own text, and the page loads with a cookie while the back key walks its history.
 * Clearing the cache keeps the page's bridge in place, and links to two other shopping apps only
 * open when those apps are installed. Only the agreement test depends on state written earlier in
 * the same test: the preference that a second start reads.
 */
package com.melrofen.optimization;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.melrofen.optimization.activity.AgreementActicity;
import com.melrofen.optimization.activity.MainTooActivity;
import com.melrofen.optimization.activity.WecomeActivity;
import com.melrofen.optimization.baes.HYSZApplication;
import com.melrofen.optimization.common.URLConfig;
import com.melrofen.optimization.utiles.StringUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopPageTest extends AppTest {

    @Test
    public void splashAsksForTheVersionThenOpensTheShop() throws Exception {
        WecomeActivity welcome = start(WecomeActivity.class);
        // The splash waits for the version check. The test polls HYSZApplication.isUpdate until it
        // is true, then runs two seconds of main-looper time so the delayed hand-over can happen.
        await(() -> HYSZApplication.isUpdate);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(MainTooActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void firstRunAgreementMustBeTickedAndIsAskedOnce() throws Exception {
        MainTooActivity main = start(MainTooActivity.class);
        View overlay = main.findViewById(R.id.rl_wecmoe_root);
        // Agreeing without ticking only shows a toast and leaves the overlay visible.
        main.findViewById(R.id.tv_ty_btn).performClick();
        assertEquals("请同意隐私政策和服务协议", toast());
        assertEquals(View.VISIBLE, overlay.getVisibility());

        main.findViewById(R.id.iv_select_btn).performClick();
        Thread.sleep(350); // the button drops a second click within 300 ms
        main.findViewById(R.id.tv_ty_btn).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        // Agreeing stores "1" under fastnamekey, and the next start reads it to keep the overlay
        // hidden.
        assertEquals("1", app.getSharedPreferences("fastname_ydy", 0).getString("fastnamekey", ""));

        MainTooActivity next = start(MainTooActivity.class);
        assertEquals(View.GONE, next.findViewById(R.id.rl_wecmoe_root).getVisibility());
    }

    @Test
    public void eachAgreementLinkShowsItsOwnText() throws Exception {
        MainTooActivity main = start(MainTooActivity.class);
        TextView links = main.findViewById(R.id.tv_xy);
        Spanned text = (Spanned) links.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // The spans are expected in text order: the first shows yszc and the second shows fwxy.
        String[] expected = {StringUtils.yszc, StringUtils.fwxy};
        for (int i = 0; i < 2; i++) {
            spans[i].onClick(links);
            Intent intent = shadowOf(main).getNextStartedActivity();
            // The started intent is launched by hand. The title must come from its TITLE extra,
            // and the back button must finish the page.
            AgreementActicity agreement = (AgreementActicity) start(intent);
            assertEquals(intent.getStringExtra("TITLE"), ((TextView) agreement.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(expected[i], ((TextView) agreement.findViewById(R.id.tv_center)).getText().toString());
            agreement.findViewById(R.id.iv_back_btn).performClick();
            assertTrue(agreement.isFinishing());
        }
    }

    @Test
    public void shopPageLoadsWithCookieAndBackWalksTheHistory() {
        MainTooActivity main = start(MainTooActivity.class);
        WebView web = main.findViewById(R.id.wb_view);
        assertEquals(URLConfig.PRODUCTION_WEBURL, shadowOf(web).getLastLoadedUrl());
        // The cookie is read for the production URL right after the first load.
        assertTrue(CookieManager.getInstance().getCookie(URLConfig.PRODUCTION_WEBURL).contains("HYSZWebTrue=119120110"));

        shadowOf(web).pushEntryToHistory(URLConfig.PRODUCTION_WEBURL + "/#/index");
        shadowOf(web).pushEntryToHistory(URLConfig.PRODUCTION_WEBURL + "/#/goods?id=1");
        // With two history entries, back goes back once and reports the key as handled.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        shadowOf(web).pushEntryToHistory(URLConfig.PRODUCTION_WEBURL + "/#/cart");
        // After /#/cart is pushed, back shows the exit toast instead, and the goBack count stays
        // at 1.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void clearingTheCacheKeepsThePageWorking() throws Exception {
        MainTooActivity main = start(MainTooActivity.class);
        WebView web = main.findViewById(R.id.wb_view);
        js(web, "clearCache");
        // After clearCache the page must keep JavaScript, its client and the AndroidWeb interface.
        assertTrue(shadowOf(web).wasClearCacheCalled());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertNotNull(shadowOf(web).getWebViewClient());
        assertNotNull(shadowOf(web).getJavascriptInterface("AndroidWeb"));
    }

    @Test
    public void otherAppsOpenWhenInstalled() throws Exception {
        MainTooActivity main = start(MainTooActivity.class);
        WebView web = main.findViewById(R.id.wb_view);
        // An empty id is refused with its own toast. With an id but neither package installed,
        // each call only shows a toast.
        js(web, "goJdApp", "");
        assertEquals("京东商品id不能为空", toast());
        js(web, "goJdApp", "1001");
        assertEquals("请先安装京东app", toast());
        js(web, "goTmApp", "2002");
        assertEquals("请先安装天猫app", toast());

        install("com.jingdong.app.mall");
        install("com.tmall.wireless");
        js(web, "goJdApp", "1001");
        Intent jd = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, jd.getAction());
        // Once the packages are installed, each call starts ACTION_VIEW with data carrying the id:
        // as a JSON skuId in the first case and as item:id in the second.
        assertTrue(jd.getDataString().contains("\"skuId\":\"1001\""));
        js(web, "goTmApp", "2002");
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().contains("item:id=2002"));
    }
}
