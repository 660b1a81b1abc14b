/*
 * Hosts the bounty task lists as three tabs (hot, new and bounty), each a fragment that
 * TabsAdapter places in a ViewPager linked to the TabHost. onCreate installs a custom action bar
 * with a back button and an option text that opens BountyPartUserRecordActivity. The tabs appear
 * in the order of the addTab calls.
 */
package com.elvelin.framework.bountytask.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvelin.framework.adapter.TabsAdapter;
import com.elvelin.framework.base.SuperActivity;
import com.juhuahui.meifanbar.R;

public class BountyTaskActivity extends SuperActivity implements View.OnClickListener {
	private TabsAdapter mTabsAdapter;
	private TabHost mTabHost;
	private ViewPager mViewPager;
	private View tab1, tab2, tab3;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_pager);
        Toolbar  toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View actionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(actionBarView, layout);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.bountytask);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.option_text)).setText(R.string.bountytask_record);
		findViewById(R.id.option_text).setVisibility(View.VISIBLE);
		findViewById(R.id.option_text).setOnClickListener(this);
		
		
		// setup is required before adding tabs because this TabHost is found by id rather than
		// supplied by a TabActivity.
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mViewPager = (ViewPager) findViewById(R.id.pager);
		// With three pages and a limit of two, every page stays within range of the current one,
		// so no fragment view is torn down while paging.
		mViewPager.setOffscreenPageLimit(2);
		mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
		tab1 = getIndicatorView(getString(R.string.bountytask_hot));
		tab2 = getIndicatorView(getString(R.string.bountytask_new));
		tab3 = getIndicatorView(getString(R.string.bountytask_bounty));
		// Each tab is tagged with its fragment's simple class name and gets no arguments; the
		// fragments differ only in what each one requests itself.
		mTabsAdapter.addTab(mTabHost.newTabSpec(HotFragment.class.getSimpleName()).setIndicator(tab1), HotFragment.class, null);
		mTabsAdapter.addTab(mTabHost.newTabSpec(NewFragment.class.getSimpleName()).setIndicator(tab2), NewFragment.class, null);
		mTabsAdapter.addTab(mTabHost.newTabSpec(BountyFragment.class.getSimpleName()).setIndicator(tab3), BountyFragment.class, null);
		
	}
	
	/**
	 * Inflates a new indicator on every call, because each tab needs its own view and a view can
	 * have only one parent.
	 */
	private View getIndicatorView(String title) {
		View view = LayoutInflater.from(this).inflate(R.layout.tabwidget_text, null);
		TextView tabText = (TextView) view.findViewById(R.id.tab_text);
		tabText.setText(title);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_back:
				finish();
				break;
			// The option text opens BountyPartUserRecordActivity, started from the application
			// context.
			case R.id.option_text:
				Intent intent = new Intent(this.getApplicationContext(), BountyPartUserRecordActivity.class);
				startActivity(intent);
			break;
		
			default:
				break;
		}
	}
}
