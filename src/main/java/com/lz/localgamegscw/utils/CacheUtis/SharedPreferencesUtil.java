/*
 * Wraps one private preferences file with typed getters and setters, one pair per key, and each
 * write is applied asynchronously with apply(). getInstance creates the singleton once and, on
 * every call, rebinds its preferences and app name from the caller's application context. Keys
 * marked ByUser, as well as the wkunlock keys, go through byUser, which appends an underscore and
 * the stored user id. Changing the user id therefore switches to a separate set of values and
 * leaves the old user's values in the file.
 */
package com.lz.localgamegscw.utils.CacheUtis;

import android.content.Context;
import android.content.SharedPreferences;

import com.lz.localgamegscw.R;

/**
 * 本地缓存. Keys ending in ByUser are kept per user: the current user id is appended to them.
 */
public class SharedPreferencesUtil {

    private static SharedPreferencesUtil instance;
    private SharedPreferences mSharedPreferences;
    private String mStringAppName;

    /**
     * Each call takes the caller's application context, so the cache always belongs to the
     * running application.
     */
    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferencesUtil();
        }
        Context app = context.getApplicationContext();
        // The file is named "gscw_cache" and is private to this app.
        instance.mSharedPreferences = app.getSharedPreferences("gscw_cache", Context.MODE_PRIVATE);
        instance.mStringAppName = app.getString(R.string.app_name);
        return instance;
    }

    /**
     * With key "maxcollection" and user id "7" this gives "maxcollection_7"; with no stored id the
     * default "0" gives "maxcollection_0", so values saved before login are shared by anyone
     * without an id.
     */
    private String byUser(String key) {
        return key + "_" + getUserid();
    }

    public String getUserid() {
        // Defaults to "0" when no id has been stored, and that default also becomes the suffix of
        // every per-user key.
        return mSharedPreferences.getString("userid", "0");
    }

    public void setUserid(String userid) {
        mSharedPreferences.edit().putString("userid", userid).apply();
    }

    public String getAppName() {
        return mStringAppName;
    }

    public String getNewVerison() {
        return mSharedPreferences.getString("newversion", "");
    }

    public void setNewVerison(String version) {
        mSharedPreferences.edit().putString("newversion", version).apply();
    }

    /**
     * 注销后清空缓存
     */
    public void clearData() {
        // Clears every key in the file, including userid and every user's per-user values, not
        // just the current user's.
        mSharedPreferences.edit().clear().apply();
    }

    public boolean getIsWxLogin() {
        return mSharedPreferences.getBoolean("iswxlogin", false);
    }

    public void setIsWxLogin(boolean isLogin) {
        mSharedPreferences.edit().putBoolean("iswxlogin", isLogin).apply();
    }

    public boolean getIsVip() {
        return mSharedPreferences.getBoolean("isvip", false);
    }

    public void setIsVip(boolean isVip) {
        mSharedPreferences.edit().putBoolean("isvip", isVip).apply();
    }

    /**
     * The key combines the prefix, the mtype and the user: mtype "a" for user "0" is stored under
     * "gameunlock_a_0".
     */
    public boolean getGameUnlockByUser(String mtype) {
        return mSharedPreferences.getBoolean(byUser("gameunlock_" + mtype), false);
    }

    public void setGameUnlockByUser(String mtype, boolean unlock) {
        mSharedPreferences.edit().putBoolean(byUser("gameunlock_" + mtype), unlock).apply();
    }

    /**
     * Goes through byUser even though the method name lacks ByUser, so the unlock of a category is
     * kept per user.
     */
    public boolean getWkUnLock(String cid) {
        return mSharedPreferences.getBoolean(byUser("wkunlock_" + cid), false);
    }

    public void setWkUnLock(String cid, boolean unlock) {
        mSharedPreferences.edit().putBoolean(byUser("wkunlock_" + cid), unlock).apply();
    }

    public boolean getHasCutLifeByUser(String mtype) {
        return mSharedPreferences.getBoolean(byUser("cutlife_" + mtype), false);
    }

    public void setHasCutLifeByUser(String mtype, boolean cut) {
        mSharedPreferences.edit().putBoolean(byUser("cutlife_" + mtype), cut).apply();
    }

    /**
     * Reads 0 until a value has been stored for the current user.
     */
    public int getMaxCollectionVolumeByUser() {
        return mSharedPreferences.getInt(byUser("maxcollection"), 0);
    }

    public void setMaxCollectionVolumeByUser(int volume) {
        mSharedPreferences.edit().putInt(byUser("maxcollection"), volume).apply();
    }

    public int getFhlFinishLevelByUser() {
        return mSharedPreferences.getInt(byUser("fhlfinishlevel"), 0);
    }

    public void setFhlFinishLevelByUser(int level) {
        mSharedPreferences.edit().putInt(byUser("fhlfinishlevel"), level).apply();
    }

    public long getFhlRightTimeByUser() {
        return mSharedPreferences.getLong(byUser("fhlrighttime"), 0);
    }

    public void setFhlRightTimeByUser(long time) {
        mSharedPreferences.edit().putLong(byUser("fhlrighttime"), time).apply();
    }

    public long getFhlFinishTimeByUser() {
        return mSharedPreferences.getLong(byUser("fhlfinishtime"), 0);
    }

    public void setFhlFinishTimeByUser(long time) {
        mSharedPreferences.edit().putLong(byUser("fhlfinishtime"), time).apply();
    }

    /**
     * Each play mode keeps a pair of values per user under separate keys: an int count and a long
     * time, both 0 until they are written.
     */
    public int getSpendDTTiLiCntByUser() {
        return mSharedPreferences.getInt(byUser("dttilicnt"), 0);
    }

    public void setSpendDTTiLiCntByUser(int cnt) {
        mSharedPreferences.edit().putInt(byUser("dttilicnt"), cnt).apply();
    }

    public long getSpentDTTiliTimeByUser() {
        return mSharedPreferences.getLong(byUser("dttilitime"), 0);
    }

    public void setSpentDTTiliTimeByUser(long time) {
        mSharedPreferences.edit().putLong(byUser("dttilitime"), time).apply();
    }

    public int getSpendSJTiLiCntByUser() {
        return mSharedPreferences.getInt(byUser("sjtilicnt"), 0);
    }

    public void setSpendSJTiLiCntByUser(int cnt) {
        mSharedPreferences.edit().putInt(byUser("sjtilicnt"), cnt).apply();
    }

    public long getSpentSJTiliTimeByUser() {
        return mSharedPreferences.getLong(byUser("sjtilitime"), 0);
    }

    public void setSpentSJTiliTimeByUser(long time) {
        mSharedPreferences.edit().putLong(byUser("sjtilitime"), time).apply();
    }

    public int getSpendSetTiLiCntByUser() {
        return mSharedPreferences.getInt(byUser("settilicnt"), 0);
    }

    public void setSpendSetTiLiCntByUser(int cnt) {
        mSharedPreferences.edit().putInt(byUser("settilicnt"), cnt).apply();
    }

    public long getSpentSetTiliTimeByUser() {
        return mSharedPreferences.getLong(byUser("settilitime"), 0);
    }

    public void setSpentSetTiliTimeByUser(long time) {
        mSharedPreferences.edit().putLong(byUser("settilitime"), time).apply();
    }

    /**
     * Reads 0 when nothing has been stored for this user, so a caller has to treat 0 as no record
     * yet.
     */
    public long getBestSetLevelTimeByUser() {
        return mSharedPreferences.getLong(byUser("bestsettime"), 0);
    }

    public void setBestSetLevelTimeByUser(long time) {
        mSharedPreferences.edit().putLong(byUser("bestsettime"), time).apply();
    }
}
