/*
 * Robolectric tests that open the chat activity with settings and a joined session already placed
 * in the shared DataStore. They then announce listener events on the EventBus instance and check
 * how the messages RecyclerView's adapter places, redraws, adds and removes rows. Settings and
 * session must be stored before the activity is built. Rows are checked by creating and binding a
 * view holder directly, so assertions read freshly bound views rather than the laid-out list.
 */
package im.crisp.client.internal.header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import im.crisp.client.ChatActivity;
import im.crisp.client.Crisp;
import im.crisp.client.R;
import im.crisp.client.internal.bus.EventBus;
import im.crisp.client.internal.d.TextContent;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.OperatorState;
import im.crisp.client.internal.data.UserIdentity;
import im.crisp.client.internal.messages.MessagesAdapter;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.store.DataStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

/**
 * The messages list in the chat screen, driven by the bus's events.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesListTest {
    /**
     * The instance from getInstance; tests write to it directly and compare the list against it.
     */
    private final DataStore store = DataStore.getInstance();
    private ActivityController<ChatActivity> controller;
    /**
     * Start positions of every onItemRangeChanged notification; itemCount is dropped, so a
     * multi-row range records only its first position.
     */
    private final List<Integer> redrawn = new ArrayList<>();

    @Before
    public void openScreen() {
        Crisp.configure(RuntimeEnvironment.getApplication());
        store.setSettings(ChatScreenTest.json(ChatScreenTest.SETTINGS, SettingsEvent.class));
        store.setSessionJoined(ChatScreenTest.json(ChatScreenTest.SESSION, SessionJoinedEvent.class));
        controller = Robolectric.buildActivity(ChatActivity.class).setup();
        // Registered after setup, so only changes caused by a test's own events are recorded;
        // insert and remove notifications fall to the observer's default empty methods.
        adapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                redrawn.add(positionStart);
            }
        });
    }

    @After
    public void closeScreen() {
        // Runs the activity down through its lifecycle so the next test builds a new one.
        controller.pause().stop().destroy();
    }

    private RecyclerView list() {
        // Looked up on every call because recreate() replaces the activity and its views.
        return controller.get().findViewById(R.id.crisp_fragment_messages);
    }

    private MessagesAdapter adapter() {
        return (MessagesAdapter) list().getAdapter();
    }

    /**
     * Always creates view type 0, whatever type the adapter would give that position, and binds it
     * at the message's current index; the message must already be in the list.
     */
    @SuppressWarnings("unchecked")
    private View row(ChatMessage message) {
        final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list().getAdapter();
        final RecyclerView.ViewHolder holder = adapter.createViewHolder(list(), 0);
        adapter.bindViewHolder(holder, adapter().indexOf(message));
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Tests assert right after this call, so they rely on the list reacting before announce
     * returns.
     */
    private static void announce(Consumer<EventBus.EventListener> event) {
        EventBus.getInstance().announce(event);
    }

    /**
     * The fingerprint is what later events share: change and delete events below build new objects
     * with the same fingerprint. Time is milliseconds since the epoch, and every message carries
     * the same operator identity.
     */
    private static ChatMessage message(long fingerprint, String text, long time, boolean fromUser) {
        return new ChatMessage(new TextContent(text), fingerprint, fromUser ? ChatMessage.SenderType.USER : ChatMessage.SenderType.OPERATOR,
                fromUser, new ChatMessage.Origin(ChatMessage.Origin.OriginType.CHAT), null, new Date(time), ChatMessage.MessageType.TEXT,
                false, new UserIdentity("op1", "Ann", null));
    }

    @Test
    public void receivedInsertedChangedAndDeletedMessages() {
        final int count = adapter().getItemCount();
        final ChatMessage received = message(201, "Received", System.currentTimeMillis(), false);
        announce(l -> l.onMessageReceived(received));
        // A message stamped now lands after every existing row, at index count.
        assertEquals(count, adapter().indexOf(received));

        // Times 5 ms and 6 ms after the epoch predate everything else, so both go to the front;
        // inserting later first checks order by time, not arrival: early takes 0 and pushes later
        // to 1.
        final ChatMessage early = message(202, "Early", 5, false);
        final ChatMessage later = message(203, "Later", 6, false);
        announce(l -> l.onMessageInserted(later));
        announce(l -> l.onMessageInserted(early));
        assertEquals(0, adapter().indexOf(early));
        assertEquals(1, adapter().indexOf(later));

        // A new object with fingerprint 201 and time 0; the row found for received must show its
        // text.
        announce(l -> l.onMessageChanged(message(201, "Edited", 0, false)));
        assertEquals("Edited", text(row(received), R.id.crisp_item_message_text));
        assertTrue(redrawn.contains(adapter().indexOf(received)));

        announce(l -> l.onMessageDeleted(message(202, "", 0, false)));
        assertEquals(-1, adapter().indexOf(early));
        // Count plus received and later, early having been removed by fingerprint 202 alone.
        assertEquals(count + 2, adapter().getItemCount());
    }

    @Test
    public void stateChangesAndReadIdsRedrawTheReadMark() {
        final ChatMessage mine = message(211, "Mine", System.currentTimeMillis(), true);
        // The read mark is enabled, yet the next assertion expects it hidden until 211 is among
        // the read ids.
        mine.setDisplayReadMark(true);
        announce(l -> l.onMessageReceived(mine));
        assertEquals(View.GONE, row(mine).findViewById(R.id.crisp_item_message_read).getVisibility());

        announce(l -> l.onMessageIdsChanged(Arrays.asList(211L)));
        assertEquals(View.VISIBLE, row(mine).findViewById(R.id.crisp_item_message_read).getVisibility());

        // Cleared so the state change must produce exactly one notification, at the message's
        // position.
        redrawn.clear();
        announce(l -> l.onMessageStateChanged(mine));
        assertEquals(Arrays.asList(adapter().indexOf(mine)), redrawn);
    }

    @Test
    public void localMessageIsShownThenHeldByTheStore() {
        final ChatMessage local = message(221, "Sent from here", System.currentTimeMillis(), true);
        announce(l -> l.onLocalMessage(local));
        // Appended as the last row and also added to the store.
        assertEquals(adapter().getItemCount() - 1, adapter().indexOf(local));
        assertTrue(store.getMessages().contains(local));
    }

    @Test
    public void focusRequestHighlightsTheMessage() {
        final ChatMessage focused = message(231, "Look here", System.currentTimeMillis(), false);
        announce(l -> l.onMessageReceived(focused));
        // Advances the main looper two seconds so work the list posts with a delay runs before the
        // next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        announce(l -> l.onMessageFocusRequested(focused));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(controller.get().getColor(R.color.crisp_message_focused), ((ColorDrawable) row(focused).getBackground()).getColor());
    }

    @Test
    public void typingRowShowsTheOperator() {
        final ChatMessage typing = ChatMessage.createTypingMessage();
        announce(l -> l.onMessageReceived(typing));
        // The sender line shows the nickname from the latest operator update.
        announce(l -> l.onOperatorUpdated(ChatScreenTest.json("{nickname:'Ann Lee'}", OperatorState.OperatorData.class)));
        assertEquals("Ann Lee", text(row(typing), R.id.crisp_item_message_sender));
        assertEquals(View.VISIBLE, row(typing).findViewById(R.id.crisp_item_message_sender).getVisibility());
    }

    @Test
    public void newSettingsRecolourTheUsersMessages() {
        final ChatMessage mine = message(241, "Mine", System.currentTimeMillis(), true);
        announce(l -> l.onMessageReceived(mine));
        // The bubble colour under the settings loaded in setup.
        final int green = controller.get().getColor(R.color.crisp_green);
        assertEquals(green, ((ColorDrawable) row(mine).findViewById(R.id.crisp_item_message_bubble).getBackground()).getColor());

        // New settings with a red theme must recolour the already shown user message.
        announce(l -> l.onSettings(ChatScreenTest.json("{options:{color_theme:red}}", SettingsEvent.class)));
        assertEquals(controller.get().getColor(R.color.crisp_red),
                ((ColorDrawable) row(mine).findViewById(R.id.crisp_item_message_bubble).getBackground()).getColor());
    }

    @Test
    public void listBuiltAfterReattachShowsTheStoresMessages() {
        final ChatMessage stored = message(251, "Stored", System.currentTimeMillis(), false);
        // Added without an event, so the current adapter does not see it.
        store.addMessage(stored);
        assertEquals(-1, adapter().indexOf(stored));
        // Rebuilds the activity; list() and adapter() now return the new ones, built from the
        // store, while the redrawn observer stays on the old adapter.
        controller.recreate();
        assertTrue(adapter().indexOf(stored) >= 0);
        assertEquals("Stored", text(row(stored), R.id.crisp_item_message_text));
    }
}
