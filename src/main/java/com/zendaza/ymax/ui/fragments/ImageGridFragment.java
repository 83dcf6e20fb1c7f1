/*
 * Shows a grid of wallpaper thumbnails for one category, the view history or the favorites, loaded
 * from the database in the background. onCreateView takes cateCode, viewType and title from the
 * constructor or the saved state, copies them into the hosting ResponsiveUIActivity and starts
 * loader 0, whose loadInBackground reads those activity fields to pick the query. onLoadFinished
 * turns each cursor row into a WallaperView in the activity's shared static wallaperViews list,
 * which ImageAdapter reads for its count and images. Tapping a cell opens the pager at that
 * position and records a history entry. The host must be a ResponsiveUIActivity or the cast in
 * onCreateView throws.
 */
package com.zendaza.ymax.ui.fragments;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.zendaza.ymax.R;
import com.zendaza.ymax.db.Database;
import com.zendaza.ymax.db.SimpleCursorLoader;
import com.zendaza.ymax.ui.activitys.ResponsiveUIActivity;
import com.zendaza.ymax.ui.entity.WallaperView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Date;

public class ImageGridFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>{

	ResponsiveUIActivity activity = null;
	int cateCode = -1;
	private Database db = Database.getInstance();
	/**
	 * 1 selects the history query, 2 the favorites query, and any other value the category query
	 * for cateCode (see onCreateLoader).
	 */
	private int viewType = 0;
	
	String title;
	
	DisplayImageOptions options;
	
	public ImageGridFragment() {
	}

	/**
	 * Used by the category menu with type 0; these values are held only in fields, so after
	 * recreation they come back through onSaveInstanceState.
	 */
	public ImageGridFragment(int _cateCode, String _title, int type) {
		cateCode = _cateCode;
		this.title = _title;
		viewType = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (ResponsiveUIActivity)getActivity();
		// cateCode, viewType and title come from the saved bundle only when the constructor did not
		// set them, so cateCode is still -1.
		if (cateCode == -1 && savedInstanceState != null) {
			cateCode = savedInstanceState.getInt("cateCode");
			viewType = savedInstanceState.getInt("viewType");
			title = savedInstanceState.getString("title");
		}
		// The loader reads cateCode and viewType from the activity, not from this fragment, so
		// they must be copied there before initLoader runs.
		activity.cateCode = cateCode;
		activity.viewType = viewType;
		activity.setTitle(title);
		// Empties the shared static list before the new query refills it in onLoadFinished.
		ResponsiveUIActivity.wallaperViews.clear();
		final View gv = inflater.inflate(R.layout.ac_image_grid, null);

		// Stub and empty-URI cells show the small empty drawable and failures the error drawable;
		// images are cached in memory and on disc and decoded as RGB_565, two bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_empty_small)
				.showImageForEmptyUri(R.drawable.ic_empty_small)
				.showImageOnFail(R.drawable.ic_error_small)
				.cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		activity.listView = (GridView) gv.findViewById(R.id.gridview);
		// forceLoad starts a fresh query even when initLoader hands back an existing loader with
		// id 0 from the activity's loader manager.
		activity.wallpaperLoader = activity.getSupportLoaderManager().initLoader(0, null, this);
		activity.wallpaperLoader.forceLoad();
		AdView adView = (AdView)gv.findViewById(R.id.adView);

		// 开始加载广告
		adView.loadAd(new AdRequest());
		return gv;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Taken from the activity, which onCreateView set to this fragment's cateCode.
		outState.putInt("cateCode", activity.cateCode);
		outState.putInt("viewType", viewType);
		outState.putString("title", title);
	}

	/**
	 * Backed by the shared static list; getItem returns null, so callers index wallaperViews by
	 * position instead.
	 */
	public class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ResponsiveUIActivity.wallaperViews.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = (ImageView) activity.getLayoutInflater().inflate(R.layout.item_grid_image, parent, false);
			} else {
				imageView = (ImageView) convertView;
			}
			// A recycled view keeps its old listener, so a new one is set on every bind to match
			// the current position.
			imageView.setOnClickListener(new ImageViewClickListener(position));
			WallaperView wallaperView = ResponsiveUIActivity.wallaperViews.get(position);
			String imageUrl = wallaperView.getFileName();
			// The stored file name is passed to the image loader as the URI to display.
			activity.imageLoader.displayImage(imageUrl, imageView, options);
			
			return imageView;
		}
	}
	
	class ImageViewClickListener implements View.OnClickListener{
		private int imagePosition;
		
		public ImageViewClickListener(int _imagePosition) {
			this.imagePosition = _imagePosition;
		}
		@Override
		public void onClick(View v) {
			activity.startImagePagerActivity(imagePosition);
			try {
				// The unique id is converted through its string form to an Integer, so an id
				// beyond int range throws; that and any database error are only logged, after the
				// pager has already been started.
				Database.getInstance().insertHistory(Integer.valueOf(ResponsiveUIActivity.wallaperViews.get(imagePosition).getUniqueId().toString()), "wallpaper");
			}catch(Exception ex) {
				Log.e("YMAX",ex.getLocalizedMessage(),ex);
			}
		}
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle arg1) {
		// loadInBackground runs off the main thread and reads the activity's viewType and cateCode
		// when the load runs, not when the loader is created.
		return new SimpleCursorLoader(activity) {
			@Override
			public Cursor loadInBackground() {
				return activity.viewType == 1?db.getWallpaperViewsHistory():(activity.viewType == 2?db.getWallpaperFavorite():db.getWallpaperViews(activity.cateCode));
			}
		};
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		ResponsiveUIActivity.wallaperViews.clear();
		// On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped and
		// the toast below is shown.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			WallaperView wallaperView = new WallaperView();
			// Column indexes: 2 description, 3 unique id, 4 label, 5 file name, 6 category, 7 date
			// in epoch milliseconds, 8 attachment id, 9 favorite flag; all three queries must
			// return this column order.
			wallaperView.setCateCode(cursor.getInt(6));
			wallaperView.setDescription(cursor.getString(2));
			wallaperView.setFileName(cursor.getString(5));
			wallaperView.setLable(cursor.getString(4));
			wallaperView.setUniqueId(cursor.getLong(3));
			wallaperView.setDate(new Date(cursor.getLong(7)));
			wallaperView.setAttachmentId(cursor.getLong(8));
			wallaperView.setFavorite(cursor.getInt(9));
			ResponsiveUIActivity.wallaperViews.add(wallaperView);

			cursor.moveToNext();
		}
		if(ResponsiveUIActivity.wallaperViews.size()==0) {
			Toast.makeText(activity, activity.getString(R.string.loading_face_detection), Toast.LENGTH_SHORT).show();
		}
		// A new adapter is set after the list is rebuilt so the grid picks up the new rows.
		activity.listView.setAdapter(new ImageAdapter());
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		// When the loader's data is released the grid is reset to an empty adapter.
		ResponsiveUIActivity.wallaperViews.clear();
		activity.listView.setAdapter(new ImageAdapter());
	}
}
