package android.support.v7.app;

import android.app.ActionBar;

/**
 * Stand-in for the support library's ActionBar (its obfuscated name a), handing each call on to
 * the framework's ActionBar.
 */
public class a {
    private final ActionBar actionBar;

    a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** setTitle */
    public void a(CharSequence title) {
        actionBar.setTitle(title);
    }

    /** setDisplayShowHomeEnabled */
    public void a(boolean showHome) {
        actionBar.setDisplayShowHomeEnabled(showHome);
    }

    /** setIcon */
    public void a(int resId) {
        actionBar.setIcon(resId);
    }

    /** setDisplayHomeAsUpEnabled */
    public void b(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }
}
