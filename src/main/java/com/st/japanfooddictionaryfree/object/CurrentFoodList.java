/*
 * Holds the app's food catalogue and the list the user is currently browsing, all in static fields
 * shared by every caller. loadFoodData fills the catalogue from string resources and must run
 * before any list is built. loadCurrentList builds a flat, sorted list of rows for one filter.
 * loadCurrentFullGroupList builds one sorted row list per sub-restaurant. Each of the two records
 * its inputs and sets cflIsGroup, so the navigation methods know which structure to walk. After
 * setPos or setGroupChildPos marks the row being viewed, getNextFoodId and getPreviousFoodId step
 * to neighbouring rows that carry a different food ID.
 */
package com.st.japanfooddictionaryfree.object;

import android.content.res.Resources;

import com.st.japanfooddictionaryfree.R;
import com.st.japanfooddictionaryfree.common.MapComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CurrentFoodList {
    /**
     * Catalogue keyed by food ID, shared by every list built here and empty until loadFoodData
     * runs.
     */
    public static FoodList foodList = new FoodList();
    /**
     * True after loadCurrentFullGroupList and false after loadCurrentList; it picks whether
     * navigation uses listDataChild with currentSubRestCode and currentChildPos, or currentList
     * with currentPos.
     */
    public static boolean cflIsGroup = true;
    /**
     * The cfl* fields keep the criteria of the last list built, so the list can be rebuilt from
     * them later.
     */
    public static String cflListType = "";
    public static String cflRestCode = "";
    public static String cflCategoryCode = "";
    public static String cflSearchKeyword = "";
    public static String cflOrderCode = "";
    /**
     * Flat list of rows, each a map with foodName, tranWord and foodID keys; one food ID can span
     * several rows.
     */
    public static List<Map<String, String>> currentList = new ArrayList<Map<String, String>>();
    /**
     * Starts at -1 until setPos is called.
     */
    public static int currentPos = -1;
    /**
     * Group row lists keyed by sub-restaurant code, filled by loadCurrentFullGroupList.
     */
    public static HashMap<String, List<Map<String, String>>> listDataChild = new HashMap<String, List<Map<String, String>>>();
    public static String currentSubRestCode = "";
    public static int currentChildPos = -1;

    /**
     * Reads two pairs of parallel string arrays; entry i of each food array is paired with entry i
     * of its translation array. Foods are keyed by their parsed ID, so an ID that appears again,
     * in either pair, replaces the earlier food.
     */
    public static void loadFoodData(Resources res)
    {
        int i;
        String[] foodResourceList = res.getStringArray(R.array.food);
        String[] foodTranWordList = res.getStringArray(R.array.foodTranWord);
        for(i=0; i<foodResourceList.length; i++){
            Food food = new Food(foodResourceList[i], foodTranWordList[i]);
            foodList.add(food.foodId, food);
        }
        // The second pair is loaded the same way into the same catalogue.
        foodResourceList = res.getStringArray(R.array.food2);
        foodTranWordList = res.getStringArray(R.array.foodTranWord2);
        for(i=0; i<foodResourceList.length; i++){
            Food food = new Food(foodResourceList[i], foodTranWordList[i]);
            foodList.add(food.foodId, food);
        }
    }

    /**
     * Rebuilds currentList in place and returns that same shared list, so a list held from an
     * earlier call changes too. listType picks the source: R by restaurant, C by category, A all,
     * T starred, S keyword search; any other value leaves the list empty. Only the argument that
     * the type needs is used for filtering.
     */
    public static List<Map<String, String>> loadCurrentList(String listType,
                                                      String restCode,
                                                      String categoryCode,
                                                      String searchKeyword,
                                                      String orderCode)
    {
        String[] theFoodIDList = new String[0];
        //initial current list
        currentList.clear();
        cflIsGroup = false;
        //save the relationary data
        cflListType = listType;
        cflRestCode = restCode;
        cflCategoryCode = categoryCode;
        cflSearchKeyword = searchKeyword;
        cflOrderCode = orderCode;
        //get ID list
        if("R".equals(listType)) {//by restaurant
            theFoodIDList = foodList.getFoodIDListByRest(restCode);
        }
        else if("C".equals(listType)) {//by category
            theFoodIDList =  foodList.getFoodIDListByCategory(categoryCode);
        }
        else if("A".equals(listType)) {//all food
            theFoodIDList =  foodList.getAllFoodID();
        }
        else if("T".equals(listType)) {//by star
            theFoodIDList =  foodList.getStarFoodID();
        }
        else if("S".equals(listType)){
            theFoodIDList =  foodList.searchFood(searchKeyword);
        }
        // Starred foods get one row each, using a single display name. Every other type gets one
        // row per non-empty name of the food, so a food with both a word and a katakana form gives
        // two rows with the same foodID, which is why navigation skips rows sharing an ID.
        for(String foodID:theFoodIDList){
            if(!"".equals(foodID))
            {
                if("T".equals(listType)){
                    String foodName = foodList.getSingalFoodNameByID(foodID);
                    String tranWord = foodList.getFoodTranWordByID(foodID);
                    Map<String, String> item = new HashMap<String, String>();
                    item.put("foodName", foodName);
                    item.put("tranWord", tranWord);
                    item.put("foodID", foodID);
                    currentList.add(item);
                }
                else{
                    String[] sFoodNameList = foodList.getFoodNameByID(foodID);
                    for(String foodName:sFoodNameList){
                        String tranWord = foodList.getFoodTranWordByID(foodID);
                        Map<String, String> item = new HashMap<String, String>();
                        item.put("foodName", foodName);
                        item.put("tranWord", tranWord);
                        item.put("foodID", foodID);
                        currentList.add(item);
                    }
                }
            }
        }
        // An empty orderCode or J sorts by foodName; any other code, for example E, sorts by
        // tranWord.
        if(currentList.size() >0 ) {
            //order the list
            if (("".equals(orderCode)) || ("J".equals(orderCode))) {//order by food name
                Collections.sort(currentList, new MapComparator("foodName"));
            } else {//order by tran word
                Collections.sort(currentList, new MapComparator("tranWord"));
            }
        }
        return currentList;
    }

    /**
     * Clears and refills listDataChild with one list per header, keyed by sub-restaurant code, and
     * returns that shared map. Only restCode is recorded; the other saved criteria are reset to
     * empty. A header whose code matches no food still gets an empty list, and a later header with
     * the same code replaces the earlier list.
     */
    public static HashMap<String, List<Map<String, String>>> loadCurrentFullGroupList(
            List<SubRestObj> listDataHeader,
            String restCode)
    {
        //initial
        listDataChild.clear();
        cflIsGroup = true;
        //save the relationary data
        cflListType = "";
        cflRestCode = restCode;
        cflCategoryCode = "";
        cflSearchKeyword = "";
        cflOrderCode = "";
        for (SubRestObj subRestObj : listDataHeader)  {
            String subRestCode = subRestObj.getSubRestCode();
            //get current list by ID
            String[] theFoodIDList = foodList.getFoodIDListBySubRest(restCode, subRestCode);
            // Adding child data
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for(String foodID:theFoodIDList){
                if(!"".equals(foodID))
                {
                    String[] sFoodNameList = foodList.getFoodNameByID(foodID);
                    for(String foodName:sFoodNameList){
                        String tranWord = foodList.getFoodTranWordByID(foodID);
                        Map<String, String> item = new HashMap<String, String>();
                        item.put("foodName", foodName);
                        item.put("tranWord", tranWord);
                        item.put("foodID", foodID);
                        list.add(item);
                    }
                }
            }
            //order
            Collections.sort(list, new MapComparator("foodName"));
            listDataChild.put(subRestCode, list);
        }
        return listDataChild;
    }

    /**
     * Sets the flat-list cursor that getNextFoodId and getPreviousFoodId move from.
     */
    public static void setPos(int pos){
        currentPos = pos;
    }

    /**
     * Sets the group cursor: which sub-restaurant's list, and which row within it.
     */
    public static void setGroupChildPos(String subRestCode,int childPos){
        currentSubRestCode = subRestCode;
        currentChildPos = childPos;
    }

    /**
     * Moves forward to the next row whose foodID differs from the current row's and returns that
     * ID, or "" when none is left. The current position must already be a valid index, set by
     * setPos or setGroupChildPos. Example: IDs [5, 5, 7] at position 0 skip row 1 and return "7"
     * with the position at 2. When none is left, the position stays on the last row.
     */
    public static String getNextFoodId()
    {
        String nextFoodId = "";
        // Both branches do the same walk; only the list and the cursor differ.
        if(cflIsGroup) {
            checkListDataChildToReload();
            if(listDataChild != null) {
                List<Map<String, String>> list = listDataChild.get(currentSubRestCode);
                // get the current ID first
                if (list != null && (currentChildPos + 1) < list.size()) {
                    String curFoodId = list.get(currentChildPos).get("foodID");
                    do {
                        currentChildPos += 1;
                        if (currentChildPos < list.size()) {
                            Map<String, String> item = list.get(currentChildPos);
                            nextFoodId = item.get("foodID");
                            if (!nextFoodId.equals(curFoodId))
                                return nextFoodId;
                        }
                    } while (currentChildPos < list.size());
                    // The loop leaves the cursor one past the end, so it is pulled back to the
                    // last index.
                    currentChildPos = list.size() - 1;
                }
            }
            return "";
        }
        else {
            checkCurrentListToReload();
            if(currentList != null) {
                if ((currentPos + 1) < currentList.size()) {
                    String curFoodId = currentList.get(currentPos).get("foodID");
                    do {
                        currentPos += 1;
                        if (currentPos < currentList.size()) {
                            Map<String, String> item = currentList.get(currentPos);
                            nextFoodId = item.get("foodID");
                            if (!nextFoodId.equals(curFoodId))
                                return nextFoodId;
                        }
                    } while (currentPos < currentList.size());
                    currentPos = currentList.size() - 1;
                }
            }
            return "";
        }
    }

    /**
     * Mirrors getNextFoodId moving backwards. Rows with the current foodID are skipped, and "" is
     * returned, with the position on the first row, when no earlier row has a different ID.
     */
    public static String getPreviousFoodId(){
        String preFoodId = "";
        if(cflIsGroup) {
            checkListDataChildToReload();
            if(listDataChild != null) {
                List<Map<String, String>> list = listDataChild.get(currentSubRestCode);
                // At row 0 no move is made, and "" is returned at once.
                if (list != null && (currentChildPos - 1) >= 0) {
                    //get the current ID first
                    String curFoodId = list.get(currentChildPos).get("foodID");
                    do {
                        currentChildPos -= 1;
                        if (currentChildPos >= 0) {
                            Map<String, String> item = list.get(currentChildPos);
                            preFoodId = item.get("foodID");
                            if (!preFoodId.equals(curFoodId))
                                return preFoodId;
                        }
                    } while (currentChildPos >= 0);
                    // The loop exits at -1, so the cursor is put back on the first row.
                    currentChildPos = 0;
                }
            }
            return "";
        }
        else {
            checkCurrentListToReload();
            if(currentList != null) {
                if ((currentPos - 1) >= 0) {
                    //get the current ID first
                    String curFoodId = currentList.get(currentPos).get("foodID");
                    do {
                        currentPos -= 1;
                        if (currentPos >= 0) {
                            Map<String, String> item = currentList.get(currentPos);
                            preFoodId = item.get("foodID");
                            if (!preFoodId.equals(curFoodId))
                                return preFoodId;
                        }
                    } while (currentPos >= 0);
                    currentPos = 0;
                }
            }
            return "";
        }
    }

    public static void checkListDataChildToReload(){
        if((listDataChild == null) || (listDataChild.size() == 0)){
            loadCurrentList(cflListType, cflRestCode, cflCategoryCode, cflSearchKeyword, cflOrderCode);
        }
    }

    /**
     * Rebuilds the flat list from the saved criteria only when the list is empty and the last type
     * was R, C or A. T and S lists are not rebuilt here, so an empty starred or search list stays
     * empty.
     */
    public static void checkCurrentListToReload() {
        if( ((currentList == null) || (currentList.size() == 0)) &&
            (("R".equals(cflListType)) ||
             ("C".equals(cflListType)) ||
             ("A".equals(cflListType)) )
        ){
            loadCurrentList(cflListType, cflRestCode, cflCategoryCode, cflSearchKeyword, cflOrderCode);
        }
    }
}
