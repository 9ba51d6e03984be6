/*
 * Unit checks of MusicService's title list and of ExecutePool's scheduling by class name, with
 * Robolectric supplying the main looper that UpdateViewTask posts to. Each pool test keys its task
 * by a class's simple name, and cancelTask, isGoRun and addStateToMap find the task by that name.
 */
package com.brivatro.santaclaus.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.brivatro.santaclaus.servicing.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The rules under the ringtone and record screens.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtoneRulesTest {

    @Test
    public void addMusicToMapRefusesBlankAndRepeatedTitles() {
        // musicMap is static, so it is emptied first so that the returned indexes start at 0.
        MusicService.musicMap.clear();
        MusicService music = MusicService.getInstance();
        assertEquals(0, music.addMusicToMap("Carol", "/music/carol.mp3"));
        // A repeated title is refused with -1 even with a new path, and so are a blank title and a
        // null title; the next accepted title then gets index 1.
        assertEquals(-1, music.addMusicToMap("Carol", "/music/other.mp3"));
        assertEquals(-1, music.addMusicToMap(" ", "/music/blank.mp3"));
        assertEquals(-1, music.addMusicToMap(null, "/music/none.mp3"));
        assertEquals(1, music.addMusicToMap("Bells", "/music/bells.mp3"));
        // Entry 0 still holds the first path, since index 1 of each entry is the path.
        assertEquals("/music/carol.mp3", MusicService.musicMap.get(0)[1]);
    }

    @Test
    public void schedulingAgainForAClassCancelsItsEarlierTask() {
        ExecutePool pool = ExecutePool.getIntance();
        Future<?> first = pool.executeScheduleTask(RingtoneRulesTest.class, () -> { }, 60);
        Future<?> second = pool.executeScheduleTask(RingtoneRulesTest.class, () -> { }, 60);
        assertTrue(first.isCancelled());
        assertFalse(second.isCancelled());
        pool.cancelTask(RingtoneRulesTest.class.getSimpleName());
        assertTrue(second.isCancelled());
    }

    @Test
    public void isGoRunHoldsUntilTheTaskIsMarkedDone() {
        // A local class has the simple name GoRun, which gives the task a key that no other test
        // uses.
        class GoRun { }
        ExecutePool pool = ExecutePool.getIntance();
        Future<?> task = pool.executeScheduleTask(GoRun.class, () -> { }, 60);
        assertTrue(pool.isGoRun("GoRun"));
        assertFalse(task.isCancelled());
        // Marking the name done both flips isGoRun to false and cancels the pending future.
        pool.addStateToMap("GoRun");
        assertFalse(pool.isGoRun("GoRun"));
        assertTrue(task.isCancelled());
    }

    @Test
    public void updateViewTaskStopsItselfOnceItsTaskIsMarkedDone() throws Exception {
        ExecutePool pool = ExecutePool.getIntance();
        String name = RingtoneRulesTest.class.getSimpleName();
        Future<?> update = pool.executeScheduleTask(RingtoneRulesTest.class,
                new UpdateViewTask(name, new Handler(Looper.getMainLooper())), 0, 10, TimeUnit.MILLISECONDS);
        // At a 10 ms period, 100 ms allows about ten runs; the future is still not done, so the
        // task keeps repeating until it is told to stop.
        Thread.sleep(100);
        assertFalse(update.isDone());

        pool.addStateToMap(name);
        // Polls for up to 50 × 20 ms = 1 s for the task to notice the done mark and cancel itself.
        for (int i = 0; i < 50 && !update.isDone(); i++) {
            Thread.sleep(20);
        }
        assertTrue(update.isCancelled());
        assertFalse(pool.checkTaskState(name));
    }
}
