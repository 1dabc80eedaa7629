/*
 * Holds one sub-restaurant header: its parent restaurant code, its own code, and its Japanese and
 * translated names, with plain getters and setters. CurrentFoodList.loadCurrentFullGroupList reads
 * only getSubRestCode, using it as the key of each group list.
 */
package com.st.japanfooddictionaryfree.object;

public class SubRestObj {
    private String restCode = "";
    /**
     * Key of the group lists; changing it after a group load leaves listDataChild keyed by the old
     * value.
     */
    private String subRestCode = "";
    private String jpName = "";
    private String tranName = "";

    public SubRestObj(String param_restCode, String param_subRestCode, String param_jpName, String param_tranName){
        restCode = param_restCode;
        subRestCode = param_subRestCode;
        jpName = param_jpName;
        tranName = param_tranName;
    }

    public String getRestCode(){
        return restCode;
    }
    public void setRestCode(String param_restCode){
        restCode = param_restCode;
    }

    public String getSubRestCode(){
        return subRestCode;
    }
    public void setSubRestCode(String param_subRestCode){
        subRestCode = param_subRestCode;
    }

    public String getJpName(){
        return jpName;
    }
    public void setJpName(String param_jpName){
        jpName = param_jpName;
    }

    public String getTranName(){
        return tranName;
    }
    public void setTranName(String param_tranName){
        tranName = param_tranName;
    }
}
