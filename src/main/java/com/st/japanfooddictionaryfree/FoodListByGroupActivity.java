/*
 * Lists the foods of one restaurant as an expandable list grouped by sub-restaurant, with the
 * restaurant code passed in as the "REST_CODE" intent extra. The group headers come from
 * JFDInstance.getSubRestList and the children from CurrentFoodList, keyed by each header's
 * sub-restaurant code, so the header list and child map must agree on those codes. Tapping a child
 * records its group and position in CurrentFoodList and opens FoodDetailActivity for that food ID.
 * Two button handlers replace this screen with FoodListActivity in a flat restaurant list, each
 * with a different order code.
 */
package com.st.japanfooddictionaryfree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.st.japanfooddictionaryfree.common.CommonUtil;
import com.st.japanfooddictionaryfree.common.JFDInstance;
import com.st.japanfooddictionaryfree.object.CurrentFoodList;
import com.st.japanfooddictionaryfree.object.SubRestObj;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class FoodListByGroupActivity extends Activity {	
    public static String TAG = "JFD_TAG";
    List<SubRestObj> listDataHeader;
    HashMap<String, List<Map<String, String>>> listDataChild;
    List<List<Map<String, String>>> fullGroupList;
    ExpandableListView expListView;
    ExpandableListAdapter listAdapter;
    private String restCode = "";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_list_by_group);
 		// Show the Up button in the action bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		Resources res = getResources();
		String restName = "";
 
		// bg_flag
		String prefBgFlag = PreferenceManager.getDefaultSharedPreferences(this).getString("bg_flag", "Y"); //N : BgColor
		LinearLayout foodListLinearLayout = (LinearLayout) findViewById(R.id.foodListLinearLayout);
		
		// The "bg_flag" preference defaults to "Y"; only "N" switches the layout to a light blue
		// background.
		if ("N".equals(prefBgFlag)) {
			foodListLinearLayout.setBackgroundResource(R.color.lightBlue);
		}	
		
		Bundle bundle = getIntent().getExtras(); 
		// The extras bundle is expected to hold "REST_CODE"; restCode is kept in a field because
		// the two button handlers forward it.
		restCode = bundle.getString("REST_CODE");
		
		restName = CommonUtil.getRestName(res, restCode);			
		setTitle(res.getString(R.string.tab_title_restaurant) + " - " + restName);
		
 		listDataHeader = JFDInstance.getSubRestList(restCode, res);
		// The child map is keyed by sub-restaurant code, not by group index, so the click listener
		// first resolves the group's header to get the key.
		listDataChild = CurrentFoodList.loadCurrentFullGroupList(listDataHeader, restCode);
 		
        expListView = (ExpandableListView) findViewById(R.id.foodExpandableListView);
 
        listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild);
 
        // setting list adapter
        expListView.setAdapter(listAdapter);
        
        // Every group starts expanded, so all foods are visible without the user opening each
        // header.
        for(int i=0; i < listAdapter.getGroupCount(); i++){
            expListView.expandGroup(i);
        }

        // Listview on child click listener
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
 
    		@Override
    		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
    			
    			SubRestObj subRestObj = listDataHeader.get(groupPosition);
    			String subRestCode = subRestObj.getSubRestCode();
    			
    			// groupPosition indexes the header list and childPosition indexes the food list
    			// stored under that header's code, so both collections must keep the same order as
    			// the adapter.
    			String foodID = listDataChild.get(subRestCode).get(childPosition).get("foodID");
    			// The tapped group and child are stored in CurrentFoodList before the detail
    			// screen starts, so that screen can find its place in the group.
    			CurrentFoodList.setGroupChildPos(subRestCode, childPosition);
    	        Intent intent = new Intent(getBaseContext(), FoodDetailActivity.class);			        
    	        intent.putExtra("FOOD_ID", foodID);			        
    	        startActivity(intent);
    			// Returning false leaves the click unconsumed by this listener.
    			return false;
    		}
        });
	}
	
	@Override
	@SuppressWarnings("incomplete-switch")
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	        	finish();			
	        	return true;
	    }
	    return super.onOptionsItemSelected(item);
	}

	/**
	 * Finishes this screen first so the flat list replaces it on the back stack; "LIST_TYPE" "R"
	 * with the same restCode and order code "J".
	 */
	public void doFoodListBy50(View view) {
		finish();
		
		Intent intent = new Intent(this, FoodListActivity.class);			        
		intent.putExtra("LIST_TYPE", "R");
		intent.putExtra("REST_CODE", restCode);
		intent.putExtra("ORDER_CODE", "J");
		startActivity(intent);	
	}
	/**
	 * Same switch to FoodListActivity as doFoodListBy50, but with order code "T".
	 */
	public void doFoodListByTargetLang(View view) {
		finish();
		
		Intent intent = new Intent(this, FoodListActivity.class);			        
		intent.putExtra("LIST_TYPE", "R");
		intent.putExtra("REST_CODE", restCode);
		intent.putExtra("ORDER_CODE", "T");
		startActivity(intent);		
	}
}
