package com.zendaza.ymax.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.zendaza.ymax.db.databasecreator.Column;
import com.zendaza.ymax.db.databasecreator.TableCreator;
import com.zendaza.ymax.utils.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the database by name through SQLiteOpenHelper and can also seed it from a zipped copy in
 * assets.
 */
public class DbStructure extends SQLiteOpenHelper {

	/**
	 * Must match the app's package data directory. Together with DB_NAME, it must point at the
	 * same file the helper opens by name, or the copied and the opened databases differ.
	 */
	private static String DB_PATH = "/data/data/com.zendaza.ymax/databases/";
	private static String DB_NAME = "zendaza.db";
	private static String ZIP_NAME = "zendaza.zip";

	private SQLiteDatabase mDb;
	private Context mcontext = null;
	public static final String TABLE_WALLPAPER = "table_wallpaper";
	public static final String TABLE_HISTORY = "table_history";
	public static final String TABLE_HASHES = "table_hashes";
	public static final String TABLE_CATEGORY = "table_category";

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_DWN = "dwn";
	public static final String COLUMN_FAVORITE = "favorite";
	public static final String COLUMN_DESCRIPTION = "description";
	public static final String COLUMN_UNIQUER_ID = "uniqueId";
	public static final String COLUMN_ATTACHMENTID = "attachmentId";
	public static final String COLUMN_LABLE = "lable";
	public static final String COLUMN_FILE_NAME = "fileName";
	public static final String COLUMN_DATE = "date";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_CATE_CODE = "cateCode";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_XML = "xml";
	public static final String COLUMN_COUNT = "count";
	public static final String COLUMN_ENABLE = "enable";
	public static final String COLUMN_TAGS = "tags";
	public static final String COLUMN_HASH = "hash";

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	public DbStructure(Context context) {

		// Schema version 9. Raising it runs onUpgrade, which drops every table.
		super(context, DB_NAME, null, 9);
		this.mcontext = context;
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase() throws IOException {

		// Any file that opens read-only counts as existing, so a present but stale database is
		// never replaced.
		boolean dbExist = checkDataBase();

		if (dbExist) {
			// do nothing - database already exist
		} else {

			// By calling this method and empty database will be created into
			// the default system path
			// of your application so we are gonna be able to overwrite that
			// database with our database.
			this.getReadableDatabase();

			try {

				copyDataBase();

			} catch (IOException e) {

				throw new Error("Error copying database");

			}
		}

	}

	/**
	 * Copies the zipped database from the local assets-folder into the
	 * databases folder and unpacks it there, from where it can be accessed and
	 * handled.
	 * */
	private void copyDataBase() throws IOException {

		// Open the zipped db in the assets as the input stream
		InputStream myInput = mcontext.getAssets().open(ZIP_NAME);

		// Path of the copied archive
		String outFileName = DB_PATH + ZIP_NAME;

		// Open the archive file as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;

		// read returns -1 at end of stream; the loop also stops on a zero-length read.
		try {
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
		} finally {
			// Close the streams
			myOutput.close();
			myInput.close();
		}

		File zipFile = new File(outFileName);
		// The archive is unpacked into the databases folder and then deleted; it must contain a
		// file named DB_NAME to replace the empty one.
		ZipUtils.upZipFile(zipFile, DB_PATH);

		zipFile.delete();

	}

	public SQLiteDatabase openDataBase() throws SQLException {

		// Open the database
		String myPath = DB_PATH + DB_NAME;
		mDb = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

		return mDb;

	}

	@Override
	public synchronized void close() {

		super.close();

	}

	private boolean checkDataBase() {

		SQLiteDatabase checkDB = null;

		try {
			String myPath = DB_PATH + DB_NAME;

			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e) {

			// database does't exist yet.

		}

		if (checkDB != null) {

			checkDB.close();

		}

		return checkDB != null;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Database Structure with Columns Building.
		// STEP: 0. Get instance of TableCreator from current db.
		// 1. Call newTable() from currently TableCreator object. - Take in
		// Parameter Table name.
		// 2. Call addColumn() from current table creater object - Take in
		// Parameter Column object.
		// 3. Call createTable().

		// Creating variables
		TableCreator tblCreator = new TableCreator(db);

		// 1. TABLE TABLE_WALLPAPER
		tblCreator.newTable(TABLE_WALLPAPER)
				.addColumn(new Column(Column.SQLiteType.INTEGER, COLUMN_ID).setPrimaryKey())
				.addColumn(new Column(Column.SQLiteType.INTEGER, COLUMN_DWN)).addColumn(new Column(Column.SQLiteType.INTEGER, COLUMN_FAVORITE))
				.addColumn(new Column(Column.SQLiteType.TEXT, COLUMN_DESCRIPTION)).addColumn(new Column(Column.SQLiteType.LONG, COLUMN_UNIQUER_ID))
				.addColumn(new Column(Column.SQLiteType.LONG, COLUMN_ATTACHMENTID)).addColumn(new Column(Column.SQLiteType.TEXT, COLUMN_LABLE))
				.addColumn(new Column(Column.SQLiteType.TEXT, COLUMN_FILE_NAME)).addColumn(new Column(Column.SQLiteType.LONG, COLUMN_DATE))
				.addColumn(new Column(Column.SQLiteType.TEXT, COLUMN_HASH).setPrimaryKey()).addColumn(new Column(Column.SQLiteType.INTEGER, COLUMN_CATE_CODE))
				.createTable();

		// 2. TABLE HASHES
		tblCreator.newTable(TABLE_HASHES).addColumn(new Column(Column.SQLiteType.TEXT, COLUMN_HASH).setPrimaryKey())
				.addColumn(new Column(Column.SQLiteType.TEXT, COLUMN_TYPE)).createTable();
		// 3.TABLE HISTORY
		tblCreator.newTable(TABLE_HISTORY).addColumn(new Column(Column.SQLiteType.INTEGER, COLUMN_ID).setPrimaryKey())
				.addColumn(new Column(Column.SQLiteType.INTEGER, COLUMN_UNIQUER_ID)).addColumn(new Column(Column.SQLiteType.TEXT, COLUMN_TYPE))
				.addColumn(new Column(Column.SQLiteType.LONG, COLUMN_DATE)).createTable();

		// 4.TABLE CATEGORY
		tblCreator.newTable(TABLE_CATEGORY).addColumn(new Column(Column.SQLiteType.INTEGER, COLUMN_ID).setPrimaryKey())
				.addColumn(new Column(Column.SQLiteType.INTEGER, COLUMN_CATE_CODE)).addColumn(new Column(Column.SQLiteType.INTEGER, COLUMN_COUNT))
				.addColumn(new Column(Column.SQLiteType.TEXT, COLUMN_NAME)).addColumn(new Column(Column.SQLiteType.TEXT, COLUMN_XML))
				.addColumn(new Column(Column.SQLiteType.INTEGER, COLUMN_ENABLE)).createTable();

		// 5. Creating indexes
		db.execSQL("CREATE INDEX " + TABLE_WALLPAPER + "_" + COLUMN_UNIQUER_ID + " ON " + TABLE_WALLPAPER + "(" + COLUMN_UNIQUER_ID + ");");
		db.execSQL("CREATE INDEX " + TABLE_HISTORY + "_" + COLUMN_UNIQUER_ID + " ON " + TABLE_HISTORY + "(" + COLUMN_UNIQUER_ID + ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards all rows, including favourites and history, before
		// recreating an empty schema.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_WALLPAPER);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_HASHES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
		// recreate the dropped tables
		onCreate(db);
	}

}
