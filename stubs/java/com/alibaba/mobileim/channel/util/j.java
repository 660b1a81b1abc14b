// Stand-in for the Alibaba IM SDK's log helper (name kept as called): writes to the Android log.
package com.alibaba.mobileim.channel.util;

import android.util.Log;

public class j {
    public static void i(String tag, String msg) { Log.i(tag, msg); }

    public static void e(String tag, String msg) { Log.e(tag, msg); }
}
