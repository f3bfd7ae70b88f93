/*
 * Stores brand sale subscriptions in the SQLite table DateTB and keeps the subscription alarm in
 * NotifyService pointed at the earliest future sale time. subscribe and dis_subscribe change rows
 * and then compare against getNextTime to decide whether to send NotifyService a new time through
 * reNotify. getSubscribeList, getNotifyMsg and retrieveNoticeTime are read paths used for listing
 * and alarm firing. Every public method opens its own VSDatabase, works inside a lock on
 * VSDataManager.class, and closes before returning, so these calls never overlap with each other.
 */
package com.jalsalia.vsma.manage.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.jalsalia.vsma.manage.notification.NotifyService;

import java.util.ArrayList;
import java.util.List;

public class DateDataManager {
	/**
	 * BID is the primary key, so a brand has at most one row; DATE holds a millisecond instant
	 * compared against System.currentTimeMillis().
	 */
	public final static String DATE_TAB_CREATE = "CREATE TABLE IF NOT EXISTS DateTB (BID INTEGER PRIMARY KEY, DATE INTEGER, NAME TEXT);";// 品牌预售时间数据表
	private static final String DATABASE_TABLE = "DateTB";

	// 添加订阅信息
	public static void subscribe(Context context, int id, String name, long date) {
		synchronized (VSDataManager.class) {
			VSDatabase database = new VSDatabase(context);
			database.open();
			boolean renotify = false;
			// Earliest stored time after now, read before the insert so the new row cannot affect
			// it; 0 means no future row exists.
			long pre_date = getNextTime(database.db, System.currentTimeMillis());
			if ((pre_date == 0) || date < pre_date) {// 数据库中没有数据或者有更早时间的订阅，则重新闹钟
				// Example: now 500, stored next 1000, new date 800 gives 800 < 1000 and 500 <=
				// 800, so the alarm moves to 800; a date already past never arms anything.
				if(System.currentTimeMillis()<=date)
				renotify = true;
			}
			ContentValues values = new ContentValues();
			values.put("BID", id);
			values.put("DATE", date);
			values.put("NAME", name);
			// A second row for an existing BID breaks the primary key, and SQLiteDatabase.insert
			// reports that by returning -1 rather than throwing, so the first date stays.
			database.db.insert(DATABASE_TABLE, null, values);
			if (renotify)
				reNotify(context, date);
			database.db.close();
		}
	}

	// 取消订阅信息
	public static void dis_subscribe(Context context, int id, long date) {
		synchronized (VSDataManager.class) {
			VSDatabase database = new VSDatabase(context);
			database.open();
			database.db.delete(DATABASE_TABLE, "BID = ?",
					new String[] { String.valueOf(id) });
			// Looked up after the delete, so the removed row no longer counts.
			long pro_date = getNextTime(database.db, System.currentTimeMillis());
			// No future rows left, so time 0 is sent, which makes NotifyService cancel without
			// re-arming; example: removed 800 with 1000 remaining moves the alarm to 1000.
			if (pro_date == 0)
				reNotify(context, 0);
			else if (date < pro_date)
				reNotify(context, pro_date);
			database.db.close();
		}
	}

	// 获取订阅品牌列表
	public static SparseArray<Long> getSubscribeList(Context context, long begin_time) {
		synchronized (VSDataManager.class) {
			SparseArray<Long> brands = null;
			VSDatabase database = new VSDatabase(context);
			database.open();
			// Rows older than begin_time are removed for good, not just filtered, so later reads
			// and alarms never see them.
			database.db.delete(DATABASE_TABLE, "DATE < ?",
					new String[] { Long.toString(begin_time) });// 删除历史数据,获取未来订阅列表
			Cursor c = database.db.query(DATABASE_TABLE, new String[] { "BID",
					"DATE" }, null, null, null, null, null);
			if ((c != null) && c.moveToFirst()) {
				// Capacity is sized from the row count with slack; an empty table still yields an
				// empty array, never null.
				brands = new SparseArray<Long>(c.getCount() + 10);
				int id_index = c.getColumnIndex("BID");
				int date_index = c.getColumnIndex("DATE");
				do {
					brands.put(c.getInt(id_index), c.getLong(date_index));
				} while (c.moveToNext());
			} else
				brands = new SparseArray<Long>();
			if (c != null)
				c.close();
			database.close();
			return brands;
		}
	}

	// 根据消息通知时间，获取品牌名称
	public static List<String> getNotifyMsg(Context context,long now) {
		synchronized (VSDataManager.class) {
			List<String> msg = new ArrayList<String>();
			VSDatabase database = new VSDatabase(context);
			database.open();
			Cursor c = database.db.query(DATABASE_TABLE, new String[] { "NAME" },
					"DATE = ?", new String[] { Long.toString(now) }, null, null, null, "1");
			if ((c != null) && c.moveToFirst()) {
				int name_index = c.getColumnIndex("NAME");
				do {
					msg.add(c.getString(name_index));
				} while (c.moveToNext());
			}
			if (c != null)
				c.close();
			database.close();
			return msg;
		}
	}

	// 根据当前时间，获取订阅数据库中下一条提醒时间，没有则返回0
	public static long retrieveNoticeTime(Context context,long now) {
		synchronized (VSDataManager.class) {
			VSDatabase database = new VSDatabase(context);
			database.open();
			long first_time = getNextTime(database.db, now);
			database.close();
			return first_time;
		}
	}

	/**
	 * Uses a strict greater-than, so a row whose DATE equals start is skipped; the caller must
	 * hold an open database.
	 */
	private static long getNextTime(SQLiteDatabase db, long start) {
		long next = 0;
		Cursor c = db.query(DATABASE_TABLE, new String[] { "DATE" }, "DATE > ?",
				new String[] { Long.toString(start) }, null, null, "DATE ASC", "1");
		if ((c != null) && c.moveToFirst()) {
			int time_index = c.getColumnIndex("DATE");
			next = c.getLong(time_index);
		}
		if (c != null)
			c.close();
		return next;
	}

	/**
	 * Hands the time to NotifyService under SUBSCRIBE_SERVICE; a time of 0 only cancels the
	 * pending subscription alarm.
	 */
	private static void reNotify(Context context, long time) {
		Intent service_intent = new Intent(context, NotifyService.class);
		service_intent.setAction(NotifyService.SUBSCRIBE_SERVICE);
		service_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		service_intent.putExtra(NotifyService.TIMEKEY, time);
		context.startService(service_intent);
	}
}
