package android.support.v4.app;

import android.app.FragmentTransaction;

/**
 * Stand-in for the support library's FragmentTransaction (its obfuscated name p), over the
 * framework's FragmentTransaction.
 */
public class p {
    private final FragmentTransaction transaction;

    p(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** replace: puts the fragment in the container, in place of the one there. */
    public p a(int containerViewId, f fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    /** commit */
    public int b() {
        return transaction.commit();
    }
}
