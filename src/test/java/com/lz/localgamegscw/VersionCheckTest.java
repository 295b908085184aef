/*
 * Drives the home page's version check against the test server's settable version reply and checks
 * the update dialog it raises. Each test sets a JSON reply whose forceupdate value chooses the
 * mode: here 1 gives a dialog that can be put off and 2 one that cannot. The dloadtype value then
 * chooses the action: 2 leads to an intent for the url, 1 to a download and install. The reply is
 * cleared after every test so it cannot leak into later tests.
 */
package com.lz.localgamegscw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lz.localgamegscw.activity.BaseActivity;
import com.lz.localgamegscw.activity.IndexActivity;
import com.lz.localgamegscw.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VersionCheckTest extends TestBase {

    @After
    public void restoreReply() {
        server.setVersionReply(null);
    }

    @Test
    public void laterSkipsTheOfferedVersion() {
        server.setVersionReply("{\"status\":0,\"versionname\":\"2.0\",\"forceupdate\":\"1\",\"note\":\"新增诗词\",\"url\":\"\",\"dloadtype\":\"\"}");
        // the home page runs the check once per launch
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // isCanVercheck is already false when setup returns, because the check started during
        // setup.
        assertFalse(index.isCanVercheck());
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 2.0", shadowOf(dialog).getTitle().toString());
        assertEquals("新增诗词", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Choosing later stores the offered version name as the one the user skipped.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("2.0", SharedPreferencesUtil.getInstance(index).getNewVerison());

        // A second check offering the same 2.0 must raise no new dialog: after 1.5 s the latest
        // dialog is still the first one.
        index.versionCheck();
        settle(1500);
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void forcedUpdateCannotBeDismissed() {
        server.setVersionReply("{\"status\":0,\"versionname\":\"3.0\",\"forceupdate\":\"2\",\"note\":\"必须更新\",\"url\":\"https://download.example/app\",\"dloadtype\":\"2\"}");
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Forced mode: the dialog is not cancelable, back leaves it up, the negative button is
        // gone, and the positive button opens the url while the dialog stays showing.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("https://download.example/app", shadowOf(index).getNextStartedActivity().getDataString());
    }

    @Test
    public void updateDownloadsIntoTheAppFilesAndInstallsThroughTheFileProvider() {
        server.setVersionReply("{\"status\":0,\"versionname\":\"4.0\",\"forceupdate\":\"1\",\"note\":\"\",\"url\":\"https://download.example/app.apk\",\"dloadtype\":\"1\"}");
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // Consumes the splash started for result during launch, so the next for-result intent read
        // is the one the update flow starts.
        shadowOf(index).getNextStartedActivityForResult(); // the splash
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download is written to the app's private files directory, named after the offered
        // version.
        File apk = new File(index.getFilesDir(), "update_4.0.apk");
        // without the install permission the settings page is asked first, then the installer
        waitUntil(() -> shadowOf(index).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult settings = shadowOf(index).getNextStartedActivityForResult();
        assertEquals(BaseActivity.REQUEST_INSTALL, settings.requestCode);
        assertTrue(apk.length() > 0);
        // Clearing the started list and returning RESULT_OK for the settings request lets the
        // activity go on to the installer intent, which must point at the apk through the file
        // provider's content uri.
        shadowOf(index).clearNextStartedActivities();
        shadowOf(index).receiveResult(settings.intent, Activity.RESULT_OK, null);
        Intent install = shadowOf(index).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.lz.localgamegscw.fileprovider/apk/update_4.0.apk", install.getDataString());
    }
}
