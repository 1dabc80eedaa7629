/*
 * Runs the main screen of a food dictionary app. onCreate applies the saved language, loads food
 * data and phrase strings into static holders, and builds five action-bar tabs, each bound to its
 * own fragment. It may then warn about an oversized starred list and show a promotion dialog.
 * Methods that take a View have the click-handler signature: they page a grid of Japanese
 * character buttons, start searches, or swap new list fragments into one placeholder. Starred
 * foods, the language code, the promotion flag and DPMPreference values all live in this
 * activity's private preferences.
 */
package com.st.japanfooddictionaryfree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.st.japanfooddictionaryfree.common.CommonUtil;
import com.st.japanfooddictionaryfree.common.JFDConstant;
import com.st.japanfooddictionaryfree.common.JFDInstance;
import com.st.japanfooddictionaryfree.object.CurrentFoodList;

import java.util.Locale;

public class MainActivity extends ActionBarActivity {
	public static String TAG = "JFD_TAG";
	
	/**
	 * Set to the current instance at the start of onCreate, before the exit check, so other code
	 * can reach the activity statically; it holds the most recently created instance.
	 */
	public static Activity activity;

	/**
	 * -1 means no saved language was matched, and retrieveSavedLangSelect then opens the language
	 * screen instead of applying a locale.
	 */
	private static int langPosition = -1; // default
	/**
	 * Code string stored under JFD_LANG_SELECT, which reloadLang turns into the Locale applied to
	 * resources.
	 */
	private static String langString = "";

	/**
	 * showPromo clears this and onDestroy sets it back, so another onCreate while the current
	 * instance still lives skips the promotion.
	 */
	public static boolean promoInit = true;
	

	/**
	 * One-based page of the character grid; the next and previous buttons clamp it to
	 * 1..maxSearchPage.
	 */
	private static int searchPage = 1;
	/**
	 * Recomputed only in refreshSearchPage, so until the first refresh the next button cannot move
	 * past page 1.
	 */
	private static int maxSearchPage = 1;
	/**
	 * Rows times columns gives 25 buttons a page; each button's 0.2 weight in a row with weight
	 * sum 1.0 assumes exactly five columns.
	 */
	private static int searchPageJpCharRowNum = 5;
	private static int searchPageJpCharColNum = 5;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// check exit
		activity = this;
		// A launch intent carrying EXIT true finishes at once, before any data loading or tab
		// setup.
		if (getIntent().getBooleanExtra("EXIT", false)) {
			finish();
			return;
		}

		Resources res = getResources(); // Resource object to get Drawables
		// Runs before any string is read below, so the title, arrays and phrase strings come from
		// the configuration updated with the saved locale; with no saved language it starts the
		// language screen and this activity carries on in the current locale.
		this.retrieveSavedLangSelect();

		// set title
		this.setTitle(res.getString(R.string.app_name));

		// load the food data
		CurrentFoodList.loadFoodData(res);

		String[] subRestList = res.getStringArray(R.array.subRestList);
		String[] subRestNameList = res.getStringArray(R.array.subRestNameList);
		String[] subRestTranList = res.getStringArray(R.array.subRestTranList);
		JFDInstance.initSubRestList(subRestList, subRestNameList,
				subRestTranList);
		String[] categoryList = res.getStringArray(R.array.categoryList);
		JFDInstance.initCategoryList(categoryList);

		// Japanese order-phrase pieces and their translated counterparts are copied into static
		// fields of JFDInstance in the chosen locale.
		JFDInstance.jp_order_start = res.getString(R.string.jp_order_start);
		JFDInstance.jp_o = res.getString(R.string.jp_o);
		JFDInstance.jp_to = res.getString(R.string.jp_to);
		JFDInstance.jp_kudasai = res.getString(R.string.jp_kudasai);
		JFDInstance.jp_quan = res.getStringArray(R.array.jp_quan);

