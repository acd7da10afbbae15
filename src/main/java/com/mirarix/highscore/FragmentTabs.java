/*
 * Builds a tab host with two tabs, each labelled by an inflated indicator view, and fills a tab
 * with a score-list fragment the first time that tab is shown. onCreateView must run before
 * onActivityCreated, which attaches the change listener and loads whichever tab is current at
 * start. Later switches go through the same onTabChanged check, and the tab tag doubles as the
 * fragment tag, so a list is never added twice.
 */
package com.mirarix.highscore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.mirarix.test.R;

/**
 * Hosts the two score lists of the high-score screen in tabs: the last 24 hours and all time. A
 * tab's list is created the first time the tab is shown.
 */
public class FragmentTabs extends Fragment implements TabHost.OnTabChangeListener {
	private static final String TAB_24 = "last24";
	private static final String TAB_ALL = "all";

	private TabHost tabHost;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.tabs_fragment, null);
		tabHost = root.findViewById(android.R.id.tabhost);
		// With a TabHost found by id, setup must run before the first addTab.
		tabHost.setup();
		tabHost.addTab(newTab(inflater, TAB_24, "Last 24 hours", R.id.tab_24));
		tabHost.addTab(newTab(inflater, TAB_ALL, "All time", R.id.tab_all));
		return root;
	}

	private TabHost.TabSpec newTab(LayoutInflater inflater, String tag, String label, int contentId) {
		View indicator = inflater.inflate(R.layout.tab, tabHost.getTabWidget(), false);
		((TextView) indicator.findViewById(R.id.text)).setText(label);
		return tabHost.newTabSpec(tag).setIndicator(indicator).setContent(contentId);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tabHost.setOnTabChangedListener(this);
		onTabChanged(tabHost.getCurrentTabTag());
	}

	@Override
	public void onTabChanged(String tabId) {
		boolean last24 = TAB_24.equals(tabId);
		FragmentManager fm = getFragmentManager();
		// Reselecting a tab whose fragment was already added under its tag keeps that fragment
		// instead of replacing it.
		if (fm.findFragmentByTag(tabId) == null) {
			fm.beginTransaction()
				.replace(last24 ? R.id.tab_24 : R.id.tab_all,
						new FragmentTab2(last24 ? FragmentTab2.TYPE_24 : FragmentTab2.TYPE_ALL), tabId)
				.commit();
		}
	}
}
