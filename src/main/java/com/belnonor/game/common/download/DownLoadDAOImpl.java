/*
 * Keeps download records in one SQLite table, through a SQLiteOpenHelper that creates the table on
 * first open. saveApkInfo writes every column with INSERT OR REPLACE, so saving the same url again
 * overwrites its row. updateInfo changes only the thread, saved size and state, and getThreadInfos
 * rebuilds a ThreadInfoImpl from one row. Every query closes its cursor before returning.
 */
package com.belnonor.game.common.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Download records in SQLite (table download_info, one row per url).
 */
public class DownLoadDAOImpl implements DownLoadDAO {

    private final SQLiteOpenHelper helper;

    public DownLoadDAOImpl(Context context) {
        // The schema is version 1 and onUpgrade is empty, so raising the version would leave the
        // existing table unchanged.
        helper = new SQLiteOpenHelper(context, "download.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS download_info (url TEXT PRIMARY KEY, icon_url TEXT,"
                        + " thread_id INTEGER, start_pos INTEGER, end_pos INTEGER, before_size INTEGER,"
                        + " state INTEGER, apk_name TEXT, size INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    @Override
    public boolean getApkInfo(String url) {
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT 1 FROM download_info WHERE url=?", new String[]{url});
        try {
            // Returns true when the query finds no row, so false means a record for the url
            // exists.
            return !c.moveToFirst();
        } finally {
            c.close();
        }
    }

    @Override
    public void saveApkInfo(ThreadInfo info) {
        // The cast limits saving to ThreadInfoImpl; any other ThreadInfo type throws
        // ClassCastException.
        ThreadInfoImpl t = (ThreadInfoImpl) info;
        // Values must follow the column order of the CREATE TABLE statement, because no column
        // names are given.
        helper.getWritableDatabase().execSQL("INSERT OR REPLACE INTO download_info VALUES (?,?,?,?,?,?,?,?,?)",
                new Object[]{t.url, t.iconUrl, t.threadId, t.startPos, t.endPos, t.beforedownloadSize, t.state, t.apkName, t.size});
    }

    @Override
    public ThreadInfo getThreadInfos(String url) {
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT icon_url, thread_id, start_pos, end_pos, before_size,"
                + " state, apk_name, size FROM download_info WHERE url=?", new String[]{url});
        try {
            if (!c.moveToFirst()) return null;
            // url is not selected, so the query argument is reused; column indexes follow the
            // SELECT list, starting with icon_url at 0.
            return new ThreadInfoImpl(c.getString(0), url, c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4),
                    c.getInt(5), c.getString(6), c.getInt(7));
        } finally {
            c.close();
        }
    }

    @Override
    public void updateInfo(int threadId, int beforedownloadSize, int state, String url) {
        helper.getWritableDatabase().execSQL("UPDATE download_info SET thread_id=?, before_size=?, state=? WHERE url=?",
                new Object[]{threadId, beforedownloadSize, state, url});
    }

    @Override
    public void delete(String url) {
        helper.getWritableDatabase().execSQL("DELETE FROM download_info WHERE url=?", new Object[]{url});
    }
}
