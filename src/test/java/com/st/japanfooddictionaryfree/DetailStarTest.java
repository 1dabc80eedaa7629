/*
 * Checks the food detail screen and the starred list. Details are reached through the Seafood
 * category, so row positions follow that list's Japanese order. The fling helpers send a down, a
 * move and an up touch to make a swipe, then read FOOD_ID from the next detail started. Starring
 * writes comma-terminated ids to STAR_FOOD_ID_LIST in MainActivity's preferences, and the star tab
 * reads that list back.
 */
package com.st.japanfooddictionaryfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7 and 8: the food's detail and the starred foods. */
public class DetailStarTest extends AppTest {

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens the detail of the row at position in the Seafood category, in Japanese ("J") order. */
	FoodDetailActivity openSeafood(MainActivity main, int position) {
		// Tab 1 holds the categories, and row 0 is Seafood.
		selectTab(main, 1);
		clickRow((ListView) main.findViewById(R.id.categoryListView), 0);
		FoodListActivity seafood = follow(main, FoodListActivity.class);
		clickRow((ListView) seafood.findViewById(R.id.foodListView), position);
		return follow(seafood, FoodDetailActivity.class);
	}

	/**
	 * Three events 10 ms apart along y = 100 make a quick horizontal swipe, right to left when
	 * fromX is greater than toX.
	 */
	static void fling(Activity activity, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	static String flingTo(Activity detail, float fromX, float toX) {
		fling(detail, fromX, toX);
		Intent next = shadowOf(detail).getNextStartedActivity();
		// Null means the swipe started nothing, which is how the tests see that no food lies in
		// that direction.
		return next == null ? null : next.getStringExtra("FOOD_ID");
	}

	@Test
	public void detailShowsNamesPronunciationCategoryAndScaledPicture() {
		// Row 6 of Seafood is s01.
		FoodDetailActivity detail = openSeafood(startMain(), 6);
		assertEquals("s01", text(detail, R.id.detailFoodIDTextView));
		// The full-word field shows two spellings on separate lines.
		assertEquals("鮪\nマグロ", text(detail, R.id.detailJpFullWordTextView));
		assertEquals("まぐろ", text(detail, R.id.detailJpPronTextView));
		assertEquals("maguro", text(detail, R.id.detailEnPronTextView));
		assertEquals("Tuna", text(detail, R.id.detailTranWordTextView));
		assertEquals("Lean red tuna on vinegared rice.", text(detail, R.id.detailTranDescTextView));
		assertEquals("<Seafood>", text(detail, R.id.detailCategoryTextView));
		ImageView picture = (ImageView) detail.findViewById(R.id.detailImageView);
		Bitmap bitmap = ((BitmapDrawable) picture.getDrawable()).getBitmap();
		// The width is 80% of the screen width, rounded up, and the height is width * 240 / 320.
		// On a 480-pixel screen that gives 384 by 288.
		int width = (int) Math.ceil(detail.getResources().getDisplayMetrics().widthPixels * 0.8);
		assertEquals(Arrays.asList(width, width * 240 / 320), Arrays.asList(bitmap.getWidth(), bitmap.getHeight()));
		assertEquals(width, picture.getLayoutParams().width);

		// s01b has no picture of its own: the trailing letter is dropped
		FoodDetailActivity variant = openSeafood(startMain(), 1);
		assertEquals("s01b", variant.foodID);
		assertNotNull(((ImageView) variant.findViewById(R.id.detailImageView)).getDrawable());

		// Home starts MainActivity with EXIT false; exit starts it with EXIT true.
		shadowOf(variant).clickMenuItem(R.id.menu_home);
		Intent home = shadowOf(variant).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertFalse(home.getBooleanExtra("EXIT", false));
		shadowOf(variant).clickMenuItem(R.id.menu_exit);
		assertTrue(shadowOf(variant).getNextStartedActivity().getBooleanExtra("EXIT", false));
	}

	@Test
	public void starButtonStarsUnstarsAndRefusesTheSixteenth() {
		FoodDetailActivity detail = openSeafood(startMain(), 6);
		ImageButton star = (ImageButton) detail.findViewById(R.id.detailStarImageButton);
		// getCreatedFromResId tells which drawable resource the button shows, so the star state is
		// checked by its icon.
		assertEquals(R.drawable.ic_star_off, shadowOf(star.getDrawable()).getCreatedFromResId());
		star.performClick();
		// Each stored id is followed by a comma, so one star gives "s01," and removing it leaves
		// an empty string.
		assertEquals("s01,", mainPrefs().getString("STAR_FOOD_ID_LIST", ""));
		assertEquals(R.drawable.ic_star_on, shadowOf(star.getDrawable()).getCreatedFromResId());
		assertEquals("Starred", ShadowToast.getTextOfLatestToast());
		star.performClick();
		assertEquals("", mainPrefs().getString("STAR_FOOD_ID_LIST", ""));
		assertEquals("Star removed", ShadowToast.getTextOfLatestToast());

		// Fifteen ids fill the list, so a sixteenth star is refused with a toast, nothing is added
		// and the icon stays off.
		mainPrefs().edit().putString("STAR_FOOD_ID_LIST", "a1,a2,a3,a4,a5,a6,a7,a8,a9,a10,a11,a12,a13,a14,a15,").commit();
		star.performClick();
		assertEquals("You can star at most 15 foods.", ShadowToast.getTextOfLatestToast());
		assertFalse(mainPrefs().getString("STAR_FOOD_ID_LIST", "").contains("s01,"));
		assertEquals(R.drawable.ic_star_off, shadowOf(star.getDrawable()).getCreatedFromResId());

		// an id that ends with this food's id is another food
		mainPrefs().edit().putString("STAR_FOOD_ID_LIST", "as01,").commit();
		// The new detail reads the stored list when it opens. "as01," must not count as s01, so a
		// star is matched by whole id.
		star = (ImageButton) openSeafood(startMain(), 6).findViewById(R.id.detailStarImageButton);
		assertEquals(R.drawable.ic_star_off, shadowOf(star.getDrawable()).getCreatedFromResId());
		star.performClick();
		// The new star is appended after the existing ids.
		assertEquals("as01,s01,", mainPrefs().getString("STAR_FOOD_ID_LIST", ""));
		star.performClick();
		// Unstarring removes only the exact s01 entry and leaves as01.
		assertEquals("as01,", mainPrefs().getString("STAR_FOOD_ID_LIST", ""));
	}

	@Test
	public void voiceButtonPlaysTheClipAndWaitsForItsEnd() {
		// Every clip reports a 500 ms length, so one second of looper time is enough for its
		// completion to fire.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		FoodDetailActivity detail = openSeafood(startMain(), 6);
		ImageButton sound = (ImageButton) detail.findViewById(R.id.detailSoundImageButton);
		sound.performClick();
		// The button stays disabled, with ic_sound_disable, until the clip's completion after 500
		// ms.
		assertFalse(sound.isEnabled());
		assertEquals(R.drawable.ic_sound_disable, shadowOf(sound.getDrawable()).getCreatedFromResId());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(sound.isEnabled());
		assertEquals(R.drawable.ic_sound, shadowOf(sound.getDrawable()).getCreatedFromResId());

		// s02 has no clip
		ImageButton silent = (ImageButton) openSeafood(startMain(), 0).findViewById(R.id.detailSoundImageButton);
		silent.performClick();
		// With no clip, the button is still enabled after the click.
		assertTrue(silent.isEnabled());
	}

	@Test
	public void flingGoesToTheNextOrPreviousOtherFood() {
		MainActivity main = startMain();
		selectTab(main, 1);
		clickRow((ListView) main.findViewById(R.id.categoryListView), 0);
		FoodListActivity byName = follow(main, FoodListActivity.class);
		byName.findViewById(R.id.foodListByTargetLangBtn).performClick();
		FoodListActivity byTranslation = follow(byName, FoodListActivity.class);
		// rows: Fatty tuna x2, Minced tuna roll x2, ...
		clickRow((ListView) byTranslation.findViewById(R.id.foodListView), 0);
		FoodDetailActivity fatty = follow(byTranslation, FoodDetailActivity.class);
		// Left to right goes to the previous food; from row 0 there is none, so nothing starts.
		// Right to left goes to the next food, s06.
		assertNull(flingTo(fatty, 100, 300));
		assertEquals("s06", flingTo(fatty, 300, 100));
		// Moving on finishes the current detail, so the next detail replaces it instead of
		// stacking on it.
		assertTrue(fatty.isFinishing());
		// Built from a bare FOOD_ID intent, yet it still finds s01b before it, so the order it
		// walks does not come from this intent.
		FoodDetailActivity minced = Robolectric.buildActivity(FoodDetailActivity.class,
				new Intent().putExtra("FOOD_ID", "s06")).setup().get();
		assertEquals("s01b", flingTo(minced, 100, 300));
		// from the last row of a food at either end, a fling that finds nothing keeps a row to come back from
		ListView rows = (ListView) byTranslation.findViewById(R.id.foodListView);
		// Row 1 is the second Fatty tuna row; the swipes skip row 0 because it is the same food.
		clickRow(rows, 1);
		FoodDetailActivity lastFatty = follow(byTranslation, FoodDetailActivity.class);
		assertNull(flingTo(lastFatty, 100, 300));
		assertEquals("s06", flingTo(lastFatty, 300, 100));
		// setSelection scrolls row 13 into view, because clickRow only finds rows among the
		// laid-out children.
		rows.setSelection(13);
		clickRow(rows, 13);
		FoodDetailActivity firstTunaRoll = follow(byTranslation, FoodDetailActivity.class);
		// Row 13 is the first Tuna roll row. The swipe to the next row finds nothing, and the one
		// to the previous food reaches s01.
		assertNull(flingTo(firstTunaRoll, 300, 100));
		assertEquals("s01", flingTo(firstTunaRoll, 100, 300));

		// From the grouped restaurant view, a swipe follows group 0's children; position 1 is s02.
		selectTab(main, 0);
		clickRow((ListView) main.findViewById(R.id.restListView), 0);
		FoodListByGroupActivity grouped = follow(main, FoodListByGroupActivity.class);
		clickRow((android.widget.ExpandableListView) grouped.findViewById(R.id.foodExpandableListView), 1);
		FoodDetailActivity shrimp = follow(grouped, FoodDetailActivity.class);
		// Both swipes go to the same activity. The first moves on to s01b, and the second comes
		// back from there to s02.
		assertEquals("s01b", flingTo(shrimp, 300, 100));
		assertEquals("s02", flingTo(shrimp, 100, 300));
	}

	@Test
	public void starTabListsOrdersRefreshesClearsAndBuys() {
		// The stars are saved before MainActivity starts, so the star tab reads them when it
		// opens.
		mainPrefs().edit().putString("STAR_FOOD_ID_LIST", "s03,r01,").commit();
		MainActivity main = startMain();
		selectTab(main, 4);
		View page = main.findViewById(R.id.fragment_placeholder);
		// Japanese order puts r01's name before s03's, whatever order the ids were saved in.
		assertEquals(Arrays.asList("醤油ラーメン", "鮭"), column((ListView) main.findViewById(R.id.starFoodListView), R.id.foodListFoodNameTextView));
		// A-Z switches to translation order, Salmon before Soy sauce ramen; the list is looked up
		// again after idle.
		clickButton(page, "A-Z");
		idle();
		ListView stars = (ListView) main.findViewById(R.id.starFoodListView);
		assertEquals(Arrays.asList("Salmon", "Soy sauce ramen"), column(stars, R.id.foodListTranWordTextView));
		clickRow(stars, 1);
		assertEquals("r01", follow(main, FoodDetailActivity.class).foodID);

		// Refresh reads the saved list again and picks up the third id.
		mainPrefs().edit().putString("STAR_FOOD_ID_LIST", "s03,r01,s02,").commit();
		clickButton(main.findViewById(R.id.fragment_placeholder), "Refresh");
		idle();
		assertEquals(3, ((ListView) main.findViewById(R.id.starFoodListView)).getCount());

		// Clear asks first; once confirmed, the pref holds an empty string and the list is empty.
		clickButton(main.findViewById(R.id.fragment_placeholder), "Clear");
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("", mainPrefs().getString("STAR_FOOD_ID_LIST", null));
		assertEquals(0, ((ListView) main.findViewById(R.id.starFoodListView)).getCount());

		// Full edition first starts the market: address.
		clickButton(main.findViewById(R.id.fragment_placeholder), "Full edition");
		assertEquals("market://details?id=com.st.japanfooddictionary", shadowOf(main).getNextStartedActivity().getDataString());
		// With checkActivities on, the market: intent now has no handler, so the code falls back
		// to the web address that the browser answers.
		onlyBrowserAnswers("http://play.google.com/store/apps/details?id=com.st.japanfooddictionary");
		clickButton(main.findViewById(R.id.fragment_placeholder), "Full edition");
		assertEquals("http://play.google.com/store/apps/details?id=com.st.japanfooddictionary",
				shadowOf(main).getNextStartedActivity().getDataString());
	}
}
