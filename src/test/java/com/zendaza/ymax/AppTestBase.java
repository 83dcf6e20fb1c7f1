/*
 * Base for the app's tests: before each one it empties the four tables through the shared database
 * handle and serves an empty temporary folder, after each it stops whichever server is running,
 * and helpers launch screens, read rows and prepare a Nature grid from the bundled asset.
 */
package com.zendaza.ymax;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.AdapterView;

import com.sun.net.httpserver.HttpServer;
import com.zendaza.ymax.db.Database;
import com.zendaza.ymax.db.DbStructure;
import com.zendaza.ymax.ui.activitys.HandlerWallaper;
import com.zendaza.ymax.ui.activitys.ResponsiveUIActivity;

import java.io.File;

import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each test starts from empty tables, with the service stand-in over an empty folder. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Rule
	public TemporaryFolder empty = new TemporaryFolder();
	protected Application app;
	protected Database db;
	private HttpServer server;

	@Before
	public void cleanStart() throws Exception {
		app = RuntimeEnvironment.getApplication();
		db = Database.getInstance();
		for (String table : new String[] { DbStructure.TABLE_WALLPAPER, DbStructure.TABLE_HASHES,
				DbStructure.TABLE_HISTORY, DbStructure.TABLE_CATEGORY }) {
			// Rows are deleted through the shared handle, so each test sees empty tables whatever
			// earlier tests stored.
			Database.database.delete(table, null, null);
		}
		server = Start.serve(empty.getRoot());
	}

	@After
	public void stopServer() {
		Start.stop(server);
	}

	protected void serveSampleData() throws Exception {
		// The empty-folder server is stopped first, so the proxy properties end up pointing at the
		// sample-data server.
		Start.stop(server);
		server = Start.serve(new File("stubs/data"));
	}

	protected static long count(String table) {
		return DatabaseUtils.queryNumEntries(Database.database, table);
	}

	/** The row that the list shows on the screen at that position, after a frame. */
	protected static View row(AdapterView<?> list, int position) {
		return Start.shown(list, position);
	}

	protected static int size(AdapterView<?> list) {
		// -1 tells a list with no adapter yet apart from an empty one.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	protected static <T extends Activity> T next(Activity activity) throws Exception {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return Start.start(intent);
	}

	protected static ResponsiveUIActivity main() throws Exception {
		return (ResponsiveUIActivity) Start.launch();
	}

	/** The Nature category switched on, its asset parsed, its grid opened from the menu. */
	protected ResponsiveUIActivity natureGrid() throws Exception {
		// The category is stored and switched on and its two wallpapers are parsed straight from
		// the asset; clicking the first menu row opens its grid, which is awaited until both show.
		db.insertCategory(1, "Nature", "nature.xml", 2);
		db.changeEnableCategory(1, 1);
		SAXParserFactory.newInstance().newSAXParser().parse(app.getAssets().open("nature.xml"), new HandlerWallaper());
		ResponsiveUIActivity main = main();
		row((AdapterView<?>) main.findViewById(R.id.wallaper_cate_list), 0).performClick();
		Start.idleUntil(() -> size(main.listView) == 2);
		return main;
	}
}
