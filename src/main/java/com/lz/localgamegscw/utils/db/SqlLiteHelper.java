/*
 * Opens the gs.db database at version 1 and, on first creation, builds the visit table and the
 * favourites table that DbService reads and writes.
 */
package com.lz.localgamegscw.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

public class SqlLiteHelper extends SQLiteOpenHelper {
    private static final int DBVersion = 1;
    public final String TABLE_GS = "table_gs";
    public static final String TABLE_SC = "table_sc"; // 收藏

    public SqlLiteHelper(@Nullable Context context) {
        super(context, "gs.db", null, DBVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // gsid is an integer column, so the string ids DbService binds are stored by SQLite's type
        // affinity and read back with getInt.
        db.execSQL("create table if not exists " + TABLE_GS + "(uid integer default 0, gsid integer default 0, itime integer default 0, utime integer default 0, count integer default 0, mtype text null);");
        db.execSQL("create table if not exists " + TABLE_SC + "(uid integer default 0, gsid integer default 0, title text null, author text null, chaodai text null, zhengwen text null, mtype text null, itime integer default 0);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
