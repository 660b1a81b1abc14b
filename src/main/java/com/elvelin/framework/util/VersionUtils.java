/*
 * Reads this package's versionCode from the PackageManager through the application instance, and
 * answers 0 when the lookup throws.
 */
package com.elvelin.framework.util;

import com.yngmall.b2bapp.MaisidiApplication;

public class VersionUtils {

    public static int getVersionCode() {
        MaisidiApplication app = MaisidiApplication.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
