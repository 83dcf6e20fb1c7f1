/*
 * One object serves as both receiver and service connection, so a screen binds with a single call:
 * bind registers for "status" and binds MainService, onServiceConnected unwraps the LocalBinder
 * for onConnected, and unbind must only follow bind since it releases both.
 */
package com.zendaza.ymax.ui.activitys;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zendaza.ymax.service.MainService;
import com.zendaza.ymax.utils.NetworkUtils;

/**
 * A screen's link to MainService: bind() binds the service and listens for its "status"
 * broadcasts (onReceive), unbind() undoes both. Once bound, onConnected runs when the network is
 * available.
 */
abstract class MainServiceConnection extends BroadcastReceiver implements ServiceConnection {

	private final Context context;

	MainServiceConnection(Context context) {
		this.context = context;
	}

	abstract void onConnected(MainService service);

	void bind() {
		context.registerReceiver(this, new IntentFilter("status"));
		context.bindService(new Intent(context, MainService.class), this, Context.BIND_AUTO_CREATE);
	}

	void unbind() {
		context.unregisterReceiver(this);
		context.unbindService(this);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Without network the service stays bound but no load is asked for, and nothing here tries
		// again later.
		if (NetworkUtils.isConnectionAvailable(context)) {
			onConnected(((MainService.LocalBinder) service).getService());
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
