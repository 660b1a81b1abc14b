/*
 * Keeps a paged list of reward tasks requested with order "2". It uses the same load flow as the
 * hot tab: loadListData cancels the previous NewListTask, picks a page and starts a new task, and
 * that task's onPostExecute rebuilds or extends the adapter list. It has no broadcast receiver, so
 * it reloads only on view creation, pull-to-refresh, a tap on the footer, or scrolling the footer
 * into view.
 */
package com.elvelin.framework.bountytask.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.NetworkUtils;
import com.elvelin.framework.util.UserManager;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.bountytask.adapter.BountyTaskAdapter;
import com.elvelin.framework.bountytask.response.HotFragmentResponse;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.juhuahui.meifanbar.R;
import com.yngmall.b2bapp.MaisidiApplication;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

public class NewFragment extends SuperFragment implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private PtrClassicFrameLayout mPtrFrame;
	private ListView listView;
	/**
	 * Used only for the page calculation; the request's "10" and resetListView's 10 must match it.
	 */
	private int pageSize = 10;
	private View footerView;
	private BountyTaskAdapter adapter;
	/**
	 * One past the last visible row, footer included, refreshed by onScroll.
	 */
	private int lastVisibleItem;
	/**
	 * Overwritten in initView with the current user; its seller id goes into each request.
	 */
	UserEntity userEntity = new UserEntity();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	private void initView(View view) {
		userEntity = UserManager.getUserEntity();
		mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A refresh always requests page 1 and clears the list.
				loadListData(1);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		
		
		listView = (ListView) view.findViewById(android.R.id.list);
		footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.footerview_new, null);
		footerView.findViewById(R.id.more_text).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadListData(2);
					}
				});
		// The footer is not selectable and sits one row past the data, which is the position the
		// scroll check looks for.
		listView.addFooterView(footerView, null, false);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setFooterDividersEnabled(false);
		adapter = new BountyTaskAdapter(getActivity());
		listView.setAdapter(adapter);
		loadListData(0);
	}
	
	/**
	 * Hides the spinners and footer text before a load starts; updateList or resetListView shows
	 * the text again.
	 */
	private void resetView() {
		getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	private NewListTask task;

	// 0: first load, 1: pull-to-refresh, 2: load more
	private void loadListData(int loadType) {
		// Cancelling the old task means its onPostExecute never runs, so for any load other than a
		// refresh the pull header is closed here instead.
		if (task != null) {
			if (loadType != 1) {
				mPtrFrame.refreshComplete();
			}
			task.cancel(true);
		}
		resetView();
		if (loadType == 0) {
			showProgressDialog(R.string.loading);
		}
		int page = 1;
		if (loadType == 2) {
			getView().findViewById(R.id.more_progressbar).setVisibility(
					View.VISIBLE);
			// For example, 13 items gives 13 % 10 = 3, so the page is 1 + 2 = 3; 10 items gives
			// page 1 + 1 = 2.
			int listSize = adapter.getList().size();
			if (listSize % pageSize > 0) {
				page = listSize / pageSize + 2;
			} else {
				page = listSize / pageSize + 1;
			}
		}
		task = new NewListTask();
		task.execute(loadType, page);
	}

	/**
	 * requestList stores loadType on the worker thread, and updateList reads it on the main
	 * thread.
	 */
	public class NewListTask extends AsyncTask<Integer, Void, String> {

		private int loadType;

		@Override
		protected String doInBackground(Integer... params) {
			return requestList(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}

		protected String requestList(Integer... params) {
			this.loadType = params[0];
			String result = null;
			try {
				// Offline, the networkerr string id is sent to the application handler and null is
				// returned.
				if (NetworkUtils.isNetworkAvailable()) {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("RewardTaskAction", "get_reward_task_list");
					jsonObj.put("seller_id", userEntity.getSeller_id());
					// Order "2" is the only request field that differs from HotFragment.
					jsonObj.put("order", "2");
					jsonObj.put("curPage", params[1]);
					jsonObj.put("pageSize", "10");
					String request_json = jsonObj.toString();
					result = new HttpClient().post(request_json, ApiConfig.REWARD_TASK_URL, ApiConfig.BASE_URL);
				} else {
					MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.networkerr).sendToTarget();
				}
			} catch (Exception e) {
				// Any exception leaves result null, which updateList treats as an empty response.
				e.printStackTrace();
			}
			return result;
		}

		protected void handleResult(String result) {
			// Errors thrown while updating views are printed and not rethrown.
			try {
				updateList(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void updateList(String result) {
			hideProgressDialog();
			if(loadType == 1){mPtrFrame.refreshComplete();}
			HotFragmentResponse resp = JsonUtils.fromJson(result, HotFragmentResponse.class);
			// Types 0 and 1 clear the list before the response is checked, so an empty reply
			// leaves an empty list.
			if (loadType == 0 || loadType == 1) {
				adapter.getList().clear();
			}
			if (resp == null || resp.Data == null || resp.Data.size()==0) {
				footerView.findViewById(R.id.more_text).setVisibility(
						View.VISIBLE);
				((TextView) footerView.findViewById(R.id.more_text))
						.setText(R.string.footerview_nomore);
			} else {
				  adapter.getList().addAll(resp.Data);
			}
			adapter.notifyDataSetChanged();
			// An empty list ends with the dataerr text, replacing the no-more text set just above.
			resetListView();
		}
	}

	@Override
	public void onClick(View v) {
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// An automatic load more fires when the footer, one past the last item, is visible.
			if (lastVisibleItem - 1 == adapter.getList().size()) {
				loadListData(2);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, a first visible row of 0 with 8 rows on screen gives 8.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	/**
	 * Fewer than 10 items shows the no-more text; otherwise the footer text stays hidden unless
	 * updateList showed it.
	 */
	private void resetListView() {
		if (adapter.getList().size() == 0) {
			footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.dataerr);
		} else if (adapter.getList().size() < 10) {
			footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}
	}
}
