/*
 * Holds the application context in a static field that other library code reads through
 * getContext, so configure must run before that code.
 */
package im.crisp.client;

import android.content.Context;

/**
 * Entry point for the host app: configure the library once, then open {@link ChatActivity}.
 */
public final class Crisp {
    private static Context context;

    private Crisp() {
    }

    public static void configure(final Context context) {
        // Keeps the application context rather than the one passed in, so an Activity passed here
        // is not held past its life.
        Crisp.context = context.getApplicationContext();
    }

    /**
     * The application context given to configure, or null before that.
     */
    public static Context getContext() {
        return context;
    }
}
