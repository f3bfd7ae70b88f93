/*
 * Keeps a per-user list of recently used tags, at most eight after each insert, ordered by
 * add_time. initDB names and creates the table. updateRecentTag refreshes the time of a known tag,
 * or trims the oldest rows before adding a new one, and getAllRecentTag returns the eight newest.
 */
package com.jalsalia.vsma.data.DBHandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jalsalia.vsma.data.model.page.Tag_;

import java.util.ArrayList;

public class RecentTagDBHandler {

	private static RecentTagDBHandler instance;
	private Context mContext;

	public static RecentTagDBHandler getInstance(Context ctx) {
		if (null == instance) {
			instance = new RecentTagDBHandler(ctx);
		}
		return instance;
	}

	public RecentTagDBHandler(Context ctx) {
		mContext = ctx;
	}

	String PAGE_TABLE_NAME = "";
	/**
	 * The per-user table name becomes "aa" + userID + "local_custom_tag", so it differs from
	 * LocalCustomTagDBHandler's shared table of the same base name.
	 */
	final String table_name = "local_custom_tag";

	public void initDB(String userID) {
		PAGE_TABLE_NAME = "aa" + userID + table_name;
		createPageTable();
	}

	public ArrayList<Tag_> getAllRecentTag(){
		ArrayList<Tag_> infos = new ArrayList<>();

		// add_time is a text column, so ordering uses string comparison and the times passed in
		// must sort correctly as text.
		Cursor cursor = CommonDBhelper.getInstance(mContext).rawQuery("select * from " + PAGE_TABLE_NAME +" order by add_time desc limit 8", null);

		if (cursor != null) {

			while (cursor.moveToNext()) {
				Tag_ info = new Tag_();
				info.setTagId(cursor.getString(1));
				info.setContent(cursor.getString(2));
				info.setType(cursor.getString(3));
				infos.add(info);
			}
			cursor.close();
		}
		return infos;

	}

	/**
	 * Matches on content, not tag_id, so the same text stored with another id counts as present.
	 */
	private boolean findTagIfExists(String content){
		Cursor cursor = CommonDBhelper.getInstance(mContext).rawQuery("select * from "+PAGE_TABLE_NAME+" where content = ?", new String[]{content});
		if (cursor != null) {
			if (cursor.getCount()>0){
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}

	public void updateRecentTag(String tagID,String type,String content,String time){
		ContentValues cValue = new ContentValues();
		// For a known tag only add_time changes; its tag_id and type keep their old values.
		if(findTagIfExists(content)){
			cValue.put("add_time", time);
			CommonDBhelper.getInstance(mContext).updateData(PAGE_TABLE_NAME, cValue, "content =?", new String[]{content});
		}else{
			// keep at most 8 recent tags after this insert
			if(getCount()>7){
				// With 8 rows stored, 8 - 7 = 1 oldest row is deleted, leaving 7, and the insert
				// below brings the count back to 8; a count of -1 skips the trim.
				int delNum = getCount()-7;
				deleteOldestTag(delNum);
			}
			cValue.put("tag_id", tagID);
			cValue.put("content", content);
			cValue.put("type", type);
			cValue.put("add_time", time);
			CommonDBhelper.getInstance(mContext).insertData(PAGE_TABLE_NAME, cValue);
		}
	}

	private void deleteOldestTag(int delNum){
		// Deletes the delNum rows with the earliest add_time.
		String sql = "delete from " + PAGE_TABLE_NAME + " where _id in (select _id from "+ PAGE_TABLE_NAME +" order by add_time limit "+delNum+")";
		CommonDBhelper.getInstance(mContext).execSql(sql);
	}

	/**
	 * Returns -1 when the query gives no cursor or no row.
	 */
	private int getCount(){
			Cursor cursor = CommonDBhelper.getInstance(mContext).rawQuery("select count(*) from "+PAGE_TABLE_NAME,null);
			if (cursor != null) {
				if (cursor.moveToFirst()){
					int count = cursor.getInt(0);
					cursor.close();
					return count;
				}
				cursor.close();
			}
		return -1;
	}

	private void createPageTable() {
		String sql = "create table " + PAGE_TABLE_NAME + "("
			+ "_id integer primary key autoincrement,"
			+ "tag_id text,"
            + "content text,"
			+ "type text,"
			+ "add_time text,"
			+ "ext1 text,"
			+ "ext2 text,"
			+ "ext3 text)";

		CommonDBhelper.getInstance(mContext).createTable(PAGE_TABLE_NAME,
			sql);
	}

}
