/*
 * Opens the SDK's SQLite database at a fixed file under the app's internal files directory,
 * creating that directory first, and defines the login_history table it holds.
 */
package com.belnonor.game.sdk.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belnonor.game.common.util.BaiYunSDKUtil;

import java.io.File;

public class ManageDatabase extends SQLiteOpenHelper {
	public static final int VERSION=1;

	
	public static final String DB_PATH = "db";
	
	public ManageDatabase(Context context) {
		super(context, getMyDatabaseName(context), null, VERSION);
	}
	private static String getMyDatabaseName(Context context) {

		// The login history holds passwords: it stays in the app's own storage, never on shared storage.
		String DB_PATH_TEMP = context.getFilesDir().getPath() + File.separator + BaiYunSDKUtil.FileDirName + File.separator + DB_PATH + File.separator;
		File file = new File(DB_PATH_TEMP);
		// mkdirs creates every missing parent directory, so the database file can then be created
		// inside it.
		if (!file.exists()) {
			file.mkdirs();
		}
		// The directory path already ends in a separator, so the file name is appended directly.
		return DB_PATH_TEMP+"yuanyu_sdk.db";
	}

	/**
	 * 创建登录记录数据库
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS login_history " +
				"(id integer primary key autoincrement,uid varchar(32), account varchar(20), password varchar(32),p2 varchar(32),game_name varchar(60),last_login_time varchar(13))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising VERSION drops the table and recreates it empty, discarding every saved login.
		db.execSQL("DROP TABLE IF EXISTS login_history");
		onCreate(db);
	}
}
