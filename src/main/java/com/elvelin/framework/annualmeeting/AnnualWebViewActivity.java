/*
 * Loads the URL from the intent into a WebView. The shake button opens ShakeActivity with the
 * numeric meeting_id read from that URL's query string. A flag set on the tap makes the next
 * onStop send the shake-start broadcast once, after this screen has given way to the shake screen.
 */
package com.elvelin.framework.annualmeeting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.BroadcastActions;
import com.juhuahui.meifanbar.R;

/** The annual-meeting page (extra url); its shake button opens ShakeActivity for the page's meeting_id. */
public class AnnualWebViewActivity extends SuperActivity {
    private String url;
    /**
     * Set by the shake tap and cleared in onStop, so one tap gives exactly one broadcast. Stops
     * for any other reason send nothing.
     */
    private boolean shakeOpened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annual_webview);
        url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            ((WebView) findViewById(R.id.annual_webview)).loadUrl(url);
        }
        findViewById(R.id.annual_shake).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a url ending in ?meeting_id=12 gives 12, and no url or no parameter
                // gives 0. A non-numeric value makes Integer.parseInt throw.
                String id = TextUtils.isEmpty(url) ? null : Uri.parse(url).getQueryParameter("meeting_id");
                shakeOpened = true;
                startActivity(new Intent(AnnualWebViewActivity.this, ShakeActivity.class)
                        .putExtra("meeting_id", TextUtils.isEmpty(id) ? 0 : Integer.parseInt(id)));
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // ShakeActivity is resumed by now: arm its shake
        if (shakeOpened) {
            shakeOpened = false;
            sendBroadcast(new Intent(BroadcastActions.ANNUALMEETING_SHAKE_START_ACTION));
        }
    }
}
