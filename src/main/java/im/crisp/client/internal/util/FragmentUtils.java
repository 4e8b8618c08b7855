/*
 * Tells whether a fragment is added and still has a Context, which both must hold before the
 * fragment uses its resources.
 */
package im.crisp.client.internal.util;

import androidx.fragment.app.Fragment;

public final class FragmentUtils {
    private FragmentUtils() {
    }

    public static boolean isAttached(Fragment fragment) {
        return fragment.isAdded() && fragment.getContext() != null;
    }
}
