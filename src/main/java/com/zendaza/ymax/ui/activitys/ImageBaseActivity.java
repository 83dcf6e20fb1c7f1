/*
 * Gives subclasses the ImageLoader singleton through a public field and inflates the main menu for
 * every screen that extends it, returning true so the menu is shown.
 */
package com.zendaza.ymax.ui.activitys;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendaza.ymax.R;

/**
 * Base of the screens that show images: holds the ImageLoader and the options menu.
 */
public class ImageBaseActivity extends SherlockFragmentActivity {

	public ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
}
