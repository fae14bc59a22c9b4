package android.support.v4.app;

import android.app.FragmentManager;

/**
 * Stand-in for the support library's FragmentManager (its obfuscated name k), over the
 * framework's FragmentManager.
 */
public class k {
    private final FragmentManager fragmentManager;

    public k(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** beginTransaction */
    public p a() {
        return new p(fragmentManager.beginTransaction());
    }
}
