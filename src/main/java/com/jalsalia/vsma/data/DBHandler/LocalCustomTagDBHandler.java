/*
 * Stores one user-independent table of custom tags in the shared database. getNewTable replaces
 * the whole table with a given list, while isFindTheTag and getAllTags read tags back by exact or
 * partial content. initDB or getNewTable must create the table before the queries can run.
 */
package com.jalsalia.vsma.data.DBHandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jalsalia.vsma.data.model.page.Tag_;

import java.util.ArrayList;

public class LocalCustomTagDBHandler {

	private static LocalCustomTagDBHandler instance;
	private Context mContext;

	public static LocalCustomTagDBHandler getInstance(Context ctx) {
		if (null == instance) {
			instance = new LocalCustomTagDBHandler(ctx);
		}
		return instance;
	}

	public LocalCustomTagDBHandler(Context ctx) {
		mContext = ctx;
	}

	final String table_name = "local_custom_tag";

	public void initDB() {
		createPageTable();
	}

	/**
	 * Unlike CommonDBhelper.dropTable, this drops without checking, so the table must already
	 * exist or SQLite reports an error.
	 */
	private void deleteTable(){
		String sql = "drop table " + table_name;
		CommonDBhelper.getInstance(mContext).execSql(sql);
	}

	/**
	 * Drop, recreate, then insert: the table ends up holding exactly the given tags, each with
	 * type "diy", and an empty list leaves it empty.
	 */
	public void getNewTable(ArrayList<Tag_> allTags){
		deleteTable();
		createPageTable();
		ContentValues cValue = new ContentValues();
		for (Tag_ tag:allTags){
			// One ContentValues is reused, so clearing it keeps each row to this tag's three
			// values.
			cValue.clear();
			cValue.put("tag_id", tag.getTagId());
			cValue.put("content", tag.getContent());
            cValue.put("type", "diy");
			CommonDBhelper.getInstance(mContext).insertData(table_name, cValue);
		}
	}

    /**
     * Returns the first row whose content equals the argument, or null when none matches.
     */
    public Tag_ isFindTheTag(String content){
        Cursor cursor = CommonDBhelper.getInstance(mContext).rawQuery("select * from " + table_name + " where content = ? "  , new String[]{content});
        if (cursor != null) {
            Tag_ tag_ = new Tag_();
            if(cursor.moveToNext()){
                // Indexes follow createPageTable's column order: 0 is _id, 1 tag_id, 2 content, 3
                // type.
                tag_.setTagId(cursor.getString(1));
                tag_.setContent(cursor.getString(2));
                tag_.setType(cursor.getString(3));
                cursor.close();
                return tag_;
            }
            cursor.close();
        }
        return null;
    }

    public ArrayList<Tag_> getAllTags(String search){
        ArrayList<Tag_> infos = new ArrayList<>();

        // The term is wrapped in % for a substring match; an empty term matches every row with
        // non-null content, and a null term becomes the text "null".
        Cursor cursor = CommonDBhelper.getInstance(mContext).rawQuery("select * from local_custom_tag where content like ?", new String[]{"%" + search + "%"});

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

	private void createPageTable() {
		String sql = "create table " + table_name + "("
			                + "_id integer primary key autoincrement,"
			                + "tag_id text," + "content text,type text,"
			                + "ext1 text," + "ext2 text," + "ext3 text)";

		CommonDBhelper.getInstance(mContext).createTable(table_name, sql);
	}

}
