/*
 * Drives the shop goods screen and the screens it opens against the shared StandInServer: paging
 * and refresh, per-row off-sale and delete, batch actions in edit mode, drag sorting, move to top,
 * sharing, search and price editing. Every test signs in seller 1001, sets the product URL and
 * seller id preferences that share links are built from, and reaches the screen from
 * MyShopActivity as a user would. Expected lists come from the server's shop_goods store, filtered
 * by seller and field, so they follow what the server holds. Rows are reached by scrolling them to
 * the top and taking the first child, since the ListView only lays out visible rows.
 */
package com.elvelin.framework.myshop;

import static com.elvelin.framework.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.activity.MyShopActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.shopping.manage.ui.GoodsEdtMoreActivity;
import com.elvelin.framework.myshop.shopping.manage.ui.NewGoodsEdtOneActivity;
import com.elvelin.framework.myshop.shopping.manage.ui.ShoppingManageActivity;
import com.elvelin.framework.myshop.shopping.manage.ui.ShoppingManageSearchActivity;
import com.elvelin.framework.myshop.util.SharePopupWindow;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.UserManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.juhuahui.meifanbar.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ShoppingManageActivityTest {
    static {
        // Runs once when the class loads, so the shared server exists before any test builds an
        // activity.
        StandInServer.shared();
    }

    private ShoppingManageActivity act;
    private ListView list;

    @Before
    public void signIn() {
        StandInServer.shared().reset();
        UserManager.saveUser(JsonUtils.fromJson("{\"seller_id\":\"1001\",\"shop_name\":\"小美的店\"}", UserEntity.class));
        // The share link is this prefix plus the goods id and the seller id, so a share of 3003
        // expects url/web/index.html?product_id=3003&seller_id=1001.
        AppPreferences.getInstance().put("producturl", StandInServer.shared().url() + "/web/index.html?product_id=");
        AppPreferences.getInstance().put("seller_id", 1001);
    }

    /** My shop → 店铺商品, first page loaded. */
    private void open() {
        // Clicking myshop_goods gives the goods screen the same intent the real navigation builds.
        MyShopActivity shop = Robolectric.setupActivity(MyShopActivity.class);
        shop.findViewById(R.id.myshop_goods).performClick();
        act = Robolectric.buildActivity(ShoppingManageActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        list = (ListView) act.findViewById(android.R.id.list);
        // Also waits for a laid-out child, since clickInRow and drag read list children.
        waitFor(() -> ids().size() == 10 && list.getChildCount() > 0);
    }

    /** A pull to refresh; the header moves at once, as the paused test clock runs no scroll animation. */
    static void pull(View ptr) {
        PtrFrameLayout frame = (PtrFrameLayout) ptr;
        // Zero loading and closing times let the header close without waiting on animation time.
        frame.setLoadingMinTime(0);
        frame.setDurationToClose(0);
        frame.setDurationToCloseHeader(0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // an earlier refresh ends
        // Starts a refresh at once, with a zero-length header animation, as a finished pull would.
        frame.autoRefresh(true, 0);
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (GlobalEnty g : act.adapter.getList()) ids.add(g.getGoods_id());
        return ids;
    }

    private List<String> server(String key, String value) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : StandInServer.shared().store().list("shop_goods")) {
            JsonObject g = e.getAsJsonObject();
            // Only seller 1001's goods count; getAsString compares every field as text, so numeric
            // and string values both match "0".
            if (g.get("seller_id").getAsString().equals("1001") && g.get(key).getAsString().equals(value))
                ids.add(g.get("id").getAsString());
        }
        return ids;
    }

    private void clickInRow(int position, int id) {
        // setSelection scrolls the row to the top; waiting for the layout makes child 0 the row at
        // that position.
        list.setSelection(position);
        waitFor(() -> list.getFirstVisiblePosition() == position && list.getChildCount() > 0);
        list.getChildAt(0).findViewById(id).performClick();
    }

    private void confirm() {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void tick(int... positions) {
        // Positions are adapter positions; each one is scrolled to the top before its check box is
        // clicked.
        for (int p : positions) clickInRow(p, R.id.shop_goods_item_check);
    }

    @Test
    public void loadsPagesAndRefreshes() {
        open();
        // Pages hold ten goods and the seller has 23 on sale, so the third load adds three and the
        // fourth only changes the footer to "没有更多了".
        act.findViewById(R.id.more_text).performClick();
        waitFor(() -> ids().size() == 20);
        act.findViewById(R.id.more_text).performClick();
        waitFor(() -> ids().size() == 23);
        act.findViewById(R.id.more_text).performClick();
        waitFor(() -> "没有更多了".equals(((TextView) act.findViewById(R.id.more_text)).getText().toString()));
        assertEquals(23, ids().size());
        // The list must equal the on-sale goods (state 0) in server order, with none skipped or
        // repeated.
        assertEquals(server("state", "0"), ids());
        pull(act.findViewById(R.id.swipe_refresh_widget));
        waitFor(() -> ids().size() == 10);
    }

    @Test
    public void takesOneOffSaleDeletesOneAndPagesOnWithoutSkipping() {
        open();
        act.findViewById(R.id.more_text).performClick();
        waitFor(() -> ids().size() == 20);
        // Off-sale moves 3001 to state 2 on the server and out of the list.
        clickInRow(0, R.id.shop_goods_item_soldout);
        confirm();
        waitFor(() -> !ids().contains("3001"));
        assertEquals("下架成功", waitToast());
        assertFalse(server("state", "0").contains("3001"));
        assertTrue(server("state", "2").contains("3001"));
        // With 3001 gone, position 1 holds 3003; delete removes it from the server entirely.
        clickInRow(1, R.id.shop_goods_item_delete);
        confirm();
        waitFor(() -> !ids().contains("3003"));
        assertFalse(server("id", "3003").contains("3003"));
        // With two goods gone the list holds 18; the next loads must bring it to 20 and then 21,
        // equal to the goods still on sale, so no page starts at a stale offset.
        act.findViewById(R.id.more_text).performClick();
        waitFor(() -> ids().size() == 20);
        act.findViewById(R.id.more_text).performClick();
        waitFor(() -> ids().size() == 21);
        assertEquals(server("state", "0"), ids());
    }

    private String waitToast() {
        // Returns as soon as this test has shown any toast, so it reads the newest text rather
        // than waiting for a new one.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void sharesAnItemWithItsQrCode() {
        open();
        clickInRow(2, R.id.shop_goods_item_share);
        // The share click opens a SharePopupWindow; checkerweima closes it and shows a dialog.
        waitFor(() -> popup() instanceof SharePopupWindow);
        PopupWindow popup = popup();
        popup.getContentView().findViewById(R.id.checkerweima).performClick();
        assertFalse(popup.isShowing());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    private static PopupWindow popup() {
        // The latest popup shown anywhere in the application, whichever screen opened it.
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void savesADragSortedOrderAndCancelRestoresIt() {
        open();
        // option_text enters edit mode and its label becomes "完成"; the next click asks to save the
        // sort.
        act.findViewById(R.id.option_text).performClick();
        assertEquals("完成", ((TextView) act.findViewById(R.id.option_text)).getText().toString());
        // Dragging row 0 to row 2 moves 3002 and 3003 up one place; the new order stays local
        // until saved.
        drag(0, 2);
        assertEquals("3002", ids().get(0));
        assertEquals("3001", ids().get(2));
        act.findViewById(R.id.option_text).performClick();
        confirm();
        waitFor(() -> "排序已保存".equals(ShadowToast.getTextOfLatestToast()));
        // Once saved, the server's first ten on-sale goods match the list.
        assertEquals(ids(), server("state", "0").subList(0, 10));
        // a second sort, left without saving, shows the saved order again
        act.findViewById(R.id.option_text).performClick();
        drag(0, 1);
        // option_text_left leaves edit mode without saving; the list returns to the saved order,
        // 3002 first, and drag's long-click listener is removed.
        act.findViewById(R.id.option_text_left).performClick();
        waitFor(() -> ids().equals(server("state", "0").subList(0, 10)) && act.adapter.getItems().get(0).getGoods_id().equals("3002"));
        org.junit.Assert.assertNull(list.getOnItemLongClickListener());
    }

    /** Long press on row from, move the finger to row to, lift: the list's own drag and drop. */
    private void drag(int from, int to) {
        // Both rows must be laid out, since their tops and heights give the touch coordinates.
        waitFor(() -> list.getChildCount() > to);
        View a = list.getChildAt(from);
        View b = list.getChildAt(to);
        // All events reuse one timestamp; the time between them comes from idling the main looper.
        long t = android.os.SystemClock.uptimeMillis();
        float x = a.getWidth() / 2f;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, a.getTop() + a.getHeight() / 2f, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // long press
        // The finger moves in 4 px steps, one 17 ms frame apart, and stops 2 px past the middle of
        // the target row.
        int end = b.getTop() + b.getHeight() / 2 + 2;
        for (int y = a.getTop() + a.getHeight() / 2; y <= end; y += 4) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(17));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, x, end, 0));
        // Lets the drop settle before the caller reads ids.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void batchRecommendOffSaleAndDeleteWithSelectAll() {
        open();
        act.findViewById(R.id.option_text).performClick();
        // Row 3 is 3004; recommending it makes it the server's only recommended goods and moves it
        // to the top.
        tick(3);
        act.findViewById(R.id.shopping_manager_recommend).performClick();
        confirm();
        waitFor(() -> ids().get(0).equals("3004"));
        assertEquals(server("recommend", "1"), java.util.Collections.singletonList("3004"));
        // After that reorder rows 1 and 2 hold 3001 and 3002; off-sale moves both to state 2 and
        // the list refills to ten.
        tick(1, 2);
        act.findViewById(R.id.shopping_manager_undercarriage).performClick();
        confirm();
        waitFor(() -> !ids().contains("3001") && !ids().contains("3002") && ids().size() == 10);
        assertEquals(java.util.Arrays.asList("3001", "3002"), server("state", "2"));
        // Select-all ticks every row; deleting leaves no goods on sale on the server and shows the
        // empty view, while the two off-sale goods remain.
        act.findViewById(R.id.shopping_manager_check).performClick();
        act.findViewById(R.id.shopping_manager_delete).performClick();
        confirm();
        waitFor(() -> ids().isEmpty() && act.findViewById(R.id.emptyview).getVisibility() == View.VISIBLE);
        assertTrue(server("state", "0").isEmpty());
        assertEquals(2, server("state", "2").size());
    }

    @Test
    public void movesTickedRowsToTopAndUnticksSelectAll() {
        open();
        act.findViewById(R.id.option_text).performClick();
        // Ticked rows 1 and 3 (3002 and 3004) move ahead of 3001 in list order and lose their
        // ticks, so a second move-to-top toasts "请先选择商品".
        tick(1, 3);
        act.findViewById(R.id.shopping_manager_totop).performClick();
        assertEquals(java.util.Arrays.asList("3002", "3004", "3001"), ids().subList(0, 3));
        act.findViewById(R.id.shopping_manager_totop).performClick();
        assertEquals("请先选择商品", waitToast());
        // After select-all, unticking one row must untick the select-all box.
        act.findViewById(R.id.shopping_manager_check).performClick();
        waitFor(() -> list.getChildCount() > 0);
        tick(0);
        waitFor(() -> !((android.widget.CheckBox) act.findViewById(R.id.shopping_manager_check)).isChecked());
    }

    @Test
    public void opensSearchAndTheEditorByStockAndSkus() {
        open();
        // the search icon sits at the right, beside 编辑, clear of back
        assertEquals(act.findViewById(R.id.option_text).getLeft(), act.findViewById(R.id.option_icon_left).getRight());
        assertTrue(act.findViewById(R.id.option_icon_left).getLeft() > act.findViewById(R.id.actionbar_back).getRight());
        act.findViewById(R.id.option_icon_left).performClick();
        Intent search = shadowOf(act).getNextStartedActivity();
        assertEquals(ShoppingManageSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen gets the signed-in user under "UserEntity".
        assertEquals("1001", ((UserEntity) search.getSerializableExtra("UserEntity")).getSeller_id());
        // Row 0 opens NewGoodsEdtOneActivity with its goods; row 1's edit button opens
        // GoodsEdtMoreActivity; row 4 has no stock and only toasts "亲，没有库存哦".
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent one = shadowOf(act).getNextStartedActivity();
        assertEquals(NewGoodsEdtOneActivity.class.getName(), one.getComponent().getClassName());
        assertEquals("3001", ((GlobalEnty) one.getSerializableExtra("MerchandiseEntity")).getGoods_id());
        clickInRow(1, R.id.shop_goods_item_edit);
        assertEquals(GoodsEdtMoreActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(list.getChildAt(4), 4, 0);
        assertEquals("亲，没有库存哦", waitToast());
    }

    private static String serverPrice(int index) {
        return StandInServer.shared().store().list("shop_goods").get(index).getAsJsonObject().get("sell_price").getAsString();
    }

    /** Types the price on the editor the list opened and saves it. */
    private <T extends NewGoodsEdtOneActivity> T editPrice(Class<T> type, String price) {
        // Reads the intent the list started last, so the caller must click edit just before.
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Bound to NewGoodsEdtOneActivity, so both editors share the price field and save button
        // ids used here.
        T edit = Robolectric.buildActivity(type, intent).setup().get();
        ((EditText) edit.findViewById(R.id.goods_edt_price)).setText(price);
        edit.findViewById(R.id.goods_edt_save).performClick();
        return edit;
    }

    @Test
    public void editsThePriceOfAOneAndASeveralSkuGoods() {
        open();
        clickInRow(0, R.id.shop_goods_item_edit);
        // An empty price is refused with "请输入商品售价", the server keeps 59.00 and the editor stays
        // open for a second try.
        NewGoodsEdtOneActivity one = editPrice(NewGoodsEdtOneActivity.class, "");
        assertEquals("请输入商品售价", waitToast());
        assertEquals("59.00", serverPrice(0));
        ((EditText) one.findViewById(R.id.goods_edt_price)).setText("66");
        one.findViewById(R.id.goods_edt_save).performClick();
        // Saving 66 closes the editor; the server stores 66.00 and the row shows ￥66.00 once the
        // list updates.
        waitFor(one::isFinishing);
        assertEquals("66.00", serverPrice(0));
        list.setSelection(0);
        waitFor(() -> "￥66.00".equals(((TextView) list.getChildAt(0).findViewById(R.id.shop_goods_item_price)).getText().toString()));

        clickInRow(1, R.id.shop_goods_item_edit);
        GoodsEdtMoreActivity more = editPrice(GoodsEdtMoreActivity.class, "70.5");
        // The second editor also stores two decimals: 70.5 becomes 70.50.
        waitFor(more::isFinishing);
        assertEquals("70.50", serverPrice(1));
    }

    @Test
    public void searchesTheShopGoodsByKeyword() {
        open();
        act.findViewById(R.id.option_icon_left).performClick();
        ShoppingManageSearchActivity search = Robolectric.buildActivity(ShoppingManageSearchActivity.class,
                shadowOf(act).getNextStartedActivity()).setup().get();
        ListView found = (ListView) search.findViewById(android.R.id.list);
        ((EditText) search.findViewById(R.id.shop_search_keyword)).setText("面膜");
        search.findViewById(R.id.shop_search_ok).performClick();
        // "面膜" matches two goods; each result is a string of name, two spaces and the ￥ price.
        waitFor(() -> found.getCount() == 2);
        assertEquals("蚕丝面膜  ￥119.00", found.getItemAtPosition(1));
        found.performItemClick(null, 1, 0);
        Intent edit = shadowOf(search).getNextStartedActivity();
        assertEquals(NewGoodsEdtOneActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("3011", ((GlobalEnty) edit.getSerializableExtra("MerchandiseEntity")).getGoods_id());
        NewGoodsEdtOneActivity editor = Robolectric.buildActivity(NewGoodsEdtOneActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.goods_edt_price)).setText("99");
        editor.findViewById(R.id.goods_edt_save).performClick();
        // Saving from an editor opened by search updates that result in place, from 119.00 to
        // 99.00.
        waitFor(() -> "蚕丝面膜  ￥99.00".equals(found.getItemAtPosition(1)));
        ((EditText) search.findViewById(R.id.shop_search_keyword)).setText("口红");
        search.findViewById(R.id.shop_search_ok).performClick();
        // A keyword with no match empties the list and shows the empty view.
        waitFor(() -> found.getCount() == 0 && search.findViewById(R.id.emptyview).getVisibility() == View.VISIBLE);
    }

    @Test
    public void sharesAGoodsLinkToWechatAndWeibo() {
        open();
        String link = StandInServer.shared().url() + "/web/index.html?product_id=3003&seller_id=1001";
        clickInRow(2, R.id.shop_goods_item_share);
        waitFor(() -> popup() instanceof SharePopupWindow);
        // weixinfriend builds a timeline request with the goods link and title, read back from the
        // last request WXAPIFactory recorded.
        popup().getContentView().findViewById(R.id.weixinfriend).performClick();
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(link, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertTrue(req.message.title.startsWith("柔肤爽肤水"));
        // xinlang starts a chooser whose inner ACTION_SEND intent carries text ending in the same
        // link.
        popup().getContentView().findViewById(R.id.xinlang).performClick();
        Intent send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
    }

    @Test
    public void offSaleOfAGoneItemShowsTheServerMessage() {
        open();
        // Removing 3001 from the server behind the list makes the off-sale fail with the server's
        // "数据错误" and the row stays.
        StandInServer.shared().store().list("shop_goods").remove(0);
        clickInRow(0, R.id.shop_goods_item_soldout);
        confirm();
        assertEquals("数据错误", waitToast());
        assertTrue(ids().contains("3001"));
    }

    @Test
    public void refreshWithoutNetworkKeepsTheGoods() {
        open();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) act.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network the refresh toasts "亲，没网络哦"; the header must still close and the
        // ten goods must stay.
        shadowOf(cm).setActiveNetworkInfo(null);
        pull(act.findViewById(R.id.swipe_refresh_widget));
        waitFor(() -> "亲，没网络哦".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !((PtrFrameLayout) act.findViewById(R.id.swipe_refresh_widget)).isRefreshing());
        assertEquals(10, ids().size());
    }
}
