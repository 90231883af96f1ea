/*
 * Keeps the package-name-to-advert-id table in cache2.db that lets install broadcasts be matched
 * to an advert: saveAdverts replaces the table wholesale and findAdvertId reads one row. Each call
 * opens and closes its own database through CacheDbHelper.
 */
package com.priravan.anzhipostersdk.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.anzhipostersdk.data.Advert;

import java.util.List;

public class AdvertDao {

    public static void saveAdverts(Context context, List<Advert> adverts) {
        ContentValues contentValues;

        CacheDbHelper openHelper = new CacheDbHelper(context);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // Deletes every row first, so the table holds only the list passed in; an empty list
        // leaves it empty.
        db.execSQL("delete from Advert");
        for (Advert advert : adverts) {
            contentValues = new ContentValues();
            contentValues.put("id", advert.id);
            contentValues.put("pkgname", advert.pkgName);
            db.insert("Advert", null, contentValues);
        }
        db.close();
    }

    /**
     * 判断是否为SDK广告下载的应用,是返回广告ID,否则返回-1
     */
    public static int findAdvertId(Context context, String pkgName) {
        int adId = -1;

        CacheDbHelper openHelper = new CacheDbHelper(context);
        SQLiteDatabase db = openHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select id from Advert where pkgname=?", new String[]{pkgName});
        // Takes the first matching row when a package appears more than once; no match keeps -1.
        if (cursor != null && cursor.moveToNext()) {
            adId = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return adId;
    }


}
