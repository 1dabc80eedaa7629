/*
 * Static helpers that keep no state of their own. They map language codes to list positions and to
 * Locales, check network and storage state, size and delete folders recursively, format byte
 * counts, resolve string resources by name, choose storage paths by API level, read the app
 * version, and look up names in "code|name" resource arrays. getInternalSavePath is the one helper
 * that depends on outside state, namely MainActivity.activity.
 */
package com.st.japanfooddictionaryfree.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.st.japanfooddictionaryfree.MainActivity;
import com.st.japanfooddictionaryfree.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Locale;

public class CommonUtil {

    public static String TAG = "JFD_TAG";

    //translate position to language code
    public static String getLangString(int position) {
        // Positions 0 to 4 map to fixed codes, and every other value, including negatives, becomes
        // "es-es". So getLangPosition(getLangString(9)) gives 5.
        String lang = null;
        if(position == 0) {
            lang = "zh-hk";
        } else if(position == 1) {
            lang = "zh-tw";
        } else if(position == 2) {
            lang = "zh-cn";
        } else if(position == 3) {
            lang = "ko-kr";
        } else if(position == 4) {
            lang = "en";
        } else {
            lang = "es-es";
        }
        return lang;
    }

    //translate language code to position
    public static int getLangPosition(String langString) {
        // Unknown codes and null give -1; the constant.equals(arg) form never throws on null.
        int position = -1;
        if("zh-hk".equals(langString)){
            position = 0;
        } else if("zh-tw".equals(langString)){
            position = 1;
        } else if("zh-cn".equals(langString)){
            position = 2;
        } else if("ko-kr".equals(langString)){
            position = 3;
        } else if("en".equals(langString)){
            position = 4;
        } else if("es-es".equals(langString)){
            position = 5;
        }
        return position;
    }

    //get locale by string language code
    public static Locale getLocaleByString(String langString) {
        // "en", null and any unrecognised code all fall into the final branch and get a
        // language-only English Locale.
        Locale loc = null;
        if("zh-hk".equals(langString)){
            loc = new Locale("zh", "HK");
        } else if("zh-tw".equals(langString)){
            loc = new Locale("zh", "TW");
        } else if("zh-cn".equals(langString)){
            loc = new Locale("zh", "CN");
        } else if("ko-kr".equals(langString)){
            loc = new Locale("ko", "KR");
        } else if("es-es".equals(langString)){
            loc = new Locale("es", "ES");
        } else {
            loc = new Locale("en");
        }
        return loc;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active, and a connection still being set
        // up already counts as online.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // A read-only mount counts as readable below but not as writable here.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    @SuppressLint("NewApi")
    public static long getStorageFreeSpace(File f) {
        // Before Gingerbread, File.getFreeSpace is not available, so free bytes are computed as
        // available blocks times block size.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            StatFs stat = new StatFs(f.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            return f.getFreeSpace();
        }
    }

    public static void deleteFolder(File fileOrDirectory) {
        // Children are deleted first because File.delete does not remove a directory that still
        // has contents; the result of delete is not checked.
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles()) {
                deleteFolder(child);
            }

