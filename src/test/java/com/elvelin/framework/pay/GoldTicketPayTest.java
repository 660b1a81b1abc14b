/*
 * Tests the gold-ticket payment flow end to end through the real activities. Seller 1001 signs in,
 * the ticket order list opens, an order row is tapped, and the pay screen is built from the intent
 * that tap started. A payment channel is then clicked, and the test checks which activity the pay
 * screen hands over to and what that activity shows. All data comes from the shared StandInServer
 * store. Each test resets the store first, because a test such as the last one edits it.
 */
package com.elvelin.framework.pay;

import static com.elvelin.framework.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.goldticket.activity.GoldTicketActivity;
import com.elvelin.framework.goldticket.activity.OrderDetailActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.UserManager;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.web.WebViewPayActivity;
import com.juhuahui.meifanbar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GoldTicketPayTest {
    static {
        // Touches the shared StandInServer once when the class loads, before any @Before method or
        // test runs.
        StandInServer.shared();
    }

    @Before
    public void signIn() {
        // Resets the store before every test, so an edit made by one test (such as marking an
        // order paid) cannot leak into the next.
        StandInServer.shared().reset();
        // Every screen below reads the signed-in user, so seller 1001 must be saved before any
        // activity is built.
        UserManager.saveUser(JsonUtils.fromJson("{\"seller_id\":\"1001\"}", UserEntity.class));
    }

    /** Opens the gold-ticket list, taps order number {@code index}, and shows its pay screen. */
    private GoldTicketPayActivity payScreen(int index, int channels) {
        // Loading is asynchronous, so the list starts empty and is only checked after the wait
        // below.
        final GoldTicketActivity list = Robolectric.setupActivity(GoldTicketActivity.class);
        final LinearLayout orders = (LinearLayout) list.findViewById(R.id.cart_list_items);
        waitFor(() -> orders.getChildCount() == 3);
        // Row 2 is the paid order and is disabled, which is why the tests only tap index 0 or 1.
        assertFalse(orders.getChildAt(2).isEnabled()); // already paid
        orders.getChildAt(index).performClick();
        // Tapping a row only records the pay intent, so the pay activity is built by hand from it
        // next.
        Intent pay = shadowOf(list).getNextStartedActivity();
        final GoldTicketPayActivity activity = Robolectric.buildActivity(GoldTicketPayActivity.class, pay).setup().get();
        final LinearLayout box = (LinearLayout) activity.findViewById(R.id.pay_channels);
        // The channel count depends on the order: order 0 offers five channels and order 1 offers
        // two, as the callers pass.
        waitFor(() -> box.getChildCount() == channels);
        assertEquals("请在30分钟内完成支付", ((TextView) activity.findViewById(R.id.notice)).getText().toString());
        return activity;
    }

    /**
     * Waits until the activity has finished and then takes the intent it started last, so this
     * helper only suits channels that finish the pay screen.
     */
    private Intent next(Activity a) {
        waitFor(() -> a.isFinishing());
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void alipayUnpaidAnswerEndsInTheGoldTicketOrderDetail() {
        // Order 0 offers all five channels, and child 1 is the Alipay row.
        GoldTicketPayActivity activity = payScreen(0, 5);
        ((LinearLayout) activity.findViewById(R.id.pay_channels)).getChildAt(1).performClick();
        Intent detail = next(activity);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        LinearLayout rows = (LinearLayout) Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get()
                .findViewById(R.id.cart_list_items);
        // The detail screen loads its rows asynchronously, and this order has exactly one.
        waitFor(() -> rows.getChildCount() == 1);
        // The row text joins the ticket name with the amount (two decimals) and the unpaid state.
        assertEquals("黄金券100元\n￥100.00  待付款", ((TextView) rows.getChildAt(0)).getText().toString());
    }

    @Test
    public void onlineActivityOrderOpensTheResultPageAsCancelled() {
        // Order 1 offers only two channels, and here child 1 leads to the web result page instead
        // of the order detail.
        GoldTicketPayActivity activity = payScreen(1, 2);
        ((LinearLayout) activity.findViewById(R.id.pay_channels)).getChildAt(1).performClick();
        Intent web = next(activity);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // success=0 in the result URL marks the payment as not completed for order G2.
        assertTrue(web.getStringExtra("url").endsWith("/b_baby/index.html#/pay?payId=G2&success=0"));
    }

    @Test
    public void bankPageLeftWithoutPayingCountsAsCancelled() {
        GoldTicketPayActivity activity = payScreen(0, 5);
        ((LinearLayout) activity.findViewById(R.id.pay_channels)).getChildAt(2).performClick();
        // The bank channel starts its web page without finishing the pay screen, so the test peeks
        // for the started intent instead of calling next().
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent bank = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewPayActivity.class.getName(), bank.getComponent().getClassName());
        assertTrue(bank.getStringExtra("url").endsWith("/web/index.html?pay=G1"));
        // Pressing back on the bank page without paying must send the pay screen on to the order
        // detail, as a cancelled payment does.
        Robolectric.buildActivity(WebViewPayActivity.class, bank).setup().get().onBackPressed();
        assertEquals(OrderDetailActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void transferAndWechatLeaveNoLoadingDialogAndAPaidOrderIsRefused() {
        GoldTicketPayActivity activity = payScreen(0, 5);
        LinearLayout box = (LinearLayout) activity.findViewById(R.id.pay_channels);
        // The transfer channel fetches nothing, so the loading dialog must not be showing straight
        // after the click.
        box.getChildAt(4).performClick(); // Alipay transfer: nothing to fetch
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        box.getChildAt(0).performClick(); // WeChat: the stand-in sends nothing
        // WeChat gets no answer, so the dialog must close by itself and the pay screen must stay
        // open.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        // Marks order 0 as paid directly in the store, so the next Alipay attempt is refused by
        // the server side.
        StandInServer.shared().store().list("cart_goldstamp_orders").get(0).getAsJsonObject().addProperty("paid", 1);
        box.getChildAt(1).performClick();
        // The refusal shows this toast, and the pay screen stays open instead of moving on.
        waitFor(() -> "订单不存在或已支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
