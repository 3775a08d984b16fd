/*
 * Covers leaving the app and the home buttons' press feedback. Robolectric keeps no activity task,
 * so ShadowTask replaces Activity.finishAffinity with a loop over a static list. The test fills
 * that list by hand with the activities it built. The back test chains the start screen, the home
 * screen and a second start screen through the intent each one starts.
 */
package lanrotra.dslrcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import lanrotra.dslrcamera.editor.ACt.MainActivity;
import lanrotra.dslrcamera.splashexitdemonew.Activitiess.Splash_Activity_2;

/** Start screen: back and exit, and the home buttons' touch effect. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExitTest.ShadowTask.class)
public class ExitTest {

    /** The system's task, which Robolectric lacks: finishAffinity finishes every activity in it. */
    @Implements(Activity.class)
    public static class ShadowTask extends ShadowActivity {
        /**
         * The list is static, so it outlives each test and must be cleared before it is filled.
         */
        static final List<Activity> task = new ArrayList<>();

        @Implementation
        protected void finishAffinity() {
            // Each listed activity is finished in list order; an activity left off the list keeps
            // running.
            for (Activity activity : task) {
                activity.finish();
            }
        }
    }

    /** Back on the home screen opens the start screen; back there finishes the whole task. */
    @Test
    public void backOpensStartScreenThenLeavesApp() {
        Splash_Activity_2 launcher = Robolectric.buildActivity(Splash_Activity_2.class).setup().get();
        launcher.findViewById(R.id.start).performClick();
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();

        // Back on the home screen starts the start screen again instead of finishing, so the home
        // screen stays alive under it.
        home.onBackPressed();
        Intent back = shadowOf(home).getNextStartedActivity();
        assertEquals(Splash_Activity_2.class.getName(), back.getComponent().getClassName());
        assertFalse(home.isFinishing());
        Splash_Activity_2 exit = Robolectric.buildActivity(Splash_Activity_2.class, back).setup().get();
        // Each start screen's storage permission request, so that only what back starts is left.
        shadowOf(exit).clearNextStartedActivities();
        // The list is cleared first because it may still hold activities from an earlier test.
        ShadowTask.task.clear();
        ShadowTask.task.add(launcher);
        ShadowTask.task.add(home);
        ShadowTask.task.add(exit);

        // Back on the second start screen calls finishAffinity, which the shadow turns into
        // finishing all three listed screens.
        exit.onBackPressed();
        assertTrue(launcher.isFinishing() && home.isFinishing() && exit.isFinishing());
        assertNull(shadowOf(exit).getNextStartedActivity());
    }

    /** Each home button plays the press animation on touch and still performs its click. */
    @Test
    public void homeButtonsPlayTouchEffectAndClick() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : new int[]{R.id.ll_DSLR, R.id.ll_MyGallery, R.id.camera, R.id.blureditor, R.id.instasquare}) {
            View button = home.findViewById(id);
            long now = SystemClock.uptimeMillis();
            // The DOWN at (10, 10) falls inside the button, and the press animation must already
            // be set before the UP arrives.
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            assertNotNull(button.getAnimation());
            button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
            // A click that comes from a touch sequence is posted to the main looper, so it starts
            // its activity only after the looper runs.
            ShadowLooper.idleMainLooper();
            assertNotNull(shadowOf(home).getNextStartedActivity());
            // Clearing stops one button's started activity from satisfying the next button's
            // check.
            shadowOf(home).clearNextStartedActivities();
        }
    }
}
