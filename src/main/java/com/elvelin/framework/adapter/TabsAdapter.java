/*
 * Keeps a TabHost and a ViewPager in step: selecting a tab moves the pager, and settling on a page
 * selects the tab. Each addTab records a fragment class and its argument bundle at the same index
 * as the tab, and getItem instantiates from those. The constructor installs itself as listener and
 * pager adapter, so it must be built before any tab is added.
 */
package com.elvelin.framework.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/** Joins a TabHost and a ViewPager: one fragment page per tab, each following the other. */
public class TabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
	/**
	 * classes and args are parallel lists; index i is both tab i and page i.
	 */
	private final ArrayList<Class<?>> classes = new ArrayList<Class<?>>();
	private final ArrayList<Bundle> args = new ArrayList<Bundle>();
	private final Context mContext;
	private final TabHost mTabHost;
	private final ViewPager mViewPager;

	public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
		super(activity.getSupportFragmentManager());
		mContext = activity;
		mTabHost = tabHost;
		mViewPager = pager;
		mTabHost.setOnTabChangedListener(this);
		mViewPager.setAdapter(this);
		mViewPager.setOnPageChangeListener(this);
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> cls, Bundle bundle) {
		// TabHost needs content for every tab, so a blank View is supplied; the visible content
		// lives in the pager.
		tabSpec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return new View(mContext);
			}
		});
		classes.add(cls);
		args.add(bundle);
		mTabHost.addTab(tabSpec);
		// Tells the pager a page was added, so its count matches the number of tabs.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return classes.size();
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when it holds no fragment for the position. The
		// bundle may be null.
		return Fragment.instantiate(mContext, classes.get(position).getName(), args.get(position));
	}

	@Override
	public void onTabChanged(String tabId) {
		// Uses the tab index rather than tabId, relying on tabs and pages sharing indices.
		mViewPager.setCurrentItem(mTabHost.getCurrentTab());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Setting the tab fires onTabChanged, which asks the pager for the page it is already on.
		mTabHost.setCurrentTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
