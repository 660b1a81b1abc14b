/*
 * Keeps a floating entry over other apps while the service runs and relays taps as a broadcast.
 * onStartCommand creates the view once and adds it to the window manager; later starts only update
 * shareInfo. onDestroy removes the view. shareInfo is shared between starts and the click
 * listener, which reads it at the moment of the tap.
 */
package com.elvelin.framework.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvelin.framework.common.BroadcastActions;
import com.juhuahui.meifanbar.R;

import java.io.Serializable;

/** The floating annual-meeting entry: a tap sends ANNUALMEETING_ENTER_CLICK with the shareInfo it was started with. */
public class FloatingService extends Service {
	private TextView entry;
	private Serializable shareInfo;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent may be null. A start without the extra keeps the previous shareInfo.
		if (intent != null && intent.hasExtra("shareInfo")) {
			shareInfo = intent.getSerializableExtra("shareInfo");
		}
		// This guard means repeated starts never add a second view.
		if (entry == null) {
			entry = new TextView(this);
			entry.setText(R.string.floating_annualmeeting);
			entry.setBackgroundColor(0xFFE53935);
			entry.setTextColor(0xFFFFFFFF);
			entry.setPadding(24, 24, 24, 24);
			entry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendBroadcast(new Intent(BroadcastActions.ANNUALMEETING_ENTER_CLICK_ACTION).putExtra("shareInfo", shareInfo));
				}
			});
			// TYPE_PHONE puts the view in a system window above other apps, which Android allows
			// only with the overlay permission. FLAG_NOT_FOCUSABLE leaves key input to the windows
			// below, while taps on the entry still arrive.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
			// Pinned to the end edge (the right in left-to-right layouts), vertically centred,
			// with no offsets.
			params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
			((WindowManager) getSystemService(WINDOW_SERVICE)).addView(entry, params);
		}
		// If the system kills the service, it is not recreated, so the entry stays gone until the
		// next start.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// entry is null only when no start ever reached the creation step, and then there is
		// nothing to remove.
		if (entry != null) {
			((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(entry);
		}
		super.onDestroy();
	}
}
