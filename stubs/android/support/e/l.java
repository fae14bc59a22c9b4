package android.support.e;

import android.view.ViewGroup;

import java.util.WeakHashMap;

/**
 * Stand-in for the support library's Scene (its obfuscated name l): each scene root's current
 * scene. Exiting runs the scene's exit action, if it has one and is its root's current scene.
 */
public class l {
    private static final WeakHashMap<ViewGroup, l> current = new WeakHashMap<>();
    private final ViewGroup sceneRoot;
    private final Runnable exitAction;

    public l(ViewGroup sceneRoot, Runnable exitAction) {
        this.sceneRoot = sceneRoot;
        this.exitAction = exitAction;
    }

    /** setCurrentScene */
    static void a(ViewGroup sceneRoot, l scene) {
        current.put(sceneRoot, scene);
    }

    /** getCurrentScene */
    static l a(ViewGroup sceneRoot) {
        return current.get(sceneRoot);
    }

    /** exit */
    public void a() {
        if (a(sceneRoot) == this && exitAction != null) {
            exitAction.run();
        }
    }
}
