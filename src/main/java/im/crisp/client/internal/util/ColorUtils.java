package im.crisp.client.internal.util;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

import im.crisp.client.R;

public final class ColorUtils {
    private static final int[][] CHECKED_OR_NOT = {{android.R.attr.state_checked}, {}};

    private ColorUtils() {
    }

    public static ColorStateList toColorStateList(int color) {
        return ColorStateList.valueOf(color);
    }

    /**
     * The header's tab buttons: a light veil on the checked one, none on the other.
     */
    public static ColorStateList getToggleBackgroundTint(Context context) {
        return new ColorStateList(CHECKED_OR_NOT, new int[]{
                ContextCompat.getColor(context, R.color.crisp_toggle_checked),
                ContextCompat.getColor(context, android.R.color.transparent)});
    }

    /**
     * The media picker's buttons: the theme's colour on the checked one, grey on the other.
     */
    public static ColorStateList getButtonBackground(Context context) {
        return new ColorStateList(CHECKED_OR_NOT, new int[]{
                LocalizedStrings.ThemeColor.getThemeColor().getRegular(context),
                ContextCompat.getColor(context, R.color.crisp_message_other)});
    }

    public static ColorStateList getButtonTextColor(Context context) {
        return new ColorStateList(CHECKED_OR_NOT, new int[]{
                LocalizedStrings.ThemeColor.getThemeColor().getReverse(context),
                ContextCompat.getColor(context, R.color.crisp_message_other_text)});
    }
}
