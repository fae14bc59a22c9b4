package android.support.e;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the support library's Transition (its obfuscated name m). It captures the bounds and
 * visibility of a scene root and its descendants at the start and at the end. There is no
 * animation engine here, so playing ends at once and tells each listener.
 */
public class m implements Cloneable {
    Map<View, Rect> startValues = new HashMap<>();
    Map<View, Rect> endValues = new HashMap<>();
    ArrayList<n> listeners = new ArrayList<>();
    boolean paused;

    /** clone: a copy with no captured values and no listeners. */
    public m o() {
        try {
            m copy = (m) super.clone();
            copy.startValues = new HashMap<>();
            copy.endValues = new HashMap<>();
            copy.listeners = new ArrayList<>();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** captureValues: the start values when start is true, else the end values. */
    void a(ViewGroup sceneRoot, boolean start) {
        a(sceneRoot, start ? startValues : endValues);
    }

    private void a(View view, Map<View, Rect> values) {
        values.put(view, view.getVisibility() == View.VISIBLE
                ? new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom()) : new Rect());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                a(group.getChildAt(i), values);
            }
        }
    }

    /** clearValues: the start values when start is true, else the end values. */
    void a(boolean start) {
        (start ? startValues : endValues).clear();
    }

    /** addListener */
    public m a(n listener) {
        listeners.add(listener);
        return this;
    }

    /** pause */
    public void d(View sceneRoot) {
        // This stub only sets a flag, whereas the support library's pause also pauses running
        // animators and tells the listeners.
        paused = true;
    }

    /** resume */
    public void e(View sceneRoot) {
        paused = false;
    }

    /** playTransition: ends at once, telling each listener. */
    void a(ViewGroup sceneRoot) {
        for (n listener : new ArrayList<>(listeners)) {
            listener.a(this);
        }
    }
}
