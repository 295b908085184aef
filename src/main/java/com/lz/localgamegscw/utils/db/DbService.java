/*
 * Keeps per-user SQLite records of poems in two tables: a visit counter keyed by gsid, uid and
 * mtype, and a favourites table holding URL-decoded text fields. Each query or write gets the
 * shared writable connection from getWriteDatabase, runs inside a transaction and ends with
 * dbclose, so mOpenCounter stays balanced and the connection closes only when no call still holds
 * it. The user id used in each row and filter is read from SharedPreferencesUtil at call time.
 * Errors are printed and turned into -1, false, 0 or a partial list instead of being thrown.
 */
package com.lz.localgamegscw.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lz.localgamegscw.bean.GsBean;
import com.lz.localgamegscw.utils.CacheUtis.SharedPreferencesUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DbService {
    /**
     * Number of callers currently holding mDatabase; raised in getWriteDatabase and lowered in
     * dbclose.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    private SQLiteDatabase mDatabase;
    private SqlLiteHelper mSql;

    /**
     * Creates the instance on the first call and returns the same object afterwards, so every
     * caller shares one counter and one connection.
     */
    public static DbService getInstance() {
        if (instance == null)
            instance = new DbService();

        return instance;
    }

    private DbService() {
    }

    private static DbService instance;


    /**
     * Records a visit: if a row already exists for this gsid, mtype and the current user, its
     * count is raised by update; otherwise a row with count 1 and equal insert and update times is
     * added. Returns 1 on success and -1 on error; queryById and this insert each acquire and
     * release the connection on their own.
     */
    public int insertGsid(Context context, String gsid, String mtype) {
        if (queryById(context, gsid, mtype)) {
            return update(context, gsid, mtype);
        }

        SQLiteDatabase db = getWriteDatabase(context);
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            // Seconds since the epoch, truncated to int, e.g. 5,999 ms gives 5.
            int currentSeconds = (int) (System.currentTimeMillis() / 1000);
            values.put("uid", SharedPreferencesUtil.getInstance(context).getUserid());
            values.put("gsid", gsid);
            values.put("itime", currentSeconds);
            values.put("utime", currentSeconds);
            values.put("count", 1);
            values.put("mtype", mtype);
            // TABLE_GS is an instance field of SqlLiteHelper, so it is reached through mSql, which
            // getWriteDatabase above has already created.
            db.insert(mSql.TABLE_GS, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still runs, ending the transaction without commit and releasing
            // the connection.
            return -1;
        } finally {
            db.endTransaction();
            dbclose(null);
        }

        return 1;
    }

    /**
     * True when at least one TABLE_GS row matches gsid, the current user and mtype; an exception
     * leaves it false.
     */
    public boolean queryById(Context context, String gsid, String mtype) {
        SQLiteDatabase db = getWriteDatabase(context);
        db.beginTransaction();

        boolean mHasRecord = false;
        Cursor cursor = null;

        try {
            String userid = SharedPreferencesUtil.getInstance(context).getUserid();
            cursor = db.rawQuery("select * from " + mSql.TABLE_GS + " where gsid=? and uid=? and mtype=?", new String[]{gsid, userid, mtype});
            // Positions the cursor before the first row so that moveToNext lands on the first
            // result.
            cursor.move(-1);
            if (cursor.moveToNext())
                mHasRecord = true;

            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(cursor);
        }

        return mHasRecord;
    }

    private int update(Context context, String gsid, String mtype) {
        SQLiteDatabase db = getWriteDatabase(context);
        db.beginTransaction();
        try {
            String userid = SharedPreferencesUtil.getInstance(context).getUserid();
            int currentSeconds = (int) (System.currentTimeMillis() / 1000);
            // The count is raised in SQL, so no read is needed first; the timestamp is
            // concatenated while the keys are bound as arguments.
            db.execSQL("update " + mSql.TABLE_GS + " set count=count+1,utime=" + currentSeconds + " where gsid=? and uid=? and mtype=?", new String[]{gsid, userid, mtype});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            db.endTransaction();
            dbclose(null);
        }

        return 1;
    }

    /**
     * Empties both tables for every user in one transaction, so on an error neither delete is
     * committed.
     */
    public void clearTable(Context context) {
        SQLiteDatabase db = getWriteDatabase(context);
        db.beginTransaction();
        try {
            db.execSQL("DELETE FROM " + mSql.TABLE_GS);
            db.execSQL("DELETE FROM " + SqlLiteHelper.TABLE_SC);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(null);
        }
    }


    /**
     * Guard shared by insertCollectGs and removeCollectGs: while it is set, another call returns
     * false at once. Each exit path of those methods clears it again.
     */
    private boolean mBooleanIsActionCollection = false;

    /**
     * 插入数据库表table_sc
     */
    public boolean insertCollectGs(Context context, GsBean mNetDetailBean) {
        // Returns false if another collect action is running, the poem is already collected for
        // this user, or the insert throws; true otherwise.
        if (mBooleanIsActionCollection)
            return false;

        mBooleanIsActionCollection = true;
        // hasCollectGS acquires and releases its own connection before this method acquires one.
        if (!hasCollectGS(context, mNetDetailBean.getGsid())) {
            SQLiteDatabase db = getWriteDatabase(context);
            db.beginTransaction();
            try {
                String userid = SharedPreferencesUtil.getInstance(context).getUserid();
                ContentValues values = new ContentValues();
                int currentSeconds = (int) (System.currentTimeMillis() / 1000);
                values.put("uid", userid);
                values.put("gsid", mNetDetailBean.getGsid());
                String title = mNetDetailBean.getTitle();
                // Each text field is URL-decoded before storage, and null or empty values are
                // stored as "". A malformed escape throws, which the catch below turns into false.
                values.put("title", TextUtils.isEmpty(title) ? "" : URLDecoder.decode(title));
                String author = mNetDetailBean.getAuthor();
                values.put("author", TextUtils.isEmpty(author) ? "" : URLDecoder.decode(author));
                String chaodai = mNetDetailBean.getChaodai();
                values.put("chaodai", TextUtils.isEmpty(chaodai) ? "" : URLDecoder.decode(chaodai));
                String zhengwen = mNetDetailBean.getZhengwen();
                values.put("zhengwen", TextUtils.isEmpty(zhengwen) ? "" : URLDecoder.decode(zhengwen));
                String mtype = mNetDetailBean.getMtype();
                values.put("mtype", TextUtils.isEmpty(mtype) ? "" : URLDecoder.decode(mtype));
                values.put("itime", currentSeconds);
                db.insert(SqlLiteHelper.TABLE_SC, null, values);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                mBooleanIsActionCollection = false;
                return false;
            } finally {
                db.endTransaction();
                dbclose(null);
            }
        } else {
            mBooleanIsActionCollection = false;
            return false;
        }

        mBooleanIsActionCollection = false;
        return true;
    }


    /**
     * 移除收藏的古诗文
     */
    public boolean removeCollectGs(Context context, String id) {
        // Deletes every favourites row for this gsid and the current user; it returns true even
        // when no row matched.
        if (mBooleanIsActionCollection)
            return false;

        mBooleanIsActionCollection = true;

        SQLiteDatabase db = getWriteDatabase(context);
        db.beginTransaction();
        try {
            String userid = SharedPreferencesUtil.getInstance(context).getUserid();
            db.execSQL("delete from " + SqlLiteHelper.TABLE_SC + " where uid=? and gsid=?", new String[]{userid, id});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            mBooleanIsActionCollection = false;
            return false;
        } finally {
            db.endTransaction();
            dbclose(null);
        }

        mBooleanIsActionCollection = false;
        return true;
    }

    /**
     * Counts favourites rows for gsid and the current user; an error leaves the count at 0, so the
     * result is false.
     */
    public boolean hasCollectGS(Context context, String gsid) {
        SQLiteDatabase db = getWriteDatabase(context);
        db.beginTransaction();
        Cursor cursor = null;
        int count = 0;
        try {
            String userid = SharedPreferencesUtil.getInstance(context).getUserid();
            cursor = db.rawQuery("select count(1) from " + SqlLiteHelper.TABLE_SC + " where gsid=? and uid=?", new String[]{gsid, userid});

            cursor.move(-1);
            if (cursor.moveToNext())
                count = cursor.getInt(0);
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(cursor);
        }

        return (count > 0);
    }

    /**
     * Number of favourites stored for the current user, or 0 on error.
     */
    public int queryCollectGsCnt(Context context) {
        SQLiteDatabase db = getWriteDatabase(context);
        db.beginTransaction();
        Cursor cursor = null;
        int count = 0;
        try {
            String userid = SharedPreferencesUtil.getInstance(context).getUserid();
            cursor = db.rawQuery("select count(1) from " + SqlLiteHelper.TABLE_SC + " where uid=?", new String[]{userid});
            cursor.move(-1);
            if (cursor.moveToNext())
                count = cursor.getInt(0);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(cursor);
        }

        return count;
    }


    /**
     * Builds the current user's favourites, newest itime first. Each column is read only if the
     * cursor has it; gsid is read with getInt and turned into a string, e.g. 42 becomes "42". An
     * exception midway returns the beans already added.
     */
    public List<GsBean> queryAllCollectGs(Context context) {
        List<GsBean> list = new ArrayList<>();
        SQLiteDatabase db = getWriteDatabase(context);
        db.beginTransaction();
        Cursor cursor = null;
        try {
            String userid = SharedPreferencesUtil.getInstance(context).getUserid();
            cursor = db.rawQuery("select * from " + SqlLiteHelper.TABLE_SC + " where uid=? order by itime desc;", new String[]{userid});
            cursor.move(-1);
            while (cursor.moveToNext()) {
                GsBean mGsBean = new GsBean();

                int columnIndex = cursor.getColumnIndex("uid");
                if (columnIndex >= 0)
                    mGsBean.setUid(cursor.getInt(columnIndex));

                columnIndex = cursor.getColumnIndex("gsid");
                if (columnIndex >= 0)
                    mGsBean.setGsid("" + cursor.getInt(columnIndex));

                columnIndex = cursor.getColumnIndex("title");
                if (columnIndex >= 0)
                    mGsBean.setTitle(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("author");
                if (columnIndex >= 0)
                    mGsBean.setAuthor(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("chaodai");
                if (columnIndex >= 0)
                    mGsBean.setChaodai(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("zhengwen");
                if (columnIndex >= 0)
                    mGsBean.setZhengwen(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("mtype");
                if (columnIndex >= 0)
                    mGsBean.setMtype(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("itime");
                if (columnIndex >= 0)
                    mGsBean.setItime(cursor.getInt(columnIndex));

                // Every row of this table is a favourite, so the flag is set for each bean.
                mGsBean.setHasCollection(true);

                list.add(mGsBean);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(cursor);
        }

        return list;
    }


    /**
     * Synchronized so that raising the counter and opening the connection happen together. The
     * first holder (counter 0 to 1) opens the database; later holders get the same object. The
     * helper is built once, from the first context passed in.
     */
    private synchronized SQLiteDatabase getWriteDatabase(Context context) {
        if (mSql == null) {
            mSql = new SqlLiteHelper(context);
        }
        if (mOpenCounter.incrementAndGet() == 1) {
            mDatabase = mSql.getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * Closes the database only when the last holder releases it. The cursor passed in is always
     * closed.
     */
    private synchronized void dbclose(Cursor cursor) {
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        // Example: two overlapping calls raise the counter to 2; the first dbclose leaves 1 and
        // keeps the connection open, the second reaches 0 and closes it. The next getWriteDatabase
        // sees 1 again and reopens.
        if (mOpenCounter.decrementAndGet() == 0) {
            if (mDatabase != null) {
                mDatabase.close();
            }
        }
    }
}
