/*
 * Stores foods in a map keyed by ID and answers the queries that CurrentFoodList turns into lists.
 * Each filter walks every stored food and returns the matching IDs as an array in hash-map order,
 * which is unspecified, so callers sort the rows they build. The lookups by ID log an error and
 * return an empty result when the ID is unknown.
 */
package com.st.japanfooddictionaryfree.object;

import android.util.Log;

import com.st.japanfooddictionaryfree.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

//
//  FoodList - used for storing food information and getting food name/Id/category/rest. etc.
//
public class FoodList {
    public static String TAG = "JFD_TAG";
    /**
     * Keyed by food ID; add replaces any food already stored under the same ID.
     */
    HashMap<String, Food> hm = new HashMap<String, Food>();

    public void add(String foodID,Food food){
        hm.put(foodID, food);
    }

    public int size(){
        return hm.size();
    }

    public Food get(String foodID){
        return hm.get(foodID);
    }

    //get food Id list by restaurant
    public String[] getFoodIDListByRest(String restCode){
        ArrayList<String> list = new ArrayList<String>();
        for (Food food:hm.values()){
            if(food.foodRest.contains(restCode))
                list.add(food.foodId);
        }
        String[] array = new String[list.size()];
        return list.toArray(array);
    }

    //get food Id list by Sub-Restaurant
    public String[] getFoodIDListBySubRest(String restCode, String subRestCode){
        ArrayList<String> list = new ArrayList<String>();
        for (Food food:hm.values()){
            if((food.foodRest.contains(restCode)) && (food.foodSubRest.contains(subRestCode)))
                list.add(food.foodId);
        }
        String[] array = new String[list.size()];
        return list.toArray(array);
    }

    //get food Id list by categoryID
    public String[] getFoodIDListByCategory(String categoryCode){
        ArrayList<String> list = new ArrayList<String>();
        for (Food food:hm.values()){
            if(categoryCode.equalsIgnoreCase(food.foodCategory))
                list.add(food.foodId);
        }
        String[] array = new String[list.size()];
        return list.toArray(array);
    }

    //get food Name by ID
    public String[] getFoodNameByID(String foodID){
        String[] arrayRet;
        Food food = get(foodID);
        if(food == null) {
            Log.e(TAG, "FoodList - getting food name error. foodID:" + foodID);
            arrayRet = new String[0];
        }
        else {
            arrayRet = food.getFoodNames();
        }
        return arrayRet;
    }

    //get single food Name by ID
    public String getSingalFoodNameByID(String foodID){
        String strRet = "";
        Food food = get(foodID);
        if(food == null) {
            Log.e(TAG, "FoodList - getting food name error. foodID:" + foodID);
            strRet = "";
        }
        else {
            strRet = food.getSingalFoodName();
        }
        return strRet;
    }

    //get food tran word by ID
    public String getFoodTranWordByID(String foodID){
        String strRet = "";
        Food food = get(foodID);
        if(food == null) {
            Log.e(TAG, "FoodList - getting food tran word error. foodID:" + foodID);
            strRet = "";
        }
        else {
            strRet = food.foodTranWord;
        }
        return strRet;
    }

    //search food
    public String[] searchFood(String keyword){
        ArrayList<String> list = new ArrayList<String>();
        for (Food food:hm.values()){
            boolean isFind = false;
            //search by Jp names and tran word
            if(food.foodJpFullWord.toUpperCase().contains(keyword.toUpperCase()))
                isFind = true;
            else if(food.foodJpWord.toUpperCase().contains(keyword.toUpperCase()))
                isFind = true;
            else if(food.foodTranWord.toUpperCase().contains(keyword.toUpperCase()))
                isFind = true;
            if(isFind)
                list.add(food.foodId);
        }
        String[] array = new String[list.size()];
        return list.toArray(array);
    }

    //get all food Id list
    public String[] getAllFoodID(){
        ArrayList<String> list = new ArrayList<String>();
        for (Food food:hm.values()){
            list.add(food.foodId);
        }
        String[] array = new String[list.size()];
        return list.toArray(array);
    }

    //get stared food Id list
    public String[] getStarFoodID(){
        ArrayList<String> list = new ArrayList<String>();
        MainActivity mainActivity = (MainActivity)MainActivity.activity;
        String starFood = mainActivity.getStarFoodList();
        String[] starFoodIdArray = starFood.split(",");
        for(String starFoodId:starFoodIdArray){
            if(!"".equals(starFoodId))
                list.add(starFoodId);
        }
        String[] array = new String[list.size()];
        return list.toArray(array);
    }
}
