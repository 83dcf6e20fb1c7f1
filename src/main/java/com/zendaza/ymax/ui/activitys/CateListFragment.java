/*
 * Lists categories from the database through a loader and a CursorAdapter, and shows an ad banner.
 * Each row has an on/off image. Tapping it flips the category's enabled flag in the database.
 * Turning a category on also runs DownloadFromUrl, which parses an asset XML named by the row's
 * url with HandlerWallaper behind a modal progress dialog.
 */
package com.zendaza.ymax.ui.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.zendaza.ymax.R;
import com.zendaza.ymax.db.Database;
import com.zendaza.ymax.db.SimpleCursorLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

@SuppressLint("NewApi")
public class CateListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>
{
	Activity activity = null;
	private ListView listView = null;
	private CateListAdapter cateListAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		activity = getActivity();
		// Starts without a cursor; onLoadFinished supplies one.
		cateListAdapter = new CateListAdapter(activity, null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		View gv = inflater.inflate(R.layout.cate_list,null);
		listView = (ListView)gv.findViewById(R.id.cate_list_data);
        listView.setAdapter(cateListAdapter);
		Loader<Cursor> cateLoader = getLoaderManager().initLoader(0, null, this);
		// Starts loadInBackground right away for loader id 0.
		cateLoader.forceLoad();
	    AdView adView = (AdView) gv.findViewById(R.id.adView);
	    adView.loadAd(new AdRequest());
		return gv;
	}
	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {

        // Runs the getCategorys query off the main thread.
        return new SimpleCursorLoader(activity){
            @Override
            public Cursor loadInBackground() {
                return Database.getInstance().getCategorys();
            }
        };
	}
	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
        cateListAdapter.swapCursor(cursor);
	}
	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
        // Drops the adapter's cursor when the loader resets.
        cateListAdapter.swapCursor(null);
	}
    public class CateListAdapter extends CursorAdapter {

        public CateListAdapter(Context context, Cursor c, int flags) {
            super(context, c, flags);
        }

        /**
         * Relies on getCategorys column order: 1 code, 2 name, 3 url, 4 tags, 5 enable. The holder
         * is built on a view's first bind, since newView makes none, and is cached with setTag.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.cate_name);
                holder.cate = (TextView) view.findViewById(R.id.cate_cate);
                holder.tags = (TextView) view.findViewById(R.id.cate_tags);
                holder.open = (ImageView) view.findViewById(R.id.open_image);
            }
            holder.name.setText(cursor.getString(2));
            holder.tags.setText(cursor.getString(4));
            holder.code = cursor.getInt(1);
            holder.url = cursor.getString(3);
            holder.enable = cursor.getInt(5);
            // Only 1 shows the "on" image; any other value shows "off".
            if(holder.enable == 1) {
                holder.open.setImageResource(R.drawable.on);
            } else {
                holder.open.setImageResource(R.drawable.off);
            }
            view.setTag(holder);
            // A new listener on each bind captures the current row's values, because views are
            // reused across rows.
            holder.open.setOnClickListener(new OpenClickListener(holder.code, holder.enable, holder.url));
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View v = activity.getLayoutInflater().inflate(R.layout.cate_item, null);
            // Only newly inflated rows fade in; reused ones do not.
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
            v.startAnimation(animation);
            return v;
        }
    }
	/**
	 * Opens mUrl as an asset path, not as a network address. The dialog is built at construction,
	 * so the task must be created while activity is set.
	 */
	private class DownloadFromUrl extends AsyncTask<Void, Void, Void> {
		private final ProgressDialog dialog = new ProgressDialog(CateListFragment.this.activity);
		private String mUrl = "";
		private Integer mCode;
		private File file = null;

		public DownloadFromUrl(String url, Integer code) {
			mUrl = url;
			mCode = code;
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage(CateListFragment.this.activity.getString(R.string.loading_face_detection));
			dialog.setIndeterminate(true);
			// A non-cancelable dialog holds the screen until parsing ends.
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SAXParserFactory saxPF = SAXParserFactory.newInstance();
				SAXParser saxP = saxPF.newSAXParser();
				InputStream in = CateListFragment.this.activity.getAssets().open(mUrl);
				try {
					// The asset stream is closed in finally even when parsing throws.
					saxP.parse(in, new HandlerWallaper());
				} finally {
					in.close();
				}
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Dismisses only if the dialog is still showing.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};
	/**
	 * Caches a row's views and the row values its click listener needs.
	 */
	static class ViewHolder {
		TextView name;
		TextView cate;
		TextView tags;
		ImageView open;
		Integer enable;
		String url;
		Integer code;
	}
	/**
	 * Keeps its own copy of enable and flips it on each click. For example, 1 writes 0 and shows
	 * "off"; a second click writes 1, shows "on" and starts the download.
	 */
	class OpenClickListener implements View.OnClickListener {

		private Integer code;
		private Integer enable;
		private String url;

		public OpenClickListener(Integer _code, Integer _enable, String _url) {
			code = _code;
			enable = _enable;
			url = _url;
		}

		@Override
		public void onClick(View v) {
			if (enable == 1) {
				Database.getInstance().changeEnableCategory(code, 0);
				((ImageView) v).setImageResource(R.drawable.off);
				enable = 0;
			} else {
				Database.getInstance().changeEnableCategory(code, 1);
				((ImageView) v).setImageResource(R.drawable.on);
				enable = 1;
				// The download runs only when a category is turned on; turning it off only changes
				// the flag.
				new DownloadFromUrl(url, code).execute();
			}
		}
	}

}
