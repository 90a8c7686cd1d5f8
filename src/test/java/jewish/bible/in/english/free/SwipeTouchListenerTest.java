/*
 * Checks which callback SwipeTouchListener fires for a fling: each override appends its direction,
 * so the recorded string shows which gestures were taken and in what order.
 */
package jewish.bible.in.english.free;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwipeTouchListenerTest {

    final StringBuilder swipes = new StringBuilder();
    /**
     * Flings that fail a threshold call no callback, so they add nothing to the string.
     */
    final SwipeTouchListener listener = new SwipeTouchListener(RuntimeEnvironment.getApplication()) {
        @Override public void onSwipeRight() { swipes.append("right "); }
        @Override public void onSwipeLeft() { swipes.append("left "); }
        @Override public void onSwipeUp() { swipes.append("up "); }
        @Override public void onSwipeDown() { swipes.append("down "); }
    };

    @Test
    public void theLongerAxisPicksTheDirectionPastDistanceAndSpeedThresholds() {
        // 150 across against 20 down: the horizontal axis is longer, and a positive x is a right
        // swipe.
        AppTest.fling(listener, 150, 20, 100);
        AppTest.fling(listener, -150, 20, 100);
        // Vertical wins when y is longer; a positive y is a down swipe, as screen y grows
        // downward.
        AppTest.fling(listener, 20, 150, 100);
        AppTest.fling(listener, 20, -150, 100);
        AppTest.fling(listener, 90, 0, 50);      // too short
        AppTest.fling(listener, 150, 0, 2000);   // too slow
        // The order follows the calls, and the two rejected flings leave no trace.
        assertEquals("right left down up ", swipes.toString());
    }
}
