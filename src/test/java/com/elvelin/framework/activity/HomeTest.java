/*
 * Robolectric tests for the tab screen and the screens around it. Each test drives real activities
 * and fragments against the local server from StandInServer.shared() and checks views, started
 * intents, broadcasts, preferences and task states. The helpers build on each other: login runs
 * WXEntryActivity and waits for its TabTransitionActivity intent, tabs and loggedInTabs open
 * TabActivity after that, and started, service and screen take matching intents from the
 * application's queues. Background work answers through the main looper, so assertions first wait
 * with waitFor or run pending work with idle. setUp and tearDown reset the server data and the
 * AppTaskManager task states around every test.
 */
package com.elvelin.framework.activity;

import static com.elvelin.framework.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabWidget;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.elvelin.framework.RealTabHost;
import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.bounty.response.ShareInfo;
import com.elvelin.framework.bountytask.adapter.BountyTaskAdapter;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.db.AppTaskManager;
import com.elvelin.framework.message.MessageListActivity;
import com.elvelin.framework.message.entity.ConversationEntity;
import com.elvelin.framework.myred.activity.MyRedFirstActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.wallet.activity.MySelfWalletYuEActivity;
import com.elvelin.framework.pickshopping.util.VolleyImageUtil;
import com.elvelin.framework.service.CheckUpdateService;
import com.elvelin.framework.service.FloatingService;
import com.elvelin.framework.service.SellerBasicInfoService;
import com.elvelin.framework.service.UploadADLogService;
import com.elvelin.framework.shanghurez.activity.ShangHuRZActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.PreferenceUtils;
import com.elvelin.framework.util.UserManager;
import com.elvelin.framework.web.WebViewActivity;
import com.farsunset.cim.nio.constant.CIMConstant;
import com.farsunset.cim.nio.mutual.ReplyBody;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.juhuahui.meifanbar.R;
import com.yngmall.b2bapp.MaisidiApplication;
import com.yngmall.b2bapp.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import standin.StandInServer;

