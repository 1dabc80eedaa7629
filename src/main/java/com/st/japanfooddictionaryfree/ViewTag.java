/*
 * Groups references to three TextViews of a food list row: food name, translated word and food id.
 * The package-private fields are read directly by classes in this package.
 */
package com.st.japanfooddictionaryfree;

import android.widget.TextView;

public class ViewTag {
    TextView foodListFoodNameTextView;
    TextView foodListTranWordTextView;
    TextView foodListFoodIDTextView;

    public ViewTag(TextView foodListFoodNameTextView, TextView foodListTranWordTextView, TextView foodListFoodIDTextView) {
        this.foodListFoodNameTextView = foodListFoodNameTextView;
        this.foodListTranWordTextView = foodListTranWordTextView;
        this.foodListFoodIDTextView = foodListFoodIDTextView;
    }
}
