// Stand-in for the Alibaba IM SDK's settings helper (name kept as called): stores a value under a
// key in the IM SDK's own preferences file.
package com.alibaba.mobileim.utility;

import android.content.Context;

public class k {
    public static void a(Context context, String key, String value) {
        context.getSharedPreferences("ywim", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
