/*
 * Keeps the category menu in one frame and swaps ImageGridFragment instances into the other; grids
 * share state through this screen's public fields and the static wallaperViews list. Once bound
 * with network the connection asks MainService to load the wallpaper XML, and each "status"
 * broadcast reloads the current grid's loader.
 */
package com.zendaza.ymax.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;

import com.actionbarsherlock.view.MenuItem;
import com.zendaza.ymax.R;
import com.zendaza.ymax.db.Database;
import com.zendaza.ymax.service.MainService;
import com.zendaza.ymax.ui.entity.WallaperView;
import com.zendaza.ymax.ui.fragments.ImageGridFragment;
import com.zendaza.ymax.ui.fragments.ImageMenuFragment;

import java.util.ArrayList;

/**
 * Main screen: the category menu beside a wallpaper grid, which opens on the history. It binds
 * MainService to sync the wallpapers and reloads the grid on each "status" broadcast.
 */
public class ResponsiveUIActivity extends AbsListViewBaseActivity {

	/**
	 * Rows of the grid shown now; the grid's adapter and ImagePagerActivity read them.
	 */
	public static ArrayList<WallaperView> wallaperViews = new ArrayList<WallaperView>();

	/**
	 * Starts at -1, the same code the history and favourites grids are created with.
	 */
	public int cateCode = -1;
	/**
	 * 1 while the history grid shows and 2 for favourites, matching the third ImageGridFragment
	 * argument; clear_history reloads only when it is 1.
	 */
	public int viewType = 0;
	/**
	 * Null until assigned, and the broadcast receiver skips reloading while it is.
	 */
	public Loader<Cursor> wallpaperLoader;

	private MainServiceConnection connection = new MainServiceConnection(this) {
		@Override
		void onConnected(MainService service) {
			service.loadWallaperXML();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperLoader != null) {
				wallpaperLoader.forceLoad();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.responsive_content_frame);
		// A recreated screen keeps the fragments that it restores.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.menu_frame, new ImageMenuFragment())
					.replace(R.id.content_frame, historyGrid()).commit();
		connection.bind();
	}

	@Override
	protected void onDestroy() {
		connection.unbind();
		super.onDestroy();
	}

	private Fragment historyGrid() {
		return new ImageGridFragment(-1, getString(R.string.history), 1);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.history:
			switchContent(historyGrid());
			return true;
		case R.id.favorite:
			switchContent(new ImageGridFragment(-1, getString(R.string.favorite), 2));
			return true;
		case R.id.clear_history:
			Database.getInstance().clearWallpaperViresHistory();
			// Only the history grid needs reloading; this branch relies on wallpaperLoader being
			// set whenever viewType is 1.
			if (viewType == 1) {
				wallpaperLoader.forceLoad();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Shows the fragment in the content frame, beside the menu.
	 */
	public void switchContent(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
	}

	/**
	 * position indexes wallaperViews, and the whole list goes to the pager so it can page through
	 * the neighbours.
	 */
	public void startImagePagerActivity(int position) {
		startActivity(ImagePagerActivity.newInstance(this, position, wallaperViews));
	}
}
