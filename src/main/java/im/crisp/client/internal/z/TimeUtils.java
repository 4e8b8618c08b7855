/*
 * Holds two sentinel dates at the very top of the Date range and turns a date into a fingerprint,
 * which is simply its epoch milliseconds.
 */
package im.crisp.client.internal.z;

import java.util.Date;

public final class TimeUtils {
    /**
     * After every real message: the pending notice, then the typing row.
     */
    public static final Date PENDING_TIMESTAMP = new Date(Long.MAX_VALUE - 1);
    public static final Date TYPING_TIMESTAMP = new Date(Long.MAX_VALUE);

    private TimeUtils() {
    }

    /**
     * A null date throws NullPointerException here.
     */
    public static long toFingerprint(Date date) {
        return date.getTime();
    }
}
