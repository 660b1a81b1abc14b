/*
 * Shows one bounty task and lets the user start it, continue it or open its submission. onCreate
 * builds a custom action bar, and initView reads the "id", "restart" and "stateType" extras before
 * starting BountyTaskInfoTask. That task's handler fills the page and writes the shared fields
 * t_type, join_state, task_state, d_id, last_did, item_id and title, which onClick and
 * BountyTaskDetailTask read later, so the buttons act on data only once that load has finished. A
 * button either runs BountyJoinTask, whose success chains into BountyTaskDetailTask with the id it
 * gets back, or runs BountyTaskDetailTask directly. The detail task saves the detail JSON in
 * AppPreferences and opens the submit screen or the submit-success screen.
 */
package com.elvelin.framework.bountytask.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.NetworkUtils;
import com.elvelin.framework.util.UserManager;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bountytask.adapter.UserAdapter;
import com.elvelin.framework.bountytask.response.JoinDetailResponse;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.listener.RecyclerViewDisableOnItemTouchListener;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.util.ImageLoaderUtil;
import com.juhuahui.meifanbar.R;
import com.yngmall.b2bapp.MaisidiApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class BountyItemActivity extends SuperActivity implements OnClickListener
{
	private RecyclerView mRecyclerView;
	private UserAdapter userAdapter;
	private LinearLayout partuser,linearvis,linearrw;
	private TextView hottitle, hot_playuser, overplus_num,hot_bountytask,hot_alltask;
	private TextView bounty_content, jx_but;
	private TextView item_but;
	private ImageView hotimg;
	private ImageView hot_receivestate;
	/**
	 * Parsed from the info response; onClick only offers repeat-task behaviour (the last_did
	 * choice and the jx_but actions) when this is 1.
	 */
	private int t_type;
	/**
	 * Join count from the info response; it is shown as the "X" suffix on jx_but, and a value
	 * above 1 with stateType "1" switches the page to the continue layout.
	 */
	private int join_state;
	private String id,item_id;
	private String d_id;
	private String title;
	/**
	 * Starts empty and is reset to "" when the response has last_did as JSON null, so onClick's
	 * isEmpty check falls back to d_id.
	 */
	private String last_did="";
	private String stateType;
	/**
	 * Compared with "5" in initView to choose whether the id extra is sent as a detail id or as a
	 * task id.
	 */
	private String restart="";
	/**
	 * Values 0 to 8 from the info response; they choose item_but's label in handleResponse and its
	 * action in onClick.
	 */
	private int task_state;
	/**
	 * Replaced in initView by UserManager.getUserEntity(); only BountyJoinTask reads the seller id
	 * from it, while the other two tasks read "userid" from AppPreferences.
	 */
	UserEntity userEntity = new UserEntity();
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bountytask_desc_item);
        this.setSupportActionBar((Toolbar)this.findViewById(R.id.toolbar));
        this.getSupportActionBar().show();
        
        // MATCH_PARENT and CENTER let the inflated view fill the bar, and DISPLAY_SHOW_CUSTOM
        // below shows only that view instead of the default title.
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.actionbar_view, null);
        this.getSupportActionBar().setCustomView(mCustomView, layout);
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        
        // The back view lives inside the custom action bar view, so it is found only after
        // setCustomView and is handled by onClick's actionbar_back case.
        this.findViewById(R.id.actionbar_back).setOnClickListener(this);
        TextView title = (TextView) this.findViewById(R.id.actionbar_title);
        title.setText(R.string.bountytask);
        
        // initView must run first because initEvent sets listeners on views it looks up; reversing
        // the order would dereference null fields.
        initView();
        initEvent();
    }
    private void initEvent()
    {
    	partuser.setOnClickListener(this);
    	item_but.setOnClickListener(this);
    	jx_but.setOnClickListener(this);
    }
  
    private void initView()
    {
    	userEntity = UserManager.getUserEntity();
    	mRecyclerView = (RecyclerView) findViewById(R.id.bountytask_users);
    	// The fixed-size flag tells RecyclerView that adapter changes don't resize the list
    	// itself, so it can skip some layout passes.
    	mRecyclerView.setHasFixedSize(true);
    	mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        
        //RecycleView 设置为横向
    	mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        
    	mRecyclerView.addOnItemTouchListener(new RecyclerViewDisableOnItemTouchListener());
    	partuser=(LinearLayout)findViewById(R.id.partuser);
    	hotimg=(ImageView)findViewById(R.id.hotimg);
    	hottitle=(TextView)findViewById(R.id.hottitle);
    	overplus_num=(TextView)findViewById(R.id.overplus_num);
    	hot_bountytask=(TextView)findViewById(R.id.hot_bountytask);
    	hot_playuser=(TextView)findViewById(R.id.hot_playuser);
    	hot_alltask=(TextView)findViewById(R.id.hot_alltask);
    	hot_receivestate=(ImageView)findViewById(R.id.hot_receivestate);
        bounty_content=(TextView)findViewById(R.id.bounty_content);
        item_but=(TextView)findViewById(R.id.item_but);
        jx_but=(TextView)findViewById(R.id.jx_but);
        // Both containers stay hidden until a successful info response reveals them at the end of
        // handleResponse, so a failed load leaves them hidden.
        linearvis=(LinearLayout)findViewById(R.id.linearvis);
        linearvis.setVisibility(View.GONE);
        linearrw=(LinearLayout)findViewById(R.id.linearrw);
        linearrw.setVisibility(View.GONE);
    	id = getIntent().getStringExtra("id");
    	restart = getIntent().getStringExtra("restart");
    	stateType = getIntent().getStringExtra("stateType");
    	// With restart "5" the id goes out as detail_id and t_id is empty; otherwise it is the
    	// t_id. For example, id "42" with restart "5" runs execute("42", ""), and any other
    	// restart runs execute("", "42").
    	if(restart.equals("5"))
    	{
    		showProgressDialog(R.string.loading);
    		new BountyTaskInfoTask().execute(id,"");
    	}else {
    		showProgressDialog(R.string.loading);
    		new BountyTaskInfoTask().execute("",id);
		}
    }

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.partuser://查看全部
			// item_id is the task id taken from the info response, so it is null if the user taps
			// before the load finishes.
			startActivity(new Intent(BountyItemActivity.this,BountyPartUserActivity.class).putExtra("HotFragmentEntity",item_id));
			break;

		case R.id.item_but:

			// task_state 8 (not started) joins first, by the task's own id from the info response
			// (with restart "5" the id extra is a detail id); every other state opens the detail page.
			if(task_state==8){
				new BountyJoinTask().execute(new String[] { item_id });
				showProgressDialog(R.string.loading);
			}else if(t_type==1 && stateType.equals("1")){
				if(!TextUtils.isEmpty(last_did)){
					new BountyTaskDetailTask().execute(new String[] {""+last_did});
					showProgressDialog(R.string.loading);
				}else {
					new BountyTaskDetailTask().execute(new String[] {d_id});
					showProgressDialog(R.string.loading);
				}
			}else if(t_type==1 && stateType.equals("2")){
				new BountyTaskDetailTask().execute(new String[] {d_id});
				showProgressDialog(R.string.loading);
			}else{
				new BountyTaskDetailTask().execute(new String[] {d_id});
				showProgressDialog(R.string.loading);
			}


			break;
		case R.id.jx_but:
			// jx_but joins again by item_id when the task is repeatable and task_state is 0, or
			// opens the d_id detail when task_state is 6; in any other state the tap does nothing
			// and no dialog appears.
			if(t_type==1 && task_state==0){
				new BountyJoinTask().execute(new String[] { ""+item_id });
				showProgressDialog(R.string.loading);
			}else if(t_type==1 && task_state==6){
				new BountyTaskDetailTask().execute(new String[] {d_id});
				showProgressDialog(R.string.loading);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * params[0] is sent as detail_id and params[1] as t_id; initView always fills exactly one of
	 * them and leaves the other empty.
	 */
	public class BountyTaskInfoTask extends AsyncTask<String, Void, String> //获取信息
    {    

		@Override
		protected String doInBackground(String... params) 
		{
			String result = null;
			try
			{
				// When offline, no request is made and result stays null, so the network-error
				// message is posted and onPostExecute also shows the dataerr toast.
				if (NetworkUtils.isNetworkAvailable()) 
				{
					JSONObject jo = new JSONObject();
					jo.put("RewardTaskAction", "get_task_Info");
					jo.put("seller_id", AppPreferences.getInstance().getPreferences().getString("userid", ""));
					jo.put("detail_id", params[0]);
					jo.put("t_id", params[1]);
					HttpClient httpClient = new HttpClient();
					String submitObj = jo.toString();
					result = httpClient.post(submitObj, ApiConfig.rewardTaskAction, ApiConfig.serviceUrl);
				} 
				else 
				{
					MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.networkerr).sendToTarget();
				}
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			try 
			{
				// The catch covers JSON errors and NumberFormatException from the parseInt calls;
				// the dialog is already hidden at the top of handleResponse, but the views set
				// before the failing line keep their new values.
				handleResponse(result);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		private void handleResponse(String result) throws JSONException 
		{
			hideProgressDialog();
			if (result != null)  
			{
				JSONObject jobj = new JSONObject(result);
				// "0000" marks success; any other code shows the server's Message and leaves the
				// page hidden.
				String code = jobj.getString("Code");
				if (code.equals("0000"))
				{
					
					// Data is parsed twice: as a JSONObject for the single fields, and through
					// JsonUtils into JoinDetailResponse for the join_detail list.
					JSONObject data = new JSONObject(jobj.getString("Data"));//外层
					JoinDetailResponse response  = JsonUtils.fromJson(jobj.getString("Data"), JoinDetailResponse.class);
					
					// With an empty participant list the adapter gets join_count and mode 1,
					// otherwise the list size and mode 0; for example, join_count "3" with no
					// details gives UserAdapter(..., 3, [], 1).
					if(response.join_detail.size()==0)
					{
						int joincount=Integer.parseInt(data.getString("join_count"));
					userAdapter = new UserAdapter(BountyItemActivity.this, joincount, response.join_detail,1);
					
					mRecyclerView.setAdapter(userAdapter);
					}
					else {
						userAdapter = new UserAdapter(BountyItemActivity.this, response.join_detail.size(), response.join_detail,0);
						
						mRecyclerView.setAdapter(userAdapter);
					}
					RatingBar ratbar=(RatingBar)findViewById(R.id.hot_rat);//评分
					title=data.getString("title");
					hottitle.setText(title);
					hot_playuser.setText(data.getString("join_count"));
					overplus_num.setText(getString(R.string.bountytask_item_left_times)+data.getString("surplus_number"));
					ImageLoaderUtil.displayImage(BountyItemActivity.this, data.getString("icon"), hotimg, R.drawable.image_bountymissions_none, R.drawable.image_bountymissions_none, R.drawable.image_bountymissions_none, 0);
					hot_bountytask.setText(NetworkUtils.formatDecimal(data.getString("amount"),2));
					
					// hots goes through formatDecimal with 1 and then Float.valueOf; a non-numeric
					// result throws and skips every step below.
					ratbar.setRating(Float.valueOf(NetworkUtils.formatDecimal(data.getString("hots")+"",1)));
					
					t_type=Integer.parseInt(data.getString("t_type"));//1多次，0只能一次
					join_state=Integer.parseInt(data.getString("join_state"));
					last_did=data.isNull("last_did")?"":data.getString("last_did");
					d_id=data.getString("d_id");
					item_id=data.getString("id");
					if(t_type==0)
					{
						hot_alltask.setVisibility(View.GONE);
					}
					else if (t_type==1) {
						hot_alltask.setText(getString(R.string.bountytask_item_multi_task));
					}
					// receive_state is read only when join_state is above 0; a reward badge then
					// replaces the hidden badge if receive_state is positive.
					int state=Integer.parseInt(data.getString("state"));
					if(state==0)//进行中
					{
						if(join_state==0)//等于0显示新任务
						{
							hot_receivestate.setImageResource(R.drawable.image_bountymissions_newmissions);
						}
						else if(join_state>0){//显示领赏
							hot_receivestate.setVisibility(View.GONE);
						
						int receive_state=Integer.parseInt(data.getString("receive_state"));
						if(receive_state>0)
						{
							hot_receivestate.setVisibility(View.VISIBLE);
							hot_receivestate.setImageResource(R.drawable.image_bountymissions_reward);
						}
						}
					}
					else if (state==1) {//显示已结束
						hot_receivestate.setImageResource(R.drawable.image_bountymissions_end);
					}
					bounty_content.setText(data.getString("content"));
					// Only state 7 disables item_but, and nothing re-enables it.
					task_state=Integer.parseInt(data.getString("task_state"));
					//任务状态
					if(task_state==0)
					{
						item_but.setText(getApplicationContext().getString(R.string.bountytask_record_jixu));
						item_but.setBackgroundResource(R.drawable.box_round_conner_blue);
					}
					else if(task_state==1)
					{
						item_but.setText(getApplicationContext().getString(R.string.bountytask_record_submit));
						item_but.setBackgroundResource(R.drawable.box_round_conner_blue);
					}
					else if(task_state==2)
					{
						item_but.setText(getApplicationContext().getString(R.string.bountytask_record_shenhe));
						item_but.setBackgroundResource(R.drawable.box_round_conner_blue);
					}
					else if(task_state==3||task_state==5)
					{
						item_but.setText(getApplicationContext().getString(R.string.bountytask_record_success));
						item_but.setBackgroundResource(R.drawable.box_round_conner_red);
						// jx_but appears here only for a repeatable task that is still running
						// (state 0) and opened with stateType "1".
						if(t_type==1 && state==0 && stateType.equals("1"))
						{
							jx_but.setText(getString(R.string.bountytask_record_jixu)+"X"+join_state);
							jx_but.setBackgroundResource(R.drawable.box_round_conner_blue);
							jx_but.setVisibility(View.VISIBLE);
						}

					}
					else if (task_state==4) {//提交失败
						item_but.setText(getApplicationContext().getString(R.string.bountytask_record_submit_false));
						item_but.setBackgroundResource(R.drawable.box_round_conner_blue);
					}
					else if (task_state==6) {
						item_but.setText(getApplicationContext().getString(R.string.bountytask_record_restart));
						item_but.setBackgroundResource(R.drawable.box_round_conner_blue);
					}
					else if (task_state==7) {
						item_but.setText(getApplicationContext().getString(R.string.bountytask_record_end));
						item_but.setBackgroundResource(R.drawable.box_round_shi_gray);
						item_but.setEnabled(false);
					}
					else if(task_state==8)
					{
						item_but.setText(getApplicationContext().getString(R.string.bountytask_record_start));
						item_but.setBackgroundResource(R.drawable.box_round_conner_blue);
					}
					// This runs after the task_state ladder and overrides its label. For example,
					// t_type 1, join_state 2, stateType "1" and task_state 4 give item_but the red
					// success label and a visible jx_but reading the continue text plus "X2".
					if(t_type==1&&join_state>1&&stateType.equals("1"))
					{
						item_but.setText(getApplicationContext().getString(R.string.bountytask_record_success));
						item_but.setBackgroundResource(R.drawable.box_round_conner_red);
						jx_but.setText(getString(R.string.bountytask_record_jixu)+"X"+join_state);
						jx_but.setBackgroundResource(R.drawable.box_round_conner_blue);
						jx_but.setVisibility(View.VISIBLE);
					}
					// Revealed only after every field above has parsed, so the tap handlers see
					// filled-in ids once the page is visible.
					linearvis.setVisibility(View.VISIBLE);
					linearrw.setVisibility(View.VISIBLE);
					
				}  
				else  
				{
					showToast(jobj.getString("Message"));
				}
			} 
			else 
			{
				showToast(R.string.dataerr);
			}
		}
    }
	/**
	 * Joins a task: params[0] is the task id sent as t_id, and the seller id comes from
	 * userEntity.
	 */
	public class BountyJoinTask extends AsyncTask<String, Void, String> 
	{

		@Override
		protected String doInBackground(String... params) 
		{
			String result = null;
			try {
				if (NetworkUtils.isNetworkAvailable()) 
				{
					JSONObject jo = new JSONObject();
					jo.put("RewardTaskAction", "join_reward_task");

					jo.put("seller_id", userEntity.getSeller_id());
					jo.put("t_id", params[0]);
					HttpClient httpClient = new HttpClient();
					String submitObj = jo.toString();
					result = httpClient.post(submitObj, ApiConfig.rewardTaskAction, ApiConfig.serviceUrl);
				} 
				else 
				{
					MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.networkerr).sendToTarget();
				}
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			try {
				handleResponse(result);
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}

		/**
		 * On success the progress dialog is left showing because the chained BountyTaskDetailTask
		 * hides it; only the failure branches hide it here.
		 */
		private void handleResponse(String result) 
		{
			if (result != null) 
			{
				JSONObject jobj;
				try 
				{
					jobj = new JSONObject(result);
					// Data is read before Code; on success it holds the new detail id that the
					// chained detail task sends as detail_id.
					String data = jobj.getString("Data");
					String code = jobj.getString("Code");
					if (code.equals("0000"))
					{
						//返回id查看任务详情
						new BountyTaskDetailTask().execute(new String[]{data});
					}
					else 
					{
						hideProgressDialog();
						showToast(jobj.getString("Message"));
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			} 
			else 
			{
				hideProgressDialog();
				showToast(R.string.dataerr);
			}
		}

	}
	/**
	 * Loads one task detail: params[0] is sent as detail_id, and the response decides which screen
	 * opens.
	 */
	public class BountyTaskDetailTask extends AsyncTask<String, Void, String> //查看任务详情
    {    

		@Override
		protected String doInBackground(String... params) 
		{
			String result = null;
			try
			{
				if (NetworkUtils.isNetworkAvailable()) 
				{
					JSONObject jo = new JSONObject();
					jo.put("RewardTaskAction", "get_task_detail_Info");
					jo.put("seller_id", AppPreferences.getInstance().getPreferences().getString("userid", ""));
					jo.put("detail_id", params[0]);
					HttpClient httpClient = new HttpClient();
					String submitObj = jo.toString();
					result = httpClient.post(submitObj, ApiConfig.rewardTaskAction, ApiConfig.serviceUrl);
				} 
				else 
				{
					MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.networkerr).sendToTarget();
				}
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			try 
			{
				handleResponse(result);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		private void handleResponse(String result) throws JSONException 
		{
			hideProgressDialog();
			if (result != null) 
			{
				JSONObject jobj = new JSONObject(result);
				String code = jobj.getString("Code");
				if (code.equals("0000"))
				{
					// Both values are written to AppPreferences before either activity starts, and
					// the raw Data string is stored unparsed.
					AppPreferences.getInstance().put("BountySubmit_shfaile", "true");
					AppPreferences.getInstance().put("BountySubmitDesc", jobj.getString("Data"));
					JSONObject data = new JSONObject(jobj.getString("Data"));  
					// A detail state of "5" or "2" opens the submit-success screen, and any other
					// state opens the submit screen; both get the title from the info response,
					// which is null if that load has not finished.
					if(data.getString("state").equals("5")||data.getString("state").equals("2"))
					{
						startActivity(new Intent(BountyItemActivity.this,BountySubmitSuccessActivity.class).putExtra("title",title));
					}
					else {
					startActivity(new Intent(BountyItemActivity.this,BountySubmitActivity.class).putExtra("title",title));
					}
				}  
				else  
				{
					showToast(jobj.getString("Message"));
				}
			} 
			else 
			{
				showToast(R.string.dataerr);
			}
		}
    }
}
