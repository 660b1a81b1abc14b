/*
 * Shows incoming message notifications under one fixed notification id, so each new notification
 * replaces the previous one. onStartCommand passes the title, text and MessageEntity extras to
 * showNotification. That method picks the icon, counter, sound and vibration, and builds a tap
 * intent that opens MessageListActivity for the message's type. The running count and the time of
 * the last notification persist across calls. onDestroy resets the stored message type and removes
 * the notification.
 */
package com.elvelin.framework.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.elvelin.framework.message.MessageListActivity;
import com.elvelin.framework.message.entity.MessageEntity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.Logger;
import com.elvelin.framework.util.UserManager;
import com.juhuahui.meifanbar.R;

/**
 * 通知服务
 */
public class NotificationService extends Service {

	private String tag = this.getClass().getSimpleName();
	private NotificationManager mNotificationManager;
	/**
	 * Number of notifications shown since this service instance was created; it is displayed as
	 * the content info.
	 */
	private int count;
	/**
	 * Time of the previous notification in ms. It starts at 0, so the first notification is never
	 * muted.
	 */
	private long lastTimeMillis;
	private int type;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug(tag, "onCreate()");
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug(tag, "onStartCommand()");
		if (intent != null) {
			// All three extras must be present; otherwise the start command shows nothing.
			if (intent.hasExtra("title") && intent.hasExtra("text") && intent.hasExtra("message")) {
				showNotification(intent.getStringExtra("title"), intent.getStringExtra("text"), (MessageEntity) intent.getSerializableExtra("message"));
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@TargetApi(16)
	private void showNotification(String title, String text, MessageEntity messageEntity) {
		count++;
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setSmallIcon(R.drawable.stat_notify_chat)// 设置通知小ICON
		;

		type = messageEntity.type;
		AppPreferences.getInstance().put("message_type", type);
		// Below API 21 the large icon depends on the type: 1 to 5 each map to their own icon, and
		// any other type keeps the app logo.
		if (Build.VERSION.SDK_INT < 21) {
			int logo = R.drawable.logo;
			switch (messageEntity.type) {
			case 1:
				logo = R.drawable.message_icon_school;
				break;
			case 2:
				logo = R.drawable.message_icon_system;
				break;
			case 3:
				logo = R.drawable.message_icon_newproduct;
				break;
			case 4:
				logo = R.drawable.message_icon_order;
				break;
			case 5:
				logo = R.drawable.message_icon_account;
				break;
			}
			mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), logo));
			mBuilder.setTicker(title);
		}

		mBuilder.setContentInfo(String.valueOf(count));
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(text);
		if (Build.VERSION.SDK_INT >= 16) {
			mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
		}

		long currentTimeMillis = System.currentTimeMillis();
		// Every call records its time, so a steady stream stays muted. With notifications at 0 s,
		// 5 s and 12 s, only the first may ring or vibrate, because 12 − 5 is under 10 s.
		if (currentTimeMillis - lastTimeMillis < 10000) {// 防止频繁推送时引起振动或铃声
			mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
		} else if (AppPreferences.getInstance().getPreferences().getBoolean("notification_sound", false) && AppPreferences.getInstance().getPreferences().getBoolean("notification_vibrate", false)) {
			mBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
			setSound(messageEntity, mBuilder);
		} else if (AppPreferences.getInstance().getPreferences().getBoolean("notification_sound", false) && !AppPreferences.getInstance().getPreferences().getBoolean("notification_vibrate", false)) {
			mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
			setSound(messageEntity, mBuilder);
		} else if (!AppPreferences.getInstance().getPreferences().getBoolean("notification_sound", false) && AppPreferences.getInstance().getPreferences().getBoolean("notification_vibrate", false)) {
			mBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
		} else {
			mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
		}
		lastTimeMillis = currentTimeMillis;

		mBuilder.setAutoCancel(true);
		Intent intent = new Intent(this, MessageListActivity.class);
		intent.putExtra("UserEntity", UserManager.getUserEntity());
		intent.putExtra("type", messageEntity.type);
		intent.putExtra("title", title);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a tap opens the
		// list with the extras of the latest notification.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setContentIntent(contentIntent);

		mNotificationManager.notify(R.string.app_name, mBuilder.build());
	}

	private void setSound(MessageEntity messageEntity, NotificationCompat.Builder mBuilder) {
		if (messageEntity.type == 5) {
			// Type 5 plays a sound bundled in the app's raw resources; every other type uses the
			// default notification tone.
			mBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.account_sound));
		} else {
			mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		}
	}

	@Override
	public void onDestroy() {
		AppPreferences.getInstance().put("message_type", 0);
		cancelNotification();
		super.onDestroy();
	}

	private void cancelNotification() {
		mNotificationManager.cancel(R.string.app_name);
	}
}
