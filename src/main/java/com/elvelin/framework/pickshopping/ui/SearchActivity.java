/*
 * A single click opens SearchResultActivity with the trimmed keyword and the flage extra set to
 * true. It also passes on producturl and UserEntity from this screen's own extras. This screen is
 * not finished, so back returns to it.
 */
package com.elvelin.framework.pickshopping.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.juhuahui.meifanbar.R;

/** Takes a keyword and opens SearchResultActivity with it, as ClassifySearchActivity does with a category. */
public class SearchActivity extends SuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_search);
        ((TextView) findViewById(R.id.plain_title)).setText(getTitle());
        findViewById(R.id.search_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                intent.putExtra("flage", true);
                // An empty keyword is not blocked and is sent as an empty string.
                intent.putExtra("search", ((EditText) findViewById(R.id.search_keyword)).getText().toString().trim());
                // Both values are copied from this screen's extras, so they must arrive here for
                // the results screen to get them.
                intent.putExtra("producturl", getIntent().getStringExtra("producturl"));
                intent.putExtra("UserEntity", getIntent().getSerializableExtra("UserEntity"));
                startActivity(intent);
            }
        });
    }
}
