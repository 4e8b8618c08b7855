/*
 * Shows the conversation in a RecyclerView, one row per ChatMessage, from the adapter's own list
 * that the constructor fills from the one it is given. Binding takes the side, colours and read
 * mark from each message and the theme from the held settings. The row whose message has the
 * typing fingerprint also shows the operator's nickname and avatar once setOperator has given one.
 * Each mutator changes the held list and then calls the matching notify method with the position
 * it touched, so only those rows are redrawn. Lookups go through indexOf, which matches by
 * ChatMessage's equals.
 */
package im.crisp.client.internal.messages;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;

import im.crisp.client.R;
import im.crisp.client.internal.d.AnimationContent;
import im.crisp.client.internal.d.AudioContent;
import im.crisp.client.internal.d.CarouselContent;
import im.crisp.client.internal.d.FieldContent;
import im.crisp.client.internal.d.FileContent;
import im.crisp.client.internal.d.MessageContent;
import im.crisp.client.internal.d.PickerContent;
import im.crisp.client.internal.d.TextContent;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.OperatorState.OperatorData;
import im.crisp.client.internal.image.OperatorAvatarTarget;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.util.LocalizedStrings.ThemeColor;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The conversation, a row a message: the user's own messages on the right in the theme's colour,
 * the others on the left. The typing row shows the operator who types.
 */
public final class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.ViewHolder> {
    /**
     * Computed once from a freshly built typing message. The typing row is recognised by matching
     * this fingerprint, not by checking the message's own type.
     */
    private static final long TYPING_FINGERPRINT = ChatMessage.createTypingMessage().getFingerprint();

    /**
     * A new ArrayList made in the constructor, so it is the adapter's own list, though the
     * ChatMessage objects in it are the caller's. Every change must go through the methods below
     * to keep the RecyclerView in step.
     */
    private final List<ChatMessage> messages;
    /**
     * Read on each bind for the theme. When it is null, fromSettings gives BLUE.
     */
    private SettingsEvent settings;
    /**
     * Null until setOperator is called. While it is null, the typing row shows no name or avatar.
     */
    private OperatorData operator;
    /**
     * The highlighted row, or NO_POSITION when none. It is a position rather than a message, and
     * the insert and remove methods leave it unchanged.
     */
    private int focusedPosition = RecyclerView.NO_POSITION;

    public MessagesAdapter(List<ChatMessage> messages, SettingsEvent settings) {
        this.messages = new ArrayList<>(messages);
        this.settings = settings;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever the viewType. attachToRoot is false because
        // RecyclerView adds the view itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.crisp_item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ChatMessage message = messages.get(position);
        final Context context = holder.itemView.getContext();
        final boolean fromUser = message.isSentByUser();
        final ThemeColor theme = ThemeColor.fromSettings(settings);

        holder.row.setGravity(fromUser ? Gravity.END : Gravity.START);
        // The background is set on every bind, not only on the focused row, so a recycled holder
        // doesn't keep an earlier highlight.
        holder.row.setBackgroundColor(position == focusedPosition
                ? ContextCompat.getColor(context, R.color.crisp_message_focused) : Color.TRANSPARENT);
        // The user's bubble takes the theme's regular colour with its reverse colour for the text.
        // Other bubbles use fixed resource colours.
        holder.bubble.setBackgroundColor(fromUser ? theme.getRegular(context) : ContextCompat.getColor(context, R.color.crisp_message_other));
        holder.text.setTextColor(fromUser ? theme.getReverse(context) : ContextCompat.getColor(context, R.color.crisp_message_other_text));
        // textOf gives null for a content type it doesn't know, and TextView shows null as empty
        // text.
        holder.text.setText(textOf(message.getContent()));
        // The mark shows only when the message both asks for it and is read. setMessageIds sets
        // the read flag.
        holder.readMark.setVisibility(message.isDisplayReadMark() && message.isRead() ? View.VISIBLE : View.GONE);

        // Shown only on the typing row, and only once an operator is known. Otherwise both views
        // are hidden, so a recycled holder doesn't show an earlier name.
        final boolean showOperator = message.matchesFingerprint(TYPING_FINGERPRINT) && operator != null;
        holder.sender.setVisibility(showOperator ? View.VISIBLE : View.GONE);
        holder.avatar.setVisibility(showOperator ? View.VISIBLE : View.GONE);
        if (showOperator) {
            holder.sender.setText(operator.getNickname());
            final URL avatar = operator.getAvatar();
            // A missing avatar URL still passes null to Glide rather than skipping the load, so
            // the new request replaces whatever an earlier bind started on this target.
            Glide.with(holder.avatar).load(avatar != null ? avatar.toExternalForm() : null).centerCrop().into(holder.avatarTarget);
        }
    }

