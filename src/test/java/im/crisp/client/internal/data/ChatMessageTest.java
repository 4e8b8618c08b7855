/*
 * Checks ChatMessage under Robolectric: the local factory messages, identity prompts driven by
 * settings and session, Java serialization of every content type, equality by fingerprint,
 * updates, content replacement, and sender and file rules. Every test starts from setUp, which
 * configures the SDK context and clears the settings and session held by the shared DataStore.
 * Tests then load settings and sessions into that store as JSON, and the factories read them from
 * there. A test that changes global state either restores it or relies on setUp to restore it
 * before the next test.
 */
package im.crisp.client.internal.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import im.crisp.client.Crisp;
import im.crisp.client.internal.d.AnimationContent;
import im.crisp.client.internal.d.AudioContent;
import im.crisp.client.internal.d.CarouselContent;
import im.crisp.client.internal.d.FieldContent;
import im.crisp.client.internal.d.FileContent;
import im.crisp.client.internal.d.MessageContent;
import im.crisp.client.internal.d.PickerContent;
import im.crisp.client.internal.d.TextContent;
import im.crisp.client.internal.n.JsonHelper;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.store.DataStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatMessageTest {
    /**
     * DataStore is a singleton, so settings and session outlive a test unless setUp clears them.
     */
    private final DataStore store = DataStore.getInstance();

    @Before
    public void setUp() {
        // The factories return null without a configured context, as
        // localMessagesNeedAContextAndASession shows, so every test configures first.
        Crisp.configure(RuntimeEnvironment.getApplication());
        store.setSettings(null);
        store.setSessionJoined(null);
    }

    /**
     * The test strings use unquoted keys and values, which Gson's fromJson accepts.
     */
    static <T> T json(String json, Class<T> type) {
        return JsonHelper.getGson().fromJson(json, type);
    }

    /**
     * The cast is unchecked, so it throws ClassCastException if the content is not a TextContent.
     */
    private static String text(ChatMessage message) {
        return ((TextContent) message.getContent()).getText();
    }

    private static PickerContent picker(ChatMessage message) {
        return (PickerContent) message.getContent();
    }

    private void join(String identityFields, String session) {
        // Splices the raw JSON array, such as ["phone"], into settings that require identity, then
        // replaces the joined session. Both stay in the store until the next setUp.
        store.setSettings(json("{options:{identity_required:true,identity_fields:" + identityFields + "}}", SettingsEvent.class));
        store.setSessionJoined(json(session, SessionJoinedEvent.class));
    }

    private static ChatMessage message(MessageContent content, long fingerprint, boolean isMe, ChatMessage.SenderType sender, UserIdentity from) {
        // Timestamp equals the fingerprint in milliseconds, and the type comes from the content's
        // class, so type and content always agree in these tests.
        return new ChatMessage(content, fingerprint, sender, isMe, new ChatMessage.Origin("widget"), null, new Date(fingerprint),
                ChatMessage.MessageType.CLASS_TO_TYPE.get(content.getClass()), false, from);
    }

    @Test
    public void localMessagesAreLocalizedOperatorMessages() {
        final ChatMessage welcome = ChatMessage.createWelcomeMessage();
        assertEquals("Hi! How can we help you?", text(welcome));
        // A local message's fingerprint is its creation time in milliseconds.
        assertEquals(welcome.getTimestamp().getTime(), welcome.getFingerprint());
        assertTrue(welcome.isRead());
        assertFalse(welcome.isSentByUser());

        final ChatMessage pending = ChatMessage.createPendingMessage();
        assertTrue(text(pending).startsWith("Thanks for your message"));
        // The pending notice is both first and last of its streak, so it stands alone.
        assertTrue(pending.isFirstMessageStreak() && pending.isLastMessageStreak());

        final ChatMessage typing = ChatMessage.createTypingMessage();
        // The typing row sorts after the pending notice, matching the two TimeUtils sentinels.
        assertTrue(typing.getTimestamp().after(pending.getTimestamp()));
        // Comparing with half of Long.MAX_VALUE proves the notice sorts after any real date
        // without relying on the exact sentinel.
        assertTrue(pending.getTimestamp().after(new Date(Long.MAX_VALUE / 2)));

        // Choices are checked by position: "rate" first, the decline second. Reordering them
        // breaks this test.
        final PickerContent feedback = picker(ChatMessage.createPickerMessage());
        assertEquals("How was this conversation?", feedback.getText());
        assertEquals("rate", feedback.getChoices().get(0).getValue());
        assertEquals("No, thanks", feedback.getChoices().get(1).getLabel());
        assertEquals(ChatMessage.MessageType.PICKER, ChatMessage.createPickerMessage().getType());
    }

    @Test
    public void localMessagesNeedAContextAndASession() throws Exception {
        // Clears the static context by reflection to simulate an unconfigured SDK. The next setUp
        // configures it again, so the null does not leak.
        final java.lang.reflect.Field context = Crisp.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, null);
        assertNull(ChatMessage.createWelcomeMessage());
        assertNull(ChatMessage.createPendingMessage());
        assertNull(ChatMessage.createPickerMessage());
        assertNull(ChatMessage.createUserMessage(new TextContent("hi")));
        assertNull(ChatMessage.createDefaultIdentityMessage());
    }

    @Test
    public void identityMessageFollowsSettingsAndWidgetState() {
        // With identity not missing and no intent, the default message is null. The forced variant
        // still asks: with phone and email allowed it mentions email and stores EMAIL as the
        // widget state's requirement.
        join("[\"phone\",\"email\"]", "{identity_missing:false,state:{}}");
        assertNull(ChatMessage.createDefaultIdentityMessage());
        final ChatMessage email = ChatMessage.createIdentityMessage(true);
        assertTrue(picker(email).getText().contains("email"));
        assertEquals(WidgetState.Intent.IdentityRequirement.EMAIL, store.getSessionJoined().getWidgetState().getIdentityRequirement());

        join("[\"phone\"]", "{identity_missing:false,state:{}}");
        assertTrue(picker(ChatMessage.createIdentityMessage(true)).getText().contains("phone"));

        // When identity is missing, the default message follows the session's stored intent, PHONE
        // here, even though settings list only email. With no intent it returns null.
        join("[\"email\"]", "{identity_missing:true,state:{intent:{identity:PHONE}}}");
        assertTrue(picker(ChatMessage.createDefaultIdentityMessage()).getText().contains("phone"));
        join("[\"email\"]", "{identity_missing:true,state:{}}");
        assertNull(ChatMessage.createDefaultIdentityMessage());

        // Settings with identity_required false, or no settings at all, give null even when true
        // is passed.
        store.setSettings(json("{options:{identity_required:false}}", SettingsEvent.class));
        assertNull(ChatMessage.createIdentityMessage(true));
        store.setSettings(null);
        assertNull(ChatMessage.createIdentityMessage(true));
    }

    @Test
    public void userMessageCarriesTheSessionIdentity() {
        // The session's user id and nickname are copied into the user message's identity.
        store.setSessionJoined(json("{user_id:u1,nickname:Ann,avatar:'https://a.test/ann.png'}", SessionJoinedEvent.class));
        // The file has a null URL, which is why isFileAvailable is false below.
        final ChatMessage message = ChatMessage.createUserMessage(new FileContent("a.pdf", null, "application/pdf"));
        assertTrue(message.isSentByUser() && message.isMe());
        assertEquals(ChatMessage.MessageType.FILE, message.getType());
        assertEquals("u1", message.getUser().getUserId());
        assertEquals("Ann", message.getUser().getNickname());
        assertEquals(message.getTimestamp().getTime(), message.getFingerprint());
        // A new user message starts as delivering, not failed.
        assertTrue(message.isDelivering());
        assertFalse(message.isDeliveryFailed());
        assertFalse(message.hasSenderInfo());
        assertFalse(message.isFileAvailable());
        // createChatMessage with true sends as the website identity, which counts as having sender
        // info, unlike the user's own message.
        final ChatMessage operator = ChatMessage.createChatMessage(new TextContent("hi"), true);
        assertEquals(UserIdentity.UserIdentityType.WEBSITE, operator.getUser().getType());
        assertTrue(operator.hasSenderInfo());
    }

    @Test
    public void everyContentTypeSurvivesJavaSerialization() throws Exception {
        final URL url = new URL("https://files.test/a");
        // One instance of each content class; each round trip must keep the concrete class and
        // produce identical message JSON.
        final List<MessageContent> contents = Arrays.asList(new TextContent("t"), new FileContent("f.pdf", url, "application/pdf"),
                new AnimationContent(url, "image/gif"), new AudioContent(url, "audio/mp3"),
                new PickerContent("p", Arrays.asList(new PickerContent.Choice("rate", "Rate", true))),
                new FieldContent("field"), new CarouselContent("carousel"));
        // Gives each message its own fingerprint, 1 through 7.
        long fingerprint = 1;
        for (MessageContent content : contents) {
            final ChatMessage message = message(content, fingerprint++, false, ChatMessage.SenderType.OPERATOR,
                    new UserIdentity("op", "Op", UserIdentity.UserIdentityType.PARTICIPANT, url));
            // These flags are set after construction, so the round trip proves they are
            // serialized, not only the constructor fields.
            message.setDeliveryFailed(true);
            message.setDisplayReadMark(true);
            final ChatMessage back = roundTrip(message);
            assertSame(content.getClass(), back.getContent().getClass());
            // Compares the message Gson output rather than using equals, because equals treats
            // messages with the same fingerprint but different content as equal.
            assertEquals(JsonHelper.getMessageGson().toJson(message), JsonHelper.getMessageGson().toJson(back));
            assertTrue(back.isDeliveryFailed() && back.isDisplayReadMark());
        }
        // Operator must survive serialization too, keeping its id and avatar URL.
        final Operator operator = roundTrip(Operator.fromIdentity(new UserIdentity("op", "Op", url)));
        assertEquals("op", operator.getUserId());
        assertEquals(url, operator.getAvatar());
    }

    @SuppressWarnings("unchecked")
    private static <T> T roundTrip(T object) throws Exception {
        // Java serialization through memory. Closing the output stream at the end of its try block
        // flushes every byte before the input reads them.
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            // Unchecked cast: a wrong class only fails as ClassCastException where the caller
            // assigns the result.
            return (T) in.readObject();
        }
    }

    @Test
    public void equalityUpdatesAndContentRules() {
        final UserIdentity website = UserIdentity.createWebsiteIdentity();
        final ChatMessage older = message(new TextContent("old"), 7, false, ChatMessage.SenderType.OPERATOR, website);
        final ChatMessage newer = message(new TextContent("new"), 7, false, ChatMessage.SenderType.OPERATOR, website);
        // Same fingerprint 7 with different text is equal; fingerprint 8 is not.
        assertEquals(older, newer);
        assertNotEquals(older, message(new TextContent("old"), 8, false, ChatMessage.SenderType.OPERATOR, website));

        newer.setSendTimestamp(new Date(99));
        newer.setLastMessageStreak(false);
        // updateFrom copies the send timestamp and the streak flag but keeps the old content
        // ("old"). The null call leaves everything as it was.
        older.updateFrom(newer);
        older.updateFrom(null);
        assertEquals(99, older.getSendTimestamp().getTime());
        assertFalse(older.isLastMessageStreak());
        assertEquals("old", text(older));

        final ChatMessage chosen = message(new PickerContent("q", Arrays.asList(new PickerContent.Choice("rate", "Rate", true),
                new PickerContent.Choice("ignore", "No", false))), 9, false, ChatMessage.SenderType.OPERATOR, website);
        final PickerContent replacement = new PickerContent("q2", Arrays.asList(new PickerContent.Choice("rate", "Rate", false),
                new PickerContent.Choice("ignore", "No", false)));
        // Replacing a picker with a picker carries the selection over: the old first choice was
        // selected, so the replacement's first choice becomes selected while the second stays
        // unselected.
        chosen.replaceContent(replacement);
        assertSame(replacement, chosen.getContent());
        assertTrue(replacement.getChoices().get(0).isSelected());
        assertFalse(replacement.getChoices().get(1).isSelected());
        final ChatMessage textual = message(new TextContent("t"), 10, false, ChatMessage.SenderType.OPERATOR, website);
        // Replacing text with a picker keeps the picker's selection as given.
        textual.replaceContent(new PickerContent("q3", Arrays.asList(new PickerContent.Choice("rate", "Rate", true))));
        assertTrue(picker(textual).getChoices().get(0).isSelected());

        // filterNonNull drops nulls in order; a null list throws NullPointerException.
        assertEquals(Arrays.asList(older), ChatMessage.filterNonNull(Arrays.asList(null, older, null)));
        assertThrows(NullPointerException.class, () -> ChatMessage.filterNonNull(null));
    }

    @Test
    public void senderAndFileRules() throws Exception {
        final UserIdentity participant = new UserIdentity("u", "U", null);
        // isSentByUser is true when the sender type is USER or when the isMe flag is set.
        assertTrue(message(new TextContent("a"), 1, false, ChatMessage.SenderType.USER, participant).isSentByUser());
        assertTrue(message(new TextContent("a"), 1, true, ChatMessage.SenderType.OPERATOR, participant).isSentByUser());
        assertTrue(message(new TextContent("a"), 1, true, ChatMessage.SenderType.OPERATOR, participant).hasSenderInfo());
        // hasSenderInfo is false for a USER sender, for an identity built with the type-first
        // constructor, and for a null identity.
        assertFalse(message(new TextContent("a"), 1, true, ChatMessage.SenderType.USER, participant).hasSenderInfo());
        assertFalse(message(new TextContent("a"), 1, false, ChatMessage.SenderType.OPERATOR,
                new UserIdentity(UserIdentity.UserIdentityType.PARTICIPANT, "n", null)).hasSenderInfo());
        assertFalse(message(new TextContent("a"), 1, false, ChatMessage.SenderType.OPERATOR, null).hasSenderInfo());

        final URL url = new URL("https://files.test/f");
        // Only file content with a URL counts as an available file; text content never does.
        assertTrue(message(new FileContent("f", url, "text/plain"), 1, false, ChatMessage.SenderType.OPERATOR, participant).isFileAvailable());
        assertFalse(message(new TextContent("f"), 1, false, ChatMessage.SenderType.OPERATOR, participant).isFileAvailable());
    }
}
