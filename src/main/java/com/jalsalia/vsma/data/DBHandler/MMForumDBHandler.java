/*
 * Caches feed pages for one user in a per-user table. Each Datum and its ArticleInfo are flattened
 * into one row, with tags, hot whispers and user info stored as JSON text. initDB names and
 * creates the table and must run first, because every query builds its SQL from PAGE_TABLE_NAME.
 * The writers insert or update one Datum or a whole PageModel, readers page through rows
 * newest-first by _id, and deleteRowsOfData trims the oldest rows, all through the shared
 * CommonDBhelper connection.
 */
package com.jalsalia.vsma.data.DBHandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.jalsalia.vsma.data.model.page.ArticleInfo;
import com.jalsalia.vsma.data.model.page.Datum;
import com.jalsalia.vsma.data.model.page.HotWhisper;
import com.jalsalia.vsma.data.model.page.PageModel;
import com.jalsalia.vsma.data.model.page.Tag;
import com.jalsalia.vsma.data.model.page.UserInfo_;
import com.jalsalia.vsma.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MMForumDBHandler {

	private static MMForumDBHandler instance;
	private Context mContext;
	/**
	 * Empty until initDB sets it; for example, userID "42" gives "aa42_page", so each user gets a
	 * separate table.
	 */
	String PAGE_TABLE_NAME = "";

	public static MMForumDBHandler getInstance(Context context) {
		if (null == instance) {
			instance = new MMForumDBHandler(context);
		}
		return instance;
	}

	public MMForumDBHandler(Context context) {
		mContext = context;
	}

	final String table_name = "_page";

	public void initDB(String userID) {
		PAGE_TABLE_NAME = "aa" + userID + table_name;
		createPageTable();
	}

	/**
	 * True when at least one row has this a_id; the writers use it to choose between update and
	 * insert.
	 */
	public boolean findPageIfExists(String pageID){
		Cursor cursor = CommonDBhelper.getInstance(mContext).rawQuery("select * from "+PAGE_TABLE_NAME+" where a_id = ?", new String[]{pageID});
		if (cursor != null) {
			if (cursor.getCount()>0){
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}

	/**
	 * Returns the number of rows, or -1 when the query gives no cursor or no row.
	 */
	public int getRowCount() {
		Cursor cursor = CommonDBhelper.getInstance(mContext).rawQuery(
			"select count(*) from " + PAGE_TABLE_NAME,null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int count = cursor.getInt(0);
				cursor.close();
				return count;
			}
			cursor.close();
		}
		return -1;
	}

	/**
	 * startID is bound as the OFFSET, a count of rows to skip rather than an id: with startID "20"
	 * and pageSize 10 the result is the 21st to 30th newest rows. An empty or null startID starts
	 * from the newest row.
	 */
	public ArrayList<Datum> getPageStartFromIdByNum(String startID, int pageSize) throws JSONException {
		Cursor cursor = null;
		if (!TextUtils.isEmpty(startID)) {
			cursor = CommonDBhelper.getInstance(mContext).rawQuery(
				"select * from " + PAGE_TABLE_NAME + " order by _id desc limit ? offset ?",new String[]{pageSize + "",startID});
		} else {
			cursor = CommonDBhelper.getInstance(mContext).rawQuery(
				"select * from " + PAGE_TABLE_NAME + " order by _id desc limit ?",new String[]{pageSize + ""});
		}

		// Stays null only when no cursor comes back; otherwise the caller gets a list, which is
		// empty when there are no rows.
		ArrayList<Datum> pageInfos = null;

		if (cursor != null) {
			try {
				pageInfos = new ArrayList<Datum>();
				while (cursor.moveToNext()) {
					Datum pageInfo = new Datum();
					// Column indexes follow createPageTable's order, with 0 being _id: 1 to 8 are
					// the Datum fields and 9 to 22 the ArticleInfo fields.
					pageInfo.setTId(cursor.getString(1));
					pageInfo.setAId(cursor.getString(2));
					pageInfo.setHot(cursor.getString(3));
					pageInfo.setAbsHot(cursor.getString(4));
					pageInfo.setPv(cursor.getString(5));
					pageInfo.setACreateTime(cursor.getString(6));
					pageInfo.setCreateTime(cursor.getString(7));
					pageInfo.setUpdateTime(cursor.getString(8));
	
					ArticleInfo articleInfo = new ArticleInfo();
	
					articleInfo.setId(cursor.getLong(9)+"");
					articleInfo.setUid(cursor.getString(10));
					articleInfo.setContent(cursor.getString(11));
	
	
					ArrayList<Tag> tags = new ArrayList<>();
					try {
						// Column 12 holds the tags JSON written by the insert methods; if parsing
						// fails, the empty list stays in place.
						tags = JsonUtils.parseJson2List(cursor.getString(12), Tag.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					articleInfo.setTags(tags);
	
					articleInfo.setWhisperNum(cursor.getLong(13));
					articleInfo.setCommendNum(cursor.getLong(14));
					articleInfo.setViews(cursor.getLong(15));
					articleInfo.setCollectNum(cursor.getLong(16));
					articleInfo.setUpdateTime(cursor.getString(17));
	
					ArrayList<HotWhisper> hotWhisps = new ArrayList<>();
					try {
						hotWhisps = JsonUtils.parseJson2List(cursor.getString(18), HotWhisper.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					articleInfo.setHotWhisper(hotWhisps);
	
					// Column 19 is the user info JSON, read back as the same class that Gson
					// serialized.
					UserInfo_ useInfo = (UserInfo_) JsonUtils.parseJson2Obj(cursor.getString(19), UserInfo_.class);
					articleInfo.setUserInfo(useInfo);
	
					articleInfo.setIsCommend(cursor.getString(20));
					articleInfo.setIsCollect(cursor.getString(21));
					articleInfo.setIsRelate(cursor.getString(22));
					pageInfo.setArticleInfo(articleInfo);
					pageInfos.add(pageInfo);
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		return pageInfos;
	}

	/**
	 * Removes the oldest rows (lowest _id).
	 */
	public void deleteRowsOfData(int rows){
		// rows is appended as the LIMIT, so rows = 5 deletes the five lowest _id values; in SQLite
		// a negative limit means no limit, so every row would go.
		String sql = "delete from " + PAGE_TABLE_NAME + " where _id in (select _id from "+ PAGE_TABLE_NAME +" order by _id asc limit "+rows+")";
		CommonDBhelper.getInstance(mContext).execSql(sql);
	}

	/**
	 * Flattens one Datum into the column layout of createPageTable, then updates or inserts it.
	 */
	public void insertOrUpdatePage(Datum pageInfo){
		ContentValues cValue = new ContentValues();

		cValue.put("t_id", pageInfo.getTId());
		cValue.put("a_id", pageInfo.getAId());
		cValue.put("hot", pageInfo.getHot());
		cValue.put("abs_hot", pageInfo.getAbsHot());
		cValue.put("pv", pageInfo.getPv());
		cValue.put("a_create_time", pageInfo.getACreateTime());
		cValue.put("create_time", pageInfo.getCreateTime());
		cValue.put("update_time", pageInfo.getUpdateTime());

		ArticleInfo articleInfo = pageInfo.getArticleInfo();

		cValue.put("page_id", articleInfo.getId());
		cValue.put("uid", articleInfo.getUid());
		cValue.put("content", articleInfo.getContent());
		List<Tag> tags = articleInfo.getTags();
		Gson gson = new Gson();

		// Tags, hot whispers and user info go in as JSON text so getPageStartFromIdByNum can
		// rebuild them with JsonUtils.
		cValue.put("tags", NBSGsonInstrumentation.toJson(gson, tags));

		cValue.put("whisper_num", articleInfo.getWhisperNum());
		cValue.put("commend_num", articleInfo.getCommendNum());
		cValue.put("views", articleInfo.getViews());
		cValue.put("collect_num", articleInfo.getCollectNum());
		cValue.put("page_update_time", articleInfo.getUpdateTime());

		List<HotWhisper> hotWhispers = articleInfo.getHotWhisper();

		cValue.put("hot_whisper", NBSGsonInstrumentation.toJson(gson, hotWhispers));

		cValue.put("userInfo", NBSGsonInstrumentation.toJson(gson, articleInfo.getUserInfo()));

		cValue.put("is_commend", articleInfo.getIsCommend());
		cValue.put("is_collect", articleInfo.getIsCollect());
		cValue.put("is_relate", articleInfo.getIsRelate());

		if(findPageIfExists(articleInfo.getId())){
			CommonDBhelper.getInstance(mContext).updateData(PAGE_TABLE_NAME, cValue, "page_id=?", new String[]{articleInfo.getId()});
		}else{
			CommonDBhelper.getInstance(mContext).insertData(PAGE_TABLE_NAME, cValue);
		}
	}

	/**
	 * Walks the list from last to first, so the first item is written last, gets the highest _id
	 * and comes first in the descending read; for [A, B, C] the write order is C, B, A. A new row
	 * gets a new _id, but an updated row keeps its old one.
	 */
	public void insertOrUpdatePages(PageModel datums){
		try{
			for (int i =datums.getData().size()-1;i>=0 ;i--){
				Datum pageInfo = datums.getData().get(i);

					ContentValues cValue = new ContentValues();

					cValue.put("t_id", pageInfo.getTId());
					cValue.put("a_id", pageInfo.getAId());
					cValue.put("hot", pageInfo.getHot());
					cValue.put("abs_hot", pageInfo.getAbsHot());
					cValue.put("pv", pageInfo.getPv());
					cValue.put("a_create_time", pageInfo.getACreateTime());
					cValue.put("create_time", pageInfo.getCreateTime());
					cValue.put("update_time", pageInfo.getUpdateTime());

					ArticleInfo articleInfo = pageInfo.getArticleInfo();

					cValue.put("page_id", articleInfo.getId());
					cValue.put("uid", articleInfo.getUid());
					cValue.put("content", articleInfo.getContent());
					List<Tag> tags = articleInfo.getTags();
					Gson gson = new Gson();

					cValue.put("tags", NBSGsonInstrumentation.toJson(gson, tags));

					cValue.put("whisper_num", articleInfo.getWhisperNum());
					cValue.put("commend_num", articleInfo.getCommendNum());
					cValue.put("views", articleInfo.getViews());
					cValue.put("collect_num", articleInfo.getCollectNum());
					cValue.put("page_update_time", articleInfo.getUpdateTime());

					List<HotWhisper> hotWhispers = articleInfo.getHotWhisper();

					cValue.put("hot_whisper", NBSGsonInstrumentation.toJson(gson, hotWhispers));

					cValue.put("userInfo", NBSGsonInstrumentation.toJson(gson, articleInfo.getUserInfo()));

					cValue.put("is_commend", articleInfo.getIsCommend());
					cValue.put("is_collect", articleInfo.getIsCollect());
					cValue.put("is_relate", articleInfo.getIsRelate());

                    // Rows are matched on a_id, so a page already cached is updated in place
                    // rather than duplicated.
                    if(findPageIfExists(pageInfo.getAId())){
                        CommonDBhelper.getInstance(mContext).updateData(PAGE_TABLE_NAME, cValue, "a_id = ?", new String[]{pageInfo.getAId()});
                    }else{
                        CommonDBhelper.getInstance(mContext).insertData(PAGE_TABLE_NAME, cValue);
                    }

			}
		}catch (Exception e){
			// An exception stops the loop, and items written before it stay in the table because
			// no transaction wraps the loop.
			e.printStackTrace();
		}
	}
	
	/**
	 * The column order here fixes the cursor indexes used in getPageStartFromIdByNum, so inserting
	 * or moving a column means shifting those indexes. createTable skips this when the table
	 * already exists.
	 */
	private void createPageTable() {
		String sql = "create table " + PAGE_TABLE_NAME + "("
			                + "_id integer primary key autoincrement,"
			                + "t_id text,"
			                + "a_id text,"
			                + "hot text,"
			                + "abs_hot text,"
			                + "pv text,"
			                + "a_create_time text,"
                            + "create_time text,"
							+ "update_time text,"
			                + "page_id BIGINT,"
			                + "uid text,"
							+ "content text,"
			                + "tags text,"
			                + "whisper_num int,"
			                + "commend_num int,"
			                + "views int,"
			                + "collect_num int,"
							+ "page_update_time text,"
			                + "hot_whisper text,"
			                + "userInfo text,"
			                + "is_commend text,"
			                + "is_collect text,"
			                + "is_relate text,"
			                + "ext1 text,"
			                + "ext2 text,"
			                + "ext3 text)";

		CommonDBhelper.getInstance(mContext).createTable(PAGE_TABLE_NAME, sql);
	}

}
