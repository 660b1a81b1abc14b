/*
 * Builds QQ and Qzone share requests through the Tencent SDK instance held by the application,
 * from fields set once in the constructor. shareToQq and shareToQzone fill a Bundle according to
 * shareType and post the SDK call to MainHandler. When the SDK reports completion, the listener
 * stores the activity's class name in preferences and starts the bounty tasks, with Qzone adding
 * one more.
 */
package com.elvelin.framework.pickshopping.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import com.elvelin.framework.util.AppPreferences;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.yngmall.b2bapp.MainHandler;
import com.yngmall.b2bapp.MaisidiApplication;

import java.util.ArrayList;

public class ShareHelper {
	Activity activity;
	String imageUrl;
	String targetUrl;
	String title;
	String summary;
	/**
	 * Sent as cflag; its bits 1 and 2 choose a notice posted to the application's handler with
	 * what 0.
	 */
	private int shareFlags = 0;
	int shareType;

	@SuppressLint("NewApi")
	public ShareHelper(Activity _activity, String _imageUrl, String _targetUrl, String _title, String _summary, int _shareType) {
		this.activity = _activity;
		this.imageUrl = _imageUrl;
		this.targetUrl = _targetUrl;
		this.title = _title;
		this.summary = _summary;
		this.shareType = _shareType;
		// The activity's class name is stored under bounty_activityname as soon as a helper is
		// made, before any share starts.
		AppPreferences.getInstance().put("bounty_activityname", activity.getClass().getName());
	}

	public void shareToQq() {
		final Bundle params = new Bundle();
		// With shareType 5 only the image is sent, as imageLocalUrl; every other type also sends
		// title, targetUrl and summary, with the image as imageUrl.
		if (shareType != 5) {
			params.putString("title", title);
			params.putString("targetUrl", targetUrl);
			params.putString("summary", summary);
		}

		if (shareType == 5) {
			params.putString("imageLocalUrl", imageUrl);
		} else {
			params.putString("imageUrl", imageUrl);
		}

		params.putString(shareType == 5 ? "imageLocalUrl" : "imageUrl", imageUrl);
		// appName takes the title, and req_type is shareType itself.
		params.putString("appName", title);
		params.putInt("req_type", shareType);
		params.putInt("cflag", shareFlags);
		if ((shareFlags & 1) != 0) {
			MaisidiApplication.getInstance().handler.obtainMessage(0, "在好友选择列表会自动打开分享到qzone的弹窗~~~").sendToTarget();
		} else if ((shareFlags & 2) != 0) {
			MaisidiApplication.getInstance().handler.obtainMessage(0, "在好友选择列表隐藏了qzone分享选项~~~").sendToTarget();
		}
		doShareToQq(params);
	}

	public void shareToQzone() {
		final Bundle params = new Bundle();
		params.putInt("req_type", shareType);
		params.putString("title", this.title);
		params.putString("summary", this.summary);
		// targetUrl is left out when shareType is 6; the single image goes in a one-element list
		// under imageUrl.
		if (shareType != 6) {
			params.putString("targetUrl", targetUrl);
		}
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(this.imageUrl);
		params.putStringArrayList("imageUrl", imageUrls);
		doShareToQzone(params);
	}

	IUiListener qqListener = new IUiListener() {
		@Override
		public void onCancel() {
			if (shareType != 5) {
			}
		}

		@Override
		public void onComplete(Object response) {
			// Both preference keys get the activity's class name before the four tasks start, in
			// this order and with no arguments.
			AppPreferences.getInstance().put("bounty_activityname", activity.getClass().getName());
			AppPreferences.getInstance().put("sub_findshare", activity.getClass().getName());
			new com.elvelin.framework.bounty.adapter.ShareSuccessTask().execute();
			new com.elvelin.framework.bounty.adapter.ShareBountyTask().execute();
			new com.elvelin.framework.bounty.adapter.ShareCompleteTask().execute();
			new com.elvelin.framework.bounty.adapter.ShareCallbackTask().execute();
		}

		@Override
		public void onError(UiError error) {
		}
	};

	IUiListener qzoneListener = new IUiListener() {
		@Override
		public void onCancel() {
		}

		@Override
		public void onError(UiError error) {
		}

		@Override
		public void onComplete(Object response) {
			AppPreferences.getInstance().put("bounty_activityname", activity.getClass().getName());
			AppPreferences.getInstance().put("sub_findshare", activity.getClass().getName());
			new com.elvelin.framework.bounty.adapter.ShareSuccessTask().execute();
			new com.elvelin.framework.bounty.adapter.ShareBountyTask().execute();
			new com.elvelin.framework.bounty.adapter.ShareCompleteTask().execute();
			new com.elvelin.framework.bounty.adapter.ShareCallbackTask().execute();
			// Only the Qzone path also starts QzoneShareTask.
			new com.elvelin.framework.bounty.adapter.QzoneShareTask().execute();
		}
	};

	private void doShareToQq(final Bundle params) {
		// The SDK call runs from a Runnable posted to MainHandler; if mTencent is null nothing is
		// shared and no listener is called.
		MainHandler.getInstance().post(new Runnable() {
			@Override
			public void run() {
				if (MaisidiApplication.getInstance().mTencent != null) {
					MaisidiApplication.getInstance().mTencent.shareToQQ(activity, params, qqListener);
				}
			}
		});
	}

	private void doShareToQzone(final Bundle params) {
		MainHandler.getInstance().post(new Runnable() {
			@Override
			public void run() {
				if (MaisidiApplication.getInstance().mTencent != null) {
					MaisidiApplication.getInstance().mTencent.shareToQzone(activity, params, qzoneListener);
				}
			}
		});
	}
}
