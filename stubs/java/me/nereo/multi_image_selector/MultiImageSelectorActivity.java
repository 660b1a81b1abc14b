// Stand-in for the MultiImageSelector library's image picker (not the real library).
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/**
 * Stand-in for the MultiImageSelector library's picker (me.nereo.multi_image_selector): lists the
 * .jpg/.jpeg/.png files of the Pictures and DCIM folders, lets the user tick up to
 * max_select_count of them (default_list ticked at start) and returns their paths in EXTRA_RESULT.
 */
public class MultiImageSelectorActivity extends Activity {
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    /**
     * Never read in this stub; the library adds a camera tile when it is true.
     */
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    private final ArrayList<String> images = new ArrayList<String>();
    private ListView list;
    private Button done;
    private int max;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        max = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
        final boolean multi = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI) == MODE_MULTI;
        // This stub lists only the top level of these two folders; the library finds images in
        // every folder through the MediaStore.
        for (String folder : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
            File[] files = Environment.getExternalStoragePublicDirectory(folder).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].getName().toLowerCase().matches(".*\\.(jpe?g|png)")) images.add(files[i].getPath());
            }
        }
        list = new ListView(this);
        list.setChoiceMode(multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, images));
        ArrayList<String> chosen = getIntent().getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        for (int i = 0; chosen != null && i < images.size(); i++) {
            list.setItemChecked(i, chosen.contains(images.get(i)));
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This stub silently undoes a tick over the limit; the library refuses it and
                // shows a toast.
                if (list.getCheckedItemCount() > max) list.setItemChecked(position, false);
                if (!multi) finishWithResult();
                showCount();
            }
        });
        done = new Button(this);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        showCount();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void showCount() {
        done.setText("OK (" + list.getCheckedItemCount() + "/" + max + ")");
    }

    private void finishWithResult() {
        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i < images.size(); i++) {
            if (list.isItemChecked(i)) result.add(images.get(i));
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, result));
        finish();
    }
}
