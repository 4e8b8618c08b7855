package im.crisp.client.internal.store;

import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.Operator;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the website settings, the joined session, the current operator and the messages.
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

    public synchronized void setSettings(SettingsEvent settings) {
        this.settings = settings;
    }

    public synchronized SessionJoinedEvent getSessionJoined() {
        return sessionJoined;
    }

    public synchronized void setSessionJoined(SessionJoinedEvent sessionJoined) {
        this.sessionJoined = sessionJoined;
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
}
