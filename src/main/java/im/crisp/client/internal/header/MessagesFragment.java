/*
 * Shows the chat messages in a RecyclerView, backed by a MessagesAdapter that is built on attach
 * from DataStore's messages and settings. While the fragment is started, an EventBus listener
 * receives message, settings and operator callbacks. Each of those callbacks checks that the
 * fragment is attached and posts the work to the main thread, where a private helper re-checks the
 * adapter and applies the change. The adapter is dropped on detach, which is why each of the
 * listener's helpers tests it for null. Focus requests scroll to a message and call the adapter's
 * focusMessage once scrolling stops.
 */
package im.crisp.client.internal.header;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.crisp.client.R;
import im.crisp.client.internal.chat.ChatEvent;
import im.crisp.client.internal.d.AnimationContent;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.OperatorState.OperatorData;
import im.crisp.client.internal.store.DataStore;
import im.crisp.client.internal.channel.ChannelConfig.Channel;
import im.crisp.client.internal.bus.EventBus;
import im.crisp.client.internal.emoji.ChatUpdate;
import im.crisp.client.internal.messages.MessagesAdapter;
import im.crisp.client.internal.session.AvailabilityStatus;
import im.crisp.client.internal.session.SessionEvent;
import im.crisp.client.internal.session.SessionUpdate;
import im.crisp.client.internal.session.SessionState;
import im.crisp.client.internal.helper.ResourceUtils;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.util.FragmentUtils;
import im.crisp.client.internal.util.ThreadUtils;

import java.util.List;

public final class MessagesFragment extends Fragment {
    /**
     * Top padding in pixels, shared by every instance. A value of 0 means it has not been computed
     * yet, so the first attach converts 15 dp with that context and later attaches reuse the
     * result.
     */
    private static int baseTopPadding;

