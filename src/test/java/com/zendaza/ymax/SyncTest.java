/*
 * Checks syncing against served sample data. The category screen must list the served categories
 * without duplicating one already stored, and each served wallpaper file must be stored once,
 * after which syncing stops. A category file that cannot be fetched must leave the screen's
 * entries as they were. Progress is measured by counting broadcasts whose action is "status".
 */
package com.zendaza.ymax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AdapterView;

import com.zendaza.ymax.db.Database;
import com.zendaza.ymax.db.DbStructure;
import com.zendaza.ymax.ui.activitys.CateListActivity;
import com.zendaza.ymax.ui.activitys.ResponsiveUIActivity;

import org.junit.Test;

public class SyncTest extends AppTestBase {

	/**
	 * The shadow application keeps every broadcast sent during the test, so this is a running
	 * total that only grows; that is why the later checks expect 2 and then 4.
	 */
	private long statusBroadcasts() {
		return shadowOf(app).getBroadcastIntents().stream().filter(i -> "status".equals(i.getAction())).count();
	}

	@Test
	public void categoryScreenListsServedCategoriesOnce() throws Exception {
		serveSampleData();
		// Nature is stored before the screen opens, and the list must end as exactly "Nature,
		// City", so the stored entry is not listed twice.
		db.insertCategory(1, "Nature", "nature.xml", 2);
		CateListActivity cates = next(main());
		AdapterView<?> list = (AdapterView<?>) cates.findViewById(R.id.cate_list_data);
		assertTrue(Start.idleUntil(() -> size(list) == 2));
		assertEquals("Nature, City", Start.entries(list, R.id.cate_name));
	}

	@Test
	public void syncStoresEachServedFileOnceThenStops() throws Exception {
		serveSampleData();
		db.insertHistory(11, "wallpaper");
		db.insertHistory(21, "wallpaper");
		ResponsiveUIActivity main = main();
		assertTrue(Start.idleUntil(() -> size(main.listView) == 2));
		assertTrue(Start.idleUntil(() -> statusBroadcasts() == 2));
		// The condition never holds, so this idles for the whole 500 limit, giving any extra sync
		// round time to broadcast; the total must still be 2.
		Start.idleUntil(() -> false, 500);
		assertEquals(2, statusBroadcasts());
		assertEquals("0002", db.getTopHash("wallpaper"));
		assertEquals(4, count(DbStructure.TABLE_WALLPAPER));

		// Clearing the hashes makes the next launch sync from the start again: the total reaches
		// 4, but the row count stays at 4, so refetched files add no duplicate rows.
		Database.database.delete(DbStructure.TABLE_HASHES, null, null);
		main();
		assertTrue(Start.idleUntil(() -> statusBroadcasts() == 4));
		assertEquals(4, count(DbStructure.TABLE_WALLPAPER));
	}

	@Test
	public void missingCategoryFileKeepsWhatTheScreenHad() throws Exception {
		db.insertCategory(7, "Old", "old.xml", 1);
		CateListActivity cates = next(main());
		AdapterView<?> list = (AdapterView<?>) cates.findViewById(R.id.cate_list_data);
		// No sample data is served here, so old.xml cannot be fetched; after idling, the screen is
		// still open, shows only "Old", and no status was broadcast.
		Start.idleUntil(() -> false, 500);
		assertFalse(cates.isFinishing());
		assertEquals(0, statusBroadcasts());
		assertEquals("Old", Start.entries(list, R.id.cate_name));
	}
}
