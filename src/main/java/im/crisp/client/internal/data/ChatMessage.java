/*
 * Models one chat message both as the JSON that Gson maps through the serialized names below and
 * as a UI item carrying delivery and grouping flags that only the client sets. Static factories
 * build synthetic operator messages (picker, identity, welcome, typing, pending) and locally
 * composed chat messages. They read the Android context from Crisp and session data from
 * DataStore, and return null when what they need is absent. Java serialization goes through JSON:
 * writeObject stores one UTF string from the message Gson, and readObject parses it and copies
 * each field back. Equality and matchesFingerprint compare fingerprints only.
 */
package im.crisp.client.internal.data;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import im.crisp.client.Crisp;
import im.crisp.client.internal.store.DataStore;
import im.crisp.client.internal.c.PreviewItem;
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
import im.crisp.client.internal.util.LocalizedStrings;
import im.crisp.client.internal.z.TimeUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ChatMessage implements Serializable {
    public static final String USER = "user";
    public static final String READ = "read";
    public static final String TYPE = "type";
    @SerializedName(CONTENT)
    private MessageContent content;
    @SerializedName(FINGERPRINT)
    private long fingerprint;
    public static final String FINGERPRINT = "fingerprint";
    @SerializedName(FROM)
    private SenderType sender;
    public static final String IS_ME = "is_me";
    @SerializedName(PREVIEW)
    private List<PreviewItem> preview;
    public static final String DELIVERY_FAILED = "deliveryFailed";
    public static final String FIRST_MESSAGE_STREAK = "isFirstMessageStreak";
    public static final String LAST_MESSAGE_STREAK = "isLastMessageStreak";
    public static final String DISPLAY_READ_MARK = "displayReadMark";
    public static final String CONTENT = "content";
    public static final String FROM = "from";
    @SerializedName(IS_ME)
    private boolean isMe;
    public static final String ORIGIN = "origin";
    public static final String PREVIEW = "preview";
    public static final String TIMESTAMP = "timestamp";
    public static final String DELIVERING = "delivering";
    public static final String SEND_TIMESTAMP = "sendTimestamp";
    public static final String REMOVED = "removed";
    /**
     * Generic Type for List<PreviewItem>, so Gson can rebuild a preview list with its element
     * type; a plain List.class would lose the element type to erasure.
     */
    public static final Type PREVIEW_LIST_TYPE = new TypeToken<List<PreviewItem>>() {
    }.getType();
    /**
     * Delegates with removed = false; the full constructor also starts sendTimestamp equal to
     * timestamp.
     */
    @SuppressWarnings("WeakerAccess")
    public ChatMessage(final MessageContent content, final long fingerprint, final SenderType sender, final boolean isMe, final Origin origin, final List<PreviewItem> preview, final Date timestamp, final MessageType type, final boolean read, final UserIdentity from) {
        this(content, fingerprint, sender, isMe, origin, preview, timestamp, type, read, from, false);
    }

    /**
     * The stream holds only a JSON string, so compatibility rests on the JSON field names rather
     * than on this class's field layout.
     */
    static final long serialVersionUID = 1L;
    @SerializedName(ORIGIN)
    private Origin origin;

    /**
     * Returns null when Crisp has no context. The fingerprint is fixed, so equals treats any two
     * picker messages as the same message.
     */
    public static ChatMessage createPickerMessage() {
        final Context context = Crisp.getContext();
        if (context == null) {
            return null;
        }
        return createOperatorMessage(PickerContent.fromContext(context),
                                     -10005L,
                                     new Date());
    }

    public static ChatMessage createDefaultIdentityMessage() {
        // With alreadySet false, the identity message takes its requirement from the stored widget
        // state instead of choosing one.
        return createIdentityMessage(false);
    }

    public static ChatMessage createWelcomeMessage() {
        final Context context = Crisp.getContext();
        if (context == null) {
            return null;
        }
        // The fingerprint comes from the current date through TimeUtils, unlike the fixed negative
        // fingerprints of the other synthetic messages.
        return createTimedMessage(new TextContent(LocalizedStrings.StringKeys.getWelcomeMessage(context)), new Date());
    }

    /**
     * Reads the single string that writeObject wrote and copies each field from a Gson-built
     * instance. A stream not written by writeObject will not parse here.
     */
    private void readObject(final ObjectInputStream inputStream) throws IOException {
        final String serializedData = inputStream.readUTF();
        final ChatMessage unserialized = JsonHelper.getMessageGson().fromJson(serializedData, ChatMessage.class);
        this.content = unserialized.content;
        this.fingerprint = unserialized.fingerprint;
        this.sender = unserialized.sender;
        this.isMe = unserialized.isMe;
        this.origin = unserialized.origin;
        this.preview = unserialized.preview;
        this.timestamp = unserialized.timestamp;
        this.type = unserialized.type;
        this.read = unserialized.read;
        this.from = unserialized.from;
        this.removed = unserialized.removed;
        this.sendTimestamp = unserialized.sendTimestamp;
        this.delivering = unserialized.delivering;
        this.deliveryFailed = unserialized.deliveryFailed;
        this.firstMessageStreak = unserialized.firstMessageStreak;
        this.lastMessageStreak = unserialized.lastMessageStreak;
        this.displayReadMark = unserialized.displayReadMark;
    }

    private void writeObject(ObjectOutputStream outputStream) throws IOException {
        // writeUTF throws UTFDataFormatException when the encoded JSON is longer than 65535 bytes,
        // so very large messages cannot go through Java serialization.
        final String asJson = JsonHelper.getMessageGson().toJson(this);
        outputStream.writeUTF(asJson);
    }

    public static ChatMessage createTypingMessage() {
        // Needs no context, so it never returns null. It uses a fixed fingerprint and
        // TimeUtils.TYPING_TIMESTAMP, and its text is not localized.
        return createOperatorMessage(new TextContent("typing…"), -10003L, TimeUtils.TYPING_TIMESTAMP);
    }

    public static ChatMessage createPendingMessage() {
        final Context context = Crisp.getContext();
        if (context == null) {
            return null;
        }
        final ChatMessage message = createOperatorMessage(new TextContent(LocalizedStrings.StringKeys.getPendingMessage(context)), -10001L, TimeUtils.PENDING_TIMESTAMP);
        // Both streak flags are set, so the pending notice is both the first and the last item of
        // its own group.
        message.firstMessageStreak = true;
        message.lastMessageStreak = true;
        return message;
    }

    public enum SenderType {
        @SerializedName("user") USER,
        @SerializedName("operator") OPERATOR
    }

    public boolean isDisplayReadMark() {
        return displayReadMark;
    }

    public MessageContent getContent() {
        return content;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal when it is the same instance or the fingerprints match; content, sender and
        // timestamps are ignored. For example, two pending messages, both at -10001, are equal.
        return super.equals(obj) || (obj instanceof ChatMessage && ((ChatMessage) obj).getFingerprint() == this.fingerprint);
    }

    public long getFingerprint() {
        return fingerprint;
    }

    public SenderType getSender() {
        return sender;
    }

    /**
     * CLASS_TO_TYPE and TYPE_TO_CLASS map in both directions between a type and its content class.
     * A new content kind needs an entry in each map, or lookups return null.
     */
    public enum MessageType {
        @SerializedName("text") TEXT("text"),
        @SerializedName("file") FILE("file"),
        @SerializedName("animation") ANIMATION("animation"),
        @SerializedName("audio") AUDIO("audio"),
        @SerializedName("picker") PICKER("picker"),
        @SerializedName("field") FIELD("field"),
        @SerializedName("carousel") CAROUSEL("carousel");

        public static final Map<Class, MessageType> CLASS_TO_TYPE = new HashMap<>();
        public static final Map<MessageType, Class> TYPE_TO_CLASS;

        static {
            CLASS_TO_TYPE.put(TextContent.class, MessageType.TEXT);
            CLASS_TO_TYPE.put(FileContent.class, MessageType.FILE);
            CLASS_TO_TYPE.put(AnimationContent.class, MessageType.ANIMATION);
            CLASS_TO_TYPE.put(AudioContent.class, MessageType.AUDIO);
            CLASS_TO_TYPE.put(PickerContent.class, MessageType.PICKER);
            CLASS_TO_TYPE.put(FieldContent.class, MessageType.FIELD);
            CLASS_TO_TYPE.put(CarouselContent.class, MessageType.CAROUSEL);

            TYPE_TO_CLASS = new HashMap<>();
            TYPE_TO_CLASS.put(MessageType.TEXT, TextContent.class);
            TYPE_TO_CLASS.put(MessageType.FILE, FileContent.class);
            TYPE_TO_CLASS.put(MessageType.ANIMATION, AnimationContent.class);
            TYPE_TO_CLASS.put(MessageType.AUDIO, AudioContent.class);
            TYPE_TO_CLASS.put(MessageType.PICKER, PickerContent.class);
            TYPE_TO_CLASS.put(MessageType.FIELD, FieldContent.class);
            TYPE_TO_CLASS.put(MessageType.CAROUSEL, CarouselContent.class);
        }

        private final String key;

        MessageType(String key) {
            this.key = key;
        }

        public final String getKey() {
            return key;
        }
    }

    /**
     * Keeps the raw origin string next to its parsed type, so an origin the enum does not know
     * keeps its text while acting as OTHER.
     */
    public static final class Origin {
        private OriginType type;
        private final String value;

        public OriginType getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public enum OriginType {
            @SerializedName("network") NETWORK("network"),
            @SerializedName("chat") CHAT("chat"),
            @SerializedName("diff") DIFF("diff"),
            @SerializedName("email") EMAIL("email"),
            @SerializedName("history") HISTORY("history"),
            @SerializedName("other") OTHER("other");

            private final String value;

            OriginType(String v) {
                value = v;
            }

            public final String getValue() {
                return value;
            }
        }

        /**
         * value must be non-null, because value.equals is called on it. "email" maps to EMAIL;
         * "widget" maps to OTHER and keeps "widget" as its value.
         */
        @SuppressWarnings("WeakerAccess")
        public Origin(String value) {
            for (OriginType v : OriginType.values()) {
                if (value.equals(v.getValue())) {
                    type = v;
                    break;
                }
            }
            // Unknown origin type, use OTHER
            if (type == null) {
                type = OriginType.OTHER;
            }
            this.value = value;
        }

        public Origin(OriginType type) {
            this.type = type;
            this.value = type.getValue();
        }
    }

    /**
     * The transient flags below are client-side state: delivery progress, message grouping and the
     * read mark.
     */
    @SerializedName(DELIVERING)
    private transient boolean delivering;
    @SerializedName(DELIVERY_FAILED)
    private transient boolean deliveryFailed;
    @SerializedName(FIRST_MESSAGE_STREAK)
    private transient boolean firstMessageStreak;
    @SerializedName(LAST_MESSAGE_STREAK)
    private transient boolean lastMessageStreak = true;
    @SerializedName(DISPLAY_READ_MARK)
    private transient boolean displayReadMark = false;
    @SerializedName(TIMESTAMP)
    private Date timestamp;
    @SerializedName(SEND_TIMESTAMP)
    private transient Date sendTimestamp;
    @SerializedName(TYPE)
    private MessageType type;
    @SerializedName(READ)
    private boolean read;
    @SerializedName(USER)
    private UserIdentity from;

    public PreviewItem getFirstPreview() {
        // Returns null for a null or empty preview list, and otherwise the first item.
        return preview != null && !preview.isEmpty() ? preview.get(0) : null;
    }

    @SerializedName(REMOVED)
    private boolean removed;

    public List<PreviewItem> getPreview() {
        return preview;
    }

    public Date getSendTimestamp() {
        return sendTimestamp;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public MessageType getType() {
        return type;
    }

    public UserIdentity getUser() {
        return from;
    }

    public boolean isDelivering() {
        return delivering;
    }

    public boolean isDeliveryFailed() {
        return deliveryFailed;
    }

    public boolean isFirstMessageStreak() {
        return firstMessageStreak;
    }

    public boolean isSentByUser() {
        // True when either flag marks the user. A message with isMe false but sender USER still
        // counts as sent by the user.
        return this.isMe || sender == SenderType.USER;
    }

    public boolean hasSenderInfo() {
        // isMe together with a USER or null sender means there is no sender to show. Otherwise
        // sender info exists when from is set and has a user id or is a website identity. For
        // example, an operator message from createWebsiteIdentity (no id, type WEBSITE) returns
        // true.
        if (this.isMe && sender != SenderType.OPERATOR) {
            return false;
        }

        return this.from != null && (this.from.getUserId() != null || UserIdentity.UserIdentityType.WEBSITE.equals(this.from.getType()));

    }

    public boolean isFileAvailable() {
        // The type check runs first, so the cast to FileContent is only reached for FILE messages;
        // null content gives false.
        return this.type == MessageType.FILE && this.content != null && ((FileContent) this.content).isAvailable();
    }

    public boolean isLastMessageStreak() {
        return lastMessageStreak;
    }

    public boolean isMe() {
        return isMe;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * Full message constructor. (set client-side properties as well)
     */
    public ChatMessage(final MessageContent content, final long fingerprint, final SenderType sender, final boolean isMe, final Origin origin, final List<PreviewItem> preview, final Date timestamp, final MessageType type, final boolean read, final UserIdentity from, final boolean removed) {
        this.content = content;
        this.fingerprint = fingerprint;
        this.sender = sender;
        this.isMe = isMe;
        this.origin = origin;
        this.preview = preview;
        this.timestamp = timestamp;
        // sendTimestamp starts equal to timestamp; setSendTimestamp and updateFrom can move it
        // later.
        this.sendTimestamp = timestamp;
        this.type = type;
        this.read = read;
        this.from = from;
        this.removed = removed;
    }

    /**
     * Builds a picker asking for email or phone, or returns null. That happens when settings or
     * the joined session are missing, identity is not required, neither alreadySet nor
     * isIdentityMissing holds, or the requirement gives no picker content.
     */
    public static ChatMessage createIdentityMessage(final boolean alreadySet) {
        // Check cross-dependencies
        final DataStore store = DataStore.getInstance();

        final SettingsEvent settings = store.getSettings();
        final SessionJoinedEvent sessionJoined = store.getSessionJoined();
        if (settings == null || !settings.options.isIdentityRequired() || sessionJoined == null) {
            return null;
        }

        if (alreadySet || sessionJoined.isIdentityMissing()) {
            WidgetState.Intent.IdentityRequirement requirement;

            // We're sure we need an identity, mark action required
            if (alreadySet) {
                // Email is preferred: PHONE is chosen only when the identity fields lack EMAIL.
                // The choice is written into the widget state, so later reads with alreadySet
                // false see it.
                if (settings.options.getIdentityFields().contains(WebsiteSettings.IdentityField.EMAIL)) {
                    requirement = WidgetState.Intent.IdentityRequirement.EMAIL;
                } else {
                    requirement = WidgetState.Intent.IdentityRequirement.PHONE;
                }

                sessionJoined.getWidgetState().setIdentityRequirement(requirement);
            } else {
                // Return requirement already in state
                requirement = sessionJoined.getWidgetState().getIdentityRequirement();
            }

            // A null result from fromIdentityRequirement means there is no picker for this
            // requirement, so no message is built.
            final PickerContent content = PickerContent.fromIdentityRequirement(requirement);
            if (content == null) {
                return null;
            }

            // The identity picker also has a fixed fingerprint, shared by every identity message.
            return createOperatorMessage(content, -10002L, new Date());
        } else {
            return null;
        }
    }

    public void setDelivering(boolean delivering) {
        this.delivering = delivering;
    }

    public void setDeliveryFailed(boolean deliveryFailed) {
        this.deliveryFailed = deliveryFailed;
    }

    public void setDisplayReadMark(boolean displayReadMark) {
        this.displayReadMark = displayReadMark;
    }

    public void setFirstMessageStreak(boolean firstMessageStreak) {
        this.firstMessageStreak = firstMessageStreak;
    }

    public void setLastMessageStreak(boolean lastMessageStreak) {
        this.lastMessageStreak = lastMessageStreak;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    /**
     * content must be non-null, because its class is looked up. The message starts delivering,
     * unread and not failed, with its timestamps and fingerprint taken from one Date. A user
     * message takes its id, nickname and avatar from the session; an operator message takes the
     * website identity.
     */
    private ChatMessage(SessionJoinedEvent sessionJoined, Origin origin, MessageContent content, boolean sentByOperator) {
        this.origin = origin;
        this.content = content;
        // The lookup uses the exact runtime class, so a subclass of a listed content class leaves
        // type null.
        this.type = MessageType.CLASS_TO_TYPE.get(content.getClass());

        final Date date = new Date();
        this.timestamp = date;
        this.sendTimestamp = date;
        this.fingerprint = TimeUtils.toFingerprint(date);
        this.sender = (sentByOperator) ? SenderType.OPERATOR : SenderType.USER;
        this.isMe = !sentByOperator;
        this.preview = null;
        this.read = false;
        this.delivering = true;
        this.deliveryFailed = false;
        if (sentByOperator) {
            this.from = UserIdentity.createWebsiteIdentity();
        } else {
            this.from = new UserIdentity(sessionJoined.getUserId(), sessionJoined.getNickname(), sessionJoined.getAvatar());
        }
    }

    /**
     * Returns null when no session has been joined yet; otherwise the message has origin CHAT.
     */
    public static ChatMessage createChatMessage(MessageContent content, boolean sentByOperator) {
        final SessionJoinedEvent joined = DataStore.getInstance().getSessionJoined();
        if (joined != null) {
            return new ChatMessage(joined, new Origin(Origin.OriginType.CHAT), content, sentByOperator);
        } else {
            return null;
        }
    }

    public static ChatMessage createUserMessage(MessageContent content) {
        return createChatMessage(content, false);
    }

    /**
     * Merges only client-side state and the content's own inheritance from the newer copy.
     * Fingerprint, timestamp, read, removed and type stay as they were. A null argument is
     * ignored, and this.content must be non-null.
     */
    public void updateFrom(ChatMessage newerMessage) {
        if (newerMessage != null) {
            this.sendTimestamp = newerMessage.sendTimestamp;
            this.delivering = newerMessage.delivering;
            this.deliveryFailed = newerMessage.deliveryFailed;
            this.firstMessageStreak = newerMessage.firstMessageStreak;
            this.lastMessageStreak = newerMessage.lastMessageStreak;
            this.displayReadMark = newerMessage.displayReadMark;
            this.content.inheritFrom(newerMessage.content);
        }
    }

    public boolean matchesFingerprint(long otherFingerprint) {
        return otherFingerprint == this.fingerprint;
    }

    /**
     * Every synthetic operator message is marked read and not isMe, with no preview, origin CHAT
     * and the website identity as author. Its type is derived from the content class.
     */
    private static ChatMessage createOperatorMessage(MessageContent content, long fingerprint, Date timestamp) {
        return new ChatMessage(content, fingerprint, SenderType.OPERATOR, false, new Origin(Origin.OriginType.CHAT), null, timestamp, MessageType.CLASS_TO_TYPE.get(content.getClass()), true, UserIdentity.createWebsiteIdentity());
    }

    private static ChatMessage createTimedMessage(MessageContent content, Date date) {
        return createOperatorMessage(content, TimeUtils.toFingerprint(date), date);
    }

    /**
     * Returns a new list with the same order and no nulls; the input list must itself be non-null.
     */
    public static List<ChatMessage> filterNonNull(List<ChatMessage> chatMessages) {
        List<ChatMessage> filteredList = new ArrayList<>(chatMessages.size());
        for (ChatMessage chatMessage : chatMessages) {
            if (chatMessage != null) {
                filteredList.add(chatMessage);
            }
        }
        return filteredList;
    }

    public void replaceContent(MessageContent newContent) {
        // The new content is installed first and then inherits from the old one. The type field is
        // not recomputed.
        MessageContent oldContent = this.content;
        this.content = newContent;
        // Take care of updating some properties to new value
        newContent.inheritFrom(oldContent);
    }

    public void setSendTimestamp(Date updatedTimestamp) {
        this.sendTimestamp = updatedTimestamp;
    }
}
