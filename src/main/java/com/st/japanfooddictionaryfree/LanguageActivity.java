/*
 * Lets the user pick a language from a list of titles and icons defined in string and typed array
 * resources. The current choice and the save action both go through the static
 * MainActivity.activity reference, so MainActivity must already be running. Tapping a row passes
 * its position to saveLangSelect and closes the screen.
 */
package com.st.japanfooddictionaryfree;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class LanguageActivity extends Activity {	
	  public static String TAG = "JFD_TAG";
	  ListView listView;

	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.lang_list_view);
	    Resources res = getResources();
		setTitle(res.getString(R.string.title_activity_select_lang));
	    String[] selectLanguageTitle = res.getStringArray(R.array.selectLanguageTitle);
	    // The typed array must stay open until the adapter constructor has read every icon from
	    // it; it is recycled only after that.
	    TypedArray selectLanguageIcons = res.obtainTypedArray(R.array.selectLanguageIcon);
	    listView = (ListView) findViewById(R.id.LangListView);
	    listView.setAdapter(new ListViewAdapter(selectLanguageTitle, selectLanguageIcons));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is saved directly as the language choice, so the order of
				// selectLanguageTitle and selectLanguageIcon must match what MainActivity expects.
				MainActivity mainActivity = (MainActivity) MainActivity.activity;
				mainActivity.saveLangSelect(position);
				finish();
			}
		});
	    selectLanguageIcons.recycle();
	  }
	 
	  /**
	   * Builds every row view up front and returns the prebuilt view for each position, trading
	   * memory for a list that is short and fixed.
	   */
	  public class ListViewAdapter extends BaseAdapter {
	 
	    View [] itemViews;
	 
	    public ListViewAdapter(String[] itemTitels, TypedArray itemImageRes) {    
	      // The row count comes from the title array, so the icon array needs at least as many
	      // entries.
	      itemViews = new View[itemTitels.length];
	      for (int i = 0; i < itemViews.length; i++) {   
	    	  itemViews[i] = makeItemView(itemTitels[i], itemImageRes.getDrawable(i), i);
	      }
	    }
	    
	    public int getCount() {
	      return itemViews.length;
	    }   
	 
	    public View getItem(int position) {
	      return itemViews[position];
	    }   
	 
	    public long getItemId(int position) {
	      return position;
	    }   
	 
	    private View makeItemView(String strTitle, Drawable icon, int i) {
	    	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
	    	View itemView = inflater.inflate(R.layout.lang_list_item, null); 
	    	
	    	TextView title = (TextView) itemView.findViewById(R.id.langTitleTextView);
	        title.setText(strTitle);
	            
	        ImageView image = (ImageView) itemView.findViewById(R.id.langIconImageView);
	        image.setImageDrawable(icon);

			MainActivity mainActivity = (MainActivity) MainActivity.activity;
	        // The row whose index equals MainActivity's current language position gets a yellow
	        // background to mark the active choice.
	        if (i == mainActivity.getLangPosition()) {
				itemView.setBackgroundColor(getResources().getColor(R.color.yellow));
	        }
	        return itemView;
	    }

		public View getView(int position, View convertView, ViewGroup parent) {
			// Each position has its own row, so a recycled row is not reused.
			return itemViews[position];
		}
	  }
}
