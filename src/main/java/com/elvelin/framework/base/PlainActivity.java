/*
 * Sets the plain layout and copies the activity's title into its title view.
 */
package com.elvelin.framework.base;

import android.os.Bundle;
import android.widget.TextView;

import com.juhuahui.meifanbar.R;

/** A plain titled screen (title = the manifest label) for screens the code only opens. */
public class PlainActivity extends SuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before the title view can be found.
        setContentView(R.layout.plain_screen);
        ((TextView) findViewById(R.id.plain_title)).setText(getTitle());
    }
}