        fileOrDirectory.delete();
    }

    public static long folderSize(File directory) {
        long length = 0;
        // Expects a directory. Files add their length and subdirectories add their recursive
        // total, so directories themselves add nothing.
        for (File file : directory.listFiles()) {

            if (file.isFile())
                length += file.length();
            else
                length += folderSize(file);
        }
        return length;
    }

    public static String getReadableSize(float size) {
        // "#.##" keeps up to two decimals and drops trailing zeros. For example, 1536 becomes 1.5
        // after one division and returns "1.5KB", and 500 returns "500B". From 1024 GB up, no
        // branch matches and s keeps its initial value.
        DecimalFormat df = new DecimalFormat("#.##");

        float tempSize;
        String s = "0XB";

        tempSize = size;
        if(tempSize < 1024) {
            s = df.format(tempSize) + "B";
        } else {
            tempSize = tempSize / 1024;

            if(tempSize < 1024) {
                s = df.format(tempSize) + "KB";
            } else {
                tempSize = tempSize / 1024;

                if(tempSize < 1024) {
                    s = df.format(tempSize) + "MB";
                } else {
                    tempSize = tempSize / 1024;

                    if(tempSize < 1024) {
                        s = df.format(tempSize) + "GB";
                    }
                }
            }
        }

        return s;
    }

    public static String getStringResourceByName(Context c, String aString) {
        String packageName = c.getPackageName();
        int resId = c.getResources().getIdentifier(aString, "string", packageName);
        // getIdentifier returns 0 when no string resource has that name, in which case the name
        // itself is returned.
        if (resId == 0) {
            return aString;
        } else {
            return c.getString(resId);
        }
    }

    public static String getInternalSavePath() {
        // MainActivity.activity must already be assigned, or this throws.
        return MainActivity.activity.getFilesDir().getAbsolutePath();
    }

    @SuppressLint("NewApi")
    public static String getSdCardPath(Context context) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower 4.4

            // The mount points are probed in this order and the first existing one wins; if none
            // exists, the primary external storage root is used.
            final String possible_path[] = { "/storage/extSdCard", "/storage/sdcard1", "/storage/usbcard1", "/storage/sdcard0", "/mnt/ext_card" };
            for(int i=0 ; i<possible_path.length ; i++){
                File temp = new File(possible_path[i] + "/");
                if(temp.exists()) {
                    return possible_path[i];
                }
            }
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }else { // upper 4.4

            // On KitKat and later the app-specific directories on each volume are searched for a
            // removable-card-like name, falling back to the primary app-specific directory.
            File[] possible_kitkat_mounts = context.getExternalFilesDirs(null);
            String kitkatSdCardPath = getKitkatSdCardPath(possible_kitkat_mounts);
            if(kitkatSdCardPath.isEmpty()) {

                kitkatSdCardPath=context.getExternalFilesDir(null).getAbsolutePath();
            }

            return kitkatSdCardPath;
        }
    }

    public static String getKitkatSdCardPath(File[] files) {

        // Null entries are skipped, and matching is case-insensitive through upper-casing. An
        // empty string means no match, which getSdCardPath tests with isEmpty.
        for(int i=0; i< files.length; i++) {
            if(files[i] == null)
                continue;
            String path = files[i].getAbsolutePath();
            if(path == null)
                continue;

            String name = path.toUpperCase();
            if(name.contains("SDCARD") || name.contains("EXT_CARD") || name.contains("USBCARD")) {
                return path;
            }
        }

        return "";
    }

    @SuppressLint("NewApi")
    public static String getCustomSavePath(Context context){
        String customSavePath="";
        // KitKat and later use the app-specific external directory, while older versions use the
        // external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customSavePath=context.getExternalFilesDir(null).getAbsolutePath();
        }else {
            customSavePath=Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return customSavePath;
    }

    public static int getAppVerionCode(Context c) {
        // -1 (and "" for the name below) is returned when the package lookup throws.
        int verCode = -1;
        try {
            verCode = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }

        return verCode;
    }

    public static String getAppVerionName(Context c) {
        String verName = "";
        try {
            verName = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }

        return verName;
    }

    public static String getRestName(Resources res, String restCode) {
        String restName = "";

        // Entries use the same "code|name" format as RestaurantFragment's list. The first matching
        // code wins, and "" is returned when none matches. restCode must be non-null.
        String[] restList = res.getStringArray(R.array.restaurantList);

        for(int i=0;i<restList.length;i++) {
            String[] str = restList[i].split("\\|");
            String _restCode = str[0];
            String _restName = str[1];

            if(restCode.equals(_restCode)) {
                restName = _restName;
                break;
            }
        }

        return restName;
    }

    public static String getCategoryName(Resources res, String categoryCode) {
        String categoryName = "";

        // Works like getRestName, but over categoryList.
        String[] _categoryList = res.getStringArray(R.array.categoryList);

        for(int i=0;i<_categoryList.length;i++) {
            String[] str = _categoryList[i].split("\\|");
            String _categoryCode = str[0];
            String _categoryName = str[1];

            if(categoryCode.equals(_categoryCode)) {
                categoryName = _categoryName;
                break;
            }
        }

        return categoryName;
    }
}
