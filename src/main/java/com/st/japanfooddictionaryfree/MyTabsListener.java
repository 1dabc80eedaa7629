/*
 * Puts one fixed fragment into the fragment_placeholder container whenever its action-bar tab is
 * selected, replacing whatever was there. Unselecting or reselecting the tab changes nothing.
 */
package com.st.japanfooddictionaryfree;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

/**
 * Shows its fragment in R.id.fragment_placeholder when its action-bar tab is selected.
 */
public class MyTabsListener implements ActionBar.TabListener {
	/**
	 * Set once and kept for the listener's life, so each selection shows the same fragment
	 * instance.
	 */
	private Fragment fragment;

	public MyTabsListener(Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.replace(R.id.fragment_placeholder, fragment);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
