/*
 * Shows a list of restaurants built from the string array restaurantList, whose entries have the
 * form "code|name", with icons taken from the parallel typed array restaurantIcon. Tapping a row
 * opens FoodListByGroupActivity with list type "R" and that row's code. onCreateView only inflates
 * the layout, and onActivityCreated does the wiring once the view exists. CustomListAdapter writes
 * each entry's code into the row's restCodeTextView, and the click listener reads it back from
 * there, so that view is the only link between a row and its code.
 */
package com.st.japanfooddictionaryfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class RestaurantFragment extends Fragment {

    public static String TAG = "JFD_TAG";

    private ListView restaurantListView;

    public RestaurantFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_restaurant, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() is non-null here only because onActivityCreated runs after onCreateView has
        // returned the inflated layout.
        restaurantListView = (ListView) getView().findViewById(R.id.restListView);

        Resources res = getResources();

        // A missing preference defaults to "Y", so the layout keeps its own background unless the
        // value is exactly "N".
        String prefBgFlag = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("bg_flag", "Y");
        LinearLayout fragRestLinearLayout = (LinearLayout) getView().findViewById(R.id.fragRestLinearLayout);
        if("N".equals(prefBgFlag)) {
            fragRestLinearLayout.setBackgroundResource(R.color.lightBlue);
        }

        String[] restaurantList = res.getStringArray(R.array.restaurantList);

        TypedArray restIconArray = res.obtainTypedArray(R.array.restaurantIcon);
        // Icons are copied into a plain array so the TypedArray can be recycled below while the
        // adapter keeps the drawables. Icon i belongs to restaurant entry i, so both arrays must
        // have the same length.
        Drawable[] restIconDrawable = new Drawable[restIconArray.length()];
        for (int i = 0; i < restIconArray.length(); i++) {
            restIconDrawable[i] = restIconArray.getDrawable(i);
        }

        restaurantListView.setAdapter(new CustomListAdapter(getActivity(), restaurantList, restIconDrawable));

        restaurantListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code comes from the row view rather than the position, which works because
                // getView filled this view with str[0] of the entry.
                TextView restCodeTextView = (TextView) view.findViewById(R.id.restCodeTextView);

                Intent intent = new Intent(getActivity(), FoodListByGroupActivity.class);
                intent.putExtra("LIST_TYPE", "R");
                intent.putExtra("REST_CODE", restCodeTextView.getText());
                intent.putExtra("ORDER_CODE", "");
                startActivity(intent);
            }
        });

        // Recycling is done only after every drawable has been extracted, because a recycled
        // TypedArray must not be read again.
        restIconArray.recycle();
    }

    /**
     * Binds each "code|name" entry to a rest_list_item row, placing the icon at the same index to
     * the left of the title.
     */
    public class CustomListAdapter extends ArrayAdapter<String> {
        private final Activity context;
        private final String[] textArray;
        private final Drawable[] itemImageRes;

        public CustomListAdapter(Activity context, String[] textArray, Drawable[] itemImageRes) {
            super(context, R.layout.rest_list_item, textArray);
            this.context = context;
            this.textArray = textArray;
            this.itemImageRes = itemImageRes;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row is reused as it is, and every field is overwritten below, so no data
            // from an earlier position remains.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.rest_list_item, null, true);
            }

            // The pipe is escaped because split takes a regex. "A01|Sushi" gives ["A01", "Sushi"].
            // Each entry must contain a pipe, or str[1] does not exist.
            String[] str = textArray[position].split("\\|");

            TextView restCodeTextView = (TextView) view.findViewById(R.id.restCodeTextView);
            restCodeTextView.setText(str[0]);

            TextView restTitleTextView = (TextView) view.findViewById(R.id.restTitleTextView);
            restTitleTextView.setText(str[1]);

            Drawable itemImage = itemImageRes[position];
            restTitleTextView.setCompoundDrawablesWithIntrinsicBounds(itemImage, null, null, null);

            return view;
        }
    }
}
