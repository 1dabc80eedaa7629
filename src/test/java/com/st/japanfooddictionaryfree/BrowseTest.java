/*
 * Drives the browse screens through the AppTest helpers. A restaurant row opens a grouped, fully
 * expanded food list; a category row opens a flat list; the all-foods tab switches order in place.
 * Each test checks the names shown and their order, then follows a row to the detail screen and
 * checks its food id. The two order buttons act as a toggle: the button for the current order is
 * disabled and the other one switches.
 */
package com.st.japanfooddictionaryfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Jobs 3, 4 and 6: browsing by restaurant, by category and all foods. */
public class BrowseTest extends AppTest {

	/**
	 * Reads foodName straight from the adapter's child maps rather than from laid-out views, so
	 * every child of the group counts, even one that is off screen.
	 */
	static List<String> children(ExpandableListView list, int group) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getChildrenCount(group); i++) {
			names.add(((Map<?, ?>) adapter.getChild(group, i)).get("foodName").toString());
		}
		return names;
	}

	/**
	 * Exactly one order button is enabled. In Japanese order the Japanese button is off and the
	 * translation button is on; in translation order it is the reverse.
	 */
	static void assertOrderButtons(View screen, boolean byJapanese) {
		assertEquals(!byJapanese, screen.findViewById(R.id.foodListBy50Btn).isEnabled());
		assertEquals(byJapanese, screen.findViewById(R.id.foodListByTargetLangBtn).isEnabled());
	}

	@Test
	public void restaurantOpensItsGroupedFoodsAndBothOrders() {
		MainActivity main = startMain();
		ListView restaurants = (ListView) main.findViewById(R.id.restListView);
		assertEquals(Arrays.asList("Sushi restaurant", "Ramen shop"), column(restaurants, R.id.restTitleTextView));
		assertNotNull(((TextView) restaurants.getChildAt(0).findViewById(R.id.restTitleTextView)).getCompoundDrawables()[0]);

		clickRow(restaurants, 0);
		FoodListByGroupActivity grouped = follow(main, FoodListByGroupActivity.class);
		// The title joins the section name with the title of the clicked restaurant.
		assertEquals("Restaurant - Sushi restaurant", grouped.getTitle().toString());
		ExpandableListView groups = (ExpandableListView) grouped.findViewById(R.id.foodExpandableListView);
		assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
		// Both groups start expanded, so their children are laid out and clickable without a tap
		// on a header.
		assertTrue(groups.isGroupExpanded(0) && groups.isGroupExpanded(1));
		for (int i = 0; i < 2; i++) {
			// A null convertView makes the adapter build a fresh header for each group, which is
			// then read directly.
			View header = groups.getExpandableListAdapter().getGroupView(i, true, null, groups);
			assertEquals(new String[] {"握り", "巻物"}[i], ((TextView) header.findViewById(R.id.foodListJpHeader)).getText().toString());
			assertEquals(new String[] {"Nigiri", "Rolls"}[i], ((TextView) header.findViewById(R.id.foodListTranWordHeader)).getText().toString());
		}
		// The expected order is plain string order of the names, so hiragana, katakana and kanji
		// spellings of one food sort apart.
		assertEquals(Arrays.asList("えび", "おおとろ", "さけ", "まぐろ", "エビ", "サーモン", "マグロ", "大トロ", "海老", "鮪", "鮭"),
				children(groups, 0));
		assertEquals(Arrays.asList("かっぱまき", "てっかまき", "ねぎとろまき", "ねぎとろ巻き", "河童巻き", "鉄火巻き"), children(groups, 1));

		// In an expanded list, flat position 0 is the header of group 0 and position 1 is its
		// first child, えび, which opens s02.
		clickRow(groups, 1);
		assertEquals("s02", follow(grouped, FoodDetailActivity.class).foodID);

		// Switching order finishes the grouped screen and starts a flat FoodListActivity that
		// keeps the same title.
		grouped.findViewById(R.id.foodListByTargetLangBtn).performClick();
		assertTrue(grouped.isFinishing());
		FoodListActivity byTranslation = follow(grouped, FoodListActivity.class);
		assertEquals("Restaurant - Sushi restaurant", byTranslation.getTitle().toString());
		assertOrderButtons(byTranslation.getWindow().getDecorView(), false);
		ListView flat = (ListView) byTranslation.findViewById(R.id.foodListView);
		// 17 rows: the 11 children of the first group plus the 6 of the second.
		assertEquals(17, flat.getCount());
		// Duplicates stay. Two spellings with the same translation give two rows.
		assertEquals(Arrays.asList("Cucumber roll", "Cucumber roll", "Fatty tuna"),
				column(flat, R.id.foodListTranWordTextView).subList(0, 3));

		// Going back to Japanese order starts another FoodListActivity; its first row matches the
		// first child of the grouped list.
		byTranslation.findViewById(R.id.foodListBy50Btn).performClick();
		FoodListActivity byJapanese = follow(byTranslation, FoodListActivity.class);
		assertOrderButtons(byJapanese.getWindow().getDecorView(), true);
		assertEquals("えび", column((ListView) byJapanese.findViewById(R.id.foodListView), R.id.foodListFoodNameTextView).get(0));

		// The menu button goes back from the flat list to the grouped view.
		byJapanese.findViewById(R.id.foodListByMenuBtn).performClick();
		assertTrue(byJapanese.isFinishing());
		assertEquals(2, ((ExpandableListView) follow(byJapanese, FoodListByGroupActivity.class)
				.findViewById(R.id.foodExpandableListView)).getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void categoryListsItsFoodsInJapaneseOrder() {
		MainActivity main = startMain();
		selectTab(main, 1);
		ListView categories = (ListView) main.findViewById(R.id.categoryListView);
		assertEquals(Arrays.asList("Seafood", "Noodles", "Rice and sides"), column(categories, R.id.categoryTitleTextView));

		// Position 1 is the second category, Noodles.
		clickRow(categories, 1);
		FoodListActivity noodles = follow(main, FoodListActivity.class);
		assertEquals("Category - Noodles", noodles.getTitle().toString());
		// A category list has no menu grouping, so this button is hidden; the list opens in
		// Japanese order.
		assertEquals(View.GONE, noodles.findViewById(R.id.foodListByMenuBtn).getVisibility());
		assertOrderButtons(noodles.getWindow().getDecorView(), true);
		ListView foods = (ListView) noodles.findViewById(R.id.foodListView);
		assertEquals(Arrays.asList("しょうゆらーめん", "つけ麺", "みそらーめん", "味噌ラーメン", "醤油ラーメン"),
				column(foods, R.id.foodListFoodNameTextView));

		// Row 1 of the noodle list opens r03.
		clickRow(foods, 1);
		assertEquals("r03", follow(noodles, FoodDetailActivity.class).foodID);
	}

	@Test
	public void allFoodsListEveryNameInEitherOrder() {
		MainActivity main = startMain();
		// Tab 3 lists all 28 foods, the same count that an empty search returns.
		selectTab(main, 3);
		View page = main.findViewById(R.id.fragAllFoodLinearLayout);
		ListView foods = (ListView) main.findViewById(R.id.allFoodListView);
		assertEquals(28, foods.getCount());
		assertOrderButtons(page, true);
		assertEquals(Arrays.asList("えび", "おおとろ"), column(foods, R.id.foodListFoodNameTextView).subList(0, 2));

		// Here the order changes on the same tab, so the page and the list are looked up again
		// after idle instead of reusing the old views.
		page.findViewById(R.id.foodListByTargetLangBtn).performClick();
		idle();
		page = main.findViewById(R.id.fragAllFoodLinearLayout);
		foods = (ListView) main.findViewById(R.id.allFoodListView);
		assertOrderButtons(page, false);
		assertEquals(Arrays.asList("Cucumber roll", "Cucumber roll", "Dipping noodles"),
				column(foods, R.id.foodListTranWordTextView).subList(0, 3));

		// Row 2 in translation order is Dipping noodles, r03, the same food as row 1 of the
		// Noodles category.
		clickRow(foods, 2);
		assertEquals("r03", follow(main, FoodDetailActivity.class).foodID);

		// The Japanese button is looked up again from the activity and is disabled once more.
		page.findViewById(R.id.foodListBy50Btn).performClick();
		idle();
		assertFalse(main.findViewById(R.id.foodListBy50Btn).isEnabled());
	}
}
