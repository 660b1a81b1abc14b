/*
 * Builds the seller's own account screen. It picks one of four layouts from the stored seller
 * type, fills that layout from the UserEntity supplied by the host activity, and sends each tap to
 * another screen or to a request that opens a screen when it finishes. Inner AsyncTasks do network
 * or database work in the background and then update badges on the UI thread: red packets, cart
 * items, unread messages and shop verification status. New user data arrives through the
 * ACTION_SELLER_BASIC_INFO broadcast, which replaces userEntity and redraws through resetView. A
 * Handler that is armed when the page becomes visible shows guide popups in order, and their
 * progress is kept in AppTaskManager.
 */
package com.elvelin.framework.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.adapter.AdsenseAdapter;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.Logger;
import com.elvelin.framework.util.NetworkUtils;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.chat.ChatMyShopActivity;
import com.elvelin.framework.db.AppTaskManager;
import com.elvelin.framework.entry.AdvertEntity;
import com.elvelin.framework.goldticket.activity.GoldTicketActivity;
import com.elvelin.framework.guide.GuideState;
import com.elvelin.framework.income.activity.MySelfInComeActivity;
import com.elvelin.framework.mycoupon.activity.MyCouPonActivity;
import com.elvelin.framework.myred.activity.MyRedFirstActivity;
import com.elvelin.framework.myself.activity.MyFriendsActivity;
import com.elvelin.framework.myself.activity.MyFriendsErrorShowActivity;
import com.elvelin.framework.myself.activity.MySelfDetailActivity;
import com.elvelin.framework.myself.activity.MySetActivity;
import com.elvelin.framework.myself.activity.MyUserActivity;
import com.elvelin.framework.myself.activity.ToMakeMoneyActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.commission.activity.MySelfCommissionActivity;
import com.elvelin.framework.myself.guide.activity.MySelfGuideActivity;
import com.elvelin.framework.myself.wallet.activity.MySelfWalletActivity;
import com.elvelin.framework.myself.wallet.activity.MySelfWalletYuEActivity;
import com.elvelin.framework.myshop.customer.management.ui.CustomerMangaerFragmentActivity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagementFragmentActivity;
import com.elvelin.framework.pickshopping.ui.v2.TrolleyActivity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.response.CartInfoResponse;
import com.elvelin.framework.pickshopping.util.VolleyImageUtil;
import com.elvelin.framework.privatemonery.activity.MyPrivateMoneryActivity;
import com.elvelin.framework.privatemonery.activity.MyPrivateMoneryDetalActivity;
import com.elvelin.framework.scoreshop.activity.MyGiftFragmentActivity;
import com.elvelin.framework.service.SellerBasicInfoService;
import com.elvelin.framework.shake.activity.MyShakeActivity;
import com.elvelin.framework.shanghurez.activity.MyShanghuInfoActivity;
import com.elvelin.framework.shanghurez.activity.ShangHuRZActivity;
import com.elvelin.framework.shanghurez.activity.ShanghuContactActivity;
import com.elvelin.framework.shanghurez.activity.ShanghuResginActivity;
import com.elvelin.framework.widget.AlwaysMarqueeTextView;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.elvelin.framework.widget.UnScrollViewPager.OnViewPagerTouchListener;
import com.juhuahui.meifanbar.R;
import com.yngmall.b2bapp.MaisidiApplication;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every click on the screen, keeps the banner dots in step with the selected pager page,
 * and receives the pager's touch callbacks. The host activity must implement IUserData, because
 * onAttach casts the activity to it.
 */
