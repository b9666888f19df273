/*
 * Stores one row per account and game in the login_history table, reaching ManageDatabase's
 * writable database on every call. saveOrUpdate looks up a row by account and game name, then
 * either updates it or inserts a new one. The find methods and getAll build LoginHistory objects
 * from the seven columns in table order.
 */
package com.belnonor.game.sdk.data;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.belnonor.game.sdk.data.bean.LoginHistory;

import java.util.ArrayList;
import java.util.List;

public class LoginHistoryService {
	private ManageDatabase dbManger;

	public LoginHistoryService(Context context) {
		dbManger = new ManageDatabase(context);
	}

	/**
	 * 添加登录记录
	 * @param history
	 */
	public void save(LoginHistory history) {
		// last_login_time is the current epoch milliseconds, a 13-digit number that fits the
		// varchar(13) column.
		dbManger.getWritableDatabase().execSQL("insert into login_history(uid,account,password,p2,game_name,last_login_time) values(?,?,?,?,?,?)" ,
				new Object[]{history.getUid(),history.getAccount(),history.getPassword(),history.getP2(),history.getGameName(),System.currentTimeMillis()});
	}

	public void saveOrUpdate(LoginHistory history){
		LoginHistory loginHistory=findByAccountGame(history.getAccount(),history.getGameName());
		if (loginHistory!=null){
			// An empty incoming password keeps the stored one, so saving without a password does
			// not erase a remembered login.
			if (TextUtils.isEmpty(history.getPassword())) {
				history.setPassword(loginHistory.getPassword());
			}
			update(history);
		}else {
			save(history);
		}
	}
	
	/**
	 * 删除登录记录
	 * @param ids
	 */
	public void delete(Integer... ids) {
		if (ids.length > 0) {
			StringBuilder sb = new StringBuilder();
			for (Integer id:ids) {
				// One placeholder is added per id. For ids 3 and 7 the loop builds "?,?,", the
				// trailing comma is dropped, and the statement becomes "delete from login_history
				// where id in(?,?)" with the ids bound in order.
				sb.append('?').append(',');
			}
			sb=sb.deleteCharAt(sb.length() - 1);
			dbManger.getWritableDatabase().execSQL("delete from login_history where id in(" + sb +")", ids);
		}
	}
	
	/**
	 * 更新账号密码
	 * @param account
	 * @param password
	 */
	public void updatePwd(String account,String password){
		// Matches on account alone, so the password changes for that account under every game
		// name.
		dbManger.getWritableDatabase().execSQL(
				"update login_history set password=? where account=?",
				new Object[]{password,account});
	}

	public void update(LoginHistory history){
		// Rows are matched on account and game_name, and the game_name written equals the one
		// matched, so it never changes here.
		dbManger.getWritableDatabase().execSQL(
				"update login_history set password=?,p2=?,game_name=?,last_login_time=? where account=? and game_name=?",
				new Object[]{history.getPassword(),history.getP2(),history.getGameName(),System.currentTimeMillis(),history.getAccount(),history.getGameName()});
	}
	
	public List<LoginHistory> getAll(){
		List<LoginHistory> historyList=new ArrayList<LoginHistory>();
		try (Cursor ret = dbManger.getWritableDatabase().rawQuery("select * from login_history h order by h.last_login_time desc",new String[] { })) {
			while (ret.moveToNext()) {
				// Columns are read by position as id, uid, account, password, p2, game_name and
				// last_login_time, following the table definition, with the newest login first.
				LoginHistory history = new LoginHistory(ret.getInt(0),ret.getString(1), ret.getString(2), ret.getString(3), ret.getString(4), ret.getString(5), ret.getString(6));
				historyList.add(history);
			}
		}
		return historyList;
	}
	
	/**
	 * 查询表中的总数据
	 * @return
	 */
	public long getcount() {
		try (Cursor ret = dbManger.getWritableDatabase().rawQuery("select count(*) from login_history", null)) {
			// count(*) returns a single row, which moveToLast reaches, so the zero fallback
			// applies only to an empty cursor.
			if (ret.moveToLast()) {
				return ret.getLong(0);
			}
		}
		return 0;
	}
	
	/**
	 * 按账号查询登录记录
	 * @return
	 */
	public LoginHistory findByAccount(String account) {
		try (Cursor ret = dbManger.getWritableDatabase().rawQuery("select * from login_history where account=? ", new String[] {account})) {
			// When several games share the account, the first row the query returns is used.
			if (ret.moveToNext()) {
				LoginHistory history = new LoginHistory(ret.getInt(0),ret.getString(1), ret.getString(2), ret.getString(3), ret.getString(4), ret.getString(5), ret.getString(6));
				return history;
			}
		}
		return null;
	}

	public LoginHistory findByAccountGame(String account,String game) {
		try (Cursor ret = dbManger.getWritableDatabase().rawQuery("select * from login_history where account=? and game_name=?", new String[] {account,game})) {
			if (ret.moveToNext()) {
				LoginHistory history = new LoginHistory(ret.getInt(0),ret.getString(1), ret.getString(2), ret.getString(3), ret.getString(4), ret.getString(5), ret.getString(6));
				return history;
			}
		}
		return null;
	}

	public LoginHistory findbyid(Integer id){
		try (Cursor ret = dbManger.getWritableDatabase().rawQuery("select * from login_history where id=?", new String[] {String.valueOf(id)})) {
			if (ret.moveToNext()) {
				LoginHistory history = new LoginHistory(ret.getInt(0),ret.getString(1), ret.getString(2), ret.getString(3), ret.getString(4), ret.getString(5), ret.getString(6));
				return history;
			}
		}
		return null;
	}
}
