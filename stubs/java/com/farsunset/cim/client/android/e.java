// Stand-in for the CIM push client's manager (obfuscated name kept as called). No push server:
// it records the connection, the bound account and the last body sent in the preferences file
// "cim", and sends nothing.
package com.farsunset.cim.client.android;

import android.content.Context;

import com.farsunset.cim.nio.mutual.SentBody;

public class e {
    public static void a(Context context, String host, int port) {
        prefs(context).putString("host", host + ":" + port).apply();
    }

    public static void a(Context context, String account) {
        prefs(context).putString("account", account).apply();
    }

    public static void a(Context context, SentBody body) {
        prefs(context).putString("sent", body.getKey()).apply();
    }

    private static android.content.SharedPreferences.Editor prefs(Context context) {
        return context.getSharedPreferences("cim", Context.MODE_PRIVATE).edit();
    }
}