@SuppressLint("ResourceAsColor")
public class MyselfFragment extends SuperFragment implements OnPageChangeListener, OnClickListener, OnViewPagerTouchListener {
	/**
	 * All view fields are bound in initView from whichever layout onCreateView inflated, and they
	 * are assigned again each time the view is recreated.
	 */
	private TextView mPrestige, shanghu_status, levels_typetxt, userid, Rednum, level_txt, xb_wjs;// 社会声望
	private LinearLayout mLlyt_myself_moremoney, mLlyt_setting_guide,
			linear_myself_subsidies, linear_myself_revenue, linear_myself_red, linear_myself_coupon,mLlyt_myfriends, myself_nosign, llyt_shoppingcart;
	LinearLayout myself_commission_ll;
	/**
	 * Set in onAttach from the host activity. initView reads the user from it, and the fragment
	 * lifecycle calls onAttach before onCreateView.
	 */
	IUserData iUserData;
	private PtrClassicFrameLayout mPtrFrame;
	private TextView  mYongjin, mCouPon, mMytixian;
	private UnScrollViewPager mViewPager;
	private RelativeLayout mPager_parent, fragment_myshop_order_manager_rl, fragment_myshop_vistor_manager_rl;
	private AdsenseAdapter adapter;
	/**
	 * Created and started in initView for each new view, and cancelled in onDestroyView.
	 */
	private CountDownTimer timer;
	private LinearLayout mLevel, llyt_dots;
	private ImageView mImageRank, uHederphoto, myself_shanghu_rz, dt_signscore;
	private AlwaysMarqueeTextView mMyself_name;
	private LinearLayout lly_mMyself_score, mMyself_setting, llyt_ye, llyt_myself_wallet;
	private TextView mRank, mMyself_score_txt, mMysign_score, mYShow, yue, mRed;
	private LinearLayout  llyt_option_text, llyt_myself_user, fragment_myshop_chat, shanghu_yao, llyt_setting_lxtg,llyt_mystore;
	private LinearLayout llyt_myself_shake, llyt_setting_gift, llyt_private_monery, llyt_message, llyt_myself_sh,
			myshanghu_info;
	/**
	 * xml_type and xml_is_pass are read from preferences in onCreateView and choose the layout and
	 * the verification badge. redstr keeps the last red-packet Data JSON that was passed to
	 * MyRedFirstActivity.
	 */
	private String xml_type, redstr, xml_is_pass;
	/**
	 * Becomes true the first time the fragment is shown, so the first load runs once per fragment
	 * instance. It is not reset when the view is recreated.
	 */
	private boolean loaded_data;
	/**
	 * The current user. initView takes it from iUserData, and the receiver replaces it when a
	 * basic-info broadcast carries an entity. Most screens opened from here receive it as the
	 * "UserEntity" extra.
	 */
	UserEntity userEntity;
	private String tag = getClass().getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		// When the key is missing, the default "0" is used. An empty stored value also falls
		// through to the xb layout below.
		xml_type = AppPreferences.getInstance().getPreferences().getString("dt_seller_type", "0");
		xml_is_pass = AppPreferences.getInstance().getPreferences().getString("is_pass", "0");
		if (!TextUtils.isEmpty(xml_type)) {
			// "0" maps to xb, "1" to sh, "3" to tg and "4" to xs. Any other value, such as "2",
			// also gets the xb layout, but xml_type keeps that value, so the branches elsewhere
			// that test for "0" do not run for it.
			if (xml_type.equals("0")) {
				view = inflater.inflate(R.layout.dt_activity_myself_xb, container, false);
			} else if (xml_type.equals("1")) {
				view = inflater.inflate(R.layout.dt_activity_myself_sh, container, false);
			} else if (xml_type.equals("3")) {
				view = inflater.inflate(R.layout.dt_activity_myself_tg, container, false);
			} else if (xml_type.equals("4")) {
				view = inflater.inflate(R.layout.dt_activity_myself_xs, container, false);
			} else {
				view = inflater.inflate(R.layout.dt_activity_myself_xb, container, false);
			}
		} else {
			view = inflater.inflate(R.layout.dt_activity_myself_xb, container, false);
		}
		// initEvent attaches listeners to fields that initView assigns, so initView has to run
		// first.
		initView(view);
		initEvent();
		// The first action carries the result of a basic-info reload, and the other three make the
		// receiver recount unread messages. The receiver is unregistered only in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.juhuahui.meifanbar.ACTION_SELLER_BASIC_INFO");
		filter.addAction("com.juhuahui.meifanbar.ACTION_CHAT_MESSAGE");
		filter.addAction("com.juhuahui.meifanbar.ACTION_SYSTEM_MESSAGE");
		filter.addAction("com.juhuahui.meifanbar.ACTION_MESSAGE_REFRESH");
		// API 33 added the export flag. Not exported keeps broadcasts from other apps out of this
		// receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(receiver, filter);
		}
		return view;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (menuVisible) {
			// After one second the handler decides whether a guide popup is due. The delay gives
			// the layout time to measure, so the popup can read the target's on-screen position
			// and size.
			handler.sendEmptyMessageDelayed(0, 1000);
			if (!loaded_data) {
				loaded_data = true;
				showProgressDialog(R.string.loading);
				new RedCountTask().execute();
				new CartCountTask().execute();
				new ShopStatusTask().execute();
			}
		}
	}

	/**
	 * Shows a full-screen, focusable popup with a highlight ring over the sign-in button. The ring
	 * is 20dp larger than the button's shorter side and is centred on it. For a button at x=100,
	 * y=500, 200x60px, with density 2: size is 60+40=100, the left margin is 100+(200-100)/2=150,
	 * and the top margin is 500+(60-100)/2=480.
	 */
	private void showPopupGuide(View view) {
		final View layout = getActivity().getLayoutInflater().inflate(R.layout.popup_guide, null);
		final PopupWindow popup = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		// The target is looked up in the view that is passed in. Callers pass getView(), and they
		// catch the exception thrown when that view is gone.
		final View spot = view.findViewById(R.id.myself_nosign);
		int x = 0, y = 0, width = 0, height = 0;
		{
			int[] location = new int[2];
			spot.getLocationOnScreen(location);
			x = location[0];
			y = location[1];
			width = spot.getWidth();
			height = spot.getHeight();
			// Only on API 22 and later is the top of the window's visible frame subtracted from
			// the on-screen y. This turns y into a position relative to that visible area, which
			// is the space the popup's margins are laid out in.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
				Rect rect = new Rect();
				getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
				y -= rect.top;
			}
		}

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		{
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// Places the guide text 200dp below the top of the popup, clear of the ring. For
			// example, at density 3 that is 600px.
			params.setMargins(0, (int) (200 * metrics.density), 0, 0);
			layout.findViewById(R.id.tip).setLayoutParams(params);
		}
		{
			int size = Math.min(width, height) + (int) (20 * metrics.density);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
			params.setMargins(x + (width - size) / 2, y + (height - size) / 2, 0, 0);
			layout.findViewById(R.id.press).setLayoutParams(params);
		}

		((TextView) layout.findViewById(R.id.guide_text)).setText(R.string.guide_3_2_text);
		// The skip button asks for confirmation first. Confirming closes the popup and records
		// state -1 for the (2, 6) task. Cancelling leaves the popup open.
		layout.findViewById(R.id.btn_break).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(getActivity()).setCancelable(false).setMessage(R.string.guide_dialog_msg)
						.setPositiveButton(R.string.guide_btn1, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								popup.dismiss();
								AppTaskManager.getInstance().setTaskState(2, 6, -1);
							}
						}).setNegativeButton(R.string.cancel, null).show();
			}
		});
		// Tapping the ring closes the popup, records state 2 for (2, 6) and performs the sign-in.
		// It then moves straight on to the make-money guide if that guide is still at 0.
		layout.findViewById(R.id.press).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popup.dismiss();
				AppTaskManager.getInstance().setTaskState(2, 6, 2);
				signIn();

				// 赚钱引导尚未完成时接着弹出
				if (AppTaskManager.getInstance().getTaskState(2, 7) == 0) {
					try {
						showPopupGuide2(getView());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		// The popup is the size of the window, so Gravity.CENTER with no offset covers it
		// completely. Only the margins set above place the tip and the ring.
		popup.showAtLocation((View) view.findViewById(R.id.parent), Gravity.CENTER, 0, 0);
	}

	/**
	 * Works like the sign-in guide, but targets the make-money icon. The ring is 10dp larger than
	 * the icon's shorter side, and the tip sits at the top of the popup. Pressing the ring records
	 * state 2 for (2, 7) and opens ToMakeMoneyActivity with the current user. Skipping records
	 * state -1.
	 */
	private void showPopupGuide2(View view) {
		final View layout = getActivity().getLayoutInflater().inflate(R.layout.popup_guide, null);
		final PopupWindow popup = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		final View spot = view.findViewById(R.id.llyt_myself_moremoney_icon);
		int x = 0, y = 0, width = 0, height = 0;
		{
			int[] location = new int[2];
			spot.getLocationOnScreen(location);
			x = location[0];
			y = location[1];
			width = spot.getWidth();
			height = spot.getHeight();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
				Rect rect = new Rect();
				getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
				y -= rect.top;
			}
		}

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		{
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.setMargins(0, 0 * (int) metrics.density, 0, 0);
			layout.findViewById(R.id.tip).setLayoutParams(params);
		}
		{
			int size = Math.min(width, height) + (int) (10 * metrics.density);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
			params.setMargins(x + (width - size) / 2, y + (height - size) / 2, 0, 0);
			layout.findViewById(R.id.press).setLayoutParams(params);
		}

		((TextView) layout.findViewById(R.id.guide_text)).setText(R.string.guide_3_3_text);
		layout.findViewById(R.id.btn_break).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(getActivity()).setCancelable(false).setMessage(R.string.guide_dialog_msg)
						.setPositiveButton(R.string.guide_btn1, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								popup.dismiss();
								AppTaskManager.getInstance().setTaskState(2, 7, -1);
							}
						}).setNegativeButton(R.string.cancel, null).show();
			}
		});
		layout.findViewById(R.id.press).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popup.dismiss();
				AppTaskManager.getInstance().setTaskState(2, 7, 2);
				startActivity(new Intent(getActivity(), ToMakeMoneyActivity.class).putExtra("UserEntity", userEntity));
			}
		});

		popup.showAtLocation((View) view.findViewById(R.id.parent), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The unread count is queried again for every new view, so the badge in the freshly
		// inflated layout starts out correct.
		super.onViewCreated(view, savedInstanceState);
		new UnreadCountTask().execute();
	}

	@Override
	public void onDestroyView() {
		// Each view creation starts its own timer; it stops with that view.
		timer.cancel();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Any exception from unregistering is printed and ignored, so super.onDestroy always runs.
		try {
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Only starts the service. The pull-to-refresh finishes, the loading dialog closes and the
	 * screen redraws in the receiver's ACTION_SELLER_BASIC_INFO branch.
	 */
	private void initData() {
		getActivity().startService(new Intent(getActivity(), SellerBasicInfoService.class));
	}

	/**
	 * Every clickable row routes to this fragment's onClick. The wallet and balance rows get
	 * listeners only for type "0", because only then does initView assign them.
	 */
	private void initEvent() {
		myself_nosign.setOnClickListener(this);
		mMyself_setting.setOnClickListener(this);
		mLlyt_myfriends.setOnClickListener(this);
		mLlyt_myself_moremoney.setOnClickListener(this);
		mLlyt_setting_guide.setOnClickListener(this);
		linear_myself_subsidies.setOnClickListener(this);
		linear_myself_revenue.setOnClickListener(this);
		linear_myself_red.setOnClickListener(this);
		linear_myself_coupon.setOnClickListener(this);
		uHederphoto.setOnClickListener(this);
		llyt_myself_shake.setOnClickListener(this);
		llyt_option_text.setOnClickListener(this);
		llyt_myself_user.setOnClickListener(this);
		uHederphoto.setOnClickListener(this);
		llyt_setting_gift.setOnClickListener(this);
		llyt_private_monery.setOnClickListener(this);
		llyt_myself_sh.setOnClickListener(this);
		myshanghu_info.setOnClickListener(this);
		myself_commission_ll.setOnClickListener(this);
		shanghu_yao.setOnClickListener(this);
		llyt_setting_lxtg.setOnClickListener(this);
		fragment_myshop_chat.setOnClickListener(this);
		llyt_message.setOnClickListener(this);
		llyt_mystore.setOnClickListener(this);
		fragment_myshop_order_manager_rl.setOnClickListener(this);
		fragment_myshop_vistor_manager_rl.setOnClickListener(this);
		llyt_shoppingcart.setOnClickListener(this);
		if (xml_type.equals("0")) {
			llyt_myself_wallet.setOnClickListener(this);
			llyt_ye.setOnClickListener(this);
		}
	}

	/**
	 * Binds views and fills them from userEntity. It sets up pull-to-refresh, the banner pager and
	 * its auto-advance timer, and the type-specific level display.
	 */
	private void initView(View v) {

		v.findViewById(R.id.actionbar_view).setBackgroundColor(
				getResources().getColor(R.color.material_deep_orange_A400));
		v.findViewById(R.id.actionbar_back).setVisibility(View.GONE);
		((TextView) v.findViewById(R.id.actionbar_title)).setText(R.string.main_my);
		v.findViewById(R.id.option_text).setVisibility(View.VISIBLE);
		mPtrFrame = (PtrClassicFrameLayout) v.findViewById(R.id.myself_swipe_refresh_widget);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		// A pull is allowed only when the content is scrolled to the top. A refresh starts the
		// basic-info service and three requests. The spinner is stopped only by the receiver, when
		// the basic-info broadcast arrives.
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				initData();
				new RedCountTask().execute();
				new CartCountTask().execute();
				new ShopStatusTask().execute();
			}
		});
		mViewPager = (UnScrollViewPager) v.findViewById(R.id.pager);
		llyt_dots = (LinearLayout) v.findViewById(R.id.llyt_dots);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setOnViewPagerTouchListener(this);
		// Caches the shop and user logo URLs in preferences so other screens can read them.
		userEntity = iUserData.getUserData();
		AppPreferences.getInstance().put("myshop_logo", userEntity.getShop_logo());
		AppPreferences.getInstance().put("myUser_logo", userEntity.getLogo_url());

		mLevel = (LinearLayout) v.findViewById(R.id.level);
		uHederphoto = (ImageView) v.findViewById(R.id.usericon);
		mMysign_score = (TextView) v.findViewById(R.id.mysign_score);
		lly_mMyself_score = (LinearLayout) v.findViewById(R.id.myself_score);
		mMyself_score_txt = (TextView) v.findViewById(R.id.myself_score_txt);
		mMyself_setting = (LinearLayout) v.findViewById(R.id.myself_setting);	
		mLlyt_myfriends = (LinearLayout) v.findViewById(R.id.llyt_myfriends);	
		mLlyt_myself_moremoney = (LinearLayout) v.findViewById(R.id.llyt_myself_moremoney);
		mMyself_name = (AlwaysMarqueeTextView) v.findViewById(R.id.myself_name);
		mLlyt_setting_guide = (LinearLayout) v.findViewById(R.id.llyt_setting_guide);
		mYShow = (TextView) v.findViewById(R.id.yingshou);
		mRed = (TextView) v.findViewById(R.id.redbak);
		mYongjin = (TextView) v.findViewById(R.id.yongjin);
		mCouPon = (TextView) v.findViewById(R.id.coupon);
		mRank = (TextView) v.findViewById(R.id.rank);
		mPrestige = (TextView) v.findViewById(R.id.prestige);
		mMytixian = (TextView) v.findViewById(R.id.mytixian);
		Rednum = (TextView) v.findViewById(R.id.rednum);
		mImageRank = (ImageView) v.findViewById(R.id.imageRank);
		mPager_parent = (RelativeLayout) v.findViewById(R.id.pager_parent);
		llyt_myself_shake = (LinearLayout) v.findViewById(R.id.llyt_myself_shake);
		llyt_option_text = (LinearLayout) v.findViewById(R.id.llyt_option_text);
		llyt_myself_user = (LinearLayout) v.findViewById(R.id.llyt_myself_user);
		llyt_setting_gift = (LinearLayout) v.findViewById(R.id.llyt_setting_gift);
		llyt_private_monery = (LinearLayout) v.findViewById(R.id.llyt_private_monery);
		llyt_myself_sh = (LinearLayout) v.findViewById(R.id.llyt_myself_sh);
		myshanghu_info = (LinearLayout) v.findViewById(R.id.myshanghu_info);
		fragment_myshop_chat = (LinearLayout) v.findViewById(R.id.fragment_myshop_chat);
		shanghu_yao = (LinearLayout) v.findViewById(R.id.shanghu_yao);
		level_txt = (TextView) v.findViewById(R.id.level_txt);
		levels_typetxt = (TextView) v.findViewById(R.id.levels_typetxt);
		shanghu_status = (TextView) v.findViewById(R.id.shanghu_status);
		userid = (TextView) v.findViewById(R.id.userid);
		userid.setText("(NO." + userEntity.getSeller_id() + ")");
		myself_shanghu_rz = (ImageView) v.findViewById(R.id.myself_shanghu_rz);
		myself_commission_ll = (LinearLayout) v.findViewById(R.id.llyt_myself_tc);

		myself_nosign = (LinearLayout) v.findViewById(R.id.myself_nosign);
		llyt_setting_lxtg = (LinearLayout) v.findViewById(R.id.llyt_setting_lxtg);
		dt_signscore = (ImageView) v.findViewById(R.id.dt_signscore);

		// The banner keeps a 720:290 aspect ratio across the screen width. Multiplying before
		// dividing keeps integer precision: for w=1080 the height is 1080*290/720=435px.
		int w = NetworkUtils.getScreenSize()[0];
		Logger.debug(tag, "" + w + "/" + w * 290 / 720);
		mPager_parent.setLayoutParams(new LinearLayout.LayoutParams(w, w * 290 / 720));

		if (!TextUtils.isEmpty(userEntity.getLogo_url())) {
			VolleyImageUtil.loadCircleImage(getActivity(), userEntity.getLogo_url(), uHederphoto, "1");
		}

		// When the seller has no name, the greeting falls back to the mobile number.
		if (TextUtils.isEmpty(userEntity.getSeller_name())) {
			mMyself_name.setText("Hi " + userEntity.getMobile());
		} else {
			mMyself_name.setText("Hi " + userEntity.getSeller_name());
		}

		Double dAllcAmount = 0d;
		// Both fields must be numeric strings. parseDouble throws otherwise, and nothing in this
		// method catches it. For example, "12.5" and "3" give 15.5, which is shown as two
		// decimals.
		dAllcAmount = Double.parseDouble(userEntity.getAllIncome()) + Double.parseDouble(userEntity.getAllCommission());

		// Type "0" shows gold_amount in this slot. Every other type shows the income plus
		// commission total.
		if (!xml_type.equals("0")) {
			mYShow.setText("￥" + NetworkUtils.formatDecimal(dAllcAmount + "", 2));
		} else {
			mYShow.setText("￥" + NetworkUtils.formatDecimal(userEntity.gold_amount + "", 2));
		}

		mRed.setText("￥" + NetworkUtils.formatDecimal(userEntity.getRed_amount() + "", 2));
		mYongjin.setText("￥" + NetworkUtils.formatDecimal(userEntity.getAll_virtual_amount() + "", 2));
		mCouPon.setText(userEntity.getCoupons_count() + "张");
		mPrestige.setText(userEntity.getPrestige());
		// Only the exact text "0.0" is shown bare, with no currency sign or suffix. Any other
		// value, such as "0", is formatted to two decimals with "￥" and the withdrawable suffix.
		if (userEntity.getCan_total_amount().equals("0.0")) {
			mMytixian.setText(userEntity.getCan_total_amount());
		} else {
			mMytixian.setText("￥" + NetworkUtils.formatDecimal(userEntity.getCan_total_amount(), 2) + "元可提现");
		}

		mMyself_score_txt.setText(userEntity.getScore());
		// The server's rank is compared with the previous one. For rank 5 against old rank 3, "5"
		// is shown with the up arrow. Equal ranks show a dash and leave mImageRank as the layout
		// defines it. Non-numeric ranks make parseInt throw.
		int rank = Integer.parseInt(userEntity.getRank());
		int oldRank = Integer.parseInt(userEntity.getOld_rank());
		if (rank > oldRank) {
			mRank.setText(userEntity.getRank());
			mImageRank.setBackgroundResource(R.drawable.myselfup);
			mImageRank.setVisibility(View.VISIBLE);
		} else if (rank < oldRank) {
			mRank.setText(userEntity.getRank());
			mImageRank.setBackgroundResource(R.drawable.myselfdown);
			mImageRank.setVisibility(View.VISIBLE);
		} else {
			mRank.setText("—");
		}

		// "1" means already signed in: the sign-in button is hidden, and the disabled score row
		// shows the consecutive-day streak. "0" shows the sign-in button. Any other value keeps
		// the layout's default visibility.
		if (userEntity.getSign_statu().equals("1")) {
			myself_nosign.setVisibility(View.GONE);
			lly_mMyself_score.setVisibility(View.VISIBLE);
			dt_signscore.setBackgroundResource(R.drawable.dt_undo);
			mMysign_score.setText("已连续签到" + userEntity.getSign_time() + "天");
			mMysign_score.setVisibility(View.VISIBLE);
			lly_mMyself_score.setEnabled(false);
			lly_mMyself_score.setBackgroundResource(R.drawable.myself_level);
			dt_signscore.setVisibility(View.VISIBLE);

		} else if (userEntity.getSign_statu().equals("0")) {
			lly_mMyself_score.setVisibility(View.GONE);
			myself_nosign.setVisibility(View.VISIBLE);
		}
		// Each new view gets its own adapter. onPageSelected reads its list to work out which
		// banner dot to mark.
		adapter = new AdsenseAdapter(getActivity());
		mViewPager.setAdapter(adapter);
		linear_myself_subsidies = (LinearLayout) v.findViewById(R.id.linear_myself_subsidies);
		linear_myself_revenue = (LinearLayout) v.findViewById(R.id.linear_myself_revenue);
		linear_myself_red = (LinearLayout) v.findViewById(R.id.linear_myself_red);
		linear_myself_coupon = (LinearLayout) v.findViewById(R.id.linear_myself_coupon);

		// A total duration of Long.MAX_VALUE makes the timer tick every 5000ms without finishing.
		// Each tick moves the pager forward one page with animation, and onPageSelected wraps that
		// ever-growing position onto the dot row.
		timer = new CountDownTimer(Long.MAX_VALUE, 5000) {

			@Override
			public void onTick(long millisUntilFinished) {
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
			}

			@Override
			public void onFinish() {
			}
		}.start();

		// Runs before the message, store, order, visitor and cart rows are looked up. It only uses
		// mLevel, levels_typetxt, myself_shanghu_rz and userEntity, which are already bound.
		dt_layout();

		llyt_message = (LinearLayout) v.findViewById(R.id.llyt_message);
		llyt_mystore = (LinearLayout) v.findViewById(R.id.llyt_mystore);
		fragment_myshop_order_manager_rl = (RelativeLayout) v.findViewById(R.id.fragment_myshop_order_manager_rl);
		fragment_myshop_vistor_manager_rl = (RelativeLayout) v.findViewById(R.id.fragment_myshop_vistor_manager_rl);
		llyt_shoppingcart = (LinearLayout) v.findViewById(R.id.llyt_shoppingcart);

		// These views exist in the type "0" layout. resetView updates yue and xb_wjs under the
		// same condition.
		if (xml_type.equals("0")) {
			llyt_myself_wallet = (LinearLayout) v.findViewById(R.id.llyt_myself_wallet);
			yue = (TextView) v.findViewById(R.id.yue);
			xb_wjs = (TextView) v.findViewById(R.id.xb_wjs);
			yue.setText("￥" + NetworkUtils.formatDecimal("" + userEntity.balance_amount, 2));
			xb_wjs.setText("￥" + NetworkUtils.formatDecimal("" + userEntity.no_settlement_amount, 2));
			llyt_ye = (LinearLayout) v.findViewById(R.id.llyt_ye);
		}
	}

	/**
	 * Types other than "0" get a verification badge: is_pass "0" shows the not-verified image, and
	 * any other value shows the verified one. The level icons are then drawn in the style for the
	 * type, and type "1" also refreshes the shop status label. resetView empties mLevel before
	 * calling this, so icons do not pile up.
	 */
	private void dt_layout() {

		if (!xml_type.equals("0")) {
			  if(xml_is_pass.equals("0")){   
				  myself_shanghu_rz.setBackgroundResource(R.drawable.dt_not_verified);   
			  }else{   
				  myself_shanghu_rz.setBackgroundResource(R.drawable.dt_renzhen);
			   
			  }
		}
		if (xml_type.equals("0")) {
			level();
		} else if (xml_type.equals("1")) {
			new ShopStatusTask().execute();
			level_sh();
		} else if (xml_type.equals("3")) {
			level_tg();
		} else if (xml_type.equals("4")) {
			level_xs();
		}
	}

	/**
	 * Adds one dot per advert, all enabled, and then disables the first to mark it as current.
	 * With an empty list, getChildAt(0) returns null, and the resulting exception is caught and
	 * printed, leaving no dots.
	 */
	private void addDotsView(List<AdvertEntity> datas) {
		try {
			llyt_dots.removeAllViews();
			for (int i = 0; i < datas.size(); i++) {
				ImageView dot = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.adsense_dot_item, null);
				dot.setEnabled(true);
				llyt_dots.addView(dot);
			}
			((ImageView) llyt_dots.getChildAt(0)).setEnabled(false);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * The cast throws if the host activity does not implement IUserData, so the fragment can only
	 * live in hosts that supply user data.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		iUserData = (IUserData) activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_myshop_order_manager_rl:
			Intent intent2 = new Intent();
			intent2.putExtra("UserEntity", userEntity);
			intent2.setClass(getActivity(), OrderManagementFragmentActivity.class);
			
			startActivity(intent2);
			break;
		case R.id.fragment_myshop_vistor_manager_rl:
			Intent intent3 = new Intent();
			intent3.putExtra("UserEntity", userEntity);
			intent3.setClass(getActivity(), CustomerMangaerFragmentActivity.class);
			startActivity(intent3);
			break;
		case R.id.fragment_myshop_chat:
			Intent intent5 = new Intent();
			intent5.setClass(getActivity(), ChatMyShopActivity.class);
			
			startActivity(intent5);
			break;
		case R.id.llyt_myself_moremoney:
			 startActivity(new Intent(getActivity(), ToMakeMoneyActivity.class).putExtra("UserEntity", userEntity));
			break;
		case R.id.llyt_myself_tc:
			Intent intent4tc = new Intent();
			intent4tc.putExtra("UserEntity", userEntity);
			intent4tc.setClass(getActivity(), MySelfCommissionActivity.class);
			startActivity(intent4tc);
			break;
		case R.id.llyt_shoppingcart:
			startActivity(new Intent(getActivity(), TrolleyActivity.class));
			break;
		case R.id.llyt_message:
			Intent intent5tg = new Intent();
			intent5tg.setClass(getActivity(), MessageActivity.class);
			startActivity(intent5tg);
			break;
		case R.id.myshanghu_info:
			Intent intent6tg = new Intent();
			intent6tg.putExtra("UserEntity", userEntity);
			intent6tg.setClass(getActivity(), MyShanghuInfoActivity.class);
			startActivity(intent6tg);
			break;
		case R.id.llyt_myself_sh:
			// 先请求店铺详情，再打开商户认证页
			new ShopAuthTask().execute();
			showProgressDialog(R.string.loading);
			break;
		case R.id.shanghu_yao:
			Intent intent6sh = new Intent();
			intent6sh.putExtra("UserEntity", userEntity);
			intent6sh.setClass(getActivity(), ShanghuResginActivity.class);
			startActivity(intent6sh);
			break;
		case R.id.llyt_myself_shake:
			Intent intent = new Intent(getActivity(), MyShakeActivity.class);
			intent.putExtra("UserEntity", userEntity);
			// Fixed identifiers handed to the shake screen together with the display name of the
			// task.
			intent.putExtra("Bountyid", "5");
			intent.putExtra("Bountytype_id", "5");
			intent.putExtra("Bountytask_name", "摇一摇");
			startActivity(intent);
			break;
		case R.id.llyt_myfriends:
			// The friend-list request decides which friends screen opens; see openFriends.
			new DownsellersTask().execute();
			showProgressDialog(R.string.loading);
			break;
		case R.id.llyt_setting_guide:
			Intent guideIntent = new Intent(getActivity(), MySelfGuideActivity.class);
			guideIntent.putExtra("UserEntity", userEntity);
			startActivity(guideIntent);
			break;
		case R.id.llyt_setting_lxtg:
			startActivity(new Intent(getActivity(), ShanghuContactActivity.class));
			break;
		case R.id.llyt_setting_gift:
			Intent intentgift = new Intent();
			intentgift.putExtra("UserEntity", userEntity);
			intentgift.setClass(getActivity(), MyGiftFragmentActivity.class);
			startActivity(intentgift);
			break;
		case R.id.llyt_private_monery:
			Intent intentmy = new Intent();
			intentmy.putExtra("UserEntity", userEntity);
			intentmy.setClass(getActivity(), MyPrivateMoneryActivity.class);
			startActivity(intentmy);
			break;
		case R.id.myself_setting:
			Intent intent2setting = new Intent(getActivity(), MySetActivity.class);
			intent2setting.putExtra("UserEntity", userEntity);
			startActivity(intent2setting);
			break;
		case R.id.llyt_mystore:
			startActivity(new Intent(getActivity(), MyShopActivity.class));
			break;
		case R.id.linear_myself_revenue:
			// Type "0" opens the gold ticket screen for this row. All other types open the income
			// screen with the user.
			if (xml_type.equals("0")) {
				startActivity(new Intent(getActivity(), GoldTicketActivity.class));
			} else {
				Intent intent4 = new Intent(getActivity(), MySelfInComeActivity.class);
				intent4.putExtra("UserEntity", userEntity);
				startActivity(intent4);
			}
			break;
		case R.id.linear_myself_subsidies:
			Intent intentsub = new Intent();
			intentsub.putExtra("UserEntity", userEntity);
			intentsub.setClass(getActivity(), MyPrivateMoneryDetalActivity.class);
			startActivity(intentsub);
			break;
		case R.id.linear_myself_red:
			// Loads the red-packet summary first, and RedListTask opens the red-packet screen with
			// it.
			new RedListTask().execute();
			showProgressDialog(R.string.loading);

			break;
		case R.id.linear_myself_coupon:
			Intent couponIntent = new Intent(getActivity(), MyCouPonActivity.class);
			couponIntent.putExtra("UserEntity", userEntity);
			startActivity(couponIntent);
			break;
		case R.id.llyt_myself_wallet:
			startActivity(new Intent(getActivity(), MySelfWalletActivity.class));
			break;
		case R.id.llyt_ye:
			showProgressDialog(R.string.loading);
			// Loads the wallet first, and WalletTask opens the balance screen with the returned
			// data.
			new WalletTask().execute();

			break;
		case R.id.llyt_myself_user: {
			Intent it = new Intent(getActivity(), MyUserActivity.class);
			it.putExtra("UserEntity", userEntity);
			startActivityForResult(it, 2);
			break;
		}
		case R.id.llyt_option_text: {

			Intent intent1 = new Intent(getActivity(), MySelfDetailActivity.class);
			intent1.putExtra("UserEntity", userEntity);
			getActivity().startActivity(intent1);
			break;
		}
		case R.id.usericon: {

			Intent userIntent = new Intent(getActivity(), MyUserActivity.class);
			userIntent.putExtra("UserEntity", userEntity);
			startActivityForResult(userIntent, 2);
			break;
		}
		case R.id.myself_nosign:
			signIn();
			break;
		default:
			break;
		}
	}

	/**
	 * Draws one icon for each character of leveldis, where the digit d selects icon d-1: 1 is a
	 * star, 2 a moon, 3 a sun, 4 a crown, and 0 is a white dash. Other digits add nothing, and a
	 * non-digit character makes parseInt throw. For example, "112" draws star, star, moon. The
	 * icons are TextViews with a tiny text size, so the background drawable sets their size.
	 */
	private void level() {
		for (int i = 0; i < userEntity.getLeveldis().length(); i++) {
			String digit = userEntity.getLeveldis().substring(i, i + 1);
			int h = Integer.parseInt(digit);
			int w = h - 1;
			if (i != -1) {
				if (w == 0) {
					TextView img = new TextView(getActivity());
					img.setTextSize(3f);
					img.setBackgroundResource(R.drawable.user_level_star);
					mLevel.addView(img);
				} else if (w == 1) {
					TextView img = new TextView(getActivity());
					img.setTextSize(3f);
					img.setBackgroundResource(R.drawable.user_level_moon);
					mLevel.addView(img);
				} else if (w == 2) {
					TextView img = new TextView(getActivity());
					img.setTextSize(3f);
					img.setBackgroundResource(R.drawable.user_level_sun);
					mLevel.addView(img);
				} else if (w == 3) {
					TextView img = new TextView(getActivity());
					img.setTextSize(3f);
					img.setBackgroundResource(R.drawable.user_level_crown);
					mLevel.addView(img);
				} else if (w == -1) {
					TextView img = new TextView(getActivity());
					img.setTextSize(12f);
					img.setText("—");
					img.setTextColor(getResources().getColor(R.color.white));
					mLevel.addView(img);
				}
			}
		}
	}

	/**
	 * Same per-character scheme as level(), with seller icons: 1 is a heart, 2 a diamond, 3 a red
	 * crown, 4 a crown, and 0 a dash.
	 */
	private void level_sh() {
		for (int i = 0; i < userEntity.getLeveldis().length(); i++) {
			String digit = userEntity.getLeveldis().substring(i, i + 1);
			int h = Integer.parseInt(digit);
			int w = h - 1;
			if (i != -1) {
				if (w == 0) {
					TextView img = new TextView(getActivity());
					img.setTextSize(3f);
					img.setBackgroundResource(R.drawable.heart_seller);
					mLevel.addView(img);
				} else if (w == 1) {
					TextView img = new TextView(getActivity());
					img.setTextSize(3f);
					img.setBackgroundResource(R.drawable.diamond_seller);
					mLevel.addView(img);
				} else if (w == 2) {
					TextView img = new TextView(getActivity());
					img.setTextSize(3f);
					img.setBackgroundResource(R.drawable.crown_seller_red);
					mLevel.addView(img);
				} else if (w == 3) {
					TextView img = new TextView(getActivity());
					img.setTextSize(3f);
					img.setBackgroundResource(R.drawable.user_level_crown);
					mLevel.addView(img);
				} else if (w == -1) {
					TextView img = new TextView(getActivity());
					img.setTextSize(12f);
					img.setText("—");
					img.setTextColor(getResources().getColor(R.color.white));
					mLevel.addView(img);
				}
			}
		}
	}

	/**
	 * Compares the whole leveldis string instead of each character. "0" and "1" add a plain, empty
	 * view and the initial label, while "2" to "7" add a medal icon with its label. Any other
	 * value adds nothing and leaves the label as it was.
	 */
	private void level_tg() {
		if (userEntity.getLeveldis().equals("1") || userEntity.getLeveldis().equals("0")) {
			TextView img = new TextView(getActivity());
			img.setTextSize(12f);
			img.setTextColor(getResources().getColor(R.color.white));
			mLevel.addView(img);
			levels_typetxt.setText("初始认证推广");
		} else if (userEntity.getLeveldis().equals("2")) {
			TextView img = new TextView(getActivity());
			img.setTextSize(3f);
			img.setBackgroundResource(R.drawable.iron48);
			img.setTextColor(getResources().getColor(R.color.white));
			mLevel.addView(img);
			levels_typetxt.setText("铁牌推广");
		} else if (userEntity.getLeveldis().equals("3")) {
			TextView img = new TextView(getActivity());
			img.setTextSize(3f);
			img.setBackgroundResource(R.drawable.bronze48);
			img.setTextColor(getResources().getColor(R.color.white));
			mLevel.addView(img);
			levels_typetxt.setText("铜牌推广");
		} else if (userEntity.getLeveldis().equals("4")) {
			TextView img = new TextView(getActivity());
			img.setTextSize(3f);
			img.setBackgroundResource(R.drawable.silver48);
			img.setTextColor(getResources().getColor(R.color.white));
			mLevel.addView(img);
			levels_typetxt.setText("银牌推广");
		} else if (userEntity.getLeveldis().equals("5")) {
			TextView img = new TextView(getActivity());
			img.setTextSize(3f);
			img.setBackgroundResource(R.drawable.gold48);
			img.setTextColor(getResources().getColor(R.color.white));
			mLevel.addView(img);
			levels_typetxt.setText("金牌推广");
		} else if (userEntity.getLeveldis().equals("6")) {
			TextView img = new TextView(getActivity());
			img.setTextSize(3f);
			img.setBackgroundResource(R.drawable.pt48);
			img.setTextColor(getResources().getColor(R.color.white));
			mLevel.addView(img);
			levels_typetxt.setText("铂金推广");
		} else if (userEntity.getLeveldis().equals("7")) {
			TextView img = new TextView(getActivity());
			img.setTextSize(3f);
			img.setBackgroundResource(R.drawable.diamond_48);
			img.setTextColor(getResources().getColor(R.color.white));
			mLevel.addView(img);
			levels_typetxt.setText("钻石推广");
		}
	}

	/**
	 * Shows one V-level badge for "1" to "8", chosen by the whole string, and sets no label. Other
	 * values show no badge.
	 */
	private void level_xs() {
		if (userEntity.getLeveldis().equals("1")) {
			TextView img = new TextView(getActivity());
			img.setTextSize(3f);
			img.setBackgroundResource(R.drawable.v1_48);
			mLevel.addView(img);
		} else if (userEntity.getLeveldis().equals("2")) {
			TextView img = new TextView(getActivity());
			img.setTextSize(3f);
			img.setBackgroundResource(R.drawable.v2_48);
			mLevel.addView(img);
		} else if (userEntity.getLeveldis().equals("3")) {
			TextView img = new TextView(getActivity());
			img.setTextSize(3f);
			img.setBackgroundResource(R.drawable.v3_48);
			mLevel.addView(img);
		} else if (userEntity.getLeveldis().equals("4")) {
			TextView img = new TextView(getActivity());
			img.setTextSize(3f);
			img.setBackgroundResource(R.drawable.v4_48);
			mLevel.addView(img);
		} else if (userEntity.getLeveldis().equals("5")) {
			TextView img = new TextView(getActivity());
			img.setTextSize(3f);
			img.setBackgroundResource(R.drawable.v5_48);
			mLevel.addView(img);
		} else if (userEntity.getLeveldis().equals("6")) {
			TextView img = new TextView(getActivity());
			img.setTextSize(3f);
			img.setBackgroundResource(R.drawable.v6_48);
			mLevel.addView(img);
		} else if (userEntity.getLeveldis().equals("7")) {
			TextView img = new TextView(getActivity());
			img.setTextSize(3f);
			img.setBackgroundResource(R.drawable.v7_48);
			mLevel.addView(img);
		} else if (userEntity.getLeveldis().equals("8")) {
			TextView img = new TextView(getActivity());
			img.setTextSize(3f);
			img.setBackgroundResource(R.drawable.v8_48);
			mLevel.addView(img);
		}
	}

	/** 签到 */
	private void signIn() {
		// When offline, only a toast is shown and no request is made.
		if (NetworkUtils.isNetworkAvailable()) {
			new SignInTask().execute();
		} else {
			ToastUtils.showRes(R.string.networkerr);
		}
	}

	/**
	 * Repeats initView's data binding against the views that are already bound, using the
	 * userEntity the receiver just replaced. For type "1", the dt_layout call also starts another
	 * shop-status request.
	 */
	private void resetView() {

		userid.setText("(NO." + userEntity.getSeller_id() + ")");

		if (!TextUtils.isEmpty(userEntity.getLogo_url())) {
			VolleyImageUtil.loadCircleImage(getActivity(), userEntity.getLogo_url(), uHederphoto, "1");
		}

		mLevel.removeAllViews();
		dt_layout();

		Double dAllcAmount = 0d;
		dAllcAmount = Double.parseDouble(userEntity.getAllIncome()) + Double.parseDouble(userEntity.getAllCommission());

		if (!xml_type.equals("0")) {
			mYShow.setText("￥" + NetworkUtils.formatDecimal(dAllcAmount + "", 2));
		} else {
			mYShow.setText("￥" + NetworkUtils.formatDecimal(userEntity.gold_amount + "", 2));
		}

		mRed.setText("￥" + NetworkUtils.formatDecimal(userEntity.getRed_amount() + "", 2));
		mYongjin.setText("￥" + NetworkUtils.formatDecimal(userEntity.getAll_virtual_amount() + "", 2));
		mCouPon.setText(userEntity.getCoupons_count() + "张");
		mPrestige.setText(userEntity.getPrestige());
		if (userEntity.getCan_total_amount().equals("0.0")) {
			mMytixian.setText(userEntity.getCan_total_amount());
		} else {
			mMytixian.setText("￥" + NetworkUtils.formatDecimal(userEntity.getCan_total_amount(), 2) + "元可提现");
		}

		if (TextUtils.isEmpty(userEntity.getSeller_name())) {
			mMyself_name.setText("Hi " + userEntity.getMobile());
		} else {
			mMyself_name.setText("Hi " + userEntity.getSeller_name());
		}

		int rank = Integer.parseInt(userEntity.getRank());
		int oldRank = Integer.parseInt(userEntity.getOld_rank());
		if (rank > oldRank) {
			mRank.setText(userEntity.getRank());
			mImageRank.setBackgroundResource(R.drawable.myselfup);
			mImageRank.setVisibility(View.VISIBLE);
		} else if (rank < oldRank) {
			mRank.setText(userEntity.getRank());
			mImageRank.setBackgroundResource(R.drawable.myselfdown);
			mImageRank.setVisibility(View.VISIBLE);
		} else {
			mRank.setText("—");
		}

		mMyself_score_txt.setText(userEntity.getScore());

		if (userEntity.getSign_statu().equals("1")) {
			lly_mMyself_score.setVisibility(View.VISIBLE);
			myself_nosign.setVisibility(View.GONE);
			dt_signscore.setBackgroundResource(R.drawable.dt_undo);
			mMysign_score.setText("已连续签到" + userEntity.getSign_time() + "天");
			mMysign_score.setVisibility(View.VISIBLE);
			lly_mMyself_score.setEnabled(false);
			lly_mMyself_score.setBackgroundResource(R.drawable.myself_level);
			dt_signscore.setVisibility(View.VISIBLE);
		} else if (userEntity.getSign_statu().equals("0")) {
			lly_mMyself_score.setVisibility(View.GONE);
			myself_nosign.setVisibility(View.VISIBLE);
		}

		if (xml_type.equals("0")) {
			yue.setText("￥" + NetworkUtils.formatDecimal("" + userEntity.balance_amount, 2));
			xb_wjs.setText("￥" + NetworkUtils.formatDecimal("" + userEntity.no_settlement_amount, 2));
		}
	}

	/**
	 * The pager's scroll callbacks are not used; only onPageSelected does work.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		try {
			// An empty list is skipped, since the modulo would divide by zero. The timer keeps
			// raising the position past the list size, so it is wrapped: position 7 with 3 adverts
			// marks dot 1. All dots are re-enabled first, so only one stays marked.
			if (adapter.getList().size() != 0) {
				int index = position % adapter.getList().size();
				for (int i = 0; i < llyt_dots.getChildCount(); i++) {
					((ImageView) llyt_dots.getChildAt(i)).setEnabled(true);
				}
				((ImageView) llyt_dots.getChildAt(index)).setEnabled(false);
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public void onTouch(boolean disallowIntercept) {
		enableSwipeRefresh(disallowIntercept);
	}

	private void enableSwipeRefresh(boolean disallowIntercept) {
	}

	/**
	 * Asks the order server for the user's cart, adds up the item quantities, and shows them on
	 * the cart badge.
	 */
	private class CartCountTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return requestCartInfo(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onCartInfo(result);
		}

		protected String requestCartInfo(String... params) {
			String resp = null;
			try {
				JSONObject req = new JSONObject();
				req.put("orderAction", "getcart_info");
				req.put("user_id", userEntity.getSeller_id());
				resp = new HttpClient().post(req.toString(), ApiConfig.ORDER_ACTION, ApiConfig.ORDER_SERVER);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			return resp;
		}

		protected void onCartInfo(String response) {
			try {
				showCartCount(response);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		private void showCartCount(String resp) throws Exception {
			// The badge is hidden first, so a failed or empty response leaves no stale count.
			getView().findViewById(R.id.trolley_label).setVisibility(View.GONE);
			CartInfoResponse response = JsonUtils.fromJson(resp, CartInfoResponse.class);
			// Only Code "0000" counts as success. Otherwise the server's Message is toasted, or a
			// generic request error when there is no message or the response could not be parsed.
			if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
				if (response == null || TextUtils.isEmpty(response.Message)) {
					showToast(R.string.requesterror);
				} else {
					showToast(response.Message);
				}
				return;
			}

			if (response.Data == null || response.Data.size() == 0) {
				return;
			}

			// Sums number over every product in every group. For example, [[2,3],[1]] gives 6 and
			// shows "6", 120 shows "99+", and 0 keeps the badge hidden.
			int count = 0;
			for (int i = 0; i < response.Data.size(); i++) {
				List<ProductCartInfoEntity> list = response.Data.get(i);
				if (list != null && list.size() != 0) {
					for (int j = 0; j < list.size(); j++) {
						ProductCartInfoEntity info = list.get(j);
						count += info.number;
					}
				}
			}

			if (count > 0 && count <= 99) {
				getView().findViewById(R.id.trolley_label).setVisibility(View.VISIBLE);
				((TextView) getView().findViewById(R.id.trolley_label)).setText(String.valueOf(count));
			} else if (count > 99) {
				getView().findViewById(R.id.trolley_label).setVisibility(View.VISIBLE);
				((TextView) getView().findViewById(R.id.trolley_label)).setText("99+");
			} else {
				getView().findViewById(R.id.trolley_label).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The result code is not checked. Returning from shop verification (0) reloads the shop
	 * status. Returning from the user or red-packet screens (2) reloads the basic user info and
	 * the red-packet count.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			new ShopStatusTask().execute();
			showProgressDialog(R.string.loading);
			break;
		case 2:
			showProgressDialog(R.string.loading);
			initData();
			new RedCountTask().execute();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reads the unread message count from AppTaskManager off the UI thread and shows it on the
	 * message badge.
	 */
	private class UnreadCountTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			return queryUnreadCount(params);
		}

		@Override
		protected void onPostExecute(Integer result) {
			onCountLoaded(result);
		}

		protected Integer queryUnreadCount(String... params) {
			return AppTaskManager.getInstance().getUnreadCount();
		}

		protected void onCountLoaded(Integer count) {
			try {
				updateUnreadLabel(count);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void updateUnreadLabel(Integer unread) {
			// Counts above 99 are shown as "99+", so 150 shows "99+". Zero or less clears the text
			// and hides the badge.
			if (unread > 0) {

				if (unread > 99) {
					((TextView) getView().findViewById(R.id.unread_msg_label)).setText("99+");
				} else {
					((TextView) getView().findViewById(R.id.unread_msg_label)).setText(String.valueOf(unread));
				}

				getView().findViewById(R.id.unread_msg_label).setVisibility(View.VISIBLE);
			} else {

				((TextView) getView().findViewById(R.id.unread_msg_label)).setText(null);
				getView().findViewById(R.id.unread_msg_label).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Requests the red-packet summary and shows only its no_open count on the badge. The threshold
	 * here is inclusive: 99 itself shows "99+", while 98 shows "98".
	 */
	public class RedCountTask extends AsyncTask<Object, Object, String> {

		@Override
		protected String doInBackground(Object... params) {
			return requestRedCount(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onRedCount(result);
		}

		protected String requestRedCount(Object... params) {
			String res = null;
			try {
				JSONObject req = new JSONObject();
				req.put("ActivityAction", "get_redall");
				req.put("user_id", userEntity.getSeller_id());
				req.put("user_type", "0");
				String reqText = req.toString();
				res = new HttpClient().post(reqText, ApiConfig.ACTIVITY_ACTION, ApiConfig.ACTIVITY_SERVER);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		protected void onRedCount(String res) {
			try {
				showRedBadge(res);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		private void showRedBadge(String res) {
			hideProgressDialog();
			if (res == null) {
				showToast(R.string.dataerr);
			} else {
				try {
					JSONObject jsonObj = new JSONObject(res);
					String code = jsonObj.getString("Code");
					String msg = jsonObj.getString("Message");
					if (code.equals("0000")) {
						// getString returns the Data object as JSON text, and that text is parsed
						// again into an object.
						JSONObject obj = new JSONObject(jsonObj.getString("Data"));
						// A non-numeric no_open makes Integer.valueOf throw a
						// NumberFormatException. That is not a JSONException, so it passes the
						// inner catch and is caught in onRedCount.
						int len = Integer.valueOf(obj.getString("no_open"));
						if (len == 0) {
							Rednum.setVisibility(View.GONE);
						} else if (len >= 99) {
							Rednum.setVisibility(View.VISIBLE);
							Rednum.setText("99+");
						} else {
							Rednum.setVisibility(View.VISIBLE);
							Rednum.setText(String.valueOf(len));
						}

					} else {
						showToast(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends the same red-packet summary request as RedCountTask, but on success opens
	 * MyRedFirstActivity with the Data JSON. It uses request code 2, so returning reloads the user
	 * info and the badge.
	 */
	public class RedListTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return requestRedList(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onRedList(result);
		}

		protected String requestRedList(String... params) {
			String res = null;
			try {
				JSONObject req = new JSONObject();
				req.put("ActivityAction", "get_redall");
				req.put("user_id", userEntity.getSeller_id());
				req.put("user_type", "0");
				String reqText = req.toString();
				res = new HttpClient().post(reqText, ApiConfig.ACTIVITY_ACTION, ApiConfig.ACTIVITY_SERVER);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		protected void onRedList(String res) {
			try {
				openRedList(res);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		private void openRedList(String res) {
			hideProgressDialog();
			if (res == null) {
				showToast(R.string.dataerr);
			} else {
				try {
					JSONObject jsonObj = new JSONObject(res);
					String code = jsonObj.getString("Code");
					String msg = jsonObj.getString("Message");
					if (code.equals("0000")) {
						JSONObject obj = new JSONObject(jsonObj.getString("Data"));
						redstr = obj.toString();
						Intent s = new Intent(getActivity(), MyRedFirstActivity.class);
						s.putExtra("UserEntity", userEntity);
						s.putExtra("redObj", redstr);
						startActivityForResult(s, 2);
						// These three counts are cached after the activity has already started. If
						// any key is missing, getString throws and none of the later puts run.
						AppPreferences.getInstance().put("red_unremoved", obj.getString("no_open"));
						AppPreferences.getInstance().put("red_removed", obj.getString("open_num"));
						AppPreferences.getInstance().put("red_nousedremoved", obj.getString("overdue_num"));
					} else {
						showToast(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fetches the wallet and opens the balance screen with its Data. res is a field, so it stays
	 * null when the device is offline.
	 */
	public class WalletTask extends AsyncTask<String, Void, String> {
		private String res = null;

		@Override
		protected String doInBackground(String... params) {
			return requestWallet(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onWalletLoaded(result);
		}

		protected String requestWallet(String... params) {
			try {
				if (NetworkUtils.isNetworkAvailable()) {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("sellerAction", "get_my_wallet");
					jsonObj.put("seller_id", userEntity.getSeller_id());
					jsonObj.put("type", "1");
					String inputStr = jsonObj.toString();
					HttpClient h = new HttpClient();
					res = h.post(inputStr, ApiConfig.SELLER_ACTION, ApiConfig.SELLER_SERVER);
				} else {
					// When offline, no request is made. The networkerr string id is sent to the
					// application's handler, and the task returns null.
					MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.networkerr).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		protected void onWalletLoaded(String response) {
			openWalletPage(response);
		}

		private void openWalletPage(String response) {
			hideProgressDialog();
			if (response == null) {
				// A null response shows a data error only when the network is up, because the
				// offline case was already reported from the background step.
				if (NetworkUtils.isNetworkAvailable()) showToast(R.string.dataerr);
			} else {
				try {
					JSONObject jsonObj = new JSONObject(response);
					if (jsonObj.getString("Code").equals("0000")) {
						JSONObject obj = new JSONObject(jsonObj.getString("Data"));
						Intent intent = new Intent(getActivity(), MySelfWalletYuEActivity.class);
						intent.putExtra("json", obj.toString());
						startActivity(intent);
					} else {
						showToast(jsonObj.getString("Message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fetches shop details, using the seller id as both seller_id and shops_id. On success it
	 * opens ShangHuRZActivity with the raw Data string and request code 0, so returning reloads
	 * the status label.
	 */
	public class ShopAuthTask extends AsyncTask<Object, Object, String> {

		@Override
		protected String doInBackground(Object... params) {
			return requestShopDetails(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onShopDetails(result);
		}

		protected String requestShopDetails(Object... params) {
			String res = null;
			try {
				JSONObject req = new JSONObject();
				req.put("sellerAction", "get_shops_details");
				req.put("seller_id", userEntity.getSeller_id());
				req.put("shops_id", userEntity.getSeller_id());
				String reqText = req.toString();
				res = new HttpClient().post(reqText, ApiConfig.SELLER_ACTION, ApiConfig.SELLER_SERVER);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		protected void onShopDetails(String res) {
			try {
				openShopAuth(res);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		private void openShopAuth(String res) {
			hideProgressDialog();
			if (res == null) {
				showToast(R.string.dataerr);
			} else {
				try {
					JSONObject jsonObj = new JSONObject(res);
					String code = jsonObj.getString("Code");
					if (code.equals("0000")) {
						Intent s = new Intent();
						s.putExtra("UserEntity", userEntity);
						s.putExtra("DATA", jsonObj.getString("Data"));
						s.setClass(getActivity(), ShangHuRZActivity.class);
						startActivityForResult(s, 0);
					} else {
						showToast(jsonObj.getString("Message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends the same shop-details request as ShopAuthTask, but only maps the result onto the
	 * verification status label. Codes other than "0000" are ignored without a toast.
	 */
	public class ShopStatusTask extends AsyncTask<Object, Object, String> {

		@Override
		protected String doInBackground(Object... params) {
			return requestShopDetails(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onShopDetails(result);
		}

		protected String requestShopDetails(Object... params) {
			String res = null;
			try {
				JSONObject req = new JSONObject();
				req.put("sellerAction", "get_shops_details");
				req.put("seller_id", userEntity.getSeller_id());
				req.put("shops_id", userEntity.getSeller_id());
				String reqText = req.toString();
				res = new HttpClient().post(reqText, ApiConfig.SELLER_ACTION, ApiConfig.SELLER_SERVER);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		protected void onShopDetails(String res) {
			try {
				showShopStatus(res);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		private void showShopStatus(String res) {
			hideProgressDialog();
			if (res == null) {
				showToast(R.string.dataerr);
			} else {
				try {
					JSONObject jsonObj = new JSONObject(res);
					String code = jsonObj.getString("Code");
					if (code.equals("0000")) {
						String Data = jsonObj.getString("Data");
						// An empty Data means nothing has been submitted yet. Status "0" to "3"
						// maps to uploaded, under review, verified and rejected. Any other status
						// leaves the label unchanged.
						if (TextUtils.isEmpty(Data)) {
							shanghu_status.setText("未上传");
						} else {
							jsonObj = new JSONObject(Data);
							String status = jsonObj.getString("status");
							if (status.equals("0")) {
								shanghu_status.setText("已上传");
							} else if (status.equals("1")) {
								shanghu_status.setText("审核中");
							} else if (status.equals("2")) {
								shanghu_status.setText("已认证");
							} else if (status.equals("3")) {
								shanghu_status.setText("驳回");
							}
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Requests the first-level downline, with down_id "0". Only the response code is used: it
	 * decides which friends screen opens, and no list data is passed on.
	 */
	public class DownsellersTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			return requestDownsellers(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onDownsellers(result);
		}

		protected String requestDownsellers(Integer... params) {
			String res = null;
			try {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("sellerAction", "seller_get_1downsellers");
				jsonObj.put("seller_id", userEntity.getSeller_id());
				jsonObj.put("down_id", "0");
				String inputStr = jsonObj.toString();
				HttpClient h = new HttpClient();
				res = h.post(inputStr, ApiConfig.SELLER_ACTION, ApiConfig.SELLER_SERVER);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		protected void onDownsellers(String response) {
			try {
				openFriends(response);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	/**
	 * A null response or any code other than "0000" opens the error screen, and "0000" opens the
	 * friends list. Malformed JSON is only printed, and no screen opens.
	 */
	private void openFriends(String resp) {
		hideProgressDialog();
		if (resp == null) {
			Intent dl = new Intent(getActivity(), MyFriendsErrorShowActivity.class);
			dl.putExtra("UserEntity", userEntity);
			startActivity(dl);
		} else {
			try {
				JSONObject result = new JSONObject(resp);
				String code = result.getString("Code");
				if (code.equals("0000")) {
					Intent dl = new Intent(getActivity(), MyFriendsActivity.class);
					dl.putExtra("UserEntity", userEntity);
					startActivity(dl);
				} else {
					hideProgressDialog();
					Intent dl = new Intent(getActivity(), MyFriendsErrorShowActivity.class);
					dl.putExtra("UserEntity", userEntity);
					startActivity(dl);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles the basic-info result: it closes the dialog, records state -1 for task (1, 1) and
	 * ends the pull-to-refresh. An "entity" extra replaces the user and redraws the screen;
	 * without one, the Message extra is toasted. Message actions only recount unread messages.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_SELLER_BASIC_INFO")) {
					try {
						hideProgressDialog();
						// The guide handler shows popups only once (1, 1) is no longer 0, so this
						// broadcast is what allows the guides to appear.
						AppTaskManager.getInstance().setTaskState(1, 1, -1);
						mPtrFrame.refreshComplete();
						UserEntity entity = null;
						if (intent.hasExtra("entity")) {
							entity = (UserEntity) intent.getSerializableExtra("entity");
						}
						if (entity == null) {
							String msg = intent.getStringExtra("Message");
							showToast(msg);
						} else {
							userEntity = entity;
							resetView();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_CHAT_MESSAGE")
						|| intent.getAction().equals("com.juhuahui.meifanbar.ACTION_SYSTEM_MESSAGE")
						|| intent.getAction().equals("com.juhuahui.meifanbar.ACTION_MESSAGE_REFRESH")) {
					new UnreadCountTask().execute();
				}
			}
		}
	};

	/**
	 * Ignores the message contents. It posts a runnable to itself, so the check runs on a later
	 * turn of the main loop. At most one popup appears per message: the sign-in guide while (2, 6)
	 * is 0, otherwise the make-money guide while (2, 7) is 0. Exceptions, such as a missing view,
	 * are printed and ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handler.post(new Runnable() {
				public void run() {
					// 引导弹窗：(2, 6) 为签到引导，(2, 7) 为赚钱引导，状态 0 表示尚未完成
					if (!GuideState.isCompleted() && AppTaskManager.getInstance().getTaskState(1, 1) != 0) {
						if (!GuideState.isCompleted() && AppTaskManager.getInstance().getTaskState(2, 6) == 0) {
							try {
								showPopupGuide(getView());
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (!GuideState.isCompleted() && AppTaskManager.getInstance().getTaskState(2, 7) == 0) {
							try {
								showPopupGuide2(getView());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
		}
	};

	/**
	 * Signs the user in by mobile number. On success it reloads the basic user info, so the screen
	 * shows the new streak and score.
	 */
	public class SignInTask extends AsyncTask<String, Void, String> {
		private String res = null;

		@Override
		protected String doInBackground(String... params) {
			return requestSignIn(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onSignIn(result);
		}

		protected String requestSignIn(String... params) {
			try {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("signAction", "signin_seller_in");
				jsonObj.put("mobile", userEntity.getMobile());
				String inputStr = jsonObj.toString();
				HttpClient h = new HttpClient();
				res = h.post(inputStr, ApiConfig.SIGN_ACTION, ApiConfig.SIGN_SERVER);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return res;
		}

		protected void onSignIn(String response) {
			try {
				handleSignInResult(response);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		private void handleSignInResult(String response) {
			try {
				if (response == null) {
					ToastUtils.show("签到失败");
				} else {
					JSONObject jsonObj = new JSONObject(response);
					String code = jsonObj.getString("Code");
					String message = jsonObj.getString("Message");
					if (code.equals("0000")) {
						JSONObject jsonObj1 = new JSONObject(jsonObj.getString("Data"));
						// Records state 1 for the sign-in guide and stores today's formatted date
						// under "sign_statuold". It toasts the points earned and starts the
						// basic-info service, whose broadcast closes the loading dialog shown
						// here.
						AppTaskManager.getInstance().setTaskState(2, 6, 1);
						AppPreferences.getInstance().put("sign_statuold", NetworkUtils.formatDate(System.currentTimeMillis()));
						ToastUtils.show("签到成功+" + jsonObj1.getString("signin_score") + "积分");
						showProgressDialog(R.string.loading);
						initData();
					} else {
						ToastUtils.show(message);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
}
