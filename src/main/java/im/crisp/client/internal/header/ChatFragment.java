/*
 * The chat screen's root fragment. It inflates crisp_fragment_chat, adds the header, messages and
 * media child fragments once, and keeps the message list padded by the header's and media area's
 * heights. As ParentFragmentContract it serves the header's tab toggle: it records the tab and
 * shows or hides the body. As EventBus.Navigator, registered only while started, it handles back
 * requests and the channels dialog. The recorded tab is reapplied to the header on every start.
 */
package im.crisp.client.internal.header;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import im.crisp.client.R;
import im.crisp.client.internal.bus.EventBus;
import im.crisp.client.internal.channel.ChannelConfig.Channel;
import im.crisp.client.internal.util.LocalizedStrings;

import java.util.List;

/**
 * The chat screen: the header over the chat body, the messages with the media picker below them.
 * The header's tabs show or hide the body.
 */
public final class ChatFragment extends Fragment implements ParentFragmentContract, EventBus.Navigator {
    private View body;
    private View headerContainer;
    private View mediaContainer;
    /**
     * Kept only on this instance and not saved in state, so after recreation it starts again at
     * CHAT.
     */
    private HeaderFragment.Tab tab = HeaderFragment.Tab.CHAT;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.crisp_fragment_chat, container, false);
        body = view.findViewById(R.id.crisp_chat_body);
        headerContainer = view.findViewById(R.id.crisp_chat_header);
        mediaContainer = view.findViewById(R.id.crisp_chat_media);
        // The list runs under the header and what lies below it: each change of their heights
        // becomes the list's padding.
        final View.OnLayoutChangeListener insets = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Only height changes count. For example, a header growing from 0 to 120 px triggers
            // applyInsets, while a move without resizing does not.
            if (bottom - top != oldBottom - oldTop) {
                applyInsets();
            }
        };
        headerContainer.addOnLayoutChangeListener(insets);
        mediaContainer.addOnLayoutChangeListener(insets);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only on first creation, because after recreation the child fragment manager restores
        // these. commitNow attaches them at once, so getHeader in onStart finds the header.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.crisp_chat_header, new HeaderFragment())
                    .add(R.id.crisp_chat_messages, new MessagesFragment())
                    .add(R.id.crisp_chat_media, new MediaFragment())
                    .commitNow();
        }
    }

    /**
     * The header shows its tab with what the DataStore holds by now: events that came before the
     * screen started never reached it.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Registered only between start and stop, so navigation requests reach only a started
        // screen.
        EventBus.getInstance().addNavigator(this);
        getHeader().applyTab(tab);
    }

    @Override
    public void onStop() {
        EventBus.getInstance().removeNavigator(this);
        super.onStop();
    }

    private void applyInsets() {
        // Null while no messages fragment is attached; nothing is applied then.
        final MessagesFragment messages = (MessagesFragment) getChildFragmentManager().findFragmentById(R.id.crisp_chat_messages);
        if (messages != null) {
            // The header's height becomes the top inset and the media area's height the bottom
            // padding, so no message hides under either.
            messages.applyTopInset(headerContainer.getHeight());
            messages.applyBottomPadding(mediaContainer.getHeight());
        }
    }

    private HeaderFragment getHeader() {
        return (HeaderFragment) getChildFragmentManager().findFragmentById(R.id.crisp_chat_header);
    }

    @Override
    public void showChat(boolean updateHeader) {
        // The chat tab shows the body. The helpdesk tab below sets it GONE, so it takes no space.
        showTab(HeaderFragment.Tab.CHAT, View.VISIBLE, updateHeader);
    }

    @Override
    public void showHelpdesk(boolean updateHeader) {
        showTab(HeaderFragment.Tab.HELPDESK, View.GONE, updateHeader);
    }

    private void showTab(HeaderFragment.Tab tab, int bodyVisibility, boolean updateHeader) {
        this.tab = tab;
        body.setVisibility(bodyVisibility);
        final HeaderFragment header = getHeader();
        // A call from code applies the tab to the header at once.
        if (updateHeader) {
            header.applyTab(tab);
        } else {
            // A tap: the toggle shows the tab already, and is still notifying its listener.
            body.post(() -> header.applyTab(tab));
        }
    }

    /**
     * The header leaves its webview bar for the tab that was shown.
     */
    @Override
    public void navigateBack() {
        // Passes the recorded tab back to the header, which restores it.
        getHeader().showTab(tab);
    }

    /**
     * Lists the channels by name; the chosen one opens its address.
     */
    @Override
    public void showChannels(List<Channel> channels) {
        // Names keep list order, so the index the dialog returns picks the matching Channel. An
        // empty list gives a dialog with no items.
        final String[] names = new String[channels.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = channels.get(i).getName();
        }
        // When no app can handle the parsed address, startActivity throws
        // ActivityNotFoundException.
        new AlertDialog.Builder(requireContext())
                .setTitle(LocalizedStrings.StringKeys.getChannelsButtonText(requireContext()))
                .setItems(names, (dialog, which) ->
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(channels.get(which).getUrl()))))
                .show();
    }
}
