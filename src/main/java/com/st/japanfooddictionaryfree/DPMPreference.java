/*
 * A settings dialog that lets the user pick a storage location and then download, update or delete
 * an HD image data pack. Binding the view runs determineStatus, which fills patchList, and then
 * doDpmScreen, which lays out the dialog for the status it returns. A download runs as a chain:
 * downloadConfirm, startDownload, DownloadFileAsync, finishDownload, unzip, UnzipAsync,
 * finishUnzip, then the screen is redrawn. The static dpm* fields hold the installed pack's
 * version, type, path and size, and MainActivity.savePmp is called after every change to them.
 * isFullDownload and patchList must be set before the download chain starts, because every later
 * step reads them.
 */
package com.st.japanfooddictionaryfree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.preference.DialogPreference;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.st.japanfooddictionaryfree.common.CommonUtil;
import com.st.japanfooddictionaryfree.common.DownloadFileAsync;
import com.st.japanfooddictionaryfree.common.JFDHdImgInfo;
import com.st.japanfooddictionaryfree.common.UnzipAsync;
import com.st.japanfooddictionaryfree.object.DownFileObj;

import java.io.File;
import java.util.ArrayList;

/**
 * The static fields are shared by every instance of this preference. finishUnzip rewrites them
 * after a download, and startDelete sets them back to their zero or empty values.
 */
public class DPMPreference extends DialogPreference {

	// Shared variables
	public static int     dpmAppVersionCode = 0;
	public static String  dpmAppVersionName = "";
	/**
	 * Holds one of three type strings, or is empty. Empty means no storage has been chosen, and in
	 * that case the download and update buttons only show a toast.
	 */
	public static String  dpmType = "";
	/**
	 * After a download or update click this path ends in "/", so file names are appended to it
	 * with no separator.
	 */
	public static String  dpmPath = "";
	/**
	 * This value is only displayed, through CommonUtil.getReadableSize.
	 */
	public static float dpmSize = 0;

	// variables
	int currentAppVersionCode;
	/**
	 * determineStatus fills this array. An update downloads it as the file list, and its length
	 * sets how many zip names getDownloadedFileList builds.
	 */
	DownFileObj[] patchList;
	/**
	 * This flag selects the single full file or the patch list in downloadConfirm, startDownload
	 * and getDownloadedFileList.
	 */
	boolean isFullDownload = true;

	// References to the context and the dialog's views
	Context context;
	Resources res;
	RadioButton rbInternal;
	RadioButton rbExternal;
	RadioButton rbCustom;
	EditText dpmPathEditText;
	Button dpmDownloadButton;
	Button dpmUpdateButton ;
	Button dpmDeleteButton ;
	TextView dpmDataTextView;
	TextView dpmStatusTextView;

	// We need this public constructor so that we can inflate the preference as a view from its XML definition
	public DPMPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.res =  context.getResources();
		setDialogLayoutResource(R.layout.setting_dpm_dialog);
		setPositiveButtonText(android.R.string.ok);
		setNegativeButtonText(android.R.string.cancel);

