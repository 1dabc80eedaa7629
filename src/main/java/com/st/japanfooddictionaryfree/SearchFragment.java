package com.st.japanfooddictionaryfree;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the kana search page. MainActivity builds its kana keyboard and handles its buttons.
 */
public class SearchFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The view is in the activity by now, so MainActivity can look the grid up.
		((MainActivity) getActivity()).refreshSearchPage();
	}
}
