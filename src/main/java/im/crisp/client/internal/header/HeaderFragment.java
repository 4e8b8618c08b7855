/*
 * Builds and maintains the header bar above the chat screen. It inflates the header layout, caches
 * its child views, and colours them from the stored settings. It then switches the body between
 * four panels: an operator list when no operator is assigned, a single operator with avatar and
 * nickname, a helpdesk text panel, or a webview title bar with a back button. Most content is
 * re-read from DataStore when events arrive on the bus listener, which is registered only between
 * onStart and onStop. The parent drives tabs through showTab and applyTab and webview mode through
 * openWebview and showWebviewUntitled, and user toggles are reported back to a parent that
 * implements ParentFragmentContract.
 */
package im.crisp.client.internal.header;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.TooltipCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

import im.crisp.client.R;
import im.crisp.client.internal.adapter.OperatorAdapter;
import im.crisp.client.internal.bus.EventBus;
import im.crisp.client.internal.channel.ChannelConfig.Channel;
import im.crisp.client.internal.chat.ChatEvent;
import im.crisp.client.internal.d.AnimationContent;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.Operator;
import im.crisp.client.internal.data.OperatorState.OperatorData;
import im.crisp.client.internal.emoji.ChatUpdate;
import im.crisp.client.internal.helper.AvatarUrlBuilder;
import im.crisp.client.internal.helper.ResourceUtils;
import im.crisp.client.internal.image.OperatorAvatarTarget;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.recycler.SkeletonAdapter;
import im.crisp.client.internal.session.AvailabilityStatus;
import im.crisp.client.internal.session.SessionEvent;
import im.crisp.client.internal.session.SessionState;
import im.crisp.client.internal.session.SessionState.SessionStateItem;
import im.crisp.client.internal.session.SessionUpdate;
import im.crisp.client.internal.store.DataStore;
import im.crisp.client.internal.ui.views.CrispSegmentedButton;
import im.crisp.client.internal.util.ColorUtils;
import im.crisp.client.internal.util.FragmentUtils;
import im.crisp.client.internal.util.LocalizedStrings;
import im.crisp.client.internal.util.ThreadUtils;
import im.crisp.client.internal.util.TileDrawable;

import java.net.URL;
import java.util.List;

public final class HeaderFragment extends Fragment {

