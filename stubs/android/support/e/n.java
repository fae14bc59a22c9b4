package android.support.e;

/** Stand-in for the support library's transition listener base (its obfuscated name n). */
public class n {

    /** onTransitionEnd */
    public void a(m transition) {
    }
}
