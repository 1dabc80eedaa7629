/*
 * Tests the settings screen and the HD picture pack against a local HttpServer. serveZip builds
 * zips of 200 by 400 pictures in memory. The tests point JFDHdImgInfo's download addresses at
 * those zips, open DPMPreference's dialog from the settings list, and confirm. The download runs
 * off the main thread, so confirmAndWait polls until the version code reaches 10 or a toast
 * appears. Results are checked in the picture folder and in MainActivity's preferences:
 * DPM_APP_VERSION_CODE, DPM_TYPE and DPM_PATH.
 */
package com.st.japanfooddictionaryfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.st.japanfooddictionaryfree.common.JFDHdImgInfo;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 and 10: the settings and the HD picture pack, served from this machine. */
public class SettingsHdTest extends AppTest {
	HttpServer server;
	String base;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick any free port, and base is built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.start();
		base = "http://localhost:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		// A delay of 0 stops the server at once and frees the port for the next test.
		server.stop(0);
	}

	/** Serves a zip of 200x400 pictures, one per id, at path. */
	void serveZip(String path, String... ids) throws Exception {
		// One JPEG is encoded once and copied into every entry, so each picture is twice as tall
		// as it is wide.
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(200, 400, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (String id : ids) {
				zip.putNextEntry(new ZipEntry(id + ".jpg"));
				zip.write(jpg.toByteArray());
			}
		}
		// Sending the full length first gives the client a fixed Content-Length before any bytes
		// arrive.
		server.createContext(path, exchange -> {
			exchange.sendResponseHeaders(200, bytes.size());
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes.toByteArray());
			}
		});
	}

	SettingsActivity openSettings(MainActivity main) {
		shadowOf(main).clickMenuItem(R.id.menu_setting);
		return follow(main, SettingsActivity.class);
	}

	AlertDialog openHdDialog(MainActivity main) {
		// Position 4 of the settings list is the dpm preference; clicking it shows its dialog.
		clickRow(openSettings(main).getListView(), 4);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Confirms the latest dialog and waits for the download and unzip to end. */
	static void confirmAndWait() throws Exception {
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		// Up to 200 rounds of 50 ms, about 10 seconds. Each round drains the main looper so posted
		// progress and completion can run. The wait stops when the code reaches 10 or any toast
		// shows, whether success or error.
		for (int i = 0; i < 200 && (DPMPreference.dpmAppVersionCode != 10 && ShadowToast.getLatestToast() == null); i++) {
			idle();
			Thread.sleep(50);
		}
		// One more drain runs whatever the last step posted before the asserts.
		idle();
	}

	@Test
	public void settingsChangeBackgroundLayoutAndTranslationSize() {
		MainActivity main = startMain();
		SettingsActivity settings = openSettings(main);
		((ListPreference) settings.findPreference("bg_flag")).setValue("N");
		((ListPreference) settings.findPreference("foodList_layout")).setValue("v");
		((ListPreference) settings.findPreference("foodList_tranWordFontSize")).setValue("0");
		assertTrue(settings.findPreference("foodList_nameFontSize") instanceof ListPreference);
		assertTrue(settings.findPreference("dpm") instanceof DPMPreference);

		// A new MainActivity is built so the checks see screens created after the change.
		main = startMain();
		// With bg_flag N, both the main page and the detail use lightBlue.
		int lightBlue = main.getResources().getColor(R.color.lightBlue);
		assertEquals(lightBlue, ((ColorDrawable) main.findViewById(R.id.fragRestLinearLayout).getBackground()).getColor());
		selectTab(main, 3);
		View row = ((ListView) main.findViewById(R.id.allFoodListView)).getChildAt(0);
		// Layout v stacks each row vertically, and translation size 0 leaves the translation
		// INVISIBLE.
		assertEquals(LinearLayout.VERTICAL, ((LinearLayout) row).getOrientation());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.foodListTranWordTextView).getVisibility());
		clickRow((ListView) main.findViewById(R.id.allFoodListView), 0);
		FoodDetailActivity detail = follow(main, FoodDetailActivity.class);
		assertEquals(lightBlue, ((ColorDrawable) detail.findViewById(R.id.detailFoodRelativeLayout).getBackground()).getColor());
	}

	@Test
	public void hdPackDownloadsUnzipsAndShowsOnTheDetail() throws Exception {
		// Both pictures are served, but afterwards s01 must be in the folder and s32 must not.
		serveZip("/full.zip", "s01", "s32");
		// The full pack address is a static field, set here before the dialog uses it.
		JFDHdImgInfo.FULL_DOWNLOAD_FILE = base + "/full.zip";
		MainActivity main = startMain();
		AlertDialog dialog = openHdDialog(main);
		// With nothing downloaded, only the download button is offered.
		assertEquals("No HD pictures yet. Choose where to keep them, then download.", text(dialog, R.id.dpmStatusTextView));
		assertEquals(View.GONE, dialog.findViewById(R.id.dpmUpdateButton).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.dpmDeleteButton).getVisibility());

		dialog.findViewById(R.id.dpmDownloadButton).performClick();
		assertEquals("Choose where to keep the pictures first.", ShadowToast.getTextOfLatestToast());
		// The refusal toast is cleared here, or confirmAndWait would stop on it at once.
		ShadowToast.reset();
		dialog.findViewById(R.id.dpmRadio_internal).performClick();
		File folder = new File(main.getFilesDir(), ".jfd_free");
		// Internal storage fills the path with the .jfd_free folder under the files dir, ending in
		// a slash.
		assertEquals(folder.getPath() + "/", text(dialog, R.id.dpmPathEditText));
		dialog.findViewById(R.id.dpmDownloadButton).performClick();
		// The size in the question does not come from the small zip served here.
		assertEquals("Download 20.59MB of pictures?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirmAndWait();

		assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(folder, "s01.jpg").exists());
		assertFalse(new File(folder, "s32.jpg").exists());
		// No jfdHdImg_1.zip is left in the files dir once unzipping ends.
		assertFalse(new File(main.getFilesDir(), "jfdHdImg_1.zip").exists());
		assertEquals("HD pictures of version 1.8", text(dialog, R.id.dpmStatusTextView));
		// With one picture kept, the data line equals that file's size in CommonUtil's readable
		// form.
		assertEquals("Data: " + com.st.japanfooddictionaryfree.common.CommonUtil.getReadableSize(new File(folder, "s01.jpg").length()),
				text(dialog, R.id.dpmDataTextView));
		// A full download records version code 10 and the internal storage type.
		assertEquals(10, mainPrefs().getInt("DPM_APP_VERSION_CODE", 0));
		assertEquals("DPM_TYPE_INTERNAL", mainPrefs().getString("DPM_TYPE", ""));

		selectTab(main, 1);
		clickRow((ListView) main.findViewById(R.id.categoryListView), 0);
		FoodListActivity seafood = follow(main, FoodListActivity.class);
		// Row 6 of Seafood is s01. A height of twice the width matches the served 200 by 400
		// picture, not the 320 by 240 shape of the bundled one.
		clickRow((ListView) seafood.findViewById(R.id.foodListView), 6);
		FoodDetailActivity detail = follow(seafood, FoodDetailActivity.class);
		Bitmap picture = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.detailImageView)).getDrawable()).getBitmap();
		assertEquals(2 * picture.getWidth(), picture.getHeight());
	}

	@Test
	public void hdPackUpdatesByPatchesAndDeletes() throws Exception {
		// Each patch zip holds one picture, and versions 9 and 10 map to their addresses.
		serveZip("/patch9.zip", "r01");
		serveZip("/patch10.zip", "r02");
		JFDHdImgInfo.init();
		JFDHdImgInfo.patchUrlMapping.put(9, base + "/patch9.zip");
		JFDHdImgInfo.patchUrlMapping.put(10, base + "/patch10.zip");
		File folder = new File(app.getFilesDir(), ".jfd_free");
		folder.mkdirs();
		// The prefs say version 8 (1.6) is installed internally in this folder, and an s32 picture
		// is present.
		assertTrue(new File(folder, "s32.jpg").createNewFile());
		mainPrefs().edit().putInt("DPM_APP_VERSION_CODE", 8).putString("DPM_APP_VERSION_NAME", "1.6")
				.putString("DPM_TYPE", "DPM_TYPE_INTERNAL").putString("DPM_PATH", folder.getPath() + "/").commit();
		MainActivity main = startMain();
		AlertDialog dialog = openHdDialog(main);
		assertEquals("HD pictures of version 1.6", text(dialog, R.id.dpmStatusTextView));
		// Once something is installed, the download button is replaced by update.
		assertEquals(View.GONE, dialog.findViewById(R.id.dpmDownloadButton).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.dpmUpdateButton).getVisibility());

		dialog.findViewById(R.id.dpmUpdateButton).performClick();
		// Starting from version 8, both patches are applied, since r01 and r02 both appear.
		assertEquals("Download 3.25MB of pictures?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirmAndWait();
		assertTrue(new File(folder, "r01.jpg").exists() && new File(folder, "r02.jpg").exists());
		// s32.jpg, which neither patch contains, is gone after the update.
		assertFalse(new File(folder, "s32.jpg").exists());
		assertEquals(View.GONE, dialog.findViewById(R.id.dpmUpdateButton).getVisibility());
		assertEquals(10, mainPrefs().getInt("DPM_APP_VERSION_CODE", 0));

		// Delete, once confirmed, removes the whole folder, sets the code to 0 and the type to "",
		// and brings the download button back.
		dialog.findViewById(R.id.dpmDeleteButton).performClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(folder.exists());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.dpmDownloadButton).getVisibility());
		assertEquals(0, mainPrefs().getInt("DPM_APP_VERSION_CODE", -1));
		assertEquals("", mainPrefs().getString("DPM_TYPE", null));
	}

	@Test
	public void cancelDuringTheFirstPatchFetchesNoOtherPatch() throws Exception {
		// fetches counts requests for patch 9. cancelled holds the second request open halfway
		// until cancel has been pressed.
		AtomicInteger fetches = new AtomicInteger();
		CountDownLatch cancelled = new CountDownLatch(1);
		server.createContext("/patch9.zip", exchange -> {
			// The response announces 8192 bytes but sends 4096 first, so the client's progress
			// turns non-zero while the rest is pending.
			exchange.sendResponseHeaders(200, 8192);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(new byte[4096]);
				out.flush();
				// the first request only asks for the length; the second one is read
				if (fetches.incrementAndGet() == 2) {
					cancelled.await(10, TimeUnit.SECONDS);
				}
				out.write(new byte[4096]);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
		});
		serveZip("/patch10.zip", "r02");
		JFDHdImgInfo.init();
		JFDHdImgInfo.patchUrlMapping.put(9, base + "/patch9.zip");
		JFDHdImgInfo.patchUrlMapping.put(10, base + "/patch10.zip");
		// jfdHdImg_2.zip gets 3 bytes beforehand. If it is still 3 bytes at the end, nothing was
		// downloaded into it.
		File second = new File(app.getFilesDir(), "jfdHdImg_2.zip");
		Files.write(second.toPath(), new byte[] {1, 2, 3});
		mainPrefs().edit().putInt("DPM_APP_VERSION_CODE", 8).putString("DPM_TYPE", "DPM_TYPE_INTERNAL")
				.putString("DPM_PATH", app.getFilesDir().getPath() + "/.jfd_free/").commit();
		ExecutorService background = Executors.newSingleThreadExecutor();
		// AsyncTask work runs on this one background thread, so awaitTermination can wait for it
		// to end.
		ShadowPausedAsyncTask.overrideExecutor(background);
		openHdDialog(startMain()).findViewById(R.id.dpmUpdateButton).performClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Polls until the progress dialog shows bytes arriving, meaning the second request is
		// stuck mid-body.
		for (int i = 0; i < 200 && progress.getProgress() == 0; i++) {
			Thread.sleep(50);
			idle();
		}
		// Cancel is pressed while patch 9 is half read; only after that is the server released.
		progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		cancelled.countDown();
		background.shutdown();
		assertTrue(background.awaitTermination(10, TimeUnit.SECONDS));
		idle();
		// Patch 9 was asked for only twice, nothing was written to the second zip, and the stored
		// version stays 8.
		assertEquals(2, fetches.get());
		assertEquals(3, second.length());
		assertEquals(8, mainPrefs().getInt("DPM_APP_VERSION_CODE", 0));
	}

	@Test
	public void refusedDownloadShowsTheErrorAndRecordsNothing() throws Exception {
		// No context serves this path, so the request fails.
		JFDHdImgInfo.FULL_DOWNLOAD_FILE = base + "/missing.zip";
		MainActivity main = startMain();
		AlertDialog dialog = openHdDialog(main);
		dialog.findViewById(R.id.dpmRadio_internal).performClick();
		dialog.findViewById(R.id.dpmDownloadButton).performClick();
		confirmAndWait();
		// The failure shows a toast starting with Error:, and no version is recorded, neither in
		// the static code nor in the prefs.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error:"));
		assertEquals(0, DPMPreference.dpmAppVersionCode);
		assertFalse(mainPrefs().contains("DPM_APP_VERSION_CODE"));
	}

	@Test
	public void customPathKeepsItsFolderAndDownloadsNeedNetworkAndWritableStorage() {
		MainActivity main = startMain();
		AlertDialog dialog = openHdDialog(main);
		dialog.findViewById(R.id.dpmRadio_custom).performClick();
		TextView path = (TextView) dialog.findViewById(R.id.dpmPathEditText);
		assertTrue(path.isEnabled());
		// A typed folder gets .jfd_free/ appended to it.
		path.setText("/sdcard/pictures");
		assertEquals("/sdcard/pictures/.jfd_free/", path.getText().toString());

		// With read-only external storage, the download is refused with a toast after confirming.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		dialog.findViewById(R.id.dpmRadio_external).performClick();
		dialog.findViewById(R.id.dpmDownloadButton).performClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("The external storage is not writable.", ShadowToast.getTextOfLatestToast());

		// With no active network, the download is refused after confirming, and dpmAppVersionCode
		// stays 0.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		dialog.findViewById(R.id.dpmDownloadButton).performClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("No network connection.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, DPMPreference.dpmAppVersionCode);
	}
}
