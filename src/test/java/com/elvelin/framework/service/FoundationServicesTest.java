package com.elvelin.framework.service;

import static com.elvelin.framework.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;

import com.elvelin.framework.common.SQLConstants;
import com.elvelin.framework.db.AppTaskManager;
import com.elvelin.framework.db.LogDao;
import com.elvelin.framework.db.LogInfoDao;
import com.elvelin.framework.message.MessageListActivity;
import com.elvelin.framework.message.entity.MessageEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.UserManager;
import com.juhuahui.meifanbar.R;
import com.yngmall.b2bapp.MaisidiApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FoundationServicesTest {
    static {
        // Calls StandInServer.shared() once, when the class is initialised, so it has been reached
        // before the first setUp runs.
        StandInServer.shared();
    }

    /**
     * JUnit makes a new instance for each test, so the list starts empty and indexes such as
     * get(1) count from that test's first broadcast.
     */
    private final List<Intent> broadcasts = new ArrayList<Intent>();
    private MaisidiApplication app;

    @Before
    public void setUp() {
        // Clears whatever the previous test stored; exact counts such as two infologs and one log
        // depend on this.
        StandInServer.shared().reset();
        app = MaisidiApplication.getInstance();
        IntentFilter filter = new IntentFilter();
        for (String a : new String[]{"SELLER_BASIC_INFO", "GET_PRODUCTBASEURL", "GET_PRODUCTURL", "GET_SHOPURL", "LOCATION"}) {
            filter.addAction("com.juhuahui.meifanbar.ACTION_" + a);
        }
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    @After
    public void tearDown() {
        AppTaskManager.getInstance().resetTasks();
    }

    private SharedPreferences prefs() {
        return AppPreferences.getInstance().getPreferences();
    }

    private void logIn(int sellerId) {
        // The id is written twice, as text under euserId and as an int under seller_id; the seller
        // test later changes only euserId.
        AppPreferences.getInstance().put("euserId", String.valueOf(sellerId));
        AppPreferences.getInstance().put("seller_id", sellerId);
    }

    @Test
    public void sellerBasicInfoSavesAndBroadcastsTheProfileOrTheServersMessage() {
        logIn(1001);
        Robolectric.buildIntentService(SellerBasicInfoService.class).create().handleIntent();
        waitFor(() -> broadcasts.size() == 1);
        UserEntity user = (UserEntity) broadcasts.get(0).getSerializableExtra("entity");
        assertEquals("1001", user.getSeller_id());
        assertEquals("1001", UserManager.getUserEntity().getSeller_id());

        AppPreferences.getInstance().put("euserId", "999");
        Robolectric.buildIntentService(SellerBasicInfoService.class).create().handleIntent();
        waitFor(() -> broadcasts.size() == 2);
        // broadcasts accumulates across runs, so the second run's broadcast is at index 1; it
        // carries the server's Message and no entity.
        assertNull(broadcasts.get(1).getSerializableExtra("entity"));
        assertEquals("卖家不存在", broadcasts.get(1).getStringExtra("Message"));
    }

    @Test
    public void getUrlStoresTheThreeUrlsAndGetVendorTheVendorText() {
        logIn(1001);
        Robolectric.buildService(GetUrlSerice.class).create().startCommand(0, 0);
        waitFor(() -> broadcasts.size() == 3);
        // Expected values are built from the server's base URL. Both product URLs end in an empty
        // parameter, and the shop URL carries seller 1001 from logIn.
        String server = StandInServer.shared().url();
        assertEquals(server + "/web/index.html?goods_id=", prefs().getString("produbasecturl", null));
        assertEquals(server + "/web/index.html?product_id=", prefs().getString("producturl", null));
        assertEquals(server + "/web/index.html?seller_id=1001", prefs().getString("shopurl", null));

        Robolectric.buildIntentService(GetVendorService.class).create().handleIntent();
        // The empty default keeps contains from failing on null until GetVendorService has written
        // vendor_text.
        waitFor(() -> prefs().getString("vendor_text", "").contains("小美的店"));
    }

    @Test
    public void locationSavesTheFixBroadcastsItAndStops() {
        System.setProperty("meifanbar.location", "31.23,121.47,上海市,人民大道1号");
        try {
            ServiceController<LocationService> c = Robolectric.buildService(LocationService.class).create().startCommand(0, 0);
            waitFor(() -> broadcasts.size() == 1);
            assertEquals("上海市", prefs().getString("city", null));
            assertEquals("31.23", prefs().getString("latitude", null));
            assertEquals("121.47", prefs().getString("lontitude", null));
            assertEquals("人民大道1号", prefs().getString("addrLoaction", null));
            // This is true only if the service called stopSelf after the fix arrived.
            assertTrue(shadowOf(c.get()).isStoppedBySelf());
        } finally {
            System.clearProperty("meifanbar.location");
        }
    }

    @Test
    public void notificationOpensTheMessageList() {
        MessageEntity message = new MessageEntity();
        // Type 4 must come back both as the tap intent's type extra and as message_type in the
        // preferences.
        message.type = 4;
        Intent start = new Intent().putExtra("title", "订单消息").putExtra("text", "您有新订单").putExtra("message", message);
        Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 0);
        // The notification is looked up by the id R.string.app_name, so the service must post it
        // under that id.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(R.string.app_name);
        // The intent saved in the content PendingIntent is the one a tap would start.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MessageListActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(4, tap.getIntExtra("type", 0));
        assertEquals(4, prefs().getInt("message_type", 0));
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, tap).setup().get();
        assertEquals(UserManager.getUserEntity().getSeller_id(), list.getUserData().getSeller_id());
        assertEquals(6, ((RecyclerView) list.findViewById(android.R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void adLogShowsTheServersMessage() {
        logIn(1001);
        // Creating the service is enough to trigger the upload; no start command is sent.
        Robolectric.buildService(UploadADLogService.class).create();
        waitFor(() -> "已领取10元优惠券".equals(ShadowToast.getTextOfLatestToast()));
        // A second service in the same test gets the already-claimed text, so the server must keep
        // the first claim, which setUp clears only between tests.
        Robolectric.buildService(UploadADLogService.class).create();
        waitFor(() -> "已领取过优惠券".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logUploadsSendTheRowsAndDeleteThem() {
        logIn(1001);
        // These queries are called only for their side effect: the raw inserts below need the
        // database and its log and log_info tables to exist.
        LogDao.getInstance().queryAll();
        LogInfoDao.getInstance().queryAll();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(SQLConstants.DB_NAME).getPath(), null, 0);
        // Two rows go to log_info and one to log, matching the counts of 2 and 1 awaited on the
        // server.
        db.execSQL("insert into log_info(content,time) values(?,?),(?,?)", new Object[]{"a", 1, "b", 2});
        db.execSQL("insert into log(content,time) values(?,?)", new Object[]{"c", 3});
        db.close();
        Robolectric.buildService(UploadLogInfoService.class).create().startCommand(0, 0);
        Robolectric.buildService(UploadLogService.class).create().startCommand(0, 0);
        waitFor(() -> StandInServer.shared().store().list("infologs").size() == 2
                && StandInServer.shared().store().list("logs").size() == 1);
        waitFor(() -> LogInfoDao.getInstance().queryAll().isEmpty() && LogDao.getInstance().queryAll().isEmpty());
    }

    @Test
    public void writeLogUploadsTheAnnualMeetingFilesAndDeletesThem() throws Exception {
        logIn(1001);
        File dir = new File(app.getFilesDir().getParentFile(), "AnnualMeeting");
        dir.mkdirs();
        for (String name : new String[]{"a.log", "b.log"}) {
            FileWriter w = new FileWriter(new File(dir, name));
            w.write("shake " + name);
            w.close();
        }
        Robolectric.buildService(UploadWriteLogService.class).create().startCommand(0, 0);
        // An empty folder shows that both files were deleted; the server must then hold two
        // uploads.
        waitFor(() -> dir.list().length == 0);
        assertEquals(2, StandInServer.shared().store().list("annualmeeting_logs").size());
    }

    @Test
    public void imKitBindsThePushAccountAndLogsIn() {
        Robolectric.buildIntentService(YWIMKitService.class).create().handleIntent();
        assertNull(app.getSharedPreferences("ywim", 0).getString("userId", null));

        logIn(1002);
        Robolectric.buildIntentService(YWIMKitService.class).create().handleIntent();
        assertEquals("1002", app.getSharedPreferences("cim", 0).getString("account", null));
        assertEquals("1002", app.getSharedPreferences("ywim", 0).getString("userId", null));
    }

    @Test
    public void imKitStartedLoggedOutLogsInTheUserWhoLoggedInSince() {
        // create runs while logged out, but the seller id is read only when handleIntent runs, so
        // 1003 is the user who gets logged in.
        IntentServiceController<YWIMKitService> c = Robolectric.buildIntentService(YWIMKitService.class).create();
        logIn(1003);
        c.handleIntent();
        assertEquals("1003", app.getSharedPreferences("ywim", 0).getString("userId", null));
    }
}
