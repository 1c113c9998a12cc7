/*
 * Draws a fixed-size invitation poster. It encodes the text into a square QR bitmap, paints it
 * centered on white below a title, lays the app logo over the middle of the code, and writes the
 * inviter's name underneath. The generating method shares the class name but declares a return
 * type, so it is an ordinary method called on an instance, and each call returns a new bitmap.
 */
package com.melrofen.optimization.utiles;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.melrofen.optimization.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * 邀请海报：标题、二维码（中间是应用 logo）和邀请人名字
 */
public class EncodeImgZingLogo {
    /**
     * The poster is 480 by 852 with a 360-pixel QR square; the offsets below are derived from
     * these three values.
     */
    private static final int WIDTH = 480;
    private static final int HEIGHT = 852;
    private static final int QR_SIZE = 360;

    /**
     * @param title 海报标题
     * @param name  邀请人
     * @param scan  二维码内容
     * @return 海报；内容为空或无法编码时返回 null
     */
    public Bitmap EncodeImgZingLogo(Activity activity, String title, String name, String scan) {
        BitMatrix matrix;
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // The highest error correction level lets the code still decode while the logo hides
            // its centre.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            // Null or empty content throws IllegalArgumentException, which is caught below and
            // turned into a null result.
            matrix = new QRCodeWriter().encode(scan, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int[] pixels = new int[QR_SIZE * QR_SIZE];
        for (int y = 0; y < QR_SIZE; y++) {
            for (int x = 0; x < QR_SIZE; x++) {
                // Copies the matrix one pixel per cell: set bits become black and the rest white.
                pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap qr = Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);

        Bitmap poster = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(poster);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor("#333333"));
        paint.setTextSize(36);
        // The title is centered on x 240 with its baseline 120 pixels from the top.
        canvas.drawText(title == null ? "" : title, WIDTH / 2, 120, paint);

        // (480 - 360) / 2 leaves 60 pixels on each side of the code.
        int qrLeft = (WIDTH - QR_SIZE) / 2;
        int qrTop = 220;
        canvas.drawBitmap(qr, qrLeft, qrTop, null);
        Bitmap logo = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.app_logo);
        if (logo != null) {
            // The logo is 360 / 5 = 72 pixels square at (204, 364): 60 + (360 - 72) / 2 across and
            // 220 + 144 down.
            int logoSize = QR_SIZE / 5;
            int logoLeft = qrLeft + (QR_SIZE - logoSize) / 2;
            int logoTop = qrTop + (QR_SIZE - logoSize) / 2;
            canvas.drawBitmap(logo, null, new Rect(logoLeft, logoTop, logoLeft + logoSize, logoTop + logoSize), null);
        }

        paint.setColor(Color.parseColor("#666666"));
        paint.setTextSize(28);
        // The name's baseline sits at 220 + 360 + 80 = 660.
        canvas.drawText(name == null ? "" : name, WIDTH / 2, qrTop + QR_SIZE + 80, paint);
        return poster;
    }
}
