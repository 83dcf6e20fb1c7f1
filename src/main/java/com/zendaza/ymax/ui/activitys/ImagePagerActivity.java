/*
 * Shows a full-screen, swipeable pager over the wallpaper list held in
 * ResponsiveUIActivity.wallaperViews, opening at a position taken from the intent or from saved
 * state. Each page loads its image asynchronously through the shared ImageLoader, which must
 * already be initialized. Translucent header and menu bars appear on every touch-down and hide 4 s
 * after release or resume. Auto-play turns pages every 3 s through a self-reposting runnable,
 * stops on any touch outside its own button, and is suspended in onPause and restarted in
 * onResume. The star icon mirrors the Database favorite flag of the current page through the
 * shared uniqueId field, which page selection updates and the star's click handler reads.
 */
package com.zendaza.ymax.ui.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zendaza.ymax.R;
import com.zendaza.ymax.db.Database;
import com.zendaza.ymax.ui.entity.WallaperView;
import com.zendaza.ymax.ui.wallaper.WallaperPhotographs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class ImagePagerActivity extends Activity {
	private File mTempFile;
	public ImageLoader imageLoader = ImageLoader.getInstance(); // Получить
																// экземпляр
																// ImageLoader.
	private static final String STATE_POSITION = "STATE_POSITION";
	/**
	 * Milliseconds between auto-play page turns, and also the wait before the first turn after
	 * starting or resuming.
	 */
	private static final long ANIM_VIEWPAGER_DELAY = 3000;
	private View menuLayOut;
	private View headerLayOut;
	private DisplayImageOptions options;
	private ViewPager pager;
	private int pagerPosition;
	/**
	 * onCreate replaces this with ResponsiveUIActivity's list, and the adapter keeps that same
	 * reference, so the pager shows that list.
	 */
	private ArrayList<WallaperView> wallaperViews = new ArrayList<WallaperView>();

	private View menu;
	private View backMenu;
	private View autoPlayMenu;
	private PopupWindow menuPop = null;

	/**
	 * animateViewPager reads this before reposting and onResume reads it to restart, so clearing
	 * it ends the loop after at most one more turn.
	 */
	private boolean isAutoPlay = false;

	/**
	 * Id of the page whose star is shown; onCreate and onPageSelected set it, and the star's click
	 * handler reads it, so a click acts on the last selected page.
	 */
	private Long uniqueId;

	private View ic_menu_favorite;

	/**
	 * The intent carries only the start position, under the key onCreate reads.
	 */
	public static Intent newInstance(Activity activity, int pos,
			ArrayList<WallaperView> wallaperViews) {
		Intent intent = new Intent(activity, ImagePagerActivity.class);
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", pos);
		return intent;

	}

	/**
	 * Created with the activity on the main thread, so posted page turns run on the UI thread
	 * where the pager may be changed.
	 */
	private Handler autoPlayHandler = new Handler();
	private Handler mHandler;

	/**
	 * Advances one page per run and wraps past the end: with 5 items, page 4 goes to page 0. It
	 * reposts itself while isAutoPlay is set.
	 */
	private Runnable animateViewPager = new Runnable() {
		@Override
		public void run() {
			if (wallaperViews != null && wallaperViews.size() > 0) {
				pager.setCurrentItem((pager.getCurrentItem() + 1)
						% wallaperViews.size(), true);
			}
			if (isAutoPlay) {
				autoPlayHandler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
			}
		}
	};

	/**
	 * The first turn comes ANIM_VIEWPAGER_DELAY after the call, not at once.
	 */
	private void startAutoPlay() {
		isAutoPlay = true;
		if (autoPlayHandler != null)
			autoPlayHandler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
	}

	private void stopAutoPlay() {
		isAutoPlay = false;
		if (autoPlayHandler != null)
			autoPlayHandler.removeCallbacks(animateViewPager);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(getString(R.string.view_image));
		// requestFeature must run before setContentView, or Android throws.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mHandler = new Handler();
		setContentView(R.layout.ac_image_pager);

		Bundle bundle = getIntent().getExtras();
		wallaperViews = ResponsiveUIActivity.wallaperViews;
		// A saved position overrides the intent's, so a recreated activity reopens on the page
		// last shown.
		pagerPosition = bundle.getInt("com.nostra13.example.universalimageloader.IMAGE_POSITION", 0);
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		// Empty URIs and failures get placeholder drawables, resetViewBeforeLoading clears a
		// reused view, and images are cached in memory and on disc. RGB_565 uses 2 bytes per pixel
		// instead of 4, and each image fades in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading()
				.cacheInMemory().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		pager = (ViewPager) findViewById(R.id.image_pager);
		pager.setAdapter(new ImagePagerAdapter(wallaperViews));
		// The page is set before the listener is attached, so onPageSelected does not fire for it;
		// its star is set further down instead.
		pager.setCurrentItem(pagerPosition);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				try {
					// Integer.valueOf of the id's text throws NumberFormatException outside int
					// range; the catch below only logs it and the star keeps its previous image.
					uniqueId = wallaperViews.get(position).getUniqueId();
					WallaperView wv = Database.getInstance()
							.getWallaperView(
									Integer.valueOf(uniqueId.toString()));
					// Only a stored favorite of exactly 1 counts; null, a missing record or any
					// other value shows the empty star.
					if (wv != null && wv.getFavorite() != null
							&& wv.getFavorite() == 1) {
						((ImageView) ic_menu_favorite)
								.setImageResource(R.drawable.ic_menu_star_on);
					} else {
						((ImageView) ic_menu_favorite)
								.setImageResource(R.drawable.ic_menu_star);
					}
				} catch (Exception e) {
					Log.e("YMAX", e.getLocalizedMessage(), e);
				}
			}

		});

		menuLayOut = findViewById(R.id.pager_menu);
		// Alpha 128 of 255 makes each bar background about half transparent.
		menuLayOut.getBackground().setAlpha(128);
		headerLayOut = findViewById(R.id.image_header_menu);
		headerLayOut.getBackground().setAlpha(128);

		autoPlayMenu = findViewById(R.id.auto_play_menu);
		autoPlayMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isAutoPlay) {
					stopAutoPlay();
				} else {
					startAutoPlay();
				}
			}
		});

		menu = findViewById(R.id.image_main_menu);
		menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// Passes the current page's file name to WallaperPhotographs as "imageUrl"; a
					// null name does nothing.
					String path = wallaperViews.get(pager.getCurrentItem())
							.getFileName();
					if (path != null) {
						Intent intent = new Intent();
						intent.setClassName(ImagePagerActivity.this,
								WallaperPhotographs.class.getName());
						intent.putExtra("imageUrl", path);
						startActivity(intent);
					}
				} catch (Exception ex) {
					Log.e("YMAX", ex.getLocalizedMessage(), ex);
				}
			}
		});

		backMenu = findViewById(R.id.live_wallpaper_image);
		backMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		ic_menu_favorite = findViewById(R.id.ic_menu_favorite);
		// Only the on state is set here; otherwise the star keeps the image given by the layout.
		uniqueId = wallaperViews.get(pagerPosition).getUniqueId();
		WallaperView wv = Database.getInstance().getWallaperView(
				Integer.valueOf(uniqueId.toString()));
		if (wv != null && wv.getFavorite() != null && wv.getFavorite() == 1) {
			((ImageView) ic_menu_favorite)
					.setImageResource(R.drawable.ic_menu_star_on);
		}
		
		
		ic_menu_favorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					WallaperView wv = Database.getInstance()
							.getWallaperView(Integer.valueOf(uniqueId.toString()));
					// The stored record decides the toggle, not the icon, so the icon follows the
					// value just written.
					if (wv!=null && wv.getFavorite()!=null && wv.getFavorite()==1){
						Database.getInstance().cancleFavoriteWallpaper(Integer.valueOf(uniqueId.toString()));
						((ImageView) ic_menu_favorite).setImageResource(R.drawable.ic_menu_star);
					}else{
						Database.getInstance().favoriteWallpaper(Integer.valueOf(uniqueId.toString()));
						((ImageView) ic_menu_favorite).setImageResource(R.drawable.ic_menu_star_on);
					}
				} catch (Exception ex) {
					Log.e("YMAX", ex.getLocalizedMessage(), ex);
				}
			}
		});

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate in place of the intent's position.
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Dismisses the popup, if one is set, before normal touch handling.
		closePop();
		return super.onTouchEvent(event);
	}

	private void closePop() {
		if (menuPop != null)
			menuPop.dismiss();
	}

	/**
	 * Supplies one inflated page per list entry and adds and removes pages in the ViewPager
	 * container; getCount follows the list's current size.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private LayoutInflater inflater;
		private ArrayList<WallaperView> wallaperViews;

		ImagePagerAdapter(
				ArrayList<WallaperView> _wallaperViews) {
			this.wallaperViews = _wallaperViews;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return wallaperViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// attachToRoot is false because the page is added to the container explicitly below.
			View imageLayout = inflater.inflate(R.layout.item_pager_image,
					view, false);
			ImageView _imageView = (ImageView) imageLayout
					.findViewById(R.id.wallaper_image);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);
			// The image view is tagged with the entry's unique id.
			_imageView
					.setTag(wallaperViews.get(position).getUniqueId());

			// The spinner is visible while loading and hidden on success or failure.
			imageLoader.displayImage(wallaperViews.get(position)
							.getFileName(), _imageView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							// Maps the failure type to a short text; a type outside these five
							// cases leaves message null.
							String message = null;
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "Input/Output error";
								break;
							case DECODING_ERROR:
								message = "Image can't be decoded";
								break;
							case NETWORK_DENIED:
								message = "Downloads are denied";
								break;
							case OUT_OF_MEMORY:
								message = "Out Of Memory error";
								break;
							case UNKNOWN:
								message = "Unknown error";
								break;
							}
							Toast.makeText(ImagePagerActivity.this, message,
									Toast.LENGTH_SHORT).show();
							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}
					});

			// The returned object is the page view itself, so isViewFromObject matches by equality
			// and destroyItem removes that same view.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	@Override
	public void onResume() {
		// Bars reappear on every resume and hide again 4 s later.
		MobclickAgent.onResume(this);
		super.onResume();
		menuLayOut.setVisibility(View.VISIBLE);
		headerLayOut.setVisibility(View.VISIBLE);
		hideActionBarDelayed(mHandler);
		// onPause removed any pending turn, so auto-play that was on before the pause is posted
		// again here.
		if (isAutoPlay) {
			autoPlayHandler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
		}
	}

	@Override
	public void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
		// Page turns stop while paused, but isAutoPlay is kept so onResume can restart them.
		if (autoPlayHandler != null)
			autoPlayHandler.removeCallbacks(animateViewPager);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch-down shows both bars before child views receive the event, and stops auto-play
		// unless it lands on the auto-play button, whose onClick then toggles it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// A pending hide is cancelled so the bars stay while the finger is down.
			if (mHandler != null)
				mHandler.removeCallbacks(hideActionBar);
			Rect button = new Rect();
			if (!(autoPlayMenu.getGlobalVisibleRect(button) && button.contains((int) ev.getX(), (int) ev.getY())))
				stopAutoPlay();
			menuLayOut.setVisibility(View.VISIBLE);
			headerLayOut.setVisibility(View.VISIBLE);
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Each release posts a new hide, so the bars vanish 4 s after the last touch ends.
			hideActionBarDelayed(mHandler);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The parameter shadows the field and callers pass mHandler; a later touch-down removes this
	 * post before it runs.
	 */
	private void hideActionBarDelayed(Handler mHandler) {
		mHandler.postDelayed(hideActionBar, 4000);
	}

	/**
	 * Hides both bars.
	 */
	private Runnable hideActionBar = new Runnable() {
		@Override
		public void run() {
			menuLayOut.setVisibility(View.GONE);
			headerLayOut.setVisibility(View.GONE);
		}
	};
}
