/*
 * Keeps app-wide static lookup data: sub-restaurant entries built from three pipe-separated string
 * arrays, a category code-to-name map, and fields for order phrases. getSubRestList builds the
 * sub-restaurant list from resources on its first call, then filters it by restaurant code. The
 * category map must be filled by initCategoryList before getCategoryName is used, or that call
 * throws NullPointerException. All state is static and shared by every caller.
 */
package com.st.japanfooddictionaryfree.common;

import android.content.res.Resources;

import com.st.japanfooddictionaryfree.R;
import com.st.japanfooddictionaryfree.object.SubRestObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JFDInstance {
	public static HashMap<String, String> categoryListHM;
	public static List<SubRestObj> subRestObjList;
	
	public static String allFoodOrderCode = "J";
	public static String starFoodOrderCode = "J";
	
	public static String  tran_please;
	public static String  tran_and;
	
	public static String  jp_order_start;
	public static String  tran_order_start;
	public static String  jp_o;
	
	public static String[] tran_quan;
	public static String[] jp_quan;
	public static String  jp_to;
	public static String  jp_kudasai;
	
	/**
	 * Name and translation entries take the form "code|text", and restaurant entries take the form
	 * "restCode|sub1,sub2", so "A|01,02" yields two objects for A. A sub code with no entry gets
	 * null names. An entry without a pipe throws ArrayIndexOutOfBoundsException, and when a code
	 * repeats, its last text wins.
	 */
	public static void initSubRestList(String[] subRestList, String[] subRestNameList, String[] subRestTranList){
		HashMap<String, String> tempSubRestNameListHM = new HashMap<String, String>();
		HashMap<String, String> tempSubRestTranListHM = new HashMap<String, String>();
		
		for (String subRestName : subRestNameList) {
			String[] parts = subRestName.split("\\|");
			String code = parts[0];
			String jpName = parts[1];
			tempSubRestNameListHM.put(code, jpName);
		}

		for (String subRestTran : subRestTranList) {
			String[] parts = subRestTran.split("\\|");
			String code = parts[0];
			String tranName = parts[1];
			tempSubRestTranListHM.put(code, tranName);
		}

		// A fresh list replaces any earlier one, so a second call rebuilds the list rather than
		// appending to it.
		subRestObjList = new ArrayList<SubRestObj>();
		
		for(String subRest : subRestList){
			String[] parts = subRest.split("\\|");
			String restCode = parts[0];
			String subRestCodes = parts[1];
			
			String[] subRestCodeParts = subRestCodes.split(",");
			for(String subRestCode : subRestCodeParts){
				String jpName = tempSubRestNameListHM.get(subRestCode);
				String tranName = tempSubRestTranListHM.get(subRestCode);
				SubRestObj subRestObj = new SubRestObj(restCode, subRestCode, jpName, tranName);
				subRestObjList.add(subRestObj);
			}
		}
		
	}	
	
	public static List<SubRestObj> getSubRestList(String restCode, Resources res){
		List<SubRestObj> returnList = new ArrayList<SubRestObj>();
		
		// Loads from resources only on the first call; later calls reuse the cached list.
		if(subRestObjList == null){
			String[] subRestList = res.getStringArray(R.array.subRestList);
			String[] subRestNameList = res.getStringArray(R.array.subRestNameList);
			String[] subRestTranList = res.getStringArray(R.array.subRestTranList);
			
			initSubRestList(subRestList, subRestNameList, subRestTranList);
		}
		
		if(subRestObjList != null){
			for (SubRestObj subRestObj : subRestObjList) {
				// The match ignores case, so "a" finds entries for "A". No match gives an empty
				// list, not null.
				if(subRestObj.getRestCode().equalsIgnoreCase(restCode)){
					returnList.add(subRestObj);
				}
			}		
			return returnList;
		}else{
			return returnList;
		}
		
	}
	
	/**
	 * Replaces any earlier map; for a repeated code, the last name wins.
	 */
	public static void initCategoryList(String[] categoryList){
		categoryListHM = new HashMap<String, String>();
		
		for (String categoryItem : categoryList) {
			String[] parts = categoryItem.split("\\|");
			String code = parts[0];
			String name = parts[1];
			categoryListHM.put(code, name);
		}		
	}
	
	public static String getCategoryName(String categoryCode){
		// Returns null for an unknown code.
		return categoryListHM.get(categoryCode);
	}
}
