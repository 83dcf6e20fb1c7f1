/*
 * Wraps one writable SQLite database, opened through DbStructure, behind a lazily built singleton,
 * and offers helpers for wallpapers, categories, view history and type-tagged hashes. Query
 * helpers either return an open Cursor that the caller must close, or copy rows into CateView or
 * WallaperView objects and close the cursor themselves. Every read method first calls yield so a
 * contended connection can let other threads in. Many methods catch and print exceptions, so
 * callers can get null, an empty array or a partly filled object instead of an exception.
 */
package com.zendaza.ymax.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendaza.ymax.ui.activitys.UILApplication;
import com.zendaza.ymax.ui.entity.CateView;
import com.zendaza.ymax.ui.entity.WallaperView;

import java.util.Date;

public class Database {

	// Variable Region
	static Context context = UILApplication.getContext();

	/**
	 * The JVM runs this holder's initializer only on the first getInstance call, so exactly one
	 * Database is built, and only when first needed.
	 */
	private static class SingletonHolder {
		public static final Database INSTANCE = new Database();
	}

	public static Database getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private int i = 0;

	/**
	 * Static and public, so every caller shares the one handle that the constructor assigns; all
	 * methods here go through it.
	 */
	public static SQLiteDatabase database = null;
	/**
	 * Instance field initializers run before the constructor body, so the helper exists by the
	 * time the constructor opens the database.
	 */
	private DbStructure dbhandler = new DbStructure(context);

	// Constructor
	private Database() {
		// On first open, SQLiteOpenHelper runs DbStructure.onCreate, or onUpgrade when the stored
		// version differs from 9, which drops and rebuilds all four tables.
		database = dbhandler.getWritableDatabase();
	}

	public void insertHash(String hash, String type) {
		ContentValues values = new ContentValues();

		values.put(DbStructure.COLUMN_HASH, hash);
		values.put(DbStructure.COLUMN_TYPE, type);

		database.insert(DbStructure.TABLE_HASHES, null, values);
	}

	/**
	 * The enable column is not set here, and getCategoryList only returns rows whose enable equals
	 * 1, so a new category stays hidden there until changeEnableCategory sets it.
	 */
	public void insertCategory(Integer cateCode, String name, String xml,
			Integer count) {
		ContentValues values = new ContentValues();

		values.put(DbStructure.COLUMN_CATE_CODE, cateCode);
		values.put(DbStructure.COLUMN_NAME, name);
		values.put(DbStructure.COLUMN_XML, xml);
		values.put(DbStructure.COLUMN_COUNT, count);

		database.insert(DbStructure.TABLE_CATEGORY, null, values);
	}

