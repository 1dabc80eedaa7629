/*
 * Shows the complete food list in a fragment and lets the user open a food's detail screen. In
 * onActivityCreated it reads the background preference and the shared static order code
 * JFDInstance.allFoodOrderCode. These decide the background colour and which of the two order
 * buttons is disabled. It then loads rows through CurrentFoodList.loadCurrentList. A row tap
 * stores the row position with CurrentFoodList.setPos and starts FoodDetailActivity with that
 * row's food ID.
 */
package com.st.japanfooddictionaryfree;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.st.japanfooddictionaryfree.common.JFDInstance;
import com.st.japanfooddictionaryfree.object.CurrentFoodList;

import java.util.List;
import java.util.Map;

public class AllFoodListFragment extends Fragment {
	public static String TAG = "JFD_TAG";

	private ListView allFoodListView;
	List<Map<String, String>> list;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_all_food, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 共有プリファレンスを取得
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		// 背景画像フラグ 取得
		String prefBgFlag = pref.getString("bg_flag", "Y");

		// getView() is non-null here only because onCreateView has already returned the inflated
		// layout.
		LinearLayout fragAllFoodLinearLayout = (LinearLayout) getView()
				.findViewById(R.id.fragAllFoodLinearLayout);
		// Only an exact "N" changes the background; an absent preference reads as "Y" and keeps
		// the layout's own background.
		if ("N".equals(prefBgFlag)) {
			fragAllFoodLinearLayout.setBackgroundResource(R.color.lightBlue);
		}

		Button foodListBy50Btn = (Button) getView().findViewById(
				R.id.foodListBy50Btn);
		Button foodListByTargetLangBtn = (Button) getView().findViewById(
				R.id.foodListByTargetLangBtn);
		allFoodListView = (ListView) getView().findViewById(
				R.id.allFoodListView);

		// 表示順の初期値はJとする。もしくは前回の表示順を引き継ぐ
		if ("".equals(JFDInstance.allFoodOrderCode)
				|| "J".equals(JFDInstance.allFoodOrderCode)) {
			// 50音順
			foodListBy50Btn.setEnabled(false);
			foodListByTargetLangBtn.setEnabled(true);
		} else {
			// 対象言語順
			foodListBy50Btn.setEnabled(true);
			foodListByTargetLangBtn.setEnabled(false);
		}

		// The shared order code is passed unchanged, so an empty code reaches loadCurrentList as
		// "", even though the button logic above treats it like "J".
		list = CurrentFoodList.loadCurrentList("A", "", "", "",
				JFDInstance.allFoodOrderCode);

		// With an empty list neither an adapter nor a click listener is set, so the ListView shows
		// nothing and taps do nothing.
		if (list.size() > 0) {
			allFoodListView.setAdapter(new FoodListAdapter(getActivity(), list));

			allFoodListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// リスト項目からフードIDを取得
					TextView foodID = (TextView) view
							.findViewById(R.id.foodListFoodIDTextView);

					// 遷移先にリスト上の位置を引き渡す
					CurrentFoodList.setPos(position);
					// 遷移先にリスト上からフード情報を検索するためのID（料理辞典のID）を引き渡す
					Intent intent = new Intent(getActivity(),
							FoodDetailActivity.class);
					// getText() returns a CharSequence, so this extra is stored as a CharSequence
					// rather than a String, and the detail screen has to read it with a matching
					// getter.
					intent.putExtra("FOOD_ID", foodID.getText());
					startActivity(intent);
				}
			});
		}
	}
}
