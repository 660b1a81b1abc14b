package com.elvelin.framework.activity;

import static com.elvelin.framework.TestSupport.waitFor;
import static com.elvelin.framework.activity.HomeTest.app;
import static com.elvelin.framework.activity.HomeTest.login;
import static com.elvelin.framework.activity.HomeTest.newPopup;
import static com.elvelin.framework.activity.HomeTest.service;
import static com.elvelin.framework.activity.HomeTest.started;
import static com.elvelin.framework.activity.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elvelin.framework.db.AppTaskManager;
import com.elvelin.framework.message.entity.ConversationEntity;
import com.elvelin.framework.service.SellerBasicInfoService;
import com.elvelin.framework.util.AppPreferences;
import com.google.gson.JsonElement;
import com.juhuahui.meifanbar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MyselfTest {
    static {
        StandInServer.shared();
    }

    @Before
    public void setUp() {
        StandInServer.shared().reset();
        AppTaskManager.getInstance().resetTasks();
    }

    @After
    public void tearDown() {
        AppTaskManager.getInstance().resetTasks();
    }

    /** Logs in with this mobile, optionally as another seller type, and shows the "my" tab. */
    static View open(String mobile, String type) {
        login(mobile);
        if (type != null) AppPreferences.getInstance().put("dt_seller_type", type);
        HomeTest.Host h = Robolectric.buildActivity(HomeTest.Host.class).setup().get();
        MyselfFragment f = new MyselfFragment();
        h.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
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
        for (JsonElement e : StandInServer.shared().store().list("cart"))
            if (e.getAsJsonObject().get("user_id").getAsString().equals("1001")) cart += e.getAsJsonObject().get("number").getAsInt();
        final String count = String.valueOf(cart);
        View v = open("13800000001", null);
        assertEquals("Hi 小美", text(v, R.id.myself_name));
        assertEquals("(NO.1001)", text(v, R.id.userid));
        assertEquals("￥66.00", text(v, R.id.yue));
        assertEquals("￥128.50元可提现", text(v, R.id.mytixian));
        assertEquals(View.VISIBLE, v.findViewById(R.id.imageRank).getVisibility());
        assertEquals(3, ((ViewGroup) v.findViewById(R.id.level)).getChildCount());
        waitFor(() -> "2".equals(text(v, R.id.rednum)) && count.equals(text(v, R.id.trolley_label))
                && "3".equals(text(v, R.id.unread_msg_label)) && "未上传".equals(text(v, R.id.shanghu_status)));

        String[][] types = {{"13800000002", null, "已认证"}, {"13800000003", null, "审核中"}, {"13800000003", "4", "审核中"}};
        for (String[] t : types) {
            View s = open(t[0], t[1]);
            assertNotNull(s.findViewById(R.id.myself_shanghu_rz).getBackground());
            waitFor(() -> t[2].equals(text(s, R.id.shanghu_status)));
        }
        View tg = open("13800000003", null);
        assertEquals("初始认证推广", text(tg, R.id.levels_typetxt));
        assertEquals("Hi 13800000003", text(tg, R.id.myself_name));
    }

    @Test
    public void guidesLeadThroughSignInAndASecondSignInIsRefused() {
        AppTaskManager.getInstance().setTaskState(1, 1, 1);
        AppTaskManager.getInstance().setTaskState(2, 6, 0);
        AppTaskManager.getInstance().setTaskState(2, 7, 0);
        View v = open("13800000002", null);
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
        Robolectric.buildIntentService(SellerBasicInfoService.class).create().handleIntent();
        waitFor(() -> v.findViewById(R.id.myself_score).getVisibility() == View.VISIBLE);
        assertEquals("已连续签到1天", text(v, R.id.mysign_score));
        v.findViewById(R.id.myself_nosign).performClick();
        waitFor(() -> "今天已签到".equals(ShadowToast.getTextOfLatestToast()));

        v.findViewById(R.id.llyt_myfriends).performClick();
        started("MyFriendsErrorShowActivity");
        v.findViewById(R.id.llyt_myself_sh).performClick();
        assertTrue(started("ShangHuRZActivity").getStringExtra("DATA").contains("\"status\":\"2\""));
    }

    @Test
    public void walletFriendsRedPacketsAndEachScreenOpen() {
        View v = open("13800000001", null);
        v.findViewById(R.id.llyt_ye).performClick();
        assertTrue(started("MySelfWalletYuEActivity").getStringExtra("json").contains("66.00"));
        v.findViewById(R.id.llyt_myfriends).performClick();
        started("MyFriendsActivity");
        v.findViewById(R.id.linear_myself_red).performClick();
        assertTrue(started("MyRedFirstActivity").getStringExtra("redObj").contains("\"no_open\":\"2\""));
        assertEquals("1", AppPreferences.getInstance().getPreferences().getString("red_removed", null));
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
