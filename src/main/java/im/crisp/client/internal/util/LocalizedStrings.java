package im.crisp.client.internal.util;

import android.content.Context;

import im.crisp.client.R;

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
    }
}
