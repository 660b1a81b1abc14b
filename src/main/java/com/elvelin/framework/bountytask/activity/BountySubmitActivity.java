/*
 * Shows one bounty task's submission screen and posts the chosen photos and text to the server.
 * initView reads a stored task-detail JSON whose state picks the progress image, countdown and
 * date labels, and whose counts set the fewest and most photos allowed. Photo paths live in the
 * shared PhotoSelection.paths list, and GridAdapter.loading decodes them on a worker thread into
 * PhotoSelection.bitmaps, caches each through PhotoStorage and refreshes the grid through a
 * Handler. Submitting checks the network and the photo count, encodes each cached image into a
 * JSON array, and after confirmation SubmitTask posts it and reads the reply.
 */
package com.elvelin.framework.bountytask.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.NetworkUtils;
import com.elvelin.framework.util.UserManager;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bountytask.adapter.UserAdapter;
import com.elvelin.framework.bountytask.photo.activity.PhotoActivity;
import com.elvelin.framework.bountytask.photo.activity.PhotoSelection;
import com.elvelin.framework.bountytask.photo.activity.PhotoStorage;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.juhuahui.meifanbar.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 悬赏任务提交
 */
public class BountySubmitActivity extends SuperActivity implements View.OnClickListener
{
    /**
     * Progress image; initView picks its drawable from the task state.
     */
    private ImageView record_liucheng;
    private EditText bountytxt;
    private TextView bountytask_show;
    /**
     * countdown shows either a running timer or a closing or review date, depending on the state;
     * each of the three date labels shows a formatted date split over two lines.
     */
    private TextView countdown, start_date, submit_date, shenh_date;
    private TextView submit_but;
    private LinearLayout lly_countdown;
    private UserAdapter userAdapter;
    /**
     * Replaced in initView by UserManager's current user; its seller id goes into every submit
     * request.
     */
    UserEntity userEntity = new UserEntity();
    private GridView noScrollgridview;
    private GridAdapter adapter;
    /**
     * Album result list; it is replaced on each album return and then copied into
     * PhotoSelection.paths.
     */
    private ArrayList mSelectPath = new ArrayList();  // 拍照或者相册已选择的图片路径
    /**
     * Task detail JSON read from preferences; an empty string means no detail was stored.
     */
    private String detailJson;
    /**
     * Most photos allowed. It limits camera and album results, is passed to the album picker, and
     * hides the add cell once the grid holds that many.
     */
    private int imageNum;
    /**
     * Fewest photos that submit accepts; it stays 0 if no detail is parsed.
     */
    private int min_img;
    /**
     * Built in onClick before the confirm dialog and read when the user confirms.
     */
    private JSONArray jsonArray;
    /**
     * Sent as detail_id, while t_id is sent as t_id; both stay null if the detail is missing or
     * cannot be parsed.
     */
    private String id;
    private String t_id;
    /**
     * Chosen from detailState each time the user confirms a submit.
     */
    private String type;

