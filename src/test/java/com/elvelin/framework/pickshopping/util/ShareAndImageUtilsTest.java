/*
 * Tests the shared helpers for price text, image loading, QR codes and sharing inside a plain
 * Robolectric activity. Images are fetched from the StandInServer under /img/, so a missing name
 * exercises each loader's fallback. QR codes are checked by reading them back with ZXing. The
 * share tests show a popup, click its targets and check the clipboard, toast and report rows the
 * helpers leave behind.
 */
package com.elvelin.framework.pickshopping.util;

import static com.elvelin.framework.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.elvelin.framework.myshop.util.QrCodeUtils;
import com.elvelin.framework.myshop.util.SharePopupWindow;
import com.elvelin.framework.util.AppPreferences;
import com.google.gson.JsonElement;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.juhuahui.meifanbar.R;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.tauth.Tencent;
import com.yngmall.b2bapp.MaisidiApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ShareAndImageUtilsTest {
    static {
        // Touches the shared StandInServer once, before any test builds a URL from it.
        StandInServer.shared();
    }

    private Activity activity;

    @Before
    public void setUp() {
        // Reset clears share_reports among other state, so the count checks start from zero.
        StandInServer.shared().reset();
        activity = Robolectric.setupActivity(Activity.class);
    }

    private String img(String name) {
        // Builds an image URL on the server; names the server does not have produce a failed load.
        return StandInServer.shared().url() + "/img/" + name;
    }

    @Test
    public void clipboardFormatsPrices() {
        assertEquals("5.00", ClipboardUtil.formatPrice(5));
        // Rounds to two decimals, so 1234.567 becomes 1234.57 and whole numbers gain ".00".
        assertEquals("1234.57", ClipboardUtil.formatPrice(1234.567));
        assertEquals("0.10", ClipboardUtil.formatPrice(0.1));
    }

    @Test
    public void imageLoadersShowTheServedImageOrTheFallback() {
        ImageView uil = new ImageView(activity);
        ImageLoaderUtil.displayImageWithDefault(activity, img("goods.png"), uil);
        // A served image ends up wrapped in a rounded drawable.
        waitFor(() -> uil.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);

        ImageView uilFail = new ImageView(activity);
        // On a failed load the loader shows the fifth argument, logo_gray, not the first or third.
        ImageLoaderUtil.displayImage(activity, img("missing.png"), uilFail, R.drawable.logo, R.drawable.logo_gray, R.drawable.logo, 0);
        waitFor(() -> uilFail.getDrawable() != null && shadowOf(uilFail.getDrawable()).getCreatedFromResId() == R.drawable.logo_gray);

        ImageView volley = new ImageView(activity);
        VolleyImageUtil.loadCircleImage(activity, img("goods.png"), volley, "2");
        // With the "2" argument the circle drawable comes out 48 pixels wide.
        waitFor(() -> volley.getDrawable() instanceof RoundedBitmapDrawable && volley.getDrawable().getIntrinsicWidth() == 48);

        ImageView volleyFail = new ImageView(activity);
        VolleyImageUtil.loadCircleImage(activity, img("missing.png"), volleyFail, "2");
        // A failed circle load falls back to the default user icon.
        waitFor(() -> volleyFail.getDrawable() != null && shadowOf(volleyFail.getDrawable()).getCreatedFromResId() == R.drawable.default_user_icon);
    }

    @Test
    public void qrCodesWithAndWithoutLogoReadBack() throws Exception {
        String url = "http://127.0.0.1:8686/web/index.html?seller_id=1001";
        Bitmap logo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo);
        // Both codes are copied to ARGB pixels, binarized and decoded, so a logo drawn over the
        // middle must not stop the URL from reading back.
        for (Bitmap qr : new Bitmap[]{QrCodeUtils.createQrCode(url), QrCodeUtils.createQrCodeWithLogo(url, logo)}) {
            int w = qr.getWidth(), h = qr.getHeight();
            int[] px = new int[w * h];
            qr.getPixels(px, 0, w, 0, 0, w, h);
            BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)));
            assertEquals(url, new QRCodeReader().decode(bits).getText());
        }
        // Empty content produces no bitmap.
        assertEquals(null, QrCodeUtils.createQrCode(""));
    }

    @Test
    public void sharePopupShowsItsTargetsAndHandsClicksToTheListener() {
        List<Integer> clicked = new ArrayList<Integer>();
        // Every target in the popup must pass its click on to the given listener, nine clicks in
        // all.
        SharePopupWindow popup = new SharePopupWindow(activity, v -> clicked.add(v.getId()));
        int[] targets = {R.id.weixin, R.id.weixinfriend, R.id.qq, R.id.qzoneshare, R.id.xinlang, R.id.dunxin,
                R.id.lianjie, R.id.checkerweima, R.id.share_webpage_view};
        for (int id : targets) {
            popup.getContentView().findViewById(id).performClick();
        }
        assertEquals(targets.length, clicked.size());

        String link = StandInServer.shared().url() + "/web/index.html?product_id=7";
        new ShareHelper2(activity, img("goods.png"), null, link, "小美的店", "好物", 1, "7", "1")
                .show(activity.getWindow().getDecorView());
        // The popup is taken from the application's shadow, because the helper does not return it.
        PopupWindow shown = shadowOf(MaisidiApplication.getInstance()).getLatestPopupWindow();
        assertTrue(shown.isShowing());
        shown.getContentView().findViewById(R.id.lianjie).performClick();
        // Runs posted main-thread work so the copy, toast and dismiss have happened before the
        // checks.
        ShadowLooper.idleMainLooper();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertTrue(!shown.isShowing());
    }

    @Test
    public void shareToQqAndQzoneReportOnlyWhenTheShareCompletes() {
        // A Tencent instance must be set on the application before the share calls use it.
        MaisidiApplication.getInstance().mTencent = Tencent.createInstance("app", activity);
        ShareHelper helper = new ShareHelper(activity, img("goods.png"), img("goods.png"), "小美的店", "好物", 1);
        helper.shareToQq();
        helper.shareToQzone();
        ShadowLooper.idleMainLooper();
        // Starting a share reports nothing, and reports are only sent from the completion
        // listeners.
        assertEquals(0, StandInServer.shared().store().list("share_reports").size());

        helper.qqListener.onComplete(null);
        helper.qzoneListener.onComplete(null);
        // Both completions together produce 9 report rows, which are posted asynchronously.
        waitFor(() -> StandInServer.shared().store().list("share_reports").size() == 9);
        List<String> actions = new ArrayList<String>();
        for (JsonElement e : StandInServer.shared().store().list("share_reports")) {
            actions.add(e.getAsJsonObject().get("RewardTaskAction").getAsString());
        }
        assertTrue(actions.contains("share_qzone") && actions.contains("share_callback"));
        // Completing a share stores the sharing activity's class name under sub_findshare.
        assertEquals(activity.getClass().getName(), AppPreferences.getInstance().getPreferences().getString("sub_findshare", null));
    }
}
