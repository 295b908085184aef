// The app's start here: Robolectric plays the Android host. It starts the stand-in server, points
// lz.server at it, launches the launcher activity, lets the splash finish and prints what the
// screen shows; each id name in -Dtaps is then tapped and the screen printed again. Not a test:
// the normal test run leaves it out.
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private final Deque<ActivityController<? extends Activity>> mStack = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        GameServer server = GameServer.start();
        System.setProperty("lz.server", server.baseUrl());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.lz.localgamegscw");
        String launcherClass = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        launch(new Intent().setClassName("com.lz.localgamegscw", launcherClass));
        settle();
        print();
        String taps = System.getProperty("taps", "").trim();
        for (String name : taps.isEmpty() ? new String[0] : taps.split("[ ,]+")) {
            Activity top = mStack.peek().get();
            int id = top.getResources().getIdentifier(name, "id", top.getPackageName());
            View view = id == 0 ? null : find(top.getWindow().getDecorView(), id);
            System.out.println("\n>> tap " + name + (view == null ? ": not on this screen" : ""));
            if (view != null) {
                view.performClick();
                settle();
                print();
            }
        }
        server.stop();
    }

    private void launch(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> below = mStack.peek();
        if (below != null) {
            below.pause();
        }
        mStack.push(Robolectric.buildActivity(cls, intent).setup());
        if (below != null) {
            below.stop();
        }
    }

    /**
     * Runs the main looper for a while, starting the activities that are started (the one below
     * is paused and stopped) and closing the finished ones, with their results handed back and
     * the one below resumed.
     */
    private void settle() throws Exception {
        for (int round = 0; round < 40; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
            Activity top = mStack.peek().get();
            advanceScrolls(top.getWindow().getDecorView());
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(top.getPackageName())) {
                launch(next);
                continue;
            }
            if (top.isFinishing() && mStack.size() > 1) {
                ActivityController<? extends Activity> finished = mStack.pop().pause();
                ShadowActivity shadow = shadowOf(top);
                ActivityController<? extends Activity> below = mStack.peek();
                ShadowActivity.IntentForResult forResult = shadowOf(below.get()).getNextStartedActivityForResult();
                if (forResult != null) {
                    shadowOf(below.get()).receiveResult(forResult.intent, shadow.getResultCode(), shadow.getResultIntent());
                }
                // restart() runs onRestart and then onStart, as Android does
                below.restart().resume();
                finished.stop().destroy();
            }
        }
    }

    /**
     * The first view with that id that is on screen (ids repeat in lists and in the pages of a
     * pager), else the first one at all.
     */
    private static View find(View root, int id) {
        View shown = findShown(root, id);
        return shown != null ? shown : root.findViewById(id);
    }

    private static View findShown(View view, int id) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findShown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Robolectric draws no frames, so scrolls that move on each frame (a ViewPager's page change)
     * are moved on here, as drawing would.
     */
    private static void advanceScrolls(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                advanceScrolls(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void print() {
        Activity top = mStack.peek().get();
        System.out.println("== " + top.getClass().getSimpleName() + " ==");
        List<TextView> texts = new ArrayList<>();
        collect(top.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        texts.sort(java.util.Comparator.comparingInt(v -> {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            return location[1];
        }));
        for (TextView text : texts) {
            if (text.getText().length() > 0) {
                System.out.println(text.getText());
            }
        }
    }

    private void collect(View view, List<TextView> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            Rect rect = new Rect();
            if (view.getGlobalVisibleRect(rect) || view.getWidth() == 0) {
                texts.add((TextView) view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
