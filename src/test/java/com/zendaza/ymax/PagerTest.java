/*
 * Covers the full-screen pager reached from the Nature grid: its opening page and each page's
 * star, the menu bar hiding after about 4 s, a button that finishes the pager, starring into the
 * favourites grid across a recreate, auto-play timing, and handing the shown picture to
 * WallpaperManager.
 */
package com.zendaza.ymax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zendaza.ymax.app.ApplicationYMAX;
import com.zendaza.ymax.ui.activitys.ImagePagerActivity;
import com.zendaza.ymax.ui.activitys.ResponsiveUIActivity;
import com.zendaza.ymax.ui.wallaper.WallaperPhotographs;

import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PagerTest extends AppTestBase {

	private ImagePagerActivity pagerAt(int position) throws Exception {
		ResponsiveUIActivity main = natureGrid();
		row(main.listView, position).performClick();
		return next(main);
	}

	private static int star(ImagePagerActivity pager) {
		return shadowOf(((ImageView) pager.findViewById(R.id.ic_menu_favorite)).getDrawable()).getCreatedFromResId();
	}

	private static void waitFor(long millis) {
		// Advances the paused main looper's clock, so delayed tasks run without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A finger's tap on the view: down and up at its centre, through the activity. */
	private static void tap(ImagePagerActivity pager, View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The centre is the window position plus half the size: a view at (100, 40) sized 60 by 20
		// is tapped at (130, 50).
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		// Going through the activity, unlike performClick, runs its own touch handling before the
		// button sees the tap.
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		// The 100 ms lets the click's posted work run; callers count it in their timings.
		waitFor(100);
	}

	@Test
	public void pagerOpensAtTappedItemAndSwipesWithEachPagesStar() throws Exception {
		ImagePagerActivity pager = pagerAt(1);
		ViewPager pages = (ViewPager) pager.findViewById(R.id.image_pager);
		assertEquals(1, pages.getCurrentItem());
		assertEquals(R.drawable.ic_menu_star, star(pager));
		// Starring page 0 straight in the database shows once page 0 is selected, so each page
		// reads its star from storage.
		db.favoriteWallpaper(ResponsiveUIActivity.wallaperViews.get(0).getUniqueId().intValue());
		pages.setCurrentItem(0);
		assertEquals(R.drawable.ic_menu_star_on, star(pager));

		View bar = pager.findViewById(R.id.pager_menu);
		// Still shown 3.9 s into the wait, gone at 4 s.
		waitFor(3900);
		assertEquals(View.VISIBLE, bar.getVisibility());
		waitFor(100);
		assertEquals(View.GONE, bar.getVisibility());
		pager.findViewById(R.id.live_wallpaper_image).performClick();
		assertTrue(pager.isFinishing());
	}

	@Test
	public void starTogglesPageInFavouritesGrid() throws Exception {
		ImagePagerActivity pager = pagerAt(0);
		long id = ResponsiveUIActivity.wallaperViews.get(0).getUniqueId();
		// The pager's button stars at once, and a separately built main screen then lists that one
		// wallpaper under favourites.
		pager.findViewById(R.id.ic_menu_favorite).performClick();
		assertEquals(R.drawable.ic_menu_star_on, star(pager));
		ActivityController<ResponsiveUIActivity> screen = Robolectric.buildActivity(ResponsiveUIActivity.class).setup();
		shadowOf(screen.get()).clickMenuItem(R.id.favorite);
		assertTrue(Start.idleUntil(() -> screen.get().viewType == 2 && size(screen.get().listView) == 1));
		// After recreate the screen keeps the favourites grid, title included, and refills
		// wallaperViews, so element 0 is the starred wallpaper.
		ResponsiveUIActivity main = screen.recreate().get();
		assertTrue(Start.idleUntil(() -> main.viewType == 2 && size(main.listView) == 1));
		assertEquals("Favourites", main.getTitle());
		assertEquals(id, (long) ResponsiveUIActivity.wallaperViews.get(0).getUniqueId());

		pager.findViewById(R.id.ic_menu_favorite).performClick();
		assertEquals(R.drawable.ic_menu_star, star(pager));
		shadowOf(main).clickMenuItem(R.id.favorite);
		assertTrue(Start.idleUntil(() -> size(main.listView) == 0));
	}

	@Test
	public void autoPlayAdvancesEveryThreeSecondsWrapsAndStopsOnTouch() throws Exception {
		ImagePagerActivity pager = pagerAt(0);
		ViewPager pages = (ViewPager) pager.findViewById(R.id.image_pager);
		pager.findViewById(R.id.auto_play_menu).performClick();
		// Auto-play moves every 3 s: page 0 at 2.9 s, page 1 at 3 s, and back to 0 at 6 s since
		// the two pages wrap.
		waitFor(2900);
		assertEquals(0, pages.getCurrentItem());
		waitFor(100);
		assertEquals(1, pages.getCurrentItem());
		waitFor(3000);
		assertEquals(0, pages.getCurrentItem());
		// A touch stops it: 6 s later the page has not moved.
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		waitFor(6000);
		assertEquals(0, pages.getCurrentItem());

		View button = pager.findViewById(R.id.auto_play_menu);
		// A tap restarts it, so with the tap's 100 ms page 1 arrives at 3 s; a second tap leaves
		// it stopped.
		tap(pager, button);
		waitFor(2900);
		assertEquals(1, pages.getCurrentItem());
		tap(pager, button);
		waitFor(3000);
		assertEquals(1, pages.getCurrentItem());
	}

	@Test
	public void setAsWallpaperHandsTheLoadedPictureToWallpaperManager() throws Exception {
		// Sample files are served here because the picture's real pixels are compared.
		serveSampleData();
		ImagePagerActivity pager = pagerAt(0);
		pager.findViewById(R.id.image_main_menu).performClick();
		Intent intent = shadowOf(pager).peekNextStartedActivity();
		assertEquals(ResponsiveUIActivity.wallaperViews.get(0).getFileName(), intent.getStringExtra("imageUrl"));
		WallaperPhotographs photo = next(pager);
		ImageView image = (ImageView) photo.findViewById(R.id.wallaper_image);
		assertTrue(Start.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable));
		photo.findViewById(R.id.set_wallpaper).performClick();
		Bitmap set = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		// WallpaperManager received the bitmap that is shown, and its pixel (1, 1) matches the
		// served file, found by stripping DEFAULTFILEDOWNLOAD from the URL.
		assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(set));
		String served = intent.getStringExtra("imageUrl").substring(ApplicationYMAX.DEFAULTFILEDOWNLOAD.length());
		assertEquals(ImageIO.read(new File("stubs/data" + served)).getRGB(1, 1), set.getPixel(1, 1));
	}
}
