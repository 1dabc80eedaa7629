package com.st.japanfooddictionaryfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.st.japanfooddictionaryfree.common.JFDInstance;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared steps of the tests: the app is started from MainActivity and followed screen by screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	Application app;

	@Before
	public void resetStatics() {
		app = RuntimeEnvironment.getApplication();
		MainActivity.promoInit = true;
		JFDInstance.allFoodOrderCode = "J";
		JFDInstance.starFoodOrderCode = "J";
	}

	SharedPreferences mainPrefs() {
		return app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
	}

	/** A returning user: English saved and the promo turned off. */
	MainActivity startMain() {
		mainPrefs().edit().putString("JFD_LANG_SELECT", "en").putString("IGNORE_PROMO", "Y").commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void selectTab(MainActivity main, int index) {
		main.getSupportActionBar().getTabAt(index).select();
		idle();
	}

	/** Presses a dialog's positive button and lets its click run. */
	static void confirm(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Builds the activity that from asked for last, checking that it is of the given class. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void clickRow(AdapterView<?> list, int position) {
		idle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** The texts shown under one view id in each laid-out row of a list. */
	static List<String> column(AdapterView<?> list, int id) {
		idle();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View view = list.getChildAt(i).findViewById(id);
			if (view != null) {
				texts.add(((TextView) view).getText().toString());
			}
		}
		return texts;
	}

	/** Clicks the button that shows the given text, for buttons that only have an onClick. */
	static boolean clickButton(View root, String text) {
		if (root instanceof Button && text.equals(((Button) root).getText().toString())) {
			return root.performClick();
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (clickButton(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** No store app is installed: only a browser answers, and only for this address. */
	void onlyBrowserAnswers(String url) {
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
		shadowOf(app).checkActivities(true);
	}
}
