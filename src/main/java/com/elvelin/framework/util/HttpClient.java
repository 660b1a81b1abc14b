/*
 * Sends one JSON POST per call and reads the whole response body as UTF-8 text. Either path
 * argument may be a full URL, and then only its path, trimmed of leading and trailing slashes, is
 * used. Any exception or status other than 200 gives null, and the connection is disconnected in
 * every case.
 */
package com.elvelin.framework.util;

import com.elvelin.framework.config.ApiConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** POSTs a JSON body to SERVER/a/b and returns the answer's text, or null. */
public class HttpClient {

    public String post(String json, String a, String b) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(ApiConfig.SERVER + "/" + segment(a) + "/" + segment(b)).openConnection();
            // Allows up to 10 s to connect and 20 s between reads. A timeout becomes an exception,
            // and the method returns null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            // Error bodies are never read. For example, a 500 answer returns null, exactly like a
            // network failure.
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String segment(String s) throws Exception {
        // Example: a URL whose path is "/api/goods/" gives "api/goods". Text that does not start
        // with http is used as it is.
        return s.startsWith("http") ? new URL(s).getPath().replaceAll("^/+|/+$", "") : s;
    }
}
