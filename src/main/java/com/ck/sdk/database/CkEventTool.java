package com.ck.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ck.sdk.CKSDK;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

import java.util.Collection;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Keeps the events whose post failed in a small SQLite table until UploadEventRunable sends them,
 * and sends the game-exit event.
 */
public class CkEventTool {
	private static final String TAG = CkEventTool.class.getSimpleName();
	private static final String TABLE = "event";
	/** Rows sent in one upload. */
	private static final String UPLOAD_LIMIT = "100";
	/**
	 * Constants defines no type for the game exit; 2 follows the start (0) and init (1) events.
	 */
	private static final int TYPE_EXIT = 2;

	/**
	 * One helper for the process, built on first use.
	 */
	private static EventDbHelper helper;

	private static class EventDbHelper extends SQLiteOpenHelper {
		EventDbHelper(Context context) {
			// Schema version 1. onUpgrade is empty, so raising the version would leave the
			// existing table as it is.
			super(context, "ck_event.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private static synchronized SQLiteDatabase db(Context context) {
		if (helper == null) {
			// The application context is kept, so the static helper holds no activity.
			helper = new EventDbHelper(context.getApplicationContext());
		}
		return helper.getWritableDatabase();
	}

	/**
	 * Stores an event whose post failed, to be sent again later. Type 0 events are not kept.
	 */
	public static synchronized void setOlEvent(JSONObject event) {
		Context context = CKSDK.getInstance().getApplication();
		// Type 0 events are dropped, and nothing is stored before the SDK has its Application.
		if (event == null || event.optInt("type") == 0 || context == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("content", event.toString());
		try {
			db(context).insert(TABLE, null, values);
			LogUtil.iT(TAG, "事件已保存 type=" + event.optInt("type"));
		} catch (Exception e) {
			LogUtil.iT(TAG, "事件保存失败：" + e);
		}
	}

	/**
	 * The oldest stored events, by row id.
	 */
	static synchronized LinkedHashMap<Long, String> getOlEvents(Context context) {
		LinkedHashMap<Long, String> events = new LinkedHashMap<Long, String>();
		Cursor cursor = null;
		try {
			// Oldest first by _id, at most 100 rows; the rest wait for later rounds.
			cursor = db(context).query(TABLE, new String[]{"_id", "content"}, null, null, null, null, "_id", UPLOAD_LIMIT);
			while (cursor.moveToNext()) {
				events.put(cursor.getLong(0), cursor.getString(1));
			}
		} catch (Exception e) {
			LogUtil.iT(TAG, "读取事件失败：" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return events;
	}

	static synchronized void deleteOlEvents(Context context, Collection<Long> ids) {
		try {
			SQLiteDatabase db = db(context);
			// One transaction for all ids, so the deletes are applied together. Deletes go by _id,
			// so rows added after the read are kept.
			db.beginTransaction();
			try {
				for (Long id : ids) {
					db.delete(TABLE, "_id=?", new String[]{String.valueOf(id)});
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (Exception e) {
			LogUtil.iT(TAG, "删除事件失败：" + e);
		}
	}

	/**
	 * Sends the game-exit event once per run; the code goes in err_code.
	 */
	public static void setExit(int code) {
		// The flag is on CKSDK, so a second call in the same process sends nothing.
		if (CKSDK.getInstance().haveExit) {
			return;
		}
		CKSDK.getInstance().haveExit = true;
		SubmitExtraDataUtil.submitOrSaveData(null, TYPE_EXIT, null, String.valueOf(code), null, null);
	}
}