/**
 * The RealTabHost shadows let TabActivity's real TabHost and TabWidget run, which the tab clicks
 * below depend on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class HomeTest {
    static {
        // The server starts once per class, in a static block, before any activity is built. Each
        // test then only resets its data in setUp.
        StandInServer.shared();
    }

    // Common prefix of the app's broadcast action names. Tests append the suffix, as in A +
    // "GUIDE_START".
    static final String A = "com.juhuahui.meifanbar.ACTION_";

    /** A host for the tab fragments that need an IUserData activity. */
    public static class Host extends AppCompatActivity implements IUserData {
        @Override
        public UserEntity getUserData() {
            // Reads UserManager again on each call, so a login done before the fragment starts is
            // what the fragment sees.
            return UserManager.getUserEntity();
        }
    }

    @Before
    public void setUp() {
        // Both resets run before each test, so tests start from the same server data and task
        // states whatever order JUnit runs them in.
        StandInServer.shared().reset();
        AppTaskManager.getInstance().resetTasks();
    }

    @After
    public void tearDown() {
        // Task states are reset again afterwards because several tests set them before starting
        // activities.
        AppTaskManager.getInstance().resetTasks();
    }

    static MaisidiApplication app() {
        return MaisidiApplication.getInstance();
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the next intent of the queue that names this class, skipping others. */
    static Intent next(Supplier<Intent> queue, String name) {
        // An array cell lets the lambda pass out what it found, since locals captured by a lambda
        // must be effectively final.
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each poll drains the queue. Intents for other classes are consumed and lost, so an
            // intent already passed over cannot satisfy a later call.
            for (Intent i; (i = queue.get()) != null; ) {
                // The assignment is the point, and the comparison is always true. Matching on "."
                // + name keeps WebViewActivity from matching AnnualWebViewActivity, whose name
                // ends in "WebViewActivity" but not in ".WebViewActivity".
                if (i.getComponent() != null && i.getComponent().getClassName().endsWith("." + name)) return (found[0] = i) != null;
            }
            return false;
        });
        return found[0];
    }

    static Intent started(String name) {
        // Reads the queue of started activities that the application's shadow records.
        return next(shadowOf(app())::getNextStartedActivity, name);
    }

    static Intent service(Class<?> c, boolean stopped) {
        // With stopped true it reads the recorded stopService calls, otherwise the startService
        // calls. The class's simple name is the suffix that is matched.
        return next(stopped ? () -> shadowOf(app()).getNextStoppedService() : shadowOf(app())::getNextStartedService, c.getSimpleName());
    }

    static void drainStarted() {
        // Empties the queue, so later calls to started only see activities started from now on.
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Logs in on the login screen; returns the transition screen's intent. */
    static Intent login(Intent intent, String mobile) {
        // The given intent is the one the login screen starts with, so an isTourist extra in it is
        // passed on to the returned TabTransitionActivity intent.
        WXEntryActivity w = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        ((EditText) w.findViewById(R.id.login_mobile)).setText(mobile);
        ((EditText) w.findViewById(R.id.login_password)).setText("123456");
        // The click starts LoginTask. started waits for its answer, after which onPostExecute has
        // already started the next screen and finished this one.
        w.findViewById(R.id.login_submit).performClick();
        Intent next = started("TabTransitionActivity");
        // Only a successful login finishes the screen. A failed one leaves it open, and started
        // would time out first.
        assertTrue(w.isFinishing());
        return next;
    }

    static void login(String mobile) {
        login(new Intent(), mobile);
        // Set by hand after login so screens that read produbasecturl build goods urls on the
        // local server.
        AppPreferences.getInstance().put("produbasecturl", ApiConfig.SERVER + "/web/index.html?goods_id=");
    }

    static ActivityController<TabActivity> tabs(Intent intent) {
        // setup runs the activity from create to resume. idle then runs the main-looper work those
        // steps posted.
        ActivityController<TabActivity> c = Robolectric.buildActivity(TabActivity.class, intent).setup();
        idle();
        return c;
    }

    static TabActivity loggedInTabs() {
        // Always the same mobile number, which the server answers as user id 1001, as the first
        // test shows.
        login("13800000001");
        return tabs(new Intent()).get();
    }

    static PopupWindow newPopup(PopupWindow old) {
        // Waits for a showing popup other than old, so successive popups in a loop are told apart.
        // Passing null accepts the first popup.
        waitFor(() -> shadowOf(app()).getLatestPopupWindow() != old && shadowOf(app()).getLatestPopupWindow().isShowing());
        return shadowOf(app()).getLatestPopupWindow();
    }

    static boolean sent(String action) {
        // Scans every broadcast the application has recorded so far. Nothing is consumed, so a
        // broadcast sent earlier in the test also counts.
        for (Intent i : shadowOf(app()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) return true;
        }
        return false;
    }

    @Test
    public void startShowsFiveTabsSendsTouristToLoginAndOpensMyTabAfterLogin() {
        // No user is saved at this point, so TabActivity starts in tourist mode.
        TabActivity a = tabs(new Intent()).get();
        TabWidget tabs = a.mTabHost.getTabWidget();
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        String[] titles = {"选货", "广场", "悬赏", "玩赚", "我的"};
        assertEquals(5, tabs.getTabCount());
        // The pager opens on index 2, the middle of the five tabs.
        assertEquals(2, pager.getCurrentItem());
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], text(tabs.getChildTabViewAt(i), R.id.tv_tab));
            assertNotNull(((ImageView) tabs.getChildTabViewAt(i).findViewById(R.id.iv_tab)).getDrawable());
        }
        // Tabs 0 to 3 switch the pager directly. Tab 4 is tried separately because a tourist is
        // sent to login instead.
        for (int i = 0; i < 4; i++) {
            tabs.getChildTabViewAt(i).performClick();
            idle();
            assertEquals(i, pager.getCurrentItem());
            assertTrue(tabs.getChildTabViewAt(i).isSelected());
        }
        tabs.getChildTabViewAt(4).performClick();
        // As a tourist, the last tab starts WXEntryActivity with isTourist set, and the pager
        // stays on index 3, not 4.
        Intent login = started("WXEntryActivity");
        assertTrue(login.getBooleanExtra("isTourist", false));
        idle();
        assertEquals(3, pager.getCurrentItem());

        // Logging in from that very intent carries isTourist on to TabTransitionActivity.
        Intent trans = login(login, "13800000001");
        assertTrue(trans.getBooleanExtra("isTourist", false));
        assertEquals("1001", AppPreferences.getInstance().getPreferences().getString("euserId", null));
        TabTransitionActivity t = Robolectric.buildActivity(TabTransitionActivity.class, trans).setup().get();
        // The transition screen starts SellerBasicInfoService. Robolectric only records
        // startService, so the test runs the service's intent by hand.
        service(SellerBasicInfoService.class, false);
        Robolectric.buildIntentService(SellerBasicInfoService.class).create().handleIntent();
        waitFor(t::isFinishing);
        // Now logged in, the same tab click reaches page 4, and the my page shows the greeting
        // with the name the server holds for user 1001.
        tabs.getChildTabViewAt(4).performClick();
        idle();
        assertEquals(4, pager.getCurrentItem());
        assertEquals("1001", a.getUserData().getSeller_id());
        waitFor(() -> "Hi 小美".equals(text(a, R.id.myself_name)));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void actionBarFollowsThePageAndRelaysItsClicks() {
        TabActivity a = loggedInTabs();
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        // The action bar title for each page is not always the tab label: pages 1, 3 and 4 differ.
        String[] titles = {"选货", "发现", "悬赏", "我的", "消息"};
        for (int i = 0; i < 5; i++) {
            pager.setCurrentItem(i);
            assertEquals(titles[i], text(a, R.id.actionbar_title));
        }
        pager.setCurrentItem(0);
        // On page 0 the back button turns on selection mode and shows the check control. The check
        // and option clicks are relayed as the SELECT_ALL and SELECT_ADDGOODS broadcasts.
        a.findViewById(R.id.actionbar_back).performClick();
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.actionbar_check).getVisibility());
        assertEquals("全选", text(a, R.id.actionbar_check_text));
        a.findViewById(R.id.actionbar_check).performClick();
        a.findViewById(R.id.option_text).performClick();
        idle();
        assertTrue(sent(A + "PICKSHOPPING_SELECT_ALL") && sent(A + "PICKSHOPPING_SELECT_ADDGOODS"));
        // Leaving page 0 hides the check control, and returning brings it back, so selection mode
        // lasts across page changes.
        pager.setCurrentItem(1);
        assertEquals(View.GONE, a.findViewById(R.id.actionbar_check).getVisibility());
        pager.setCurrentItem(0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.actionbar_check).getVisibility());
        assertEquals("加入店铺", text(a, R.id.option_text));
        // option_text_left ends selection mode and hides the check control.
        a.findViewById(R.id.option_text_left).performClick();
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.actionbar_check).getVisibility());
        // The search icon passes a producturl extra to the search screen.
        a.findViewById(R.id.option_icon).performClick();
        assertNotNull(started("PickshoppingSearchActivity").getStringExtra("producturl"));
        // On page 3, the option text opens the detail screen and hands it the user entity.
        pager.setCurrentItem(3);
        assertEquals("明细", text(a, R.id.option_text));
        a.findViewById(R.id.option_text).performClick();
        assertNotNull(started("MySelfDetailActivity").getSerializableExtra("UserEntity"));
    }

    @Test
    public void versionIsReportedAndTheUpdateDialogDownloadsThePackage() {
        TabActivity a = loggedInTabs();
        // Waits until the start has recorded version code 1 under last_versionCode.
        waitFor(() -> AppPreferences.getInstance().getPreferences().getInt("last_versionCode", 0) == 1);
        // CheckUpdateService is run by hand. Its answer raises the update dialog with both
        // buttons.
        Robolectric.buildIntentService(CheckUpdateService.class).create().handleIntent();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(d.getButton(DialogInterface.BUTTON_NEGATIVE));
        // The positive button starts the download. Its progress dialog closes when the download is
        // done, and then the package installer intent is started.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress.findViewById(R.id.dialog_update_progressbar));
        waitFor(() -> !progress.isShowing());
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("app.apk"));
        // The size line ends with the total "/0K", and the percent line reads 100%.
        assertTrue(text(progress.findViewById(android.R.id.content), R.id.dialog_update_size).endsWith("/0K"));
        assertEquals("100%", text(progress.findViewById(android.R.id.content), R.id.dialog_update_percent));
    }

    @Test
    public void homeAdvertOpensEachDestination() {
        // The advert tests set task (1,1) to -1 before TabActivity starts. The guide test shows
        // that breaking off the guide leaves this same value.
        AppTaskManager.getInstance().setTaskState(1, 1, -1);
        TabActivity a = loggedInTabs();
        // The advert is the server's own JSON object, so changing its type changes what the next
        // AdvertTask receives.
        JsonObject advert = StandInServer.shared().store().list("home_adverts").get(0).getAsJsonObject();
        PopupWindow popup = newPopup(null);
        popup.getContentView().findViewById(R.id.popup_ad_close).performClick();
        assertFalse(popup.isShowing());
        // The screen for each advert type from 1 to 10 is at index type - 1. Type 9 opens no
        // screen and starts UploadADLogService instead.
        String[] to = {"PickShoppingPutawayDetailActivity", "WebViewActivity", "ToMakeMoneyActivity", "BountyNoviceTaskActivity",
                "BountyFriendPlanActivity", "MyShakeActivity", "TaskActivity", "LotteryDrawActivity", null, "AnnualWebViewActivity"};
        for (int type = 1; type <= 10; type++) {
            advert.addProperty("type", type);
            // Fetches the advert again with its new type. Each fetch shows a fresh popup, which
            // newPopup(popup) tells apart from the previous one.
            a.new AdvertTask().execute();
            popup = newPopup(popup);
            popup.getContentView().findViewById(R.id.popup_ad_img).performClick();
            assertFalse(popup.isShowing());
            if (type == 9) {
                service(UploadADLogService.class, false);
                continue;
            }
            Intent i = started(to[type - 1]);
            // Type 6 passes Bountyid "5". Type 10 passes the advert's link with $server replaced
            // by the server address.
            if (type == 6) assertEquals("5", i.getStringExtra("Bountyid"));
            if (type == 10) assertEquals(advert.get("link").getAsString().replace("$server", ApiConfig.SERVER), i.getStringExtra("url"));
        }
    }

    @Test
    public void guideRunsItsThreeStepsAndCanBeBrokenOff() {
        TabActivity a = loggedInTabs();
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        PopupWindow popup = null;
        String[] starts = {"GUIDE_START", "GUIDE_START2", "GUIDE_START3"};
        // For step i, pressing the button sets task (1, sub[i]) to 1 and moves the pager to
        // item[i], so the three steps land on pages 0, 1 and 3.
        int[] sub = {1, 3, 5}, item = {0, 1, 3};
        String[] tabs = {"选货", "广场", "悬赏", "玩赚", "我的"};
        for (int i = 0; i < 3; i++) {
            a.sendBroadcast(new Intent(A + starts[i]));
            popup = newPopup(popup);
            CharSequence guide = ((TextView) popup.getContentView().findViewById(R.id.guide_text)).getText();
            // The guide text is a Spanned with exactly one ImageSpan, and it names the tab the
            // step leads to.
            assertEquals(1, ((Spanned) guide).getSpans(0, guide.length(), ImageSpan.class).length);
            assertTrue(guide.toString().contains("点击" + tabs[item[i]]));
            popup.getContentView().findViewById(R.id.press).performClick();
            idle();
            assertEquals(1, AppTaskManager.getInstance().getTaskState(1, sub[i]));
            assertEquals(item[i], pager.getCurrentItem());
        }
        // Task (2,7) stays 0, so finishing the three steps does not touch it.
        assertEquals(0, AppTaskManager.getInstance().getTaskState(2, 7));
        // Setting task (1,1) back to 0 lets the first guide step show again.
        AppTaskManager.getInstance().setTaskState(1, 1, 0);
        a.sendBroadcast(new Intent(A + "GUIDE_START"));
        popup = newPopup(popup);
        // Breaking off asks for confirmation. Confirming closes the popup and sets task (1,1) to
        // -1.
        popup.getContentView().findViewById(R.id.btn_break).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(popup.isShowing());
        assertEquals(-1, AppTaskManager.getInstance().getTaskState(1, 1));
    }

    @Test
    public void unreadBadgeFollowsTheStoredConversations() {
        TabActivity a = loggedInTabs();
        // userTab's unread label follows the stored conversations. It shows for 3 unread and goes
        // away once the count is saved as 0 and CHAT_MESSAGE is broadcast.
        View badge = a.userTab.findViewById(R.id.unread_msg_label);
        ConversationEntity c = new ConversationEntity();
        c.title = "订单消息";
        c.type = 4;
        c.unread = 3;
        AppTaskManager.getDatabase().saveConversation(c);
        // Saving alone changes nothing on screen. The MESSAGE_REFRESH broadcast makes the tabs
        // read the count again.
        a.sendBroadcast(new Intent(A + "MESSAGE_REFRESH"));
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        c.unread = 0;
        AppTaskManager.getDatabase().saveConversation(c);
        a.sendBroadcast(new Intent(A + "CHAT_MESSAGE"));
        waitFor(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void flickAlertLogsInAgainOrExits() {
        login("13800000001");
        // The flick and platform extras make TabActivity raise the flick alert at start.
        TabActivity a = tabs(new Intent().putExtra("flick", true).putExtra("platform", "PC")).get();
        // the 悬赏 pane's list shows its loading dialog beside the alert
        Supplier<AlertDialog> flick = () -> (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(x -> x instanceof AlertDialog).findFirst().orElse(null);
        // The dialog is searched for again on each poll because it may not exist yet when the wait
        // begins.
        waitFor(() -> flick.get() != null && flick.get().isShowing());
        AlertDialog d = flick.get();
        // The positive button logs in again. Afterwards the cim preferences hold account 1001 and
        // the IM host and port.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(d.isShowing());
        SharedPreferences cim = app().getSharedPreferences("cim", 0);
        waitFor(() -> "1001".equals(cim.getString("account", null)));
        assertEquals(ApiConfig.IM_HOST + ":" + ApiConfig.IM_PORT, cim.getString("host", null));

        // A FLICK_ALERT broadcast to the application brings the same dialog back.
        app().sendBroadcast(new Intent(A + "FLICK_ALERT").putExtra("platform", "PC"));
        waitFor(d::isShowing);
        // The negative button clears euserId to an empty string, starts login with NEW_TASK and
        // CLEAR_TOP, and finishes the tabs.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("", AppPreferences.getInstance().getPreferences().getString("euserId", null));
        Intent login = started("WXEntryActivity");
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags());
        assertTrue(a.isFinishing());
        // A new TabActivity now treats the user as a tourist again.
        tabs(new Intent()).get().mTabHost.getTabWidget().getChildTabViewAt(4).performClick();
        assertTrue(started("WXEntryActivity").getBooleanExtra("isTourist", false));
        // Logging in as a second mobile number from that login intent makes the transition screen
        // start TabActivity with NEW_TASK and CLEAR_TASK and then finish.
        TabTransitionActivity t = Robolectric.buildActivity(TabTransitionActivity.class, login(login, "13800000002")).setup().get();
        Robolectric.buildIntentService(SellerBasicInfoService.class).create().handleIntent();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started("TabActivity").getFlags());
        assertTrue(t.isFinishing());
    }

    @Test
    public void offlineMessagesAreRequestedAfterStartAndOnBind() {
        TabActivity a = loggedInTabs();
        // Waits until the start has set sub_shake and the server has logged exactly one activity
        // login.
        waitFor(() -> "true".equals(AppPreferences.getInstance().getPreferences().getString("sub_shake", null))
                && StandInServer.shared().store().list("activity_logins").size() == 1);
        SharedPreferences cim = app().getSharedPreferences("cim", 0);
        // Advances the main looper's clock by three seconds so delayed posts run. After that, the
        // cim sent entry holds CIMConstant.b.f.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(CIMConstant.b.f, cim.getString("sent", null));
        // Cleared so the second check proves that the reply caused a new send.
        cim.edit().clear().commit();
        ReplyBody reply = new ReplyBody();
        reply.setKey(CIMConstant.b.a);
        reply.setCode(CIMConstant.c.d);
        // A reply with key CIMConstant.b.a and code CIMConstant.c.d leads to the same request
        // after the same delay.
        a.onReplyReceived(reply);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(CIMConstant.b.f, cim.getString("sent", null));
    }

    @Test
    public void annualMeetingEntryFloatsAndOpensTheMeetingPage() {
        ActivityController<TabActivity> c;
        login("13800000001");
        c = tabs(new Intent());
        ShareInfo share = new ShareInfo();
        share.title = "年会邀请";
        // Entering starts FloatingService with the shareInfo. Pausing stops it, resuming starts it
        // again, and the close action stops it.
        app().sendBroadcast(new Intent(BroadcastActions.ANNUALMEETING_ENTER_ACTION).putExtra("shareInfo", share));
        Intent floating = service(FloatingService.class, false);
        assertEquals("年会邀请", ((ShareInfo) floating.getSerializableExtra("shareInfo")).title);
        c.pause();
        service(FloatingService.class, true);
        c.resume();
        service(FloatingService.class, false);
        app().sendBroadcast(new Intent(BroadcastActions.ANNUALMEETING_ENTER_CLOSE_ACTION));
        service(FloatingService.class, true);
        // The click reads annualmeeting_url from PreferenceUtils' own file, so the test writes it
        // there first.
        PreferenceUtils.getInstance().put("annualmeeting_url", ApiConfig.SERVER + "/web/index.html");
        app().sendBroadcast(new Intent(BroadcastActions.ANNUALMEETING_ENTER_CLICK_ACTION).putExtra("shareInfo", share));
        Intent page = started("AnnualWebViewActivity");
        assertEquals(ApiConfig.SERVER + "/web/index.html", page.getStringExtra("url"));
    }

    @Test
    public void scannedGoodsIdOpensItsDetailScreen() {
        TabActivity a = loggedInTabs();
        // Goods ids known to the server open their detail screens: 701 a regular item and 702 a
        // score item. The unknown 999 only shows a toast.
        a.sendBroadcast(new Intent(BroadcastActions.SCANNER_SUCCESS_ACTION).putExtra("good_id", "701"));
        Intent goods = started("PickShoppingPutawayDetailActivity");
        String json = JsonUtils.toJson(goods.getSerializableExtra("MerchandiseEntity"));
        // The begin date must keep the server's format after the entity goes into the intent and
        // back out as JSON.
        assertTrue(json, json.contains("\"xg_begindate\":\"2024/02/01 00:00:00\""));
        a.sendBroadcast(new Intent(BroadcastActions.SCANNER_SUCCESS_ACTION).putExtra("good_id", "702"));
        assertNotNull(started("ScoreShoppingPutawayDetailActivity").getSerializableExtra("ScoreShopGoodsEntry"));
        a.sendBroadcast(new Intent(BroadcastActions.SCANNER_SUCCESS_ACTION).putExtra("good_id", "999"));
        waitFor(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    // The expected page_type and screen for each page_type link, in the order the links appear in
    // the page's HTML. Several types share a screen, and on the square page 19 comes before 12.
    static final String[] SQUARE = {"1 MyShopActivity", "2 BountyTaskActivity", "3 MyPrivateMoneryActivity", "4 LotteryDrawActivity",
            "5 BountyNoviceTaskActivity", "6 ScoreShoppingActivity", "7 PickShoppingPutawayDetailActivity", "8 ScoreShoppingPutawayDetailActivity",
            "9 WebViewActivity", "10 WebViewActivity", "11 WebViewActivity", "19 TeaActivity", "12 TaskActivity", "13 ShareTaskActivity",
            "14 ToMakeMoneyActivity", "15 BountyTaskActivity", "16 GlobalActivity", "17 TeaActivity", "18 TeaActivity"};
    static final String[] PLAY = {"1 MyShopActivity", "2 MyShakeActivity", "3 MyPrivateMoneryActivity", "4 LotteryDrawActivity",
            "5 BountyNoviceTaskActivity", "6 ScoreShoppingActivity", "7 PickShoppingPutawayDetailActivity", "8 ScoreShoppingPutawayDetailActivity",
            "9 WebViewActivity", "10 WebViewActivity", "11 WebViewActivity", "12 TaskActivity", "13 ShareTaskActivity",
            "14 ToMakeMoneyActivity", "15 BountyTaskActivity", "16 GiveSmtRedActivity"};

    /** Opens the web tab, refreshes it, and follows every link of its page. */
    static WebView webTab(TabActivity a, int tab, String page, String[] expected) throws Exception {
        // Selecting the tab creates its fragment, whose WebView loads the page under WEB_BASE_URL.
        a.mTabHost.getTabWidget().getChildTabViewAt(tab).performClick();
        idle();
        // Takes the fragment at the tab's index in the manager's list.
        Fragment f = a.getSupportFragmentManager().getFragments().get(tab);
        WebView web = (WebView) f.getView().findViewById(R.id.webview);
        assertEquals(ApiConfig.WEB_BASE_URL + "/" + page, shadowOf(web).getLastLoadedUrl());
        PtrFrameLayout ptr = (PtrFrameLayout) f.getView().findViewById(R.id.swipe_refresh_widget);
        // The pull-to-refresh handler is read from PtrFrameLayout's private mPtrHandler and called
        // directly, and exactly one reload must follow.
        ReflectionHelpers.<PtrHandler>getField(ptr, "mPtrHandler").onRefreshBegin(ptr);
        assertEquals(1, shadowOf(web).getReloadInvocations());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The page finish is signalled by hand because the shadow WebView does not load anything.
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        String html;
        // The HTML comes from the server itself, so the test walks the same hrefs in page order.
        try (InputStream in = new URL(ApiConfig.WEB_BASE_URL + "/" + page).openStream()) {
            html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        int n = 0;
        while (m.find()) {
            String url = ApiConfig.WEB_BASE_URL + "/" + m.group(1);
            // Links without page_type stay in the WebView, so the override returns false. Links
            // with it are taken over and must start a screen.
            if (!url.contains("page_type=")) {
                assertFalse(client.shouldOverrideUrlLoading(web, url));
                continue;
            }
            assertTrue(client.shouldOverrideUrlLoading(web, url));
            String[] e = expected[n++].split(" ");
            // For example, "10 WebViewActivity" requires page_type=10 followed by the end or &, so
            // page_type=1 cannot pass for 10 and page_type=10 cannot pass for 1.
            assertTrue(url, url.matches(".*page_type=" + e[0] + "(&.*)?"));
            Intent i = null;
            // Started activities for other classes are skipped until one's short class name ends
            // with the expected screen.
            for (Intent s; i == null; ) {
                waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
                s = shadowOf(app()).getNextStartedActivity();
                if (s.getComponent() != null && s.getComponent().getShortClassName().endsWith("." + e[1])) i = s;
            }
            // Type 10 links also pass a shareInfo extra.
            if (e[0].equals("10")) assertNotNull(i.getSerializableExtra("shareInfo"));
        }
        // Every expected entry must be used. A page with fewer page_type links fails here.
        assertEquals(expected.length, n);
        return web;
    }

    @Test
    public void squareAndPlayPagesOpenTheScreensOfTheirLinks() throws Exception {
        TabActivity a = loggedInTabs();
        // Drains the activities started during login and start so they are not taken for link
        // targets.
        drainStarted();
        webTab(a, 3, "enjoyment.html", PLAY);
        WebView square = webTab(a, 1, "brand_gathering.html", SQUARE);
        ((View) square.getParent().getParent()).findViewById(R.id.option_text).performClick();
        // The square page's option text opens global search.
        started("GlobalSearchActivity");

        // Removing user_entity makes UserManager return the tourist, so the same page_type link
        // now sends the user to login with isTourist set.
        AppPreferences.getInstance().getPreferences().edit().remove("user_entity").commit();
        assertTrue(shadowOf(square).getWebViewClient().shouldOverrideUrlLoading(square, ApiConfig.WEB_BASE_URL + "/brand_gathering.html?page_type=1"));
        assertTrue(started("WXEntryActivity").getBooleanExtra("isTourist", false));
    }

    @Test
    public void discoverySwitchesItsPanesAndAsksForTheBountyReload() {
        login("13800000001");
        // Host supplies IUserData, so DiscoveryFragment can run outside TabActivity.
        Host h = Robolectric.buildActivity(Host.class).setup().get();
        DiscoveryFragment f = new DiscoveryFragment();
        h.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        View v = f.getView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.radiogroup).getVisibility());
        // The right button shows discovery_right, hides the left pane and broadcasts
        // BOUNTY_LOAD_ACTION.
        v.findViewById(R.id.right).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.discovery_right).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.discovery_left).getVisibility());
        assertTrue(sent(BroadcastActions.BOUNTY_LOAD_ACTION));
        v.findViewById(R.id.left).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.discovery_left).getVisibility());

        // With dt_seller_type "1", a new fragment hides its radio group as INVISIBLE, so it keeps
        // its space, and titles the bar differently.
        AppPreferences.getInstance().put("dt_seller_type", "1");
        DiscoveryFragment seller = new DiscoveryFragment();
        h.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, seller).commitNow();
        assertEquals(View.INVISIBLE, seller.getView().findViewById(R.id.radiogroup).getVisibility());
        assertEquals("悬赏金", text(seller.getView(), R.id.actionbar_title));
    }

    @Test
    public void bountyPaneListsTheServersTasksAndReloadsWhenChosen() {
        TabActivity a = loggedInTabs();
        // FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager id and
        // position, so position 2 is the bounty page.
        View v = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2").getView();
        ListView list = (ListView) v.findViewById(R.id.discovery_right).findViewById(android.R.id.list);
        // ListView wraps its adapter in HeaderViewListAdapter once headers or footers are added,
        // so the test unwraps it to reach the rows.
        BountyTaskAdapter rows = (BountyTaskAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        v.findViewById(R.id.right).performClick();
        waitFor(() -> rows.getCount() == 10 && "晒单赢红包".equals(rows.getList().get(0).title));
        // A copy of the first task, with a new id and title and hots 5.0, is added to the server
        // list. It must come first after the pane is left and chosen again.
        JsonObject task = StandInServer.shared().store().list("reward_tasks").get(0).getAsJsonObject().deepCopy();
        task.addProperty("id", 13);
        task.addProperty("title", "开学季推广");
        task.addProperty("hots", 5.0);
        StandInServer.shared().store().list("reward_tasks").add(task);
        v.findViewById(R.id.left).performClick();
        v.findViewById(R.id.right).performClick();
        waitFor(() -> "开学季推广".equals(rows.getList().get(0).title));
    }

    @Test
    public void webAdvertOpensAPageThatHasLoadedItsUrl() {
        AppTaskManager.getInstance().setTaskState(1, 1, -1);
        // A type 2 advert opens WebViewActivity, and its WebView must have loaded the advert's
        // url.
        StandInServer.shared().store().list("home_adverts").get(0).getAsJsonObject().addProperty("type", 2);
        loggedInTabs();
        newPopup(null).getContentView().findViewById(R.id.popup_ad_img).performClick();
        WebViewActivity page = screen(WebViewActivity.class);
        assertEquals(ApiConfig.SERVER + "/web/index.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aStartOnAWebTabLoadsItsPage() {
        login("13800000001");
        // Indexed by tab number. Only tabs 1 and 3 hold web pages.
        String[] pages = {null, "brand_gathering.html", null, "enjoyment.html"};
        for (int tab : new int[]{1, 3}) {
            // tabNum picks the starting tab, whose page must load without any click.
            TabActivity a = tabs(new Intent().putExtra("tabNum", tab)).get();
            View v = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView();
            assertEquals(ApiConfig.WEB_BASE_URL + "/" + pages[tab], shadowOf((WebView) v.findViewById(R.id.webview)).getLastLoadedUrl());
        }
    }

    static boolean bannerTimerQueued() {
        // Walks the main MessageQueue through its private mMessages and next fields. It looks for
        // a message whose handler class name starts with CountDownTimer's, which covers the
        // timer's inner handler.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
            if (m.getTarget() != null && m.getTarget().getClass().getName().startsWith(CountDownTimer.class.getName())) return true;
        }
        return false;
    }

    static long imageDispatchers() {
        // Counts the live threads in the JVM that are Volley NetworkDispatchers.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void myTabStopsItsBannerTimerWithItsViewAndImagesShareOneQueue() {
        View v = open("13800000001", null);
        FragmentManager fragments = ((AppCompatActivity) v.getContext()).getSupportFragmentManager();
        assertTrue(bannerTimerQueued());
        // Removing the my-tab fragment must cancel its banner timer, leaving no timer message
        // queued.
        fragments.beginTransaction().remove(fragments.getFragments().get(0)).commitNow();
        assertFalse(bannerTimerQueued());
        long before = imageDispatchers();
        for (int i = 0; i < 3; i++) {
            // Three loads must share one queue. A new queue for each load would add four
            // dispatchers every time, 12 in all.
            VolleyImageUtil.loadCircleImage(app(), ApiConfig.SERVER + "/img/goods.png", new ImageView(app()), "1");
        }
        // one queue runs four network dispatchers
        assertTrue(imageDispatchers() - before <= 4);
    }

    /** Starts the screen that the app last started of this class. */
    static <T extends Activity> T screen(Class<T> c) {
        // Builds the activity from the very intent the app started, so its extras arrive as they
        // would in the app.
        return Robolectric.buildActivity(c, started(c.getSimpleName())).setup().get();
    }

    static RecyclerView list(View root) {
        RecyclerView r = (RecyclerView) root.findViewById(android.R.id.list);
        // RecyclerView creates no child rows until it is measured and laid out. A fixed 480 by
        // 2000 area makes the first rows exist for getChildAt.
        r.measure(0, 0);
        r.layout(0, 0, 480, 2000);
        return r;
    }

    @Test
    public void messagesListTheStoredConversationsAndRefresh() {
        login("13800000001");
        MessageActivity m = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView r = list(m.getWindow().getDecorView());
        // The server's six conversations appear both on MessageActivity and in
        // MessageListActivity's fragment.
        assertEquals(6, r.getAdapter().getItemCount());
        assertEquals("示例商城客服", text(r.getChildAt(0), R.id.conversation_title));
        AppCompatActivity l = Robolectric.buildActivity(MessageListActivity.class,
                new Intent().putExtra("UserEntity", UserManager.getUserEntity())).setup().get();
        View f = l.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(6, list(f).getAdapter().getItemCount());
        assertEquals("消息", text(f, R.id.actionbar_title));
        ConversationEntity c = new ConversationEntity();
        c.title = "订单消息";
        c.desc = "订单已发货";
        c.type = 4;
        c.unread = 2;
        // A timeMillis one second ahead makes this the newest conversation. The test expects the
        // count to stay 6 and this entry to move to row 0.
        c.timeMillis = System.currentTimeMillis() + 1000;
        AppTaskManager.getDatabase().saveConversation(c);
        // SYSTEM_MESSAGE makes both lists read the database again.
        m.sendBroadcast(new Intent(A + "SYSTEM_MESSAGE"));
        idle();
        r = list(m.getWindow().getDecorView());
        assertEquals(6, r.getAdapter().getItemCount());
        assertEquals("订单已发货", text(r.getChildAt(0), R.id.conversation_desc));
        assertEquals("2", text(r.getChildAt(0), R.id.conversation_unread));
        assertEquals("订单已发货", text(list(f).getChildAt(0), R.id.conversation_desc));
    }

    /** Logs in with this mobile, optionally as another seller type, and shows the "my" tab. */
    static View open(String mobile, String type) {
        login(mobile);
        // The seller type is written after login, replacing what login stored, and before the
        // fragment reads it.
        if (type != null) AppPreferences.getInstance().put("dt_seller_type", type);
        Host h = Robolectric.buildActivity(Host.class).setup().get();
        MyselfFragment f = new MyselfFragment();
        h.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // setMenuVisibility(true) marks the fragment as the visible page, as a pager would.
        f.setMenuVisibility(true);
        return f.getView();
    }

    @Test
    public void profileBadgesAndCertificationForEachSellerType() {
        ConversationEntity c = new ConversationEntity();
        c.type = 2;
        c.unread = 3;
        AppTaskManager.getDatabase().saveConversation(c);
        int cart = 0;
        // The expected cart badge is the sum of number over the server's cart rows for user 1001.
        for (JsonElement e : StandInServer.shared().store().list("cart"))
            if (e.getAsJsonObject().get("user_id").getAsString().equals("1001")) cart += e.getAsJsonObject().get("number").getAsInt();
        final String count = String.valueOf(cart);
        View v = open("13800000001", null);
        assertEquals("Hi 小美", text(v, R.id.myself_name));
        assertEquals("(NO.1001)", text(v, R.id.userid));
        assertEquals("￥66.00", text(v, R.id.yue));
        assertEquals("￥128.50元可提现", text(v, R.id.mytixian));
        assertEquals(View.VISIBLE, v.findViewById(R.id.imageRank).getVisibility());
        // The level area holds three child views.
        assertEquals(3, ((ViewGroup) v.findViewById(R.id.level)).getChildCount());
        waitFor(() -> "2".equals(text(v, R.id.rednum)) && count.equals(text(v, R.id.trolley_label))
                && "3".equals(text(v, R.id.unread_msg_label)) && "未上传".equals(text(v, R.id.shanghu_status)));

        // Each row gives the mobile number, a seller type override or null, and the expected
        // certification status text.
        String[][] types = {{"13800000002", null, "已认证"}, {"13800000003", null, "审核中"}, {"13800000003", "4", "审核中"}};
        for (String[] t : types) {
            View s = open(t[0], t[1]);
            assertNotNull(s.findViewById(R.id.myself_shanghu_rz).getBackground());
            waitFor(() -> t[2].equals(text(s, R.id.shanghu_status)));
        }
        View tg = open("13800000003", null);
        assertEquals("初始认证推广", text(tg, R.id.levels_typetxt));
        // This user's greeting uses the mobile number.
        assertEquals("Hi 13800000003", text(tg, R.id.myself_name));
    }

    @Test
    public void guidesLeadThroughSignInAndASecondSignInIsRefused() {
        // With guide step (1,1) done and tasks (2,6) and (2,7) at 0, the my tab leads through
        // sign-in. Afterwards (2,6) is 1 and (2,7) is 2.
        AppTaskManager.getInstance().setTaskState(1, 1, 1);
        AppTaskManager.getInstance().setTaskState(2, 6, 0);
        AppTaskManager.getInstance().setTaskState(2, 7, 0);
        View v = open("13800000002", null);
        // One second of looper time lets the delayed guide popup appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PopupWindow popup = newPopup(null);
        popup.getContentView().findViewById(R.id.press).performClick();
        waitFor(() -> "签到成功+10积分".equals(ShadowToast.getTextOfLatestToast()));
        popup = newPopup(popup);
        popup.getContentView().findViewById(R.id.press).performClick();
        started("ToMakeMoneyActivity");
        assertEquals(1, AppTaskManager.getInstance().getTaskState(2, 6));
        assertEquals(2, AppTaskManager.getInstance().getTaskState(2, 7));

        service(SellerBasicInfoService.class, false);
        // Refreshing seller info shows the sign-in score line. A second sign-in the same day is
        // refused with a toast.
        Robolectric.buildIntentService(SellerBasicInfoService.class).create().handleIntent();
        waitFor(() -> v.findViewById(R.id.myself_score).getVisibility() == View.VISIBLE);
        assertEquals("已连续签到1天", text(v, R.id.mysign_score));
        v.findViewById(R.id.myself_nosign).performClick();
        waitFor(() -> "今天已签到".equals(ShadowToast.getTextOfLatestToast()));

        v.findViewById(R.id.llyt_myfriends).performClick();
        started("MyFriendsErrorShowActivity");
        v.findViewById(R.id.llyt_myself_sh).performClick();
        // The certification screen shows the status and shop name the server holds for this user.
        ShangHuRZActivity rz = screen(ShangHuRZActivity.class);
        assertEquals("认证状态：已认证", text(rz, R.id.shanghurz_status));
        assertEquals("店铺名称：阿福杂货铺", text(rz, R.id.shanghurz_shop_name));
    }

    @Test
    public void walletFriendsRedPacketsAndEachScreenOpen() {
        View v = open("13800000001", null);
        v.findViewById(R.id.llyt_ye).performClick();
        MySelfWalletYuEActivity yue = screen(MySelfWalletYuEActivity.class);
        assertEquals("余额：￥66.00", text(yue, R.id.yue_balance));
        assertEquals("可提现：￥128.50", text(yue, R.id.yue_can_total));
        v.findViewById(R.id.llyt_myfriends).performClick();
        started("MyFriendsActivity");
        v.findViewById(R.id.linear_myself_red).performClick();
        MyRedFirstActivity red = screen(MyRedFirstActivity.class);
        assertEquals("未拆红包：2个", text(red, R.id.myred_no_open));
        assertEquals("已过期红包：1个", text(red, R.id.myred_overdue));
        // Opening the red packet screen stores red_removed as "1".
        assertEquals("1", AppPreferences.getInstance().getPreferences().getString("red_removed", null));
        // Pairs of a view id and the screen its click must start, checked in order. started skips
        // any other intents in between.
        Object[] screens = {R.id.fragment_myshop_order_manager_rl, "OrderManagementFragmentActivity",
                R.id.fragment_myshop_vistor_manager_rl, "CustomerMangaerFragmentActivity", R.id.fragment_myshop_chat, "ChatMyShopActivity",
                R.id.llyt_myself_moremoney, "ToMakeMoneyActivity", R.id.llyt_myself_tc, "MySelfCommissionActivity",
                R.id.llyt_shoppingcart, "TrolleyActivity", R.id.llyt_message, "MessageActivity", R.id.myshanghu_info, "MyShanghuInfoActivity",
                R.id.shanghu_yao, "ShanghuResginActivity", R.id.llyt_myself_shake, "MyShakeActivity", R.id.llyt_setting_guide, "MySelfGuideActivity",
                R.id.llyt_setting_lxtg, "ShanghuContactActivity", R.id.llyt_setting_gift, "MyGiftFragmentActivity",
                R.id.llyt_private_monery, "MyPrivateMoneryActivity", R.id.myself_setting, "MySetActivity", R.id.llyt_mystore, "MyShopActivity",
                R.id.linear_myself_revenue, "GoldTicketActivity", R.id.linear_myself_subsidies, "MyPrivateMoneryDetalActivity",
                R.id.linear_myself_coupon, "MyCouPonActivity", R.id.llyt_myself_wallet, "MySelfWalletActivity", R.id.llyt_myself_user, "MyUserActivity",
                R.id.llyt_option_text, "MySelfDetailActivity", R.id.usericon, "MyUserActivity"};
        for (int i = 0; i < screens.length; i += 2) {
            v.findViewById((Integer) screens[i]).performClick();
            started((String) screens[i + 1]);
        }
    }
}
