/*
 * Holds the widget state sent with a session as JSON: alert visibilities, an intent carrying
 * feedback and identity requirements, and view fields. The alert and intent may be absent, so the
 * getters fall back to defaults and the setters create them on first write. Intent and
 * AlertSettings can only be built through these methods, because their constructors are private.
 */
package im.crisp.client.internal.data;

import com.google.gson.annotations.SerializedName;

public final class WidgetState {
    /**
     * Each private constructor sets only one of feedback or identity, so an Intent created by one
     * setter leaves the other null until it is set.
     */
    public static final class Intent {
        @SerializedName("game")
        private GameState game;
        @SerializedName("feedback")
        private FeedbackState feedback;
        @SerializedName("identity")
        private IdentityRequirement identity;

        public enum IdentityRequirement {
            UNDECIDED,
            EMAIL,
            PHONE,
            PROVIDED_OR_NOT_REQUIRED
        }

        public enum GameState {
            POSSIBLE,
            ALREADY_PLAYED_OR_DECLINED
        }

        private Intent(FeedbackState feedback) {
            this.feedback = feedback;
        }

        private Intent(IdentityRequirement requirement) {
            this.identity = requirement;
        }

        public enum FeedbackState {
            DEFAULT,
            RATE,
            IGNORE,
            SUBMITTED;

            /**
             * Maps a state to its pick string, with DEFAULT going to "default". A null state
             * throws NullPointerException from the switch.
             */
            public static String getPickValue(FeedbackState state) {
                switch (state) {
                    case RATE:
                        return "rate";
                    case IGNORE:
                        return "ignore";
                    case SUBMITTED:
                        return "submitted";
                    default:
                        return "default";
                }
            }
        }
    }

    public Intent.FeedbackState getFeedback() {
        // Null when there is no intent or no feedback has been set.
        return (this.intent != null) ? this.intent.feedback : null;
    }

    public Intent.IdentityRequirement getIdentityRequirement() {
        // A missing intent or identity reads as PROVIDED_OR_NOT_REQUIRED, never null.
        return (this.intent == null || this.intent.identity == null) ? Intent.IdentityRequirement.PROVIDED_OR_NOT_REQUIRED : this.intent.identity;
    }

    public boolean hasFeedback() {
        return this.getFeedback() != null;
    }

    public boolean isFeedbackDefaultOrRate() {
        final Intent.FeedbackState feedbackState = getFeedback();
        return feedbackState == Intent.FeedbackState.DEFAULT || feedbackState == Intent.FeedbackState.RATE;
    }

    public boolean isFeedbackDefault() {
        return getFeedback() == Intent.FeedbackState.DEFAULT;
    }

    public boolean isFeedbackSubmitted() {
        return getFeedback() == Intent.FeedbackState.SUBMITTED;
    }

    public boolean hasIdentityRequirement() {
        // True for UNDECIDED, EMAIL or PHONE. It is false when nothing is stored, because of the
        // default above.
        return getIdentityRequirement() != Intent.IdentityRequirement.PROVIDED_OR_NOT_REQUIRED;
    }

    public static final class AlertSettings {
        @SerializedName("wait_reply")
        private Visibility waitReply;
        @SerializedName("warn_reply")
        private Visibility warnReply;
        @SerializedName("email_invalid")
        private Visibility emailInvalid;
        @SerializedName("new_messages")
        private Visibility newMessagesVisibility;

        public enum Visibility {
            @SerializedName("show") SHOW,
            @SerializedName("hide") HIDE
        }

        private AlertSettings(boolean warnReply) {
            this(warnReply, false);
        }

        /**
         * The argument means hidden: true stores HIDE and false stores SHOW.
         */
        public void setWarnReply(boolean hidden) {
            this.warnReply = hidden ? Visibility.HIDE : Visibility.SHOW;
        }

        public void setEmailInvalid(boolean hidden) {
            this.emailInvalid = hidden ? Visibility.HIDE : Visibility.SHOW;
        }

        public boolean isEmailInvalidVisible() {
            // A null visibility counts as not visible.
            return this.emailInvalid != null && this.emailInvalid == Visibility.SHOW;
        }

        public boolean isWarnReplyVisible() {
            return this.warnReply != null && this.warnReply == Visibility.SHOW;
        }

        /**
         * Every alert starts as HIDE; only warnReply and emailInvalid can start as SHOW.
         */
        private AlertSettings(boolean warnReply, boolean emailInvalid) {
            this.newMessagesVisibility = Visibility.HIDE;
            this.warnReply = warnReply ? Visibility.SHOW : Visibility.HIDE;
            this.waitReply = Visibility.HIDE;
            this.emailInvalid = emailInvalid ? Visibility.SHOW : Visibility.HIDE;
        }
    }

    public boolean isEmailInvalidVisible() {
        return this.alert != null && this.alert.isEmailInvalidVisible();
    }

    public boolean isWarnReplyVisible() {
        return this.alert != null && this.alert.isWarnReplyVisible();
    }

    public boolean hasAlertAndIntent() {
        return this.alert != null && this.intent != null;
    }

    /**
     * Without an alert, the new AlertSettings(false) starts every visibility as HIDE. With one,
     * only warnReply and emailInvalid are hidden. The identity requirement becomes
     * PROVIDED_OR_NOT_REQUIRED either way.
     */
    public void hideAlertAndIdentity() {
        if (this.alert == null) {
            this.alert = new AlertSettings(false);
        } else {
            this.alert.setWarnReply(true);
            this.alert.setEmailInvalid(true);
        }
        if (this.intent == null) {
            this.intent = new Intent(Intent.IdentityRequirement.PROVIDED_OR_NOT_REQUIRED);
        } else {
            this.intent.identity = Intent.IdentityRequirement.PROVIDED_OR_NOT_REQUIRED;
        }
    }

    public void showEmailInvalidAlert() {
        if (this.alert == null) {
            this.alert = new AlertSettings(false, true);
        } else {
            // false means not hidden, so the alert switches to SHOW.
            this.alert.setEmailInvalid(false);
        }
    }

    /**
     * Replaces both objects outright. Any stored feedback and earlier alert visibilities are lost,
     * because the new Intent carries only the requirement.
     */
    public void setAlertAndIdentity(boolean warn, Intent.IdentityRequirement requirement) {
        this.alert = new AlertSettings(warn);
        this.intent = new Intent(requirement);
    }

    public void setFeedback(Intent.FeedbackState state) {
        if (this.intent == null) {
            // A new Intent leaves identity null, so getIdentityRequirement then reports
            // PROVIDED_OR_NOT_REQUIRED.
            this.intent = new Intent(state);
        } else {
            this.intent.feedback = state;
        }
    }

    public void setIdentityRequirement(Intent.IdentityRequirement requirement) {
        if (this.intent == null) {
            // On a new Intent, feedback stays null, so hasFeedback stays false.
            this.intent = new Intent(requirement);
        } else {
            this.intent.identity = requirement;
        }
    }

    @SerializedName("alert")
    private AlertSettings alert;
    @SerializedName("intent")
    private Intent intent;
    @SerializedName("maximized")
    private boolean maximized;
    @SerializedName("textarea")
    private String textarea;
    @SerializedName("scroll")
    private float scroll;
    @SerializedName("operator")
    private UserIdentity operator;
    @SerializedName("isBottomScrollPosition")
    private transient boolean bottomScrollPosition;
    @SerializedName("showGame")
    private transient boolean showGame;
}
