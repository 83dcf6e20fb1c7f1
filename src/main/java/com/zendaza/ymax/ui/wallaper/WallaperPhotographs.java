/*
 * Displays the intent's imageUrl through the ImageLoader singleton, cached in memory and on disc
 * with an error drawable on failure; the loading listener keeps the decoded bitmap, and the button
 * passes that bitmap to WallpaperManager and confirms with a toast.
 */
package com.zendaza.ymax.ui.wallaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.zendaza.ymax.R;

import java.io.IOException;

/**
 * Shows the picture of the extra "imageUrl" and sets it as the device wallpaper on its button.
 */
public class WallaperPhotographs extends Activity {

	/**
	 * Written by the listener when loading completes; a failed load leaves it null.
	 */
	private Bitmap bitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallaper_photographs);

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.ic_error).cacheInMemory().cacheOnDisc().build();
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("imageUrl"),
				(ImageView) findViewById(R.id.wallaper_image), options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						bitmap = loadedImage;
					}
				});

		findViewById(R.id.set_wallpaper).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before the picture has loaded do nothing.
				if (bitmap == null) {
					return;
				}
				try {
					WallpaperManager.getInstance(WallaperPhotographs.this).setBitmap(bitmap);
					Toast.makeText(WallaperPhotographs.this, R.string.wallpaper_set,
							Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					// A failed set is only logged, so no toast appears.
					Log.e("YMAX", e.getLocalizedMessage(), e);
				}
			}
		});
	}
}
