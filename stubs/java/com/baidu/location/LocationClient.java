// Stand-in for the Baidu location SDK: a location device. While started it reports, on the main
// thread and every scanSpan ms, the fix in system property meifanbar.location
// ("latitude,longitude,city,address"); without that setting it reports nothing.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BDLocationListener listener;
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        public void run() {
            String fix = System.getProperty("meifanbar.location");
            if (!started || fix == null || listener == null) {
                return;
            }
            String[] p = fix.split(",", 4);
            BDLocation location = new BDLocation();
            location.latitude = Double.parseDouble(p[0]);
            location.longitude = Double.parseDouble(p[1]);
            location.city = p.length > 2 ? p[2] : null;
            location.addrStr = p.length > 3 ? p[3] : null;
            listener.onReceiveLocation(location);
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /**
     * This stub ignores the context; the Baidu SDK's client uses it to reach its positioning
     * service.
     */
    public LocationClient(Context context) { }

    public void registerLocationListener(BDLocationListener listener) { this.listener = listener; }

    public void setLocOption(LocationClientOption option) { this.option = option; }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }
}
