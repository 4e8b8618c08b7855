/*
 * Builds a chat screen from fixture data and prints what it shows. Gson reads example.json into
 * Host. The settings, the joined session and each message then go into the DataStore singleton.
 * Only after that is ChatActivity started under Robolectric, so the screen finds the store already
 * filled. The test then looks up the header, message list and media picker views by id and prints
 * their text, selection and visibility through the small helpers at the bottom.
 */
package im.crisp.client.example;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.gson.JsonArray;

import im.crisp.client.ChatActivity;
import im.crisp.client.Crisp;
import im.crisp.client.R;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.n.JsonHelper;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.store.DataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * What a host app does: configure the library, hand it the website's settings, the joined
 * session and the messages so far (read here from example.json), and open the chat screen. Runs under Robolectric and
 * prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatExample {
    /**
     * Mirrors the top level of example.json, and Gson fills the three fields by name. messages
     * stays raw JSON so that a second Gson can turn it into ChatMessage objects.
     */
    static final class Host {
        SettingsEvent settings;
        SessionJoinedEvent session;
        JsonArray messages;
    }

    @Test
    public void openChat() throws Exception {
        // Must run first, because AvatarUrlBuilder and PickerContent read the context through
        // Crisp.getContext.
        Crisp.configure(RuntimeEnvironment.getApplication());
        final Host host;
        // Try-with-resources closes the reader once Host is parsed.
        try (Reader reader = new InputStreamReader(ChatExample.class.getResourceAsStream("/example.json"), StandardCharsets.UTF_8)) {
            host = JsonHelper.getGson().fromJson(reader, Host.class);
        }
        // The store is filled before the activity is built below, because the screen reads it as
        // it starts.
        DataStore.getInstance().setSettings(host.settings);
        DataStore.getInstance().setSessionJoined(host.session);
        // Messages are parsed with the message Gson, not the one that read Host, and are added in
        // file order.
        for (ChatMessage message : JsonHelper.getMessageGson().fromJson(host.messages, ChatMessage[].class)) {
            DataStore.getInstance().addMessage(message);
        }

        // setup() runs create, start and resume. The child fragments (added with commitNow in
        // ChatFragment) and their views therefore exist before the lookups below.
        final ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().get();

        System.out.println("== Header");
        System.out.println("tabs: " + button(activity, R.id.crisp_header_chat_button) + " | " + button(activity, R.id.crisp_header_helpdesk_button));
        System.out.println("channels button: " + shown(activity.findViewById(R.id.crisp_header_ongoing_channels)));
        System.out.println("opened layout: " + shown(activity.findViewById(R.id.crisp_header_opened))
                + ", ongoing layout: " + shown(activity.findViewById(R.id.crisp_header_ongoing)));
        System.out.println("text: " + text(activity, R.id.crisp_header_opened_text));
        System.out.println("status: " + text(activity, R.id.crisp_header_opened_status)
                + " (available: " + shown(activity.findViewById(R.id.crisp_header_opened_availability)) + ")");
        final RecyclerView operators = activity.findViewById(R.id.crisp_header_opened_recycler);
        // This is the adapter's item count, not the number of rows laid out.
        System.out.println("operators: " + operators.getAdapter().getItemCount());

        System.out.println("== Messages");
        final RecyclerView list = activity.findViewById(R.id.crisp_fragment_messages);
        // getChildCount counts only rows that are laid out, so a long history prints just the
        // visible ones.
        for (int i = 0; i < list.getChildCount(); i++) {
            final View row = list.getChildAt(i);
            final boolean read = row.findViewById(R.id.crisp_item_message_read).getVisibility() == View.VISIBLE;
            // A row whose gravity includes END is printed indented, with (read) when its read mark
            // is visible. Any other row is printed flush left.
            System.out.println((((LinearLayout) row).getGravity() & Gravity.END) == Gravity.END
                    ? "                  " + text(row, R.id.crisp_item_message_text) + (read ? " (read)" : "")
                    : text(row, R.id.crisp_item_message_text));
        }

        System.out.println("== Media picker");
        System.out.println("tabs: " + button(activity, R.id.crisp_media_smileys_button) + " | " + button(activity, R.id.crisp_media_gifs_button));
        System.out.println("smileys: " + shown(activity.findViewById(R.id.crisp_fragment_smileys_placeholder))
                + ", GIFs: " + shown(activity.findViewById(R.id.crisp_fragment_gifs_placeholder)));
        final RecyclerView smileys = activity.findViewById(R.id.crisp_smileys_recycler);
        System.out.println("smileys in the grid: " + smileys.getAdapter().getItemCount());
    }

    /**
     * Returns the button's text, then " (selected)" when checked and " (hidden)" when not VISIBLE,
     * e.g. "Chat (selected)".
     */
    private static String button(ChatActivity activity, int id) {
        final MaterialButton button = activity.findViewById(id);
        return button.getText() + (button.isChecked() ? " (selected)" : "") + (button.getVisibility() == View.VISIBLE ? "" : " (hidden)");
    }

    private static String text(ChatActivity activity, int id) {
        // Searches from the decor view so a view in any fragment of the window is found.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        // Throws when the id is absent under parent or is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String shown(View view) {
        // Both INVISIBLE and GONE print as hidden.
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
