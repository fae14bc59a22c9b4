/*
 * Robolectric tests of o.a(root, transition), run against the stub transition classes of this
 * package. Per the assertions, the call is expected to capture start values on a clone of the
 * transition, mark the root as pending, pause the transitions listed for the root and exit the
 * root's current scene. On the next pre-draw it is expected to capture end values, clear the
 * pending mark and resume. A root that is already pending or not laid out is skipped, and
 * detaching the root before pre-draw cancels the work.
 */
package android.support.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class oTest {
    /**
     * Keeps every clone made through o(), so a test can inspect the copy the call worked on and
     * check that the original's values stay empty.
     */
    static class Recording extends m {
        final List<m> clones = new ArrayList<>();

        @Override
        public m o() {
            m clone = super.o();
            clones.add(clone);
            return clone;
        }
    }

    Activity activity;
    FrameLayout root;
    View child;
    Recording transition = new Recording();
    /**
     * setUp places this in root's running list, so tests can watch it being paused and resumed.
     */
    m running = new m();
    Map<ViewGroup, ArrayList<m>> runningByRoot;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        child = new View(activity);
        root.addView(child);
        activity.setContentView(root);
        // Running the main looper lets the layout pass happen, so root is laid out; the second
        // test relies on an unlaid-out root being skipped.
        shadowOf(Looper.getMainLooper()).idle();
        // The returned map is seeded here with running as the only transition listed for root.
        runningByRoot = o.a();
        runningByRoot.put(root, new ArrayList<>(List.of(running)));
    }

    @Test
    public void callCapturesStartOnACloneAndPreDrawPlaysIt() {
        boolean[] exited = {false};
        // Makes a scene with an exit action current for root, so the test can check that the call
        // runs the action and clears root's current scene.
        l.a(root, new l(root, () -> exited[0] = true));

        o.a(root, transition);
        m clone = transition.clones.get(0);
        assertNotSame(transition, clone);
        assertTrue(o.a.contains(root));
        assertTrue(transition.startValues.isEmpty());
        assertTrue(clone.startValues.keySet().containsAll(List.of(root, child)));
        assertTrue(running.paused);
        assertTrue(exited[0]);
        assertNull(l.a(root));

        // Dispatching pre-draw by hand stands in for the next frame.
        root.getViewTreeObserver().dispatchOnPreDraw();
        assertFalse(o.a.contains(root));
        assertTrue(clone.endValues.keySet().containsAll(List.of(root, child)));
        assertFalse(running.paused);
        // The clone is expected not to remain in root's running list after the pre-draw.
        assertEquals(List.of(running), runningByRoot.get(root));
    }

    @Test
    public void pendingOrNotLaidOutRootIsLeftAlone() {
        o.a(root, transition);
        // A second call while root is still pending makes no second clone.
        o.a(root, transition);
        assertEquals(1, transition.clones.size());

        // This layout is never attached, so it is never laid out; it is neither marked pending nor
        // cloned, and the count stays at the one clone from above.
        FrameLayout detached = new FrameLayout(activity);
        o.a(detached, transition);
        assertFalse(o.a.contains(detached));
        assertEquals(1, transition.clones.size());
    }

    @Test
    public void detachBeforePreDrawCancels() {
        o.a(root, transition);
        ((ViewGroup) root.getParent()).removeView(root);
        // Removing root from its parent before any pre-draw is expected to drop the pending mark,
        // resume running and leave the clone with no start values.
        assertFalse(o.a.contains(root));
        assertFalse(running.paused);
        assertTrue(transition.clones.get(0).startValues.isEmpty());
        assertEquals(List.of(running), runningByRoot.get(root));
    }
}
