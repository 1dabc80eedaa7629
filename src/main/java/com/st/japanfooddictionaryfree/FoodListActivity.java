/*
 * Lists the foods of one restaurant (LIST_TYPE "R" with "REST_CODE") or of one category (any other
 * list type, with "CATEGORY_CODE"), sorted by "ORDER_CODE". Rows come from
 * CurrentFoodList.loadCurrentList. A tap records the row position with CurrentFoodList.setPos and
 * then opens FoodDetailActivity with the row's food ID. The three view buttons switch views by
 * finishing this activity and starting a new one with different extras.
 */
package com.st.japanfooddictionaryfree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.st.japanfooddictionaryfree.common.CommonUtil;
import com.st.japanfooddictionaryfree.object.CurrentFoodList;

import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class FoodListActivity extends Activity {
	
	public static String TAG="JFD_TAG";
	
	/**
	 * Only one of restCode and categoryCode is filled, depending on listType. The other stays ""
	 * and is still passed to loadCurrentList and to the relaunch intents.
	 */
	private String listType = "";
	private String restCode = "";
	private String categoryCode = "";
	
	private ListView foodListView;
	
	List<Map<String, String>> list;
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_list);
		
		/* For ActionBar */
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		/*********************************************
		 * Get Resources
		 *********************************************/
		Resources res = FoodListActivity.this.getResources();
		
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		
		/* Background */
		final String prefBgFlag = sharedPref.getString("bg_flag", "Y");
		
		/********************************************
		 * Set UI Items
		 *********************************************/		
		LinearLayout foodListLinearLayout = (LinearLayout) findViewById(R.id.foodListLinearLayout);
		if ("N".equals(prefBgFlag) ) {
			foodListLinearLayout.setBackgroundResource(R.color.lightBlue);
		}
		
		Button foodListByMenuBtn = (Button) findViewById(R.id.foodListByMenuBtn);
		Button foodListBy50Btn = (Button) findViewById(R.id.foodListBy50Btn);
		Button foodListByTargetLangBtn = (Button) findViewById(R.id.foodListByTargetLangBtn);
		
		foodListView = (ListView) findViewById(R.id.foodListView);
				
		/*********************************************
		 * Get Listtype for navigation / Set Title
		 *********************************************/		
		this.listType = getIntent().getExtras().getString("LIST_TYPE");
		// A missing extra gives null, which matches neither "" nor "J" below, so it is handled
		// like "T".
		final String orderCode = getIntent().getExtras().getString("ORDER_CODE");
		
		// Restaurant lists get a restaurant title; every other list type is treated as a category.
		if ("R".equals(listType)) {
			this.restCode = getIntent().getExtras().getString("REST_CODE");
			String restName = CommonUtil.getRestName(res, this.restCode);
			
			this.setTitle(res.getString(R.string.tab_title_restaurant)
						  + " - " + restName);
			
		} else {
			this.categoryCode = getIntent().getExtras().getString("CATEGORY_CODE");
			String categoryName = CommonUtil.getCategoryName(res, this.categoryCode);

			this.setTitle(res.getString(R.string.tab_title_category)
						  + " - " + categoryName);
			
			// Hide the by-menu button for category lists
			foodListByMenuBtn.setVisibility(View.GONE);
			
		}
		
		// The button for the order already shown is the disabled one: "" or "J" disables by-50,
		// and any other order disables target-language.
		if ("".equals(orderCode) 
			|| "J".equals(orderCode)) {
			
			foodListBy50Btn.setEnabled(false);
			foodListByTargetLangBtn.setEnabled(true);
		} else { //T
			foodListBy50Btn.setEnabled(true);
			foodListByTargetLangBtn.setEnabled(false);			
		}
		
		/********************************************
		 * Food ListView
		 *********************************************/
		
		list = CurrentFoodList.loadCurrentList(this.listType,
				 							   this.restCode,
				 							   this.categoryCode,
				 							   "",
				 							   orderCode);

		
		// Check the size of list
		if (list.size() > 0) {
			
			//  set adapter
			foodListView.setAdapter(new FoodListAdapter(FoodListActivity.this, 
																list) );
			
			//Set for goto Food Detail Page
			foodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position ,long id) {
					
					// The food ID is read from the row's ID TextView, not from the list, so
					// FoodListAdapter rows must contain foodListFoodIDTextView.
					TextView foodID = (TextView) view.findViewById(R.id.foodListFoodIDTextView);

					// The position is recorded before the detail page starts, so it is in place
					// when that page calls getNextFoodId and getPreviousFoodId.
					CurrentFoodList.setPos(position);	

					/*
					 * Go to Detail Page
					 */
					Intent intent = new Intent(getBaseContext() ,FoodDetailActivity.class);
					intent.putExtra("FOOD_ID", foodID.getText() );		
					
					startActivity(intent);
									
				}
			});
			
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean blnValue = true;
		int item_id = item.getItemId();
		
		switch (item_id) {
		// Up navigation just closes this list.
		case android.R.id.home:
			finish();
			break;

		default:
			
			blnValue = false;
			break;
		}
		
		// Unhandled items go to the superclass.
		if (!blnValue) {
			blnValue = super.onOptionsItemSelected(item);
		}
		
		return blnValue;
	}
	
	/* Button click handlers */
	public void doFoodListByMenu(View view) {
		
		/* Go to FoodListByGroup */
		this.finish();
		
		// The by-menu view is opened for the same restaurant with an empty order. finish() above
		// removes this list from the back stack.
		Intent intent = new Intent(this, FoodListByGroupActivity.class);
		intent.putExtra("LIST_TYPE", "R");
		intent.putExtra("REST_CODE", restCode);
		intent.putExtra("ORDER_CODE", "");
		
		startActivity(intent);
	}
	
	public void doFoodListBy50(View view) {
		
		this.finish();
				
		Intent intent = new Intent(this, FoodListActivity.class);
		intent.putExtra("LIST_TYPE", listType);
		intent.putExtra("REST_CODE", restCode);
		intent.putExtra("CATEGORY_CODE", categoryCode);
		// This relaunches the same list with order "J", which the check above shows as the by-50
		// view.
		intent.putExtra("ORDER_CODE", "J");
		
		startActivity(intent);
	}
	
	public void doFoodListByTargetLang(View view) {
		
		this.finish();
		
		Intent intent = new Intent(this, FoodListActivity.class);
		intent.putExtra("LIST_TYPE", listType);
		intent.putExtra("REST_CODE", restCode);
		intent.putExtra("CATEGORY_CODE", categoryCode);
		// This relaunches the same list with order "T", the target-language view.
		intent.putExtra("ORDER_CODE", "T");
		
		startActivity(intent);
	}
	
}
