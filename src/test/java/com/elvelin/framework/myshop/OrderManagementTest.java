/*
 * Drives the order-management screen against the shared StandInServer: paging and refresh, how
 * each row's buttons and labels follow order state and owner, paying, cancelling, confirming
 * receipt, close broadcasts, the detail screen and failure cases. Each test signs in seller 1001
 * over a reset server, opens the activity with open() and waits for the first page of ten orders
 * before acting. Helpers read the adapter's list, render rows straight through getView, and read
 * or edit the server's shop_orders store to compare with what the screen shows.
 */
package com.elvelin.framework.myshop;

import static com.elvelin.framework.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.adapter.OrderManagerOrderAdapter;
import com.elvelin.framework.myshop.entity.OrderManagerOrderEntity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagementFragmentActivity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.elvelin.framework.myshop.order.management.ui.OrderSampleFragment2;
import com.elvelin.framework.pickshopping.ui.PayActivity;
import com.elvelin.framework.service.SellerBasicInfoService;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.UserManager;
import com.google.gson.JsonObject;
import com.juhuahui.meifanbar.R;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OrderManagementTest {
    static {
        // Runs once when the class loads, so the shared server exists before any test builds an
        // activity.
        StandInServer.shared();
    }

    private OrderManagementFragmentActivity act;
    private ListView list;
    private OrderManagerOrderAdapter adapter;

    @Before
    public void signIn() {
        // Resetting restores the server's store, so changes one test makes to shop_orders never
        // reach the next; seller 1001 is the user whose orders the screen loads.
        StandInServer.shared().reset();
        UserManager.saveUser(JsonUtils.fromJson("{\"seller_id\":\"1001\"}", UserEntity.class));
    }

    /** The order-management screen as MyselfFragment opens it, first page loaded. */
    private void open() {
        Context app = RuntimeEnvironment.getApplication();
        act = Robolectric.buildActivity(OrderManagementFragmentActivity.class, new Intent(app, OrderManagementFragmentActivity.class)
                .putExtra("UserEntity", UserManager.getUserEntity())).setup().get();
        list = (ListView) act.findViewById(android.R.id.list);
        // The list carries a footer, so its adapter is a HeaderViewListAdapter and the order
        // adapter has to be unwrapped from it.
        adapter = (OrderManagerOrderAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Ten orders is one full page; open() returns only once the first load has reached the
        // adapter.
        waitFor(() -> adapter.getList().size() == 10);
    }

    private List<String> orderNos() {
        List<String> nos = new ArrayList<>();
        for (OrderManagerOrderEntity o : adapter.getList()) nos.add(o.getOrder_no());
        return nos;
    }

    /**
     * Renders a fresh row with no convertView, so the result never depends on which rows the
     * ListView has laid out.
     */
    private View row(int position) {
        return adapter.getView(position, null, list);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The index is the position in the server's shop_orders list; the tests rely on it matching
     * the adapter row of the same number.
     */
    private JsonObject serverOrder(int index) {
        return StandInServer.shared().store().list("shop_orders").get(index).getAsJsonObject();
    }

    /**
     * Clicks whichever alert dialog opened last, so it must follow the click that opens the
     * dialog.
     */
    private void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void loadsOrdersByPageAndRefreshes() {
        open();
        // The second page holds only two orders, giving 12; the next load only changes the footer
        // to "没有更多了".
        act.findViewById(R.id.more_text).performClick();
        waitFor(() -> adapter.getList().size() == 12);
        act.findViewById(R.id.more_text).performClick();
        waitFor(() -> "没有更多了".equals(text(act.findViewById(android.R.id.content), R.id.more_text)));
        assertEquals(12, adapter.getList().size());
        // 20160110013 is a cancelled order on the server and must never be listed.
        assertFalse(orderNos().contains("20160110013")); // cancelled
        // A pull to refresh drops the list back to the first page of ten.
        ShoppingManageActivityTest.pull(act.findViewById(R.id.swipe_refresh_widget));
        waitFor(() -> adapter.getList().size() == 10);
    }

    @Test
    public void showsButtonsAndBadgeByStateAndOwner() {
        open();
        // One pair per first-page row: the state button's label and the owner label, "我的订单" for
        // own orders and "客户订单" for customers' ones. Only row 0, an own unpaid order, shows the
        // pay button.
        String[][] expected = {{"取消订单", "我的订单"}, {"取消订单", "客户订单"}, {"待发货", "客户订单"}, {"受理中", "我的订单"},
                {"确定签收", "我的订单"}, {"已发货", "客户订单"}, {"已完成", "我的订单"}, {"已退款", "客户订单"}, {"转账待确认", "我的订单"}};
        int stateBtn = R.id.order_manager_order_item_consignee_orderState_order_statebtn;
        int payBtn = R.id.order_manager_order_item_consignee_orderState_order_payMoneybtn;
        for (int i = 0; i < expected.length; i++) {
            View row = row(i);
            assertEquals(expected[i][0], text(row, stateBtn));
            assertEquals(expected[i][1], text(row, R.id.order_manager_order_item_consignee_orderState_user));
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, row.findViewById(payBtn).getVisibility());
        }
        // Row 5 has no buyer name and shows "匿名"; row 3 shows its address as one string.
        assertEquals("匿名", text(row(5), R.id.order_manager_order_item_buyer));
        assertEquals("广东省南山区科技园4号", text(row(3), R.id.order_manager_order_item_address));
        // a state with no branch hides the recycled row's buttons and label
        View recycled = row(0);
        adapter.getList().get(1).setCurrentState("未知");
        adapter.getView(1, recycled, list);
        assertEquals(View.GONE, recycled.findViewById(stateBtn).getVisibility());
        assertEquals(View.GONE, recycled.findViewById(R.id.order_manager_order_item_consignee_orderState_user_ll).getVisibility());
    }

    @Test
    public void paysAnOwnUnpaidOrderThroughPayActivity() {
        open();
        // Only row 0 shows the pay button, so only its click starts PayActivity.
        row(0).findViewById(R.id.order_manager_order_item_consignee_orderState_order_payMoneybtn).performClick();
        Intent pay = shadowOf(act).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The total is passed as text with two decimals, next to the order number and the payment
        // order id.
        assertEquals("60.00", pay.getStringExtra("totalPrice"));
        assertEquals("20160110001", pay.getStringExtra("orderNo"));
        assertEquals("P20160001", pay.getStringExtra("pay_orderId"));
        assertEquals("com.juhuahui.meifanbar.ACTION_ORDERMANAGERRETURN", pay.getStringExtra("distinguish"));
    }

    @Test
    public void cancelsAnUnpaidOrderAndDropsIt() {
        open();
        // Row 1 is an unpaid customer order whose state button reads "取消订单"; confirming sets its
        // server status to 3 and starts SellerBasicInfoService.
        row(1).findViewById(R.id.order_manager_order_item_consignee_orderState_order_statebtn).performClick();
        confirm();
        waitFor(() -> "订单取消成功".equals(ShadowToast.getTextOfLatestToast()) && !orderNos().contains("20160110002"));
        assertEquals("3", serverOrder(1).get("status").getAsString());
        assertEquals(SellerBasicInfoService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        waitFor(() -> adapter.getList().size() == 10); // fewer than a page left: reloaded
        assertFalse(orderNos().contains("20160110002"));
    }

    @Test
    public void confirmsReceiptOfAShippedOrder() {
        open();
        // Row 4 is a shipped own order ("确定签收"); confirming sets server status 5 and changes the
        // row's state to "已完成".
        row(4).findViewById(R.id.order_manager_order_item_consignee_orderState_order_statebtn).performClick();
        confirm();
        waitFor(() -> "已完成".equals(adapter.getList().get(4).getCurrentState()));
        assertEquals("5", serverOrder(4).get("status").getAsString());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dropsAnOrderAnnouncedClosedAndOpensTheDetail() {
        open();
        act.findViewById(R.id.more_text).performClick();
        waitFor(() -> adapter.getList().size() == 12);
        OrderManagerOrderEntity closed = new OrderManagerOrderEntity();
        closed.setOrder_no("20160110004");
        // The broadcast entity carries only an order number; the screen removes the order with
        // that number, taking the list from 12 to 11.
        act.sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_ORDER_CLOSE").putExtra("entity", closed));
        waitFor(() -> adapter.getList().size() == 11);
        assertFalse(orderNos().contains("20160110004"));
        // Row 0 is still 20160110001, so the detail intent carries its number and its state "待付款".
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(act).getNextStartedActivity();
        assertEquals(OrderManagerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("20160110001", detail.getStringExtra("order_no"));
        assertEquals("待付款", detail.getStringExtra("order_state"));
    }

    @Test
    public void showsAnOrdersDetailFromTheList() {
        open();
        // No row view is passed; the click handler works from the position alone.
        list.performItemClick(null, 1, 0);
        OrderManagerDetailActivity detail = Robolectric.buildActivity(OrderManagerDetailActivity.class,
                shadowOf(act).getNextStartedActivity()).setup().get();
        LinearLayout rows = (LinearLayout) detail.findViewById(R.id.cart_list_items);
        // The detail fills four text rows once its own request returns: order number and state,
        // the line item, the total, then consignee, phone and address.
        waitFor(() -> rows.getChildCount() == 4);
        String[] expected = {"20160110002  待付款", "水润保湿霜  ￥65.00 ×2", "合计：￥72.00", "李娜  13800000001\n广东省深圳市南山区科技园2号"};
        for (int i = 0; i < expected.length; i++) assertEquals(expected[i], ((TextView) rows.getChildAt(i)).getText().toString());
    }

    @Test
    public void cancelRefusedByTheServerKeepsTheOrder() {
        open();
        // Marking order 0 paid on the server, behind the screen's back, makes the cancel fail; the
        // screen shows the server's "数据错误" and keeps the local state "待付款".
        serverOrder(0).addProperty("status", "2");
        serverOrder(0).addProperty("pay_status", "1");
        row(0).findViewById(R.id.order_manager_order_item_consignee_orderState_order_statebtn).performClick();
        confirm();
        waitFor(() -> "数据错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("待付款", adapter.getList().get(0).getCurrentState());
    }

    @Test
    public void failedRefreshKeepsTheList() {
        open();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the refresh toasts "亲，没网络哦"; the header must still close and the
        // ten loaded orders must stay.
        shadowOf(cm).setActiveNetworkInfo(null);
        ShoppingManageActivityTest.pull(act.findViewById(R.id.swipe_refresh_widget));
        waitFor(() -> "亲，没网络哦".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !((PtrFrameLayout) act.findViewById(R.id.swipe_refresh_widget)).isRefreshing());
        assertEquals(10, adapter.getList().size());
    }

    @Test
    public void aPageShownBeforeItsViewExistsLoadsItsOrders() {
        open();
        OrderSampleFragment2 page = new OrderSampleFragment2();
        // The page is marked visible before it has a view, as the first page of a pager is.
        page.setUserVisibleHint(true); // as a pager shows its first page
        act.getSupportFragmentManager().beginTransaction().replace(R.id.order_management_content, page).commitNow();
        ListView orders = (ListView) page.getView().findViewById(android.R.id.list);
        // The orders must still load once the view exists.
        waitFor(() -> orders.getCount() == 11); // ten orders and the footer
    }

    @Test
    public void ordersWithoutGoodsOrBuyerFillARecycledRowWithTheirOwnFields() {
        open();
        View recycled = row(0);
        // Row 1 with no goods must clear the shop name left from row 0; row 2 with a null buyer
        // shows "匿名" instead.
        adapter.getList().get(1).setGoodsEntities(new ArrayList<>());
        adapter.getView(1, recycled, list);
        assertEquals("20160110002", text(recycled, R.id.order_manager_order_item_consignee_orderState_order_no));
        assertEquals("", text(recycled, R.id.order_manager_order_item_shopName));
        adapter.getList().get(2).setBuyer(null);
        adapter.getView(2, recycled, list);
        assertEquals("20160110003", text(recycled, R.id.order_manager_order_item_consignee_orderState_order_no));
        assertEquals("匿名", text(recycled, R.id.order_manager_order_item_buyer));
    }
}
