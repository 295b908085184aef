/*
 * Collected poems in the DbService singleton are kept per user, the user being the id currently
 * set in SharedPreferencesUtil. Each switch of that id changes which rows the insert, count,
 * query, has and remove calls see.
 */
package com.lz.localgamegscw.utils.db;

import android.content.Context;

import com.lz.localgamegscw.TestBase;
import com.lz.localgamegscw.bean.GsBean;
import com.lz.localgamegscw.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DbServiceTest extends TestBase {

    /**
     * Every poem built here has the same title and text; only gsid tells them apart.
     */
    private GsBean poem(String gsid) {
        GsBean bean = new GsBean();
        bean.setGsid(gsid);
        bean.setTitle("静夜思");
        bean.setAuthor("李白");
        bean.setZhengwen("床前明月光，疑是地上霜。");
        return bean;
    }

    @Test
    public void collectionsArePerUserAndNotDoubled() {
        Context context = RuntimeEnvironment.getApplication();
        DbService db = DbService.getInstance();
        assertTrue(db.insertCollectGs(context, poem("1")));
        // A second insert of the same gsid for the same user is refused with false and adds no
        // row.
        assertFalse(db.insertCollectGs(context, poem("1")));
        assertTrue(db.insertCollectGs(context, poem("2")));
        assertEquals(2, db.queryCollectGsCnt(context));
        assertEquals("静夜思", db.queryAllCollectGs(context).get(0).getTitle());

        // Under another user id the earlier rows can't be seen, and the same gsid can be stored
        // again for that user.
        SharedPreferencesUtil.getInstance(context).setUserid("10001");
        assertEquals(0, db.queryCollectGsCnt(context));
        assertFalse(db.hasCollectGS(context, "1"));
        assertTrue(db.insertCollectGs(context, poem("1")));

        // Back under "0", the count falls from 2 to 1, so the first two inserts were stored under
        // this id.
        SharedPreferencesUtil.getInstance(context).setUserid("0");
        assertTrue(db.removeCollectGs(context, "1"));
        assertEquals(1, db.queryCollectGsCnt(context));
        assertFalse(db.hasCollectGS(context, "1"));
        SharedPreferencesUtil.getInstance(context).setUserid("10001");
        // Removing gsid 1 for user "0" leaves user 10001's copy in place.
        assertTrue(db.hasCollectGS(context, "1"));
    }
}
