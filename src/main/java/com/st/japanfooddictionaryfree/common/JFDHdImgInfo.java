/*
 * Maps app version codes to patch download links and their sizes, and answers which patches, and
 * how many bytes, lie between two version codes. Both maps are static and filled lazily by init.
 * The constructor and each query call init when either map is still null, so the data is built
 * once per process unless a map is set back to null. Each query walks every version code after the
 * last one, up to and including the current one, and skips codes with no entry.
 */
package com.st.japanfooddictionaryfree.common;

import android.util.SparseArray;

import com.st.japanfooddictionaryfree.object.DownFileObj;

import java.util.ArrayList;

public class JFDHdImgInfo {
	/**
	 * Keyed by version code; a patch is returned only when the size map holds the same key as the
	 * link map.
	 */
	public static SparseArray<String> patchUrlMapping;
	public static SparseArray<Long> patchUrlFileSizeMapping;
	
	public static final String[] outdatedHdImgFoodID = new String[]{"s32", "r20",
															"q31", "q34", "v49",
															"k31","k33","k34","k35","k39",
															"v31",
															"x05","d01","m16",
															"n69",
															"x17",
															"e03",
															"e06","e09","e11","e16","e21",
															"n46",
															"n70"																								
															};

	/**
	 * Not final, so that a run can point the full download at another server.
	 */
	public static String FULL_DOWNLOAD_FILE = "https://drive.google.com/uc?export=download&id=0Bxeq1xRaJgEdZWJwU1ZqLW5CWEE";
	public final static long FULL_DOWNLOAD_FILE_SIZE = 21594112;
	
	public JFDHdImgInfo(){
		init();
	}
	
	public static void init(){
		// Rebuilds both maps when either one is missing, so the two are always filled together.
		if(patchUrlMapping == null || patchUrlFileSizeMapping == null){
			patchUrlMapping = new SparseArray<String>();
			patchUrlFileSizeMapping = new SparseArray<Long>();
			
			patchUrlMapping.put(8, "https://drive.google.com/uc?export=download&id=0Bxeq1xRaJgEdYVVhMzFIVHVYcUE");
			patchUrlFileSizeMapping.put(8, 387721L);

			patchUrlMapping.put(9, "https://drive.google.com/uc?export=download&id=0Bxeq1xRaJgEdemx2U0NtNGpKbFU");
			patchUrlFileSizeMapping.put(9, 794624L);

			patchUrlMapping.put(10, "https://drive.google.com/uc?export=download&id=0Bxeq1xRaJgEdc1RwT0Q4Zk5oT2M");
			patchUrlFileSizeMapping.put(10, 2613383L);
		}
	}
	
	/**
	 * For last 7 and current 10 the loop visits 8, 9 and 10 and returns three objects. If last is
	 * not below current, the array is empty.
	 */
	public static DownFileObj[] getPatchUrl(int lastAppVersionCode, int currentAppVersionCode){
		if(patchUrlMapping == null || patchUrlFileSizeMapping == null){
			init();
		}
		
		ArrayList<DownFileObj> list = new ArrayList<DownFileObj>();
		for(int i=lastAppVersionCode+1; i <=currentAppVersionCode; i++){
			String url =patchUrlMapping.get(i);
			Long fileSize = patchUrlFileSizeMapping.get(i);
			if(url!=null && !"".equals(url) && fileSize != null){
				list.add(new DownFileObj(url, fileSize));
			}
		}
		
		return list.toArray(new DownFileObj[list.size()]);
	}
	
	/**
	 * Uses the same range as getPatchUrl but only sums sizes, without checking for a link. For 7
	 * to 10 it gives 387721 + 794624 + 2613383 = 3795728, and for 8 to 10 it gives 794624 +
	 * 2613383 = 3408007.
	 */
	public static long getPatchTotalFileSize(int lastAppVersionCode, int currentAppVersionCode){
		if(patchUrlMapping == null || patchUrlFileSizeMapping == null){
			init();
		}
		
		long totalSize = 0;
		for(int i=lastAppVersionCode+1; i <=currentAppVersionCode; i++){
			Long fileSize = patchUrlFileSizeMapping.get(i);
			if(fileSize != null){
				totalSize += fileSize;
			}
		}
		return totalSize;
	}
}
