/*
 * Hosts a two-tab media picker: a segmented toggle switches between a smileys pane and a GIFs
 * pane. Both panes are child fragments that stay added at once, and only their placeholder
 * containers are shown or hidden. onCreateView binds the views, adds the children only when the
 * child fragment manager holds none, checks the button for selectedTab, applies visibility and
 * colors, and then attaches the toggle listener. Each later check change goes through
 * onMediaTabChecked, which records the tab in selectedTab and re-runs updatePlaceholderVisibility,
 * so the field and the visible pane stay in step.
 */
package im.crisp.client.internal.header;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.button.MaterialButton;

import im.crisp.client.R;
import im.crisp.client.internal.bus.EventBus;
import im.crisp.client.internal.ui.views.CrispSegmentedButton;
import im.crisp.client.internal.util.ColorUtils;
import im.crisp.client.internal.util.LocalizedStrings;

public final class MediaFragment extends BaseFragment {
    private CrispSegmentedButton mediaToggle;
    private MaterialButton smileysButton;

    /**
     * Exactly one placeholder is shown: the one for selectedTab becomes VISIBLE and the other
     * becomes GONE, so the hidden pane takes no layout space. Switching tabs only changes
     * visibility, so both child fragments stay added rather than being recreated.
     */
    private void updatePlaceholderVisibility() {
        switch (selectedTab) {
            case SMILEYS -> {
                gifsPlaceholder.setVisibility(View.GONE);
                smileysPlaceholder.setVisibility(View.VISIBLE);
            }
            case GIFS -> {
                smileysPlaceholder.setVisibility(View.GONE);
                gifsPlaceholder.setVisibility(View.VISIBLE);
            }
        }
    }

    private enum MediaTab {
        SMILEYS,
        GIFS,
    }

    /**
     * Starts on SMILEYS and lives on the fragment instance, so a new view of the same instance
     * reopens on the last chosen tab.
     */
    private MediaTab selectedTab = MediaTab.SMILEYS;
    private MaterialButton gifsButton;
    private FrameLayout smileysPlaceholder;
    private FrameLayout gifsPlaceholder;

    @Override
    protected void setupListeners() {
        super.setupListeners();
        mediaToggle.setOnButtonCheckedListener(this::onMediaTabChecked);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.crisp_fragment_media;
    }

    @Override
    protected void disableMessageSound() {
        // Sets the shared EventBus message sound flag to false; nothing in this class sets it back
        // to true.
        EventBus.getInstance().setMessageSoundEnabled(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        mediaToggle = result.findViewById(R.id.crisp_media_toggle_button);
        smileysButton = result.findViewById(R.id.crisp_media_smileys_button);
        gifsButton = result.findViewById(R.id.crisp_media_gifs_button);
        smileysPlaceholder = result.findViewById(R.id.crisp_fragment_smileys_placeholder);
        gifsPlaceholder = result.findViewById(R.id.crisp_fragment_gifs_placeholder);
        // On recreation the child fragment manager restores both children itself, and a new view
        // of the same fragment keeps them, so adding them again would stack duplicates in each
        // placeholder.
        if (getChildFragmentManager().getFragments().isEmpty()) {
            addChildFragments();
        }
        // This runs before setupListeners attaches the checked listener, so onMediaTabChecked is
        // not called here. The toggle shows selectedTab, and the next line applies its visibility.
        mediaToggle.check(selectedTab == MediaTab.GIFS ? R.id.crisp_media_gifs_button : R.id.crisp_media_smileys_button);
        updatePlaceholderVisibility();
        // requireContext succeeds here because onCreateView runs only while the fragment is
        // attached.
        applyButtonColors(requireContext());
        setupListeners();
        return result;
    }

    private void onMediaTabChecked(int checkedId) {
        // An id that matches neither button leaves selectedTab unchanged, but the placeholders are
        // still refreshed to match it.
        if (checkedId == R.id.crisp_media_smileys_button) {
            selectedTab = MediaTab.SMILEYS;
        } else if (checkedId == R.id.crisp_media_gifs_button){
            selectedTab = MediaTab.GIFS;
        }
        updatePlaceholderVisibility();
    }

    private void addChildFragments() {
        // Both children go into one transaction so they are added together. commit schedules the
        // transaction on the child manager rather than running it at once, so the children appear
        // in their placeholders only once it executes.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        SmileysFragment smileysFragment = new SmileysFragment();
        transaction.add(R.id.crisp_fragment_smileys_placeholder, smileysFragment);
        GifsFragment gifsFragment = new GifsFragment();
        transaction.add(R.id.crisp_fragment_gifs_placeholder, gifsFragment);
        transaction.commit();
    }

    private void applyButtonColors(final Context context) {
        // Both buttons share one background and one text ColorStateList so they look alike, and
        // their labels come from LocalizedStrings for this context, replacing any text set in the
        // layout.
        ColorStateList bgColor = ColorUtils.getButtonBackground(context);
        ColorStateList textColor = ColorUtils.getButtonTextColor(context);

        smileysButton.setBackgroundTintList(bgColor);
        smileysButton.setTextColor(textColor);
        smileysButton.setText(LocalizedStrings.StringKeys.mediaSmileys(context));

        gifsButton.setBackgroundTintList(bgColor);
        gifsButton.setTextColor(textColor);
        gifsButton.setText(LocalizedStrings.StringKeys.mediaGifs(context));
    }
}
