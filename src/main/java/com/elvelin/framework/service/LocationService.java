/*
 * Gets the device location from the location client and stores the latest accepted fix in
 * AppPreferences, broadcasting after each store. onCreate configures the client once. Every start
 * command re-enables reporting and starts the client, and the listener decides whether to stop
 * after the first fix based on the shared "keep" flag.
 */
package com.elvelin.framework.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elvelin.framework.util.AppPreferences;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationService extends Service {

	/**
	 * Gate checked by the listener; callbacks that arrive while it is false are ignored.
	 */
	private boolean isLocating;
	/**
	 * Overwritten only when a start intent carries "keep", so the last value supplied carries over
	 * to later starts that omit it.
	 */
	private boolean keep;
	private LocationClient mLocationClient;
	private LocationReceiver mLocationListener;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationListener = new LocationReceiver();
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(mLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		option.setCoorType("bd09ll");
		// Asks for a fix every 1000 ms; with keep false, the service stops after the first
		// accepted fix.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if (intent.hasExtra("keep")) {
				keep = intent.getBooleanExtra("keep", false);
			}
		}
		isLocating = true;
		mLocationClient.start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		isLocating = false;
		mLocationClient.stop();
		super.onDestroy();
	}

	class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (isLocating) {
				if (location != null) {
					// Only GPS, offline, cache and network fixes are accepted. Any other type is
					// ignored and the client keeps reporting.
					if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeOffLineLocation || location.getLocType() == BDLocation.TypeCacheLocation
							|| location.getLocType() == BDLocation.TypeNetWorkLocation) {
						if (!keep) {
							isLocating = false;
						}
						String city = location.getCity();
						double latitude = location.getLatitude();
						double longitude = location.getLongitude();
						float radius = location.getRadius();
						float direction = location.getDirection();
						String addrLocation = location.getAddrStr();

						AppPreferences.getInstance().put("city", city);
						AppPreferences.getInstance().put("latitude", String.valueOf(latitude));
						AppPreferences.getInstance().put("lontitude", String.valueOf(longitude));
						AppPreferences.getInstance().put("radius", radius);
						AppPreferences.getInstance().put("direction", direction);
						AppPreferences.getInstance().put("addrLoaction", addrLocation);
						sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_LOCATION"));
						// stopSelf leads to onDestroy, which stops the client. isLocating is
						// already false at that point, so late callbacks do nothing.
						if (!isLocating) {
							stopSelf();
						}
					}
				}
			}
		}
	}
}
