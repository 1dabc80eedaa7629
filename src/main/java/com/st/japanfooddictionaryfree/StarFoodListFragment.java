/*
 * Lists starred foods, loaded with CurrentFoodList.loadCurrentList mode "T" and the order code
 * kept in JFDInstance.starFoodOrderCode. Of the two order buttons, the one matching the current
 * order is disabled and the other is enabled. Tapping a row stores its index in CurrentFoodList
 * and opens FoodDetailActivity with the row's food id. Everything is rebuilt in onActivityCreated,
 * so a recreated view picks up the current order code.
 */
package com.st.japanfooddictionaryfree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.st.japanfooddictionaryfree.common.JFDInstance;
import com.st.japanfooddictionaryfree.object.CurrentFoodList;

import java.util.List;
import java.util.Map;

public class StarFoodListFragment extends Fragment {

    public static String TAG = "JFD_TAG";

    private ListView starFoodListView;
    /**
     * Holds the list loaded for the current order code, and the adapter is built from it.
     */
    List<Map<String, String>> list;

    public StarFoodListFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_star_food, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String prefBgFlag = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("bg_flag", "Y");
        LinearLayout fragStarLinearLayout = (LinearLayout) getView().findViewById(R.id.fragStarLinearLayout);
        if("N".equals(prefBgFlag)) {
            fragStarLinearLayout.setBackgroundResource(R.color.lightBlue);
        }

        Button foodListBy50Btn = (Button) getView().findViewById(R.id.foodListBy50Btn);
        Button foodListByTargetLangBtn = (Button) getView().findViewById(R.id.foodListByTargetLangBtn);

        starFoodListView = (ListView) getView().findViewById(R.id.starFoodListView);

        // The shared static order code decides the sort, so a change made elsewhere takes effect
        // the next time this view is created.
        list = CurrentFoodList.loadCurrentList("T", "", "", "", JFDInstance.starFoodOrderCode);

        // enable/disable the order buttons by the current order setting; unset or Japanese order disables foodListBy50Btn
        if(("".equals(JFDInstance.starFoodOrderCode) || "J".equals(JFDInstance.starFoodOrderCode))) {
            foodListBy50Btn.setEnabled(false);
            foodListByTargetLangBtn.setEnabled(true);
        } else {
            // Any order code other than "" or "J" counts as the other ordering, which re-enables
            // foodListBy50Btn.
            foodListBy50Btn.setEnabled(true);
            foodListByTargetLangBtn.setEnabled(false);
        }

        // An empty list leaves the ListView without an adapter or click listener.
        if(list.size() > 0) {
            starFoodListView.setAdapter(new FoodListAdapter(getActivity(), list));
            starFoodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    TextView foodID = (TextView) view.findViewById(R.id.foodListFoodIDTextView);

                    // The index is stored before FoodDetailActivity starts, matching the list just
                    // loaded into CurrentFoodList.
                    CurrentFoodList.setPos(position);//set position

                    Intent intent = new Intent(getActivity(), FoodDetailActivity.class);
                    intent.putExtra("FOOD_ID", foodID.getText());
                    startActivity(intent);
                }
            });
        }

    }

}
