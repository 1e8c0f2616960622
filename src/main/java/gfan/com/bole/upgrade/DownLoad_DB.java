/*
 * Keeps resume state for a multi-threaded download in two tables keyed by download path.
 * downloadfile holds one row with the thread count and total length. downloadthread holds one row
 * per thread with its id, start position, range length and bytes already downloaded. save replaces
 * earlier rows, and getData reads the thread rows back. isExist and getThreadNum match on path and
 * length together, so a file whose size changed looks unknown. Each method opens and closes its
 * own database handle.
 */
package gfan.com.bole.upgrade;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 *下载的线程的数据库操作类
 */
public class DownLoad_DB {
    private DBOpenHelper openHelper;

    /**
     * @param context
     */
    public DownLoad_DB(Context context) {
	openHelper = new DBOpenHelper(context);
    }

    /**
     *	查询数据库保存的下载文件信息
     * @param downpath
     * @return
     */
    public Map<Integer, Integer[]> getData(String downpath) {
	SQLiteDatabase db = openHelper.getReadableDatabase();
	Cursor cursor = db.rawQuery(
		"select threadid,startPos,length, downlength from downloadthread where downpath=?",
		new String[] { downpath });
	Map<Integer, Integer[]> data = new HashMap<Integer, Integer[]>();
	// Map keys are row counters 0, 1, 2…, not thread ids; the thread id is element 0 of each
	// array.
	int idx = 0;
	while (cursor.moveToNext()) {
		
	    // Array layout is [threadid, startPos, length, downlength], the same order save reads it
	    // in.
	    Integer[] d = { new Integer(cursor.getInt(0)),
		    new Integer(cursor.getInt(1)), new Integer(cursor.getInt(2)),
		    new Integer(cursor.getInt(3)) };
	    // An unknown path leaves the map empty rather than returning null.
	    data.put(idx, d);
	    idx++;
	}
	cursor.close();
	db.close();
	return data;
    }

    /**
     * 把下载文件信息保存到数据库中
     * @param downpath
     * @param threadcount
     * @param fileLength
     * @param map
     * @return
     */
    public boolean save(String downpath, int threadcount, int fileLength,
	    Map<Integer, Integer[]> map) {
	// Old rows go first so repeated saves never duplicate; this delete commits in its own
	// transaction, so a failing insert below still leaves the old rows gone.
	delete(downpath);
	SQLiteDatabase db = openHelper.getWritableDatabase();
	db.beginTransaction();
	try {
	    // All values are bound as strings, e.g. threadcount 3 becomes "3".
	    db.execSQL("insert into downloadfile (downpath,threadcount,length) values(?,?,?)",
		    new String[] { downpath, threadcount + "",fileLength+"" });
	    for (Map.Entry<Integer, Integer[]> entry : map.entrySet()) {
		Integer[] intArray = entry.getValue();
		db.execSQL(
			"insert into downloadthread(downpath, threadid, startPos,length,downlength) values(?,?,?,?,?)",
			new String[] { downpath, intArray[0].intValue() + "", intArray[1].intValue() + "",intArray[2].intValue()+"",intArray[3].intValue()+"" });
	    }
	    db.setTransactionSuccessful();
	} catch (Exception e) {
		e.printStackTrace();
	    // Ending without setTransactionSuccessful rolls back every insert made in this call.
	    db.endTransaction();
	    db.close();
	    return false;
	}
	db.endTransaction();
	db.close();
	return true;
    }

    /**
     * 删除数据
     * @param downpath
     */
    public void delete(String downpath) {
	SQLiteDatabase db = openHelper.getWritableDatabase();
	db.beginTransaction();
	db.execSQL("delete from downloadfile where downpath=?",
		new String[] { downpath });
	db.execSQL("delete from downloadthread where downpath=?",
		new String[] { downpath });
	db.setTransactionSuccessful();
	db.endTransaction();
	db.close();
    }
    /**
     * 判断文件是否存在
     * @param path
     * @param filesize   文件大小
     * @return
     */
    public boolean isExist(String path, int filesize) {
	SQLiteDatabase db = openHelper.getReadableDatabase();
	Cursor cursor = db.rawQuery(
		"select * from downloadfile where downpath=? and length=?",
		new String[] { path, filesize + "" });

	int rawnum = cursor.getCount();
	cursor.close();
	db.close();

	return rawnum > 0;
    }

    /**
     *  获取线程数
     * @param downpath
     * @param filesize
     * @return
     */
    public int getThreadNum(String downpath, int filesize) {
	SQLiteDatabase db = openHelper.getReadableDatabase();
	Cursor cursor = db
		.rawQuery(
			"select threadcount from downloadfile where downpath=? and length=?",
			new String[] { downpath, filesize + "" });
	int threadnum = 0;
	// Returns 0 when no row matches the path and size.
	if (cursor.moveToNext())
	    threadnum = cursor.getInt(0);
	cursor.close();
	db.close();
	return threadnum;
    }

}
