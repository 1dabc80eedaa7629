/*
 * Parses one catalogue entry from a pipe-separated food record and its matching pipe-separated
 * translation record, and supplies the Japanese names used for list rows and display.
 */
package com.st.japanfooddictionaryfree.object;

import java.util.ArrayList;
import java.util.List;

//
//  Food object - include Japanese name, tran name, pronunciation, category, etc.
//
public class Food {
    public static String TAG = "JFD_TAG";
    public String foodId = "";
    public String foodRest = "";
    public String foodCategory = "";
    public String foodSubRest = "";
    public String foodJpWord = "";
    public String foodJpFullWord = "";
    public String foodJpPron = "";
    public String foodJpKataWord = "";
    public String foodEnPron = "";
    public String foodTranWord = "";
    public String foodTranDesc = "";

    /**
     * The pipe is escaped because split takes a regular expression. foodTran needs only the word;
     * a description in a second field is optional and defaults to empty.
     */
    public Food(String food, String foodTran){
        //foodId|foodRest|foodCategory|foodSubRest|foodJpWord|foodJpFullWord|foodJpPron|foodJpKataWord|foodEnPron
        String[] splitFood = food.split("\\|");
        foodId = splitFood[0].trim();
        foodRest = splitFood[1].trim();
        foodCategory = splitFood[2].trim();
        foodSubRest = splitFood[3].trim();
        foodJpWord = splitFood[4].trim();
        foodJpFullWord = splitFood[5].trim();
        foodJpPron = splitFood[6].trim();
        foodJpKataWord = splitFood[7].trim();
        foodEnPron = splitFood[8].trim();
        //foodTranWord|foodTranDesc
        String[] splitFoodTranWord = foodTran.split("\\|");
        foodTranWord = splitFoodTranWord[0].trim();
        if(splitFoodTranWord.length > 1)
            foodTranDesc = splitFoodTranWord[1].trim();
        else
            foodTranDesc = "";
    }

    /**
     * Returns the non-empty names in the order word, full word, katakana, so one food can produce
     * up to three list rows. It returns null, not an empty array, when all three names are empty.
     */
    public String[] getFoodNames(){
        List<String> list = new ArrayList<String>();
        if(!"".equals(foodJpWord))//JpWord first
            list.add(foodJpWord);
        if(!"".equals(foodJpFullWord))
            list.add(foodJpFullWord);
        if(!"".equals(foodJpKataWord))
            list.add(foodJpKataWord);
        String[] arrayRet = null;
        if(list.size() > 0){
            arrayRet = new String[list.size()];
            arrayRet = list.toArray(arrayRet);
        }
        return arrayRet;
    }

    /**
     * Prefers the full word, then the word, then katakana; it returns "" when all three are empty.
     */
    public String getSingalFoodName(){
        if(!"".equals(foodJpFullWord))//JpFullWord first
            return foodJpFullWord;
        else if(!"".equals(foodJpWord))
            return foodJpWord;
        else if(!"".equals(foodJpKataWord))
            return foodJpKataWord;
        else
            return "";
    }
}
