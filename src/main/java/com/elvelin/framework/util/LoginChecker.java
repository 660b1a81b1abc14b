/*
 * Answers two sign-in questions from separate sources: the saved user held by UserManager, and the
 * euserId preference. The two checks are independent of each other.
 */
package com.elvelin.framework.util;

import android.text.TextUtils;

public class LoginChecker {

    /** No user has been saved (never signed in). */
    public static boolean isTourist() {
        return !UserManager.hasUser();
    }

    /** Signed out: the euserId that the sign-out button clears is empty. */
    public static boolean isLoggedOut() {
        return TextUtils.isEmpty(AppPreferences.getInstance().getPreferences().getString("euserId", null));
    }
}
