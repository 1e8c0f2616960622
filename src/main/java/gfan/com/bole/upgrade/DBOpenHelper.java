/*
 * Creates the SQLite file download.db with one row per download (URL, thread count, length) and
 * one row per thread range (start, length, bytes done), both keyed by the URL.
 */
package gfan.com.bole.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The download progress database that DownLoad_DB reads and writes.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	public DBOpenHelper(Context context) {
		super(context, "download.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table downloadfile (downpath varchar(500), threadcount integer, length integer)");
		// startPos and length fix a thread's range; downlength is how far that range got.
		db.execSQL("create table downloadthread (downpath varchar(500), threadid integer, startPos integer, length integer, downlength integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
