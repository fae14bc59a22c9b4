package android.support.e;

/** Stand-in for the support library's default transition (AutoTransition, its obfuscated name b). */
public class b extends m {
}
