/*
 * Subclasses call load after super.onCreate, because items is only set there. They implement
 * addRow to turn each Data object into views, usually through addPick, and the rows are appended
 * in answer order.
 */
package com.elvelin.framework.pickshopping.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.util.HttpClient;
import com.juhuahui.meifanbar.R;

import org.json.JSONArray;
import org.json.JSONObject;

/** A plain list screen of the buying path: one request, one row per item of its answer's Data. */
public abstract class CartListActivity extends SuperActivity {
    /**
     * Null until onCreate runs; rows are only ever appended to it.
     */
    protected LinearLayout items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart_list);
        items = (LinearLayout) findViewById(R.id.cart_list_items);
    }

    /** Posts the body made of the key/value pairs to a/b and hands each item of Data to addRow. */
    protected void load(final String a, final String b, final Object... keyValues) {
        new AsyncTask<Void, Void, String>() {
            protected String doInBackground(Void... p) {
                try {
                    JSONObject req = new JSONObject();
                    // The arguments alternate key and value, so load(p, u, "addressAction",
                    // "getuser_address", "user_id", id) posts
                    // {"addressAction":"getuser_address","user_id":id}. Keys must be Strings, and
                    // an odd count throws inside the try.
                    for (int i = 0; i < keyValues.length; i += 2) {
                        req.put((String) keyValues[i], keyValues[i + 1]);
                    }
                    return new HttpClient().post(req.toString(), a, b);
                } catch (Exception e) {
                    // Any failure yields null, which then fails to parse in onPostExecute, so the
                    // user sees the requesterror toast.
                    return null;
                }
            }

            protected void onPostExecute(String json) {
                try {
                    // A missing or non-array Data shows the toast; rows added before a failing
                    // item stay, and the items after it are skipped.
                    JSONArray list = new JSONObject(json).getJSONArray("Data");
                    for (int i = 0; i < list.length(); i++) {
                        addRow(list.getJSONObject(i));
                    }
                } catch (Exception e) {
                    showToast(R.string.requesterror);
                }
            }
        }.execute();
    }

    /**
     * An exception thrown here ends the loop in load and shows the same error toast.
     */
    protected abstract void addRow(JSONObject o) throws Exception;

    /** A row that, tapped, returns result as this screen's answer. */
    protected void addPick(String text, final Intent result) {
        TextView row = new TextView(this);
        // The padding is given in raw pixels, not dp.
        row.setPadding(16, 24, 16, 24);
        row.setText(text);
        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The given Intent becomes this screen's result unchanged, and the screen closes.
                setResult(RESULT_OK, result);
                finish();
            }
        });
        items.addView(row);
    }
}
