/*
 * Shows the wallpaper categories as a menu and switches the main content to a wallpaper grid for
 * the tapped category. onResume reloads the static cates array from the database each time the
 * fragment resumes and, if it is empty, opens CateListActivity so categories can be added; tapping
 * the title opens the same activity. Clicking a row builds an ImageGridFragment with that
 * category's code and name and view type 0, and switchFragment hands it to the hosting
 * ResponsiveUIActivity's switchContent.
 */
package com.zendaza.ymax.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendaza.ymax.R;
import com.zendaza.ymax.db.Database;
import com.zendaza.ymax.ui.activitys.CateListActivity;
import com.zendaza.ymax.ui.activitys.ResponsiveUIActivity;
import com.zendaza.ymax.ui.entity.CateView;

public class ImageMenuFragment extends Fragment {
	/**
	 * Replaced wholesale in onResume; the adapter reads it directly, so rows follow the latest
	 * query.
	 */
	public static CateView[] cates = new CateView[18];

	private ResponsiveUIActivity activity = null;

	private ListView cateListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = (ResponsiveUIActivity) getActivity();
		final View layout = inflater.inflate(
				R.layout.image_menu_frame, null);
		TextView title = (TextView) layout.findViewById(R.id.home_title);
		title.setText(R.string.menu_add_cate);
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(activity, CateListActivity.class);
				startActivity(intent);
			}
		});
		cateListView = (ListView) layout.findViewById(R.id.wallaper_cate_list);
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume picks up categories added in CateListActivity once the user
		// comes back.
		cates = Database.getInstance().getCategoryList();
		ItemAdapter adapter = new ItemAdapter();
		cateListView.setAdapter(adapter);
		// With no categories at all the user is sent straight to the screen for adding them.
		if (cates.length == 0) {
			Intent intent = new Intent();
			intent.setClass(activity, CateListActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cates.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a CateView.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;
			if (convertView == null) {
				view = activity.getLayoutInflater().inflate(
						R.layout.image_cate_item_list_image, parent, false);
				holder = new ViewHolder();
				holder.text = (TextView) view.findViewById(R.id.text);
				holder.image = (ImageView) view.findViewById(R.id.image);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.text.setText(cates[position].getName());
			holder.code = cates[position].getCode();
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// cates is read when the row is clicked, so position indexes the array as it
					// stands at that moment.
					Fragment newContent = new ImageGridFragment(
							cates[position].getCode(), cates[position].getName(), 0);
					if (newContent != null) {
						switchFragment(newContent);
					}
				}
			});
			return view;
		}

		private class ViewHolder {
			public TextView text;
			public ImageView image;
			public int code;
		}
	}

	/**
	 * Does nothing when the fragment is detached or its activity is not a ResponsiveUIActivity.
	 */
	private void switchFragment(Fragment fragment) {
		if (getActivity() == null) {
			return;
		}

		if (getActivity() instanceof ResponsiveUIActivity) {
			ResponsiveUIActivity ra = (ResponsiveUIActivity) getActivity();
			ra.switchContent(fragment);
		}
	}
}
