/*
 * A started service with no binding; its onBind returns null.
 */
package com.elvelin.framework.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Started or stopped by TabActivity; no file says what it does while running. */
public class TimeTickService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