    /**
     * Bus listener that only triggers header refreshes. Each active handler checks that the
     * fragment is attached and takes the context while still attached. It then posts the work to
     * the main thread, where the view updates must happen. The posted task uses the captured
     * context rather than calling requireContext later.
     */
    private final EventBus.EventListener sessionListener = new EventBus.EventListener() {

        // Re-reads DataStore through updateContent, so the received message itself is not
        // inspected here.
        private void refreshContent(final Context context) {
            HeaderFragment.this.updateContent(context);
        }

        // Same refresh as for messages; the joined event's data is read back from DataStore rather
        // than from the event argument.
        private void refreshSessionContent(final Context context) {
            HeaderFragment.this.updateContent(context);
        }

        private void refreshTheme(final Context context) {
            HeaderFragment.this.applyTheme(context);
        }

        // Any item in the session state counts as available, so an empty item list selects the
        // empty helpdesk text and a list of one or more items selects the regular text.
        private void refreshHelpdeskText(final Context context, final SessionState sessionState) {
            final boolean isAvailable = !sessionState.getItems().isEmpty();
            HeaderFragment.this.updateAvailabilityText(context, isAvailable);
        }

        // A settings change can alter colours, tile pattern, button labels, visibility and
        // channels, so the whole theme is reapplied rather than the content.
        @Override
        public void onSettings(final SettingsEvent settingsEvent) {
            if (FragmentUtils.isAttached(HeaderFragment.this)) {
                final Context context = HeaderFragment.this.requireContext();
                ThreadUtils.runOnMainThread(() -> refreshTheme(context));
            }
        }

        @Override
        public void onSessionJoined(final SessionJoinedEvent event) {
            if (FragmentUtils.isAttached(HeaderFragment.this)) {
                final Context context = HeaderFragment.this.requireContext();
                ThreadUtils.runOnMainThread(() -> refreshSessionContent(context));
            }
        }

        @Override
        public void onMessageReceived(final ChatMessage chatMessage) {
            if (FragmentUtils.isAttached(HeaderFragment.this)) {
                final Context context = HeaderFragment.this.requireContext();
                ThreadUtils.runOnMainThread(() -> refreshContent(context));
            }
        }

        @Override
        public void onSessionState(SessionState sessionState) {
            if (FragmentUtils.isAttached(HeaderFragment.this)) {
                final Context context = HeaderFragment.this.requireContext();
                ThreadUtils.runOnMainThread(() -> refreshHelpdeskText(context, sessionState));
            }
        }

        // The remaining callbacks do nothing in the header; its content only changes through the
        // four handlers above.
        @Override
        public void onChatEvent(@NonNull ChatEvent chatEvent) {

        }

        @Override
        public void onConnectionChanged(final boolean connected) {

        }

        @Override
        public void onTypingChanged(final boolean isTyping) {

        }

        @Override
        public void onOperatorUpdated(OperatorData operatorData) {

        }

        @Override
        public void onSessionIdentified(final String sessionId, final String websiteId) {

        }

        @Override
        public void onAnimationContent(@NonNull AnimationContent animationContent) {

        }

        @Override
        public void onChatClosed() {

        }

        @Override
        public void onChatOpened() {

        }

        @Override
        public void onReset() {
        }

        @Override
        public void onHistoryLoaded() {
        }

        @Override
        public void onMessageChanged(final ChatMessage chatMessage) {

        }

        @Override
        public void onBootstrapped() {
        }

        @Override
        public void onSocketDisconnected() {
        }

        @Override
        public void onSessionExpired() {
        }

        @Override
        public void onLocalMessage(@NonNull final ChatMessage chatMessage) {

        }

        @Override
        public void onMessageIdsChanged(@NonNull final List<Long> messageIds) {

        }

        @Override
        public void onMessageDeleted(@NonNull final ChatMessage chatMessage) {

        }

        @Override
        public void onError(final Throwable errorReason) {

        }

        @Override
        public void onSessionLoaded() {
        }

        @Override
        public void onSocketConnected() {
        }

        @Override
        public void onChatUpdate(final ChatUpdate chatUpdate) {

        }

        @Override
        public void onMessageStateChanged(@NonNull ChatMessage chatMessage) {

        }

        @Override
        public void onMessageInserted(@NonNull ChatMessage chatMessage) {

        }

        @Override
        public void onSessionEvent(SessionEvent sessionEvent) {

        }

        @Override
        public void onMessageFocusRequested(@NonNull ChatMessage chatMessage) {

        }

        @Override
        public void onSessionEvent(@NonNull AvailabilityStatus availabilityStatus) {

        }

        @Override
        public void onSessionEvent(@NonNull SessionUpdate sessionEvent) {

        }

        @Override
        public void onSessionStateItem(@NonNull SessionStateItem item) {

        }

        @Override
        public void onChannelsChanged(@NonNull List<Channel> channels) {

        }
    };

    /**
     * Static, so the values are shared by every instance and computed once from the first context
     * that creates a view. Zero means not yet computed. avatarSize is the pixel size requested for
     * avatar URLs, and strokeWidth is the width of the availability ring.
     */
    private static int avatarSize;
    private static int strokeWidth;

    private FrameLayout backgroundLayout;
    private CrispSegmentedButton toggleButton;
    private MaterialButton chatButton;
    private MaterialButton helpdeskButton;
    private MaterialButton closeButton;
    private LinearLayout openedLayout;
    private RecyclerView openedRecycler;
    private TextView openedText;
    private View openedAvailability;
    private TextView openedStatus;
    private LinearLayout ongoingLayout;
    private ShapeableImageView operatorAvatar;
    /**
     * Glide target that wraps operatorAvatar; updateContent clears it before every new avatar
     * load.
     */
    private OperatorAvatarTarget avatarLoader;
    private View ongoingAvailability;
    private TextView operatorNickname;
    private MaterialButton channelsButton;
    private TextView helpdeskText;
    private ViewGroup webviewContainer;
    private MaterialButton webviewBackButton;
    private TextView webviewTitle;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Converts density-independent sizes once; for example, 30 dp on a screen of density 2.0
        // gives 60 px, and 2 dp gives 4 px.
        if (avatarSize == 0 || strokeWidth == 0) {
            Context context = requireContext();
            avatarSize = ResourceUtils.dpToPx(context, 30);
            strokeWidth = ResourceUtils.dpToPx(context, 2);
        }

