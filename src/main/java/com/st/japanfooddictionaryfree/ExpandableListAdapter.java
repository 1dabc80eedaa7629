/*
 * Shows a list of sub-restaurant groups as an expandable list. Each group is a SubRestObj, and its
 * children are the rows stored in the child map under that group's sub-restaurant code. The row
 * layout and the two font sizes are read from default shared preferences once, in the constructor,
 * and then applied to every child row, so a preference change only shows up in a new adapter.
 * Child rows reuse recycled views through a ViewTag holder kept as the view's tag. Group rows look
 * up their three TextViews again on every bind.
 */
package com.st.japanfooddictionaryfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.st.japanfooddictionaryfree.common.CommonUtil;
import com.st.japanfooddictionaryfree.object.SubRestObj;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
	
    /**
     * The order of this list sets the group positions. Each entry's sub-restaurant code must be a
     * key in listDataChild, or getChild and getChildrenCount hit a null list.
     */
    private List<SubRestObj> listDataHeader; // header groups
    // child data keyed by sub-restaurant code
    private HashMap<String, List<Map<String, String>>> listDataChild;
    
    private LayoutInflater myInflater;
    /**
     * "h" selects the horizontal row layout; any other value selects the stacked one.
     */
    private String layout;
    /**
     * Sizes are applied in dip units.
     */
    private float foodNameSize;
	private float tranWordSize;
 
    public ExpandableListAdapter(Context context,
    		                     List<SubRestObj> listDataHeader,
                                 HashMap<String, List<Map<String, String>>> listChildData) {
        this.listDataHeader = listDataHeader;
        this.listDataChild = listChildData;
        
        this.myInflater = LayoutInflater.from(context); 
        
        /*====== Get preferences values ======*/
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(context);
		
		/* Layout, Font Size */
		this.layout = sharedPref.getString("foodList_layout", "h");
		
		// Both sizes fall back to the same "fs_N" string resource when the preference is unset.
		// Float.parseFloat throws NumberFormatException if the stored or default string is not a
		// number.
		String jp_fs_default = CommonUtil.getStringResourceByName(context, "fs_N");
		String jp_fs = sharedPref.getString("foodList_nameFontSize", jp_fs_default);
		this.foodNameSize = Float.parseFloat(jp_fs);
		
		String tran_fs_default = CommonUtil.getStringResourceByName(context, "fs_N");
		String tran_fs = sharedPref.getString("foodList_tranWordFontSize", tran_fs_default);
		// A stored "0" parses to 0f, which getChildView treats as a signal to hide the translated
		// word rather than as a text size.
		this.tranWordSize = Float.parseFloat(tran_fs);
		
    }
 
    @Override
    public Map<String, String> getChild(int groupPosition, int childPosititon) {
    	// Children are found through the group's code, not by group index: for a group 2 with code
    	// "X", the result is listDataChild.get("X").get(childPosititon).
    	String subRestCode = this.listDataHeader.get(groupPosition).getSubRestCode();
        return this.listDataChild.get(subRestCode).get(childPosititon);
    }
 
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // IDs are plain positions, which is why hasStableIds returns false.
        return childPosition;
    }
 
    @Override
    public View getChildView(int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {

        ViewTag viewTag;
        // A row is inflated only when there is no recycled view. Because the layout field is fixed
        // for the adapter's life, a recycled view always has the layout currently chosen.
        if (convertView == null) {
        	if ("h".equals(this.layout)) {
        		convertView = this.myInflater.inflate(R.layout.activity_food_list_item_hor, null);	
        	} else {
        		convertView = this.myInflater.inflate(R.layout.activity_food_list_item, null);
        	}
        	
        	// The holder caches the three lookups so a recycled row skips findViewById.
        	viewTag = new ViewTag(
        	(TextView) convertView.findViewById(R.id.foodListFoodNameTextView),
			(TextView) convertView.findViewById(R.id.foodListTranWordTextView),
			(TextView) convertView.findViewById(R.id.foodListFoodIDTextView));
        	
        	convertView.setTag(viewTag);
        	
        } else {
        	viewTag = (ViewTag) convertView.getTag();
        }
        
        // A key missing from the row map gives null, and TextView shows null as empty text.
        final Map<String, String> map = getChild(groupPosition, childPosition);
        
        viewTag.foodListFoodNameTextView.setText(map.get("foodName") );
        viewTag.foodListTranWordTextView.setText(map.get("tranWord") );
        viewTag.foodListFoodIDTextView.setText(map.get("foodID") );
        
        /* Font size; a size of 0 hides the translated word */
        viewTag.foodListFoodNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.foodNameSize);
        // The size is fixed per adapter, so every row gets the same branch, and recycled views
        // never need to be made visible again. INVISIBLE keeps the word's space in the layout.
        if (this.tranWordSize == 0f) {
        	viewTag.foodListTranWordTextView.setVisibility(View.INVISIBLE);
        } else {
        	viewTag.foodListTranWordTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.tranWordSize);
        }
        
        return convertView;
    }
 
    @Override
    public int getChildrenCount(int groupPosition) {
    	String subRestCode = this.listDataHeader.get(groupPosition).getSubRestCode();
        return this.listDataChild.get(subRestCode).size();
    }
 
    @Override
    public SubRestObj getGroup(int groupPosition) {
        return this.listDataHeader.get(groupPosition);
    }
 
    @Override
    public int getGroupCount() {
        return this.listDataHeader.size();
    }
 
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
 
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
    	
    	SubRestObj subRestObj = getGroup(groupPosition);
    	
        if (convertView == null) {
            // Group header views are recycled but have no holder, so the lookups below run on
            // every bind.
            convertView = this.myInflater.inflate(R.layout.activity_food_list_header, null);
        }
 
        TextView foodListJpHeader = (TextView) convertView.findViewById(R.id.foodListJpHeader);
        foodListJpHeader.setTypeface(null, Typeface.BOLD);
        foodListJpHeader.setText(subRestObj.getJpName() );
        
        TextView foodListTranWordHeader = (TextView) convertView.findViewById(R.id.foodListTranWordHeader);
        foodListTranWordHeader.setText(subRestObj.getTranName() );
        
        TextView headerCode = (TextView) convertView.findViewById(R.id.foodListHeaderCode);
        headerCode.setText(subRestObj.getSubRestCode() );
 
        return convertView;
    }
 
    @Override
    public boolean hasStableIds() {
        // False because the IDs above are positions.
        return false;
    }
 
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets clicks on child rows reach the list's child click handling.
        return true;
    }
    
}
