/*
 * Serves as the base for list screens, attaching a PauseOnScrollListener so the image loader can
 * pause while the list moves. The two pause flags survive activity recreation through the
 * saved-state bundle. Its options menu opens the category and settings screens.
 */
package com.zendaza.ymax.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zendaza.ymax.R;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

public class AbsListViewBaseActivity extends ImageBaseActivity {

	protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";

	protected boolean pauseOnScroll = false;
	/**
	 * By default, images keep loading during a slow scroll and pause during a fling.
	 */
	protected boolean pauseOnFling = true;

	/**
	 * A subclass must assign this before onResume, because applyScrollListener dereferences it.
	 */
	public AbsListView listView;

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// These defaults match the fields' initial values.
		pauseOnScroll = savedInstanceState.getBoolean(STATE_PAUSE_ON_SCROLL, false);
		pauseOnFling = savedInstanceState.getBoolean(STATE_PAUSE_ON_FLING, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-applied on each resume, so restored flag values take effect.
		applyScrollListener();
	}

	private void applyScrollListener() {
		listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(STATE_PAUSE_ON_SCROLL, pauseOnScroll);
		outState.putBoolean(STATE_PAUSE_ON_FLING, pauseOnFling);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		Intent intent = new Intent();
		switch (item.getItemId()) {
		case R.id.cate_config:
			intent.setClass(this, CateListActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_config:
			intent.setClass(this, SettingsActivity.class);
			startActivity(intent);
			break;
		default:
			// Ids not handled here go to the superclass, and its answer is returned.
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

}
