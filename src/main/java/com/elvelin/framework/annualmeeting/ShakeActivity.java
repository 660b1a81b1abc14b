/*
 * Runs a shake-to-draw prize screen for the meeting whose id arrives as the intent extra
 * meeting_id. On creation it starts background tasks that load sounds, store meeting data in
 * preferences and fill a reward grid. Shaking is armed only after a start broadcast arrives and
 * the server's time falls inside this meeting's cached begin and end. Each shake checks the server
 * time again, then either asks the server to draw or shows a losing result locally after a fixed
 * delay. Both results reach the main-thread handler and end in a popup, and the flags isRequest
 * and isOutOfTime, shared by the shake callback, the time check and the popup, keep one draw going
 * at a time.
 */
package com.elvelin.framework.annualmeeting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.annualmeeting.Entity.RewardEntity;
import com.elvelin.framework.annualmeeting.Entity.RewardResponse;
import com.elvelin.framework.annualmeeting.Entity.ShakeEntity;
import com.elvelin.framework.annualmeeting.Entity.ShakeResponse;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.Logger;
import com.elvelin.framework.util.RandomUtils;
import com.elvelin.framework.util.NetworkUtils;
import com.elvelin.framework.util.UserManager;
import com.elvelin.framework.util.PreferenceUtils;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.http.GsonStringRequest;
import com.elvelin.framework.http.response.DataResponse;
import com.elvelin.framework.http.response.MeetingResponse;
import com.elvelin.framework.http.response.entity.MeetingEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.shake.ShakeListener;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.juhuahui.meifanbar.R;
import com.yngmall.b2bapp.MaisidiApplication;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ShakeActivity extends SuperActivity implements OnClickListener {
    private GridLayout annualmeeting_shake_grid;
    private PopupWindow popupWindow;
    private ContentLoadingProgressBar progressbar;
    private SoundPool sndPool;
    /**
     * Maps the small int keys chosen by playFail, playWin and playWinMoney to the sound ids that
     * sndPool.load returned; filled in loadSounds.
     */
    private HashMap<Integer, Integer> soundPoolMap;
    private SoundPool sndPool_110;
    /**
     * Holds only key 0, the single sound that playWinMoney plays when meeting_id is 110.
     */
    private HashMap<Integer, Integer> soundPoolMap_110;
    /**
     * Set in init and read for seller_id by every background request, so it must be non-null
     * before those tasks run.
     */
    UserEntity userEntity;
    Vibrator mVibrator;
    /**
     * Null until the first start broadcast passes the time check; onResume and onPause test for
     * that before touching it.
     */
    ShakeListener mShakeListener = null;

    /**
     * Read from the intent in init, 0 when the extra is absent; sent with the draw and reward
     * requests and matched against the cached meeting ids.
     */
    private int meeting_id;
    /**
     * True for a meeting_id of 1000 or more; it only chooses which key ranges the play methods
     * draw sounds from.
     */
    private boolean isDefault;
    /**
     * True while a time check or a draw is in flight so further shakes are ignored; cleared by
     * every server time reply and by resetShake.
     */
    private boolean isRequest;
    /**
     * Checked first in the shake callback, so once set no shake leads to another time check.
     */
    private boolean isOutOfTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annualmeeting_shake);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().show();
        //inflate the custom_action_bar_view from xml
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View actionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(actionBarView, layout);
        // DISPLAY_SHOW_CUSTOM on its own replaces the default title and home options, so only
        // actionBarView shows.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // These lookups find views inside actionBarView only because setCustomView has already
        // attached it; clicks reach onClick below.
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText("摇奖");

        annualmeeting_shake_grid = (GridLayout) findViewById(R.id.annualmeeting_shake_grid);
        progressbar = (ContentLoadingProgressBar) findViewById(R.id.progressbar);

        // init runs after the views are found because its tasks and later callbacks write to the
        // grid and the progress bar.
        init();
    }

    private void init() {
        userEntity = UserManager.getUserEntity();
        meeting_id = getIntent().getIntExtra("meeting_id", 0);
        // Example: meeting_id 1000 makes isDefault true, 999 or the absent default 0 make it
        // false.
        isDefault = meeting_id >= 1000;

        IntentFilter initFilter = new IntentFilter();
        initFilter.addAction(BroadcastActions.ANNUALMEETING_SHAKE_START_ACTION);
        // The receiver is the only caller of getServerTime(true), so no shake listener exists
        // until this broadcast arrives; onDestroy unregisters it.
        registerReceiver(receiver, initFilter);

        new LoadSoundTask().execute();

        // The dialog is hidden by MeetingInfoTask or by any server time reply, whichever comes
        // first.
        showProgressDialog(R.string.loading);
        new MeetingInfoTask().execute();

        new RewardListTask().execute();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // isInit true means a passing time check builds the shake listener rather than
                // starting a draw.
                if (intent.getAction().equals(BroadcastActions.ANNUALMEETING_SHAKE_START_ACTION)) {
                    getServerTime(true);
                }
            }
        }
    };

    /**
     * Asks the server for its current time with a Volley GET and compares it with this meeting's
     * begin and end from the cached annualmeeting_info. When the meeting is in progress, isInit
     * picks initShake on the broadcast path or startShake on the shake path; every other outcome
     * only shows a toast.
     */
    private void getServerTime(final boolean isInit) {
        GsonStringRequest dateRequest = new GsonStringRequest<>(Request.Method.GET,
                ApiConfig.SERVER + "/m/json/GetServiceDate.ashx?type=GetDate", DataResponse.class, new GsonStringRequest.onResponseListener() {
            @Override
            public void onResponse(Object response, VolleyError error) {
                handleServerTime((DataResponse) response, error);
            }

            public void handleServerTime(DataResponse response, VolleyError error) {
                // Cleared on every reply, success or error, so after a failed check the next shake
                // can try again; startShake sets it again for the draw.
                isRequest = false;
                hideProgressDialog();

                if (response != null && !TextUtils.isEmpty(response.Date)) {
                    // A result of 0 or less is treated as an unparsable date; the same pattern is
                    // used for the meeting's begin and end.
                    long time = DateUtils.parseTime("yyyy/MM/dd HH:mm:ss", response.Date);
                    if (time <= 0) {
                        showToast(R.string.annualmeeting_meeting_server_time_format_error);
                    } else {
                        // Reads the string MeetingInfoTask stored; if nothing has been stored yet,
                        // meetingInfo is null here.
                        String meetingInfo = PreferenceUtils.getInstance().getPreferences().getString("annualmeeting_info", null);
                        MeetingResponse rsp = JsonUtils.fromJson(meetingInfo, MeetingResponse.class);

                        if (rsp != null && rsp.yj != null && rsp.yj.size() != 0) {
                            int meetingState = 0;
                            for (int i = 0; i < rsp.yj.size(); i++) {
                                MeetingEntity infoEntity = rsp.yj.get(i);

                                if (meeting_id == infoEntity.id) {
                                    long time_begin = DateUtils.parseTime("yyyy/MM/dd HH:mm:ss", infoEntity.begin);
                                    long time_end = DateUtils.parseTime("yyyy/MM/dd HH:mm:ss", infoEntity.end);

                                    // Boundaries matter: a server time equal to begin counts as
                                    // not begun and one equal to end as ended. With begin
                                    // 10:00:00, end 10:30:00 and server 10:30:00 the state is -1.
                                    if (time <= time_begin) {
                                        //还未开始
                                        meetingState = -2;
                                    } else if (time >= time_end) {
                                        //结束
                                        meetingState = -1;
                                    } else {
                                        //正在进行
                                        meetingState = 1;
                                    }
                                    // Only the first cached meeting with this id is judged.
                                    break;
                                }
                            }

                            // meetingState stays 0 when no cached meeting has this meeting_id. -2
                            // means not begun, -1 means ended, 1 means in progress. Every value
                            // except 1 sets isOutOfTime, and nothing here clears it again, so
                            // shaking stays disabled until the activity is recreated.
                            switch (meetingState) {
                                case 0:
                                    isOutOfTime = true;
                                    showToast(R.string.annualmeeting_meeting_info_not_match);
                                    break;
                                case 1:
                                    // A shake while the meeting is in progress goes straight into
                                    // a draw; only the broadcast path builds a listener.
                                    if (isInit) {
                                        initShake();
                                    } else {
                                        startShake();
                                    }
                                    break;
                                case -1:
                                    isOutOfTime = true;
                                    showToast(R.string.annualmeeting_meeting_is_end);
                                    break;
                                case -2:
                                    isOutOfTime = true;
                                    showToast(R.string.annualmeeting_meeting_not_begin);
                                    break;
                            }
                        } else {
                            showToast(R.string.annualmeeting_meeting_info_data_error);
                        }
                    }
                } else {
                    showToast(R.string.annualmeeting_meeting_server_time_error);
                }
            }
        });

        // Runs on the application-wide Volley queue, whose callbacks arrive on the main thread
        // where the toasts and UI calls above are made.
        MaisidiApplication.getInstance().addToRequestQueue(dateRequest);
    }

    private void initShake() {
        //获取系统震动服务
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Stops any earlier listener so that a repeated start broadcast does not leave two of them
        // reacting to shakes.
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
        mShakeListener = new ShakeListener(this);
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            public void onShake() {
                // isRequest is set before the request goes out, so shakes during the round trip
                // start nothing more.
                if (!isOutOfTime && !isRequest) {
                    isRequest = true;
                    getServerTime(false);
                }
            }
        });
    }

    /**
     * isRequest is set again and the listener is stopped for the whole draw. Only resetShake
     * re-enables shaking, through closing the popup or a failed response.
     */
    private void startShake() {
        isRequest = true;
        mShakeListener.stop();

        // Key 0 is the shake sound loaded first in loadSounds, played at rate 1.2 on both
        // channels.
        sndPool.play(soundPoolMap.get(0), 1, 1, 0, 0, 1.2f);
        startVibrate();

        // Clears any popup still on screen before a new draw begins.
        dismiss();

        // Stays visible until the handler's case 0 or processResponse hides it.
        progressbar.setVisibility(View.VISIBLE);

        // Only a 0 from randomInt sends the draw to the server through RobTask; any other value
        // shows a losing popup from the handler after getResultDelay, with no request made.
        int random = RandomUtils.randomInt(0, 3);
        Logger.debug(tag, "Random: " + random);
        if (random == 0) {
            new RobTask().execute();
        } else {
            handler.sendEmptyMessageDelayed(0, getResultDelay());
        }
    }

    /**
     * Called before each draw and before each new popup so that at most one popup is open; an
     * exception from dismiss is only logged.
     */
    private void dismiss() {
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created with the activity on the main thread, so both messages are handled there: what 0 is
     * the local losing result from startShake and what 1 carries the RobTask reply string.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    progressbar.setVisibility(View.INVISIBLE);
                    mVibrator.cancel();
                    try {
                        // A null entity makes shakeRank show the losing image and sound; if
                        // building the popup throws, resetShake re-arms shaking, because no popup
                        // will close to do it.
                        shakeRank(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        resetShake();
                    }
                    break;
                case 1:
                    String rsp = (String) msg.obj;
                    try {
                        processResponse(rsp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        // Only the success code 0000 passes Data to shakeRank; a server Message or the generic
        // error is shown as a toast, and resetShake re-arms shaking since no popup appears.
        private void processResponse(String rsp) throws Exception {
            progressbar.setVisibility(View.INVISIBLE);
            mVibrator.cancel();

            ShakeResponse response = JsonUtils.fromJson(rsp, ShakeResponse.class);

            if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                shakeRank(response.Data);
            } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                showToast(response.Message);
                resetShake();
            } else {
                showToast(R.string.requesterror);
                resetShake();
            }
        }
    };

    /**
     * A fixed 3000 ms used both for the local result and after the server reply, so a result shows
     * no sooner than three seconds after the shake or after the reply.
     */
    private int getResultDelay() {
        return 3000;
    }

    /**
     * The one place that re-enables shaking after a draw; mShakeListener exists here because every
     * draw starts from its callback.
     */
    private void resetShake() {
        isRequest = false;
        mShakeListener.start();
    }

    /**
     * Vibrates for 500 ms; both result paths in the handler cancel it when the result is ready.
     */
    private void startVibrate() {
        mVibrator.vibrate(500);
    }

    /**
     * Posts the draw request as JSON to the meeting API on a background thread; any exception
     * leaves rsp null.
     */
    private class RobTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String rsp = null;
            try {
                JSONObject jo = new JSONObject();
                jo.put("AnnualMeetingAction", "rob_annualmeeting");
                jo.put("seller_id", userEntity.getSeller_id());
                jo.put("meeting_id", meeting_id);
                jo.put("rob_type", "1");

                rsp = new HttpClient().post(jo.toString(), ApiConfig.ANNUALMEETING_API, ApiConfig.SERVER_URL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rsp;
        }

        @Override
        protected void onPostExecute(String rsp) {
            try {
                Message msg = new Message();
                msg.what = 1;
                // A null or empty reply becomes an empty string so that the cast in handleMessage
                // always receives a String.
                msg.obj = TextUtils.isEmpty(rsp) ? "" : rsp;
                // The same fixed delay applies here, counted from when the reply arrives.
                handler.sendMessageDelayed(msg, getResultDelay());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches this meeting's reward list on a background thread and adds one grid cell per reward
     * on the main thread.
     */
    private class RewardListTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String rsp = null;
            try {
                JSONObject jo = new JSONObject();
                jo.put("AnnualMeetingAction", "get_annualmeeting_rewardlist");
                jo.put("seller_id", userEntity.getSeller_id());
                jo.put("meeting_id", meeting_id);

                rsp = new HttpClient().post(jo.toString(), ApiConfig.ANNUALMEETING_API, ApiConfig.SERVER_URL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rsp;
        }

        @Override
        protected void onPostExecute(String rsp) {
            try {
                showRewards(rsp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void showRewards(String rsp) {
            RewardResponse response = JsonUtils.fromJson(rsp, RewardResponse.class);

            if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                // Data.rewardlist is itself a JSON string, so it is parsed a second time into
                // RewardEntity objects.
                if (!TextUtils.isEmpty(response.Data.rewardlist)) {
                    List<RewardEntity> rewards = JsonUtils.fromJsonByType(response.Data.rewardlist, new TypeToken<List<RewardEntity>>() {
                    }.getType());

                    if (rewards != null && rewards.size() != 0) {
                        annualmeeting_shake_grid.setVisibility(View.VISIBLE);
                        for (int i = 0; i < rewards.size(); i++) {
                            LinearLayout item = (LinearLayout) LayoutInflater.from(ShakeActivity.this).inflate(R.layout.activity_annualmeeting_shake_grid_item, null);
                            // Three cells share the first getScreenSize value minus 120: for 1080
                            // that is 960, giving square cells of 320 by 320.
                            int width_total = NetworkUtils.getScreenSize()[0] - 40 * 3;
                            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                            params.height = width_total / 3;
                            params.width = width_total / 3;
                            params.setGravity(Gravity.CENTER);
                            // Items fill rows in threes starting at row 1, so row 0 is not used by
                            // them; item 4 lands at row 2, column 1.
                            params.rowSpec = GridLayout.spec(i / 3 + 1); // 第n行

                            params.columnSpec = GridLayout.spec(i % 3); // 第n列
                            item.setLayoutParams(params);

                            TextView item_name = (TextView) item.findViewById(R.id.annualmeeting_yyl_list_item_name);
                            TextView item_count = (TextView) item.findViewById(R.id.annualmeeting_yyl_list_item_count);

                            RewardEntity r = rewards.get(i);
                            item_name.setText(r.name);
                            // A count of 0 or more is formatted into the count string; a negative
                            // count shows a separate fixed text instead of a number.
                            if (r.count >= 0) {
                                item_count.setText(String.format(getString(R.string.annualmeeting_meeting_rob_count), r.count));
                            } else {
                                item_count.setText(R.string.annualmeeting_meeting_rob_count_large);
                            }

                            annualmeeting_shake_grid.addView(item);
                        }
                    }
                }
            } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                showToast(response.Message);
            } else {
                showToast(R.string.requesterror);
            }
        }
    }

    /**
     * Builds and shows a full-screen popup for one result, where a null entity or RewardType 0
     * means no prize; positive types are also reported to the server.
     */
    private void shakeRank(ShakeEntity shakeEntity) throws Exception {
        dismiss();

        final View layout = getLayoutInflater().inflate(R.layout.popup_annualmeeting_shake, null);
        // The last argument makes the popup focusable, so it takes input before the activity
        // beneath it.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        RelativeLayout popup_parent = (RelativeLayout) layout.findViewById(R.id.popup_annualmeeting_shake_parent);
        ImageView popup_image = (ImageView) layout.findViewById(R.id.popup_annualmeeting_shake_image);
        TextView popup_txt = (TextView) layout.findViewById(R.id.popup_annualmeeting_shake_txt);
        // Closing the result, by tapping the image or with the back key, is the way back to shaking.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                resetShake();
            }
        });
        popup_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        if (shakeEntity != null) {
            // Type 1 plays playWinMoney, 0 plays playFail and the other listed types play playWin.
            // Types 1, 2, 3 and 15 also show the entity's msg, while the rest show only an image.
            // An unlisted type plays no sound and sets no image or text here.
            switch (shakeEntity.RewardType) {
                case 0:
                    playFail();
                    popup_image.setImageResource(R.drawable.annualmeeting_jx_sdm);
                    break;
                case 1:
                    playWinMoney();
                    popup_image.setImageResource(R.drawable.annualmeeting_jx_hb);
                    popup_txt.setText(shakeEntity.msg);
                    break;
                case 2:
                    playWin();
                    popup_image.setImageResource(R.drawable.annualmeeting_jx_jinp);
                    popup_txt.setText(shakeEntity.msg);
                    break;
                case 3:
                    playWin();
                    popup_image.setImageResource(R.drawable.annualmeeting_jx_jp);
                    popup_txt.setText(shakeEntity.msg);
                    break;
                case 4:
                    playWin();
                    popup_image.setImageResource(R.drawable.annualmeeting_jx_applewatch);
                    break;
                case 5:
                    playWin();
                    popup_image.setImageResource(R.drawable.annualmeeting_jx_b2);
                    break;
                case 6:
                    playWin();
                    popup_image.setImageResource(R.drawable.annualmeeting_jx_cw5x);
                    break;
                case 7:
                    playWin();
                    popup_image.setImageResource(R.drawable.annualmeeting_jx_ipadair2);
                    break;
                case 8:
                    playWin();
                    popup_image.setImageResource(R.drawable.annualmeeting_jx_iphone6s);
                    break;
                case 9:
                    playWin();
                    popup_image.setImageResource(R.drawable.annualmeeting_jx_lyej);
                    break;
                case 10:
                    playWin();
                    popup_image.setImageResource(R.drawable.annualmeeting_jx_macbook);
                    break;
                case 11:
                    playWin();
                    popup_image.setImageResource(R.drawable.annualmeeting_jx_mate8);
                    break;
                case 12:
                    playWin();
                    popup_image.setImageResource(R.drawable.annualmeeting_jx_balidao);
                    break;
                case 13:
                    playWin();
                    popup_image.setImageResource(R.drawable.annualmeeting_jx_xmqtej);
                    break;
                case 14:
                    playWin();
                    popup_image.setImageResource(R.drawable.annualmeeting_jx_xmsxtysb);
                    break;
                case 15:
                    playWin();
                    popup_image.setImageResource(R.drawable.annualmeeting_jx_jp);
                    popup_txt.setText(shakeEntity.msg);
                    break;
            }

            // Winning types are uploaded, stamped with this meeting and the device's current time
            // rather than the server time fetched earlier.
            if (shakeEntity.RewardType > 0) {
                shakeEntity.meeting_id = meeting_id;
                shakeEntity.time = DateUtils.formatTime("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
                new UploadShakeResultTask().execute(JsonUtils.toJson(shakeEntity));
            }
        } else {
            playFail();
            popup_image.setImageResource(R.drawable.annualmeeting_jx_sdm);
        }

        // Anchored to the activity's root layout and shown only after the listeners are set, so
        // closing it always runs resetShake.
        popupWindow.showAtLocation((View) findViewById(R.id.annualmeeting_shake_parent), Gravity.CENTER, 0, 0);
    }

    private void playWinMoney() {
        // This meeting uses its own pool holding one sound; every other meeting draws a random key
        // from a range chosen by isDefault.
        if (meeting_id == 110) {
            sndPool_110.play(soundPoolMap_110.get(0), 1, 1, 0, 0, 1f);
        } else {
            sndPool.play(soundPoolMap.get(isDefault ? RandomUtils.randomInt(17, 24) : RandomUtils.randomInt(10, 13)), 1, 1, 0, 0, 1f);
        }
    }

    private void playWin() {
        // Draws a key for a win sound: 32 to 38 when isDefault, else 14 to 15, the blocks loaded
        // under those keys in loadSounds.
        sndPool.play(soundPoolMap.get(isDefault ? RandomUtils.randomInt(32, 38) : RandomUtils.randomInt(14, 15)), 1, 1, 0, 0, 1f);
    }

    private void playFail() {
        // Fail sound keys are 25 to 31 when isDefault, else 1 to 9.
        sndPool.play(soundPoolMap.get(isDefault ? RandomUtils.randomInt(25, 31) : RandomUtils.randomInt(1, 9)), 1, 1, 0, 0, 1f);
    }

    @Override
    public void onResume() {
        // Resumes sensing when the screen returns; the listener stays null until the first start
        // broadcast builds it.
        if (mShakeListener != null) {
            mShakeListener.start();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Stops sensing while paused, so shakes made while the screen is not in front start no
        // requests.
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in init.
        unregisterReceiver(receiver);
        // The pools are made in LoadSoundTask and are still null if it has not run yet.
        if (sndPool != null) {
            sndPool.release();
        }
        if (sndPool_110 != null) {
            sndPool_110.release();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the action bar back control is registered with this listener; it closes the
        // activity.
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
        }
    }

    /**
     * Builds both pools and fills both maps off the main thread; the play methods read them later
     * on the main thread.
     */
    private class LoadSoundTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                loadSounds();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        private void loadSounds() throws Exception {
            soundPoolMap = new HashMap<Integer, Integer>();
            // Each pool plays at most 2 streams at once on the system stream; the last argument is
            // the sample-rate quality.
            sndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
            soundPoolMap_110 = new HashMap<Integer, Integer>();
            sndPool_110 = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
            // An asset that fails to open ends loading at that entry, and every key after it stays
            // absent from its map.
            try {
                // SoundPool.load returns a sound id at once while decoding goes on in the
                // background.
                soundPoolMap_110.put(0, sndPool_110.load(getAssets().openFd("sound/winmoney_elvelin_host.mp3"), 1));
                soundPoolMap.put(0, sndPool.load(getAssets().openFd("sound/shake_sound_male.mp3"), 1));
                soundPoolMap.put(1, sndPool.load(getAssets().openFd("sound/fail_elvelin1.mp3"), 1));
                soundPoolMap.put(2, sndPool.load(getAssets().openFd("sound/fail_elvelin2.mp3"), 1));
                soundPoolMap.put(3, sndPool.load(getAssets().openFd("sound/fail_elvelin3.mp3"), 1));
                soundPoolMap.put(4, sndPool.load(getAssets().openFd("sound/fail_elvelin4.mp3"), 1));
                soundPoolMap.put(5, sndPool.load(getAssets().openFd("sound/fail_elvelin5.mp3"), 1));
                soundPoolMap.put(6, sndPool.load(getAssets().openFd("sound/fail_elvelin6.mp3"), 1));
                soundPoolMap.put(7, sndPool.load(getAssets().openFd("sound/fail_elvelin7.mp3"), 1));
                soundPoolMap.put(8, sndPool.load(getAssets().openFd("sound/fail_default.mp3"), 1));
                soundPoolMap.put(9, sndPool.load(getAssets().openFd("sound/failshake_default.mp3"), 1));
                soundPoolMap.put(10, sndPool.load(getAssets().openFd("sound/winmoney_elvelin1.mp3"), 1));
                soundPoolMap.put(11, sndPool.load(getAssets().openFd("sound/winmoney_elvelin2.mp3"), 1));
                soundPoolMap.put(12, sndPool.load(getAssets().openFd("sound/winmoney_elvelin3.mp3"), 1));
                soundPoolMap.put(13, sndPool.load(getAssets().openFd("sound/winmoney_default.mp3"), 1));
                soundPoolMap.put(14, sndPool.load(getAssets().openFd("sound/winshake_default1.mp3"), 1));
                soundPoolMap.put(15, sndPool.load(getAssets().openFd("sound/winshake_default2.mp3"), 1));
                soundPoolMap.put(16, sndPool.load(getAssets().openFd("sound/bzj_hb_smt1.mp3"), 1));
                soundPoolMap.put(17, sndPool.load(getAssets().openFd("sound/zj_hb_smt1.mp3"), 1));
                soundPoolMap.put(18, sndPool.load(getAssets().openFd("sound/zj_hb_smt2.mp3"), 1));
                soundPoolMap.put(19, sndPool.load(getAssets().openFd("sound/zj_hb_smt3.mp3"), 1));
                soundPoolMap.put(20, sndPool.load(getAssets().openFd("sound/zj_hb_smt4.mp3"), 1));
                soundPoolMap.put(21, sndPool.load(getAssets().openFd("sound/zj_hb_smt5.mp3"), 1));
                soundPoolMap.put(22, sndPool.load(getAssets().openFd("sound/zj_hb_smt6.mp3"), 1));
                soundPoolMap.put(23, sndPool.load(getAssets().openFd("sound/zj_hb_smt7.mp3"), 1));
                soundPoolMap.put(24, sndPool.load(getAssets().openFd("sound/zj_hb_smt8.mp3"), 1));
                soundPoolMap.put(25, sndPool.load(getAssets().openFd("sound/bzj_smt1.mp3"), 1));
                soundPoolMap.put(26, sndPool.load(getAssets().openFd("sound/bzj_smt2.mp3"), 1));
                soundPoolMap.put(27, sndPool.load(getAssets().openFd("sound/bzj_smt3.mp3"), 1));
                soundPoolMap.put(28, sndPool.load(getAssets().openFd("sound/bzj_smt4.mp3"), 1));
                soundPoolMap.put(29, sndPool.load(getAssets().openFd("sound/bzj_smt5.mp3"), 1));
                soundPoolMap.put(30, sndPool.load(getAssets().openFd("sound/bzj_smt6.mp3"), 1));
                soundPoolMap.put(31, sndPool.load(getAssets().openFd("sound/bzj_smt7.mp3"), 1));
                soundPoolMap.put(32, sndPool.load(getAssets().openFd("sound/zj_smt1.mp3"), 1));
                soundPoolMap.put(33, sndPool.load(getAssets().openFd("sound/zj_smt2.mp3"), 1));
                soundPoolMap.put(34, sndPool.load(getAssets().openFd("sound/zj_smt3.mp3"), 1));
                soundPoolMap.put(35, sndPool.load(getAssets().openFd("sound/zj_smt4.mp3"), 1));
                soundPoolMap.put(36, sndPool.load(getAssets().openFd("sound/zj_smt5.mp3"), 1));
                soundPoolMap.put(37, sndPool.load(getAssets().openFd("sound/zj_smt6.mp3"), 1));
                soundPoolMap.put(38, sndPool.load(getAssets().openFd("sound/zj_smt7.mp3"), 1));
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /** Loads the meeting windows into pref annualmeeting_info and ends the loading dialog. */
    private class MeetingInfoTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String rsp = null;
            try {
                JSONObject jo = new JSONObject();
                jo.put("AnnualMeetingAction", "get_annualmeeting_info");
                jo.put("seller_id", userEntity.getSeller_id());
                // Sends only seller_id and no meeting_id; getServerTime later searches the stored
                // list for meeting_id.
                rsp = new HttpClient().post(jo.toString(), ApiConfig.ANNUALMEETING_API, ApiConfig.SERVER_URL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rsp;
        }

        @Override
        protected void onPostExecute(String rsp) {
            hideProgressDialog();
            try {
                // A null or malformed reply, or a code other than 0000, leaves any earlier stored
                // annualmeeting_info in place, since preferences persist between runs.
                JSONObject jo = new JSONObject(rsp);
                if ("0000".equals(jo.getString("Code"))) {
                    PreferenceUtils.getInstance().put("annualmeeting_info", jo.getString("Data"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the action and seller_id to the serialized ShakeEntity and posts it; with no
     * onPostExecute, the reply is not read.
     */
    private class UploadShakeResultTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject jo = new JSONObject(params[0]);
                jo.put("AnnualMeetingAction", "upload_annualmeeting_result");
                jo.put("seller_id", userEntity.getSeller_id());
                return new HttpClient().post(jo.toString(), ApiConfig.ANNUALMEETING_API, ApiConfig.SERVER_URL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
