/*
 * Starts a deferred change on a ViewGroup. a(ViewGroup, m) adds the root to the pending list a,
 * takes the o() result of the given m (or of the default b), and calls d on every m the per-thread
 * table already lists for that root. It then attaches one listener to the root. On the next
 * pre-draw, the listener removes the root from the pending list, files the new m under that root
 * in the table from a(), and calls into it. If the root detaches first, the listener drops the
 * pending entry and calls e on the listed entries. While the root is pending, further a(ViewGroup,
 * m) calls for it do nothing.
 */
package android.support.e;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class o
{
    /**
     * Used when the m argument is null; the rest of the call works on the result of its o() call,
     * not on this field.
     */
    private static m b = new b();
    /**
     * Each thread has its own table, reachable only through a WeakReference, so a() may find the
     * reference cleared and must build a new one.
     */
    private static ThreadLocal<WeakReference<android.support.v4.g.a<ViewGroup, ArrayList<m>>>> c = new ThreadLocal<>();
    /**
     * Roots waiting for their next pre-draw. Membership here blocks a second a(ViewGroup, m) for
     * the same root, and only the listener's two callbacks remove it.
     */
    static ArrayList<ViewGroup> a = new ArrayList<>();

    /**
     * Returns this thread's table, or creates and stores an empty one when none exists or the old
     * one was reclaimed. After a reclaim, the lists filed earlier are no longer visible through
     * this method.
     */
    static android.support.v4.g.a<ViewGroup, ArrayList<m>> a()
    {
        WeakReference<android.support.v4.g.a<ViewGroup, ArrayList<m>>> reference = c.get();
        if (reference != null) {
            android.support.v4.g.a<ViewGroup, ArrayList<m>> running = reference.get();
            if (running != null) {
                return running;
            }
        }
        android.support.v4.g.a<ViewGroup, ArrayList<m>> running = new android.support.v4.g.a<>();
        c.set(new WeakReference<>(running));
        return running;
    }

    public static void a(ViewGroup sceneRoot, m transition)
    {
        // Nothing happens if the root is already pending or if w returns false for it.
        if ((!a.contains(sceneRoot)) && (android.support.v4.h.s.w(sceneRoot)))
        {
            a.add(sceneRoot);
            m localTransition = transition;
            if (transition == null) {
                localTransition = b;
            }
            localTransition = localTransition.o();
            c(sceneRoot, localTransition);
            l.a(sceneRoot, null);
            b(sceneRoot, localTransition);
        }
    }

    /**
     * Registers the same listener object for both attach-state and pre-draw events, so whichever
     * callback runs first can remove both registrations through its a().
     */
    private static void b(ViewGroup sceneRoot, m transition)
    {
        if ((transition != null) && (sceneRoot != null))
        {
            a listener = new a(transition, sceneRoot);
            sceneRoot.addOnAttachStateChangeListener(listener);
            sceneRoot.getViewTreeObserver().addOnPreDrawListener(listener);
        }
    }

    /**
     * Everything here runs before the listener is attached: d on each m already listed for the
     * root, a(root, true) on the new m, then a() on l.a(root) when that is non-null.
     */
    private static void c(ViewGroup sceneRoot, m transition)
    {
        ArrayList<m> running = a().get(sceneRoot);
        if ((running != null) && (running.size() > 0))
        {
            for (m runningTransition : running) {
                runningTransition.d(sceneRoot);
            }
        }
        if (transition != null) {
            transition.a(sceneRoot, true);
        }
        l scene = l.a(sceneRoot);
        if (scene != null) {
            scene.a();
        }
    }

    private static class a
            implements View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener
    {
        m a;
        ViewGroup b;

        a(m transition, ViewGroup sceneRoot)
        {
            this.a = transition;
            this.b = sceneRoot;
        }

        /**
         * Both callbacks call this first, so one listener acts on at most one event.
         */
        private void a()
        {
            this.b.getViewTreeObserver().removeOnPreDrawListener(this);
            this.b.removeOnAttachStateChangeListener(this);
        }

        @Override
        public boolean onPreDraw()
        {
            a();
            // If the root is no longer pending, for example because another listener for it
            // already ran, nothing starts; returning true lets the frame draw.
            if (!o.a.remove(this.b)) {
                return true;
            }
            final android.support.v4.g.a<ViewGroup, ArrayList<m>> running = o.a();
            ArrayList<m> current = running.get(this.b);
            // previous snapshots only the entries listed before the new m is added, so the e loop
            // below never reaches the new one.
            ArrayList<m> previous = null;
            if (current == null)
            {
                current = new ArrayList<>();
                running.put(this.b, current);
            }
            else if (current.size() > 0)
            {
                previous = new ArrayList<>(current);
            }
            current.add(this.a);
            // Whatever m this callback receives is removed from the root's list in the table
            // captured here, not in whatever a() returns later.
            this.a.a(new n()
            {
                @Override
                public void a(m finished)
                {
                    running.get(a.this.b).remove(finished);
                }
            });
            this.a.a(this.b, false);
            if (previous != null)
            {
                for (m runningTransition : previous) {
                    runningTransition.e(this.b);
                }
            }
            this.a.a(this.b);
            return true;
        }

        @Override
        public void onViewAttachedToWindow(View view) {}

        /**
         * The root detached before drawing: the pending entry is dropped, e runs on every m listed
         * for the root, and a(true) runs on this listener's m, which never enters the table.
         */
        @Override
        public void onViewDetachedFromWindow(View view)
        {
            a();
            o.a.remove(this.b);
            ArrayList<m> running = o.a().get(this.b);
            if ((running != null) && (running.size() > 0))
            {
                for (m runningTransition : running) {
                    runningTransition.e(this.b);
                }
            }
            this.a.a(true);
        }
    }
}
