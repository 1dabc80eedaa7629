/*
 * An AsyncTask that downloads each DownFileObj's URL in turn to jfdHdImg_1.zip, jfdHdImg_2.zip and
 * so on, showing a horizontal progress dialog. onPreExecute shows the dialog on the UI thread.
 * doInBackground updates the totalFile and currentFile fields, which onProgressUpdate reads to
 * refresh the "current/total" message. onPostExecute dismisses the dialog and passes the result
 * string to DPMPreference.finishDownload; an empty string means no exception was caught, and the
 * first exception ends the whole batch.
 */
package com.st.japanfooddictionaryfree.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.st.japanfooddictionaryfree.DPMPreference;
import com.st.japanfooddictionaryfree.R;
import com.st.japanfooddictionaryfree.object.DownFileObj;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileAsync extends AsyncTask<DownFileObj, Integer, String> {

    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;

    private ProgressDialog progressDialog;
    private Context context;
    /**
     * "DPM_TYPE_INTERNAL" writes to app-private storage, and the external and custom types write
     * to storePath plus the file name. storePath must therefore end with a separator.
     */
    private String storeType = "";
    private String storePath = "";

    /**
     * Written on the background thread and read by the UI callbacks to build the count message.
     */
    private int totalFile = 0;
    private int currentFile = 0;

    DPMPreference photoManagePreference;

    public DownloadFileAsync(Context context, DPMPreference photoManagePreference, String storeType, String storePath) {
        this.context = context;
        this.photoManagePreference = photoManagePreference;
        this.storeType = storeType;
        this.storePath = storePath;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        Resources res = context.getResources();
        // Both counters are still 0 here, so the first message shows "0/0".
        String fileCountStr = "" + currentFile + "/" + totalFile;
        String downloadingStr = res.getString(R.string.msgDownloading, fileCountStr);
        String cancelStr = res.getString(android.R.string.cancel);

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(downloadingStr);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Back cannot dismiss the dialog; the only way to stop is the cancel button, whose
        // cancel(true) sets the isCancelled flag that the download loops check.
        progressDialog.setCancelable(false);

        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancel(true);
            }
        });


        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // progress[0] is the percentage of the current file only, not of the whole batch.
        progressDialog.setProgress(progress[0]);

        Resources res = context.getResources();
        String fileCountStr = "" + currentFile + "/" + totalFile;
        String downloadingStr = res.getString(R.string.msgDownloading, fileCountStr);
        progressDialog.setMessage(downloadingStr);
    }

    @Override
    protected void onPostExecute(String returnStr) {
        super.onPostExecute(returnStr);
        // AsyncTask calls this only for a task that was not cancelled; after cancel(true) it calls
        // onCancelled instead.
        progressDialog.dismiss();

        // A null preference means the result string is dropped.
        if(photoManagePreference != null) {
            photoManagePreference.finishDownload(returnStr);
        }


    }

    @Override
    protected String doInBackground(DownFileObj... aurl) {

        String returnStr = "";
        int errorFlag = 0;
        totalFile = aurl.length;

        try {
            // Cancellation is checked before each file, so no new file starts once cancel has been
            // requested.
            for (int i=0; i<aurl.length && !isCancelled(); i++) {
                currentFile = i + 1;
                errorFlag = 0;
                // Files are named by their 1-based index, replacing any earlier file with the same
                // name.
                String downFileName = "jfdHdImg_" + currentFile + ".zip";

                DownFileObj downFileObj = aurl[i];

                URL url = new URL(downFileObj.getUrl());
                URLConnection conexion = url.openConnection();
                conexion.connect();

                // errorFlag records the stage for the IOException branch: 0 until connected, 1
                // afterwards, 2 while copying. It is reset for each file.
                errorFlag = 1;// connected
                long lenghtOfFile = conexion.getContentLength();// this's file size you want to download.
                // getContentLength returns -1 when the server sends no length, so the size carried
                // by DownFileObj is used instead.
                if(lenghtOfFile == -1) {//if this's -1 (can't get file size), set length by file size in server by json.
                    lenghtOfFile = downFileObj.getFileSize();
                }

                // openStream opens a second connection to the same URL; the first connection is
                // used only to read the length.
                InputStream input = new BufferedInputStream(url.openStream());

                OutputStream output = null;
                // Any other storeType leaves output null, so the stream is opened and closed
                // without writing anything.
                if("DPM_TYPE_INTERNAL".equals(storeType)) {
                    output = context.openFileOutput(downFileName, Context.MODE_PRIVATE);
                } else if("DPM_TYPE_EXTERNAL".equals(storeType) || "DPM_TYPE_CUSTOM".equals(storeType)) {
                    output = new FileOutputStream(new File(storePath + downFileName));
                }

                if (output != null) {
                    byte data[] = new byte[1024];

                    long total = 0;
                    int count;

                    errorFlag = 2;// saving file
                    while ((count = input.read(data)) != -1) {
                        // A cancel during copying stops the loop, and the part already written is
                        // still flushed and closed.
                        if(isCancelled()) {
                            break;
                        }

                        total += count;

                        // The product is computed in long before casting to int, so large files do
                        // not overflow. For example, 512000 of 1024000 bytes gives 50. A length of
                        // 0 makes this division throw, which lands in the generic Exception
                        // branch.
                        publishProgress((int) (total * 100 / lenghtOfFile));
                        output.write(data, 0, count);
                    }

                    output.flush();
                    output.close();
                }

                input.close();
            }

        } catch (MalformedURLException mue) {
            returnStr = "(Download)MalformedURLException:" + mue.getMessage();
        } catch (IOException ioe) {
            // IOE_0 marks a failure before the connection was made and IOE_2 a failure while
            // saving. Stage 1, covering the stream and output file opening, reports the exception
            // message.
            if(errorFlag == 0) {
                returnStr = "IOE_0";
            } else if(errorFlag == 2) {
                returnStr = "IOE_2";
            } else {
                returnStr = "(Download)IOException:" + ioe.getMessage();
            }
        } catch (Exception e) {
            returnStr = "(Download)Exception:" + e.getMessage();
        }

        return returnStr;
    }
}
