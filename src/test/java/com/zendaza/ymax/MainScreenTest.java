/*
 * Drives the main screen end to end: what launch opens with no enabled category, how switching a
 * category on and off changes the menu, how a thumbnail tap opens the pager and records history,
 * what the options menu opens, how clear_history empties the history grid and how cache settings
 * apply after a restart.
 */
package com.zendaza.ymax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.LimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendaza.ymax.db.DbStructure;
import com.zendaza.ymax.ui.activitys.CateListActivity;
import com.zendaza.ymax.ui.activitys.ImagePagerActivity;
import com.zendaza.ymax.ui.activitys.ResponsiveUIActivity;
import com.zendaza.ymax.ui.activitys.SettingsActivity;

import java.lang.reflect.Field;

import org.junit.Test;

public class MainScreenTest extends AppTestBase {

	/**
	 * Peeks rather than consumes the started intent, so a following next() can still open it.
	 */
	private static String nextScreen(ResponsiveUIActivity main, int menuItem) {
		shadowOf(main).clickMenuItem(menuItem);
		return shadowOf(main).peekNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void noEnabledCategoryOpensCategoryScreen() throws Exception {
		db.insertCategory(1, "Nature", "nature.xml", 2);
		// A stored category is not yet switched on, so launch goes straight to the category
		// screen.
		assertEquals(CateListActivity.class.getName(),
				shadowOf(main()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void switchedOnCategoryIsMenuEntryWithItsGridUntilSwitchedOff() throws Exception {
		db.insertCategory(1, "Nature", "nature.xml", 2);
		CateListActivity cates = next(main());
		AdapterView<?> list = (AdapterView<?>) cates.findViewById(R.id.cate_list_data);
		assertTrue(Start.idleUntil(() -> size(list) == 1));
		View open = row(list, 0).findViewById(R.id.open_image);
		// Tapping the switch turns its icon on and leads to both of the category's wallpapers
		// being stored.
		open.performClick();
		assertEquals(R.drawable.on, shadowOf(((ImageView) open).getDrawable()).getCreatedFromResId());
		assertTrue(Start.idleUntil(() -> count(DbStructure.TABLE_WALLPAPER) == 2));

		// A new main screen lists the category as its only menu entry; clicking it fills the grid
		// and titles the screen with the category name.
		ResponsiveUIActivity main = main();
		AdapterView<?> menu = (AdapterView<?>) main.findViewById(R.id.wallaper_cate_list);
		assertEquals("Nature", Start.entries(menu, R.id.text));
		row(menu, 0).performClick();
		assertTrue(Start.idleUntil(() -> size(main.listView) == 2));
		assertEquals("Nature", main.getTitle());

		// The same switch turns the category off, and a fresh main screen shows no menu entries.
		open.performClick();
		assertEquals(0, size((AdapterView<?>) main().findViewById(R.id.wallaper_cate_list)));
	}

	@Test
	public void thumbnailTapOpensPagerAndRecordsHistory() throws Exception {
		ResponsiveUIActivity main = natureGrid();
		row(main.listView, 1).performClick();
		assertEquals(ImagePagerActivity.class.getName(), shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
		assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", -1));
		Cursor history = db.getWallpaperViewsHistory();
		assertTrue(history.moveToFirst());
		// The first history row's column 3 holds the tapped wallpaper's uniqueId, element 1 of
		// wallaperViews, and position 1 travels as the pager's extra.
		assertEquals((long) ResponsiveUIActivity.wallaperViews.get(1).getUniqueId(), history.getLong(3));
	}

	@Test
	public void optionsMenuOpensScreensAndGrids() throws Exception {
		ResponsiveUIActivity main = natureGrid();
		assertEquals(CateListActivity.class.getName(), nextScreen(main, R.id.cate_config));
		assertEquals(SettingsActivity.class.getName(), nextScreen(main, R.id.setting_config));
		// next() opens the most recently started screen, the settings one.
		PreferenceActivity settings = next(main);
		assertNotNull(settings.findPreference("setting_disc_cache"));
		shadowOf(main).clickMenuItem(R.id.favorite);
		assertTrue(Start.idleUntil(() -> main.viewType == 2 && size(main.listView) == 0));
		shadowOf(main).clickMenuItem(R.id.history);
		assertTrue(Start.idleUntil(() -> main.viewType == 1));
		assertEquals("History", main.getTitle());
	}

	@Test
	public void clearHistoryEmptiesHistoryGrid() throws Exception {
		ResponsiveUIActivity main = natureGrid();
		// One history row inserted directly makes the history grid show exactly one wallpaper.
		db.insertHistory(11, "wallpaper");
		shadowOf(main).clickMenuItem(R.id.history);
		assertTrue(Start.idleUntil(() -> main.viewType == 1 && size(main.listView) == 1));
		shadowOf(main).clickMenuItem(R.id.clear_history);
		// Because viewType is 1, clearing also reloads the grid, which then empties.
		assertTrue(Start.idleUntil(() -> size(main.listView) == 0));
		assertEquals(0, count(DbStructure.TABLE_HISTORY));
	}

	@Test
	public void cacheSettingsApplyAtNextStart() throws Exception {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
		// Main caching on with "50" selects a total-size-limited disc cache of 50 * 1024 * 1024 =
		// 52428800 bytes.
		settings.edit().putBoolean("setting_cache_main", true).putString("setting_disc_cache", "50").commit();
		// Destroying the loader and calling onCreate again acts as a restart, which is when these
		// settings are read.
		ImageLoader.getInstance().destroy();
		app.onCreate();
		Field limit = LimitedDiscCache.class.getDeclaredField("sizeLimit");
		limit.setAccessible(true);
		assertTrue(ImageLoader.getInstance().getDiscCache() instanceof TotalSizeLimitedDiscCache);
		assertEquals(50 * 1024 * 1024, limit.get(ImageLoader.getInstance().getDiscCache()));

		// With main caching off, the next start uses an unlimited disc cache.
		settings.edit().putBoolean("setting_cache_main", false).commit();
		ImageLoader.getInstance().destroy();
		app.onCreate();
		assertTrue(ImageLoader.getInstance().getDiscCache() instanceof UnlimitedDiscCache);
	}
}
