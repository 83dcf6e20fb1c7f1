/*
 * Checks the first launch with no stored data: the application has started the image loader, and
 * the main screen opens in its history view with an empty history list and an empty category list.
 * A toast about face detection has also been shown by then. The app, main() and size() helpers
 * come from AppTestBase.
 */
package com.zendaza.ymax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendaza.ymax.ui.activitys.ResponsiveUIActivity;
import com.zendaza.ymax.ui.activitys.UILApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

	@Test
	public void launcherShowsMenuBesideEmptyHistoryGrid() throws Exception {
		assertTrue(app instanceof UILApplication);
		assertTrue(ImageLoader.getInstance().isInited());
		ResponsiveUIActivity main = main();
		// The list may fill after the activity is created, so the test waits for the condition
		// instead of asserting at once; assertTrue fails if idleUntil gives up first.
		assertTrue(Start.idleUntil(() -> size(main.listView) == 0));
		assertEquals("History", main.getTitle());
		assertEquals(1, main.viewType);
		assertEquals(0, size((AdapterView<?>) main.findViewById(R.id.wallaper_cate_list)));
		assertEquals(app.getString(R.string.loading_face_detection), ShadowToast.getTextOfLatestToast());
	}
}
