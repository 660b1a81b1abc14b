/*
 * Shows the capture layout. On OK, it broadcasts the typed code as SCANNER_SUCCESS_ACTION with the
 * extra good_id and then closes. Receivers read only that action and extra name, so the typed path
 * looks the same to them as any other sender.
 */
package com.elvelin.framework.zxing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.BroadcastActions;
import com.juhuahui.meifanbar.R;

/** Scanner: the camera is a device, so the scanned code is typed in; OK hands it on as a scan. */
public class CaptureActivity extends SuperActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);
        findViewById(R.id.capture_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim drops spaces around the code. An empty field still sends an empty good_id.
                String code = ((EditText) findViewById(R.id.capture_code)).getText().toString().trim();
                sendBroadcast(new Intent(BroadcastActions.SCANNER_SUCCESS_ACTION).putExtra("good_id", code));
                // finish runs after the broadcast, so the scanner leaves the back stack after each
                // OK.
                finish();
            }
        });
    }
}
