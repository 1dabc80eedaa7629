/*
 * Shows a list of food categories built from two parallel resources: a string array whose items
 * each hold a code and a title joined by "|", and a typed array of icons at the same indices.
 * CustomListAdapter splits each string, writes the code and the title into the row, and draws the
 * icon to the left of the title. A row tap reads the code back from the row's view and starts
 * FoodListActivity with list type "C", that category code and order "J". All setup runs in
 * onActivityCreated, once the inflated view exists.
 */
package com.st.japanfooddictionaryfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class CategoryFragment extends Fragment {
	public static String TAG = "JFD_TAG";

	private ListView categoryListView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_category, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		categoryListView = (ListView) getView().findViewById(
				R.id.categoryListView);

		Resources res = getResources();
		
		// 共有プリファレンスを取得
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		// 背景画像フラグ 取得
		String prefBgFlag = pref.getString("bg_flag", "Y");
		
		LinearLayout fragCategoryLinearLayout = (LinearLayout) getView().findViewById(
				R.id.fragCategoryLinearLayout);
		if("N".equals(prefBgFlag)){
			fragCategoryLinearLayout.setBackgroundResource(R.color.lightBlue);
		}
		
		// Every category string needs an icon at the same index, because getView reads
		// itemImageRes[position] for each string position.
		String[] categoryList = res.getStringArray(R.array.categoryList);
		TypedArray categoryIconArray = res.obtainTypedArray(R.array.categoryIcon);

		Drawable[] categoryIconDrawable = new Drawable[categoryIconArray
				.length()];

		// Drawables are copied out of the TypedArray first because it is recycled at the end of
		// this method and cannot be read after that.
		for (int i = 0; i < categoryIconArray.length(); i++) {
			categoryIconDrawable[i] = categoryIconArray.getDrawable(i);
		}

		categoryListView.setAdapter(new CustomListAdapter(getActivity(),
				categoryList, categoryIconDrawable));

		categoryListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The code comes from the row's code TextView, which getView filled with the part
				// before "|".
				TextView categoryCodeTextView=(TextView)view.findViewById(R.id.categoryCodeTextView);

				Intent intent = new Intent(getActivity(),
						FoodListActivity.class);
				intent.putExtra("LIST_TYPE", "C");
				intent.putExtra("CATEGORY_CODE", categoryCodeTextView.getText());
				// Category lists are always opened in "J" order here, whatever order code is
				// stored in JFDInstance.
				intent.putExtra("ORDER_CODE", "J");
				startActivity(intent);
			}
		});
		
		// リソースの再利用
		categoryIconArray.recycle();
	}

	/**
	 * categoryリストアイテムを生成
	 */
	public class CustomListAdapter extends ArrayAdapter<String> {
		/**
		 * context is used only to obtain the LayoutInflater; textArray holds the raw "code|title"
		 * strings; itemImageRes holds the icons, indexed by row position.
		 */
		private final Activity context;
		private final String[] textArray;
		private final Drawable[] itemImageRes;


		public CustomListAdapter(Activity context, String[] textArray,
				Drawable[] itemImageRes) {
			// Passing textArray to ArrayAdapter makes the row count equal its length, while
			// getView below does all the row binding.
			super(context, R.layout.category_list_item, textArray);
			this.context = context;
			this.textArray = textArray;
			this.itemImageRes = itemImageRes;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A recycled row view is reused as is; a new row is inflated only when none is
			// offered. With a null root, the true flag has no effect.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.category_list_item, null,
						true);
			}

			// split takes a regex, so "|" must be escaped. For example, "01|Sushi" gives ["01",
			// "Sushi"]. An item without "|" yields one element, and reading rowValue[1] then
			// throws.
			String[] rowValue = textArray[position].split("\\|");
			
			TextView categoryCodeTextView = (TextView) view
					.findViewById(R.id.categoryCodeTextView);
			categoryCodeTextView.setText(rowValue[0]);
			
			TextView categoryTitleTextView = (TextView) view
					.findViewById(R.id.categoryTitleTextView);
			categoryTitleTextView.setText(rowValue[1]);

			Drawable itemImage = itemImageRes[position];
			// The icon keeps its intrinsic size and sits left of the title, replacing any drawable
			// left on a reused row.
			categoryTitleTextView.setCompoundDrawablesWithIntrinsicBounds(
					itemImage, null, null, null);

			return view;
		}
	}
}
