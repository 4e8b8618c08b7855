/*
 * A process-wide singleton that fans events out to listeners and navigation requests out to
 * navigators. Both kinds are kept in CopyOnWriteArrayLists. A loop in progress therefore sees the
 * list as it was when it began, and adding or removing during delivery does not disturb it.
 * Delivery is synchronous on the caller's thread, so a throwing listener stops delivery to the
 * ones after it. It also holds the message-sound flag and passes shown messages to the DataStore.
 */
package im.crisp.client.internal.bus;

import im.crisp.client.internal.channel.ChannelConfig.Channel;
import im.crisp.client.internal.chat.ChatEvent;
import im.crisp.client.internal.d.AnimationContent;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.OperatorState.OperatorData;
import im.crisp.client.internal.emoji.ChatUpdate;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.session.AvailabilityStatus;
import im.crisp.client.internal.session.SessionEvent;
import im.crisp.client.internal.session.SessionState;
import im.crisp.client.internal.session.SessionUpdate;
import im.crisp.client.internal.store.DataStore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Hands the chat's events to every registered listener, and the screen's navigation requests to
 * the chat screen that is started.
 */
public final class EventBus {
    /**
     * Created lazily under getInstance's lock.
     */
    private static EventBus instance;

    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Navigator> navigators = new CopyOnWriteArrayList<>();
    /**
     * volatile so a value set on one thread is seen by readers on another. It starts true.
     */
    private volatile boolean messageSoundEnabled = true;

    private EventBus() {
    }

    /**
     * synchronized so two first callers cannot each create an instance.
     */
    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public void addListener(EventListener listener) {
        // Duplicates are kept: a listener added twice receives each event twice, and one
        // removeListener drops only one of the two entries.
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Delivers an event to every registered listener, on the calling thread.
     */
    public void announce(Consumer<EventListener> event) {
        // Each event is passed as a call on the listener, e.g. announce(l -> l.onChatOpened()).
        // With no listeners nothing happens.
        for (EventListener listener : listeners) {
            event.accept(listener);
        }
    }

    public void setMessageSoundEnabled(boolean enabled) {
        messageSoundEnabled = enabled;
    }

    public boolean isMessageSoundEnabled() {
        return messageSoundEnabled;
    }

    /**
     * A message the list has shown is held by the DataStore from then on.
     */
    public void notifyMessageShown(ChatMessage message) {
        // Goes straight to the store; no listener is told.
        DataStore.getInstance().addMessage(message);
    }

    public void addNavigator(Navigator navigator) {
        navigators.add(navigator);
    }

    public void removeNavigator(Navigator navigator) {
        navigators.remove(navigator);
    }

    /**
     * Reaches every navigator registered at the time. With none, the request is dropped.
     */
    public void navigateBack() {
        for (Navigator navigator : navigators) {
            navigator.navigateBack();
        }
    }

    /**
     * ChatFragment, the navigator while started, answers this with a dialog listing the channels.
     */
    public void showChannels(List<Channel> channels) {
        for (Navigator navigator : navigators) {
            navigator.showChannels(channels);
        }
    }

    /**
     * The chat screen's side of navigation.
     */
    public interface Navigator {
        void navigateBack();

        void showChannels(List<Channel> channels);
    }

    /**
     * Every listener implements all of these callbacks. announce chooses which one runs.
     */
    public interface EventListener {
        void onSessionJoined(SessionJoinedEvent event);

        void onSessionEvent(SessionEvent event);

        void onSessionEvent(AvailabilityStatus status);

        void onSessionEvent(SessionUpdate update);

        void onSessionState(SessionState state);

        void onChatClosed();

        void onSessionLoaded();

        void onReset();

        void onSessionStateItem(SessionState.SessionStateItem item);

        void onChatOpened();

        void onHistoryLoaded();

        void onSessionIdentified(String sessionId, String websiteId);

        void onConnectionChanged(boolean connected);

        void onBootstrapped();

        void onSocketDisconnected();

        void onSessionExpired();

        void onSocketConnected();

        void onError(Throwable error);

        void onMessageInserted(ChatMessage message);

        void onMessageDeleted(ChatMessage message);

        void onMessageReceived(ChatMessage message);

        void onMessageFocusRequested(ChatMessage message);

        void onChatEvent(ChatEvent event);

        void onChatUpdate(ChatUpdate update);

        void onAnimationContent(AnimationContent content);

        void onChannelsChanged(List<Channel> channels);

        void onTypingChanged(boolean isTyping);

        void onSettings(SettingsEvent event);

        void onOperatorUpdated(OperatorData operator);

        void onMessageChanged(ChatMessage message);

        void onLocalMessage(ChatMessage message);

        void onMessageStateChanged(ChatMessage message);

        void onMessageIdsChanged(List<Long> ids);
    }
}
