// The start: runs the app under Robolectric as Android does (the manifest's application, then the
// launcher activity), with the wallpaper service stand-in of stubs/ over stubs/data, and prints
// what the main screen and the category screen it opens show. Run: mvn -B test -Dtest=Start
package com.zendaza.ymax;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zendaza.ymax.service.MainService;

import example.WallpaperServer;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs on an emulated Android runtime, so the manifest's Application exists before each test, and
 * the static helpers here also serve the other tests through AppTestBase.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** Starts the service stand-in over the folder and points the JVM's http proxy at it. */
	public static HttpServer serve(File folder) throws Exception {
		// Port 0 lets the system choose a free port, which is read back for the proxy setting.
		HttpServer server = WallpaperServer.start(folder, 0);
		// The JVM-wide proxy sends HTTP requests made through the JVM's URL connections to this
		// local server, whatever host they name.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		return server;
	}

	public static void stop(HttpServer server) {
		server.stop(0);
		// Clearing them keeps later code from sending requests to a stopped port.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Launches what the manifest names as launcher, with bindService handing out a real MainService. */
	public static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Registering this real instance's binder makes the activity's bindService reach
		// onServiceConnected with a working service.
		MainService service = Robolectric.buildService(MainService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainService.class),
				service.onBind(null));
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through create, start, resume and visible, so its views are
		// laid out when it is returned.
		return (T) Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper until the condition holds; false after 10 s. */
	public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
		return idleUntil(condition, 10000);
	}

	public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
		// Polls on wall-clock time: each round drains the main looper, then sleeps 50 ms so
		// background work can post results; a condition that never holds, as in start(), waits the
		// full span.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
		}
		return false;
	}

	/** The list's own child at that position once the main looper has run a frame; fails when none is shown. */
	public static View shown(AdapterView<?> list, int position) {
		// Running the paused looper for 50 ms lets pending layout and adapter work finish before
		// children are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// Children count from the first visible row: position 5 with row 3 first visible is child
		// 2.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row == null) {
			throw new AssertionError("row " + position + " is not on the screen");
		}
		return row;
	}

	/** The texts of the rows that the list shows on the screen. */
	public static String entries(AdapterView<?> list, int textId) {
		StringBuilder names = new StringBuilder();
		// Every adapter position must be on screen, since shown throws for any row scrolled out of
		// view.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView text = (TextView) shown(list, i).findViewById(textId);
			names.append(i == 0 ? "" : ", ").append(text.getText());
		}
		return names.toString();
	}

	@Test
	public void start() throws Exception {
		HttpServer server = serve(new File("stubs/data"));
		try {
			Activity main = launch();
			AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gridview);
			// A fixed 2 s wait lets the service and loaders settle before anything is printed.
			idleUntil(() -> false, 2000);
			System.out.println("Main screen: " + main.getTitle());
			System.out.println("Category menu: [" + entries((AdapterView<?>) main.findViewById(R.id.wallaper_cate_list), R.id.text) + "]");
			System.out.println("Grid: " + grid.getAdapter().getCount() + " wallpapers");
			// Launch starts the category screen when no category is switched on; only then is it
			// opened and printed.
			Intent next = shadowOf(main).getNextStartedActivity();
			if (next != null) {
				Activity cates = start(next);
				AdapterView<?> list = (AdapterView<?>) cates.findViewById(R.id.cate_list_data);
				idleUntil(() -> list.getAdapter().getCount() > 0);
				System.out.println("Opened " + cates.getTitle() + ": [" + entries(list, R.id.cate_name) + "]");
			}
		} finally {
			stop(server);
		}
	}
}
