/*
 * Forwards debug messages to Android's Log.d under the given tag.
 */
package com.elvelin.framework.util;

import android.util.Log;

public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
