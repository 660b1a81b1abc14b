/*
 * Shows the outcome of one bounty submission, read from a JSON string saved under the
 * "BountySubmitDesc" preference. onCreate installs a custom action bar and then calls initView,
 * which binds the views and branches on the "state" field. State "5" shows a finished, read-only
 * record with the reward amount, review date and image grid. State "2" shows a record under review
 * and starts a per-second CountDownTimer. Every state then fills in the submit date, and the timer
 * is kept in a field so onDestroy can stop it.
 */
package com.elvelin.framework.bountytask.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.NetworkUtils;
import com.elvelin.framework.util.UserManager;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bountytask.adapter.BountyGuidViewAdapter;
import com.elvelin.framework.bountytask.response.ImageResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.juhuahui.meifanbar.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BountySubmitSuccessActivity extends SuperActivity implements View.OnClickListener {
	private GridView noScrollgridview;
	private TextView submit_but, shenh_date, start_date, submit_date, bountytask_success, countdown;
	private LinearLayout bountytask_shenhe, lly_countdown;
	private EditText bountytxt;
	private TextView bountytask_show;
	/**
	 * Raw submission JSON from preferences; when it is empty, initView skips all parsing and every
	 * view keeps its layout defaults.
	 */
	private String detailJson;
	private ImageView record_liucheng;
	private BountyGuidViewAdapter guidViewAdapter; 
	// The review countdown, kept so that onDestroy can cancel it.
	private CountDownTimer timer;
	UserEntity userEntity = new UserEntity();
	/**
	 * The inflated actionbar_view is attached as the custom action bar view before the back button
	 * and title are looked up by id, and initView runs only after that.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bountytask_submit_sucess);
		Toolbar  toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View actionBarView = getLayoutInflater().inflate(R.layout.actionbar_view,
				null);
		getSupportActionBar().setCustomView(actionBarView, layout);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title))
				.setText(R.string.bountytask);
		initView();
		initEvent();
	}
	/**
	 * Registers only the submit button here; the back button was wired in onCreate.
	 */
	private void initEvent() {
		submit_but.setOnClickListener(BountySubmitSuccessActivity.this);
	}

	/**
	 * Needs the layout from setContentView for every lookup, and attaches the grid adapter before
	 * parsing so the state "5" branch can add images to its list.
	 */
	private void initView() {
		userEntity = UserManager.getUserEntity();
		start_date = (TextView) findViewById(R.id.start_date);
		submit_date = (TextView) findViewById(R.id.submit_date);
		shenh_date = (TextView) findViewById(R.id.shenh_date);
		submit_but = (TextView) findViewById(R.id.bountytask_success_but);
		countdown = (TextView) findViewById(R.id.countdown);
		bountytask_success = (TextView) findViewById(R.id.bountytask_success);
		record_liucheng = (ImageView) findViewById(R.id.record_liucheng);
		lly_countdown = (LinearLayout) findViewById(R.id.lly_countdown);
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		bountytxt = (EditText) findViewById(R.id.bountytxt);
		bountytask_shenhe = (LinearLayout) findViewById(R.id.bountytask_shenhe);
		bountytask_show = (TextView) findViewById(R.id.bountytask_show);
		guidViewAdapter = new BountyGuidViewAdapter(this);
		noScrollgridview.setAdapter(guidViewAdapter);
		detailJson = AppPreferences.getInstance().getPreferences().getString("BountySubmitDesc", "");
		if (!TextUtils.isEmpty(detailJson)) {
			JSONObject submitJson;
			// getString throws when a key is absent, so one missing field abandons every later
			// step, including the submit date below, and the data error toast is shown.
			try {
				submitJson = new JSONObject(detailJson);
				submitJson.getString("state");
				// State "5" is the completed record: the text box and button are locked, the start
				// date is hidden, and the button turns red.
				if (submitJson.getString("state").equals("5")) {
					record_liucheng
							.setImageResource(R.drawable.image_bountyissions_shrwwc);
					countdown.setText(getString(R.string.bountytask_record_successdate)
							+ NetworkUtils.formatDate(submitJson.getString("close_date")));
					bountytxt.setEnabled(false);
					bountytxt.setFocusable(false);
					submit_but.setEnabled(false);
					start_date.setVisibility(View.INVISIBLE);
					bountytxt.setText(submitJson.getString("submit_content"));
					// The amount string is passed to formatDecimal with 2, so it is shown to two
					// decimal places.
					submit_but.setText(getString(R.string.bountytask_record_success)+ "," + getString(R.string.bountytask_record_redbak) + NetworkUtils.formatDecimal(submitJson.getString("amount"),2) + getString(R.string.bountytask_part_yuan));
					submit_but.setBackgroundResource(R.drawable.box_round_conner_red);
					bountytask_success.setVisibility(View.VISIBLE);
					// A missing review date is recognised by formatDate returning the text "null".
					// The split below needs at least 10 characters; for a 19-character result it
					// takes characters 0-9 and 10-18, so nothing is dropped or repeated.
					if (!NetworkUtils.formatDate(submitJson.getString("review_date")).equals("null")) {
						String reviewdate = NetworkUtils.formatDate(submitJson.getString("review_date"));
						// date part on the first line, time part on the second
						shenh_date.setText(reviewdate.substring(0, 10)
								+ "\n"
								+ reviewdate.substring(reviewdate.length() - 9,reviewdate.length())
								+ getString(R.string.bountytask_record_submit_true)
										);
						shenh_date.setVisibility(View.VISIBLE);
					}
					// The same stored JSON is parsed a second time, as ImageResponse, and its
					// imgstr list is appended to the grid; a null parse result leaves the grid
					// empty.
					ImageResponse imgResponse = JsonUtils.fromJson(
							detailJson, ImageResponse.class);
					if (imgResponse != null) {
						guidViewAdapter.getList().addAll(imgResponse.imgstr);
						guidViewAdapter.notifyDataSetChanged();
					}
				} else if (submitJson.getString("state").equals("2")) {
					record_liucheng.setImageResource(R.drawable.image_bountymissions_shshz);
					submit_but.setText(getString(R.string.bountytask_record_shenhe));
					submit_but.setBackgroundResource(R.drawable.box_round_conner_blue);
					bountytxt.setText(submitJson.getString("submit_content"));
					start_date.setVisibility(View.INVISIBLE);
					bountytask_success.setVisibility(View.GONE);
					submit_but.setEnabled(false);
					bountytxt.setVisibility(View.GONE);
					bountytxt.setFocusable(false);
					bountytask_shenhe.setVisibility(View.VISIBLE);
					// A JSON null, empty or non-numeric time counts as none left. The long cast
					// below drops the fraction before scaling, so 90.7 becomes 90000 ms.
					double lastReviewTime = submitJson.optDouble("last_review_time", 0);
					// remaining review time is given in seconds
					long millisInFuture=(long)lastReviewTime * 1000;
					long countDownInterval=1000;
					// Ticks every second, showing whole seconds left; for example, 3725000 ms
					// remaining passes 3725 to formatSeconds.
					timer = new CountDownTimer(millisInFuture, countDownInterval) {
						@Override
						public void onTick(long millisUntilFinished) {
							countdown.setText(getString(R.string.bountytask_submit_djs) +NetworkUtils.formatSeconds(millisUntilFinished / 1000));
						}
						@Override
						public void onFinish() {
							// The final text is a fixed zero reading rather than a value computed
							// from the remaining time.
							countdown.setText(getString(R.string.bountytask_submit_djs) +"00:00:00");
						}
					}.start();
				}
				// Runs for every state, including states other than "5" and "2", with the same
				// "null" check and two-line split as the review date.
				String submitDate = NetworkUtils.formatDate(submitJson.getString("submit_date"));
				if (!submitDate.equals("null")) {
					submit_date.setText(submitDate.substring(0,10) + "\n" + submitDate.substring(submitDate.length() - 9, submitDate.length()) + getString(R.string.bountytask_record_submit));
					submit_date.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToast(R.string.dataerr);
			}
		}
	}
	/**
	 * timer stays null unless state "2" was parsed; cancelling it stops onTick from writing to the
	 * countdown view after the activity is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * The submit button also routes here but falls into the default case, so only the back button
	 * has an effect.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		default:
			break;
		}
	}
}
