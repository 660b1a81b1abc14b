/*
 * Wraps a String or a resource id as message 0 for MaisidiApplication.handler, whose handleMessage
 * picks the kind of toast from the object's type.
 */
package com.elvelin.framework.util;

import com.yngmall.b2bapp.MaisidiApplication;

/** Toasts from any thread. */
public class ToastUtils {

    public static void show(String text) {
        MaisidiApplication.getInstance().handler.obtainMessage(0, text).sendToTarget();
    }

    public static void showRes(int resId) {
        MaisidiApplication.getInstance().handler.obtainMessage(0, resId).sendToTarget();
    }
}
