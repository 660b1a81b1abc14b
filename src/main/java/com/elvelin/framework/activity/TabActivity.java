/*
 * Runs the app's main tabbed screen: five fragment pages in an UnScrollableViewPager, kept in step
 * with a TabHost through TabsAdapter, under a custom action bar whose widgets change with the
 * page. onCreate builds the tabs and registers a single BroadcastReceiver, and most later
 * behaviour arrives through it: page switches, the update dialog, filter state, guide popups, the
 * unread badge, the flick dialog, scan results and the floating service. Network work runs in
 * AsyncTask subclasses that read the shared userEntity in the background and update views or start
 * activities in onPostExecute. The list and price_* fields carry filter state from a broadcast to
 * the search screen. isResume and isShowFloating together decide when FloatingService runs.
 */
package com.elvelin.framework.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.elvelin.framework.adapter.ClassifyAdapter;
import com.elvelin.framework.annualmeeting.AnnualWebViewActivity;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.VersionUtils;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.NetworkUtils;
import com.elvelin.framework.util.LoginChecker;
import com.elvelin.framework.util.UserManager;
import com.elvelin.framework.util.PreferenceUtils;
import com.elvelin.framework.util.VersionChecker;
import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.bounty.activity.BountyFriendPlanActivity;
import com.elvelin.framework.bounty.activity.BountyNoviceTaskActivity;
import com.elvelin.framework.bounty.response.ShareInfo;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.db.AppTaskManager;
import com.elvelin.framework.entry.AdvertEntity;
import com.elvelin.framework.guide.GuideState;
import com.elvelin.framework.guide.entity.GuideEntity;
import com.elvelin.framework.http.response.LoginResponse;
import com.elvelin.framework.http.response.UpdateResponse;
import com.elvelin.framework.lottery.activity.LotteryDrawActivity;
import com.elvelin.framework.myself.activity.MySelfDetailActivity;
import com.elvelin.framework.myself.activity.ToMakeMoneyActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.MyAdvertEntityResponse;
import com.elvelin.framework.pickshopping.response.ClassifyResponse;
import com.elvelin.framework.pickshopping.ui.PickShoppingPutawayDetailActivity;
import com.elvelin.framework.pickshopping.ui.PickshoppingSearchActivity;
import com.elvelin.framework.pickshopping.util.ImageLoaderUtil;
import com.elvelin.framework.scoreshop.activity.ScoreShoppingPutawayDetailActivity;
import com.elvelin.framework.scoreshop.entry.ScoreShopGoodsEntry;
import com.elvelin.framework.service.AlarmNotificationService;
import com.elvelin.framework.service.CheckUpdateService;
import com.elvelin.framework.service.FlickNotificationService;
import com.elvelin.framework.service.FloatingService;
import com.elvelin.framework.service.GetUrlSerice;
import com.elvelin.framework.service.NotificationService;
import com.elvelin.framework.service.TimeTickService;
import com.elvelin.framework.service.UploadADLogService;
import com.elvelin.framework.service.UploadLogInfoService;
import com.elvelin.framework.service.UploadWriteLogService;
import com.elvelin.framework.service.YWIMKitService;
import com.elvelin.framework.shake.activity.MyShakeActivity;
import com.elvelin.framework.task.TaskActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.widget.UnScrollableViewPager;
import com.elvelin.framework.widget.VerticalImageSpan;
import com.facebook.drawee.view.SimpleDraweeView;
import com.farsunset.cim.nio.constant.CIMConstant;
import com.farsunset.cim.nio.mutual.ReplyBody;
import com.farsunset.cim.nio.mutual.SentBody;
import com.juhuahui.meifanbar.R;
import com.yngmall.b2bapp.AppManager;
import com.yngmall.b2bapp.MaisidiApplication;
import com.yngmall.b2bapp.wxapi.WXEntryActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the tab screen, this class is the drawer and list-item listener for the pick-shopping
 * page, and serves userEntity through IUserData.getUserData.
 */
public class TabActivity extends SuperActivity implements DrawerLayout.DrawerListener, View.OnClickListener, AdapterView.OnItemClickListener, IUserData {
	/**
	 * Set from UserManager in onCreate and replaced on TOURIST_LOGIN_ACTION. It is saved and
	 * restored with the instance state, and every network task here dereferences it for the seller
	 * id.
	 */
	UserEntity userEntity;
	public TabHost mTabHost;
	private TabsAdapter mTabsAdapter;
	public View chatTab;
	public View globalTab;
	public View contactsTab;
	public View homeTab;
	public View userTab;
	public View messageTab;
	private UnScrollableViewPager mViewPager;
	/**
	 * Page index that the tab-4 click returns tourists to; onPageSelected never writes 4 into it,
	 * so it always names one of pages 0 to 3.
	 */
	public int currentIndex;
	public int lastIndex;
	/**
	 * Set and cleared by the ANNUALMEETING_ENTER broadcasts, and checked in onResume so the
	 * floating service is restarted when the screen returns.
	 */
	private boolean isShowFloating;
	/**
	 * True only between onResume and onPause/onDestroy; stops the enter broadcast from starting
	 * FloatingService while the screen is in the background.
	 */
	private boolean isResume;

