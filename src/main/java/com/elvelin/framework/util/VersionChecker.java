/*
 * Builds a JSON body with configAction "check_version" and this build's version code, posts it
 * through HttpClient and judges the answer by its Code field. One shared instance serves all
 * callers.
 */
package com.elvelin.framework.util;

import com.elvelin.framework.config.ApiConfig;

import org.json.JSONObject;

/** Reports this version to the server; true once the server has taken it. */
public class VersionChecker {

    private static final VersionChecker instance = new VersionChecker();

    public static VersionChecker getInstance() {
        return instance;
    }

    public boolean checkVersion() {
        try {
            JSONObject json = new JSONObject();
            json.put("configAction", "check_version");
            json.put("version_code", VersionUtils.getVersionCode());
            String answer = new HttpClient().post(json.toString(), ApiConfig.CONFIG_ACTION, ApiConfig.CONFIG_URL);
            // Only a non-null answer whose Code is exactly "0000" counts. A missing Code comes
            // back from optString as an empty string, so the result is false.
            return answer != null && "0000".equals(new JSONObject(answer).optString("Code"));
        } catch (Exception e) {
            // Any exception from building, posting or parsing ends as false instead of reaching
            // the caller.
            return false;
        }
    }
}
