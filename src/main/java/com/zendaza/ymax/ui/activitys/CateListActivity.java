/*
 * Puts the category list fragment in the content view and binds MainService through a
 * MainServiceConnection; once bound with network it asks the service to load the category XML, and
 * each "status" broadcast force-loads the fragment's loader 0 so newly stored categories appear.
 */
package com.zendaza.ymax.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zendaza.ymax.service.MainService;

/**
 * Category screen: hosts CateListFragment, fetches the category list through MainService and
 * reloads the list on each "status" broadcast.
 */
public class CateListActivity extends SherlockFragmentActivity {

	private CateListFragment cateListFragment = new CateListFragment();

	private MainServiceConnection connection = new MainServiceConnection(this) {
		@Override
		void onConnected(MainService service) {
			service.loadCateXML();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Loader 0 must already exist in the fragment's LoaderManager when the first broadcast
			// arrives.
			cateListFragment.getLoaderManager().getLoader(0).forceLoad();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, cateListFragment).commit();
		connection.bind();
	}

	@Override
	protected void onDestroy() {
		connection.unbind();
		super.onDestroy();
	}
}
