/*
 * Opens the SQLite database named "log" at version 1 and creates its single table log(ID, et, tm).
 * An upgrade drops and recreates that table, which discards all stored events.
 */
package com.priravan.anzhipostersdk.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class LogDbHelper extends SQLiteOpenHelper {

	
	LogDbHelper(Context context)
	{
		super(context,"log",null,1);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{

		db.execSQL("CREATE TABLE log"
				+ "(ID INTEGER,et integer,tm integer) ");
		
	}

	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		db.execSQL(" DROP TABLE IF EXISTS log");
		db.execSQL("CREATE TABLE log"
				+ "(ID INTEGER ,et integer,tm integer) ");
	}

}