	/**
	 * Returns every category, enabled or not, with enable at column index 5; the cursor stays open
	 * for the caller and is null if the query throws.
	 */
	public Cursor getCategorys() {

		Cursor c = null;
		yield();
		try {
			c = database.rawQuery(
					"select "
							+ "a._id as "
							+ DbStructure.COLUMN_ID
							+ ", a."
							+ DbStructure.COLUMN_CATE_CODE
							+ ", a."
							+ DbStructure.COLUMN_NAME
							+ ", a."
							+ DbStructure.COLUMN_XML
							+ ", a."
							+ DbStructure.COLUMN_COUNT
							+ ", a."
							+ DbStructure.COLUMN_ENABLE
							+ "  from "
							+ DbStructure.TABLE_CATEGORY
							+ " as a "
							+ "",
							null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * Reads only enabled categories into an array; an empty table gives a zero-length array.
	 */
	public CateView[] getCategoryList() {

		CateView[] cateViews = new CateView[0];
		Cursor cursor = null;
		yield();
		try {
			cursor = database.rawQuery(
					"select " + "a._id as " + DbStructure.COLUMN_ID + ", a."
							+ DbStructure.COLUMN_CATE_CODE + ", a."
							+ DbStructure.COLUMN_NAME + ", a."
							+ DbStructure.COLUMN_XML + ", a."
							+ DbStructure.COLUMN_COUNT + "  from "
							+ DbStructure.TABLE_CATEGORY + " as a "
							+ "where a." + DbStructure.COLUMN_ENABLE + " = ? ",
					new String[] { "1" });
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Sized from the row count so the loop fills it exactly; if reading fails midway, the
			// remaining slots stay null.
			cateViews = new CateView[cursor.getCount()];
			CateView cateView = null;
			int i = 0;

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// read from cursor
				cateView = new CateView();

				// Index 0 is the _id alias and is skipped; 1 to 4 follow the select order: code,
				// name, xml url, count.
				cateView.setCode(cursor.getInt(1));
				cateView.setName(cursor.getString(2));
				cateView.setXmlUrl(cursor.getString(3));
				cateView.setCount(cursor.getInt(4));
				cateViews[i] = cateView;
				i++;
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return cateViews;
	}

	public void deleteCategory(Integer cateCode) {
		try {
			// The Integer becomes a text bind argument; a null code turns into the string "null"
			// and matches no row.
			database.delete(DbStructure.TABLE_CATEGORY,
					DbStructure.COLUMN_CATE_CODE + " = ?",
					new String[] { "" + cateCode });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Updates every row with that code; the value is stored as given, and only 1 makes the
	 * category visible to getCategoryList.
	 */
	public void changeEnableCategory(Integer cateCode, Integer enable) {
		ContentValues values = new ContentValues();

		values.put(DbStructure.COLUMN_ENABLE, enable);

		database.update(DbStructure.TABLE_CATEGORY, values,
				DbStructure.COLUMN_CATE_CODE + "= ?",
				new String[] { "" + cateCode });
	}

	/**
	 * Returns the first category with the given code, or null when none matches.
	 */
	public CateView getCategoryView(Integer cateCode) {

		Cursor cursor = null;
		CateView cateView = null;
		yield();
		try {
			cursor = database.rawQuery(
					"select " + "a._id as " + DbStructure.COLUMN_ID + ", a."
							+ DbStructure.COLUMN_CATE_CODE + ", a."
							+ DbStructure.COLUMN_NAME + ", a."
							+ DbStructure.COLUMN_XML + ", a."
							+ DbStructure.COLUMN_COUNT + "  from "
							+ DbStructure.TABLE_CATEGORY + " as a "
							+ "where a." + DbStructure.COLUMN_CATE_CODE
							+ " = ? ", new String[] { "" + cateCode });

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (cursor.moveToFirst()) {

				// read from cursor
				cateView = new CateView();

				cateView.setCode(cursor.getInt(1));
				cateView.setName(cursor.getString(2));
				cateView.setXmlUrl(cursor.getString(3));
				cateView.setCount(cursor.getInt(4));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return cateView;

	}

	/**
	 * Returns the greatest hash stored for the given type, or "0" when there is none or the query
	 * fails. The column is TEXT, so values compare as strings: with "9" and "10" stored, "9" is
	 * returned.
	 */
	public String getTopHash(String type) {
		String return_string = "0";

		Cursor c = null;
		yield();
		try {
			c = database.query(DbStructure.TABLE_HASHES,
					new String[] { DbStructure.COLUMN_HASH },
					DbStructure.COLUMN_TYPE + " = ?", new String[] { type },
					null, null, DbStructure.COLUMN_HASH + " desc");
			if (c.moveToFirst()) {
				// A stored empty string is not returned; the "0" default stays.
				if (c.getString(0).length() > 0)
					return_string = c.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}

		return return_string;

	}

	private void yield() {
		try {
			// If another thread is waiting on the database lock, the current transaction is
			// briefly ended and the thread sleeps up to 1000 ms before resuming; otherwise it
			// returns false and nothing happens. Failures are ignored, since yielding is optional.
			if (database.yieldIfContendedSafely(1 * 1000)) //wait up to 1 sec
				System.out.println("Yelded at id: " + i);
		} catch (Exception s) {
			//do nothing
		}
	}

	/**
	 * Returns at most 500 distinct wallpapers of one category in random order, so repeated calls
	 * give different selections. Columns 0 to 9 are id, dwn, description, uniqueId, lable,
	 * fileName, cateCode, date, attachmentId, favorite; the caller closes the cursor.
	 */
	public Cursor getWallpaperViews(Integer cateCode) {
		Cursor c = null;
		yield();
		try {
			c = database
					.rawQuery(
							"select distinct"
									+ " a."
									+ DbStructure.COLUMN_ID
									+ " as "
									+ DbStructure.COLUMN_ID
									+ ", a." + DbStructure.COLUMN_DWN
									+ ", a." + DbStructure.COLUMN_DESCRIPTION
									+ ", a." + DbStructure.COLUMN_UNIQUER_ID
									+ ", a." + DbStructure.COLUMN_LABLE
									+ ", a." + DbStructure.COLUMN_FILE_NAME
									+ ", a." + DbStructure.COLUMN_CATE_CODE
									+ ", a." + DbStructure.COLUMN_DATE
									+ ", a." + DbStructure.COLUMN_ATTACHMENTID
									+ ", a." + DbStructure.COLUMN_FAVORITE
									+ "   from "
									+ DbStructure.TABLE_WALLPAPER
									+ " as a "
									+ "where a."
									+ DbStructure.COLUMN_CATE_CODE
									+ " = ? order by random() LIMIT 500 ",
							new String[] { cateCode + "" });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * Marks every wallpaper row with this uniqueId as favorite, by setting the flag to 1;
	 * cancleFavoriteWallpaper resets it to 0.
	 */
	public void favoriteWallpaper(Integer uniqueId) {
		ContentValues values = new ContentValues();

		values.put(DbStructure.COLUMN_FAVORITE, 1);

		database.update(DbStructure.TABLE_WALLPAPER, values,
				DbStructure.COLUMN_UNIQUER_ID + " = ?",
				new String[] { uniqueId + "" });
	}

	public void cancleFavoriteWallpaper(Integer uniqueId) {
		ContentValues values = new ContentValues();

		values.put(DbStructure.COLUMN_FAVORITE, 0);

		database.update(DbStructure.TABLE_WALLPAPER, values,
				DbStructure.COLUMN_UNIQUER_ID + " = ?",
				new String[] { uniqueId + "" });
	}

	/**
	 * Same column order as getWallpaperViews, limited to rows whose favorite flag is 1, with no
	 * ordering or limit.
	 */
	public Cursor getWallpaperFavorite() {
		Cursor c = null;
		yield();
		try {
			c = database.rawQuery("select "
					+ "a._id as "
					+ DbStructure.COLUMN_ID
					+ ", a."
					+ DbStructure.COLUMN_DWN
					+ ", a."
					+ DbStructure.COLUMN_DESCRIPTION
					+ ", a."
					+ DbStructure.COLUMN_UNIQUER_ID
					+ ", a."
					+ DbStructure.COLUMN_LABLE
					+ ", a."
					+ DbStructure.COLUMN_FILE_NAME
					+ ", a."
					+ DbStructure.COLUMN_CATE_CODE
					+ ", a."
					+ DbStructure.COLUMN_DATE
					+ ", a."
					+ DbStructure.COLUMN_ATTACHMENTID
					+ ", a."
					+ DbStructure.COLUMN_FAVORITE + "  from "
					+ DbStructure.TABLE_WALLPAPER + " as a "
					+ "where a.favorite = ? ", new String[] { "1" });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * Removes only history entries of type "wallpaper"; the wallpaper rows themselves are kept.
	 */
	public void clearWallpaperViresHistory() {
		database.delete(DbStructure.TABLE_HISTORY,
				DbStructure.COLUMN_TYPE + " = ?",
				new String[] { "wallpaper" });
	}

	/**
	 * Looks up one wallpaper by uniqueId.
	 */
	public WallaperView getWallaperView(Integer uniqueId) {

		Cursor c = null;
		// Created up front, so the result is never null: if no row matches, reading the empty
		// cursor throws, the exception is caught, and an object with default fields is returned.
		WallaperView wallaperView = new WallaperView();
		yield();
		try {
			c = database
					.rawQuery(
							"select "
									+ "a."
									+ DbStructure.COLUMN_ID
									+ " as "
									+ DbStructure.COLUMN_ID
									+ ", a."
									+ DbStructure.COLUMN_DWN
									+ ", a."
									+ DbStructure.COLUMN_DESCRIPTION
									+ ", a."
									+ DbStructure.COLUMN_UNIQUER_ID
									+ ", a."
									+ DbStructure.COLUMN_LABLE
									+ ", a."
									+ DbStructure.COLUMN_FILE_NAME
									+ ", a."
									+ DbStructure.COLUMN_CATE_CODE
									+ ", a."
									+ DbStructure.COLUMN_DATE
									+ ", a."
									+ DbStructure.COLUMN_ATTACHMENTID
									+ ", a."
									+ DbStructure.COLUMN_FAVORITE
									+ "  from "
									+ DbStructure.TABLE_WALLPAPER
									+ " as a "
									+ "where a."
									+ DbStructure.COLUMN_UNIQUER_ID
									+ " = ? ",
									new String[] { uniqueId.toString() });
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			c.moveToFirst();
			// Indices follow the select order; dwn at index 1 is not copied, and the date is
			// rebuilt from stored epoch milliseconds.
			wallaperView.setCateCode(c.getInt(6));
			wallaperView.setDescription(c.getString(2));
			wallaperView.setFileName(c.getString(5));
			wallaperView.setLable(c.getString(4));
			wallaperView.setUniqueId(c.getLong(3));
			wallaperView.setDate(new Date(c.getLong(7)));
			wallaperView.setAttachmentId(c.getLong(8));
			wallaperView.setFavorite(c.getInt(9));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return wallaperView;

	}

	/**
	 * Finds a wallpaper by the hash column, which insertWallaperView fills with
	 * fileName.hashCode(). For the name "a", the argument is "97". It returns null when no row
	 * matches.
	 */
	public WallaperView getWallaperViewByFileName(String fileName) {

		Cursor c = null;
		WallaperView wallaperView = null;
		yield();
		try {
			c = database.rawQuery(
					"select "
							+ "a."
							+ DbStructure.COLUMN_ID
							+ " as "
							+ DbStructure.COLUMN_ID
							+ ", a."
							+ DbStructure.COLUMN_DWN
							+ ", a."
							+ DbStructure.COLUMN_DESCRIPTION
							+ ", a."
							+ DbStructure.COLUMN_UNIQUER_ID
							+ ", a."
							+ DbStructure.COLUMN_LABLE
							+ ", a."
							+ DbStructure.COLUMN_FILE_NAME
							+ ", a."
							+ DbStructure.COLUMN_CATE_CODE
							+ ", a."
							+ DbStructure.COLUMN_DATE
							+ ", a."
							+ DbStructure.COLUMN_ATTACHMENTID
							+ ", a."
							+ DbStructure.COLUMN_FAVORITE
							+ "  from "
							+ DbStructure.TABLE_WALLPAPER
							+ " as a "
							+ "where a."
							+ DbStructure.COLUMN_HASH
							+ " = ? ",
					new String[] { ("" + fileName.hashCode()) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (c != null)
				if (c.moveToFirst()) {
					wallaperView = new WallaperView();

					wallaperView.setCateCode(c.getInt(6));
					wallaperView.setDescription(c.getString(2));
					wallaperView.setFileName(c.getString(5));
					wallaperView.setLable(c.getString(4));
					wallaperView.setUniqueId(c.getLong(3));
					wallaperView.setDate(new Date(c.getLong(7)));
					wallaperView.setAttachmentId(c.getLong(8));
					wallaperView.setFavorite(c.getInt(9));
				}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return wallaperView;

	}

	/**
	 * Joins wallpapers to history entries of type "wallpaper" on uniqueId, so only viewed
	 * wallpapers are returned, with no ordering; the caller closes the cursor.
	 */
	public Cursor getWallpaperViewsHistory() {
		Cursor c = null;
		yield();
		try {
			c = database.rawQuery(
					"select " + "a._id as " + DbStructure.COLUMN_ID + ", a."
							+ DbStructure.COLUMN_DWN + ", a."
							+ DbStructure.COLUMN_DESCRIPTION + ", a."
							+ DbStructure.COLUMN_UNIQUER_ID + ", a."
							+ DbStructure.COLUMN_LABLE + ", a."
							+ DbStructure.COLUMN_FILE_NAME + ", a."
							+ DbStructure.COLUMN_CATE_CODE + ", a."
							+ DbStructure.COLUMN_DATE + ", a."
							+ DbStructure.COLUMN_ATTACHMENTID + ", a."
							+ DbStructure.COLUMN_FAVORITE + "   from "
							+ DbStructure.TABLE_WALLPAPER + " as a, "
							+ DbStructure.TABLE_HISTORY + " as h "
							+ "where a." + DbStructure.COLUMN_UNIQUER_ID
							+ " = h." + DbStructure.COLUMN_UNIQUER_ID
							+ " and h." + DbStructure.COLUMN_TYPE
							+ " = ? ", new String[] { "wallpaper" });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * Deletes every history entry for the id, whatever its type.
	 */
	public void deleteHistory(Integer uniquer_id) {
		database.delete(DbStructure.TABLE_HISTORY,
				DbStructure.COLUMN_UNIQUER_ID + " = ?",
				new String[] { "" + uniquer_id });
	}

	@SuppressLint("SimpleDateFormat")
	public void insertHistory(Integer uniquer_id, String type) {

		try {
			// Deleting first keeps a single history row per uniqueId; because the delete ignores
			// type, an entry of another type for the same id is removed too.
			deleteHistory(uniquer_id);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		ContentValues values = new ContentValues();

		values.put(DbStructure.COLUMN_UNIQUER_ID, uniquer_id);
		values.put(DbStructure.COLUMN_TYPE, type);
		// The view time is stored as epoch milliseconds, the same unit getWallaperView reads back
		// into a Date.
		values.put(DbStructure.COLUMN_DATE, new Date().getTime());

		database.insert(DbStructure.TABLE_HISTORY, null, values);

	}

	/**
	 * New wallpapers always start with the favorite flag at 0, and their date is stored as
	 * milliseconds; a null date or file name throws, which is caught, and nothing is inserted.
	 */
	public void insertWallaperView(WallaperView wallaperView) {
		try {
			ContentValues values = new ContentValues();

			values.put(DbStructure.COLUMN_DWN, wallaperView.getDwn());
			values.put(DbStructure.COLUMN_FAVORITE, 0);
			values.put(DbStructure.COLUMN_DATE, wallaperView.getDate()
					.getTime());
			values.put(DbStructure.COLUMN_DESCRIPTION,
					wallaperView.getDescription());
			values.put(DbStructure.COLUMN_UNIQUER_ID,
					wallaperView.getUniqueId());
			values.put(DbStructure.COLUMN_ATTACHMENTID,
					wallaperView.getAttachmentId());
			values.put(DbStructure.COLUMN_LABLE, wallaperView.getLable());
			values.put(DbStructure.COLUMN_FILE_NAME,
					wallaperView.getFileName());
			values.put(DbStructure.COLUMN_CATE_CODE,
					wallaperView.getCateCode());

			// The lookup key for getWallaperViewByFileName; the int is stored in a TEXT column, so
			// it matches the string form bound there.
			values.put(DbStructure.COLUMN_HASH, wallaperView.getFileName()
					.hashCode());

			// SQLiteDatabase.insert returns -1 instead of throwing when a constraint rejects the
			// row, so duplicates are silently skipped.
			database.insert(DbStructure.TABLE_WALLPAPER, null,
					values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Called after each insert so that, during a long bulk load inside a transaction, other
		// threads waiting on the database get a turn.
		yield();
	}

}
