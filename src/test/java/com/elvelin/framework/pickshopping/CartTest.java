/*
 * Tests the shopping cart and the order flow behind it, using the real activities backed by the
 * shared StandInServer store. openCart builds the cart, row() renders a group or child row through
 * the adapter, and checkout ticks rows and opens the order page from the intent the cart started.
 * pick() runs a picker started for a result, then feeds its result code and intent back to the
 * caller. Later tests cover the pay result page built from hand-made intents. Amounts are checked
 * both on screen and in the store, which is reset before each test.
 */
package com.elvelin.framework.pickshopping;

import static com.elvelin.framework.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.elvelin.framework.pickshopping.adapter.TrolleyAdapter;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.ui.AddressActivity;
import com.elvelin.framework.pickshopping.ui.EdtAddAddressActivity;
import com.elvelin.framework.pickshopping.ui.PayActivity;
import com.elvelin.framework.pickshopping.ui.PayDetailActivity;
import com.elvelin.framework.pickshopping.ui.v2.SubmitActivity;
import com.elvelin.framework.pickshopping.ui.v2.TrolleyActivity;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.UserManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.juhuahui.meifanbar.R;

import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CartTest {
    static {
        StandInServer.shared();
    }

    /**
     * Both fields are set by openCart and are only valid after it has run in the current test.
     */
    private TrolleyActivity trolley;
    private TrolleyAdapter adapter;

    @Before
    public void signIn() {
        StandInServer.shared().reset();
        // Seller 1001 owns the two-vendor cart most tests use, and the fourth test switches to
        // seller 1002.
        signIn("1001");
    }

    private static void signIn(String id) {
        UserManager.saveUser(JsonUtils.fromJson("{\"seller_id\":\"" + id + "\"}", UserEntity.class));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waits until the adapter reports the expected number of vendor groups, because the cart loads
     * asynchronously.
     */
    private void openCart(int groups) {
        trolley = Robolectric.setupActivity(TrolleyActivity.class);
        ExpandableListView list = (ExpandableListView) trolley.findViewById(R.id.list);
        adapter = (TrolleyAdapter) list.getExpandableListAdapter();
        waitFor(() -> adapter.getGroupCount() == groups);
    }

    /**
     * A negative child index renders the vendor's group row, and any other index renders that
     * child row, so clicks reach real views with their listeners bound.
     */
    private View row(int group, int child) {
        ExpandableListView list = (ExpandableListView) trolley.findViewById(R.id.list);
        return child < 0 ? adapter.getGroupView(group, true, null, list) : adapter.getChildView(group, child, false, null, list);
    }

    /** Checks the given cart rows ({group, child}, child -1 = the whole vendor) and checks out. */
    private SubmitActivity checkout(int[]... rows) {
        openCart(2);
        // A pair {g, -1} clicks the vendor row to tick all its goods, and {g, c} clicks only that
        // child's check box.
        for (int[] r : rows) {
            (r[1] < 0 ? row(r[0], -1) : row(r[0], r[1]).findViewById(R.id.trolley_child_check)).performClick();
        }
        // The count button doubles as the checkout button, and the intent it starts opens the
        // order page.
        trolley.findViewById(R.id.trolley_count).performClick();
        final SubmitActivity submit = start(SubmitActivity.class, shadowOf(trolley).getNextStartedActivity());
        waitFor(() -> ((LinearLayout) submit.findViewById(R.id.submit_shops)).getChildCount() > 0);
        // The address only appears once some goods are ticked; checkout() with no rows skips this
        // wait.
        if (rows.length > 0) {
            waitFor(() -> submit.findViewById(R.id.address_added).getVisibility() == View.VISIBLE);
        }
        return submit;
    }

    /** Runs the picker the activity started for a result and hands its answer back. */
    private <T extends Activity> void pick(Activity from, Class<T> type, Consumer<T> choose) {
        // Takes the request the caller started, checks it targets the expected picker, and runs
        // that picker from the same intent.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        T picker = start(type, request.intent);
        choose.accept(picker);
        // The result is read only after the picker finishes, and is then delivered to the caller
        // as if the picker had returned normally.
        waitFor(picker::isFinishing);
        shadowOf(from).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Waits until the picker has loaded all of its rows, so a tap never hits a row that is still
     * missing.
     */
    private static void tapRow(Activity picker, int index, int rows) {
        final LinearLayout items = (LinearLayout) picker.findViewById(R.id.cart_list_items);
        waitFor(() -> items.getChildCount() == rows);
        items.getChildAt(index).performClick();
    }

    /**
     * Rows for every user live in this one list, so its size counts other users' items too.
     */
    private static JsonArray cart() {
        return StandInServer.shared().store().list("cart");
    }

    @Test
    public void cartSelectsEditsDeletesAndChecksOutTheCheckedItems() {
        openCart(2);
        assertEquals(View.GONE, trolley.findViewById(R.id.trolley_empty).getVisibility());
        // Nothing is ticked at first, so the total is zero.
        assertEquals("合计：￥0.00", text(trolley, R.id.trolley_total));
        trolley.findViewById(R.id.trolley_parent).performClick();
        // Ticking everything gives 279.00 across 6 pieces.
        assertEquals("合计：￥279.00", text(trolley, R.id.trolley_total));
        assertEquals("结算(6)", text(trolley, R.id.trolley_count));
        // The second click unticks everything again before the edit test.
        trolley.findViewById(R.id.trolley_parent).performClick();

        // Edit mode shows the delete button and re-labels the option text.
        trolley.findViewById(R.id.option_text).performClick();
        assertEquals(View.VISIBLE, trolley.findViewById(R.id.trolley_delete).getVisibility());
        row(1, 1).findViewById(R.id.trolley_child_check).performClick();
        trolley.findViewById(R.id.trolley_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting group 1's second item leaves 5 rows in the store and 2 items in that group, and
        // the cart then leaves edit mode.
        waitFor(() -> cart().size() == 5 && adapter.getGroupCount() == 2 && adapter.getChildrenCount(1) == 2);
        assertEquals("编辑", text(trolley, R.id.option_text));

        // The plus button raises item 0 from 2 to 3, and the store must follow before the totals
        // are checked.
        row(0, 0).findViewById(R.id.trolley_child_plus).performClick();
        waitFor(() -> cart().get(0).getAsJsonObject().get("number").getAsInt() == 3);
        row(0, -1).performClick();
        // Group 0 now holds 3 × 30.00 + 1 × 45.00 = 135.00 over 4 pieces.
        assertEquals("合计：￥135.00", text(trolley, R.id.trolley_total));
        assertEquals("结算(4)", text(trolley, R.id.trolley_count));

        trolley.findViewById(R.id.trolley_count).performClick();
        Intent intent = shadowOf(trolley).getNextStartedActivity();
        assertEquals(SubmitActivity.class.getName(), intent.getComponent().getClassName());
        // Only the ticked vendor goes to the order page, carrying the new quantity of 3.
        List<TrolleyV2Entity> ordered = (List<TrolleyV2Entity>) intent.getSerializableExtra("list");
        assertEquals(1, ordered.size());
        assertEquals(3, ordered.get(0).ProductCartInfo.get(0).number);
        // Checking out does not remove rows from the cart itself.
        assertEquals(2, adapter.getGroupCount()); // the cart itself keeps every row
        assertTrue(intent.getBooleanExtra("istrolley", false));
    }

    @Test
    public void orderPageAppliesDiscountsSubmitsAndTheCartDropsTheOrderedItems() {
        // Ticks all of vendor 0 (105.00) and vendor 1's first item, which gives 193.00 in goods
        // plus 10.00 postage.
        final SubmitActivity submit = checkout(new int[]{0, -1}, new int[]{1, 0});
        assertEquals("上海市徐汇区漕溪路2号", text(submit, R.id.address_added_addr));
        assertEquals("2张可用", text(submit, R.id.submit_v2_middle_coupon_useful));
        assertEquals("可用￥50.00", text(submit, R.id.submit_v2_middle_balance_useful));
        LinearLayout shops = (LinearLayout) submit.findViewById(R.id.submit_shops);
        assertEquals(2, shops.getChildCount());
        // Only the first shop shows an invoice section.
        assertEquals(View.VISIBLE, shops.getChildAt(0).findViewById(R.id.submit_v2_item_invoice_layout).getVisibility());
        assertEquals(View.GONE, shops.getChildAt(1).findViewById(R.id.submit_v2_item_invoice_layout).getVisibility());
        assertEquals("￥193.00", text(submit, R.id.submit_total_price));
        assertEquals("+￥10.00", text(submit, R.id.submit_total_postage));

        submit.findViewById(R.id.address_layout).performClick();
        // Choosing the first of the two saved addresses replaces the default shown on the page.
        pick(submit, com.elvelin.framework.pickshopping.ui.AddressActivity.class, a -> tapRow(a, 0, 2));
        assertEquals("浙江省杭州市西湖区文三路1号", text(submit, R.id.address_added_addr));

        submit.findViewById(R.id.submit_v2_middle_coupon_use).performClick();
        // Coupon row 1 takes 10.00 off.
        pick(submit, com.elvelin.framework.pickshopping.ui.SubmitOrderCouponActivity.class, a -> tapRow(a, 1, 2));
        assertEquals("-￥10.00", text(submit, R.id.submit_coupon));
        submit.findViewById(R.id.submit_v2_middle_gold_use).performClick();
        // Ticket row 1 is ticked and confirmed with the OK button, taking 50.00 off.
        pick(submit, com.elvelin.framework.goldticket.activity.PickGoldTicketActivity.class, a -> {
            tapRow(a, 1, 2);
            a.findViewById(R.id.cart_list_ok).performClick();
        });
        assertEquals("-￥50.00", text(submit, R.id.submit_gold));
        submit.findViewById(R.id.submit_v2_middle_balance_switch).performClick();
        EditText balance = (EditText) submit.findViewById(R.id.submit_v2_middle_balance_use);
        // A lone "." is typed first, as in ".5", and must not crash.
        balance.setText("."); // the first key of ".5": no crash
        balance.setText("30");
        // 100 is more than the 50.00 balance available, so the field goes back to its last valid
        // value.
        balance.setText("100"); // more than the 50 available: undone
        assertEquals("30", balance.getText().toString());
        submit.findViewById(R.id.submit_v2_middle_private_switch).performClick();
        ((EditText) submit.findViewById(R.id.submit_v2_middle_private_use)).setText("5");
        ((EditText) shops.getChildAt(0).findViewById(R.id.submit_item_invoice_title)).setText("美范公司");
        // 193 + 10 − 10 (coupon) − 50 (ticket) − 30 (balance) − 5 = 108.00.
        assertEquals("￥108.00", text(submit, R.id.submit_pay_price));

        submit.findViewById(R.id.submit_pay).performClick();
        // Submitting closes the cart activity as well as the order page.
        waitFor(() -> trolley.isFinishing());
        Intent pay = shadowOf(submit).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen gets the total as the plain string of a double, and a score of 0.
        assertEquals("108.0", pay.getStringExtra("totalPrice"));
        assertEquals("2016100001", pay.getStringExtra("orderNo"));
        assertEquals(0, pay.getLongExtra("totalScore", -1));
        // The 3 ordered rows leave the store, and the other 3 stay.
        assertEquals(3, cart().size()); // items 4 and 5 stay in the cart, and the other user's
        JsonObject order = StandInServer.shared().store().list("cart_orders").get(0).getAsJsonObject();
        // The saved pay block records every discount chosen; ".0" is stripped so numbers compare
        // the same whether stored as integers or doubles.
        assertEquals("{\"new_balance\":30,\"coupon_id\":\"c1\",\"virtual_amount\":5,\"golden_ticket\":[{\"gid\":\"g2\",\"amount\":\"50\"}]}",
                order.get("pay").toString().replace(".0", ""));
        assertEquals("美范公司", order.getAsJsonArray("invoice_list").get(0).getAsJsonObject().get("invoice_title").getAsString());
        // The wallet drops from 50 to 20 after 30 of balance is spent.
        assertEquals(20, StandInServer.shared().store().object("cart_wallets").getAsJsonObject("1001").get("new_balance").getAsInt());
    }

    @Test
    public void purchaseLimitsAndSaleWindowsStopTheOrder() {
        // Vendor 1's second item is outside its sale window and its third has not started, so each
        // is refused with its own toast.
        SubmitActivity submit = checkout(new int[]{1, 1});
        submit.findViewById(R.id.submit_pay).performClick();
        waitFor(() -> "促销商品已经结束".equals(ShadowToast.getTextOfLatestToast()));
        submit = checkout(new int[]{1, 2});
        submit.findViewById(R.id.submit_pay).performClick();
        waitFor(() -> "特价商品尚未开始".equals(ShadowToast.getTextOfLatestToast()));

        openCart(2);
        // Two taps on the plus button raise item 1 from 1 to 3, which exceeds its purchase limit.
        row(0, 1).findViewById(R.id.trolley_child_plus).performClick();
        row(0, 1).findViewById(R.id.trolley_child_plus).performClick();
        waitFor(() -> cart().get(1).getAsJsonObject().get("number").getAsInt() == 3);
        submit = checkout(new int[]{0, 1});
        submit.findViewById(R.id.submit_pay).performClick();
        waitFor(() -> "商品超出限购数量".equals(ShadowToast.getTextOfLatestToast()));
        // A refused order starts no pay screen and saves nothing.
        assertEquals(null, shadowOf(submit).getNextStartedActivity());
        assertEquals(0, StandInServer.shared().store().list("cart_orders").size());
    }

    @Test
    public void withoutAnAddressTheOrderWaitsForOneToBeAdded() {
        // Seller 1002 has one vendor, no saved address and 8.00 postage.
        signIn("1002");
        openCart(1);
        row(0, -1).performClick();
        trolley.findViewById(R.id.trolley_count).performClick();
        final SubmitActivity submit = start(SubmitActivity.class, shadowOf(trolley).getNextStartedActivity());
        waitFor(() -> ((LinearLayout) submit.findViewById(R.id.submit_shops)).getChildCount() == 1);
        assertEquals("+￥8.00", text(submit, R.id.submit_total_postage));
        // Submitting without an address only shows this toast.
        submit.findViewById(R.id.submit_pay).performClick();
        waitFor(() -> "请添加收货地址".equals(ShadowToast.getTextOfLatestToast()));

        submit.findViewById(R.id.address_layout).performClick();
        // With no saved address, the address row opens the add form directly, and the blank city
        // is left out of the shown address.
        pick(submit, EdtAddAddressActivity.class, a -> fill(a, "阿福", "13800000002", "广东省", "", "天河区", "体育西路3号", ""));
        assertEquals("广东省天河区体育西路3号", text(submit, R.id.address_added_addr));
        // Once the address is added, the same order goes through.
        submit.findViewById(R.id.submit_pay).performClick();
        waitFor(() -> submit.isFinishing());
        assertEquals(1, StandInServer.shared().store().list("cart_orders").size());
    }

    /** Fills the add-address form and saves it. */
    private static void fill(Activity a, String... values) {
        // Form fields are the list's children in order, and the values fill them one to one.
        LinearLayout form = (LinearLayout) a.findViewById(R.id.cart_list_items);
        for (int i = 0; i < values.length; i++) {
            ((EditText) form.getChildAt(i)).setText(values[i]);
        }
        a.findViewById(R.id.cart_list_ok).performClick();
    }

    @Test
    public void aSecondAddressAddedFromTheOrderPageIsTheOrdersAddress() {
        // With addresses already saved, the address row opens the list picker, whose OK button
        // starts the add form.
        final SubmitActivity submit = checkout(new int[]{0, -1});
        submit.findViewById(R.id.address_layout).performClick();
        pick(submit, AddressActivity.class, a -> {
            a.findViewById(R.id.cart_list_ok).performClick();
            // The nested pick returns the new address to the list picker, which passes it on to
            // the order page.
            pick(a, EdtAddAddressActivity.class, e -> fill(e, "阿美", "13800000003", "江苏省", "南京市", "鼓楼区", "中山路3号", ""));
        });
        assertEquals("江苏省南京市鼓楼区中山路3号", text(submit, R.id.address_added_addr));
        submit.findViewById(R.id.submit_pay).performClick();
        waitFor(submit::isFinishing);
        // The store held 2 addresses, and now holds 3.
        assertEquals(3, StandInServer.shared().store().list("cart_addresses").size());
        // the order's detail, as the pay result page opens it, holds the new address
        Intent pay = shadowOf(submit).getNextStartedActivity();
        LinearLayout rows = (LinearLayout) start(OrderManagerDetailActivity.class, new Intent()
                .putExtra("order_no", pay.getStringExtra("orderNo")).putExtra("order_state", "待付款")).findViewById(R.id.cart_list_items);
        // The detail loads asynchronously, and its fifth row joins name and phone, then the
        // address, on two lines.
        waitFor(() -> rows.getChildCount() == 5);
        assertEquals("阿美  13800000003\n江苏省南京市鼓楼区中山路3号", ((TextView) rows.getChildAt(4)).getText().toString());
    }

    @Test
    public void cartAndOrderRowsShowGoodsNamesAndWholePriceLines() {
        SubmitActivity submit = checkout(new int[]{0, -1});
        assertEquals("保湿爽肤水  ￥30.00", ((TextView) row(0, 0).findViewById(R.id.trolley_child_check)).getText().toString());
        RecyclerView goods = (RecyclerView) ((LinearLayout) submit.findViewById(R.id.submit_shops)).getChildAt(0).findViewById(R.id.submit_item_goods);
        waitFor(() -> goods.getChildCount() == 2);
        // Child 1 of each goods item is its text view, holding the name on one line and the price
        // and quantity on the next.
        TextView line = (TextView) ((ViewGroup) goods.getChildAt(1)).getChildAt(1);
        assertEquals("话费充值卡\n￥45.00 ×1", line.getText().toString());
        // the text takes its own width, not the 96 px image's, so neither line wraps
        assertEquals((int) Math.ceil(Layout.getDesiredWidth(line.getText(), line.getPaint())), line.getWidth());
    }

    /**
     * Builds the extras a pay result page expects, for order 2016100001 with 10800 (108.00 in
     * cents) and the second saved address; a null state is used when opening the pay screen
     * itself.
     */
    private static Intent payResult(String state, long score) {
        JsonElement address = StandInServer.shared().store().list("cart_addresses").get(1);
        return new Intent().putExtra("UserEntity", UserManager.getUserEntity()).putExtra("order_no", "P100001")
                .putExtra("orderNo", "2016100001").putExtra("total_fee", "10800").putExtra("PayState", state)
                .putExtra("AddressEntity", JsonUtils.fromJson(address.toString(), AddressEntity.class)).putExtra("totalScore", score);
    }

    /**
     * Clicks the button and returns whatever intent it started, or null if it started none.
     */
    private static Intent tap(Activity a, int button) {
        a.findViewById(button).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void payResultPageShowsTheOutcomeAndItsButtonsGoWhereTheySay() {
        // Row 1 of the pay screen cancels, and the screen finishes and passes the cancel state and
        // amount on to the result page.
        Intent toPay = payResult(null, 0).putExtra("totalPrice", "108.0").putExtra("pay_orderId", "P100001");
        final PayActivity pay = start(PayActivity.class, toPay);
        ((LinearLayout) pay.findViewById(R.id.cart_list_items)).getChildAt(1).performClick();
        waitFor(pay::isFinishing);
        Intent result = shadowOf(pay).getNextStartedActivity();
        assertEquals(BroadcastActions.CANCEL_ACTION, result.getStringExtra("PayState"));
        assertEquals("10800", result.getStringExtra("total_fee"));

        PayDetailActivity cancelled = start(PayDetailActivity.class, result);
        assertEquals("支付取消", text(cancelled, R.id.order_paysucess_title_payTv));
        // The cents value 10800 is shown as 108.00.
        assertEquals("金额￥：108.00", text(cancelled, R.id.order_paysucess_payMoney_num));
        assertEquals("上海市徐汇区漕溪路2号", text(cancelled, R.id.order_paysucess_payperson_adress));
        assertEquals("2016100001", text(cancelled, R.id.order_paysucess_order_no));
        // With a score of 0 the score line is hidden.
        assertEquals(View.GONE, cancelled.findViewById(R.id.order_paysucess_payMoney_score).getVisibility());
        Intent detail = tap(cancelled, R.id.order_paysucess_orderDetailBtn);
        assertEquals(OrderManagerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("待付款", detail.getStringExtra("order_state"));
        assertEquals("2016100001", detail.getStringExtra("order_no"));
        // Continuing to pay reopens the pay screen with the same user and pay id, and closes the
        // result page.
        Intent again = tap(cancelled, R.id.order_paysucess_continuePayBtn);
        assertEquals(PayActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("1001", ((UserEntity) again.getSerializableExtra("UserEntity")).getSeller_id());
        assertEquals("P100001", again.getStringExtra("pay_orderId"));
        assertTrue(cancelled.isFinishing());

        Intent failure = payResult(BroadcastActions.FAIL_ACTION, 0).putExtra("AddressEntity",
                JsonUtils.fromJson("{\"accept_name\":\"小美\",\"address\":\"文三路1号\"}", AddressEntity.class));
        PayDetailActivity failed = start(PayDetailActivity.class, failure);
        assertEquals("支付失败", text(failed, R.id.order_paysucess_title_payTv));
        assertEquals("文三路1号", text(failed, R.id.order_paysucess_payperson_adress));
        // The return button goes to the tab home screen and closes the failed page.
        Intent home = tap(failed, R.id.order_paysucess_returnBtn);
        assertEquals(TabActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(failed.isFinishing());

        PayDetailActivity paid = start(PayDetailActivity.class, payResult(BroadcastActions.SUCCESS_ACTION, 120));
        assertEquals("支付成功", text(paid, R.id.order_paysucess_title_payTv));
        // A positive score is shown, here 120.
        assertEquals("积分：120", text(paid, R.id.order_paysucess_payMoney_score));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.order_paysucess_continueBuyBtn).getVisibility());
        // Continuing to shop clears the stack above its target, and the paid page stays open.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, tap(paid, R.id.order_paysucess_continueBuyBtn).getFlags());
        assertFalse(paid.isFinishing());
        // After payment the detail opens in the shipped-next state instead of the unpaid one.
        assertEquals("待发货", tap(paid, R.id.order_paysucess_orderDetailBtn).getStringExtra("order_state"));
    }

    @Test
    public void aCouponAndTicketsTakenBackNoLongerLowerThePrice() {
        final SubmitActivity submit = checkout(new int[]{0, -1}, new int[]{1, 0});
        // First pass picks coupon 1 and ticks ticket 1, second pass picks coupon 0 (none), and
        // tapping ticket 1 again unticks it.
        for (int coupon : new int[]{1, 0}) { // the coupon, then none; the ticket ticked, then unticked
            submit.findViewById(R.id.submit_v2_middle_coupon_use).performClick();
            pick(submit, com.elvelin.framework.pickshopping.ui.SubmitOrderCouponActivity.class, a -> tapRow(a, coupon, 2));
            submit.findViewById(R.id.submit_v2_middle_gold_use).performClick();
            pick(submit, com.elvelin.framework.goldticket.activity.PickGoldTicketActivity.class, a -> {
                tapRow(a, 1, 2);
                a.findViewById(R.id.cart_list_ok).performClick();
            });
        }
        // With both removed, the price returns to 193 + 10 = 203.00.
        assertEquals("￥203.00", text(submit, R.id.submit_pay_price));
    }
}