    /**
     * The text a content carries, or the name or address of what it holds.
     */
    private static String textOf(MessageContent content) {
        // The first matching branch wins. Text-bearing types give their text, FileContent gives
        // its name, and the two media types give their URL through String.valueOf, so a null URL
        // shows as the string "null".
        if (content instanceof TextContent) {
            return ((TextContent) content).getText();
        } else if (content instanceof PickerContent) {
            return ((PickerContent) content).getText();
        } else if (content instanceof FieldContent) {
            return ((FieldContent) content).getText();
        } else if (content instanceof CarouselContent) {
            return ((CarouselContent) content).getText();
        } else if (content instanceof FileContent) {
            return ((FileContent) content).getName();
        } else if (content instanceof AnimationContent) {
            return String.valueOf(((AnimationContent) content).getUrl());
        } else if (content instanceof AudioContent) {
            return String.valueOf(((AudioContent) content).getUrl());
        }
        // Reached by any other content class and by null content, since instanceof is false for
        // null.
        return null;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Gives -1 when the message is not held.
     */
    public int indexOf(ChatMessage message) {
        return messages.indexOf(message);
    }

    public void addMessage(ChatMessage message) {
        // Appended at the end whatever its timestamp. insertMessage keeps time order instead.
        messages.add(message);
        notifyItemInserted(messages.size() - 1);
    }

    /**
     * At its place by timestamp: after every message that is not later.
     */
    public void insertMessage(ChatMessage message) {
        // Linear scan that stops at the first held message strictly later than the new one.
        // Example: held times 1, 2, 2, 3 and a new 2 stop at position 3, after both 2s, so equal
        // timestamps keep arrival order. Both timestamps must be non-null, because Date.after
        // throws on a null argument.
        int position = 0;
        while (position < messages.size() && !messages.get(position).getTimestamp().after(message.getTimestamp())) {
            position++;
        }
        messages.add(position, message);
        notifyItemInserted(position);
    }

    /**
     * The held message with the same fingerprint takes the newer one's state and content.
     */
    public void updateMessage(ChatMessage message) {
        // A message that is not held is ignored, not added.
        final int position = indexOf(message);
        if (position != -1) {
            final ChatMessage held = messages.get(position);
            // The held instance is changed in place and stays in the list, so its position is
            // kept.
            held.updateFrom(message);
            held.replaceContent(message.getContent());
            notifyItemChanged(position);
        }
    }

    public void removeMessage(ChatMessage message) {
        final int position = indexOf(message);
        if (position != -1) {
            // Later rows move up by one, which notifyItemRemoved tells the RecyclerView.
            messages.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * For a held message changed elsewhere: redraws its row without touching the list.
     */
    public void refreshMessage(ChatMessage message) {
        final int position = indexOf(message);
        if (position != -1) {
            notifyItemChanged(position);
        }
    }

    public void focusMessage(int position) {
        // The old highlighted row is redrawn to clear it, then the new one is redrawn to show it.
        // The position is taken as given.
        final int previous = focusedPosition;
        focusedPosition = position;
        if (previous != RecyclerView.NO_POSITION) {
            notifyItemChanged(previous);
        }
        notifyItemChanged(position);
    }

    /**
     * The messages whose fingerprints are listed are read.
     */
    public void setMessageIds(List<Long> ids) {
        // Each held message is checked with contains, so the cost grows as messages times ids. The
        // long fingerprint is boxed to Long for the check. A message already read is marked and
        // redrawn again.
        for (int position = 0; position < messages.size(); position++) {
            if (ids.contains(messages.get(position).getFingerprint())) {
                messages.get(position).setRead(true);
                notifyItemChanged(position);
            }
        }
    }

    public void applySettings(SettingsEvent settings) {
        this.settings = settings;
        // Every row is redrawn, because every user bubble takes its colour from the theme in the
        // settings.
        notifyItemRangeChanged(0, messages.size());
    }

    /**
     * The position of the typing row, or -1.
     */
    public int getOperatorIndex() {
        // Gives the first row with the typing fingerprint, so a second such row would not be
        // found.
        for (int position = 0; position < messages.size(); position++) {
            if (messages.get(position).matchesFingerprint(TYPING_FINGERPRINT)) {
                return position;
            }
        }
        return -1;
    }

    public void setOperator(OperatorData operator) {
        this.operator = operator;
        final int position = getOperatorIndex();
        // Only the typing row shows the operator, so only that row is redrawn. When there is no
        // typing row, the operator is just kept for the next bind.
        if (position != -1) {
            notifyItemChanged(position);
        }
    }

    /**
     * Looks up each child view once, when the row is created. The layout's root is cast to
     * LinearLayout, so the root must be one.
     */
    static final class ViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout row;
        final View bubble;
        final TextView sender;
        final TextView text;
        final TextView readMark;
        final ShapeableImageView avatar;
        final OperatorAvatarTarget avatarTarget;

        ViewHolder(View view) {
            super(view);
            row = (LinearLayout) view;
            bubble = view.findViewById(R.id.crisp_item_message_bubble);
            sender = view.findViewById(R.id.crisp_item_message_sender);
            text = view.findViewById(R.id.crisp_item_message_text);
            readMark = view.findViewById(R.id.crisp_item_message_read);
            avatar = view.findViewById(R.id.crisp_item_message_avatar);
            // One Glide target per holder, reused by every bind of this row.
            avatarTarget = new OperatorAvatarTarget(avatar);
        }
    }
}
