/*
 * Turns a text or URL into a 300 by 300 QR code bitmap, optionally with a scaled logo painted over
 * its centre. Both methods encode with ZXing into a BitMatrix and copy it into a row-major int
 * array at index y * width + x. Set modules become opaque black ARGB pixels and unset ones opaque
 * white. That array is then handed to an ARGB_8888 Bitmap. The only shared state is the static
 * default size that both methods read.
 */
package com.elvelin.framework.myshop.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QrCodeUtils {
    /**
     * Shared by both methods; createQrCode also uses these as its loop and bitmap bounds, so its
     * pixel array and bitmap always have this size.
     */
    private static int qrWidth = 300;
    private static int qrHeight = 300;

    public static Bitmap createQrCode(String url){
        Bitmap qrCode = null;
        try{
            // Null or empty input returns null before any encoding; the length check covers the
            // same case as the equals test.
            if(url == null
                    || "".equals(url)
                    || url.length() < 1) {
                return null;
            }
            // 配置参数
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); //设置字符编码
            // 生成二维矩阵,编码时指定大小
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hst);
            // 二维矩阵转为一维像素数组
            int[] pixels = new int[qrWidth * qrHeight];
            for (int y = 0; y < qrHeight; y++) {
                for (int x = 0; x < qrWidth; x++) {
                    if(matrix.get(x, y)){
                        // Row-major index: with width 300, the module at x=5, y=2 lands at 2 * 300
                        // + 5 = 605.
                        pixels[y * qrWidth + x] = 0xff000000;
                    }
                    else {
                        pixels[y * qrWidth + x] = 0xffffffff;
                    }
                }
            }
            qrCode = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
            // The stride equals the width, so each 300-pixel run of the array becomes exactly one
            // bitmap row.
            qrCode.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
        }catch(WriterException e){
            // A WriterException is only logged, so callers get null here as well and must check
            // the result.
            e.printStackTrace();
        }
        return qrCode;
    }

    /**
     * Unlike createQrCode, an encoding failure propagates as WriterException, and a null logo
     * throws when its width is read.
     */
    public static Bitmap createQrCodeWithLogo(String url, Bitmap logoBitmap) throws WriterException {
        // logo大小为二维码整体大小的4/15
        int logoWidth = qrWidth * 4 / 15;
        // With the 300 default, 300 * 4 / 15 = 80, so the logo becomes 80 by 80 whatever its
        // original size; the integer division happens before any float math.
        int logoHeight = qrHeight * 4 / 15;
        Matrix m = new Matrix();
        float sx = (float) logoWidth / logoBitmap.getWidth();
        float sy = (float) logoHeight / logoBitmap.getHeight();
        m.setScale(sx, sy);// 设置缩放比例
        // Scales the logo to exactly logoWidth by logoHeight so the getPixel offsets in the loop
        // below index into a bitmap of that size.
        logoBitmap = Bitmap.createBitmap(logoBitmap, 0, 0, logoBitmap.getWidth(),
                logoBitmap.getHeight(), m, false);
        // 配置参数
        Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
        // The highest correction level lets a reader recover the modules that the logo overwrites
        // in the centre.
        hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); //  H = ~30% correction
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); //设置字符编码
        // 生成二维矩阵,编码时指定大小
        int QR_WIDTH = 300, QR_HEIGHT = 300;
        BitMatrix matrix = new MultiFormatWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);
        // 二维矩阵转为一维像素数组
        int halfW = matrix.getWidth() / 2;
        // Centre of the encoded matrix; the logo window below is measured from here using the
        // matrix's own size rather than qrWidth.
        int halfH = matrix.getHeight() / 2;
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Pixels strictly inside a logoWidth by logoHeight box around the centre take the
                // logo's colour; for a 300-wide matrix and 80-pixel logo, x = 111 maps to logo
                // column 111 - 150 + 40 = 1.
                if (x > halfW - logoWidth / 2 && x < halfW + logoWidth / 2
                        && y > halfH - logoHeight / 2
                        && y < halfH + logoHeight / 2) {
                    pixels[y * matrix.getWidth() + x] = logoBitmap.getPixel(x - halfW
                            + logoWidth / 2, y - halfH + logoHeight / 2);
                } else {
                    if (matrix.get(x, y)) {
                        pixels[y * matrix.getWidth() + x] = 0xff000000;
                    } else {
                        pixels[y * matrix.getWidth() + x] = 0xffffffff;
                    }
                }
            }
        }
        // 生成二维码图片的格式,使用ARGB_8888
        Bitmap qrCode = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(),
                Bitmap.Config.ARGB_8888);
        qrCode.setPixels(pixels, 0, matrix.getWidth(), 0, 0, matrix.getWidth(), matrix.getHeight());
        return qrCode;
    }
}
