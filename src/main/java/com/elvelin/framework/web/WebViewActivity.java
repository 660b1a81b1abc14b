/*
 * Builds on PlainActivity's layout: the webview layout goes into the container that holds the
 * title, and then the url extra is loaded.
 */
package com.elvelin.framework.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elvelin.framework.base.PlainActivity;
import com.juhuahui.meifanbar.R;

/** A web page (extra url) under the screen's title. */
public class WebViewActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing a parent to inflate attaches the new views to plain_title's parent. plain_title
        // must exist after super.onCreate, or findViewById returns null and this line throws.
        getLayoutInflater().inflate(R.layout.activity_webview, (ViewGroup) findViewById(R.id.plain_title).getParent());
        String url = getIntent().getStringExtra("url");
        // A missing or empty url leaves the WebView blank instead of loading anything.
        if (!TextUtils.isEmpty(url)) {
            ((WebView) findViewById(R.id.webview)).loadUrl(url);
        }
    }
}
