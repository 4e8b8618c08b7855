/*
 * Checks plain model rules without Robolectric. Covers how Operator is derived from a UserIdentity
 * and shortens its nickname, and how UserIdentity equality works. Also covers how WidgetState's
 * alert flags and its feedback and identity intents set and clear each other, and the pick value
 * for each feedback state. Every test builds its own objects, so no state is shared between tests.
 */
package im.crisp.client.internal.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import im.crisp.client.internal.data.WidgetState.Intent.FeedbackState;
import im.crisp.client.internal.data.WidgetState.Intent.IdentityRequirement;

import org.junit.Test;

public class ModelRulesTest {
    private static Operator operatorNamed(String nickname) {
        // The three-argument constructor gives an operator with id "u" that is not a placeholder.
        return Operator.fromIdentity(new UserIdentity("u", nickname, null));
    }

    @Test
    public void operatorFromIdentityAndFirstName() {
        assertNull(Operator.fromIdentity(null));
        // Like null, an identity from the type-first constructor yields no operator.
        assertNull(Operator.fromIdentity(new UserIdentity(UserIdentity.UserIdentityType.PARTICIPANT, "n", null)));
        final Operator website = Operator.fromIdentity(UserIdentity.createWebsiteIdentity());
        assertTrue(website.isPlaceholderUser());
        assertFalse(operatorNamed("Ann Lee").isPlaceholderUser());

        // getFirstName keeps the text before the first space ("Ann Lee" gives "Ann"). An empty
        // nickname stays empty, while a blank one and the website placeholder give "?".
        assertEquals("Ann", operatorNamed("Ann Lee").getFirstName());
        assertEquals("", operatorNamed("").getFirstName());
        assertEquals("?", operatorNamed("   ").getFirstName());
        assertEquals("?", website.getFirstName());
    }

    @Test
    public void userIdentityEqualsByIdOrType() {
        final UserIdentity ann = new UserIdentity("a", "Ann", null);
        // Identities with ids compare by id only, so nicknames do not matter.
        assertEquals(ann, new UserIdentity("a", "Other", null));
        assertNotEquals(ann, new UserIdentity("b", "Ann", null));
        // Two website identities are equal, and so are two PARTICIPANT identities from the typed
        // constructor, even with ids "a" and "b".
        assertEquals(UserIdentity.createWebsiteIdentity(), UserIdentity.createWebsiteIdentity());
        assertEquals(new UserIdentity("a", "A", UserIdentity.UserIdentityType.PARTICIPANT, null),
                new UserIdentity("b", "B", UserIdentity.UserIdentityType.PARTICIPANT, null));
        // Comparing with an object of another class, here a String, gives not equal.
        assertNotEquals(ann, "a");
    }

    @Test
    public void widgetStateAlerts() {
        final WidgetState state = new WidgetState();
        assertFalse(state.isWarnReplyVisible() || state.isEmailInvalidVisible() || state.hasAlertAndIntent());
        // The invalid-email alert can show without the reply warning.
        state.showEmailInvalidAlert();
        assertTrue(state.isEmailInvalidVisible());
        assertFalse(state.isWarnReplyVisible());

        // Setting the alert shows the reply warning and hides an invalid-email alert already
        // shown; the latter can then be shown again.
        state.setAlertAndIdentity(true, IdentityRequirement.EMAIL);
        assertTrue(state.isWarnReplyVisible() && state.hasAlertAndIntent());
        assertFalse(state.isEmailInvalidVisible());
        state.showEmailInvalidAlert();
        assertTrue(state.isEmailInvalidVisible());

        state.setFeedback(FeedbackState.RATE);
        // Hiding clears both alerts and the identity requirement but leaves feedback (RATE) in
        // place.
        state.hideAlertAndIdentity();
        assertFalse(state.isWarnReplyVisible() || state.isEmailInvalidVisible() || state.hasIdentityRequirement());
        assertEquals(FeedbackState.RATE, state.getFeedback());

        final WidgetState empty = new WidgetState();
        // On a fresh state, hiding leaves hasAlertAndIntent true, so that check does not mean an
        // alert is visible.
        empty.hideAlertAndIdentity();
        assertTrue(empty.hasAlertAndIntent());
        assertFalse(empty.isWarnReplyVisible());
    }

    @Test
    public void widgetStateIntents() {
        final WidgetState state = new WidgetState();
        // A fresh state reports PROVIDED_OR_NOT_REQUIRED and has neither a feedback nor an
        // identity intent.
        assertEquals(IdentityRequirement.PROVIDED_OR_NOT_REQUIRED, state.getIdentityRequirement());
        assertFalse(state.hasFeedback() || state.hasIdentityRequirement() || state.isFeedbackDefaultOrRate());

        state.setFeedback(FeedbackState.DEFAULT);
        assertTrue(state.isFeedbackDefault() && state.isFeedbackDefaultOrRate());
        // Setting the identity requirement keeps the feedback set just before.
        state.setIdentityRequirement(IdentityRequirement.PHONE);
        assertEquals(FeedbackState.DEFAULT, state.getFeedback());
        assertTrue(state.hasIdentityRequirement());

        final WidgetState byIdentity = new WidgetState();
        // Setting identity alone creates no feedback. SUBMITTED then counts as neither default nor
        // rate.
        byIdentity.setIdentityRequirement(IdentityRequirement.UNDECIDED);
        assertFalse(byIdentity.hasFeedback());
        byIdentity.setFeedback(FeedbackState.SUBMITTED);
        assertTrue(byIdentity.isFeedbackSubmitted());
        assertFalse(byIdentity.isFeedbackDefaultOrRate());
        assertEquals(IdentityRequirement.UNDECIDED, byIdentity.getIdentityRequirement());

        // Unlike hideAlertAndIdentity, setAlertAndIdentity drops the DEFAULT feedback set earlier.
        state.setAlertAndIdentity(false, IdentityRequirement.EMAIL);
        assertFalse(state.hasFeedback());
    }

    @Test
    public void pickValues() {
        assertEquals("rate", FeedbackState.getPickValue(FeedbackState.RATE));
        assertEquals("ignore", FeedbackState.getPickValue(FeedbackState.IGNORE));
        assertEquals("submitted", FeedbackState.getPickValue(FeedbackState.SUBMITTED));
        assertEquals("default", FeedbackState.getPickValue(FeedbackState.DEFAULT));
        // A null state throws NullPointerException.
        assertThrows(NullPointerException.class, () -> FeedbackState.getPickValue(null));
    }
}