    private static final int TAKE_PICTURE = 0;
    /**
     * Camera output path, set in photo() and read back when the camera result arrives; because it
     * is static it is held by the class, not by this activity object.
     */
    private static String picFileFullName;
    // 拍照回调
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private Bitmap mBitmap;
    private String path = "";
    /**
     * Task state string, kept so that the submit confirmation can choose the request type.
     */
    private String detailState;
    // The countdown of state "2" or "4", kept so that onDestroy can cancel it.
    private CountDownTimer timer;
    /**
     * Finishes this screen when the CLOSE_SUBMIT_ACTION broadcast arrives; it is registered in
     * onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null && intent.getAction().equals(BroadcastActions.CLOSE_SUBMIT_ACTION))
                BountySubmitActivity.this.finish();
        }
    };

    /**
     * initView must run before initEvent, which sets a listener on a view that initView looks up,
     * and before init, whose grid adapter reads imageNum.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bountytask_submit);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        // The custom action bar view fills the bar and supplies the back button and title views
        // looked up below.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        this.getSupportActionBar().setCustomView(view, params);
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        // Only CLOSE_SUBMIT_ACTION is listened for, so the receiver sees no other broadcast.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.CLOSE_SUBMIT_ACTION);
        this.registerReceiver(receiver, filter);
        initView();
        initEvent();
        init();
    }

    private void initEvent()
    {
        submit_but.setOnClickListener(this);
    }

    /**
     * Binds the views and then sets them from the stored detail. The state checks below are
     * separate ifs, so one state value can hit several blocks: state "4" runs the else branch for
     * the submit and review dates, the open_date block and the state "4" block.
     */
    private void initView()
    {
        userEntity = UserManager.getUserEntity();
        bountytxt = (EditText) findViewById(R.id.bountytxt);
        bountytask_show = (TextView) findViewById(R.id.bountytask_show);
        start_date = (TextView) findViewById(R.id.start_date);
        submit_date = (TextView) findViewById(R.id.submit_date);
        shenh_date = (TextView) findViewById(R.id.shenh_date);
        submit_but = (TextView) findViewById(R.id.bountytask_success_but);
        countdown = (TextView) findViewById(R.id.countdown);
        record_liucheng = (ImageView) findViewById(R.id.record_liucheng);
        lly_countdown = (LinearLayout) findViewById(R.id.lly_countdown);
        ((TextView) findViewById(R.id.actionbar_title)).setText(getIntent().getStringExtra("title"));
        detailJson = AppPreferences.getInstance().getPreferences().getString("BountySubmitDesc", "");
        // With no stored detail all state handling is skipped, min_img stays 0 and id and t_id
        // stay null.
        if (!TextUtils.isEmpty(detailJson))
        {
            try
            {
                final JSONObject obj = new JSONObject(detailJson);

                // getInt and getString throw JSONException on a missing key, which jumps to the
                // catch and skips every later step; for example, a missing "state" leaves t_id
                // unset.
                min_img = obj.getInt("min_num_img");
                detailState = obj.getString("state");
                id = obj.getString("id");
                t_id = obj.getString("t_id");

                if (obj.getString("state").equals("5"))
                {
                    record_liucheng.setImageResource(R.drawable.image_bountyissions_shrwwc);
                    countdown.setText(this.getString(R.string.bountytask_record_successdate)
                            + NetworkUtils.formatDate(obj.getString("close_date")));
                    bountytxt.setEnabled(false);
                    bountytxt.setFocusable(false);
                }

                if (obj.getString("state").equals("6"))
                {
                    record_liucheng.setImageResource(R.drawable.image_bountymissions_shrwtj);
                    countdown.setVisibility(View.GONE);
                }

                // Any input_visible value other than "0" or "1" leaves the text box as the layout
                // defines it.
                if (obj.getString("input_visible").equals("0"))
                {
                    bountytxt.setVisibility(View.GONE);
                }
                else if (obj.getString("input_visible").equals("1"))
                {
                    bountytxt.setVisibility(View.VISIBLE);
                    bountytxt.setHint(obj.getString("text_title"));
                }

                bountytask_show.setText(obj.getString("remark"));
                // Stored as text and read back into imageNum at the end of initView; if parsing
                // fails before this line, a count stored earlier is used instead.
                AppPreferences.getInstance().put("BountySubmitimage", obj.getString("img_count"));

                // State "0" shows no countdown and no submit or review date; every other state
                // shows whichever of those two dates is present.
                if (obj.getString("state").equals("0"))
                {
                    record_liucheng.setImageResource(R.drawable.image_bountymissions_shrwtj);
                    countdown.setVisibility(View.GONE);
                }
                else
                {
                    // org.json's getString returns the text "null" for a JSON null, so this
                    // comparison is how a missing date is detected.
                    if (!obj.getString("submit_date").equals("null"))
                    {
                        String record_slipin = NetworkUtils.formatDate(obj.getString("submit_date"));
                        // formatDate's result must be at least 10 characters long. Characters 0–9
                        // go on the first line and the rest on the second. A shorter string throws
                        // StringIndexOutOfBoundsException, which the JSONException handler does
                        // not catch.
                        submit_date.setText(record_slipin.substring(0, 10) + "\n" + record_slipin.substring(10));
                        submit_date.setVisibility(View.VISIBLE);
                    }

                    if (!obj.getString("review_date").equals("null"))
                    {
                        String review_date = NetworkUtils.formatDate(obj.getString("review_date"));
                        shenh_date.setText(review_date.substring(0, 10) + "\n" + review_date.substring(10));
                        shenh_date.setVisibility(View.VISIBLE);
                    }
                }

                if (!obj.getString("open_date").equals("null"))
                {
                    String start = NetworkUtils.formatDate(obj.getString("open_date"));
                    start_date.setText(start.substring(0, 10) + "\n" + start.substring(10));
                    // INVISIBLE keeps the label's space in the layout but does not draw the text
                    // just set.
                    start_date.setVisibility(View.INVISIBLE);
                }

                if (obj.getString("state").equals("1"))
                {
                    record_liucheng.setImageResource(R.drawable.image_bountymissions_shrwtj);
                    countdown.setVisibility(View.GONE);
                }

                if (obj.getString("state").equals("2"))
                {
                    // A JSON null, empty or non-numeric time counts as none left.
                    double lastReviewTime = obj.optDouble("last_review_time", 0);
                    record_liucheng.setImageResource(R.drawable.image_bountymissions_shshz);
                    // The cast applies to the seconds before the multiplication, so fractions are
                    // dropped: a last_review_time of 3600.5 gives 3600 * 1000 = 3,600,000 ms,
                    // ticking once a second.
                    timer = new CountDownTimer((long) lastReviewTime * 1000, 1000)
                    {
                        @Override
                        public void onTick(long l)
                        {
                            // l is the milliseconds still left; for example, 3,599,000 becomes
                            // 3599 seconds for formatSeconds.
                            countdown.setText(getString(R.string.bountytask_submit_djs) + NetworkUtils.formatSeconds(l / 1000));
                        }

                        @Override
                        public void onFinish()
                        {
                            // Shows an all-zero time once the countdown ends, including when the
                            // duration is 0.
                            countdown.setText(BountySubmitActivity.this.getString(R.string.bountytask_submit_djs) + "00:00:00");
                        }
                    }.start();
                }

                if (obj.getString("state").equals("3"))
                {
                    record_liucheng.setImageResource(R.drawable.image_bountymissions_shshz);
                    countdown.setText(this.getString(R.string.bountytask_record_shhedate) + NetworkUtils.formatDate(obj.getString("review_date")));
                }

                if (obj.getString("state").equals("4"))
                {
                    // Same timing as state "2", but from last_submit_time, the time left to send a
                    // revised submission.
                    double lastSubmitTime = obj.optDouble("last_submit_time", 0);
                    timer = new CountDownTimer((long) lastSubmitTime * 1000, 1000)
                    {
                        @Override
                        public void onTick(long l)
                        {
                            countdown.setText(BountySubmitActivity.this.getString(R.string.bountytask_submit_djs) + NetworkUtils.formatSeconds(l / 1000));
                        }

                        @Override
                        public void onFinish()
                        {
                            countdown.setText(BountySubmitActivity.this.getString(R.string.bountytask_submit_djs) + "00:00:00");
                        }
                    }.start();
                    record_liucheng.setImageResource(R.drawable.bountyissions_shcxtj);
                    // The rejection dialog and date are shown only while this preference reads
                    // "true", its default; once it is set to "false" below, later opens skip them
                    // while the stored value stays "false".
                    String showRejection = AppPreferences.getInstance().getPreferences().getString("BountySubmit_shfaile", "true");
                    if (Boolean.parseBoolean(showRejection))
                    {
                        // Read raw so that a JSON null, which reads as "null", can be skipped
                        // before formatDate sees it.
                        String review_date = obj.getString("review_date");
                        AppPreferences.getInstance().put("BountySubmit_shfaile", "false");
                        if (!review_date.equals("null"))
                        {
                            String review_date1 = NetworkUtils.formatDate(obj.getString("review_date"));
                            // The rejection text is appended after the time on the second line of
                            // the review date label.
                            shenh_date.setText(review_date1.substring(0, 10) + "\n" + review_date1.substring(10) + this.getString(R.string.bountytask_submit_bohui));
                            shenh_date.setVisibility(View.VISIBLE);
                        }

                        // 这里弹对话框，服务器下发审核失败信息
                        new AlertDialog.Builder(this).setMessage(obj.getString("review_content")).
                                setNegativeButton(getString(R.string.pickshopping_sure), new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i)
                                    {

                                    }
                                }).create().show();
                    }
                }
            }
            catch (JSONException e)
            {
                // Views already set before the failing key keep their values; the rest keep their
                // layout defaults.
                e.printStackTrace();
            }
        }
        // With no image count ever stored, for example with no stored detail, no image can be added.
        imageNum = Integer.parseInt(AppPreferences.getInstance().getPreferences().getString("BountySubmitimage", "0"));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.actionbar_back:
                // The back button clears the image cache and the decoded bitmaps before finishing.
                PhotoStorage.clearCache();
                PhotoSelection.bitmaps.clear();
                finish();
                break;
            case R.id.bountytask_success_but:
                if (NetworkUtils.isNetworkAvailable())
                {
                    // The minimum is checked against the chosen paths, not against the decoded
                    // bitmaps; with min_img 2 and one path the toast reads the minimum and nothing
                    // is sent.
                    if (PhotoSelection.paths.size() < min_img)
                    {
                        this.showToast(getString(R.string.bountytask_submit_imgNum1) + min_img + getString(R.string.bountytask_submit_imgNum2));
                    }
                    else
                    {
                        jsonArray = new JSONArray();
                        for (int i = 0; i < PhotoSelection.paths.size(); i++)
                        {
                            String str = PhotoSelection.paths.get(i);
                            // The base name lies between the last "/" and the last ".";
                            // "/sdcard/DCIM/a.jpg" gives "a". A path with no "." after its last
                            // "/" makes substring throw.
                            String imgname = str.substring(str.lastIndexOf("/") + 1, str.lastIndexOf("."));
                            // Reads the cached copy that loading saved under the base name, so "a"
                            // is read from cacheDir + "a.JPEG", not from the original file.
                            String imgstr = NetworkUtils.encodeImage(PhotoStorage.cacheDir + imgname + ".JPEG");
                            try
                            {
                                JSONObject object = new JSONObject();
                                object.put("imgstr", imgstr);
                                object.put("imgname", imgname + ".JPEG");
                                // A JSONException skips only that image, so the array can hold
                                // fewer entries than there are paths.
                                jsonArray.put(object);
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        // The array is built before the dialog opens; choosing cancel simply
                        // discards it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(R.string.bountytask_submit_is)
                                .setPositiveButton(getString(R.string.pickshopping_sure), new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i)
                                    {
                                        showProgressDialog(R.string.loading);
                                        // State "4" is the only one that sends type "1". Every
                                        // other state, or none read, sends "0".
                                        if ("4".equals(detailState))
                                            type = "1";
                                        else
                                            type = "0";
                                        // The array order matches the indices read in
                                        // submitRequest: task id, detail id, text, type, image
                                        // list.
                                        new SubmitTask().execute(new String[]{t_id, id,
                                                bountytxt.getText().toString(), type, jsonArray.toString()});
                                    }
                                })
                                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i)
                                    {

                                    }
                                })
                                .create()
                                .show();
                    }
                }
                else
                {
                    this.showToast(R.string.networkerr);
                }
                break;
        }
    }

    /**
     * 初始化字符串
     * 如果是null，就返回""
     */
    public String getString(String s)
    {
        String path = null;
        if (s == null)
        {
            path = "";
        }
        else
        {
            for (int i = s.length() - 1; i > 0; i++)
            {
                s.charAt(i);
            }
        }
        return path;
    }

    /**
     * Builds the photo grid; the adapter's first update starts decoding any paths already chosen.
     */
    public void init()
    {
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        adapter.update();
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The cell after the last bitmap is the add cell; the other cells open
                // PhotoActivity for that photo.
                if (position == PhotoSelection.bitmaps.size())
                {
                    // 开启选择弹窗
                    new PopupWindows(BountySubmitActivity.this, noScrollgridview);
                }
                else
                {
                    Intent intent = new Intent(BountySubmitActivity.this,
                            PhotoActivity.class);
                    // The position is an index into PhotoSelection.bitmaps, which loading keeps in
                    // step with PhotoSelection.paths.
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Grid adapter over the shared PhotoSelection.bitmaps, with one extra cell for adding photos.
     */
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        private int selectedPosition = -1;
        private boolean shape;

        public boolean isShape()
        {
            return shape;
        }

        public void setShape(boolean shape)
        {
            this.shape = shape;
        }

        public GridAdapter(Context context)
        {
            inflater = LayoutInflater.from(context);
        }

        /**
         * 更新数据
         */
        public void update()
        {
            loading();
        }

        @Override
        public int getCount()
        {
            // One cell per decoded bitmap plus the add cell, so an empty list still shows the add
            // cell.
            return (PhotoSelection.bitmaps.size() + 1);
        }

        @Override
        public Object getItem(int i)
        {
            return null;
        }

        @Override
        public long getItemId(int i)
        {
            return 0;
        }

        public void setSelectedPosition(int position)
        {
            selectedPosition = position;
        }

        public int getSelectedPosition()
        {
            return selectedPosition;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ImageHolder holder = null;
            if (convertView == null)
            {
                // New cells get a holder stored as their tag so that recycled cells can skip
                // findViewById.
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ImageHolder();
                convertView.setTag(holder);
                holder.imageView = ((ImageView) convertView.findViewById(R.id.item_grida_image));
            }
            else
            {
                holder = (ImageHolder) convertView.getTag();
            }
            // A recycled cell may have been hidden as a full add cell, so visibility is reset
            // before each use.
            holder.imageView.setVisibility(View.VISIBLE);
            if (position == PhotoSelection.bitmaps.size())
            {
                // 加号图片，点击“+”，出现选择上传图片的方式
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.icon_addpic_unfocused));

                // Once the grid is full the add cell is hidden: with imageNum 3 and 3 bitmaps,
                // position 3 is the add cell and it is set GONE.
                if (position == imageNum)
                    holder.imageView.setVisibility(View.GONE);
            }
            else
            {
                holder.imageView.setImageBitmap(PhotoSelection.bitmaps.get(position));
            }

            return convertView;
        }

        /**
         * GridView Item 视图缓存
         */
        public class ImageHolder
        {
            public ImageView imageView;
        }

        /**
         * Worker thread that decodes each path from loadedCount onward. It appends the bitmap,
         * caches it under the file's base name, and asks the handler to refresh after each one.
         * Because bitmaps are appended in path order, bitmaps.get(i) matches paths.get(i).
         * loadedCount is advanced after the save, or past an image that cannot be read.
         */
        public void loading()
        {
            new Thread(new Runnable()
            {
                public void run()
                {
                    while (true)
                    {
                        // The loop ends when every path is decoded, sending a final refresh; with
                        // no new paths only that refresh is sent.
                        if (PhotoSelection.loadedCount == PhotoSelection.paths.size())
                        {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        }
                        try
                        {
                            String path = PhotoSelection.paths.get(PhotoSelection.loadedCount);
                            Bitmap bm = PhotoSelection.decodeBitmap(path);
                            // The bitmap is added before loadedCount moves, so the grid can count
                            // it on the next refresh.
                            PhotoSelection.bitmaps.add(bm);
                            String baseName = path.substring(path.lastIndexOf("/") + 1,
                                    path.lastIndexOf("."));
                            PhotoStorage.saveBitmap(bm, baseName);

                            // Advanced only after the save, so a save error caught below still
                            // counts the image as loaded.
                            PhotoSelection.loadedCount++;
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                            // An image that cannot be read counts as loaded with no bitmap, as a
                            // null from decodeBitmap does, so the loop moves on to the next.
                            PhotoSelection.bitmaps.add(null);
                            PhotoSelection.loadedCount++;
                        }
                    }
                }
            }).start();
        }

        /**
         * Created when init builds the adapter on the main thread, so handleMessage runs there;
         * message 1 means refresh the grid.
         */
        Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case 1:
                        // adapter is the activity's field, the same object as this adapter, and
                        // notifyDataSetChanged must run on the main thread.
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Posts a submission off the main thread and shows the reply; its parameters are the five
     * strings built in onClick.
     */
    public class SubmitTask extends AsyncTask
    {
        private String result = null;

        @Override
        protected Object doInBackground(Object[] objects)
        {
            // execute receives a String[], which is passed on as the varargs array itself, so this
            // cast holds at run time.
            return submitRequest((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result)
        {
            // Runs on the main thread, where the toasts and finish() are allowed.
            onResult((String) result);
        }

        /**
         * Wraps the five values, the action name and the seller id in one JSON request.
         */
        protected String submitRequest(String... params)
        {
            try
            {
                JSONObject param = new JSONObject();
                param.put("RewardTaskAction", "submit_task");
                param.put("seller_id", userEntity.getSeller_id());
                param.put("t_id", params[0]);
                param.put("detail_id", params[1]);
                param.put("content", params[2]);
                param.put("type", params[3]);
                // The image array arrives already serialized, so imglist is sent as a JSON string,
                // not as a nested array.
                param.put("imglist", params[4]);
                result = new HttpClient().post(param.toString(), ApiConfig.REWARD_TASK_URL, ApiConfig.SERVER_URL);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            // Returns null if building the request throws, and also whenever the HTTP client
            // returns null; handleResponse treats both as a data error.
            return result;
        }

        protected void onResult(String result)
        {
            try
            {
                // Any exception from parsing or from the UI calls is printed and does not reach
                // the AsyncTask.
                handleResponse(result);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        private void handleResponse(String str)
        {
            // The progress dialog is hidden before parsing, so it goes away even when the reply is
            // malformed.
            hideProgressDialog();
            try
            {
                JSONObject object = null;
                if (str != null)
                {
                    // A reply without "Code" or "Message" throws JSONException, so no toast is
                    // shown for it.
                    object = new JSONObject(str);
                    // The message is shown whatever the Code. Only Code "0000" clears the cache and
                    // finishes the activity; a refusal keeps the screen and the chosen photos.
                    String code = object.getString("Code");
                    String msg = object.getString("Message");
                    showToast(msg);
                    if (code.equals("0000"))
                    {
                        PhotoStorage.clearCache();
                        finish();
                    }
                }
                else
                {
                    // A null reply, from a build failure or a failed request, shows the generic
                    // data error.
                    showToast(R.string.dataerr);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts a new decode pass when the activity comes back after being stopped, picking up paths
     * added since loadedCount.
     */
    @Override
    public void onRestart()
    {
        adapter.update();
        super.onRestart();
    }

    /**
     * Full-screen bottom sheet that offers the camera, the album or cancel; it shows itself as
     * soon as it is built.
     */
    public class PopupWindows extends PopupWindow
    {
        public PopupWindows(Context mContext, View parent)
        {
            View view = View
                    .inflate(mContext, R.layout.item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_bottom_in_2));
            setWidth(LayoutParams.MATCH_PARENT);
            setHeight(LayoutParams.MATCH_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            // Shown from the constructor, so building the object is enough to open it.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();
            Button cameraButton = (Button) view
                    .findViewById(R.id.item_popupwindows_camera);
            Button albumButton = (Button) view
                    .findViewById(R.id.item_popupwindows_Photo);
            Button cancelButton = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);
            cameraButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // photo() starts the camera only when external storage is mounted; the window
                    // closes either way.
                    photo();
                    dismiss();
                }
            });

            albumButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    Intent intent1 = new Intent(BountySubmitActivity.this, MultiImageSelectorActivity.class);
                    intent1.putExtra("show_camera", false);
                    // The picker's limit is the full maximum because its result replaces the whole
                    // current selection.
                    intent1.putExtra("max_select_count", imageNum);
                    intent1.putExtra("select_count_mode", 1);
                    intent1.putStringArrayListExtra("default_list", PhotoSelection.paths);
                    // 9162 is the request code handled by the album case in onActivityResult.
                    startActivityForResult(intent1, 9162);
                    dismiss();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    dismiss();
                }
            });

        }

    }

    /**
     * Starts the camera with a new file in the public Pictures folder as its output, and records
     * that file's path for onActivityResult.
     */
    public void photo()
    {
        // With external storage not mounted nothing happens and no message is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.exists())
                dir.mkdirs();
            // A millisecond timestamp names the file, for example 1700000000000.jpg.
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            picFileFullName = file.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * Adds camera or album results to PhotoSelection.paths; decoding them is left to the next
     * loading pass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {

            case TAKE_PICTURE:
                if (PhotoSelection.paths.size() < imageNum)
                {
                    if (resultCode == RESULT_OK)
                    {
                        PhotoSelection.paths.add(path);
                    }
                }
                break;
            case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:

                if (resultCode == RESULT_OK)
                {
                    File file = new File(picFileFullName);
                    // A photo taken once the limit is reached is not added, though its file stays
                    // in the Pictures folder.
                    if (PhotoSelection.paths.size() < imageNum)
                    {
                        if (resultCode == RESULT_OK)
                        {
                            PhotoSelection.paths.add(file.getPath());

                        }
                    }
                }
                break;
            case 9162: // 调用相册拿到所选照片
                if (resultCode == RESULT_OK)
                {
                    mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                    // An album result is applied only while fewer than imageNum paths are held;
                    // when the list is already full the selection is ignored.
                    if (PhotoSelection.paths.size() < imageNum)
                    {
                        if (resultCode == RESULT_OK)
                        {
                            // The album result replaces the whole selection, so the bitmaps and
                            // the loaded count are reset to make the next pass decode every new
                            // path from index 0.
                            PhotoSelection.paths.clear();
                            PhotoSelection.bitmaps.clear();
                            PhotoSelection.loadedCount = 0;
                            // An empty selection leaves the cleared lists empty, which removes
                            // every chosen photo.
                            if (mSelectPath.size() != 0)
                            {
                                for (int i = 0; i < mSelectPath.size(); i++)
                                {

                                    PhotoSelection.paths.add("" + mSelectPath.get(i));

                                }
                            }
                        }
                    }
                }

                break;

            default:
                break;
        }

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancelling stops onTick from writing to this activity's views after it is destroyed.
        if (timer != null)
            timer.cancel();
        // Clears the cached JPEG copies however the screen is closed.
        PhotoStorage.clearCache();
        // Pairs with the registration in onCreate.
        this.unregisterReceiver(receiver);
    }
}