	/**
	 * 广播接收者
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		// Every action registered in onCreate lands here on the main thread, so handlers may touch
		// views directly. Dispatch is a chain of action string comparisons.
		@Override
		public void onReceive(Context context, Intent intent) {
			// getAction() is not null-checked, so only intents carrying one of the filter's
			// actions are expected here.
			if (intent != null) {
				// This test stands apart from the else-if chain below, so a tourist-login intent
				// also runs through the chain and matches nothing there.
				if (intent.getAction().equals(BroadcastActions.TOURIST_LOGIN_ACTION)) {
					userEntity = UserManager.getUserEntity();
				}
				if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_TAB_CURRENTITEM")) {
					if (intent.hasExtra("item")) {
						// The item index follows the addTab order in onCreate (0 to 4). Because of
						// the hasExtra guard, the default of 2 is never used.
						mViewPager.setCurrentItem(intent.getIntExtra("item", 2), intent.getBooleanExtra("smoothScroll", false));
					}
				} else if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_APP_UPDATE")) {
					UpdateResponse response = null;
					if (intent.hasExtra("response")) {
						response = (UpdateResponse) intent.getSerializableExtra("response");
					}
					// The dialog appears only for Code "0000" with a non-empty download url; any
					// other response is dropped without feedback.
					if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
						// 应用更新提示
						if (response.Data != null && !TextUtils.isEmpty(response.Data.url)) {
							showUpdateDialog(response.Data);
						}
					}
				} else if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_FILTER")) {
					// Each filter value is overwritten, so a broadcast that omits a key clears the
					// earlier value to null. The option_icon click later forwards all four to
					// PickshoppingSearchActivity.
					list = intent.hasExtra("list") ? (List<ClassifyResponse.ClassifyEntity>) intent.getSerializableExtra("list") : null;
					price_min = intent.hasExtra("price_min") ? intent.getStringExtra("price_min") : null;
					price_max = intent.hasExtra("price_max") ? intent.getStringExtra("price_max") : null;
					price_profit = intent.hasExtra("price_profit") ? intent.getStringExtra("price_profit") : null;
				} else if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_TAB_UNSELECT_ALL")) {
					// setChecked does not fire the checkbox's click listener, so clearing it here
					// sends no SELECT_ALL broadcast back.
					CheckBox check = (CheckBox) findViewById(R.id.actionbar_check);
					check.setChecked(false);
				} else if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECTABLE")) {
					showAdd(intent.getBooleanExtra("selectable", false));
				} else if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_GUIDE_START")) {
					// Guide step 1 / substep 1 shows only while the overall guide is unfinished
					// and its state is still 0. The popup's buttons later set it to 1 (continued)
					// or -1 (aborted), so it never shows twice.
					if (!GuideState.isCompleted()) {
						// 指引
						if (AppTaskManager.getInstance().getTaskState(1, 1) == 0) {
							// Any failure while positioning or showing the popup is printed and
							// dropped, so the receiver keeps handling later broadcasts.
							try {
								showPopupGuide();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} else if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_GUIDE_START2")) {
					// Same gate as the first guide, keyed on substep 3.
					if (!GuideState.isCompleted()) {
						// 指引
						if (AppTaskManager.getInstance().getTaskState(1, 3) == 0) {
							try {
								showPopupGuide2();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} else if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_GUIDE_START3")) {
					// Same gate again, keyed on substep 5.
					if (!GuideState.isCompleted()) {
						// 指引
						if (AppTaskManager.getInstance().getTaskState(1, 5) == 0) {
							try {
								showPopupGuide3();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} else if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_CHAT_MESSAGE")
						|| intent.getAction().equals("com.juhuahui.meifanbar.ACTION_SYSTEM_MESSAGE")
						|| intent.getAction().equals("com.juhuahui.meifanbar.ACTION_MESSAGE_REFRESH")) {
					// 消息统计
					new UnreadCountTask().execute();
				} else if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_FLICK_ALERT")) {
					// showFlick does nothing while the dialog is already up, so repeated alerts do
					// not stack.
					showFlick(intent.getStringExtra("platform"));
				} else if (intent.getAction().equals(BroadcastActions.SCANNER_SUCCESS_ACTION)) {
					String good_id = intent.getStringExtra("good_id");
					// The loading dialog opened here is closed at the start of
					// GoodDetailTask.parseGoodDetail.
					showProgressDialog(R.string.loading);
					new GoodDetailTask().execute(good_id);
				} else if (intent.getAction().equals(BroadcastActions.ANNUALMEETING_ENTER_ACTION)) {
					// 显示浮动按钮
					isShowFloating = true;
					// When the screen is not resumed, only the flag is kept. onResume then starts
					// the service, but without the shareInfo extra.
					if (isResume) {
						ShareInfo shareInfo = null;
						if (intent.hasExtra("shareInfo")) {
							shareInfo = (ShareInfo) intent.getSerializableExtra("shareInfo");
						}
						startService(new Intent(TabActivity.this, FloatingService.class).putExtra("shareInfo", shareInfo));
					}
				} else if (intent.getAction().equals(BroadcastActions.ANNUALMEETING_ENTER_CLOSE_ACTION)) {
					isShowFloating = false;
					stopService(new Intent(TabActivity.this, FloatingService.class));
				} else if (intent.getAction().equals(BroadcastActions.ANNUALMEETING_ENTER_CLICK_ACTION)) {
					// 邀请函超链接
					if (LoginChecker.isTourist()) {
						// 前往微信登录页
						startActivity(new Intent(TabActivity.this, WXEntryActivity.class).putExtra("isTourist", true));
					} else {
						// The url is the one stored by the type-10 advert click. If none is
						// stored, the click does nothing.
						String url = PreferenceUtils.getInstance().getPreferences().getString("annualmeeting_url", null);
						if (!TextUtils.isEmpty(url)) {
							ShareInfo shareInfo = null;
							if (intent.hasExtra("shareInfo")) {
								shareInfo = (ShareInfo) intent.getSerializableExtra("shareInfo");
							}
							startActivity(new Intent(TabActivity.this, AnnualWebViewActivity.class).putExtra("url", url).putExtra("shareInfo", shareInfo));
						}
					}
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters in this method: the custom bar views must exist before their findViewById
		// lookups, userEntity must be loaded before its seller id is stored, and the receiver must
		// be registered before the MESSAGE_REFRESH and flick broadcasts are sent further down.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 自定义actionbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().hide();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View actionbarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		// The custom bar view is inflated into the toolbar, and its widgets are then reached
		// through the activity's findViewById everywhere in this class.
		getSupportActionBar().setCustomView(actionbarView, params);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		((ImageView) findViewById(R.id.actionbar_back)).setImageResource(R.drawable.fragment_pickshopping_title_classify);
		((TextView) findViewById(R.id.actionbar_title)).setText("选货");
		findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.fragment_pickshopping_title_search);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		findViewById(R.id.actionbar_check).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// By the time the click listener runs, the checkbox has already toggled, so
				// isChecked gives the new state.
				boolean checked = ((CheckBox) findViewById(R.id.actionbar_check)).isChecked();
				sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECT_ALL").putExtra("selectAll", checked));
			}
		});
		findViewById(R.id.option_icon).setOnClickListener(this);
		findViewById(R.id.option_text).setOnClickListener(this);
		findViewById(R.id.option_text_left).setOnClickListener(this);

		// version check
		int versionCode = VersionUtils.getVersionCode();
		// Version check runs only when the stored code is lower. Example: first install stores 0
		// and current is 12, so the check runs; a successful check stores 12, and the next launch
		// skips it because 12 < 12 is false. A failed check stores nothing, so it retries next
		// launch.
		int last = AppPreferences.getInstance().getPreferences().getInt("last_versionCode", 0);
		if (last < versionCode) {
			// 执行检查版本
			new VersionCheckTask().execute(versionCode);
		}
		userEntity = UserManager.getUserEntity();
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() is required before adding tabs to a TabHost that is not hosted by the
		// framework's own tab activity.
		mTabHost.setup();
		mTabHost.getTabWidget().setDividerDrawable(null);
		mViewPager = (UnScrollableViewPager) findViewById(R.id.pager);
		// With five pages, a limit of 4 keeps every fragment alive, so switching tabs never
		// recreates a page.
		mViewPager.setOffscreenPageLimit(4);
		// The constructor installs itself as adapter and as both the tab and page listener, so
		// tabs added afterwards drive the pager.
		mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
		// getIndicatorView picks the icon by comparing the title text, so each title here must be
		// one of the six strings it checks.
		chatTab = getIndicatorView(getString(R.string.main_info));
		globalTab = getIndicatorView(getString(R.string.square_title));
		contactsTab = getIndicatorView(getString(R.string.main_pm));
		homeTab = getIndicatorView(getString(R.string.main_bounty));
		userTab = getIndicatorView(getString(R.string.main_my));
		messageTab = getIndicatorView(getString(R.string.myself_message));

		// Add order fixes the page indices used throughout: 0 PickScore, 1 Square, 2 Discovery, 3
		// Play, 4 Myself. Note that homeTab sits at index 2 and contactsTab at index 3.
		mTabsAdapter.addTab(mTabHost.newTabSpec(PickScoreFragment.class.getSimpleName()).setIndicator(chatTab), PickScoreFragment.class, null);
		mTabsAdapter.addTab(mTabHost.newTabSpec(SquareFragment.class.getSimpleName()).setIndicator(globalTab), SquareFragment.class, null);
		mTabsAdapter.addTab(mTabHost.newTabSpec(DiscoveryFragment.class.getSimpleName()).setIndicator(homeTab), DiscoveryFragment.class, null);
		mTabsAdapter.addTab(mTabHost.newTabSpec(PlayFragment.class.getSimpleName()).setIndicator(contactsTab), PlayFragment.class, null);
		mTabsAdapter.addTab(mTabHost.newTabSpec(MyselfFragment.class.getSimpleName()).setIndicator(userTab), MyselfFragment.class, null);

		AppPreferences.getInstance().put("userid", userEntity.getSeller_id());
		// Page 2 is shown unless the launching intent carries a tabNum extra.
		currentIndex = 2;
		mViewPager.setCurrentItem(getIntent().getIntExtra("tabNum", currentIndex));

		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastActions.TOURIST_LOGIN_ACTION);
		filter.addAction("com.juhuahui.meifanbar.ACTION_TAB_CURRENTITEM");
		filter.addAction("com.juhuahui.meifanbar.ACTION_APP_UPDATE");
		filter.addAction("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_FILTER");
		filter.addAction("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_TAB_UNSELECT_ALL");
		filter.addAction("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECTABLE");
		filter.addAction("com.juhuahui.meifanbar.ACTION_GUIDE_START");
		filter.addAction("com.juhuahui.meifanbar.ACTION_GUIDE_START2");
		filter.addAction("com.juhuahui.meifanbar.ACTION_GUIDE_START3");
		filter.addAction("com.juhuahui.meifanbar.ACTION_FLICK_ALERT");
		filter.addAction("com.juhuahui.meifanbar.ACTION_CHAT_MESSAGE");
		filter.addAction("com.juhuahui.meifanbar.ACTION_SYSTEM_MESSAGE");
		filter.addAction("com.juhuahui.meifanbar.ACTION_MESSAGE_REFRESH");
		filter.addAction(BroadcastActions.SCANNER_SUCCESS_ACTION);
		filter.addAction(BroadcastActions.ANNUALMEETING_ENTER_ACTION);
		filter.addAction(BroadcastActions.ANNUALMEETING_ENTER_CLOSE_ACTION);
		filter.addAction(BroadcastActions.ANNUALMEETING_ENTER_CLICK_ACTION);
		// API 33 added the export flag. Not exported keeps broadcasts from other apps out of this
		// receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}

		// Runs before initGuide, which only seeds guide entries when AppTaskManager reports none.
		AppTaskManager.getInstance().resetTasks();
		// 云旺
		startService(new Intent(this, YWIMKitService.class));
		startService(new Intent(this, GetUrlSerice.class));
		// 检查更新的服务
		startService(new Intent(this, CheckUpdateService.class));
		// 时钟服务
		startService(new Intent(this, TimeTickService.class));
		// 停止推送服务
		stopService(new Intent(this, NotificationService.class));
		stopService(new Intent(this, AlarmNotificationService.class));
		stopService(new Intent(this, FlickNotificationService.class));
		// 上传日志
		if (NetworkUtils.shouldUploadLog()) {
			startService(new Intent(this, UploadLogInfoService.class));
		}
		startService(new Intent(this, UploadWriteLogService.class));
		// 初始化推送设置数据
		initPushSettings();

		// 任务指引
		initGuide();

		// 获取离线消息
		getOfflineMessage();

		// Only on the first launch, when FIRST is still missing, sign_timetick is set to "true";
		// commit() writes synchronously.
		SharedPreferences settings = getSharedPreferences("SHARE_APP_TAG", Context.MODE_PRIVATE);
		if (Boolean.valueOf(settings.getBoolean("FIRST", true))) {
			settings.edit().putBoolean("FIRST", false).commit();
			AppPreferences.getInstance().put("sign_timetick", "true");
		}

		// 登录活动
		new LoginActivityTask().execute();
		// 记录摇一摇的状态
		new WealthTaskStateTask().execute("5");

		// The advert popup is requested only after the guide is completed, so it does not cover
		// the guide popups. The loading dialog is closed in AdvertTask.showAdvert.
		if (GuideState.isCompleted()) {
			// 显示广告弹窗
			showProgressDialog(R.string.loading);
			new AdvertTask().execute();
		}

		// 消息数量
		sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_MESSAGE_REFRESH"));

		// 刷单弹窗
		initFlickDialog();
		// The alert goes through the broadcast so it takes the same receiver path as alerts from
		// elsewhere. initFlickDialog above must have run first.
		if (getIntent().hasExtra("flick") && getIntent().getBooleanExtra("flick", false)) {
			MaisidiApplication.getInstance().sendBroadcast(
					new Intent("com.juhuahui.meifanbar.ACTION_FLICK_ALERT").putExtra("platform", getIntent().getStringExtra("platform")));
		}

		// A click listener on tab child 4 replaces the TabWidget's own selection for that tab.
		// Tourists are sent to login and never reach page 4.
		mTabHost.getTabWidget().getChildAt(4).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 游客需先登录
				if (LoginChecker.isTourist()) {
					// 前往weixin登录页
					startActivity(new Intent(TabActivity.this, WXEntryActivity.class).putExtra("isTourist", true));
					// Broadcasting the current page back re-selects the page the tourist was
					// already on, keeping pager and tab highlight on it.
					int current = TabActivity.this.currentIndex;
					sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_TAB_CURRENTITEM").putExtra("item", current).putExtra("smoothScroll", true));
				} else {
					mViewPager.setCurrentItem(4, true);
				}
			}
		});

	}

	/**
	 * Built once in initFlickDialog and reused for every flick alert; only its message changes.
	 */
	private AlertDialog flickDialog;
	private List<ClassifyResponse.ClassifyEntity> list;
	private String price_min;
	private String price_max;
	private String price_profit;

