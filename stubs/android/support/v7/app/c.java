package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's AppCompatActivity (its obfuscated name c): a framework
 * Activity whose action bar and fragment manager are handed on to the framework's own.
 */
public class c extends Activity {

    /** The action bar (getSupportActionBar), over the framework's getActionBar(). */
    public a g() {
        // Never null here, unlike getSupportActionBar.
        return new a(getActionBar());
    }

    /** The fragment manager (getSupportFragmentManager), over the framework's getFragmentManager(). */
    public android.support.v4.app.k f() {
        return new android.support.v4.app.k(getFragmentManager());
    }
}
