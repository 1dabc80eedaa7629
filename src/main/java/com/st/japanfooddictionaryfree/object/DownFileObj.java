package com.st.japanfooddictionaryfree.object;

/**
 * One file to download: its address and its expected size in bytes.
 */
public class DownFileObj {
    private String url = "";
    private long fileSize = 0;

    public DownFileObj(String url, long fileSize){
        this.url = url;
        this.fileSize = fileSize;
    }

    public String getUrl(){
        return url;
    }

    public long getFileSize(){
        return fileSize;
    }
}
