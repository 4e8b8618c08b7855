/*
 * Two resource helpers: converting dp to pixels by screen density, and looking up a drawable id by
 * name in the app's own package.
 */
package im.crisp.client.internal.helper;

import android.content.Context;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        // Multiplies by the density and rounds to the nearest pixel, e.g. 3 dp at density 1.5 is
        // 4.5, which rounds to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 0 when no drawable has that name.
     */
    public static int getDrawableId(Context context, String name) {
        // Looks the name up as a drawable in this app's package only.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
