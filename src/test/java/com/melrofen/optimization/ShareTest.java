/*
 * Checks the share features the shop page opens: the share board, copying a link, the invite
 * poster, and the download dialog. board and poster each ask the page for a fresh dialog and
 * return the latest one, so every call opens a new dialog. A share target only responds once its
 * package is installed through install; before that a toast is shown instead. The poster test
 * decodes the QR bitmap shown in the dialog to prove it encodes the register link.
 */
package com.melrofen.optimization;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melrofen.optimization.activity.MainTooActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends AppTest {
    /**
     * This link is passed to sharePost and expected back in both the send intent and the
     * clipboard.
     */
    private static final String LINK = "https://shop.example/#/goods?id=7";
    private MainTooActivity main;
    private WebView web;

    @Before
    public void openShop() {
        main = shop();
        web = main.findViewById(R.id.wb_view);
    }

    private AlertDialog board() throws Exception {
        // The call passes LINK, two more strings and a logo URL. The latest alert dialog must then
        // carry the board's title.
        js(web, "sharePost", LINK, "好物", "全国原产地好货直供", "https://shop.example/logo.png");
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("分享到", shadowOf(board).getTitle().toString());
        return board;
    }

    @Test
    public void theBoardSharesTheLinkToAnInstalledApp() throws Exception {
        // Item 0 only shows a toast while the target package is missing. Once it is installed, the
        // same item starts ACTION_SEND aimed at that package, with LINK in its text.
        shadowOf(board()).clickOnItem(0);
        assertEquals("没有安装微信客户端", toast());

        install("com.tencent.mm");
        shadowOf(board()).clickOnItem(0);
        Intent send = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm", send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(LINK));
        assertEquals("分享成功啦!", toast());
    }

    @Test
    public void copyLinkFillsTheClipboard() throws Exception {
        // Item 5 copies the link, and the clipboard's first item must equal LINK exactly.
        shadowOf(board()).clickOnItem(5);
        assertEquals(LINK, app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制链接已到剪贴板", toast());
    }

    private Dialog poster() throws Exception {
        // The third and fourth strings are the same register link, which the poster's QR must
        // encode.
        js(web, "registScan", "邀请有礼", "小青", "https://shop.example/#/regist?code=9", "https://shop.example/#/regist?code=9",
                "送您10元优惠券", "好货直供");
        return ShadowDialog.getLatestDialog();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theInvitePosterDecodesSharesAndSaves() throws Exception {
        // Native graphics mode gives the poster bitmap real pixels. They are copied into an int
        // array with a stride equal to the width so ZXing can read them.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) poster().findViewById(R.id.iv_markting)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        assertEquals("https://shop.example/#/regist?code=9", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText());

        install("com.tencent.mm");
        poster().findViewById(R.id.ll_wechat_btn).performClick();
        // The subject joins the second and fifth poster strings with no separator.
        assertEquals("小青送您10元优惠券", shadowOf(main).getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT));

        // Every poster() call opens a new dialog, so saving is clicked on a third one. Exactly one
        // non-empty .jpg must then appear in the public Pictures folder.
        poster().findViewById(R.id.ll_bcimage_btn).performClick();
        assertEquals("保存到相册成功!", toast());
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
    }

    @Test
    public void theDownloadDialogHasNoSaveAndSharesTheDownloadLink() throws Exception {
        install("com.tencent.mm");
        js(web, "downLoad", "https://shop.example/app.apk", "https://shop.example/logo.png", "青禾商城App", "下载青禾商城");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The save button is INVISIBLE rather than GONE in this dialog. The share text must still
        // carry the download link.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.ll_bcimage_btn).getVisibility());
        dialog.findViewById(R.id.ll_wechat_btn).performClick();
        Intent send = shadowOf(main).getNextStartedActivity();
        assertEquals("青禾商城App", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://shop.example/app.apk"));
    }
}