        // Not attached to the container here because the fragment manager adds the returned view;
        // the cast requires the layout's root to be a FrameLayout.
        FrameLayout view = (FrameLayout) inflater.inflate(R.layout.crisp_fragment_header, container, false);

        backgroundLayout = view.findViewById(R.id.crisp_header_background);

        toggleButton = view.findViewById(R.id.crisp_header_toggle_button);
        chatButton = view.findViewById(R.id.crisp_header_chat_button);
        helpdeskButton = view.findViewById(R.id.crisp_header_helpdesk_button);
        // Chat is preselected before any listener is bound, so this initial check is never
        // reported to the parent.
        toggleButton.check(R.id.crisp_header_chat_button);

        closeButton = view.findViewById(R.id.crisp_header_close_button);

        openedLayout = view.findViewById(R.id.crisp_header_opened);
        openedRecycler = view.findViewById(R.id.crisp_header_opened_recycler);
        // Shows nine placeholder rows until updateContent installs an OperatorAdapter with real
        // operators.
        openedRecycler.setAdapter(new SkeletonAdapter(9));
        openedText = view.findViewById(R.id.crisp_header_opened_text);
        openedAvailability = view.findViewById(R.id.crisp_header_opened_availability);
        openedStatus = view.findViewById(R.id.crisp_header_opened_status);

        ongoingLayout = view.findViewById(R.id.crisp_header_ongoing);
        operatorAvatar = view.findViewById(R.id.crisp_header_ongoing_operator_avatar);
        avatarLoader = new OperatorAvatarTarget(operatorAvatar);
        ongoingAvailability = view.findViewById(R.id.crisp_header_ongoing_availability);
        operatorNickname = view.findViewById(R.id.crisp_header_ongoing_operator_nickname);
        channelsButton = view.findViewById(R.id.crisp_header_ongoing_channels);

        helpdeskText = view.findViewById(R.id.crisp_header_helpdesk);

        webviewContainer = view.findViewById(R.id.crisp_header_webview);
        webviewBackButton = view.findViewById(R.id.crisp_header_webview_back);
        webviewTitle = view.findViewById(R.id.crisp_header_webview_title);

