/*
 * Checks the call list's buttons. Now opens Calling at once, while a delayed choice shows a toast
 * with the delay, sends the user to the home screen and later opens Calling from a background
 * schedule.
 */
package com.brivatro.santaclaus.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallingListActivityTest {

    private static Activity open() throws Exception {
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), CallingListActivity.class));
    }

    /**
     * Leaving for the home screen appears as a MAIN intent with the HOME category.
     */
    private static void assertGoesHome(Activity list) {
        Intent home = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void nowOpensTheCallAtOnce() throws Exception {
        Activity list = open();
        list.findViewById(R.id.callTimeForNow).performClick();
        assertTrue(Screens.next(list) instanceof Calling);
    }

    @Test
    public void delayedCallTellsTheDelayGoesHomeAndOpensTheCallAfterIt() throws Exception {
        Activity list = open();
        list.findViewById(R.id.callTimeFor1min).performClick();
        // 60 s reaches SEC_UNIT, so the toast shows 60/60 = 1 min; the 10 s delay below stays
        // under that limit and is shown in seconds.
        assertEquals("Santa Claus will call you in 1 min.", ShadowToast.getTextOfLatestToast());
        assertGoesHome(list);

        // Scheduling again replaces the one-minute call.
        list.findViewById(R.id.callTimeFor10sec).performClick();
        assertEquals("Santa Claus will call you in 10 sec.", ShadowToast.getTextOfLatestToast());
        assertGoesHome(list);
        // Nothing has started after 9 s, so the 10 s call did not come early; the poll then allows
        // up to 5 s more.
        Thread.sleep(9_000);
        assertNull(shadowOf(list).getNextStartedActivity());
        Intent call = null;
        for (int i = 0; i < 50 && call == null; i++) {
            Thread.sleep(100);
            call = shadowOf(list).getNextStartedActivity();
        }
        assertEquals(Calling.class.getName(), call.getComponent().getClassName());
    }
}