		// This is compared with dpmAppVersionCode to work out which patches are needed.
		currentAppVersionCode = CommonUtil.getAppVerionCode(context);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		builder.setTitle(R.string.settingDpmTitle);
		// Setting null texts here replaces the OK and Cancel buttons set in the constructor, so
		// the dialog's own buttons drive every action.
		builder.setPositiveButton(null, null);
		builder.setNegativeButton(null, null);
		super.onPrepareDialogBuilder(builder);
	}
	
	/** This is where we associate our layout from xml with our new preference */
	@Override
	public void onBindDialogView(View view) {

		rbInternal = (RadioButton)view.findViewById(R.id.dpmRadio_internal);
		rbExternal = (RadioButton)view.findViewById(R.id.dpmRadio_external);
		rbCustom = (RadioButton)view.findViewById(R.id.dpmRadio_custom);

		dpmPathEditText = (EditText)view.findViewById(R.id.dpmPathEditText);
		dpmDownloadButton = (Button)view.findViewById(R.id.dpmDownloadButton);
		dpmUpdateButton = (Button)view.findViewById(R.id.dpmUpdateButton);
		dpmDeleteButton = (Button)view.findViewById(R.id.dpmDeleteButton);
		dpmDataTextView = (TextView)view.findViewById(R.id.dpmDataTextView);
		dpmStatusTextView = (TextView)view.findViewById(R.id.dpmStatusTextView);

		// RadioButton setOnClickListener
		rbInternal.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				String savePath = CommonUtil.getInternalSavePath();
				// The suffix matches the one the TextWatcher below enforces.
				savePath += "/.jfd_free/";
				dpmPathEditText.setText(savePath);
				dpmPathEditText.setEnabled(false);
				dpmType = "DPM_TYPE_INTERNAL";
			}
		});

		rbExternal.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				String savePath = CommonUtil.getSdCardPath(context);
				savePath += "/.jfd_free/";
				dpmPathEditText.setText(savePath);
				dpmPathEditText.setEnabled(false);
				dpmType = "DPM_TYPE_EXTERNAL";
			}
		});

		rbCustom.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {

				String savePath = CommonUtil.getCustomSavePath(context);
				savePath += "/.jfd_free/";
				// The cursor goes just before the last character of the folder name. For
				// "/a/b/.jfd_free/" lastIndexOf gives 4, so curPos is 3 and the cursor sits before
				// "b".
				int curPos = savePath.lastIndexOf("/.jfd_free/") - 1;
				dpmPathEditText.setText(savePath);
				// Only the custom choice leaves the path editable.
				dpmPathEditText.setEnabled(true);
				dpmPathEditText.setSelection(curPos);

				dpmType = "DPM_TYPE_CUSTOM";
			}
		});


		// Keep the path ending in "/.jfd_free/" and place the cursor before it
		dpmPathEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence c, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence c, int start, int count, int after) {}

			public void afterTextChanged(Editable c) {
				// Calling setText here fires this watcher again. The loop stops because the new
				// text passes the endsWith test. For example "/x/.jfd_free" gains "/", "/x/" gains
				// ".jfd_free/", and "/x" gains "/.jfd_free/".
				if (!c.toString().endsWith("/.jfd_free/")) {
					if (c.toString().endsWith("/.jfd_free")) {
						dpmPathEditText.setText(c.toString() + "/");
					}else if (c.toString().endsWith("/")) {
						dpmPathEditText.setText(c.toString() + ".jfd_free" + "/");
					}else {
						dpmPathEditText.setText(c.toString() + "/" + ".jfd_free" + "/");
					}
					// This puts the cursor in the same place the custom radio button does, so
					// typing edits the folder name and not the suffix.
					int curPos = dpmPathEditText.getText().toString().lastIndexOf("/.jfd_free/") - 1;
					Selection.setSelection(dpmPathEditText.getText(), curPos);
				}
			}
		});


		// setOnClickListener
		dpmDownloadButton.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				if (!"".equals(dpmType)) {

					// The value is copied into the shared static path before the download chain
					// reads it.
					dpmPath = dpmPathEditText.getText().toString();
					String lastChar = dpmPath.substring(dpmPath.length()-1);

					if (!"/".equals(lastChar)) { dpmPath += "/"; }

					isFullDownload = true;

					downloadConfirm();

				}else {
					String msg = res.getString(R.string.msgSelectStorage);
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
		// setOnClickListener
		dpmUpdateButton.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				if (!"".equals(dpmType)) {

					dpmPath = dpmPathEditText.getText().toString();
					String lastChar = dpmPath.substring(dpmPath.length()-1);

					if (!"/".equals(lastChar)) { dpmPath += "/"; }

					// An update downloads patchList as it was filled by determineStatus when the
					// dialog was bound.
					isFullDownload = false;

					downloadConfirm();

				}else {
					String msg = res.getString(R.string.msgSelectStorage);
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
		// setOnClickListener
		dpmDeleteButton.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				deleteConfirm();
			}
		});

		// Start to do process
		String dpmStatus = determineStatus();
		// The status is worked out again on every bind, so reopening the dialog reflects any
		// download or delete made since.
		doDpmScreen( dpmStatus );

		super.onBindDialogView(view);
	}




	// doDpmScreen
	private void doDpmScreen(String dpmStatus) {
		try {

			// "N" unlocks all three radio buttons and clears them, and shows only the download
			// button.
			if ("N".equals(dpmStatus)) {
				rbInternal.setEnabled(true);
				rbExternal.setEnabled(true);
				rbCustom.setEnabled(true);
				rbInternal.setChecked(false);
				rbExternal.setChecked(false);
				rbCustom.setChecked(false);
				dpmPathEditText.setEnabled(false);
				dpmDownloadButton.setVisibility(Button.VISIBLE);
				dpmStatusTextView.setText( res.getString(R.string.settingDmpStatusInit) );
				dpmDataTextView.setVisibility(TextView.GONE);
				dpmUpdateButton.setVisibility(Button.GONE);
				dpmDeleteButton.setVisibility(Button.GONE);

			}else {
				// Any other status locks the radio buttons to the stored type. A type that is
				// neither internal nor external checks the custom button.
				if ("DPM_TYPE_INTERNAL".equals(dpmType)) {
					rbInternal.setChecked(true);
				}else if ("DPM_TYPE_EXTERNAL".equals(dpmType)) {
					rbExternal.setChecked(true);
				}else {
					rbCustom.setChecked(true);
				}
				rbInternal.setEnabled(false);
				rbExternal.setEnabled(false);
				rbCustom.setEnabled(false);

				dpmPathEditText.setEnabled(false);
				dpmPathEditText.setText( dpmPath );
				dpmDownloadButton.setVisibility(Button.GONE);
				dpmStatusTextView.setText( res.getString(R.string.settingDmpStatusDone, dpmAppVersionName) );
				String settingDmpData = res.getString(R.string.settingDmpData);
				dpmDataTextView.setText(settingDmpData + " " + CommonUtil.getReadableSize(dpmSize));
				dpmDataTextView.setVisibility(TextView.VISIBLE);
				dpmDeleteButton.setVisibility(Button.VISIBLE);

				// Only "U" shows the update button. "L", and the empty status from a failed
				// determineStatus, hide it.
				if ("U".equals(dpmStatus)) {
					dpmUpdateButton.setVisibility(Button.VISIBLE);
				}else {
					dpmUpdateButton.setVisibility(Button.GONE);
				}
			}
		}  catch (Exception e) {
			Toast.makeText(context, "Error:doDpmScreen():" + e.toString(), Toast.LENGTH_LONG).show();
		}
	}


	// download confirm
	private void downloadConfirm() {
		try {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
			String confirm = res.getString(R.string.confirm);
			alertDialog.setTitle(confirm);
			String fileSizeStr = null;
			long fileSize = 0;

			// This is the size shown to the user. startDownload requires twice this much free
			// space.
			if (isFullDownload) {
				fileSize = JFDHdImgInfo.FULL_DOWNLOAD_FILE_SIZE;
			}else {
				fileSize = JFDHdImgInfo.getPatchTotalFileSize(dpmAppVersionCode, currentAppVersionCode);
			}

			fileSizeStr = CommonUtil.getReadableSize(fileSize);
			String confirmDownloadMsg = res.getString(R.string.confirmDownloadMsg, fileSizeStr);
			alertDialog.setMessage(confirmDownloadMsg);

			alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					startDownload();
				}
			});

			alertDialog.setNegativeButton(android.R.string.no, null);

			// show() returns the dialog, and the message view can only be found once it is shown.
			TextView textView = (TextView) alertDialog.show().findViewById(android.R.id.message);
			String fs_confirmDialog = res.getString(R.string.fs_confirm_dialog,"15");
			// The formatted resource must parse as a float. If it does not, the catch below shows
			// an error toast.
			textView.setTextSize(Float.parseFloat( fs_confirmDialog ));

		}  catch (Exception e) {
			Toast.makeText(context, "Error:downloadConfirm():" + e.toString(), Toast.LENGTH_LONG).show();
		}
	}


	//delete confirm
	private void deleteConfirm() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		String confirm = res.getString(R.string.confirm);
		alertDialog.setTitle(confirm);
		// The path is shown so the user can see which folder startDelete will remove.
		String confirmDeleteMsg = res.getString(R.string.confirmDeleteMsg) + "\n(" + dpmPath + ") ";
		alertDialog.setMessage(confirmDeleteMsg);

		alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				startDelete();
			}
		});

		alertDialog.setNegativeButton(android.R.string.no, null);
		alertDialog.show();
	}


	private void startDownload() {
		try {
			if (!CommonUtil.isOnline(context)) {
				String msg = res.getString(R.string.msgNoNetwork);
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}else {
				// External storage not writable
				if ("DPM_TYPE_EXTERNAL".equals(dpmType) && !CommonUtil.isExternalStorageWritable()) {
					String msg = res.getString(R.string.msgExternalStorageNotWritable);
					Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				}else {
					
					// Check storage available 
					File folder = null;
					// Internal storage measures free space on the app's files directory instead of
					// the typed path.
					if ("DPM_TYPE_INTERNAL".equals(dpmType)) {
						folder = context.getFilesDir();
					}else {
						folder = new File(dpmPath);
					}
					
					// The folder is created first so the free-space query runs against a directory
					// that exists.
					if (!folder.exists()) folder.mkdirs(); 
					long freeSpace = CommonUtil.getStorageFreeSpace(folder);
					long requiredSpace = 0;
					
					if (isFullDownload) {
						// Twice the download, the same doubling that the patch branch applies to
						// its total size.
						requiredSpace = JFDHdImgInfo.FULL_DOWNLOAD_FILE_SIZE * 2;
					}else {
						requiredSpace = JFDHdImgInfo.getPatchTotalFileSize(dpmAppVersionCode, currentAppVersionCode) * 2;
					}

					// The test is strict, so free space exactly equal to the requirement is still
					// refused. For example a full file of size S needs more than 2S free.
					if (freeSpace <= requiredSpace){ 
						String msg = res.getString(R.string.msgNotEnoughSpace, CommonUtil.getReadableSize(requiredSpace));
						Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
					}else {
						DownFileObj[] downFileObjs;
						
						if (isFullDownload) {
							// Full download
							downFileObjs = new DownFileObj[1];
							downFileObjs[0] = new DownFileObj(JFDHdImgInfo.FULL_DOWNLOAD_FILE, JFDHdImgInfo.FULL_DOWNLOAD_FILE_SIZE);
						}else {
							// Patch download
							downFileObjs = patchList;
						}
						
						// The preference itself is passed along with the type and the path.
						DownloadFileAsync downloadFileAsync = new DownloadFileAsync(context, this, dpmType, dpmPath);
						downloadFileAsync.execute(downFileObjs); //doInBackground
					}
				}
			}
		} catch (Exception e) {
			Toast.makeText(context, "Error:startDownload():" + e.toString(), Toast.LENGTH_LONG).show();
		}
	}


	public void finishDownload(String returnStr){
		// An empty string means success and moves on to unzip. "IOE_0" and "IOE_2" map to their
		// own messages, and any other code such as "X" shows msgError followed by ":X".
		if ("".equals(returnStr)) {
			// download succeed
			unzip();
		}else {
			String msg = null;
			
			if ("IOE_0".equals(returnStr)) {
				msg = res.getString(R.string.msgNoSuchDownloadFile);
			}else if ("IOE_2".equals(returnStr)) {
				msg = res.getString(R.string.msgNetworkDisconnect);
			}else {
				msg = res.getString(R.string.msgError) + ":" + returnStr;
			}
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}
	}


	public String[] getDownloadedFileList() {
		try {
			if (!isFullDownload) {
				// Patch download
				ArrayList<String> list = new ArrayList<String>();
				int count = patchList.length; 
				
				// Patch zips are named jfdHdImg_1 upward, one per patchList entry. A count of 3
				// gives _1, _2 and _3. Any other type leaves the entry empty.
				for (int i=1; i<=count; i++) {
					String zipFile = "";
					if ("DPM_TYPE_INTERNAL".equals(dpmType)) {
						zipFile = context.getFilesDir() + "/jfdHdImg_" +  i + ".zip";
					}else if ("DPM_TYPE_EXTERNAL".equals(dpmType) || "DPM_TYPE_CUSTOM".equals(dpmType)) {
						zipFile = dpmPath + "jfdHdImg_" +  i + ".zip";
					}
					list.add(zipFile);
				}
				
				return list.toArray(new String[list.size()]);
			}else {
				// Full download
				String zipFile = "";
				if ("DPM_TYPE_INTERNAL".equals(dpmType)) {
					// A full download is always the single name jfdHdImg_1.zip.
					zipFile = context.getFilesDir() + "/jfdHdImg_1.zip";
				}else if ("DPM_TYPE_EXTERNAL".equals(dpmType) || "DPM_TYPE_CUSTOM".equals(dpmType)) {
					zipFile = dpmPath + "jfdHdImg_1.zip";
				}
				return new String[] {zipFile};
			}
		} catch (Exception e) {
			Toast.makeText(context, "Error:getDownloadedFileList():" + e.toString(), Toast.LENGTH_LONG).show();
		}
		// The method returns null only after an exception.
		return null;
	}


	public void unzip() {
		try {
			String unzipLocation = "";
			if ("DPM_TYPE_INTERNAL".equals(dpmType)) {
				// Internal zips sit in the files directory root, but they are unpacked into its
				// .jfd_free subfolder.
				unzipLocation = context.getFilesDir() + "/.jfd_free/";
			}else if ("DPM_TYPE_EXTERNAL".equals(dpmType) || "DPM_TYPE_CUSTOM".equals(dpmType)) {
				unzipLocation = dpmPath;
			}

			UnzipAsync unzipAsync = new UnzipAsync(context, this, unzipLocation);
			String[] zipFiles = getDownloadedFileList();
			unzipAsync.execute(zipFiles); //doInBackground
		} catch (Exception e) {
			Toast.makeText(context, "Error:unzip():" + e.toString(), Toast.LENGTH_LONG).show();
		}
	}


	public void finishUnzip(String returnStr) {
		try {
			if ("".equals(returnStr)) {
				// unzip succeed

				String[] zipFiles = getDownloadedFileList();
				// Delete zip files
				for (int i=0; i<zipFiles.length; i++) {
					File zipFile = new File( zipFiles[i] );
					// The zips are deleted only after a successful unzip. On failure they stay
					// where they are.
					zipFile.delete();
				}

				if (!"".equals(dpmType)) {
					// Delete outdated images
					if (dpmAppVersionCode < 10) {
						deleteOutdatedHdImg();
					}
				}
				
				// Save
				dpmAppVersionCode = CommonUtil.getAppVerionCode(context);
				dpmAppVersionName = CommonUtil.getAppVerionName(context);
				// The size is measured over dpmPath, which for internal storage is the path that
				// was shown in the text field.
				dpmSize = CommonUtil.folderSize(new File(dpmPath));
				MainActivity mainActivity = (MainActivity)MainActivity.activity;
				// The static fields are set before this call, so savePmp sees the new values.
				mainActivity.savePmp();

				// Show the up-to-date screen
				doDpmScreen("L");

				// Show message
				String msg = res.getString(R.string.msgDownloadComplete);
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

			}else {
				// Error
				String msg = res.getString(R.string.msgError);
				Toast.makeText(context, msg + ":" + returnStr, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Toast.makeText(context, "Error:finishUnzip():" + e.toString(), Toast.LENGTH_LONG).show();
		}
	}


	private void deleteOutdatedHdImg() {
		for (String delImgFoodID : JFDHdImgInfo.outdatedHdImgFoodID) {
			// Each outdated image is a file named by its food ID with a .jpg extension, directly
			// under dpmPath.
			File delImgFile = new File(dpmPath + delImgFoodID + ".jpg");
			if (delImgFile.exists()) {
				delImgFile.delete();
			}
		}
	}

	
	private void startDelete() {
		File jfdFolder = new File(dpmPath);
		// The whole folder is removed before the fields are reset, because the reset clears
		// dpmPath.
		CommonUtil.deleteFolder(jfdFolder);

		//Reset data related to dpm
		dpmAppVersionCode = 0;
		dpmAppVersionName = "";
		dpmType = "";
		dpmPath = "";
		dpmSize = 0;

		//Save current status
		MainActivity mainActivity = (MainActivity)MainActivity.activity;
		// Saving after the reset stores the empty state, which determineStatus reads as "N".
		mainActivity.savePmp();

		doDpmScreen("N");
	}



	private String determineStatus() {
		String status = "";

		try {
			// A stored type with version code 0 is given a version and always reported as "U", so
			// its patches are offered.
			if (!"".equals(dpmType) && dpmAppVersionCode == 0) {
				// HD data present without a recorded version: treat it as version 1.5
				dpmAppVersionCode = 7;
				dpmAppVersionName = "1.5";
				patchList = JFDHdImgInfo.getPatchUrl(dpmAppVersionCode, currentAppVersionCode);
				status = "U";

			}else if (dpmAppVersionCode == 0) {
				// No HD data
				status = "N";
			}else {
				// Installed HD data
				patchList = JFDHdImgInfo.getPatchUrl(dpmAppVersionCode, currentAppVersionCode);
				// An empty patch list means the installed data needs nothing, giving "L";
				// otherwise the status is "U".
				status = patchList.length == 0 ? "L" : "U";
			}
		} catch (Exception e) {
			Toast.makeText(context, "Error:determineStatus():" + e.toString(), Toast.LENGTH_LONG).show();
			// An empty status falls through doDpmScreen's non-"N" branch, so the installed layout
			// is shown with the update button hidden.
			status = "";
		}
		return status;
	}

}
