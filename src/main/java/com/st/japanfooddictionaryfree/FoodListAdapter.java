/*
 * Shows food entries in a list, one row per map, reading "foodName", "tranWord" and "foodID" from
 * each entry. The constructor reads the row layout and both font sizes from default shared
 * preferences once, so later preference changes only take effect when a new adapter is built.
 * getView inflates or reuses a row, caching its three text views in a ViewTag, then fills them and
 * applies the stored sizes. getPosition maps a food ID back to its list index.
 */
package com.st.japanfooddictionaryfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.st.japanfooddictionaryfree.common.CommonUtil;

import java.util.List;
import java.util.Map;

public class FoodListAdapter extends BaseAdapter {
	private LayoutInflater myInflater; 
	private List<Map<String, String>> list;
	private String layout;
	private float foodNameSize;
	private float tranWordSize;	

	public FoodListAdapter(Context context, List<Map<String, String>> list) {
		myInflater = LayoutInflater.from(context);
		this.list = list;
			
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// "h" picks the horizontal row layout in getView; any other stored value picks the
		// vertical one.
		layout = sharedPref.getString("foodList_layout", "h");

		String jp_fs_default = CommonUtil.getStringResourceByName(context, "fs_N");
		String jp_fs = sharedPref.getString("foodList_nameFontSize", jp_fs_default);						
		// The stored size is a string, so a value that is not a number makes Float.parseFloat
		// throw here and the adapter is never built.
		foodNameSize = Float.parseFloat(jp_fs);

		String tran_fs_default = CommonUtil.getStringResourceByName(context, "fs_N");
		String tran_fs = sharedPref.getString("foodList_tranWordFontSize", tran_fs_default);						
		tranWordSize = Float.parseFloat(tran_fs);
		
	}
	
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewTag viewTag;
		// Rows are inflated only when no recycled view is given; a recycled row already carries
		// its ViewTag, so the findViewById lookups happen once per row.
		if (convertView == null) {
			if ("h".equals(layout)) { // By default set Horizontal mode
			    convertView = myInflater.inflate(R.layout.activity_food_list_item_hor, null);				
			} else {
			    convertView = myInflater.inflate(R.layout.activity_food_list_item, null);				
			}
			viewTag = new ViewTag(
					(TextView) convertView.findViewById(R.id.foodListFoodNameTextView),
					(TextView) convertView.findViewById(R.id.foodListTranWordTextView),
					(TextView) convertView.findViewById(R.id.foodListFoodIDTextView)
					);
			convertView.setTag(viewTag);
		} else {
			viewTag = (ViewTag) convertView.getTag();
		}
		
		Map<String, String> map = list.get(position);
		viewTag.foodListFoodNameTextView.setText(map.get("foodName"));
		viewTag.foodListTranWordTextView.setText(map.get("tranWord"));
		viewTag.foodListFoodIDTextView.setText(map.get("foodID"));
		
		viewTag.foodListFoodNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.foodNameSize);
		// A translation font size of 0 hides the translation text but keeps its space, since
		// INVISIBLE still takes part in layout.
		if (this.tranWordSize == 0) {
			viewTag.foodListTranWordTextView.setVisibility(View.INVISIBLE);
		} else {
			viewTag.foodListTranWordTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.tranWordSize);
		}
		return convertView;
	}
   
	/**
	 * Linear scan comparing each entry's "foodID" with the argument; returns the first matching
	 * index, or -1 when no entry matches or the list is empty.
	 */
	public int getPosition(String foodID) {
		int i = 0;
		String mapFoodID;
		for (i=0; i<this.list.size(); i++){
			Map<String, String> map = list.get(i);
			mapFoodID = map.get("foodID");
			if (mapFoodID.equals(foodID)) {
				return i;
			}
		}
		return -1;
		
	}

}
