/*
 * The submit button shows a progress dialog and runs LoginTask. The task posts the mobile number,
 * the password and a gukey as JSON on a background thread, then parses the answer as a
 * LoginResponse on the main thread. On success it writes the session fields into AppPreferences,
 * saves the user through UserManager, starts TabTransitionActivity with this screen's isTourist
 * flag and finishes. Any failure shows the server's Message, or the dataerr text, and leaves the
 * screen open for another try.
 */
package com.yngmall.b2bapp.wxapi;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elvelin.framework.activity.TabTransitionActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.http.response.LoginResponse;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.NetworkUtils;
import com.elvelin.framework.util.UserManager;
import com.juhuahui.meifanbar.R;

import org.json.JSONException;
import org.json.JSONObject;

/** The login screen: mobile and password, the usertype "0" request of TabActivity's ReLoginTask. */
public class WXEntryActivity extends SuperActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_login must contain the login_submit, login_mobile and login_password views that
        // the code below looks up.
        setContentView(R.layout.activity_login);
        findViewById(R.id.login_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up until onPostExecute, which hides it on both success and
                // failure.
                showProgressDialog(R.string.loading);
                // Both fields are read and trimmed here on the main thread before the task starts,
                // because doInBackground must not touch views.
                new LoginTask().execute(text(R.id.login_mobile), text(R.id.login_password));
            }
        });
    }

    private String text(int id) {
        // Reads one EditText by id, without its surrounding whitespace.
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    /**
     * A non-static inner class: it keeps this activity so it can call the activity's dialog,
     * toast, preference and start methods when it finishes.
     */
    class LoginTask extends AsyncTask<String, Void, String> {
        private String mobile, password;

        @Override
        protected String doInBackground(String... params) {
            // Kept in fields because onPostExecute stores the mobile number and password after a
            // successful answer.
            mobile = params[0];
            password = params[1];
            try {
                JSONObject json = new JSONObject();
                json.put("mobile", mobile);
                json.put("password", password);
                // The gukey from NetworkUtils travels with the credentials in the same body.
                json.put("gukey", NetworkUtils.getGukey());
                // The post runs on the task's background thread. Its answer, or null, is passed to
                // onPostExecute on the main thread.
                return new HttpClient().post(json.toString(), ApiConfig.LOGIN_MOBILE_URL, ApiConfig.USER_SERVICE);
            } catch (JSONException e) {
                // A failure while building the JSON becomes a null result instead of ending the
                // task with an exception.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden first, so the dialog goes away whatever the outcome.
            hideProgressDialog();
            LoginResponse response = JsonUtils.fromJson(result, LoginResponse.class);
            // Success needs all three: a parsed response, a Code of exactly "0000" and a non-null
            // Data. For example, Code "0000" with no Data still fails.
            if (response == null || !"0000".equals(response.Code) || response.Data == null) {
                // Shows the server's Message when it is present and not empty, and the generic
                // dataerr text otherwise. The return keeps the screen open.
                showToast(response != null && !TextUtils.isEmpty(response.Message) ? response.Message : getString(R.string.dataerr));
                return;
            }
            // Each field is stored on its own. usertype is always "0" here, and euserName is set
            // to the mobile number that was typed.
            AppPreferences prefs = AppPreferences.getInstance();
            // seller_id is stored as an int parsed from the id text, while euserId keeps the same
            // id as a string. HomeTest reads euserId back as "1001".
            prefs.put("seller_id", Integer.parseInt(response.Data.id));
            prefs.put("euserId", response.Data.id);
            prefs.put("usertype", "0");
            prefs.put("mobile", mobile);
            prefs.put("epwd", password);
            prefs.put("euserName", mobile);
            prefs.put("dt_seller_type", response.Data.dt_seller_type);
            prefs.put("is_pass", response.Data.is_pass);
            // The full Data entity goes to UserManager as JSON, so from now on getUserEntity
            // returns this user instead of the tourist.
            UserManager.saveUser(response.Data);
            // isTourist is copied from the intent that opened this screen, so the next screen
            // knows whether the login began in tourist mode. It defaults to false.
            startActivity(new Intent(WXEntryActivity.this, TabTransitionActivity.class)
                    .putExtra("isTourist", getIntent().getBooleanExtra("isTourist", false)));
            // finish takes the login screen off the back stack, so Back from the next screen does
            // not return here.
            finish();
        }
    }
}
