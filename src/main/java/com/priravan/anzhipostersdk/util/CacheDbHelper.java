/*
 * Opens cache2.db at schema version 6 and defines its one table, Advert(id integer, pkgname
 * varchar), which AdvertDao reads and writes.
 */
package com.priravan.anzhipostersdk.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class CacheDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops and recreates the
     * table and so loses all stored adverts.
     */
    private static final int sVersion = 6;

    // 数据库文件名
    private static final String FILE_NAME = "cache2.db";
    public static final String tname = "Advert";

    public CacheDbHelper(Context context) {
        super(context, FILE_NAME, null, sVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer sb = new StringBuffer();
        // Dropping first means onCreate also resets the table when onUpgrade calls it.
        db.execSQL("DROP TABLE IF EXISTS " + tname);
        db.execSQL(sb.append("create table if not exists ").append(tname)
                .append("(").append("id integer,")
                .append("pkgname varchar")
                .append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + tname);
        onCreate(db);
    }
}