    /**
     * Set in onCreateView; onDetach unbinds its adapter but keeps this reference.
     */
    RecyclerView recyclerView;
    /**
     * Created in onAttach and set to null in onDetach, and each listener helper checks for that
     * null before touching the list.
     */
    MessagesAdapter adapter;
    /**
     * One listener instance serves the whole fragment lifetime, so removeListener in onStop gets
     * the same object that onStart added.
     */
    private final EventBus.EventListener listener = new MessagesListener(this);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (baseTopPadding == 0) {
            baseTopPadding = ResourceUtils.dpToPx(context, 15);
        }
        DataStore dataStore = DataStore.getInstance();
        // Because the adapter is built on attach and not in onCreateView, a new view of the same
        // attached fragment reuses it with its current contents.
        adapter = new MessagesAdapter(dataStore.getMessages(), dataStore.getSettings());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.crisp_fragment_messages, container, false);
        recyclerView = view.findViewById(R.id.crisp_fragment_messages);
        recyclerView.setAdapter(adapter);
        // Opens the list at the newest message; adapter is non-null here because onAttach runs
        // before onCreateView.
        scrollToBottom();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // recyclerView is null if no view was ever created. Unbinding first means the RecyclerView
        // no longer points at the adapter that is being dropped.
        if (recyclerView != null)
            recyclerView.setAdapter(null);
        adapter = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is tied to onStart and onStop, so this listener receives no callbacks while
        // the fragment is stopped.
        EventBus.getInstance().addListener(listener);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getInstance().removeListener(listener);
    }

    final void scrollToBottom() {
        // Scrolls to the last adapter position, which is the item count minus one. It relies on
        // recyclerView being set; the listener only calls this after onStart, which follows
        // onCreateView.
        if (adapter != null)
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    void applyTopInset(int inset) {
        if (recyclerView != null) {
            // The top padding is recomputed from baseTopPadding rather than added to the current
            // value, so repeated calls do not accumulate. For example, base 30 with inset 24 gives
            // 54, and a later inset of 0 returns it to 30.
            recyclerView.setPadding(recyclerView.getPaddingLeft(),
                    baseTopPadding + inset,
                    recyclerView.getPaddingRight(),
                    recyclerView.getPaddingBottom());
        }
    }

    void applyBottomPadding(int inset) {
        if (recyclerView != null) {
            recyclerView.setPadding(recyclerView.getPaddingLeft(),
                    recyclerView.getPaddingTop(),
                    recyclerView.getPaddingRight(),
                    inset);
            // When the padding grows and the last item was in view, the list scrolls to it so it
            // stays visible above the new padding. For example, with 10 items and last visible
            // position 9, 9 >= 9 scrolls, while a reader at position 6 is left in place. A zero
            // inset only changes the padding.
            if (inset > 0) {
                // The layout's manager must be a LinearLayoutManager, or this cast throws
                // ClassCastException.
                final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                final int position = layoutManager.findLastVisibleItemPosition();
                if (position >= layoutManager.getItemCount() - 1) {
                    recyclerView.scrollToPosition(position);
                }
            }
        }
    }

    /**
     * Each callback that acts checks attachment and hands its work to ThreadUtils.runOnMainThread.
     * The helper then re-tests adapter, because the fragment can detach between the check and the
     * run.
     */
    class MessagesListener implements EventBus.EventListener {
        final MessagesFragment fragment;

        MessagesListener(MessagesFragment fragment) {
            this.fragment = fragment;
        }

        private void onMessagesLoaded(List<Long> ids) {
            if (fragment.adapter != null)
                fragment.adapter.setMessageIds(ids);
        }

        private void insertMessage(ChatMessage message) {
            if (fragment.adapter != null) {
                fragment.adapter.insertMessage(message);
            }
        }

        private void appendMessage(ChatMessage message) {
            if (fragment.adapter != null) {
                fragment.adapter.addMessage(message);
                fragment.scrollToBottom();
            }
        }

        private void updateMessage(ChatMessage message) {
            if (fragment.adapter != null) {
                fragment.adapter.updateMessage(message);
            }
        }

        private void removeMessage(ChatMessage message) {
            if (fragment.adapter != null) {
                fragment.adapter.removeMessage(message);
            }
        }

        private void onSettingsChanged(SettingsEvent event) {
            if (fragment.adapter != null) {
                fragment.adapter.applySettings(event);
            }
        }

        private void onOperatorChanged(OperatorData operator) {
            if (fragment.adapter != null) {
                // A result of -1 skips the update entirely, including setOperator; otherwise the
                // list scrolls to that index after the operator is set.
                final int pivotIndex = fragment.adapter.getOperatorIndex();
                if (pivotIndex != -1) {
                    fragment.adapter.setOperator(operator);
                    fragment.recyclerView.scrollToPosition(pivotIndex);
                }
            }
        }

        private void onMessageSent(ChatMessage message) {
            if (fragment.adapter != null) {
                fragment.adapter.addMessage(message);
                fragment.scrollToBottom();
                // The shown notification fires only after the message is in the adapter and the
                // list has scrolled to it, and never when the adapter is null.
                EventBus.getInstance().notifyMessageShown(message);
            }
        }


        private void refreshMessage(ChatMessage message) {
            if (fragment.adapter != null)
                fragment.adapter.refreshMessage(message);
        }

        private void scrollToMessage(ChatMessage message) {
            if (fragment.adapter != null) {
                // A result of -1 means the message is not in the list, and the request is ignored.
                final int position = fragment.adapter.indexOf(message);
                if (position != -1) {
                    final RecyclerView.LayoutManager layoutManager = fragment.recyclerView.getLayoutManager();
                    final View targetView = layoutManager.findViewByPosition(position);
                    // With completelyVisible true, the check requires the whole row on screen. A
                    // row that is off screen, not laid out or only partly shown is smooth-scrolled
                    // to and focused once scrolling goes idle; a fully visible row is focused at
                    // once.
                    if (targetView == null || !layoutManager.isViewPartiallyVisible(targetView, true, false)) {
                        fragment.recyclerView.addOnScrollListener(new ScrollIdleListener(this, position));
                        fragment.recyclerView.smoothScrollToPosition(position);
                    } else {
                        fragment.adapter.focusMessage(position);
                    }
                }
            }
        }

        /**
         * A one-shot listener: it removes itself on the first idle state, so the focus runs once
         * per request and uses the position captured when the request was made.
         */
        class ScrollIdleListener extends RecyclerView.OnScrollListener {
            final MessagesListener listener;
            final int position;

            ScrollIdleListener(MessagesListener listener, int position) {
                this.listener = listener;
                this.position = position;
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    recyclerView.removeOnScrollListener(this);
                    listener.fragment.adapter.focusMessage(position);
                }
            }
        }

        /**
         * The empty callbacks are events the message list does not act on. It reacts only to
         * message, message-id, settings, operator and focus-request callbacks.
         */
        @Override
        public void onSessionJoined(SessionJoinedEvent event) {
            // Do nothing
        }

        @Override
        public void onSessionEvent(SessionEvent event) {
            // Do nothing
        }

        @Override
        public void onSessionEvent(AvailabilityStatus event) {
            // Do nothing
        }

        @Override
        public void onSessionEvent(SessionUpdate event) {
            // Do nothing
        }

        @Override
        public void onSessionState(SessionState session) {
            // Do nothing
        }

        @Override
        public void onChatClosed() {
            // Do nothing
        }

        @Override
        public void onSessionLoaded() {
            // Do nothing
        }

        @Override
        public void onReset() {
            // Do nothing
        }

        @Override
        public void onSessionStateItem(SessionState.SessionStateItem item) {
            // Do nothing
        }

        @Override
        public void onChatOpened() {
            // Do nothing
        }

        @Override
        public void onHistoryLoaded() {
            // Do nothing
        }

        @Override
        public void onSessionIdentified(String sessionId, String websiteId) {
            // Do nothing
        }

        @Override
        public void onConnectionChanged(boolean connected) {
            // Do nothing
        }

        @Override
        public void onBootstrapped() {
            // Do nothing
        }

        @Override
        public void onSocketDisconnected() {
            // Do nothing
        }

        @Override
        public void onSessionExpired() {
            // Do nothing
        }

        @Override
        public void onSocketConnected() {
            // Do nothing
        }

        @Override
        public void onError(Throwable error) {
            // Do nothing
        }

        /**
         * An inserted message is placed by the adapter's insertMessage without scrolling, whereas
         * received and locally sent messages are added at the end and scroll the list.
         */
        @Override
        public void onMessageInserted(ChatMessage message) {
            if (FragmentUtils.isAttached(fragment))
                ThreadUtils.runOnMainThread(() -> insertMessage(message));
        }

        @Override
        public void onMessageDeleted(ChatMessage message) {
            if (FragmentUtils.isAttached(fragment))
                ThreadUtils.runOnMainThread(() -> removeMessage(message));
        }

        @Override
        public void onMessageReceived(ChatMessage message) {
            if (FragmentUtils.isAttached(fragment))
                ThreadUtils.runOnMainThread(() -> appendMessage(message));
        }

        /**
         * The focus request runs on the main thread, where both the scroll and the later focus
         * touch views.
         */
        @Override
        public void onMessageFocusRequested(ChatMessage message) {
            if (FragmentUtils.isAttached(fragment))
                ThreadUtils.runOnMainThread(() -> scrollToMessage(message));
        }

        @Override
        public void onChatEvent(ChatEvent event) {
            // Do nothing
        }

        @Override
        public void onChatUpdate(ChatUpdate chatUpdate) {
            // Do nothing
        }

        @Override
        public void onAnimationContent(AnimationContent content) {
            // Do nothing
        }

        @Override
        public void onChannelsChanged(List<Channel> channels) {
            // Do nothing
        }

        @Override
        public void onTypingChanged(boolean isTyping) {
            // Do nothing
        }

        @Override
        public void onSettings(SettingsEvent event) {
            if (FragmentUtils.isAttached(fragment)) {
                ThreadUtils.runOnMainThread(() -> onSettingsChanged(event));
            }
        }

        @Override
        public void onOperatorUpdated(OperatorData operator) {
            if (FragmentUtils.isAttached(fragment))
                ThreadUtils.runOnMainThread(() -> onOperatorChanged(operator));
        }

        @Override
        public void onMessageChanged(ChatMessage message) {
            if (FragmentUtils.isAttached(fragment))
                ThreadUtils.runOnMainThread(() -> updateMessage(message));
        }

        @Override
        public void onLocalMessage(ChatMessage message) {
            if (FragmentUtils.isAttached(fragment))
                ThreadUtils.runOnMainThread(() -> onMessageSent(message));
        }

        /**
         * State changes go through the adapter's refreshMessage, whereas onMessageChanged goes
         * through updateMessage.
         */
        @Override
        public void onMessageStateChanged(ChatMessage message) {
            if (FragmentUtils.isAttached(fragment))
                ThreadUtils.runOnMainThread(() -> this.refreshMessage(message));
        }

        /**
         * Passes the whole id list to setMessageIds, unlike the single-message callbacks.
         */
        @Override
        public void onMessageIdsChanged(List<Long> ids) {
            if (FragmentUtils.isAttached(fragment))
                ThreadUtils.runOnMainThread(() -> this.onMessagesLoaded(ids));
        }
    }
}
