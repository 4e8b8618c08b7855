/*
 * Checks the media picker under the messages in the chat activity. The smileys/GIFs toggle shows
 * one placeholder at a time and keeps its choice when the picker fragment's view is rebuilt. The
 * smileys grid is centered and holds one text cell per entry of ChatUpdate.getList(). Starting the
 * picker switches the shared event bus's message sound off. setUp turns the sound on before
 * building the activity so that last check means something.
 */
package im.crisp.client.internal.header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import im.crisp.client.ChatActivity;
import im.crisp.client.Crisp;
import im.crisp.client.R;
import im.crisp.client.internal.bus.EventBus;
import im.crisp.client.internal.emoji.ChatUpdate;
import im.crisp.client.internal.ui.views.CrispSegmentedButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The media picker below the messages.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {
    private ActivityController<ChatActivity> controller;

    @Before
    public void openScreen() {
        Crisp.configure(RuntimeEnvironment.getApplication());
        // The sound is switched on before the activity starts, so
        // messageSoundIsOffOnceThePickerStarted proves that starting the picker turned it off.
        EventBus.getInstance().setMessageSoundEnabled(true);
        controller = Robolectric.buildActivity(ChatActivity.class).setup();
    }

    @After
    public void closeScreen() {
        controller.pause().stop().destroy();
    }

    private int visibility(int id) {
        return controller.get().findViewById(id).getVisibility();
    }

    @Test
    public void toggleShowsOnePlaceholderAtATime() {
        // Smileys is the initial panel.
        assertEquals(View.VISIBLE, visibility(R.id.crisp_fragment_smileys_placeholder));
        assertEquals(View.GONE, visibility(R.id.crisp_fragment_gifs_placeholder));
        controller.get().findViewById(R.id.crisp_media_gifs_button).performClick();
        assertEquals(View.GONE, visibility(R.id.crisp_fragment_smileys_placeholder));
        assertEquals(View.VISIBLE, visibility(R.id.crisp_fragment_gifs_placeholder));
        // The same picker gets a new view: toggle and panel still agree on GIFs, and its two children stay two.
        final FragmentManager chat = controller.get().getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
        final Fragment media = chat.findFragmentById(R.id.crisp_chat_media);
        // commitNow applies each step at once. Detach then attach destroys and recreates the
        // picker's view while keeping the same fragment instance.
        chat.beginTransaction().detach(media).commitNow();
        chat.beginTransaction().attach(media).commitNow();
        assertEquals(R.id.crisp_media_gifs_button, ((CrispSegmentedButton) controller.get().findViewById(R.id.crisp_media_toggle_button)).getCheckedButtonId());
        assertEquals(View.VISIBLE, visibility(R.id.crisp_fragment_gifs_placeholder));
        // Exactly two children means reattaching did not add duplicate smileys or GIFs fragments.
        assertEquals(2, media.getChildFragmentManager().getFragments().size());
        controller.get().findViewById(R.id.crisp_media_smileys_button).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.crisp_fragment_smileys_placeholder));
        assertEquals(View.GONE, visibility(R.id.crisp_fragment_gifs_placeholder));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void smileysGridHoldsTheSmileys() {
        final RecyclerView grid = controller.get().findViewById(R.id.crisp_smileys_recycler);
        assertEquals(JustifyContent.CENTER, ((FlexboxLayoutManager) grid.getLayoutManager()).getJustifyContent());
        final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = grid.getAdapter();
        assertEquals(ChatUpdate.getList().size(), adapter.getItemCount());
        // Creates and binds a cell by hand with view type 0, outside layout; position 3 must show
        // the fourth list entry as its text.
        final RecyclerView.ViewHolder cell = adapter.createViewHolder(grid, 0);
        adapter.bindViewHolder(cell, 3);
        assertEquals(ChatUpdate.getList().get(3), ((TextView) cell.itemView).getText().toString());
    }

    @Test
    public void messageSoundIsOffOnceThePickerStarted() {
        // Only the setUp above turned the sound on, so false here means starting the picker
        // switched it off.
        assertFalse(EventBus.getInstance().isMessageSoundEnabled());
    }
}
