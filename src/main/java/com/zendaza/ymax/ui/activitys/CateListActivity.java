package com.zendaza.ymax.ui.activitys;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zendaza.ymax.service.MainService;
import com.zendaza.ymax.utils.NetworkUtils;

/**
 * Category screen: hosts CateListFragment, fetches the category list through MainService and
 * reloads the list on each "status" broadcast.
 */
public class CateListActivity extends SherlockFragmentActivity {

	private CateListFragment cateListFragment = new CateListFragment();

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (NetworkUtils.isConnectionAvailable(CateListActivity.this)) {
				((MainService.LocalBinder) service).getService().loadCateXML();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			cateListFragment.getLoaderManager().getLoader(0).forceLoad();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, cateListFragment).commit();
		registerReceiver(statusReceiver, new IntentFilter("status"));
		bindService(new Intent(this, MainService.class), connection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(statusReceiver);
		unbindService(connection);
		super.onDestroy();
	}
}
