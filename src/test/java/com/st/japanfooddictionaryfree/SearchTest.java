/*
 * Tests the search tab. A kana keyboard, a grid of button rows, pages through four pages, and each
 * key appends its kana to the search field. Search then opens SearchResultActivity, which shows a
 * count and the matching rows. Buttons are found by their text through clickButton because they
 * are wired by onClick.
 */
package com.st.japanfooddictionaryfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 5: the kana keyboard and the search results. */
public class SearchTest extends AppTest {

	/**
	 * The grid is a column of row layouts, indexed by row and then col. A cell with no kana on the
	 * current page stays in place but is INVISIBLE.
	 */
	static Button key(MainActivity main, int row, int col) {
		ViewGroup grid = (ViewGroup) main.findViewById(R.id.searchJpCharBtnLinearLayout);
		return (Button) ((ViewGroup) grid.getChildAt(row)).getChildAt(col);
	}

	static String page(MainActivity main) {
		return ((TextView) main.findViewById(R.id.pageNoTextView)).getText().toString();
	}

	@Test
	public void kanaKeyboardPagesWithinItsEnds() {
		MainActivity main = startMain();
		selectTab(main, 2);
		View root = main.findViewById(R.id.fragment_placeholder);
		assertEquals("1 / 4", page(main));
		assertEquals("あ", key(main, 0, 0).getText().toString());

		// One press moves one page. On page 2, row 2 has an empty middle cell between its first
		// and third kana.
		assertTrue(clickButton(root, ">"));
		assertEquals("2 / 4", page(main));
		assertEquals("や", key(main, 2, 0).getText().toString());
		assertEquals(View.INVISIBLE, key(main, 2, 1).getVisibility());
		assertEquals("ゆ", key(main, 2, 2).getText().toString());
		// Three presses from page 2 would reach 5, but paging stops at 4 / 4.
		clickButton(root, ">");
		clickButton(root, ">");
		clickButton(root, ">");
		assertEquals("4 / 4", page(main));
		assertEquals("ー", key(main, 0, 4).getText().toString());
		assertEquals(View.INVISIBLE, key(main, 1, 0).getVisibility());

		// Three presses are enough to get back from page 4; the fourth is ignored at page 1.
		for (int i = 0; i < 4; i++) {
			clickButton(root, "<");
		}
		assertEquals("1 / 4", page(main));
	}

	@Test
	public void keysTypeAndSearchFindsByKanaOrTranslation() {
		MainActivity main = startMain();
		selectTab(main, 2);
		View root = main.findViewById(R.id.fragment_placeholder);
		// Row 2 col 0 and row 1 col 3 on page 1 type さ and then け.
		key(main, 2, 0).performClick();
		key(main, 1, 3).performClick();
		EditText field = (EditText) main.findViewById(R.id.searchEditText);
		assertEquals("さけ", field.getText().toString());

		clickButton(root, "Search");
		SearchResultActivity results = follow(main, SearchResultActivity.class);
		// The kana query finds 3 rows, and position 1 opens s03.
		assertEquals("3", ((TextView) results.findViewById(R.id.searchResultTotalTextView)).getText().toString());
		ListView rows = (ListView) results.findViewById(R.id.searchResultListView);
		assertEquals(java.util.Arrays.asList("さけ", "サーモン", "鮭"), column(rows, R.id.foodListFoodNameTextView));
		clickRow(rows, 1);
		assertEquals("s03", follow(results, FoodDetailActivity.class).foodID);

		// Each pair is a query and the total it shows: a translation word gives 6, an empty query
		// gives all 28 foods, and no match gives 0.
		String[][] searches = {{"roll", "6"}, {"", "28"}, {"nothing", "0"}};
		for (String[] search : searches) {
			field.setText(search[0]);
			clickButton(root, "Search");
			assertEquals(search[1], ((TextView) follow(main, SearchResultActivity.class)
					.findViewById(R.id.searchResultTotalTextView)).getText().toString());
		}

		// Handwriting starts a view intent for a help page address.
		clickButton(root, "Handwriting");
		assertEquals("http://blog.example/p/handwriting-setup.html", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void resultMenuGoesHomeAndExits() {
		MainActivity main = startMain();
		selectTab(main, 2);
		clickButton(main.findViewById(R.id.fragment_placeholder), "Search");
		SearchResultActivity results = follow(main, SearchResultActivity.class);

		// Home returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP, so activities above it in the
		// task are dropped. EXIT stays false.
		shadowOf(results).clickMenuItem(R.id.menu_home);
		Intent home = shadowOf(results).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertFalse(home.getBooleanExtra("EXIT", false));

		shadowOf(results).clickMenuItem(R.id.menu_exit);
		Intent exit = shadowOf(results).getNextStartedActivity();
		assertTrue(exit.getBooleanExtra("EXIT", false));
		// An EXIT intent makes MainActivity finish as soon as it is created.
		assertTrue(Robolectric.buildActivity(MainActivity.class, exit).setup().get().isFinishing());
	}
}
