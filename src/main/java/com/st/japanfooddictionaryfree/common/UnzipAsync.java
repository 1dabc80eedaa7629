/*
 * Extracts a list of zip files into one target directory on a background thread, while a
 * non-cancelable dialog shows which file of how many is in progress. The constructor creates the
 * target directory and onPreExecute shows the dialog. doInBackground unpacks each path in turn and
 * publishes a percentage per chunk. onProgressUpdate refreshes the message from the file counters
 * that the background thread writes, and onPostExecute closes the dialog and hands the result to
 * DPMPreference.finishUnzip. The result is an empty string on success, or an error message naming
 * the exception.
 */
package com.st.japanfooddictionaryfree.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.st.japanfooddictionaryfree.DPMPreference;
import com.st.japanfooddictionaryfree.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipAsync extends AsyncTask<String, String, String>{
    private Context context;
    private String location; 
    private ProgressDialog progressDialog;
    private int totalFile = 0;
    private int currentFile = 0;
    
    DPMPreference photoManagePreference;
    /**
     * location is joined to entry names with no separator added, so it must end with one: "/a/b"
     * plus "x" gives "/a/bx", which entryFile then rejects.
     */
    public UnzipAsync(Context c, DPMPreference photoManagePreference, String location) {
        this.context = c;
        this.photoManagePreference = photoManagePreference;
        this.location = location;

        dirChecker("");
    }

    /**
     * Resolves the entry against the target folder and throws IOException for any entry, such as
     * "../x", whose canonical path lies outside it. That exception ends the whole extraction.
     */
    private File entryFile(String name) throws IOException {
        String basePath = new File(location).getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        File target = new File(location + name).getCanonicalFile();
        // Appending a separator to the target lets the folder itself match, and stops a sibling
        // such as "/a/bc" from passing the "/a/b/" prefix test.
        if (!(target.getPath() + File.separator).startsWith(basePath)) {
            throw new IOException("Zip entry outside target directory: " + name);
        }
        return target;
    }

    private void dirChecker(String dir) {
        File f = new File(location + dir);

        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }
    
    @Override
    protected void onPreExecute() {
    	super.onPreExecute();
    	
    	Resources res = context.getResources();
    	progressDialog = new ProgressDialog(context);
    	// Both counters are still 0 here, so the first message shows "0/0".
    	String fileCountStr = currentFile + "/" +  totalFile;
    	String unzipMsg = res.getString(R.string.msgProcessing, fileCountStr);
    	progressDialog.setMessage(unzipMsg);
    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();		
    }
    
    @Override
    protected void onProgressUpdate(String... progress) {
   	 	// progress[0] is the integer percentage string built in doInBackground.
   	 	progressDialog.setProgress(Integer.parseInt(progress[0]));
   	 	
   	 	Resources res = context.getResources();
   	 	String fileCountStr = currentFile + "/" +  totalFile;
    	String unzipMsg = res.getString(R.string.msgProcessing, fileCountStr);
    	progressDialog.setMessage(unzipMsg);
    }
    
    @Override
    protected void onPostExecute(String returnStr) {
    	super.onPostExecute(returnStr);
    	progressDialog.dismiss();
    	
    	// With no preference, the result is dropped after the dialog closes.
    	if(this.photoManagePreference != null){
    		this.photoManagePreference.finishUnzip(returnStr);
    	}
    }

	@Override
	protected String doInBackground(String... params) {
        InputStream is;
        ZipInputStream zis;
        
        String returnStr = "";
		
        // Any exception below stops the remaining files, and its message replaces the empty
        // success result.
        totalFile = params.length;
        		
        try
        {
        	for(int i = 0; i<params.length; i++){
        		
        		currentFile = i + 1;
        		
        		String zipFile = params[i];
        		 
                long lenghtOfFile = new File(zipFile).length();
                // Reset for each zip, so the percentage starts again from zero for every file.
                long total = 0;
                
                is = new FileInputStream(zipFile);
                zis = new ZipInputStream(is);
                
                String filename;
                ZipEntry ze;
               
                while ((ze = zis.getNextEntry()) != null) 
                {
                    filename = ze.getName();

                    // Checked before the directory branch, so folder entries are confined too.
                    File outFile = entryFile(filename);

                    if (ze.isDirectory()) {
                       dirChecker(ze.getName());
                       continue;
                    }

                    // The parent folder must already exist, made either by an earlier directory
                    // entry or by the constructor; otherwise this throws FileNotFoundException.
                    FileOutputStream fout = new FileOutputStream(outFile);

                    BufferedOutputStream bufout = new BufferedOutputStream(fout);
                    byte[] buffer = new byte[1024];
                    int read = 0;
                    while ((read = zis.read(buffer)) != -1) {
                        total += read;
                        
                        // progress is measured against the compressed size of the zip file
                        publishProgress(""+(int)((total*100)/lenghtOfFile));

                        bufout.write(buffer, 0, read);
                    }

                    zis.closeEntry();
                    bufout.close();
                    fout.close();
                }
                zis.close();
        	}
        }
        catch(FileNotFoundException fnfe){
        	// FileNotFoundException is a subclass of IOException, so it must be caught first. In
        	// the reverse order this catch would be unreachable, and Java would refuse to compile
        	// it.
        	returnStr = "(Unzip)FileNotFoundException:" + fnfe.getMessage();
        }
        catch(IOException ioe){
        	returnStr = "(Unzip)IOException:" + ioe.getMessage();
        }
        catch(Exception ex){
        	returnStr = "(Unzip)Exception:" + ex.getMessage();
        }
        
        return returnStr;
	}

}