		JFDInstance.tran_order_start = res
				.getString(R.string.tran_order_start);
		JFDInstance.tran_and = res.getString(R.string.tran_and);
		JFDInstance.tran_please = res.getString(R.string.tran_please);
		JFDInstance.tran_quan = res.getStringArray(R.array.tran_quan);
		
		// Read once here and used at the end of onCreate for the IGNORE_PROMO flag.
		SharedPreferences sharedPref = this.getPreferences(Context.MODE_PRIVATE);
		
		// Fills the DPMPreference static fields from preferences, falling back to 0 or empty
		// strings when savePmp has never run.
		this.loadPmp();

		// Set up the action bar to show tabs.
		final android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_TABS);



		// ---- restuarant
		View actionBarTabViewRest = getLayoutInflater().inflate(
				R.layout.actiobar_tab, null);
		// Each tab inflates the same actiobar_tab layout and fills its tabText and tabIcon views;
		// the five blocks differ only in string and drawable.
		TextView actionBarTabViewTextRest = (TextView) actionBarTabViewRest
				.findViewById(R.id.tabText);
		actionBarTabViewTextRest.setText(R.string.tab_title_restaurant);

		ImageView actionBarTabViewImageRest = (ImageView) actionBarTabViewRest
				.findViewById(R.id.tabIcon);
		actionBarTabViewImageRest.setImageDrawable(res
				.getDrawable(R.drawable.ic_tab_restaurant));

		// ---- category
		View actionBarTabViewCat = getLayoutInflater().inflate(
				R.layout.actiobar_tab, null);
		TextView actionBarTabViewTextCat = (TextView) actionBarTabViewCat
				.findViewById(R.id.tabText);
		actionBarTabViewTextCat.setText(R.string.tab_title_category);

		ImageView actionBarTabViewImageCat = (ImageView) actionBarTabViewCat
				.findViewById(R.id.tabIcon);
		actionBarTabViewImageCat.setImageDrawable(res
				.getDrawable(R.drawable.ic_tab_category));

		// ---- search
		View actionBarTabViewSearch = getLayoutInflater().inflate(
				R.layout.actiobar_tab, null);
		TextView actionBarTabViewTextSearch = (TextView) actionBarTabViewSearch
				.findViewById(R.id.tabText);
		actionBarTabViewTextSearch.setText(R.string.tab_title_search);

		ImageView actionBarTabViewImageSearch = (ImageView) actionBarTabViewSearch
				.findViewById(R.id.tabIcon);
		actionBarTabViewImageSearch.setImageDrawable(res
				.getDrawable(R.drawable.ic_tab_search));

		// ---- all_food
		View actionBarTabViewAllFood = getLayoutInflater().inflate(
				R.layout.actiobar_tab, null);
		TextView actionBarTabViewTextAllFood = (TextView) actionBarTabViewAllFood
				.findViewById(R.id.tabText);
		actionBarTabViewTextAllFood.setText(R.string.tab_title_all_food);

		ImageView actionBarTabViewImageAllFood = (ImageView) actionBarTabViewAllFood
				.findViewById(R.id.tabIcon);
		actionBarTabViewImageAllFood.setImageDrawable(res
				.getDrawable(R.drawable.ic_tab_all_food));

		// ---- star_food
		View actionBarTabViewStar = getLayoutInflater().inflate(
				R.layout.actiobar_tab, null);
		TextView actionBarTabViewTextStar = (TextView) actionBarTabViewStar
				.findViewById(R.id.tabText);
		actionBarTabViewTextStar.setText(R.string.tab_title_star_food);

		ImageView actionBarTabViewImageStar = (ImageView) actionBarTabViewStar
				.findViewById(R.id.tabIcon);
		actionBarTabViewImageStar.setImageDrawable(res
				.getDrawable(R.drawable.ic_tab_star));

		android.support.v7.app.ActionBar.Tab tabRest = actionBar.newTab()
				.setCustomView(actionBarTabViewRest);
		android.support.v7.app.ActionBar.Tab tabCat = actionBar.newTab()
				.setCustomView(actionBarTabViewCat);
		android.support.v7.app.ActionBar.Tab tabSearch = actionBar.newTab()
				.setCustomView(actionBarTabViewSearch);
		android.support.v7.app.ActionBar.Tab tabAllFood = actionBar.newTab()
				.setCustomView(actionBarTabViewAllFood);
		android.support.v7.app.ActionBar.Tab tabStar = actionBar.newTab()
				.setCustomView(actionBarTabViewStar);

		// Each listener gets one fragment instance created here, while the refresh methods below
		// put new instances into the placeholder instead.
		tabRest.setTabListener(new MyTabsListener(new RestaurantFragment()));
		tabCat.setTabListener(new MyTabsListener(new CategoryFragment()));
		tabSearch.setTabListener(new MyTabsListener(new SearchFragment()));
		tabAllFood.setTabListener(new MyTabsListener(new AllFoodListFragment()));
		tabStar.setTabListener(new MyTabsListener(new StarFoodListFragment()));

		actionBar.addTab(tabRest);
		actionBar.addTab(tabCat);
		actionBar.addTab(tabSearch);
		actionBar.addTab(tabAllFood);
		actionBar.addTab(tabStar);
		
		
		// do check max reduce
		this.checkStarFoodMaxAndReduce();
		
		// do first promo
		String ignorePromo = sharedPref.getString("IGNORE_PROMO", "N");
		// The promotion shows only while its ignore box has never been ticked and promoInit is
		// still set.
		if("N".equals(ignorePromo) && promoInit)
		{
			showPromo();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Honeycomb and later inflate the action-bar menu resource; earlier versions inflate the
		// plain menu.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getMenuInflater().inflate(R.menu.main_action_bar, menu);
		} else {
			getMenuInflater().inflate(R.menu.main, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int item_id = item.getItemId();
		// Handled items fall through to the superclass result; unknown ids return false without
		// calling it.
		switch (item_id) {
		case R.id.menu_exit:
			finish();
			break;
		case R.id.menu_setting:
			doMenuSetting();
			break;
		case R.id.menu_lang:
			doMenuLang();
			break;

		case R.id.menu_share:
			doMenuShare();
			break;
		case R.id.menu_comment:
			doMenuComment();
			break;
		case R.id.menu_rank:
			doMenuRank();
			break;

		case R.id.menu_about:
			doMenuAbout();
			break;
		default:
			return false;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		//reset promo flag
		promoInit = true;
		
		super.onDestroy();
	}
	
	public void doMenuLang() {
		Intent intent = new Intent(this, LanguageActivity.class);
		startActivity(intent);
	}

	public void doMenuShare() {
		// Sends the share subject and body as plain text through a chooser titled with
		// shareAppTitle.
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody = this.getResources().getString(
				R.string.shareAppBody);
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, this.getResources()
				.getString(R.string.shareAppSubject));
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, this.getResources()
				.getString(R.string.shareAppTitle)));
	}

	public void doMenuComment() {
		startActivity(new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("http://blog.example/2014/10/blog-post.html")));
	}

	public void doMenuRank() {
		try {
			// The market scheme is tried first; if no app handles it, startActivity throws
			// ActivityNotFoundException and the store's web page opens in its place.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=com.st.japanfooddictionaryfree")));
		} catch (android.content.ActivityNotFoundException anfe) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=com.st.japanfooddictionaryfree")));
		}
	}

	public void doMenuAbout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// Get the layout inflater
		LayoutInflater inflater = this.getLayoutInflater();
		View view = inflater.inflate(R.layout.about_dialog, null);
		
		TextView diaTextView = (TextView) view.findViewById(R.id.aboutDialogTxtTextView);
		// LinkMovementMethod makes links in the about text clickable.
		diaTextView.setMovementMethod(LinkMovementMethod.getInstance());
		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		builder.setView(view).setPositiveButton(R.string.menu_about_button,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		AlertDialog dialog = builder.create();

		dialog.show();
	}

	public void doMenuSetting() {
		Intent intent = new Intent(this, SettingsActivity.class);
		startActivity(intent);
	}

	public void saveLangSelect(int position) {
		// The static position is updated first, then the code string from CommonUtil is stored and
		// the app restarts in the new locale.
		langPosition = position;

		SharedPreferences sharedPref = this
				.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		langString = CommonUtil.getLangString(position);

		editor.putString("JFD_LANG_SELECT", langString);
		// commit writes synchronously, so the new language is saved before the restart below.
		editor.commit();

		// Refresh, Reload View
		this.reloadLang(true);
	}

	public void retrieveSavedLangSelect() {
		SharedPreferences sharedPref = this.getPreferences(Context.MODE_PRIVATE);
		langString = sharedPref.getString("JFD_LANG_SELECT", "");

		// set the lang selection position
		langPosition = CommonUtil.getLangPosition(langString);

		// When the saved string maps to -1, the language screen opens so one can be picked;
		// otherwise the saved locale is applied without a restart.
		if (langPosition == -1) {
			this.doMenuLang();
		}
		// set lang as saved
		else {
			// Reload View
			this.reloadLang(false);
		}
	}

	public void reloadLang(boolean doRestart) {
		// Sets the JVM default locale and updates resources with a fresh Configuration in which
		// only the locale is set.
		Locale myLocale = CommonUtil.getLocaleByString(langString);

		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		Resources resources = getResources();

		resources.updateConfiguration(config, resources.getDisplayMetrics());

		// A restart is needed only when the language changes at runtime, because views already
		// built keep their old strings; CLEAR_TOP on the launch intent drops the activities above
		// the launcher one so they are rebuilt.
		if (doRestart) {
			// refresh the app
			Intent i = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}

	}

	public int getLangPosition() {
		return langPosition;
	}

	public void btnJpChar(View view) {
		EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
		// The pressed button's tag holds its character; it is appended and the cursor moved to the
		// end so further taps keep adding.
		String tag = view.getTag().toString();
		searchEditText.setText(searchEditText.getText() + tag);
		searchEditText.setSelection(searchEditText.getText().length());
	}

	public void searchNextBtn(View view) {
		// Clamped at maxSearchPage, so on the last page this just redraws the same page.
		searchPage++;
		if (searchPage > maxSearchPage) {
			searchPage = maxSearchPage;
		}

		this.refreshSearchPage();
	}

	public void searchPreivousBtn(View view) {
		// Never goes below page 1.
		searchPage--;
		if (searchPage <= 0) {
			searchPage = 1;
		}

		this.refreshSearchPage();
	}

	@SuppressLint("NewApi")
	public void refreshSearchPage() {
		Resources res = this.getResources();
		String[] jpBasicChar = res.getStringArray(R.array.jpBasicChar);
		// Example: 60 characters at 25 per page give 60 / 25 = 2.4, rounded up to 3 pages; the
		// float cast stops the division from truncating to 2.
		int totalNumPerPage = searchPageJpCharRowNum * searchPageJpCharColNum;

		// calculate the max page
		maxSearchPage = (int) Math.ceil((float) jpBasicChar.length / totalNumPerPage);

		// ------ make searchJpChar buttons ------
		LinearLayout searchJpCharBtnLinearLayout = (LinearLayout) MainActivity.this
				.findViewById(R.id.searchJpCharBtnLinearLayout);

		// Old rows are removed first so each refresh rebuilds the grid instead of adding below it.
		searchJpCharBtnLinearLayout.removeAllViews();

		// x counts buttons across all rows of this page, 0 to 24, and offsets into the page's
		// slice of jpBasicChar.
		int x = 0;
		for (int i = 0; i < searchPageJpCharRowNum; i++) {
			// make row layout
			LinearLayout rowLayout = new LinearLayout(this);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams LLParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rowLayout.setWeightSum(1.0f);
			rowLayout.setLayoutParams(LLParams);
			searchJpCharBtnLinearLayout.addView(rowLayout);

			// add jp char btns
			for (int j = 0; j < searchPageJpCharColNum; j++) {
				Button btn = new Button(this);

				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						0.2f);
				btn.setLayoutParams(param);

				btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						MainActivity.this.btnJpChar(v);
					}
				});
				
				btn.setTextSize(20);

				// set text and id
				int jpBasicCharIndex = ((searchPage - 1) * totalNumPerPage) + x;

				if (jpBasicCharIndex < jpBasicChar.length) {
					String jpChar = jpBasicChar[jpBasicCharIndex];

					// Empty entries become invisible buttons that still hold their slot, keeping
					// later characters in their columns; slots past the array end are hidden the
					// same way and carry no tag.
					if ("".equals(jpChar)) {
						btn.setVisibility(View.INVISIBLE);
					} 
					else {
						btn.setText(jpChar);
						btn.setTag(jpChar);
					}
				} 
				else {
					btn.setVisibility(View.INVISIBLE);
				}

				rowLayout.addView(btn);
				x++;
			}
		}

		// page no textview
		TextView pageNoTextView = (TextView) MainActivity.this
				.findViewById(R.id.pageNoTextView);
		// Shown as current over total, for example 2 / 3.
		pageNoTextView.setText(searchPage + " / " + maxSearchPage);
	}

	public void doSearch(View view) {
		// get keyword
		EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
		// The raw text, possibly empty, goes to the result screen under SEARCH_KEYWORD.
		String keyword = searchEditText.getText().toString();

		Intent intent = new Intent(this, SearchResultActivity.class);
		intent.putExtra("SEARCH_KEYWORD", keyword);
		startActivity(intent);
	}

	public void doHandwriting(View view) {
		startActivity(new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("http://blog.example/p/handwriting-setup.html")));
	}

	public void doAllFoodListBy50(View view) {
		// The order code is set before the new fragment is created, so the fresh list is built
		// with it.
		JFDInstance.allFoodOrderCode = "J";
		this.refreshAllFoodFragment();
	}
	
	public void doAllFoodListByTargetLang(View view) {
		JFDInstance.allFoodOrderCode = "T";
		this.refreshAllFoodFragment();
	}
	
	public void refreshAllFoodFragment()
	{
		// Replaces whatever fragment sits in fragment_placeholder with a new instance, dropping
		// the old one's state.
		FragmentTransaction ft = this.getSupportFragmentManager()
				.beginTransaction();
		AllFoodListFragment allFoodListFragment = new AllFoodListFragment();
		ft.replace(R.id.fragment_placeholder, allFoodListFragment);

		// Commit the transaction
		ft.commit();
	}
	
	
	// ---- star food
	

	public void checkStarFoodMaxAndReduce() {
		// Offset -1 turns the test into count > MAX_FAV_COUNT instead of >=, so only a list
		// already over the limit brings up the dialog; cancel leaves the list as it is.
		if(!this.checkStarFoodMax(-1))
		{
			// alert to confirm
			
			String confirmStr = this.getResources().getString(R.string.confirm);
			String cancelStr = this.getResources().getString(R.string.cancel);
			
    		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
 
 
 
            // Setting Dialog Title
            String title = this.getResources().getString(R.string.msgTitleExcessMax);
            alertDialog.setTitle(title);
 
            // Setting Dialog Message
            String detailMsg = this.getResources().getString(R.string.msgTitleExcessMaxDetail, JFDConstant.MAX_FAV_COUNT);
            alertDialog.setMessage(detailMsg);
            
            // Setting Positive Confirm Button
            alertDialog.setPositiveButton(confirmStr, new DialogInterface.OnClickListener() {
            	public void onClick(DialogInterface dialog, int whichButton) {
            		doStarFoodLimitConfirm();
            	}
            });
            
            // Setting Negative Cancel Button
            alertDialog.setNegativeButton(cancelStr, null);
 
            // Showing Alert Message
            alertDialog.show();			
		}
	}

	
	public void doStarFoodListBy50(View view) {
		JFDInstance.starFoodOrderCode = "J";
		this.refreshStarFoodFragment();
	}
	
	public void doStarFoodListByTargetLang(View view) {
		JFDInstance.starFoodOrderCode = "T";
		this.refreshStarFoodFragment();
	}
	
	public void doStarFoodClear(View view) {
		// check confirm
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		String confirmStr = this.getResources().getString(R.string.confirm);
		String cancelStr = this.getResources().getString(R.string.cancel);
		
		// Setting Dialog Title
        alertDialog.setTitle(confirmStr);
        // Setting Dialog Message
        String confirmClearMsg = this.getResources().getString(R.string.confirmClearMsg);
        alertDialog.setMessage(confirmClearMsg);
        
        // Setting Positive Confirm Button
        alertDialog.setPositiveButton(confirmStr, new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int whichButton) {
        		doStarFoodClearConfirm();
        	}
        });
        
        // Setting Negative Cancel Button
        alertDialog.setNegativeButton(cancelStr, null);
 
        // Showing Alert Message
        alertDialog.show();		
	}
	
	public void doStarFoodClearConfirm() {
		SharedPreferences sharedPref = this.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		// The empty string is what isStarred and checkStarFoodMax treat as no stars; the order
		// code is then reset and the starred list redrawn.
		editor.putString("STAR_FOOD_ID_LIST", "");			
		editor.commit();

		// refresh the page
		JFDInstance.starFoodOrderCode = "J";
		this.refreshStarFoodFragment();		
	}
	
	public void doStarFoodLimitConfirm() {
		// Called from the over-limit dialog; keeps the first MAX_FAV_COUNT ids in stored order and
		// writes them back in the same id-comma format.
		String starFoodIdList = this.getStarFoodList();
		String newList = "";
		
		if(!starFoodIdList.equals(""))
		{
			String[] theList = starFoodIdList.split(",");
			
			for(int i = 0; i < JFDConstant.MAX_FAV_COUNT; i++)
			{
				newList += theList[i] + ",";
			}
		}
		
		// store into preference
		SharedPreferences sharedPref = this.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("STAR_FOOD_ID_LIST", newList);			
		editor.commit();
	}
	
	
	public void doStarFoodRefresh(View view) {
		this.refreshStarFoodFragment();
	}
	
	public void refreshStarFoodFragment()
	{
		// load fragment
		FragmentTransaction ft = this.getSupportFragmentManager()
				.beginTransaction();
		StarFoodListFragment starFoodListFragment = new StarFoodListFragment();
		ft.replace(R.id.fragment_placeholder, starFoodListFragment);

		// Commit the transaction
		ft.commit();		
	}

	/**
	 * The list stores each id followed by a comma, so "3,7," is matched by searching ",3,7," for
	 * ",7,".
	 */
	public boolean isStarred(String foodID) {
		SharedPreferences sharedPref = this.getPreferences(Context.MODE_PRIVATE);
		
		// An empty default means nothing is starred.
		String starFoodIdList = sharedPref.getString("STAR_FOOD_ID_LIST", "");
		
		return (("," + starFoodIdList).contains("," + foodID + ","));
	}
	
	public void setStar(String foodID, String action)
	{		
		// set preference 
		SharedPreferences sharedPref = this.getPreferences(Context.MODE_PRIVATE);
		String starFoodIdList = sharedPref.getString("STAR_FOOD_ID_LIST", "");
		
		// "A" adds and "R" removes; any other action writes the list back unchanged.
		if("A".equals(action))
		{
			// Wrapping in commas blocks duplicates and partial matches, so id 7 is not found
			// inside 17.
			if(!("," + starFoodIdList).contains("," + foodID + ","))
			{
				// New ids go at the end, so the list keeps starring order, and the limit cut keeps
				// the oldest ids.
				starFoodIdList += foodID + ",";
			}
		}
		else if("R".equals(action))
		{
			if(("," + starFoodIdList).contains("," + foodID + ","))
			{
				// Example: removing 7 from "3,7,9," turns ",3,7,9," into ",3,9,", and dropping the
				// leading comma leaves "3,9,".
				starFoodIdList = ("," + starFoodIdList).replace("," + foodID + ",", ",").substring(1);
			}
		}		
		
		// store into preference
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("STAR_FOOD_ID_LIST", starFoodIdList);			
		editor.commit();
		
	}
	
	public String getStarFoodList()
	{
		// set preference 
		SharedPreferences sharedPref = this.getPreferences(Context.MODE_PRIVATE);
		String starFoodIdList = sharedPref.getString("STAR_FOOD_ID_LIST", "");	
		
		return starFoodIdList;
	}
	
	public boolean checkStarFoodMax(int offset)
	{
		boolean canAddMore = true;
		
		String starFoodIdList = this.getStarFoodList();
		
		if(!starFoodIdList.equals(""))
		{
			// split drops trailing empty strings, so "3,7,9," yields three ids.
			String[] theList = starFoodIdList.split(",");
			
			// Offset 0 asks whether one more can be added: with a limit of 3, two stored ids give
			// 2 < 3 and true, three give false.
			if((theList.length + offset) >= JFDConstant.MAX_FAV_COUNT)
			{
				canAddMore = false;
			}
		}	
		
		return canAddMore;
	}
	
	/**
	 * Same market-then-web fallback as the rating menu, but for the full version's package.
	 */
	public void doBuyFullVersion(View view) {
		try {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.st.japanfooddictionary")));
		} catch (android.content.ActivityNotFoundException anfe) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=com.st.japanfooddictionary")));
		}
	}
	
	// ---- for promo prompt
	
	public void savePmp()
	{
		SharedPreferences sharedPref = this
				.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		
		
		// Writes the DPMPreference fields under the same keys loadPmp reads, so the two must stay
		// in step.
		editor.putInt("DPM_APP_VERSION_CODE", DPMPreference.dpmAppVersionCode);
		editor.putString("DPM_APP_VERSION_NAME", DPMPreference.dpmAppVersionName);
		editor.putString("DPM_TYPE", DPMPreference.dpmType);
		editor.putString("DPM_PATH", DPMPreference.dpmPath);
		editor.putFloat("DPM_SIZE", DPMPreference.dpmSize);
		
		editor.commit();		
				
	}
	
	public void loadPmp()
	{
		SharedPreferences sharedPref = this
				.getPreferences(Context.MODE_PRIVATE);
		
		DPMPreference.dpmAppVersionCode = sharedPref.getInt("DPM_APP_VERSION_CODE", 0);
		DPMPreference.dpmAppVersionName = sharedPref.getString("DPM_APP_VERSION_NAME", "");
		DPMPreference.dpmType = sharedPref.getString("DPM_TYPE", "");
		DPMPreference.dpmPath = sharedPref.getString("DPM_PATH", "");
		DPMPreference.dpmSize = sharedPref.getFloat("DPM_SIZE", 0);
	
	}

	public void showPromo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// Get the layout inflater
		LayoutInflater inflater = this.getLayoutInflater();
		// final so the button listener can find the checkbox in this view once the dialog is
		// shown.
		final View view = inflater.inflate(R.layout.promo_dialog, null);
		
		TextView dialogTxtTextView = (TextView) view.findViewById(R.id.promoDescTextView1);
		dialogTxtTextView.setMovementMethod(LinkMovementMethod.getInstance());
		
		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		builder.setView(view).setPositiveButton(R.string.menu_about_button,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						CheckBox promoIgnoreCheckBox = (CheckBox) view.findViewById(R.id.promoIgnoreCheckBox);
						
						// Only a ticked box stores IGNORE_PROMO as Y; closing with it unticked
						// lets the promotion appear again on a later onCreate.
						if( promoIgnoreCheckBox.isChecked() ) 
						{
							// set ignore promo to Y
							SharedPreferences sharedPref = MainActivity.this.getPreferences(Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedPref.edit();
							editor.putString("IGNORE_PROMO", "Y");			
							editor.commit();
						}						
						
						dialog.dismiss();
					}
				});

		Dialog dialog = builder.create();
		
		dialog.setTitle(R.string.promo_mainTitle);

		dialog.show();
		
		promoInit = false;		
	}
}
