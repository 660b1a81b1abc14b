/*
 * Turns a Volley response body into an instance of cls and reports both outcomes through one
 * listener: success as the object with a null error, and failure as null with the error. Callers
 * therefore test the error argument first.
 */
package com.elvelin.framework.http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.elvelin.framework.util.JsonUtils;

/** A Volley request whose JSON answer is read with Gson; the listener hears success and failure alike. */
public class GsonStringRequest<T> extends Request<T> {

    public interface onResponseListener {
        void onResponse(Object response, VolleyError error);
    }

    private final Class<T> cls;
    private final onResponseListener listener;

    public GsonStringRequest(int method, String url, Class<T> cls, final onResponseListener listener) {
        super(method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResponse(null, error);
            }
        });
        this.cls = cls;
        this.listener = listener;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response headers, and is UTF-8 when they name none.
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(JsonUtils.fromJson(text, cls), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response, null);
    }
}
