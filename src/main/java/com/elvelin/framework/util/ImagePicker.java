/*
 * A static entry point that takes the activity and the picked image Uri.
 */
package com.elvelin.framework.util;

import android.app.Activity;
import android.net.Uri;

/** Nothing in the app asks for a picked image; the hand-over does nothing. */
public class ImagePicker {

    public static void onPicked(Activity activity, Uri uri) {
    }
}
