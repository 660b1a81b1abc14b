/*
 * Robolectric tests that drive the pick tab and the screens it opens against StandInServer,
 * checking both the screens and what ends up in the server's store. The tab is a PickScoreFragment
 * holding a ScoreshoppingFragment, whose pager holds four page fragments. setUp clears the server,
 * saves a seller's profile, stores the product page URL and builds a plain host activity.
 * openPickTab attaches the tab and fills the shared fields host, tab and score, so it must run
 * before pages(), showPage or any click on score's view. The other helpers read rows, click and
 * drain the main looper, pick out started intents, send broadcasts and count goods on sale.
 */
package com.elvelin.framework.activity;

import static com.elvelin.framework.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.RealTabHost;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.db.AppTaskManager;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.adapter.PickShoppingAdapter;
import com.elvelin.framework.pickshopping.ui.NewPutawayFirstActivity;
import com.elvelin.framework.pickshopping.ui.PickShoppingPutawayDetailActivity;
import com.elvelin.framework.pickshopping.ui.PickshoppingSearchActivity;
import com.elvelin.framework.pickshopping.ui.SearchActivity;
import com.elvelin.framework.pickshopping.ui.SearchResultActivity;
import com.elvelin.framework.scoreshop.activity.ScoreShoppingPutawayDetailActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.UserManager;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.zxing.activity.CaptureActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.juhuahui.meifanbar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** The pick tab against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PickTest {
    static {
        // Gets the shared server once when the class loads, so it exists before the first setUp
        // resets it.
        StandInServer.shared();
    }

    /**
     * The activity the tab is attached to and whose started intents started() reads;
     * openPickTab(true) replaces it with a TabActivity.
     */
    private AppCompatActivity host;
    private PickScoreFragment tab;
    /**
     * The child fragment found at R.id.pick_score inside tab; its child fragment manager owns the
     * pages, and its view holds the pager, the sort bar and the put-on-sale bar.
     */
    private ScoreshoppingFragment score;

    @Before
    public void setUp() {
        // Resets before logging in, so each test starts from the server's reset state and not from
        // shop_goods rows that earlier tests added and that onSale would count.
        StandInServer.shared().reset();
        // Seller 1001 is the default; a test that needs another seller calls login again, which
        // saves over this profile.
        login("1001");
        // PickshoppingSearchActivity later receives this URL as its producturl extra, which the
        // detail-and-search test asserts.
        AppPreferences.getInstance().put("produbasecturl", ApiConfig.SERVER + "/web/goods.html");
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Saves the seller's profile as the server answers it (a tourist for an unknown id). */
    private static void login(String sellerId) {
        // The id is pasted into the JSON text as is, so it must be a plain id with no quotes.
        String answer = new HttpClient().post("{\"sellerAction\":\"seller_basic_info\",\"seller_id\":\"" + sellerId + "\"}",
                ApiConfig.SELLER_ACTION, ApiConfig.SELLER_URL);
        // Only the Data member of the reply is kept; this saved user is what later screens get
        // from UserManager.getUserEntity(), for example the classify intents.
        UserManager.saveUser(JsonUtils.fromJson(String.valueOf(new JsonParser().parse(answer).getAsJsonObject().get("Data")), UserEntity.class));
    }

    /** The pick tab on first sight, which asks the pages to load: in TabActivity, or alone in a plain host. */
    private MajorBusinessPickShoppingFragment openPickTab(boolean inTabs) {
        // The tabbed path needs the RealTabHost shadows, which is why the tests that pass true
        // declare them in their Config.
        if (inTabs) {
            host = Robolectric.buildActivity(TabActivity.class).setup().get();
            ((ViewPager) host.findViewById(R.id.pager)).setCurrentItem(0);
            // Finds the PickScoreFragment among the TabActivity's fragments; if none is found, tab
            // stays null and the lookup of score below fails.
            for (Fragment f : host.getSupportFragmentManager().getFragments())
                if (f instanceof PickScoreFragment) tab = (PickScoreFragment) f;
        } else {
            tab = new PickScoreFragment();
            // commitNow attaches the tab at once, so its child fragment manager already holds
            // score on the next lines.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
            // Does what a pager does when it shows the tab, since nothing else here makes the tab
            // visible.
            tab.setMenuVisibility(true);
        }
        score = (ScoreshoppingFragment) tab.getChildFragmentManager().findFragmentById(R.id.pick_score);
        // Page 0 is ready when it holds the server's first batch of 10 rows; a later tap on
        // more_text grows it to 14.
        waitFor(() -> pages().size() == 4 && rows(pages().get(0)).getCount() == 10);
        return (MajorBusinessPickShoppingFragment) pages().get(0);
    }

    private List<Fragment> pages() {
        // Copies the list so that sorting it leaves the fragment manager's own list untouched.
        List<Fragment> pages = new ArrayList<>(score.getChildFragmentManager().getFragments());
        // Moves the single MajorBusinessPickShoppingFragment to index 0 and, since List.sort is
        // stable, keeps the sub pages in manager order, so index i is taken to match pager
        // position i.
        pages.sort((a, b) -> a instanceof MajorBusinessPickShoppingFragment ? -1 : b instanceof MajorBusinessPickShoppingFragment ? 1 : 0);
        return pages;
    }

    /**
     * Selecting a pager position should make that page load; the wait ends on its first rows, not
     * when the load completes.
     */
    private SubPickshoppingFragment showPage(int i) {
        ((ViewPager) score.getView().findViewById(R.id.pager)).setCurrentItem(i);
        SubPickshoppingFragment page = (SubPickshoppingFragment) pages().get(i);
        waitFor(() -> page.adapter.getCount() > 0);
        return page;
    }

    /**
     * Any page that is neither fragment type throws ClassCastException.
     */
    private static PickShoppingAdapter rows(Fragment page) {
        return page instanceof SubPickshoppingFragment ? ((SubPickshoppingFragment) page).adapter
                : ((MajorBusinessPickShoppingFragment) page).adapter;
    }

    private static List<String> titles(Fragment page) {
        return titles(rows(page).getList());
    }

    /**
     * Keeps list order, so comparing the toString of the result checks both which goods are shown
     * and their order.
     */
    private static List<String> titles(List<GlobalEnty> rows) {
        List<String> titles = new ArrayList<>();
        for (GlobalEnty g : rows) titles.add(g.getShopTitle());
        return titles;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        // Runs the work the click posted; replies that come back from the server may still arrive
        // later, which is why the tests follow clicks with waitFor.
        ShadowLooper.idleMainLooper();
    }

    /** The next started activity of this class, skipping others; null if none. */
    private Intent started(Class<?> c) {
        // Each call takes intents off the shadow's queue, skipped ones included, so a second call
        // for the same class returns null unless another start happened; the detail test relies on
        // this to show no detail opened.
        for (Intent i; (i = shadowOf(host).getNextStartedActivity()) != null; )
            if (c.getName().equals(i.getComponent().getClassName())) return i;
        return null;
    }

    private static void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    private static JsonObject lastShopGoods() {
        // The last entry is the most recently added shop row; an empty list makes get(-1) throw.
        JsonArray shop = StandInServer.shared().store().list("shop_goods");
        return shop.get(shop.size() - 1).getAsJsonObject();
    }

    private static int onSale(String seller) {
        int n = 0;
        // Counts only rows with a copy_good_id, which the put-on-sale requests write, and whose
        // seller_id matches.
        for (JsonElement e : StandInServer.shared().store().list("shop_goods"))
            if (e.getAsJsonObject().has("copy_good_id") && e.getAsJsonObject().get("seller_id").getAsString().equals(seller)) n++;
        return n;
    }

    @Test
    @Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
    public void barSendsSearchScanClassifySelectAllAddAndCancelToTheCurrentPage() {
        // Uses the real TabActivity, so the search, scan and classify buttons are found in the
        // tab's own view.
        MajorBusinessPickShoppingFragment all = openPickTab(true);
        View bar = tab.getView();

        click(bar, R.id.ed_search);
        assertNotNull(started(SearchActivity.class));
        click(bar, R.id.actionbar_back);
        assertNotNull(started(CaptureActivity.class));
        click(bar, R.id.option_icon);
        Intent classify = started(ClassifySearchActivity.class);
        // The classify screen receives the saved profile, so its seller id is the one logged in by
        // setUp.
        assertEquals("1001", ((UserEntity) classify.getSerializableExtra("UserEntity")).getSeller_id());

        click(bar, R.id.actionbar_check);
        for (GlobalEnty g : all.adapter.getList()) assertTrue(g.checked);
        // onSale then reaches 14 while page 0 shows only 10 rows, so putting everything on sale
        // covers more goods than the loaded rows.
        click(bar, R.id.option_text);
        waitFor(() -> "上架成功".equals(ShadowToast.getTextOfLatestToast()));
        // Row 9 is the last loaded row, so waiting on it waits until every shown row is marked as
        // on sale.
        waitFor(() -> "true".equals(all.adapter.getList().get(9).getOnseller()));
        assertEquals(14, onSale("1001"));
        // The cancel button hides the put-on-sale bar, and it also leaves page 0's selectAll flag
        // false, as checked further down.
        click(bar, R.id.option_text_left);
        waitFor(() -> score.getView().findViewById(R.id.option_text).getVisibility() == View.GONE);

        // on a tab change the bar follows the new page
        SubPickshoppingFragment food = showPage(2);
        // After switching to page 2 the select-all box starts unchecked, and tapping it checks
        // only that page's rows.
        assertFalse(((CheckBox) bar.findViewById(R.id.actionbar_check)).isChecked());
        click(bar, R.id.actionbar_check);
        for (GlobalEnty g : food.adapter.getList()) assertTrue(g.checked);
        assertFalse(all.adapter.selectAll);

        // the scanner hands the typed code on as a scan
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        ((EditText) capture.findViewById(R.id.capture_code)).setText("2001");
        capture.findViewById(R.id.capture_ok).performClick();
        // The last broadcast sent by the application is the scan that the capture button just
        // sent.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent scan = sent.get(sent.size() - 1);
        assertEquals("com.juhuahui.meifanbar.ACTION_SCANNER_SUCCESS", scan.getAction());
        assertEquals("2001", scan.getStringExtra("good_id"));
        assertTrue(capture.isFinishing());
    }

    @Test
    public void categoriesBecomeTabsTheSortBarReordersAndTheListGridSwitchToggles() {
        openPickTab(false);
        ViewPager pager = (ViewPager) score.getView().findViewById(R.id.pager);
        // Page titles come from the server's categories; position 2 is the food category, whose
        // four goods are listed below.
        assertEquals("食品", pager.getAdapter().getPageTitle(2));
        SubPickshoppingFragment beauty = showPage(1);
        assertEquals("[玫瑰精华面膜, 补水睡眠面膜, 水润保湿霜, 柔肤爽肤水, 修护眼霜]", titles(beauty).toString());
        SubPickshoppingFragment food = showPage(2);
        assertEquals("[坚果礼盒, 手工牛轧糖, 有机红枣, 云南普洱茶]", titles(food).toString());

        // Goes back to the beauty page so the sort taps are watched on beauty, while the profit
        // tap is checked on food to show that a sort reaches pages that are not shown.
        pager.setCurrentItem(1);
        View bar = score.getView();
        click(bar, R.id.pickshopping_rank_item_price_name_ll);
        waitFor(() -> titles(beauty).get(0).equals("补水睡眠面膜"));
        // A second price tap reverses this order, putting the last title first again, as the next
        // wait shows.
        assertEquals("[补水睡眠面膜, 水润保湿霜, 修护眼霜, 柔肤爽肤水, 玫瑰精华面膜]", titles(beauty).toString());
        click(bar, R.id.pickshopping_rank_item_price_name_ll);
        waitFor(() -> titles(beauty).get(0).equals("玫瑰精华面膜"));
        click(bar, R.id.pickshopping_rank_item_sales_name_ll);
        waitFor(() -> titles(beauty).get(0).equals("水润保湿霜"));
        click(bar, R.id.pickshopping_rank_item_profit_name_ll);
        waitFor(() -> titles(food).get(0).equals("手工牛轧糖"));
        // The comprehensive sort brings back the order the pages first loaded in, on both pages.
        click(bar, R.id.pickshopping_rank_item_comprehensive_name_ll);
        waitFor(() -> titles(beauty).get(0).equals("玫瑰精华面膜") && titles(food).get(0).equals("坚果礼盒"));

        click(bar, R.id.sliding_tabs_imgBtn);
        // The switch button keeps its grid state in its tag and sends it in the isGrid extra; a
        // second tap sets the tag back to false.
        assertEquals(true, bar.findViewById(R.id.sliding_tabs_imgBtn).getTag());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent grid = sent.get(sent.size() - 1);
        assertEquals("com.juhuahui.meifanbar.ACTION_SCORE_SWITCH1", grid.getAction());
        assertTrue(grid.getBooleanExtra("isGrid", false));
        click(bar, R.id.sliding_tabs_imgBtn);
        assertEquals(false, bar.findViewById(R.id.sliding_tabs_imgBtn).getTag());
    }

    @Test
    public void pageLoadsMoreRefreshesShowsAdvertsAndOpensDetailsAndSearch() {
        MajorBusinessPickShoppingFragment all = openPickTab(false);
        View page = all.getView();
        // Two dots mean two adverts loaded, and the advert area is shown once they have.
        waitFor(() -> ((ViewGroup) page.findViewById(R.id.llyt_dots)).getChildCount() == 2);
        assertEquals(View.VISIBLE, page.findViewById(R.id.score_pager_parent).getVisibility());

        click(page, R.id.more_text);
        waitFor(() -> all.adapter.getCount() == 14);
        click(page, R.id.more_text);
        // The second tap finds no further rows, so the label changes and the count stays at 14.
        waitFor(() -> "没有更多了".equals(((TextView) page.findViewById(R.id.more_text)).getText().toString()));
        assertEquals(14, all.adapter.getCount());
        // a pull ends in the frame's handler (the scroll animation itself needs a running clock)
        PtrFrameLayout frame = (PtrFrameLayout) page.findViewById(R.id.swipe_refresh_widget);
        ((PtrHandler) ReflectionHelpers.getField(frame, "mPtrHandler")).onRefreshBegin(frame);
        // A refresh replaces the 14 rows with the first batch of 10 again.
        waitFor(() -> all.adapter.getCount() == 10);

        ListView list = (ListView) page.findViewById(android.R.id.list);
        // Position 1 is the first row (goods 2001), which matches the guide test, where the first
        // row is also 2001; position 0 goes to something before the rows.
        list.performItemClick(null, 1, 1);
        Intent detail = started(PickShoppingPutawayDetailActivity.class);
        assertEquals("2001", ((GlobalEnty) detail.getSerializableExtra("MerchandiseEntity")).getGoods_id());
        list.performItemClick(null, 4, 4);
        // For the row at position 4 the tap shows this toast and starts no detail, so the
        // following started() call finds nothing.
        assertEquals("完成商户认证后可查看更多信息！", ShadowToast.getTextOfLatestToast());
        assertNull(started(PickShoppingPutawayDetailActivity.class));

        click(score.getView(), R.id.option_icon);
        Intent search = started(PickshoppingSearchActivity.class);
        assertEquals(ApiConfig.SERVER + "/web/goods.html", search.getStringExtra("producturl"));
    }

    @Test
    public void chosenGoodsGoOnSaleWithTheServersMarkUpAndRowsFollowShopChanges() {
        MajorBusinessPickShoppingFragment all = openPickTab(false);
        ListView list = (ListView) all.getView().findViewById(android.R.id.list);
        // Measuring and laying out the list creates row views, so getChildAt can reach each row's
        // check box; child i holds adapter row i-1, as the check at row index 1 confirms.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        // the first put on sale goes direct; its success fetches the shop's pricing settings
        click(score.getView(), R.id.actionbar_back);
        list.getChildAt(1).findViewById(R.id.pickshopping_item_check).performClick();
        click(score.getView(), R.id.option_text);
        // myShopEntity is filled only after the first put on sale succeeds; once it is set, the
        // next put on sale opens the price dialog.
        waitFor(() -> all.myShopEntity != null);
        assertEquals(1, onSale("1001"));

        click(score.getView(), R.id.actionbar_back);
        assertEquals("加入店铺", ((TextView) score.getView().findViewById(R.id.option_text)).getText().toString());
        list.getChildAt(2).findViewById(R.id.pickshopping_item_check).performClick();
        assertTrue(all.adapter.getList().get(1).checked);
        click(score.getView(), R.id.option_text);
        Dialog price = ShadowDialog.getLatestDialog();
        // The dialog suggests the server's mark-up of 5; row 1 is the goods sold at 37.00 in the
        // detail test, and 37.00 plus 5 gives the 42.00 sell_price checked below.
        assertEquals("5", ((EditText) price.findViewById(R.id.pickshopping_dialog_modify_price_opinion_moneyEv)).getText().toString());
        price.findViewById(R.id.pickshopping_dialog_modify_price_opinion_money_sureBtn).performClick();
        waitFor(() -> "上架成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> "true".equals(all.adapter.getList().get(1).getOnseller()));
        // Only the checked row changes, and row 2 stays off sale.
        assertEquals("false", all.adapter.getList().get(2).getOnseller());
        assertEquals(2, onSale("1001"));
        assertEquals("2002", lastShopGoods().get("copy_good_id").getAsString());
        assertEquals("42.00", lastShopGoods().get("sell_price").getAsString());

        GlobalEnty sold = new GlobalEnty();
        sold.setCopy_good_id("2002");
        // The row is found by matching the entity's copy_good_id 2002 with its goods id, and the
        // takedown broadcast sets it back to off sale.
        send(new Intent("com.juhuahui.meifanbar.ACTION_SHOPPING_UNDERCARRIAGE").putExtra("entity", sold));
        waitFor(() -> "false".equals(all.adapter.getList().get(1).getOnseller()));
        sold.setBGooods_id("4100");
        // The add broadcast marks the row as on sale again and copies the entity's BGooods_id onto
        // it.
        send(new Intent("com.juhuahui.meifanbar.ACTION_SHOPPING_ADDGOODS").putExtra("entity", sold));
        waitFor(() -> "true".equals(all.adapter.getList().get(1).getOnseller()));
        assertEquals("4100", all.adapter.getList().get(1).getBGooods_id());
    }

    @Test
    public void filterSendsItsChildCategoryAndPriceBound() {
        MajorBusinessPickShoppingFragment all = openPickTab(false);
        // Category 11 is the brand id that the classify screen sends for its first child category,
        // and with a maximum price of 80 only one goods remains on page 0.
        send(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_FILTER0").putExtra("comid", new int[] {11})
                .putExtra("price_max", "80"));
        waitFor(() -> all.adapter.getCount() == 1);
        assertEquals("[补水睡眠面膜]", titles(all).toString());
    }

    @Test
    public void nothingChosenAndATouristCannotPutGoodsOnSale() {
        // The login comment says an unknown id gives a tourist, and seller 0 is used that way
        // here.
        login("0");
        MajorBusinessPickShoppingFragment all = openPickTab(false);
        click(score.getView(), R.id.actionbar_back);
        click(score.getView(), R.id.option_text);
        // With no rows checked the put-on-sale shows a toast and sends nothing; the toast is
        // cleared next so that the later wait only sees new toasts.
        waitFor(() -> ShadowToast.showedToast("请先选择商品"));
        ShadowToast.reset();
        click(score.getView(), R.id.actionbar_back);
        click(score.getView(), R.id.actionbar_check);
        click(score.getView(), R.id.option_text);
        waitFor(() -> "上架失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("false", all.adapter.getList().get(0).getOnseller());
        // The failed put on sale leaves the row off sale and adds no shop row for seller 0.
        assertEquals(0, onSale("0"));
    }

    @Test
    public void guideOpensThePutOnSalePageOfTheFirstRowWhichPutsItOnSaleAtTheTypedPrice() {
        AppTaskManager.getInstance().resetTasks();
        // Sets the task state that makes the first row's guide appear; after the guide is tapped
        // the state becomes 1, and the tasks are reset again after that check.
        AppTaskManager.getInstance().setTaskState(1, 2, 0);
        MajorBusinessPickShoppingFragment all = openPickTab(false);
        ListView list = (ListView) all.getView().findViewById(android.R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        // Lets one second pass on the main looper so the delayed guide popup is shown before it is
        // read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        guide.getContentView().findViewById(R.id.press).performClick();
        Intent putOnSale = started(NewPutawayFirstActivity.class);
        assertEquals("2001", ((GlobalEnty) putOnSale.getSerializableExtra("MerchandiseEntity")).getGoods_id());
        assertEquals(1, AppTaskManager.getInstance().getTaskState(1, 2));
        AppTaskManager.getInstance().resetTasks();

        NewPutawayFirstActivity page = Robolectric.buildActivity(NewPutawayFirstActivity.class, putOnSale).setup().get();
        assertEquals("玫瑰精华面膜", text(page, R.id.detail_name));
        page.findViewById(R.id.putaway_ok).performClick();
        // Confirming with an empty price only shows this toast; the page stays open until a price
        // is typed.
        waitFor(() -> ShadowToast.showedToast("请输入售价"));
        ((EditText) page.findViewById(R.id.putaway_price)).setText("95");
        page.findViewById(R.id.putaway_ok).performClick();
        waitFor(page::isFinishing);
        assertEquals("2001", lastShopGoods().get("copy_good_id").getAsString());
        // The typed 95 is stored with two decimals, and the new shop row's id becomes the first
        // row's BGooods_id.
        assertEquals("95.00", lastShopGoods().get("sell_price").getAsString());
        waitFor(() -> "true".equals(all.adapter.getList().get(0).getOnseller()));
        assertEquals(lastShopGoods().get("id").getAsString(), all.adapter.getList().get(0).getBGooods_id());
    }

    @Test
    public void classifyScreenLoadsMenuBannersAndChildCategories() {
        // Opens the classify screen directly with the saved profile; the producturl value here is
        // not looked at by the test.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ClassifySearchActivity.class)
                .putExtra("UserEntity", UserManager.getUserEntity()).putExtra("producturl", "p");
        ClassifySearchActivity screen = Robolectric.buildActivity(ClassifySearchActivity.class, start).setup().get();
        ListView menu = (ListView) screen.findViewById(R.id.lv_list_menu);
        GridView children = (GridView) screen.findViewById(R.id.classify_content_gv);
        ViewPager banner = (ViewPager) screen.findViewById(R.id.advertisement_vp);
        waitFor(() -> children.getAdapter() != null && banner.getAdapter() != null);
        // The menu lists the server's three parent categories, and the first of them has two child
        // categories.
        assertEquals(3, menu.getAdapter().getCount());
        assertEquals(2, children.getAdapter().getCount());

        children.performItemClick(null, 0, 0);
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("面膜", result.getStringExtra("search"));
        // The first child opens a search for its name with brand id 11, the same id the filter
        // test sends as comid.
        assertEquals(11, result.getIntExtra("brand_id", 0));
        children.performItemClick(null, 1, 1);
        // The second child's search finds the three skin-care goods, and tapping the first result
        // opens goods 2003.
        SearchResultActivity skin = Robolectric.buildActivity(SearchResultActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView found = (ListView) skin.findViewById(android.R.id.list);
        waitFor(() -> found.getAdapter().getCount() == 3);
        assertEquals("[水润保湿霜, 柔肤爽肤水, 修护眼霜]", titles(((PickShoppingAdapter) found.getAdapter()).getList()).toString());
        found.performItemClick(null, 0, 0);
        assertEquals("2003", ((GlobalEnty) shadowOf(skin).getNextStartedActivity().getSerializableExtra("MerchandiseEntity")).getGoods_id());
        ((View) banner.getAdapter().instantiateItem(banner, 1)).performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        Object firstBanner = banner.getAdapter();
        menu.performItemClick(null, 1, 1);
        // Switching the menu replaces the banner adapter and the child list; the wait checks both,
        // because they arrive separately.
        waitFor(() -> banner.getAdapter() != firstBanner
                && "零食".equals(((TextView) children.getAdapter().getView(0, null, children)).getText().toString()));
        ((View) banner.getAdapter().instantiateItem(banner, 1)).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(PickShoppingPutawayDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Menu position 1 stands for parent category 2, which the detail intent carries along with
        // goods 2007, and the screen then finishes.
        assertEquals(2, detail.getIntExtra("parentid", 0));
        assertEquals("2007", ((GlobalEnty) detail.getSerializableExtra("MerchandiseEntity")).getGoods_id());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void classifyScreenLeftBeforeItsBannersStartsNoTimerAndAnEmptyMenuIsSaid() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ClassifySearchActivity.class)
                .putExtra("UserEntity", UserManager.getUserEntity()).putExtra("producturl", "p");
        ActivityController<ClassifySearchActivity> left = Robolectric.buildActivity(ClassifySearchActivity.class, start).setup();
        ViewPager banner = (ViewPager) left.get().findViewById(R.id.advertisement_vp);
        waitFor(() -> banner.getAdapter() != null);
        Object firstBanner = banner.getAdapter();
        left.get().findViewById(R.id.option_icon_back).performClick();
        // Leaves the screen and destroys it before a late advert reply is handled.
        left.pause().stop().destroy();
        left.get().new LoadAdvertisementTask().execute(); // a banner reply still on its way
        waitFor(() -> banner.getAdapter() != firstBanner);
        // The late reply still replaces the banner adapter, but a destroyed screen starts no
        // timer, so the field stays null.
        assertNull(ReflectionHelpers.getField(left.get(), "timer"));

        JsonArray categories = StandInServer.shared().store().list("pick_categories");
        while (categories.size() > 0) categories.remove(0);
        ClassifySearchActivity empty = Robolectric.buildActivity(ClassifySearchActivity.class, start).setup().get();
        waitFor(() -> ShadowToast.showedToast("没有数据!!!"));
        // With no categories the screen shows the no-data toast and hides its progress bar.
        assertEquals(View.INVISIBLE, empty.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void aRemovedPickTabStopsItsPagesAdvertTimersAndHearsNoMoreTabChanges() {
        openPickTab(false);
        List<Fragment> shown = pages();
        host.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        // Removing the tab must cancel the advert timer of every page that was shown.
        for (Fragment page : shown)
            assertTrue(shadowOf((CountDownTimer) ReflectionHelpers.getField(page, "timer")).isCancelled());
        // No assertion follows; the test only needs this tab-change broadcast to reach a removed
        // tab without throwing.
        send(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_CURRENT_TAB").putExtra("parentid", "1"));
    }

    @Test
    @Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
    public void detailShowsTheTappedGoodsAndAScannedScoreGoods() {
        MajorBusinessPickShoppingFragment all = openPickTab(true);
        ((ListView) all.getView().findViewById(android.R.id.list)).performItemClick(null, 2, 2);
        PickShoppingPutawayDetailActivity detail = Robolectric.buildActivity(PickShoppingPutawayDetailActivity.class,
                started(PickShoppingPutawayDetailActivity.class)).setup().get();
        assertEquals("补水睡眠面膜", text(detail, R.id.detail_name));
        assertEquals("售价：￥37.00", text(detail, R.id.detail_price));
        assertEquals("库存：11", text(detail, R.id.detail_store));
        assertEquals("未上架", text(detail, R.id.detail_note));

        send(new Intent(BroadcastActions.SCANNER_SUCCESS_ACTION).putExtra("good_id", "702"));
        // A one-slot array lets the lambda keep the intent, because started() removes intents from
        // the queue and a second call would find nothing.
        Intent[] scored = new Intent[1];
        waitFor(() -> (scored[0] = started(ScoreShoppingPutawayDetailActivity.class)) != null);
        ScoreShoppingPutawayDetailActivity scoreGoods = Robolectric.buildActivity(ScoreShoppingPutawayDetailActivity.class, scored[0]).setup().get();
        assertEquals("积分兑换保温杯", text(scoreGoods, R.id.detail_name));
        // A scanned score goods opens the score detail screen, which shows points instead of a
        // price.
        assertEquals("积分：800", text(scoreGoods, R.id.detail_note));
    }

    @Test
    public void filterByPriceNarrowsThePageAndKeywordSearchListsMatchesOrTheEmptyView() {
        MajorBusinessPickShoppingFragment all = openPickTab(false);
        click(score.getView(), R.id.option_icon);
        PickshoppingSearchActivity filter = Robolectric.buildActivity(PickshoppingSearchActivity.class, started(PickshoppingSearchActivity.class)).setup().get();
        ((EditText) filter.findViewById(R.id.filter_price_min)).setText("40");
        ((EditText) filter.findViewById(R.id.filter_price_max)).setText("60");
        filter.findViewById(R.id.filter_ok).performClick();
        waitFor(() -> all.adapter.getCount() == 4);
        // The price range 40 to 60 keeps goods from several categories on page 0, and the filter
        // screen finishes after applying it.
        assertEquals("[水润保湿霜, 修护眼霜, 手工牛轧糖, 纯棉四件套]", titles(all).toString());
        assertTrue(filter.isFinishing());

        click(tab.getView(), R.id.ed_search);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started(SearchActivity.class)).setup().get();
        for (String keyword : new String[] {"面膜", "茶杯"}) {
            ((EditText) search.findViewById(R.id.search_keyword)).setText(keyword);
            search.findViewById(R.id.search_ok).performClick();
            SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
            ListView found = (ListView) result.findViewById(android.R.id.list);
            // The empty view must be visible exactly when the result list is empty, so this wait
            // covers both the match and the no-match search.
            waitFor(() -> result.findViewById(R.id.emptyview).getVisibility() == (found.getAdapter().getCount() == 0 ? View.VISIBLE : View.GONE));
            assertEquals(keyword.equals("面膜") ? "[玫瑰精华面膜, 补水睡眠面膜]" : "[]",
                    titles(((PickShoppingAdapter) found.getAdapter()).getList()).toString());
        }
    }

    @Test
    public void aSortChosenOnOnePageHoldsOnAPageOpenedAfterIt() {
        openPickTab(false);
        // The price sort is chosen while only the earlier pages are open; page 3 then loads
        // already sorted by price.
        click(score.getView(), R.id.pickshopping_rank_item_price_name_ll);
        SubPickshoppingFragment home = showPage(3);
        assertEquals("[香薰蜡烛, 纯棉四件套, 记忆棉枕头, 竹纤维毛巾, 收纳箱]", titles(home).toString());
    }

    @Test
    public void aSellerOfType1SeesTheShopsPriceOnTheSearchResultAsOnThePickPage() {
        // With seller type 1, the search result must show the same selling price for the first
        // goods as the pick page does.
        AppPreferences.getInstance().put("dt_seller_type", "1");
        MajorBusinessPickShoppingFragment all = openPickTab(false);
        Intent start = new Intent().putExtra("UserEntity", UserManager.getUserEntity()).putExtra("search", "玫瑰精华面膜");
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, start).setup().get();
        ListView found = (ListView) result.findViewById(android.R.id.list);
        waitFor(() -> found.getAdapter().getCount() == 1);
        GlobalEnty searched = ((PickShoppingAdapter) found.getAdapter()).getList().get(0);
        assertEquals(all.adapter.getList().get(0).getSellingPrice(), searched.getSellingPrice());
    }

    @Test
    public void aSortStoredBeforeARestartGivesWayToTheBarsStart() {
        // A sort saved from an earlier run is stored before the tab opens; the first price tap
        // must still change the order, so the bar starts from its own first state.
        AppPreferences.getInstance().put("sort", 3);
        MajorBusinessPickShoppingFragment all = openPickTab(false);
        List<String> comprehensive = titles(all);
        click(score.getView(), R.id.pickshopping_rank_item_price_name_ll);
        waitFor(() -> !titles(all).equals(comprehensive)); // the first 价格 tap reorders the page
    }
}
