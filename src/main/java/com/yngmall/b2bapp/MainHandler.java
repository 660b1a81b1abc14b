/*
 * Lazily creates one Handler on the main looper. The synchronized getInstance makes concurrent
 * first calls share the same instance.
 */
package com.yngmall.b2bapp;

import android.os.Handler;
import android.os.Looper;

public class MainHandler extends Handler {

    private static MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized MainHandler getInstance() {
        if (instance == null) {
            instance = new MainHandler();
        }
        return instance;
    }
}
