/*
 * Gives the chat's texts and theme colours. StringKeys wraps each fixed string resource in a
 * static getter that takes a Context, and it looks up status texts by a resource name built at run
 * time. ThemeColor maps the theme name in the website settings to one of four sets of colour
 * resources and turns each into a colour int through a Context. getThemeColor reads the settings
 * held by DataStore at each call, so the theme follows whatever settings were stored last.
 */
package im.crisp.client.internal.util;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import im.crisp.client.R;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.store.DataStore;

import java.util.Locale;

/**
 * The texts the chat shows, from the string resources.
 */
public final class LocalizedStrings {
    private LocalizedStrings() {
    }

    public static final class StringKeys {
        private StringKeys() {
        }

        public static String getWelcomeMessage(Context context) {
            return context.getString(R.string.crisp_chat_welcome);
        }

        public static String getPendingMessage(Context context) {
            return context.getString(R.string.crisp_chat_pending);
        }

        public static String getIdentityEmailText(Context context) {
            return context.getString(R.string.crisp_identity_email);
        }

        public static String getIdentityPhoneText(Context context) {
            return context.getString(R.string.crisp_identity_phone);
        }

        public static String getFeedbackQuestion(Context context) {
            return context.getString(R.string.crisp_feedback_question);
        }

        public static String getFeedbackRateLabel(Context context) {
            return context.getString(R.string.crisp_feedback_rate);
        }

        public static String getFeedbackIgnoreLabel(Context context) {
            return context.getString(R.string.crisp_feedback_ignore);
        }

        public static String getStatusOnline(Context context) {
            return context.getString(R.string.crisp_status_online);
        }

        public static String getStatusAway(Context context) {
            return context.getString(R.string.crisp_status_away);
        }

        /**
         * The text of an availability code or away status, from the string crisp_status_[code];
         * a code with no such string is shown as it is.
         */
        public static String getStatusText(Context context, String code) {
            // The name is built at run time. Example: code "online" looks up crisp_status_online,
            // the same resource that getStatusOnline uses, so both give the same text. A null code
            // builds crisp_status_null.
            final int id = context.getResources().getIdentifier("crisp_status_" + code, "string", context.getPackageName());
            // getIdentifier returns 0 when no string has that name, and the code itself is then
            // the fallback. A null code that isn't found therefore gives null.
            return id != 0 ? context.getString(id) : code;
        }

        public static String getOperatorName(Context context, String nickname, String websiteName) {
            // nickname and websiteName are passed as the resource's first and second format
            // arguments.
            return context.getString(R.string.crisp_operator_name, nickname, websiteName);
        }

        public static String getHelpdeskText(Context context) {
            return context.getString(R.string.crisp_helpdesk);
        }

        public static String getHelpdeskEmptyText(Context context) {
            return context.getString(R.string.crisp_helpdesk_empty);
        }

        public static String getChatButtonText(Context context) {
            return context.getString(R.string.crisp_button_chat);
        }

        public static String getHelpdeskButtonText(Context context) {
            return context.getString(R.string.crisp_button_helpdesk);
        }

        public static String getOpenedText(Context context) {
            return context.getString(R.string.crisp_opened);
        }

        public static String getChannelsButtonText(Context context) {
            return context.getString(R.string.crisp_channels);
        }

        public static String mediaSmileys(Context context) {
            return context.getString(R.string.crisp_media_smileys);
        }

        public static String mediaGifs(Context context) {
            return context.getString(R.string.crisp_media_gifs);
        }
    }

    /**
     * The widget's colour themes: a regular colour, a darker one, and the colour that reads on them.
     */
    public enum ThemeColor {
        BLUE(R.color.crisp_blue, R.color.crisp_blue_shade700, R.color.crisp_blue_reverse),
        GREEN(R.color.crisp_green, R.color.crisp_green_shade700, R.color.crisp_green_reverse),
        RED(R.color.crisp_red, R.color.crisp_red_shade700, R.color.crisp_red_reverse),
        BLACK(R.color.crisp_black, R.color.crisp_black_shade700, R.color.crisp_black_reverse);

        /**
         * These are colour resource ids, not colours. The getters below turn them into colour ints
         * against a Context.
         */
        private final int regular;
        private final int shade700;
        private final int reverse;

        ThemeColor(@ColorRes int regular, @ColorRes int shade700, @ColorRes int reverse) {
            this.regular = regular;
            this.shade700 = shade700;
            this.reverse = reverse;
        }

        /**
         * The theme that DataStore's settings name.
         */
        public static ThemeColor getThemeColor() {
            // Reads DataStore on every call, so the result follows the latest stored settings. It
            // gives BLUE while no settings are stored.
            return fromSettings(DataStore.getInstance().getSettings());
        }

        /**
         * The theme that the settings name; BLUE when they name none or an unknown one.
         */
        public static ThemeColor fromSettings(SettingsEvent settings) {
            // Null settings or null options give a null name, which matches no constant.
            final String name = settings != null && settings.options != null ? settings.options.colorTheme : null;
            for (ThemeColor color : values()) {
                // Compares the lower-cased constant name with the setting exactly, so "green"
                // gives GREEN but "Green" gives BLUE. Locale.ROOT makes the lower-casing
                // independent of the device locale.
                if (color.name().toLowerCase(Locale.ROOT).equals(name)) {
                    return color;
                }
            }
            return BLUE;
        }

        public int getRegular(Context context) {
            // Resolved on each call against the given Context's resources.
            return ContextCompat.getColor(context, regular);
        }

        public int getShade700(Context context) {
            return ContextCompat.getColor(context, shade700);
        }

        public int getReverse(Context context) {
            return ContextCompat.getColor(context, reverse);
        }
    }
}
