package im.crisp.client.internal.store;

import im.crisp.client.internal.bus.EventBus;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.Operator;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the website settings, the joined session, the current operator and the messages, and
 * announces on the event bus what it is given.
 */
public final class DataStore {
    private static DataStore instance;

    private SettingsEvent settings;
    private SessionJoinedEvent sessionJoined;
    private Operator operator;
    private final List<ChatMessage> messages = new ArrayList<>();

    private DataStore() {
    }

    public static synchronized DataStore getInstance() {
        if (instance == null) {
            instance = new DataStore();
        }
        return instance;
    }

    public synchronized SettingsEvent getSettings() {
        return settings;
    }

    public void setSettings(SettingsEvent settings) {
        synchronized (this) {
            this.settings = settings;
        }
        EventBus.getInstance().announce(listener -> listener.onSettings(settings));
    }

    public synchronized SessionJoinedEvent getSessionJoined() {
        return sessionJoined;
    }

    public void setSessionJoined(SessionJoinedEvent sessionJoined) {
        synchronized (this) {
            this.sessionJoined = sessionJoined;
        }
        EventBus.getInstance().announce(listener -> listener.onSessionJoined(sessionJoined));
    }

    public synchronized Operator getOperator() {
        return operator;
    }

    public synchronized void setOperator(Operator operator) {
        this.operator = operator;
    }

    /**
     * A copy of the messages held, in the order they came.
     */
    public synchronized List<ChatMessage> getMessages() {
        return new ArrayList<>(messages);
    }

    /**
     * Holds the message unless one with the same fingerprint is held already.
     */
    public synchronized void addMessage(ChatMessage message) {
        if (!messages.contains(message)) {
            messages.add(message);
        }
    }

    /**
     * Holds a message that came in; an operator's message with sender info makes its sender the
     * current operator.
     */
    public void receiveMessage(ChatMessage message) {
        synchronized (this) {
            addMessage(message);
            if (!message.isSentByUser() && message.hasSenderInfo()) {
                operator = Operator.fromIdentity(message.getUser());
            }
        }
        EventBus.getInstance().announce(listener -> listener.onMessageReceived(message));
    }
}
