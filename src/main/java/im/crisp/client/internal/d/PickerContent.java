/*
 * Message content holding a question and its choices, each with a picked flag. Two factories build
 * pickers on the client side with localized texts: an identity picker with no choices, and a
 * feedback picker with rate and ignore. When a newer copy of a picker replaces an older one,
 * inheritFrom carries the picks over by matching choice values, since the flag lives only on the
 * client.
 */
package im.crisp.client.internal.d;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.Crisp;
import im.crisp.client.internal.data.WidgetState;
import im.crisp.client.internal.util.LocalizedStrings;

import java.util.ArrayList;
import java.util.List;

/**
 * A question with choices; which choice the user picked is client-side state.
 */
public final class PickerContent extends MessageContent {
    @SerializedName("text")
    private final String text;
    @SerializedName("choices")
    private final List<Choice> choices;

    public PickerContent(String text, List<Choice> choices) {
        this.text = text;
        this.choices = choices;
    }

    public String getText() {
        return text;
    }

    public List<Choice> getChoices() {
        return choices;
    }

    /**
     * The picker that asks for the user's email or phone; null when the requirement asks for
     * neither.
     */
    public static PickerContent fromIdentityRequirement(WidgetState.Intent.IdentityRequirement requirement) {
        // Reads the context given to Crisp.configure, so configure must have run.
        final Context context = Crisp.getContext();
        switch (requirement) {
            case EMAIL:
                // Empty, mutable choice list; only the question text is set.
                return new PickerContent(LocalizedStrings.StringKeys.getIdentityEmailText(context), new ArrayList<>());
            case PHONE:
                return new PickerContent(LocalizedStrings.StringKeys.getIdentityPhoneText(context), new ArrayList<>());
            default:
                return null;
        }
    }

    /**
     * The feedback picker: rate the conversation, or ignore.
     */
    public static PickerContent fromContext(Context context) {
        final List<Choice> choices = new ArrayList<>();
        // Rate comes first and ignore second, each value taken from FeedbackState and neither
        // picked.
        choices.add(new Choice(WidgetState.Intent.FeedbackState.getPickValue(WidgetState.Intent.FeedbackState.RATE),
                LocalizedStrings.StringKeys.getFeedbackRateLabel(context), false));
        choices.add(new Choice(WidgetState.Intent.FeedbackState.getPickValue(WidgetState.Intent.FeedbackState.IGNORE),
                LocalizedStrings.StringKeys.getFeedbackIgnoreLabel(context), false));
        return new PickerContent(LocalizedStrings.StringKeys.getFeedbackQuestion(context), choices);
    }

    /**
     * Marks as picked the choices whose values the other picker has picked.
     */
    @Override
    public void inheritFrom(MessageContent older) {
        // Contents of another class leave the flags untouched. Otherwise every own choice is
        // overwritten: it is picked only if the older picker picked the same value. For example,
        // older has "rate" picked, so the new copy gets "rate" picked and all its other choices
        // cleared.
        if (older instanceof PickerContent) {
            for (Choice choice : choices) {
                choice.selected = ((PickerContent) older).isSelected(choice.value);
            }
        }
    }

    /**
     * Linear scan of this picker's choices; true only for a picked choice with an equal value.
     */
    private boolean isSelected(String value) {
        for (Choice choice : choices) {
            if (choice.selected && choice.value.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * selected is not final because inheritFrom rewrites it after Gson has read it from
     * "selected".
     */
    public static final class Choice {
        @SerializedName("value")
        private final String value;
        @SerializedName("label")
        private final String label;
        @SerializedName("selected")
        private boolean selected;

        public Choice(String value, String label, boolean selected) {
            this.value = value;
            this.label = label;
            this.selected = selected;
        }

        public String getValue() {
            return value;
        }

        public String getLabel() {
            return label;
        }

        public boolean isSelected() {
            return selected;
        }
    }
}
