/*
 * Loads run off the main thread and reach deliverResult, which swaps mCursor; onStartLoading
 * reuses the cached cursor or forces a load, and onCanceled and onReset close cursors that will
 * not be delivered.
 */
package com.zendaza.ymax.db;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

/**
 * A loader of a cursor that does not come from a ContentProvider: the subclass queries in
 * loadInBackground. It keeps the last cursor, delivers it again on start and closes a cursor once
 * a newer one replaces it or the loader is reset.
 */
public abstract class SimpleCursorLoader extends AsyncTaskLoader<Cursor> {

	private Cursor mCursor;

	public SimpleCursorLoader(Context context) {
		super(context);
	}

	@Override
	public abstract Cursor loadInBackground();

	@Override
	public void deliverResult(Cursor cursor) {
		// After reset nothing will read the cursor, so it is closed instead of cached.
		if (isReset()) {
			if (cursor != null) {
				cursor.close();
			}
			return;
		}
		Cursor oldCursor = mCursor;
		mCursor = cursor;
		if (isStarted()) {
			super.deliverResult(cursor);
		}
		// Closing comes after delivery and is skipped when onStartLoading redelivers the same
		// cursor, which would otherwise close the cursor just shown.
		if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
			oldCursor.close();
		}
	}

	@Override
	protected void onStartLoading() {
		if (mCursor != null) {
			deliverResult(mCursor);
		}
		if (takeContentChanged() || mCursor == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	public void onCanceled(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		mCursor = null;
	}
}
