/*
 * An IntentService that, for a logged-in user, sets up an IM kit using the stored seller id as the
 * user id, then logs in each time an intent is handled. onCreate performs the setup when a user is
 * already logged in. onHandleIntent repeats the setup if the service was created while logged out,
 * so login() always runs with loginHelper set. On success, the id and password are handed to
 * saveIdPasswordToLocal; errors only produce a message.
 */
package com.elvelin.framework.service;

import android.app.IntentService;
import android.content.Intent;

import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.LoginChecker;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.j;
import com.alibaba.mobileim.utility.k;
import com.farsunset.cim.client.android.e;
import com.taobao.openimui.sample.LoginSampleHelper;

public class YWIMKitService extends IntentService {
	/**
	 * This value names the worker thread through the superclass constructor and prefixes the
	 * callback messages.
	 */
	private static String tag = YWIMKitService.class.getSimpleName();

	private static final String USER_ID = "userId";
	private static final String PASSWORD = "password";

	private LoginSampleHelper loginHelper;

	private String userId = "";

	private String password = "YOUR_IM_PASSWORD";

	public YWIMKitService() {
		super(tag);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		if (!LoginChecker.isLoggedOut()) {

			e.a(this, String.valueOf(AppPreferences.getInstance().getPreferences().getInt("seller_id", 0)));

			loginHelper = LoginSampleHelper.getInstance();
			// If no seller id is stored, the user id becomes the string "0".
			userId = String.valueOf(AppPreferences.getInstance().getPreferences().getInt("seller_id", 0));
			LoginSampleHelper.getInstance().initIMKit(userId, "YOUR_APP_KEY");
		}

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (!LoginChecker.isLoggedOut()) {
			if (loginHelper == null) {
				// Created while logged out: set up for the user who has logged in since.
				e.a(this, String.valueOf(AppPreferences.getInstance().getPreferences().getInt("seller_id", 0)));
				loginHelper = LoginSampleHelper.getInstance();
				userId = String.valueOf(AppPreferences.getInstance().getPreferences().getInt("seller_id", 0));
				LoginSampleHelper.getInstance().initIMKit(userId, "YOUR_APP_KEY");
			}
			// The outcome arrives through the callback rather than as a return value, so nothing
			// here waits on success.
			login();
		}
	}

	private void login() {
		loginHelper.login_Sample(userId, password, "YOUR_APP_KEY", new IWxCallback() {

			@Override
			public void onSuccess(Object... result) {
				j.i(tag, "login success!");

				// This reads the userId and password fields at the moment the callback fires.
				saveIdPasswordToLocal(userId, password);
			}

			/**
			 * 登录失败的时候调用
			 * 
			 * @param code
			 *            错误码
			 * 
			 * @param info
			 *            错误消息
			 * 
			 */
			@Override
			public void onError(int code, String info) {
				j.e(tag, "login error: " + code + "/" + info);
			}

			@Override
			public void onProgress(int id) {
			}
		});
	}

	private void saveIdPasswordToLocal(String userId, String password) {

		// The two values are passed under the fixed keys "userId" and "password".
		k.a(this, USER_ID, userId);
		k.a(this, PASSWORD, password);
	}

}
