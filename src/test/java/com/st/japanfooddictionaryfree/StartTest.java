/*
 * Drives MainActivity under Robolectric and checks what a user meets on start: the language picker
 * on a first run and the restart it causes, the five tabs, the promo dialog, the starred-food
 * limit and the options menu. Tests steer which screen or dialog appears by seeding main
 * preferences such as JFD_LANG_SELECT and STAR_FOOD_ID_LIST before starting the activity. They
 * then read the outcome from stored preferences, the next started intent and the latest
 * AlertDialog through Robolectric shadows.
 */
package com.st.japanfooddictionaryfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 1, 2 and 11: the start, its tabs, the promo, the star limit, the language and the menu. */
public class StartTest extends AppTest {

	/**
	 * Tab labels sit in each tab's custom view, so the text is read from its tabText TextView;
	 * index 0 is the first tab, "Restaurant" in English.
	 */
	static String tabText(MainActivity main, int index) {
		return ((TextView) main.getSupportActionBar().getTabAt(index).getCustomView().findViewById(R.id.tabText)).getText().toString();
	}

	@Test
	public void firstStartAsksLanguageAndSpanishRestartsTheScreens() {
		// With no language stored, MainActivity sends the user on to LanguageActivity, which
		// follow picks up.
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		LanguageActivity languages = follow(first, LanguageActivity.class);
		ListView list = (ListView) languages.findViewById(R.id.LangListView);
		assertEquals(6, list.getCount());
		assertEquals(Arrays.asList("繁體中文 (香港)", "繁體中文 (台灣)", "简体中文", "한국어", "English", "Español"),
				column(list, R.id.langTitleTextView));

		// Row 5 is "Español", the sixth entry; choosing it stores "es-es", finishes the picker and
		// restarts MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
		clickRow(list, 5);
		assertEquals("es-es", mainPrefs().getString("JFD_LANG_SELECT", ""));
		assertTrue(languages.isFinishing());
		Intent restart = shadowOf(first).getNextStartedActivity();
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

		// Feeding the restart intent to a fresh MainActivity shows the Spanish screens, with tab 3
		// (All food) listing "Gamba" first.
		MainActivity spanish = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
		assertEquals("Restaurante", tabText(spanish, 0));
		selectTab(spanish, 3);
		assertEquals("Gamba", column((ListView) spanish.findViewById(R.id.allFoodListView), R.id.foodListTranWordTextView).get(0));

		spanish.doMenuLang();
		ListView again = (ListView) follow(spanish, LanguageActivity.class).findViewById(R.id.LangListView);
		// Rows exist only after layout, so the looper is idled before their backgrounds are read;
		// the stored language's row is yellow and the others have none.
		idle();
		ColorDrawable highlight = (ColorDrawable) again.getChildAt(5).getBackground();
		assertEquals(spanish.getResources().getColor(R.color.yellow), highlight.getColor());
		assertEquals(null, again.getChildAt(4).getBackground());
		// a scrolled list hands a row back for another position
		View recycled = again.getAdapter().getView(0, again.getChildAt(5), again);
		assertEquals("繁體中文 (香港)", ((TextView) recycled.findViewById(R.id.langTitleTextView)).getText().toString());
		// Reusing the yellow row for position 0 must clear its background, or the highlight would
		// follow the recycled view.
		assertEquals(null, recycled.getBackground());
	}

	@Test
	public void fiveTabsShowTheirTextIconAndFragment() {
		MainActivity main = startMain();
		ActionBar bar = main.getSupportActionBar();
		assertEquals(5, bar.getTabCount());
		String[] titles = {"Restaurant", "Category", "Search", "All food", "Star"};
		Class<?>[] fragments = {RestaurantFragment.class, CategoryFragment.class, SearchFragment.class,
				AllFoodListFragment.class, StarFoodListFragment.class};
		// Counting down ends on tab 0, so even the first tab is reached by switching from another
		// one and its fragment is swapped into fragment_placeholder.
		for (int i = 4; i >= 0; i--) {
			assertEquals(titles[i], tabText(main, i));
			assertNotNull(((ImageView) bar.getTabAt(i).getCustomView().findViewById(R.id.tabIcon)).getDrawable());
			selectTab(main, i);
			assertEquals(fragments[i], main.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder).getClass());
		}
	}

	@Test
	public void promoShowsUntilItsBoxIsTicked() {
		// A stored language skips the picker, so the promo is the dialog shown on setup.
		mainPrefs().edit().putString("JFD_LANG_SELECT", "en").commit();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		AlertDialog promo = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(promo.isShowing());
		((CheckBox) promo.findViewById(R.id.promoIgnoreCheckBox)).setChecked(true);
		confirm(promo);
		assertEquals("Y", mainPrefs().getString("IGNORE_PROMO", "N"));

		// After a full teardown a second start shows no new dialog, so the latest dialog is still
		// the same object.
		controller.pause().stop().destroy();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertSame(promo, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void sixteenOrMoreStarsAreCutToTheFirstFifteen() {
		StringBuilder stars = new StringBuilder();
		// Builds "x1,x2,...,x17," with a trailing comma per id; the expected result is everything
		// before "x16", that is "x1," through "x15,", fifteen ids.
		for (int i = 1; i <= 17; i++) {
			stars.append("x").append(i).append(",");
		}
		mainPrefs().edit().putString("STAR_FOOD_ID_LIST", stars.toString()).commit();
		startMain();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("This edition keeps at most 15 starred foods. Keep the first 15?", shadowOf(ask).getMessage().toString());
		confirm(ask);
		assertEquals(stars.substring(0, stars.indexOf("x16")), mainPrefs().getString("STAR_FOOD_ID_LIST", ""));
	}

	@Test
	public void menuSharesCommentsRatesShowsAboutAndExits() {
		MainActivity main = startMain();
		shadowOf(main).clickMenuItem(R.id.menu_share);
		// Share wraps a text/plain send intent in a chooser, carried in EXTRA_INTENT.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertEquals("Japanese Menu Reader", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.st.japanfooddictionaryfree"));

		shadowOf(main).clickMenuItem(R.id.menu_comment);
		assertEquals("http://blog.example/2014/10/blog-post.html", shadowOf(main).getNextStartedActivity().getDataString());

		// The first Rate opens the market link; once onlyBrowserAnswers is set up with the Play
		// web address, the same item opens that web page instead.
		shadowOf(main).clickMenuItem(R.id.menu_rank);
		assertEquals("market://details?id=com.st.japanfooddictionaryfree", shadowOf(main).getNextStartedActivity().getDataString());
		onlyBrowserAnswers("http://play.google.com/store/apps/details?id=com.st.japanfooddictionaryfree");
		shadowOf(main).clickMenuItem(R.id.menu_rank);
		assertEquals("http://play.google.com/store/apps/details?id=com.st.japanfooddictionaryfree",
				shadowOf(main).getNextStartedActivity().getDataString());

		shadowOf(main).clickMenuItem(R.id.menu_about);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.aboutDialogTxtTextView));

		assertFalse(main.isFinishing());
		// Exit finishes the activity rather than just hiding a dialog.
		shadowOf(main).clickMenuItem(R.id.menu_exit);
		assertTrue(main.isFinishing());
	}
}
