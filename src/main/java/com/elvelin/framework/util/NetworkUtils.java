/*
 * Static helpers that all work through the application instance: connectivity checks, formatting
 * of durations, decimals and server dates, screen metrics, Base64 file encoding and device values.
 * Both date formatters share one parser. It accepts epoch millis of ten or more digits, or a slash
 * or dash date, and on failure they return the input text.
 */
package com.elvelin.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.yngmall.b2bapp.MaisidiApplication;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NetworkUtils {

    /**
     * Null when no network is active; every check below handles that case.
     */
    private static NetworkInfo active() {
        ConnectivityManager cm = (ConnectivityManager) MaisidiApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = active();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = active();
        // True only for connected Wi-Fi; a connected mobile network gives false here.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected() {
        NetworkInfo info = active();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** Seconds as HH:MM:SS. */
    public static String formatSeconds(long seconds) {
        // Example: 3725 gives 01:02:05. Hours do not wrap, so 90000 gives 25:00:00.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** A number rounded to scale places; 0 for text that is no number. */
    public static String formatDecimal(String value, int scale) {
        BigDecimal number;
        try {
            // A null value also lands in the catch, because trim throws NullPointerException.
            number = new BigDecimal(value.trim());
        } catch (RuntimeException e) {
            number = BigDecimal.ZERO;
        }
        // Rounds half up: "2.345" at scale 2 gives "2.35", and "abc" gives "0.00". toPlainString
        // keeps exponent notation out of the result.
        return number.setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** A server date ("yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss" or millis) as yyyy-MM-dd HH:mm:ss; other text unchanged. */
    public static String formatDate(String text) {
        long millis = parse(text);
        // Text that does not parse, including null, is returned unchanged.
        return millis < 0 ? text : formatDate(millis);
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /** A server date as yyyy-MM-dd HH:mm; other text unchanged. */
    public static String formatDateTime(String text) {
        long millis = parse(text);
        return millis < 0 ? text : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
    }

    private static long parse(String text) {
        if (text == null) {
            return -1;
        }
        // Ten or more digits are read as millis since the epoch. Shorter digit strings fail the
        // pattern parse and come back unchanged.
        if (text.matches("\\d{10,}")) {
            return Long.parseLong(text);
        }
        // Dashes become slashes and a T becomes a space, so dashed and T-separated dates parse
        // with the single slash pattern. Text after the seconds is ignored, since parse(String)
        // needs only a matching prefix.
        return DateUtils.parseTime("yyyy/MM/dd HH:mm:ss", text.replace('-', '/').replace('T', ' '));
    }

    public static int[] getScreenSize() {
        DisplayMetrics dm = MaisidiApplication.getInstance().getResources().getDisplayMetrics();
        // Returns the current display metrics in pixels, width first, so the values swap when the
        // orientation changes.
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static float getDensity() {
        // The factor from dp to px; for example, 2.0 where 1 dp is 2 px.
        return MaisidiApplication.getInstance().getResources().getDisplayMetrics().density;
    }

    public static String encodeImage(String path) {
        return encodeFile(path);
    }

    /** The file's bytes in Base64; null when it cannot be read. */
    public static String encodeFile(String path) {
        try {
            File file = new File(path);
            // The buffer is sized from the file length at this moment. A file that grows
            // afterwards is cut at that size.
            byte[] data = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                // A return of -1 marks the end of the file before the buffer is full.
                if (n < 0) {
                    break;
                }
                read += n;
            }
            in.close();
            // NO_WRAP keeps the output on one line, and only the bytes actually read are encoded.
            return Base64.encodeToString(data, 0, read, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** The channel the app was installed from. */
    public static String getDownloadSource() {
        // Returns the same fixed text on every call.
        return "android";
    }

    /** The device's key. */
    public static String getGukey() {
        // ANDROID_ID from the secure settings, read through the application's content resolver.
        return Settings.Secure.getString(MaisidiApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Logs are uploaded over Wi-Fi only. */
    public static boolean shouldUploadLog() {
        // Same test as isWifiConnected, so it returns false when offline or on mobile data.
        return isWifiConnected();
    }
}