        // Runs before bindClickListeners, so any check() calls that applyTheme makes on the toggle
        // happen while no toggle listener is attached. Content itself is filled only later, by a
        // bus event or by applyTab.
        applyTheme(requireContext());
        bindClickListeners();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on start and removed on stop, so events that arrive while the fragment is
        // stopped are not seen by the header.
        EventBus.getInstance().addListener(sessionListener);
    }

    @Override
    public void onStop() {
        EventBus.getInstance().removeListener(sessionListener);
        super.onStop();
    }

    private void bindClickListeners() {
        bindToggleListener();
        closeButton.setOnClickListener(this::onCloseClick);
        // Static reference because going back needs no fragment state, only the bus.
        webviewBackButton.setOnClickListener(HeaderFragment::onWebviewBackClick);
    }

    private void bindToggleListener() {
        toggleButton.setOnButtonCheckedListener(this::onToggleChanged);
    }

    private void clearToggleListener() {
        toggleButton.setOnButtonCheckedListener(null);
    }

    /**
     * The lambda captures this exact list; applyTheme rebinds it whenever settings are reapplied,
     * so the click always opens the latest channels.
     */
    private void bindChannelsClick(@NonNull final List<Channel> channels) {
        channelsButton.setOnClickListener(v -> onChannelsClicked(channels, v));
    }

    private void clearChannelsClick() {
        channelsButton.setOnClickListener(null);
    }

    /**
     * Hides the webview bar first; otherwise updateContent, reached through applyTab, would return
     * early while the webview container is still visible.
     */
    void showTab(@NonNull final Tab tab) {
        toggleButton.setVisibility(View.VISIBLE);
        webviewContainer.setVisibility(View.GONE);
        applyTab(tab);
    }

    void openWebview(@NonNull String title) {
        showWebview(title);
    }

    /**
     * Leaves webviewTitle unchanged, so the previous title stays on screen.
     */
    void showWebviewUntitled() {
        showWebview(null);
    }

    /**
     * While the webview container is visible, updateContent returns early, so bus events cannot
     * bring back the operator or helpdesk panels until showTab is called.
     */
    private void showWebview(String title) {
        openedLayout.setVisibility(View.GONE);
        ongoingLayout.setVisibility(View.GONE);
        helpdeskText.setVisibility(View.GONE);
        if (title != null) {
            webviewTitle.setText(title);
        }
        webviewContainer.setVisibility(View.VISIBLE);
        toggleButton.setVisibility(View.GONE);
    }

    /**
     * The toggle listener is removed around the programmatic check so that the selection is not
     * reported to the parent as a user toggle. It is then restored, and the content is refreshed
     * for the new tab. Nothing happens when the fragment is detached.
     */
    void applyTab(@NonNull final Tab tab) {
        if (FragmentUtils.isAttached(HeaderFragment.this)) {
            clearToggleListener();
            switch (tab) {
                case CHAT:
                    toggleButton.check(R.id.crisp_header_chat_button);
                    break;
                case HELPDESK:
                    toggleButton.check(R.id.crisp_header_helpdesk_button);
                    break;
            }
            bindToggleListener();
            updateContent(requireContext());
        }
    }

    /**
     * Picks the status line under the operator list. Without detailed status it returns just
     * online or away. With detailed status, an available session uses the text for its
     * availability code and an unavailable one uses the text for its away status.
     */
    private String resolveStatusText(Context context, @NonNull SessionJoinedEvent event, boolean isDetailed) {
        boolean available = event.isAvailable();
        if (!isDetailed) {
            return available ? LocalizedStrings.StringKeys.getStatusOnline(context) :
                    LocalizedStrings.StringKeys.getStatusAway(context);
        }
        return available ? LocalizedStrings.StringKeys.getStatusText(context, event.getAvailability().getCode()) :
                LocalizedStrings.StringKeys.getStatusText(context, event.getAwayStatus());
    }

    /**
     * Returns early in webview mode or before both settings and a joined session are stored.
     * Otherwise the checked toggle decides the panel: chat shows the ongoing layout when an
     * operator is assigned and the opened list when not, and helpdesk hides both.
     */
    private void updateContent(@NonNull final Context context) {
        final DataStore store = DataStore.getInstance();
        final SettingsEvent settings = store.getSettings();
        final SessionJoinedEvent session = store.getSessionJoined();
        if (webviewContainer.getVisibility() == View.VISIBLE || settings == null || session == null) {
            return;
        }
        final int selected = toggleButton.getCheckedButtonId();
        if (selected == R.id.crisp_header_chat_button) {
            final Operator operator = store.getOperator();
            if (operator != null) {
                // Placeholder operators show their own nickname and fall back to the website name
                // only when it is null. Real operators go through the localized operator-name
                // formatter, which also receives the website name.
                final boolean isPlaceholder = operator.isPlaceholderUser();
                String name = operator.getNickname();
                if (isPlaceholder) {
                    if (name == null) {
                        name = settings.websiteName;
                    }
                } else {
                    name = LocalizedStrings.StringKeys.getOperatorName(context, operator.getNickname(), settings.websiteName);
                }
                operatorNickname.setText(name);

                // A placeholder avatar is requested by website id and a real one by operator user
                // id, both at avatarSize pixels. The operator's own avatar URL, or null, is passed
                // along to the builder.
                final URL operatorAvatar = operator.getAvatar();
                final String operatorAvatarUrl = operatorAvatar != null ? operatorAvatar.toExternalForm() : null;
                final String avatarUrl;
                if (isPlaceholder) {
                    avatarUrl = AvatarUrlBuilder.build(AvatarUrlBuilder.AvatarType.WEBSITE, settings.getWebsiteId(),
                            operatorAvatarUrl, avatarSize);
                } else {
                    avatarUrl = AvatarUrlBuilder.build(AvatarUrlBuilder.AvatarType.OPERATOR, operator.getUserId(),
                            operatorAvatarUrl, avatarSize);
                }

                // Clearing the target cancels any pending Glide request aimed at it, so an older
                // load cannot replace the new avatar after this point.
                final RequestManager requests = Glide.with(this.operatorAvatar);
                requests.clear(avatarLoader);
                avatarLoader.reset();

                ongoingLayout.setVisibility(View.VISIBLE);
                openedLayout.setVisibility(View.GONE);

                requests
                        .load(avatarUrl)
                        .centerCrop()
                        .into(avatarLoader);
            } else {
                openedLayout.setVisibility(View.VISIBLE);
                ongoingLayout.setVisibility(View.GONE);

                // detailedStatus chooses between the short online/away text and the full status
                // text in resolveStatusText.
                openedStatus.setText(resolveStatusText(context, session, settings.options.detailedStatus));
                // A fresh adapter is built on each refresh and replaces either the skeleton or the
                // previous operator list.
                OperatorAdapter adapter = new OperatorAdapter(session.getOperators(), session.getOperatorsState());
                openedRecycler.setAdapter(adapter);
            }
            // Both availability indicators are set regardless of which layout is visible, so
            // switching layouts later shows a consistent state.
            boolean isAvailable = session.isAvailable();
            openedAvailability.setVisibility(isAvailable ? View.VISIBLE : View.GONE);
            ongoingAvailability.setVisibility(isAvailable ? View.VISIBLE : View.GONE);

            helpdeskText.setVisibility(View.GONE);
       } else if (selected == R.id.crisp_header_helpdesk_button) {
            helpdeskText.setVisibility(View.VISIBLE);

            openedLayout.setVisibility(View.GONE);
            ongoingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only forwards the list captured at bind time to the bus; the clicked view is not used.
     */
    private static void onChannelsClicked(@NonNull final List<Channel> channels, @NonNull final View view) {
        EventBus.getInstance().showChannels(channels);
    }

    /**
     * Reports a user toggle only to a parent that implements ParentFragmentContract, and other
     * parents are not informed. This method does not refresh the header itself; that happens when
     * applyTab or showTab is called.
     */
    private void onToggleChanged(final int selectedId) {
        final Fragment parent = getParentFragment();
        if (parent instanceof ParentFragmentContract) {
            if (selectedId == R.id.crisp_header_chat_button) {
                ((ParentFragmentContract) parent).showChat(false);
            } else if (selectedId == R.id.crisp_header_helpdesk_button) {
                ((ParentFragmentContract) parent).showHelpdesk(false);
            }
        }
    }

    private static void onWebviewBackClick(@NonNull View v) {
        EventBus.getInstance().navigateBack();
    }

    /**
     * Closing finishes the whole hosting activity. getActivity is null when the fragment is
     * detached, in which case the click does nothing.
     */
    private void onCloseClick(final View v) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Chooses between the regular helpdesk text and the empty-helpdesk text from the availability
     * flag computed by the listener.
     */
    private void updateAvailabilityText(Context context, boolean isAvailable) {
        String helpdeskText = isAvailable ? LocalizedStrings.StringKeys.getHelpdeskText(context) :
                LocalizedStrings.StringKeys.getHelpdeskEmptyText(context);
        this.helpdeskText.setText(helpdeskText);
    }

    /**
     * Does nothing until settings are stored. The theme colour supplies three shades: the regular
     * colour for backgrounds, a 700 shade for the back button, and a reverse colour for text and
     * icons drawn on top.
     */
    private void applyTheme(Context context) {
        final SettingsEvent settings = DataStore.getInstance().getSettings();
        if (settings != null) {
            final LocalizedStrings.ThemeColor themeColor = LocalizedStrings.ThemeColor.getThemeColor();
            final int primary = themeColor.getRegular(context);
            final int primaryDark = themeColor.getShade700(context);
            final int onPrimary = themeColor.getReverse(context);

            final ColorStateList onPrimaryTint = ColorUtils.toColorStateList(onPrimary);

            // mutate() gives this view its own drawable state, so recolouring does not change
            // other drawables loaded from the same resource. The background must be a
            // LayerDrawable that contains the colour and tile layers.
            final LayerDrawable backgroundDrawable = (LayerDrawable) backgroundLayout.getBackground().mutate();
            final GradientDrawable backgroundColor = (GradientDrawable) backgroundDrawable.findDrawableByLayerId(R.id.crisp_header_background_color);
            backgroundColor.setColor(primary);
            final String themePattern = settings.options.tilePattern;
            // The drawable name is a fixed prefix plus the pattern with hyphens turned into
            // underscores, so a pattern "a-b" looks up a name ending in "a_b". A null pattern
            // gives id 0.
            final int resourceId = themePattern != null ? ResourceUtils.getDrawableId(context, "crisp_tile_" + themePattern.replace('-', '_')) : 0;
            // A pattern of "default" or a name with no matching drawable removes the tile layer,
            // leaving the plain colour.
            if (!"default".equals(themePattern) && resourceId != 0) {
                final Drawable pattern = ContextCompat.getDrawable(context, resourceId);
                backgroundDrawable.setDrawableByLayerId(R.id.crisp_header_background_tile, new TileDrawable(context, pattern, Shader.TileMode.REPEAT));
            } else {
                backgroundDrawable.setDrawableByLayerId(R.id.crisp_header_background_tile, null);
            }

            // Close button
            closeButton.setIconTint(onPrimaryTint);

            // Toggle button
            final ColorStateList backgroundTint = ColorUtils.getToggleBackgroundTint(context);
            final String chatButtonText = LocalizedStrings.StringKeys.getChatButtonText(context);
            final String helpdeskButtonText = LocalizedStrings.StringKeys.getHelpdeskButtonText(context);

            // - Chat button
            chatButton.setBackgroundTintList(backgroundTint);
            chatButton.setIconTint(onPrimaryTint);
            chatButton.setTextColor(onPrimary);
            chatButton.setText(chatButtonText);

            // - Helpdesk button
            helpdeskButton.setBackgroundTintList(backgroundTint);
            helpdeskButton.setIconTint(onPrimaryTint);
            helpdeskButton.setTextColor(onPrimary);
            helpdeskButton.setText(helpdeskButtonText);

            // A disabled helpdesk hides its button and forces the chat tab.
            boolean showHelpdeskButton = settings.isHelpdeskEnabled();
            helpdeskButton.setVisibility(showHelpdeskButton ? View.VISIBLE : View.GONE);
            if (!showHelpdeskButton) {
                toggleButton.check(R.id.crisp_header_chat_button);
            }

            // This runs after the helpdesk check, so when both the helpdesk is disabled and chat
            // is disabled, the helpdesk tab ends up checked.
            boolean hideChatButton = settings.isChatDisabled();
            chatButton.setVisibility(hideChatButton ? View.GONE : View.VISIBLE);
            if (hideChatButton) {
                toggleButton.check(R.id.crisp_header_helpdesk_button);
            }

            // Opened layout
            openedText.setText(LocalizedStrings.StringKeys.getOpenedText(context));
            openedText.setTextColor(onPrimary);
            openedStatus.setTextColor(onPrimary);

            // Ongoing layout
            // - The availability ring.
            ((GradientDrawable) ongoingAvailability.getBackground()).setStroke(strokeWidth, primary);

            // Operator nickname.
            operatorNickname.setTextColor(onPrimary);

            // With no channels the button is hidden and its click cleared. Otherwise it gets a
            // localized tooltip and content description, and its click is bound to the current
            // list.
            final List<Channel> channels = settings.channelConfig.getChannels();
            if (channels.isEmpty()) {
                channelsButton.setVisibility(View.GONE);
                clearChannelsClick();
            } else {
                final String label = LocalizedStrings.StringKeys.getChannelsButtonText(context);
                TooltipCompat.setTooltipText(channelsButton, label);
                channelsButton.setContentDescription(label);
                channelsButton.setIconTint(onPrimaryTint);
                channelsButton.setVisibility(View.VISIBLE);
                bindChannelsClick(channels);
            }

            // Helpdesk card
            helpdeskText.setTextColor(onPrimary);

            // Webview
            webviewBackButton.setBackgroundTintList(ColorUtils.toColorStateList(primaryDark));
            webviewBackButton.setIconTint(onPrimaryTint);
            webviewTitle.setTextColor(onPrimary);
       }
    }

    /**
     * Tab values map to the two toggle buttons in applyTab.
     */
    public enum Tab {
        CHAT, HELPDESK
    }

}
