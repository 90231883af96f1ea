/*
 * Stores ad events as rows of ad id, event code and time in the SQLite table that LogDbHelper
 * creates. addLog inserts one row. getLogsByEvent reads the rows back into lists keyed view,
 * click, down and install for codes 21 to 24. clear deletes exactly the rows in such a map, so
 * events added in between survive. Each method opens the database itself, closes it, and resets
 * the shared database field to null.
 */
package com.priravan.anzhipostersdk.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.anzhipostersdk.util.DownloadTracker;
import com.priravan.anzhipostersdk.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventLogStore
{

	private static EventLogStore instance = null;
	private static Context appContext;
	public SQLiteDatabase database;
	private final LogDbHelper dbHelper;
	private EventLogStore(Context context)
	{
		this.dbHelper = new LogDbHelper(context);
	}
	
	/**
	 * The helper keeps the context from the first call. Every call replaces appContext, which
	 * addLog uses for the download duplicate check.
	 */
	public static EventLogStore getInstance(Context context)
	{
		if(instance==null)
		{
			instance = new EventLogStore(context);
		}
		appContext = context;
		return instance;
	}
	
	/**
	 * Columns are read by position (ID, et, tm) because the queries ask for all columns in table
	 * order. The cursor is closed here.
	 */
	private List readLogs(Cursor cursor)
	{
		List logs = new ArrayList();
		while (cursor.moveToNext()) {
			LogBean log = new LogBean();
			log.adId = cursor.getInt(0);
			log.type = cursor.getInt(1);
			log.time = cursor.getInt(2);
			logs.add(log);
		}
		cursor.close();
		return logs;
		
	}
	
	public Map getLogsByEvent()
	{
		database = dbHelper.getReadableDatabase();
		Map map = new HashMap();
		// Rows whose et is not 21 to 24 are never returned, so clear never removes them.
		Cursor cursor = database.query("log", null,"et=?",new String[]{"21"}, null, null, null);	//显示
		List logs = readLogs(cursor);
	
		map.put("view", logs);
		
		cursor = database.query("log", null,"et=?",new String[]{"22"}, null, null, null);		//点击
		logs = readLogs(cursor);
		map.put("click", logs);
		
		cursor = database.query("log", null,"et=?",new String[]{"23"}, null, null, null);		//下载
		logs = readLogs(cursor);
		map.put("down", logs);
		
		cursor = database.query("log", null,"et=?",new String[]{"24"}, null, null, null);		//安装
		logs = readLogs(cursor);
		map.put("install", logs);
		

		
		database.close();
		database = null;
		return map;
	}
	
	/**
	 * Code 23 rows are written once per ad id. If DownloadTracker already marks the id, nothing is
	 * stored, and after the first insert the id is marked. A null eventType throws on unboxing.
	 */
	public void addLog(Integer id,Integer eventType,long time)
	{
		//判断是否重复下载上报,如果是,不上报
		if(eventType.intValue()==23&&DownloadTracker.isDownloadReported(appContext, id))
			return;
		
		database = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("ID", id);
		values.put("et", eventType);
		values.put("tm", time);
		database.insert("log", null, values);
		
		database.close();
		database = null;
		
		//当广告下载上报后,记录已经上报的广告
		if(eventType.intValue()==23)
			DownloadTracker.markDownloadReported(appContext, id);
		
		return;
	}
	
	/**
	 * Each map value must be a list of LogBean. A row is deleted only when ID, et and tm all
	 * match, and one delete removes every identical duplicate.
	 */
	public void clear(Map logsMap)
	{
		database = dbHelper.getWritableDatabase();
		if(database!=null&&database.isOpen())
		{
			//只删除已上传的日志, 上传途中新增的保留
			for (Object logs : logsMap.values())
				for (LogBean log : (List<LogBean>) logs)
					database.delete("log", "ID=? and et=? and tm=?", new String[]{String.valueOf(log.adId), String.valueOf(log.type), String.valueOf(log.time)});
			database.close();
		}
		database = null;
		Logger.debug("清除已上传的日志！");
	}
	

}
