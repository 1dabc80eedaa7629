/*
 * Runs a keyword search through CurrentFoodList.loadCurrentList with mode "S", shows the hit
 * count, and lists the results. Tapping a result stores its index with CurrentFoodList.setPos
 * before opening FoodDetailActivity with that row's food id. The options menu either finishes this
 * activity (Up) or relaunches the app's launch activity with CLEAR_TOP, adding an EXIT extra for
 * the exit item.
 */
package com.st.japanfooddictionaryfree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.st.japanfooddictionaryfree.object.CurrentFoodList;

import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class SearchResultActivity extends Activity {

    public static String TAG = "JFD_TAG";

    private ListView searchResultListView;
    /**
     * Holds the search results so the count and the adapter both use the same list.
     */
    List<Map<String, String>> list;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        // Show the Up button in the action bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTitle(getResources().getString(R.string.title_activity_search_result));//set activity label

        String prefBgFlag = PreferenceManager.getDefaultSharedPreferences(this).getString("bg_flag", "Y");
        RelativeLayout searchResultRelativeLayout = (RelativeLayout) findViewById(R.id.searchResultRelativeLayout);
        if("N".equals(prefBgFlag)) {
            searchResultRelativeLayout.setBackgroundResource(R.color.lightBlue);
        }

        searchResultListView = (ListView) findViewById(R.id.searchResultListView);

        // The starting intent must carry extras with SEARCH_KEYWORD, because getExtras() is
        // dereferenced directly.
        String keyword = getIntent().getExtras().getString("SEARCH_KEYWORD");

        list = CurrentFoodList.loadCurrentList("S","","", keyword, "J");

        TextView resultTotalTextView = (TextView) findViewById(R.id.searchResultTotalTextView);
        // Concatenating with "" turns the count into a String; setText(int) would treat the number
        // as a resource id.
        resultTotalTextView.setText("" + list.size());

        // With zero results no adapter is attached, so the list stays empty while the total shows
        // 0.
        if(list.size() > 0) {
            searchResultListView.setAdapter(new FoodListAdapter(this, list));
            searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView foodID = (TextView) view.findViewById(R.id.foodListFoodIDTextView);

                    // The index is recorded in CurrentFoodList next to the list just loaded there,
                    // before the detail screen starts.
                    CurrentFoodList.setPos(position);//set position

                    Intent intent = new Intent(getBaseContext(), FoodDetailActivity.class);
                    intent.putExtra("FOOD_ID", foodID.getText());
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The action-bar menu and the plain options menu are separate resources for the two
            // API ranges.
            getMenuInflater().inflate(R.menu.search_result_action_bar, menu);
        } else {
            getMenuInflater().inflate(R.menu.search_result, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int item_id = item.getItemId();
        switch (item_id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_home:
                // The package's launch intent with CLEAR_TOP brings an existing instance of that
                // activity forward and finishes the activities above it.
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                return super.onOptionsItemSelected(item);
            case R.id.menu_exit:
                Intent i2 = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Same navigation as the home item, plus an EXIT flag for the launch activity to
                // read.
                i2.putExtra("EXIT", true);
                startActivity(i2);
                return super.onOptionsItemSelected(item);
            default:
                // Returning false leaves unhandled items to other handlers.
                return false;
        }
    }
}
