package android.support.v4.h;

import android.view.View;

/** Stand-in for the support library's ViewCompat (its obfuscated name s). */
public class s {

    /** isLaidOut */
    public static boolean w(View view) {
        // Needs API 19 here, unlike ViewCompat.
        return view.isLaidOut();
    }
}
