/*
 * Holds the action strings that broadcasts in the app are sent and filtered by. Each field is a
 * public static String, so a sender and its receiver match only when both use the same field.
 * Because the fields are not final, any code can reassign one at runtime, and every later sender
 * or receiver then uses the new value.
 */
package com.elvelin.framework.common;

public class BroadcastActions {
	public static String WXMONEY_ACTION = "com.juhuahui.meifanbar.ACTION_WXMONEY";
	public static String QQ_ACTION = "com.juhuahui.meifanbar.ACTION_QQ";
	public static String RED_DIALOG_ACTION = "com.juhuahui.meifanbar.ACTION_RedDialog";
	public static String COUPON_UNUSE_ACTION = "com.juhuahui.meifanbar.ACTION_CouPonUnuse";
	public static String COUPON_USE_ACTION = "com.juhuahui.meifanbar.ACTION_CouPonUse";
	public static String REMOVED_ACTION = "com.juhuahui.meifanbar.ACTION_Removed";
	public static String UN_REMOVED_ACTION = "com.juhuahui.meifanbar.ACTION_UnRemoved";
	public static String RED_EXPIRED_ACTION = "com.juhuahui.meifanbar.ACTION_RedExpired";
	/**
	 * These three are generic outcome actions, so a receiver tells them apart only by the exact
	 * action string of the incoming intent.
	 */
	public static String SUCCESS_ACTION = "com.juhuahui.meifanbar.ACTION_SUCCESS";
	public static String FAIL_ACTION = "com.juhuahui.meifanbar.ACTION_FAIL";
	public static String CANCEL_ACTION = "com.juhuahui.meifanbar.ACTION_CANCEL";

	public static String BOUNTY_LOAD_ACTION = "com.juhuahui.meifanbar.ACTION_BOUNTY_LOAD";
	public static String GIVE_ACCOUNT_ACTION = "com.juhuahui.meifanbar.ACTION_GIVE_ACCOUNT";
	/**
	 * This refresh action and the number-refresh action below are separate strings, so a screen
	 * that must react to both has to register for each.
	 */
	public static String GOLD_TICKET_REFRESH_ACTION = "com.juhuahui.meifanbar.ACTION_GOLD_TICKET_REFRESH";//抢票金币刷新广播
	public static String GOLD_TICKET_NUM_REFRESH_ACTION = "com.juhuahui.meifanbar.ACTION_GOLD_TICKET_NUM_REFRESH";//抢票数量刷新广播

	public static String TOURIST_LOGIN_ACTION = "com.juhuahui.meifanbar.ACTION_TOURIST_LOGIN";//游客登陆广播

    public static String CLOSE_SUBMIT_ACTION = "com.juhuahui.meifanbar.ACTION_CLOSE_SUBMIT";//关闭结算广播

    public static String SCANNER_SUCCESS_ACTION = "com.juhuahui.meifanbar.ACTION_SCANNER_SUCCESS";//扫描成功

	/**
	 * These four actions share one prefix, but Android intent filters match whole action strings,
	 * so a receiver must add each action it wants to its filter.
	 */
	public static String ANNUALMEETING_ENTER_ACTION = "com.juhuahui.meifanbar.ACTION_ANNUALMEETING_ENTER";//入口广播

	public static String ANNUALMEETING_ENTER_CLOSE_ACTION = "com.juhuahui.meifanbar.ACTION_ANNUALMEETING_ENTER_CLOSE";//关闭入口广播

	public static String ANNUALMEETING_ENTER_CLICK_ACTION = "com.juhuahui.meifanbar.ACTION_ANNUALMEETING_ENTER_CLICK";//点击入口广播

	public static String ANNUALMEETING_SHAKE_START_ACTION = "com.juhuahui.meifanbar.ACTION_ANNUALMEETING_SHAKE_START";//开始摇一摇
}
