/*
 * Opens a local SQLite database. On first use it copies the bundled raw resource localdatabase
 * into the app's data folder, then opens that file. openDatabase must run before closeDatabase,
 * because close dereferences the field; that field stays null if opening was never called or if
 * the copy failed.
 */
package com.privevel.mobile.hisports.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.privevel.mobile.hisports.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBManager {
	private static final String TAG = DBManager.class.getSimpleName();
	private final int BUFFER_SIZE = 400000;
	public static final String DB_NAME = "localdatabase.db";
	public static final String PACKAGE_NAME = "com.privevel.mobile.hisports";
	/**
	 * With a data directory of "/data", this gives "/data/data/com.privevel.mobile.hisports".
	 */
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME;

	private SQLiteDatabase database;
	private Context context;

	public DBManager(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
	}

	private SQLiteDatabase openDatabase(String dbfile) {

		try {
			Log.d(TAG, "dbfile path:" + dbfile);
			// The resource is copied only when the file is absent, so an existing file is never
			// replaced by the bundled one.
			if (!(new File(dbfile).exists())) {
				InputStream is = this.context.getResources().openRawResource(
						R.raw.localdatabase);
				FileOutputStream fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				// read returns -1 at end of stream; the loop also stops on a 0-byte read.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}

			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbfile,
					null);
			return db;

		} catch (FileNotFoundException e) {
			Log.e("Database", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Database", "IO exception");
			e.printStackTrace();
		}
		// Reached only after an IO failure; the public openDatabase then stores null in the field.
		return null;
	}

	public void closeDatabase() {
		this.database.close();
	}
}