	/**
	 * 初始化刷单弹窗
	 */
	private void initFlickDialog() {
		// Not cancelable, so the user must pick re-login or exit.
		flickDialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert).create();
		flickDialog.setCancelable(false);
		flickDialog.setTitle(R.string.flick_title);
		// Re-login starts ReLoginTask before dismissing; the task reports failures by toast.
		flickDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.login_again), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 重新登录后台
				new ReLoginTask().execute();
				dismissFlick();
			}
		});

		// Exit clears the saved account name and id and the stored user, finishes every activity
		// tracked by AppManager, then opens WXEntryActivity in a new task.
		flickDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.dialog_connectivity_retry_exit), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 退出
				AppPreferences.getInstance().put("euserName", "");
				AppPreferences.getInstance().put("euserId", "");
				UserManager.saveUser(null);
				dismissFlick();
				AppManager.getInstance().finishAllActivities();
				Intent intent = new Intent(TabActivity.this, WXEntryActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	/**
	 * Closes the dialog and tells AppManager to stop its flick check.
	 */
	private void stopFlick() {
		dismissFlick();
		AppManager.getInstance().stopFlickCheck();
	}

	private void showFlick(String platform) {
		// A null platform is formatted into the message as "null".
		if (flickDialog != null && !flickDialog.isShowing()) {
			flickDialog.setMessage(String.format(getString(R.string.flick_dialog_msg), platform));
			flickDialog.show();
		}
	}

	private void dismissFlick() {
		if (flickDialog != null && flickDialog.isShowing()) {
			flickDialog.dismiss();
		}
	}

	/**
	 * 切换选货页的选择模式
	 */
	private void showAdd(boolean selectable) {
		// Switches the bar between the normal header and selection mode. actionbar_check_text is
		// left non-empty only in selection mode, and onPageSelected case 0 reads that text to
		// restore the right header after a page change.
		findViewById(R.id.actionbar_back).setVisibility(selectable ? View.GONE : View.VISIBLE);
		findViewById(R.id.option_icon).setVisibility(selectable ? View.GONE : View.VISIBLE);
		findViewById(R.id.actionbar_check).setVisibility(selectable ? View.VISIBLE : View.GONE);
		findViewById(R.id.actionbar_check_text).setVisibility(selectable ? View.VISIBLE : View.GONE);
		findViewById(R.id.option_text).setVisibility(selectable ? View.VISIBLE : View.GONE);
		findViewById(R.id.option_text_left).setVisibility(selectable ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.actionbar_check_text)).setText(selectable ? getString(R.string.selectall) : "");
		((TextView) findViewById(R.id.option_text)).setText(selectable ? getString(R.string.pickshopping_addshop) : "");
		((TextView) findViewById(R.id.option_text_left)).setText(selectable ? getString(R.string.cancel) : "");
	}

	/**
	 * 应用更新对话框
	 * 
	 * @param data
	 */
	private void showUpdateDialog(final UpdateResponse.UpdateEntity data) {

		// The dialog is not cancelable; whether it can be dismissed at all depends on the negative
		// button added below.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.setTitle(R.string.app_update_title);
		if (!android.text.TextUtils.isEmpty(data.describe)) {
			dialog.setMessage(data.describe);
		}

		// One task per dialog: an AsyncTask can be executed only once, and the dialog closes after
		// the positive click.
		final UpdateDownloadTask task = new UpdateDownloadTask(this);

		dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.app_update_btn), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// progressDialog and progressView are activity fields that UpdateDownloadTask
				// reads, so they must be assigned before task.execute.
				progressDialog = new AppCompatDialog(TabActivity.this);
				progressDialog.setCancelable(false);
				progressView = getLayoutInflater().inflate(R.layout.dialog_update, null);
				progressDialog.setContentView(progressView);
				// 设置是否是强制更新的对话框
				progressView.findViewById(R.id.dialog_update_cancel).setVisibility(data.isdown == 0 ? View.VISIBLE : View.GONE);
				// This cancel control is shown only when isdown is 0. Otherwise the download
				// cannot be stopped from the dialog.
				progressView.findViewById(R.id.dialog_update_cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						progressDialog.dismiss();
						// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no
						// install prompt follows.
						task.cancel(true);
					}
				});
				progressDialog.show();
				task.execute(data.url, "Update");
			}
		});
		// With isupdate 0 a no-op cancel button lets the user skip the update. Any other value
		// leaves only the update button, so the prompt cannot be closed another way.
		if (data.isupdate == 0) {
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		}
		dialog.show();
	}

	private void showPopupAD(final AdvertEntity advert) {

		// Shows the advert as a full-screen focusable popup whose image area keeps a 16:9
		// height-to-width shape. Clicking the image routes by advert.type.
		LinearLayout linear = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_ad, null);
		final PopupWindow popup = new PopupWindow(linear, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		linear.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams llp;
		// Below API 22 the content is padded down by the visible frame's top, so the image is not
		// drawn under the status bar.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
			Rect rectangle = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
			linear.setPadding(0, rectangle.top, 0, 0);// 头部透明单独处理
		}
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Fit the frame by the limiting side. 1080x2160 at density 3: 2160/1080 = 2.0 >= 1.778, so
		// width = 1080-240 = 840 and height = 840*16/9 = 1493. 1080x1800: 1.667 < 1.778, so height
		// = 1800-240 = 1560 and width = 1560*9/16 = 877.
		double ratio = 16d / 9;
		int widthpx = 0;
		int heightpx = 0;
		if (((double) metrics.heightPixels / metrics.widthPixels) >= ratio) {
			widthpx = (int) (metrics.widthPixels - 80 * metrics.density);
			heightpx = (int) (widthpx * ratio);
		} else {
			heightpx = (int) (metrics.heightPixels - 80 * metrics.density);
			widthpx = (int) (heightpx / ratio);
		}
		llp = new LinearLayout.LayoutParams(widthpx, heightpx);
		linear.findViewById(R.id.popup_ad_parent).setLayoutParams(llp);

		ImageLoaderUtil.displayUri((SimpleDraweeView) linear.findViewById(R.id.popup_ad_img), advert.content);

		linear.findViewById(R.id.popup_ad_img).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转广告
				UserEntity user = UserManager.getUserEntity();
				switch (advert.type) {
				case 1:
					// 精品公货
					String producturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
					// Type 1 needs both the stored produbasecturl and a model; if either is
					// missing, the click only dismisses the popup.
					if (!TextUtils.isEmpty(producturl)) {
						// 调用商品详细的显示接口，填充数据
						if (advert.model != null) {
							// The model gets the current seller id before it is passed to the
							// detail page.
							advert.model.setSeller_id(user.getSeller_id());
							startActivity(new Intent(TabActivity.this, PickShoppingPutawayDetailActivity.class)
									.putExtra("UserEntity", (Serializable) user).putExtra("producturl", producturl)
									.putExtra("MerchandiseEntity", (Serializable) advert.model));
						}
					}
					break;

				case 2:
					// 网页
					if (!TextUtils.isEmpty(advert.link)) {
						startActivity(new Intent(TabActivity.this, WebViewActivity.class).putExtra("url", advert.link));
					}
					break;

				case 3:
					// 赚钱宝贝
					startActivity(new Intent(TabActivity.this, ToMakeMoneyActivity.class).putExtra("UserEntity", user));
					break;

				case 4:
					// 新手任务
					startActivity(new Intent(TabActivity.this, BountyNoviceTaskActivity.class).putExtra("UserEntity", (Serializable) user)
							.putExtra("Bountyid", advert.description).putExtra("Bountytask_name", advert.name));
					break;

				case 5:
					// 好友助力
					startActivity(new Intent(TabActivity.this, BountyFriendPlanActivity.class).putExtra("UserEntity", (Serializable) user)
							.putExtra("bountyid", advert.description).putExtra("Bountytask_name", advert.name));
					break;

				case 6:
					// 摇钱树
					startActivity(new Intent(TabActivity.this, MyShakeActivity.class).putExtra("UserEntity", (Serializable) user)
							.putExtra("Bountyid", advert.description).putExtra("Bountytask_name", advert.name));
					break;

				case 7:
					// 赚钱任务
					startActivity(new Intent(TabActivity.this, TaskActivity.class));
					break;

				case 8:
					// 惊喜抽奖
					startActivity(new Intent(TabActivity.this, LotteryDrawActivity.class).putExtra("UserEntity", (Serializable) user));
					break;

				// Type 9 only starts the log upload service and opens no screen.
				case 9:
					// 上报广告log
					startService(new Intent(TabActivity.this, UploadADLogService.class));
					break;

				// Type 10 stores the link and broadcasts the invitation click, so the receiver
				// applies its tourist check before opening the page.
				case 10:
					// 邀请函
					PreferenceUtils.getInstance().put("annualmeeting_url", advert.link);
					sendBroadcast(new Intent(BroadcastActions.ANNUALMEETING_ENTER_CLICK_ACTION));
					break;

				default:
					break;
				}
				// Runs for every type, including unknown ones, so any click on the image closes
				// the popup.
				popup.dismiss();
			}
		});
		linear.findViewById(R.id.popup_ad_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

		popup.showAtLocation((View) findViewById(R.id.parent), Gravity.CENTER, 0, 0);
	}

	/**
	 * 页面指引
	 */
	private void showPopupGuide() {
		// Overlays a full-screen guide popup whose tappable "press" square sits over chatTab.
		// Continuing marks substep 1 done and moves to page 0.
		View linear = getLayoutInflater().inflate(R.layout.popup_guide, null);
		final PopupWindow popup = new PopupWindow(linear, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		int[] location = new int[2];
		chatTab.getLocationOnScreen(location);

		int width = chatTab.getWidth();
		int height = chatTab.getHeight();

		// 状态栏高度
		int statusbarHeight = 0;
		// From API 22 the status bar height is subtracted, because the popup places its children
		// in window coordinates while getLocationOnScreen gives screen coordinates. Below that, 0
		// is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			Rect rect = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			statusbarHeight = rect.top;
		}

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		llp.setMargins(0, (int) (50 * metrics.density), 0, 0);
		linear.findViewById(R.id.tip).setLayoutParams(llp);

		// The target is a square of the tab's shorter side, centred horizontally. Example: tab at
		// (216, 1700) that is 216x150, status bar 72: side 150, left = (216-150)/2 + 216 = 249,
		// top = 1700 - 72 = 1628.
		int side = Math.min(width, height);
		RelativeLayout.LayoutParams llp2 = new RelativeLayout.LayoutParams(side, side);
		llp2.setMargins((width - side) / 2 + location[0], location[1] - statusbarHeight, 0, 0);
		linear.findViewById(R.id.press).setLayoutParams(llp2);

		// 文字中的红色图标
		String redText = getString(R.string.guide_1_1_text);
		SpannableStringBuilder builder = new SpannableStringBuilder(redText);
		// The image span covers exactly one character, the third from the end; a 20-character text
		// gets span [17, 18). The string resource must be at least three characters long.
		builder.setSpan(new VerticalImageSpan(this, R.drawable.myself_red), redText.length() - 3, redText.length() - 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) linear.findViewById(R.id.guide_text)).setText(builder);

		Drawable color = getResources().getDrawable(R.drawable.icon_false_new);
		// setCompoundDrawables draws with the drawable's bounds, so these are set first. All three
		// steps show icon_false_new in this first guide.
		color.setBounds(0, 0, color.getMinimumWidth(), color.getMinimumHeight());
		((TextView) linear.findViewById(R.id.guide_text1)).setVisibility(View.VISIBLE);
		((TextView) linear.findViewById(R.id.guide_text1)).setCompoundDrawables(color, null, null, null);
		((TextView) linear.findViewById(R.id.guide_text1)).setText(R.string.guide_step_text1);
		((TextView) linear.findViewById(R.id.guide_text2)).setVisibility(View.VISIBLE);
		((TextView) linear.findViewById(R.id.guide_text2)).setCompoundDrawables(color, null, null, null);
		((TextView) linear.findViewById(R.id.guide_text2)).setText(R.string.guide_step_text2);
		((TextView) linear.findViewById(R.id.guide_text3)).setVisibility(View.VISIBLE);
		((TextView) linear.findViewById(R.id.guide_text3)).setCompoundDrawables(color, null, null, null);
		((TextView) linear.findViewById(R.id.guide_text3)).setText(R.string.guide_step_text3);

		// Aborting asks for confirmation first. Choosing cancel leaves the popup open.
		linear.findViewById(R.id.btn_break).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(TabActivity.this).setCancelable(false).setMessage(R.string.guide_dialog_msg)
						.setPositiveButton(R.string.guide_btn1, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 终止指引
								popup.dismiss();
								// -1 marks the substep aborted; the receiver shows the popup only
								// when the state is 0, so it never returns.
								AppTaskManager.getInstance().setTaskState(1, 1, -1);
							}
						}).setNegativeButton(R.string.cancel, null).show();
			}
		});

		linear.findViewById(R.id.press).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 继续下一步
				popup.dismiss();
				// Marks substep 1 done, then switches to page 0 through the tab broadcast.
				AppTaskManager.getInstance().setTaskState(1, 1, 1);
				sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_TAB_CURRENTITEM").putExtra("item", 0).putExtra("smoothScroll", true));
			}
		});
		popup.showAtLocation((View) findViewById(R.id.parent), Gravity.CENTER, 0, 0);
	}

	/**
	 * Second guide over contactsTab: the first step icon shows success. It records substep 3 and
	 * continues to page 1.
	 */
	private void showPopupGuide2() {
		View linear = getLayoutInflater().inflate(R.layout.popup_guide, null);
		final PopupWindow popup = new PopupWindow(linear, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		int[] location = new int[2];
		contactsTab.getLocationOnScreen(location);

		int width = contactsTab.getWidth();
		int height = contactsTab.getHeight();

		int statusbarHeight = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			Rect rect = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			statusbarHeight = rect.top;
		}

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		llp.setMargins(0, (int) (50 * metrics.density), 0, 0);
		linear.findViewById(R.id.tip).setLayoutParams(llp);

		int side = Math.min(width, height);
		RelativeLayout.LayoutParams llp2 = new RelativeLayout.LayoutParams(side, side);
		llp2.setMargins((width - side) / 2 + location[0], location[1] - statusbarHeight, 0, 0);
		linear.findViewById(R.id.press).setLayoutParams(llp2);

		// 文字中的红色图标
		String redText = getString(R.string.guide_2_1_text);
		SpannableStringBuilder builder = new SpannableStringBuilder(redText);
		builder.setSpan(new VerticalImageSpan(this, R.drawable.myself_red), redText.length() - 3, redText.length() - 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) linear.findViewById(R.id.guide_text)).setText(builder);

		Drawable color = getResources().getDrawable(R.drawable.icon_success_new);
		color.setBounds(0, 0, color.getMinimumWidth(), color.getMinimumHeight());
		Drawable color2 = getResources().getDrawable(R.drawable.icon_false_new);
		color2.setBounds(0, 0, color2.getMinimumWidth(), color2.getMinimumHeight());
		((TextView) linear.findViewById(R.id.guide_text1)).setVisibility(View.VISIBLE);
		((TextView) linear.findViewById(R.id.guide_text1)).setCompoundDrawables(color, null, null, null);
		((TextView) linear.findViewById(R.id.guide_text1)).setText(R.string.guide_step_text1);
		((TextView) linear.findViewById(R.id.guide_text2)).setVisibility(View.VISIBLE);
		((TextView) linear.findViewById(R.id.guide_text2)).setCompoundDrawables(color2, null, null, null);
		((TextView) linear.findViewById(R.id.guide_text2)).setText(R.string.guide_step_text2);
		((TextView) linear.findViewById(R.id.guide_text3)).setVisibility(View.VISIBLE);
		((TextView) linear.findViewById(R.id.guide_text3)).setCompoundDrawables(color2, null, null, null);
		((TextView) linear.findViewById(R.id.guide_text3)).setText(R.string.guide_step_text3);

		linear.findViewById(R.id.btn_break).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(TabActivity.this).setCancelable(false).setMessage(R.string.guide_dialog_msg)
						.setPositiveButton(R.string.guide_btn1, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 终止指引
								popup.dismiss();
								AppTaskManager.getInstance().setTaskState(1, 3, -1);
							}
						}).setNegativeButton(R.string.cancel, null).show();
			}
		});

		// Continue marks substep 3 done and moves to page 1.
		linear.findViewById(R.id.press).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 继续下一步
				popup.dismiss();
				AppTaskManager.getInstance().setTaskState(1, 3, 1);
				sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_TAB_CURRENTITEM").putExtra("item", 1).putExtra("smoothScroll", true));
			}
		});
		popup.showAtLocation((View) findViewById(R.id.parent), Gravity.CENTER, 0, 0);
	}

	/**
	 * Third guide over userTab: the first two steps show success. It records substep 5.
	 */
	private void showPopupGuide3() {
		View linear = getLayoutInflater().inflate(R.layout.popup_guide, null);
		final PopupWindow popup = new PopupWindow(linear, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		int[] location = new int[2];
		userTab.getLocationOnScreen(location);

		int width = userTab.getWidth();
		int height = userTab.getHeight();

		int statusbarHeight = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			Rect rect = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			statusbarHeight = rect.top;
		}

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		llp.setMargins(0, (int) (50 * metrics.density), 0, 0);
		linear.findViewById(R.id.tip).setLayoutParams(llp);

		int side = Math.min(width, height);
		RelativeLayout.LayoutParams llp2 = new RelativeLayout.LayoutParams(side, side);
		llp2.setMargins((width - side) / 2 + location[0], location[1] - statusbarHeight, 0, 0);
		linear.findViewById(R.id.press).setLayoutParams(llp2);

		// 文字中的红色图标
		String redText = getString(R.string.guide_3_1_text);
		SpannableStringBuilder builder = new SpannableStringBuilder(redText);
		builder.setSpan(new VerticalImageSpan(this, R.drawable.myself_red), redText.length() - 3, redText.length() - 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) linear.findViewById(R.id.guide_text)).setText(builder);

		Drawable color = getResources().getDrawable(R.drawable.icon_success_new);
		color.setBounds(0, 0, color.getMinimumWidth(), color.getMinimumHeight());
		Drawable color2 = getResources().getDrawable(R.drawable.icon_false_new);
		color2.setBounds(0, 0, color2.getMinimumWidth(), color2.getMinimumHeight());
		((TextView) linear.findViewById(R.id.guide_text1)).setVisibility(View.VISIBLE);
		((TextView) linear.findViewById(R.id.guide_text1)).setCompoundDrawables(color, null, null, null);
		((TextView) linear.findViewById(R.id.guide_text1)).setText(R.string.guide_step_text1);
		((TextView) linear.findViewById(R.id.guide_text2)).setVisibility(View.VISIBLE);
		((TextView) linear.findViewById(R.id.guide_text2)).setCompoundDrawables(color, null, null, null);
		((TextView) linear.findViewById(R.id.guide_text2)).setText(R.string.guide_step_text2);
		((TextView) linear.findViewById(R.id.guide_text3)).setVisibility(View.VISIBLE);
		((TextView) linear.findViewById(R.id.guide_text3)).setCompoundDrawables(color2, null, null, null);
		((TextView) linear.findViewById(R.id.guide_text3)).setText(R.string.guide_step_text3);

		linear.findViewById(R.id.btn_break).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(TabActivity.this).setCancelable(false).setMessage(R.string.guide_dialog_msg)
						.setPositiveButton(R.string.guide_btn1, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 终止指引
								popup.dismiss();
								AppTaskManager.getInstance().setTaskState(1, 5, -1);
							}
						}).setNegativeButton(R.string.cancel, null).show();
			}
		});

		linear.findViewById(R.id.press).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 继续下一步
				popup.dismiss();
				// Besides marking substep 5 done, this resets step-2 substeps 6 and 7, seeded as 2
				// in initGuide, to 0, then moves to page 3.
				AppTaskManager.getInstance().setTaskState(1, 5, 1);
				// 二期任务状态设置为0
				AppTaskManager.getInstance().setTaskState(2, 6, 0);
				AppTaskManager.getInstance().setTaskState(2, 7, 0);
				sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_TAB_CURRENTITEM").putExtra("item", 3).putExtra("smoothScroll", true));
			}
		});
		popup.showAtLocation((View) findViewById(R.id.parent), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Page changes only when tabNum is present, so the default 4 is never used.
		if (intent.hasExtra("tabNum")) {
			mViewPager.setCurrentItem(intent.getIntExtra("tabNum", 4));
		}
		// Handled as in onCreate, for intents delivered to an existing instance.
		if (intent.hasExtra("flick") && intent.getBooleanExtra("flick", false)) {
			MaisidiApplication.getInstance().sendBroadcast(
					new Intent("com.juhuahui.meifanbar.ACTION_FLICK_ALERT").putExtra("platform", intent.getStringExtra("platform")));
		}
	}

	@Override
	public void onReplyReceived(ReplyBody reply) {
		super.onReplyReceived(reply);
		// When the reply's key and code both match these CIMConstant values, the offline-message
		// request is scheduled again.
		if (reply.getKey().equals(CIMConstant.b.a)) {
			if (reply.getCode().equals(CIMConstant.c.d)) {
				// 获取离线消息
				getOfflineMessage();
			}
		}
	}

	/**
	 * 获取离线消息
	 */
	public void getOfflineMessage() {
		// Each call queues one request 3000 ms later; calls inside that window queue separate
		// messages.
		offlineMessagehandler.sendMessageDelayed(offlineMessagehandler.obtainMessage(), 3000);
	}

	/**
	 * 请求离线消息的Handler
	 */
	@SuppressLint("HandlerLeak")
	Handler offlineMessagehandler = new Handler() {
		// The handler is created during construction on the main thread, so the request is built
		// there. The account is the stored seller_id int, and "0" when it is absent.
		@Override
		public void handleMessage(Message msg) {
			SentBody body = new SentBody();
			body.setKey(CIMConstant.b.f);
			body.put("account", String.valueOf(AppPreferences.getInstance().getPreferences().getInt("seller_id", 0)));
			com.farsunset.cim.client.android.e.a(TabActivity.this, body);
		}
	};

	@Override
	public void onBackPressed() {
		// Back moves the task to the background without finishing, so the receiver, services and
		// pages stay alive.
		moveTaskToBack(true);
	}

	/**
	 * 初始化信息推送设置
	 */
	private void initPushSettings() {
		// Seeds the push defaults once; push_init stops later launches from overwriting the user's
		// choices.
		boolean init = AppPreferences.getInstance().getPreferences().getBoolean("push_init", false);
		if (!init) {
			AppPreferences.getInstance().put("push_init", true);
			AppPreferences.getInstance().put("push_switch", true);
			AppPreferences.getInstance().put("push_school", true);
			AppPreferences.getInstance().put("push_system", true);
			AppPreferences.getInstance().put("push_newproduct", true);
			AppPreferences.getInstance().put("push_order", true);
			AppPreferences.getInstance().put("push_account", true);
			AppPreferences.getInstance().put("notification_sound", true);
			AppPreferences.getInstance().put("notification_vibrate", true);
			// The quiet window is stored as millisecond offsets from midnight: 8*3600*1000 =
			// 28,800,000 (08:00) and 22*3600*1000 = 79,200,000 (22:00).
			AppPreferences.getInstance().put("push_start_time", 8 * 3600 * 1000L);
			AppPreferences.getInstance().put("push_end_time", 22 * 3600 * 1000L);
		}
	}

	private void initGuide() {
		// Seeds twelve entries only when none exist: step 1 substeps 1 to 5 and step 2 substeps 1
		// to 7, all with state 0 except as below.
		if (AppTaskManager.getInstance().getGuides().size() == 0) {
			List<GuideEntity> list = new ArrayList<GuideEntity>();
			for (int i = 0; i < 5; i++) {
				GuideEntity entity = new GuideEntity();
				entity.step = 1;
				entity.subStep = i + 1;
				entity.state = 0;
				list.add(entity);
			}
			for (int i = 0; i < 7; i++) {
				GuideEntity entity = new GuideEntity();
				entity.step = 2;
				entity.subStep = i + 1;
				// i = 5 and 6 are substeps 6 and 7, which start at state 2 until the third guide
				// resets them to 0.
				entity.state = (i == 5) || (i == 6) ? 2 : 0;
				list.add(entity);
			}
			AppTaskManager.getInstance().saveGuides(list);
		}
	}

	private View getIndicatorView(String title) {
		View view = LayoutInflater.from(this).inflate(R.layout.tabwidget, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_tab);
		TextView textView = (TextView) view.findViewById(R.id.tv_tab);
		// The tab is chosen by comparing the localized title text. An unknown title returns the
		// layout with its default image and text.
		if (title.equals(getString(R.string.main_info))) {
			imageView.setImageResource(R.drawable.tabwidget_btn_chat_bg);
			textView.setText(R.string.main_info);
		} else if (title.equals(getString(R.string.square_title))) {
			imageView.setImageResource(R.drawable.tabwidget_btn_golbal_bg);
			textView.setText(R.string.square_title);
		} else if (title.equals(getString(R.string.main_pm))) {
			imageView.setImageResource(R.drawable.tabwidget_btn_contact_bg);
			textView.setText(R.string.main_pm);
		} else if (title.equals(getString(R.string.main_bounty))) {
			imageView.setImageResource(R.drawable.tabwidget_btn_discovery_bg);
			textView.setText(R.string.main_bounty);
		} else if (title.equals(getString(R.string.main_my))) {
			imageView.setImageResource(R.drawable.tabwidget_btn_user_bg);
			textView.setText(R.string.main_my);
		} else if (title.equals(getString(R.string.myself_message))) {
			imageView.setImageResource(R.drawable.tabwidget_btn_message_bg);
			textView.setText(R.string.myself_message);
		}
		return view;
	}

	/**
	 * This is a helper class that implements the management of tabs and all details of connecting a ViewPager with associated TabHost. It relies on a trick. Normally a tab host has a simple API for supplying a View or Intent that each tab will show. This is not sufficient for switching between pages. So instead we make the
	 * content part of the tab host 0dp high (it is not shown) and the TabsAdapter supplies its own dummy view to show as the tab content. It listens to changes in tabs, and takes care of switch to the correct paged in the ViewPager whenever the selected tab changes.
	 */
	class TabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
		/**
		 * mTabs, the TabHost's tabs and the pager's pages share one index, because addTab appends
		 * to both in the same order.
		 */
		private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
		private final Context mContext;
		private final TabHost mTabHost;
		private final UnScrollableViewPager mViewPager;

		/** 从getItem中获取mTab中的fragment对象 */
		final class TabInfo {
			private final String tag;
			private final Class<?> tabClass;
			private final Bundle tabArgs;

			TabInfo(String _tag, Class<?> _class, Bundle _args) {
				tag = _tag;
				tabClass = _class;
				tabArgs = _args;
			}
		}

		/**
		 * Supplies an empty zero-size view as each tab's content, because the pages are shown by
		 * the ViewPager instead.
		 */
		class DummyTabFactory implements TabHost.TabContentFactory {
			private final Context mContext;

			public DummyTabFactory(Context context) {
				mContext = context;
			}

			@Override
			public View createTabContent(String tag) {
				View v = new View(mContext);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		}

		/**
		 * Registering the listeners here means every later tab click and page change passes
		 * through this adapter.
		 */
		public TabsAdapter(FragmentActivity activity, TabHost tabHost, UnScrollableViewPager pager) {
			super(activity.getSupportFragmentManager());
			mContext = activity;
			mTabHost = tabHost;
			mViewPager = pager;
			mTabHost.setOnTabChangedListener(this);
			mViewPager.setAdapter(this);
			mViewPager.setOnPageChangeListener(this);
		}

		public void addTab(TabHost.TabSpec tabSpec, Class<?> _class, Bundle _args) {
			// Every tab gets an empty dummy view as its content; the page shown comes from
			// getItem.
			tabSpec.setContent(new DummyTabFactory(mContext));
			final String tag = tabSpec.getTag();
			TabInfo info = new TabInfo(tag, _class, _args);
			mTabs.add(info);
			mTabHost.addTab(tabSpec);
			// Refreshes the pager so getCount reflects the newly added tab.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}

		@Override
		public Fragment getItem(int position) {
			TabInfo info = mTabs.get(position);
			// FragmentPagerAdapter calls this only when no fragment exists yet for the position,
			// so tabArgs affect just the first creation.
			return Fragment.instantiate(mContext, info.tabClass.getName(), info.tabArgs);
		}

		@Override
		public void onTabChanged(String tabId) {
			// Tab clicks become page changes here; the pager's onPageSelected then updates the
			// header.
			int position = mTabHost.getCurrentTab();
			mViewPager.setCurrentItem(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {

			// Page 4 is not recorded, so currentIndex always holds a page the tab-4 tourist
			// fallback can return to. Example: on 2, selecting 0 gives lastIndex 2 and
			// currentIndex 0; selecting 4 leaves both unchanged.
			if (position != 4) {
				lastIndex = currentIndex;
				currentIndex = position;
			}

			// Passes false to setCanScroll for pages 1 and 3 and true for the others, on every
			// selection.
			mViewPager.setCanScroll(position != 3 && position != 1);
			mViewPager.invalidate();
			switch (position) {
			case 0:
				findViewById(R.id.actionbar_back).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.actionbar_title)).setText(R.string.main_info);
				findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
				findViewById(R.id.option_text).setVisibility(View.GONE);
				((TextView) findViewById(R.id.option_text)).setText("");
				((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.fragment_pickshopping_title_search);
				// Non-empty actionbar_check_text means showAdd(true) put page 0 into selection
				// mode, so the selection header is restored instead of the normal one.
				if (!TextUtils.isEmpty(((TextView) findViewById(R.id.actionbar_check_text)).getText())) {
					findViewById(R.id.actionbar_back).setVisibility(View.GONE);
					findViewById(R.id.option_icon).setVisibility(View.GONE);
					findViewById(R.id.actionbar_check).setVisibility(View.VISIBLE);
					findViewById(R.id.actionbar_check_text).setVisibility(View.VISIBLE);
					findViewById(R.id.option_text).setVisibility(View.VISIBLE);
					findViewById(R.id.option_text_left).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.option_text)).setText(R.string.pickshopping_addshop);
					((TextView) findViewById(R.id.option_text_left)).setText(R.string.cancel);
				} else {
					findViewById(R.id.actionbar_check).setVisibility(View.GONE);
					findViewById(R.id.actionbar_check_text).setVisibility(View.GONE);
					findViewById(R.id.option_text).setVisibility(View.GONE);
					findViewById(R.id.option_text_left).setVisibility(View.GONE);
					findViewById(R.id.actionbar_back).setVisibility(View.VISIBLE);
					findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.option_text)).setText("");
					((TextView) findViewById(R.id.option_text_left)).setText("");
				}
				break;
			case 1:
				findViewById(R.id.actionbar_back).setVisibility(View.GONE);
				((TextView) findViewById(R.id.actionbar_title)).setText(R.string.main_found);
				findViewById(R.id.option_icon).setVisibility(View.GONE);
				findViewById(R.id.option_text).setVisibility(View.GONE);
				((TextView) findViewById(R.id.option_text)).setText("");
				findViewById(R.id.actionbar_check).setVisibility(View.GONE);
				findViewById(R.id.actionbar_check_text).setVisibility(View.GONE);
				findViewById(R.id.option_text).setVisibility(View.GONE);
				findViewById(R.id.option_text_left).setVisibility(View.GONE);
				break;
			case 2:
				findViewById(R.id.actionbar_back).setVisibility(View.GONE);
				((TextView) findViewById(R.id.actionbar_title)).setText(R.string.main_bounty);
				findViewById(R.id.option_icon).setVisibility(View.GONE);
				findViewById(R.id.option_text).setVisibility(View.GONE);
				((TextView) findViewById(R.id.option_text)).setText("");
				findViewById(R.id.actionbar_check).setVisibility(View.GONE);
				findViewById(R.id.actionbar_check_text).setVisibility(View.GONE);
				findViewById(R.id.option_text).setVisibility(View.GONE);
				findViewById(R.id.option_text_left).setVisibility(View.GONE);
				break;
			case 3:
				findViewById(R.id.actionbar_back).setVisibility(View.GONE);
				((TextView) findViewById(R.id.actionbar_title)).setText(R.string.main_my);
				findViewById(R.id.option_icon).setVisibility(View.GONE);
				// Only page 3 shows option_text; clicking it there opens MySelfDetailActivity from
				// onClick.
				findViewById(R.id.option_text).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.option_text)).setText(R.string.myself_mingxi);
				findViewById(R.id.actionbar_check).setVisibility(View.GONE);
				findViewById(R.id.actionbar_check_text).setVisibility(View.GONE);
				findViewById(R.id.option_text_left).setVisibility(View.GONE);
				break;
			case 4:
				findViewById(R.id.actionbar_back).setVisibility(View.GONE);
				((TextView) findViewById(R.id.actionbar_title)).setText(R.string.myself_message);
				findViewById(R.id.option_icon).setVisibility(View.GONE);
				findViewById(R.id.option_text).setVisibility(View.GONE);
				((TextView) findViewById(R.id.option_text)).setText("");
				findViewById(R.id.actionbar_check).setVisibility(View.GONE);
				findViewById(R.id.actionbar_check_text).setVisibility(View.GONE);
				findViewById(R.id.option_text).setVisibility(View.GONE);
				findViewById(R.id.option_text_left).setVisibility(View.GONE);
				break;
			default:
				break;
			}
			// Blocking descendant focus while selecting the tab keeps the TabWidget from taking
			// focus. The resulting onTabChanged asks for the page already shown, so the listeners
			// do not loop.
			TabWidget widget = mTabHost.getTabWidget();
			int oldFocusability = widget.getDescendantFocusability();
			widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			mTabHost.setCurrentTab(position);
			widget.setDescendantFocusability(oldFocusability);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The entity is put in before super so it is part of the saved state, and
		// onRestoreInstanceState reads it back.
		outState.putSerializable("userEntity", userEntity);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle outState) {
		super.onRestoreInstanceState(outState);
		userEntity = (UserEntity) outState.getSerializable("userEntity");
	}

	@Override
	public UserEntity getUserData() {

		// Returns the same entity the tasks use, which may be a restored copy after recreation.
		return userEntity;
	}

	@Override
	public void onResume() {
		// Set before super so it is already true when the floating checks below run.
		isResume = true;
		super.onResume();
		// The floating button returns only if the enter broadcast set the flag and
		// annualmeeting_enter is not yet true.
		if (isShowFloating) {
			if (!PreferenceUtils.getInstance().getPreferences().getBoolean("annualmeeting_enter", false)) {
				// 未进入过大会页面
				startService(new Intent(this, FloatingService.class));
			}
		}
	}

	@Override
	public void onPause() {
		isResume = false;
		// The floating service lives only while this screen is in the foreground; onResume
		// restarts it when needed.
		stopService(new Intent(this, FloatingService.class));
		super.onPause();
	}

	@Override
	public void onDestroy() {
		isResume = false;
		stopService(new Intent(this, FloatingService.class));
		// Matches the registration in onCreate; after this the receiver gets no more broadcasts.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Entering selection mode goes through a broadcast, so the receiver's showAdd(true) and
		// any other listener react alike.
		case R.id.actionbar_back:
			sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECTABLE").putExtra("selectable", true));
			break;

		case R.id.option_text_left:
			// Cancel only matters on page 0; on other pages the control is hidden.
			if (mViewPager.getCurrentItem() == 0) {// 选货页
				sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECTABLE").putExtra("selectable", false));
			}
			break;
		case R.id.option_text:
			// Page 0 sends the add-goods broadcast with the select-all state; page 3 opens the
			// detail screen; other pages do nothing.
			if (mViewPager.getCurrentItem() == 0) {// 选货页
				boolean checked = ((CheckBox) findViewById(R.id.actionbar_check)).isChecked();
				sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECT_ADDGOODS").putExtra("isChecked", checked));
			} else if (mViewPager.getCurrentItem() == 3) {// 我的页
				Intent detailintent = new Intent(this, MySelfDetailActivity.class);
				detailintent.putExtra("UserEntity", userEntity);
				startActivity(detailintent);
			}
			break;
		case R.id.option_icon:
			// Search needs the stored produbasecturl. It also forwards the last filter state
			// received by the receiver, which may be null.
			String producturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
			if (!TextUtils.isEmpty(producturl)) {
				Intent intent = new Intent(this, PickshoppingSearchActivity.class);
				intent.putExtra("UserEntity", userEntity);
				intent.putExtra("producturl", producturl);
				intent.putExtra("list", (Serializable) list);
				intent.putExtra("price_min", price_min);
				intent.putExtra("price_max", price_max);
				intent.putExtra("price_profit", price_profit);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Created in the update dialog's positive click and read by UpdateDownloadTask for its
	 * progress widgets.
	 */
	private AppCompatDialog progressDialog;
	private View progressView;

	/**
	 * 更新apk下载异步线程
	 */
	class UpdateDownloadTask extends AsyncTask<String, Integer, String> {
		/**
		 * Downloads the update file and opens it with the package installer. downloadedBytes
		 * accumulates chunk sizes on the UI thread, and totalSize is the server's Content-Length.
		 */
		private int downloadedBytes;
		private int totalSize;
		private String sizeText;
		private Context context;

		public UpdateDownloadTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * 文件大小格式化
		 * 
		 * @param size
		 * @return
		 */
		private String formatSize(int size) {
			String formatString = null;
			// Below 1 MiB the value is whole KiB by integer division: 1000 bytes gives "0K" and
			// 512000 gives "500K". Above that, up to two decimals: 3670016 bytes gives "3.5M".
			if (size < 1024 * 1024) {
				formatString = size / 1024 + "K";
			} else {
				DecimalFormat format = new DecimalFormat(".##");
				formatString = format.format(((double) (size) / (1024 * 1024))) + "M";
			}
			return formatString;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Parameters come from showUpdateDialog: the download url, then the sub-directory
				// name "Update".
				String downloadUrl = params[0];// 下载的地址url
				String type = params[1];// 文件存放目录
				URL url = new URL(downloadUrl);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(10000);

				connection.connect();
				int responseCode = connection.getResponseCode();
				String path = null;
				if (responseCode == HttpURLConnection.HTTP_OK) {
					totalSize = connection.getContentLength();
					sizeText = formatSize(totalSize);
					((ContentLoadingProgressBar) progressView.findViewById(R.id.dialog_update_progressbar)).setMax(totalSize);
					InputStream is = connection.getInputStream();
					// The target path is the url's file part appended to a base directory. A url
					// with path /app/v.apk lands in <external files>/Update/app/v.apk; without
					// mounted storage it goes to <files>/app/v.apk, without the type folder.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						if (context.getExternalFilesDir(type) != null) {
							path = context.getExternalFilesDir(type).getPath() + url.getFile();
						} else {
							path = Environment.getExternalStorageDirectory().getPath() + "/Android/data"
									+ "/" + MaisidiApplication.getInstance().getPackageName() + "/files"
									+ "/" + type + url.getFile();
						}
					} else {
						path = getFilesDir().getPath() + url.getFile();
					}

					File file = new File(path);
					// The url path can contain folders, so the parent directories are created
					// before the file.
					File dir = new File(file.getParent());
					dir.mkdirs();
					file.createNewFile();

					// The whole download is collected in memory first and written to the file only
					// after the stream ends.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					int len;
					while (true) {
						len = is.read(buf);
						if (len != -1) {
							// Each chunk's length is published, and onProgressUpdate adds it to
							// the running total on the UI thread.
							publishProgress(len);
							baos.write(buf, 0, len);
						} else {
							break;
						}
					}
					baos.close();
					is.close();
					byte[] bytes = baos.toByteArray();
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(bytes);
					fos.close();
				}
				// A non-200 response leaves path null, which onPostExecute reports as a download
				// error; exceptions return null the same way.
				return path;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// The bar's max is totalSize, so the raw byte count is the progress value.
			downloadedBytes += values[0];
			// Example: 1835008 of 3670016 bytes gives (int)(0.5 * 100) = 50%.
			int progress = (int) (((double) downloadedBytes / totalSize) * 100);
			((ContentLoadingProgressBar) progressView.findViewById(R.id.dialog_update_progressbar)).setProgress(downloadedBytes);
			((TextView) progressView.findViewById(R.id.dialog_update_percent)).setText(progress + "%");
			((TextView) progressView.findViewById(R.id.dialog_update_size)).setText(formatSize(downloadedBytes) + "/" + sizeText);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// An empty result posts the error string to the application handler as message what 0;
			// otherwise the saved file is opened.
			if (TextUtils.isEmpty(result)) {
				MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.app_update_download_error).sendToTarget();
			} else {
				File apkFile = new File(result);
				if (apkFile != null && apkFile.exists()) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.parse("file://" + result), "application/vnd.android.package-archive");
					context.startActivity(intent);
				}
			}
		}
	}

	public class VersionCheckTask extends AsyncTask<Integer, Integer, Boolean> {
		private int versionCode;

		@Override
		protected Boolean doInBackground(Integer... params) {
			// With no parameter, versionCode stays 0.
			if (params.length > 0) {
				versionCode = params[0];
			}
			return runCheck(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread; only a true result records versionCode, so onCreate skips the
			// check until the app version rises.
			saveVersion(result);
		}

		protected Boolean runCheck(Integer... params) {
			return VersionChecker.getInstance().checkVersion();
		}

		protected void saveVersion(Boolean result) {
			// 记录版本号，下面不用请求
			if (result) {
				AppPreferences.getInstance().put("last_versionCode", versionCode);
			}
		}
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		// 打开抽屉，更新actionbar
		((ImageView) findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ic_menu_back);
		// An open drawer swaps the search icon for a confirm text; onDrawerClosed reverses this.
		findViewById(R.id.option_icon).setVisibility(View.GONE);
		findViewById(R.id.option_text).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.option_text)).setText(R.string.confirm);
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		// 关闭抽屉，更新actionbar
		((ImageView) findViewById(R.id.actionbar_back)).setImageResource(R.drawable.fragment_pickshopping_title_classify);
		// Restores the classify icon and search button from before the drawer opened.
		findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
		findViewById(R.id.option_text).setVisibility(View.GONE);
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows must carry a ClassifyAdapter.ViewHolder tag; a click anywhere in the row toggles
		// its checkbox.
		ClassifyAdapter.ViewHolder holder = (ClassifyAdapter.ViewHolder) view.getTag();
		holder.checkBox.toggle();
	}

	/**
	 * 获取首页广告
	 */
	@SuppressWarnings("unused")
	public class AdvertTask extends AsyncTask<String, Integer, String> {
		/**
		 * Fetches home adverts for the current seller and shows the first one in a popup.
		 * Parameters are not used.
		 */
		@Override
		protected String doInBackground(String... params) {
			return requestAdvert(params);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				handleResult(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private String resultText = null;

		protected String requestAdvert(String... params) {
			try {
				// A JSON build error leaves resultText null, which showAdvert turns into no popup.
				JSONObject jsobj = new JSONObject();
				jsobj.put("addressAction", "get_advertising");
				jsobj.put("seller_id", userEntity.getSeller_id());
				jsobj.put("download_source", NetworkUtils.getDownloadSource());
				jsobj.put("is_home", 1);

				HttpClient httpclient = new HttpClient();
				resultText = httpclient.post(jsobj.toString(), ApiConfig.ADVERT_URL, ApiConfig.ADDRESS_SERVICE);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return resultText;
		}

		protected void handleResult(String result) {
			try {
				showAdvert(result);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		private void showAdvert(String result) {
			// The loading dialog from onCreate is closed first, so it closes whatever the response
			// holds.
			hideProgressDialog();
			MyAdvertEntityResponse response = JsonUtils.fromJson(result, MyAdvertEntityResponse.class);
			if (response != null) {
				// Only Code "0000" with a non-empty list shows anything, and only its first
				// advert.
				if (response.Code.equals("0000") && response.Data.size() != 0) {
					showPopupAD(response.Data.get(0));
				}
			}
		}
	}

	/**
	 * 查询摇一摇任务的完成状态
	 */
	@SuppressWarnings("unused")
	public class WealthTaskStateTask extends AsyncTask<String, Integer, String> {
		/**
		 * Asks the server whether wealth task params[0] is finished ("5" from onCreate) and stores
		 * the answer in sub_shake.
		 */
		@Override
		protected String doInBackground(String... params) {
			return requestWealthTask(params);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				handleResult(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private String resultText = null;

		protected String requestWealthTask(String... params) {
			try {
				// Offline, a network error goes to the application handler, resultText stays null,
				// and parseTaskState then also shows the data error toast.
				if (NetworkUtils.isNetworkAvailable()) {
					JSONObject json = new JSONObject();
					json.put("ActivityAction", "get_wealth_detail_task");
					json.put("seller_id", userEntity.getSeller_id());
					json.put("wealthTask_id", params[0]);
					HttpClient httpClient = new HttpClient();
					resultText = httpClient.post(json.toString(), ApiConfig.ACTIVITY_URL, ApiConfig.ACTIVITY_SERVICE);
				} else {
					MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.networkerr).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return resultText;
		}

		protected void handleResult(String result) {
			try {
				parseTaskState(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void parseTaskState(String result) {
			try {
				// A null result shows a data error toast; a non-"0000" Code changes nothing.
				if (result != null) {
					JSONObject taskobj = new JSONObject(result);
					if (taskobj.getString("Code").equals("0000")) {
						JSONArray data = new JSONArray(taskobj.getString("Data"));
						// Only the first array element is read; an empty array throws, and the
						// exception is printed and dropped.
						String is_finish = data.getJSONObject(0).getString("is_finished");
						/*
						 * is_finish为0,表示未完成，1表示完成
						 */
						if (is_finish.equals("1")) {
							// Stored as the strings "true" and "false". Any is_finished other than
							// "1" or "0" leaves the earlier value in place.
							AppPreferences.getInstance().put("sub_shake", "true");

						} else if (is_finish.equals("0")) {
							AppPreferences.getInstance().put("sub_shake", "false");
						}

					}
				} else {
					showToast(R.string.dataerr);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 活动登录
	 */
	@SuppressWarnings("unused")
	public class LoginActivityTask extends AsyncTask<String, Integer, String> {
		/**
		 * Posts login_activity for activity "1" with the seller id, when the network is available.
		 */
		@Override
		protected String doInBackground(String... params) {
			return requestLoginActivity(params);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				handleResult(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private String resultText = null;

		protected String requestLoginActivity(String... params) {
			try {
				// Offline, a network error is posted to the application handler and no request is
				// sent.
				if (NetworkUtils.isNetworkAvailable()) {
					JSONObject json = new JSONObject();
					json.put("ActivityAction", "login_activity");
					json.put("user_id", userEntity.getSeller_id());
					json.put("activity_id", "1");
					HttpClient httpClient = new HttpClient();
					resultText = httpClient.post(json.toString(), ApiConfig.ACTIVITY_URL, ApiConfig.ACTIVITY_SERVICE);
				} else {
					MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.networkerr).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return resultText;
		}

		protected void handleResult(String result) {
			try {
				onLoginActivityResult(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void onLoginActivityResult(String result) {

		}
	}

	/**
	 * 获取消息数量异步线程
	 */
	class UnreadCountTask extends AsyncTask<String, Integer, Integer> {

		/**
		 * Reads the unread count from AppTaskManager off the UI thread; onPostExecute shows or
		 * hides the badge on userTab.
		 */
		@Override
		protected Integer doInBackground(String... params) {
			return countUnread(params);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			try {
				handleCount(result);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		protected Integer countUnread(String... params) {
			return AppTaskManager.getInstance().getUnreadCount();
		}

		protected void handleCount(Integer result) {
			showUnreadLabel(result);
		}

		private void showUnreadLabel(Integer result) {
			// Any count above 0 shows the badge label on userTab.
			if (result > 0) {
				userTab.findViewById(R.id.unread_msg_label).setVisibility(View.VISIBLE);
			} else {
				userTab.findViewById(R.id.unread_msg_label).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 重新登录并连接im服务器
	 */
	class ReLoginTask extends AsyncTask<String, Integer, String> {

		/**
		 * Logs in again with the credentials saved in AppPreferences, chosen by usertype, then
		 * runs the CIM client calls on success.
		 */
		private String resultText;

		@Override
		protected String doInBackground(String... params) {
			return requestLogin(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}

		protected String requestLogin(String... params) {
			try {
				JSONObject json = new JSONObject();
				String url = ApiConfig.LOGIN_MOBILE_URL;
				// usertype picks endpoint and fields: "0" sends mobile and epwd; "2" sends
				// euserName as unionid and epwd as openid; "3" sends openid; "4" sends euserName
				// as openid. Any other value posts to the mobile url with gukey only.
				String usertype = AppPreferences.getInstance().getPreferences().getString("usertype", "0");
				if (usertype.equals("0")) {
					url = ApiConfig.LOGIN_MOBILE_URL;
					json.put("mobile", AppPreferences.getInstance().getPreferences().getString("mobile", ""));
					json.put("password", AppPreferences.getInstance().getPreferences().getString("epwd", ""));
				} else if (usertype.equals("2")) {
					url = ApiConfig.LOGIN_UNIONID_URL;
					json.put("unionid", AppPreferences.getInstance().getPreferences().getString("euserName", ""));
					json.put("openid", AppPreferences.getInstance().getPreferences().getString("epwd", ""));
				} else if (usertype.equals("3")) {
					url = ApiConfig.LOGIN_OPENID_URL;
					json.put("openid", AppPreferences.getInstance().getPreferences().getString("openid", ""));
				} else if (usertype.equals("4")) {
					url = ApiConfig.LOGIN_ACCOUNT_OPENID_URL;
					json.put("openid", AppPreferences.getInstance().getPreferences().getString("euserName", ""));
				}
				// gukey is added for every usertype.
				json.put("gukey", NetworkUtils.getGukey());
				HttpClient httpClient = new HttpClient();
				resultText = httpClient.post(json.toString(), url, ApiConfig.USER_SERVICE);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return resultText;
		}

		private String tagName = this.getClass().getSimpleName();

		protected void handleResult(String result) {
			super.onPostExecute(result);
			parseLoginResponse(result);
		}

		private void parseLoginResponse(String result) {
			LoginResponse response = JsonUtils.fromJson(result, LoginResponse.class);
			if (response != null) {
				// Only Code "0000" with Data proceeds; a failure shows the server's Message when
				// present, and an unparsable response does nothing.
				if (!TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
					if (response.Data != null) {
						// 连接服务器并登陆
						com.farsunset.cim.client.android.e.a(TabActivity.this, ApiConfig.IM_HOST, ApiConfig.IM_PORT);
						com.farsunset.cim.client.android.e.a(TabActivity.this, String.valueOf(response.Data.id));
					}
				} else if (!TextUtils.isEmpty(response.Message)) {
					showToast(response.Message);
				}
			}
		}
	}

	/**
	 * Loads a scanned good by id and opens the matching detail page. It is started from the
	 * SCANNER_SUCCESS broadcast after the loading dialog is shown.
	 */
	private class GoodDetailTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			return requestGoodDetail(params);
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			handleResult(s);
		}

		protected String requestGoodDetail(String... params) {
			String result = null;
			try {
				JSONObject json = new JSONObject();
				json.put("goodAction", "get_good_showmodel");
				json.put("seller_id", userEntity.getSeller_id());
				json.put("good_id", params[0]);
				HttpClient httpClient = new HttpClient();
				result = httpClient.post(json.toString(), ApiConfig.GOODS_URL, ApiConfig.GOODS_SERVICE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void handleResult(String s) {
			try {
				parseGoodDetail(s);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void parseGoodDetail(String s) throws Exception {
			// Closing the dialog first means it also closes when parsing throws below;
			// handleResult prints the exception, and no page opens.
			hideProgressDialog();
			if (!TextUtils.isEmpty(s)) {
				JSONObject object = new JSONObject(s);
				if (object != null) {
					if (object.has("Code") && !TextUtils.isEmpty(object.getString("Code"))
							&& object.getString("Code").trim().equals("0000")) {
						// getString and getJSONObject throw when a key is missing, so a good
						// lacking any required field opens no page.
						JSONObject data = object.getJSONObject("Data").getJSONObject("good_model");
						// good_type 0 opens the normal detail page, 1 opens the score-shop page,
						// and any other value does nothing.
						if (object.getJSONObject("Data").getInt("good_type") == 0) {
							GlobalEnty enty = new GlobalEnty();
							enty.setSeller_id(userEntity.getSeller_id());
							enty.setGoods_id(data.getString("good_id"));
							enty.setCommodity_code(data.getString("good_no"));
							enty.setPath(data.getString("img_url"));
							enty.setProfitMoney(data.getString("avg_profits"));
							enty.setMarketPrice(data.getString("market_price"));
							// When dt_seller_type is "1", the selling price comes from shops_price
							// instead of sell_price.
							enty.setIs_gold(data.getString("is_gold"));

							// 售价
							if (AppPreferences.getInstance().getPreferences().getString("dt_seller_type", "0").equals("1")) {
								enty.setSellingPrice(data.getString("shops_price"));
							} else {
								enty.setSellingPrice(data.getString("sell_price"));
							}
							enty.setShops_price(data.getString("shops_price"));
							if (data.has("cash_back")) {
								enty.setCash_back(data.getString("cash_back"));
							}
							// 商品名
							enty.setShopTitle(data.getString("good_name"));
							// 库存
							enty.setStore(data.getString("good_store"));
							enty.setSku_nums(data.getString("sku_nums"));
							// 已售
							enty.setSell_person(data.getString("sell_num"));
							// 是否上架
							enty.setOnseller(data.getString("onseller"));
							enty.setBGooods_id(data.getString("goods_bid"));

							// 设置特价和限购
							enty.setZis_special_price(data.getString("zis_special_price"));
							// Special-price dates are read only for zis_special_price "1" or "2".
							if (enty.getZis_special_price().equals("1") || enty.getZis_special_price().equals("2")) {
								enty.setZbegin_date(data.getString("zbegin_date"));
								enty.setZend_date(data.getString("zend_date"));
							}
							// An absent is_xg is stored as "0"; the purchase-limit dates are read
							// only when it is "1".
							if (data.has("is_xg")) {
								String is_xg = data.getString("is_xg");
								enty.setIs_xg(is_xg);
								if (is_xg.equals("1")) {
									enty.setXg_begindate(data.getString("xg_begindate"));
									enty.setXg_enddate(data.getString("xg_enddate"));
								}
							} else {
								enty.setIs_xg("0");
							}

							enty.setIs_virtual(data.has("is_virtual") ? data.getString("is_virtual") : "");
							// 接口的路径
							String producturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
							// Without a stored produbasecturl, the parsed entity is dropped and no
							// page opens.
							if (!TextUtils.isEmpty(producturl)) {
								// 打开商品详情页
								Intent intent = new Intent(TabActivity.this, PickShoppingPutawayDetailActivity.class);
								intent.putExtra("UserEntity", (Serializable) userEntity);
								intent.putExtra("producturl", producturl);
								intent.putExtra("MerchandiseEntity", enty);
								startActivity(intent);
							}
						} else if (object.getJSONObject("Data").getInt("good_type") == 1) {
							// Score goods are mapped straight from good_model by JsonUtils instead
							// of field by field.
							ScoreShopGoodsEntry enty = JsonUtils.fromJson(object.getJSONObject("Data").getJSONObject("good_model").toString(), ScoreShopGoodsEntry.class);
							String producturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
							if (!TextUtils.isEmpty(producturl)) {
								// 打开积分商品详情页
								Intent intent = new Intent(TabActivity.this, ScoreShoppingPutawayDetailActivity.class);
								intent.putExtra("UserEntity", (Serializable) userEntity);
								intent.putExtra("producturl", producturl);
								intent.putExtra("ScoreShopGoodsEntry", (Serializable) enty);
								startActivity(intent);
							}
						}
					} else if (object.has("Message") && !TextUtils.isEmpty(object.getString("Message"))) {
						showToast(object.getString("Message"));
					}
				}
			}
		}
	}

}
