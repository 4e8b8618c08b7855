/*
 * Drives the real chat activity under Robolectric and checks its header. It covers theming from
 * settings, the opened and ongoing layouts, the helpdesk tab, the close button, the webview bar
 * and the channels dialog. Before each test the shared store gets fixed settings and a session
 * with two operators, then the activity is built and set up. Later store updates, received
 * messages and event-bus announcements are expected to change the visible views at once. Tab
 * switches are the exception: they are checked only after the main looper is idled.
 */
package im.crisp.client.internal.header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import im.crisp.client.ChatActivity;
import im.crisp.client.Crisp;
import im.crisp.client.R;
import im.crisp.client.internal.bus.EventBus;
import im.crisp.client.internal.d.TextContent;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.UserIdentity;
import im.crisp.client.internal.n.JsonHelper;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.session.SessionState;
import im.crisp.client.internal.store.DataStore;
import im.crisp.client.internal.ui.views.CrispSegmentedButton;
import im.crisp.client.internal.util.TileDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/**
 * The chat screen as the app opens it: ChatActivity, its ChatFragment and the header.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {
    /**
     * Detailed status, a tile pattern, a green theme, the helpdesk and one channel; the assertions
     * below depend on each of these.
     */
    static final String SETTINGS = "{website_name:Acme,website_id:w1,helpdesk_enabled:true,"
            + "options:{detailed_status:true,tile:dots-small,color_theme:green},channels:{channels:[{name:Mail,url:'mailto:hi@acme.test'}]}}";
    /**
     * Two operators, of which only op1 is marked available. The "minutes" availability code gives
     * the status text asserted in openedLayoutShowsStatusAndTeam.
     */
    static final String SESSION = "{user_id:u1,available:true,availability:{code:minutes},away_status:offline,"
            + "operators:[{user_id:op1,nickname:Ann},{user_id:op2,nickname:Bob}],operators_state:{operators:{op1:{available:true}}}}";

    final DataStore store = DataStore.getInstance();
    ActivityController<ChatActivity> controller;
    ChatActivity activity;

    @Before
    public void openScreen() {
        Crisp.configure(RuntimeEnvironment.getApplication());
        // Clears the stored operator so the header starts without one left by an earlier test.
        store.setOperator(null);
        store.setSettings(json(SETTINGS, SettingsEvent.class));
        store.setSessionJoined(json(SESSION, SessionJoinedEvent.class));
        // setup() runs create, start, postCreate, resume and visible, so views and fragments exist
        // before any assertion.
        controller = Robolectric.buildActivity(ChatActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void closeScreen() {
        // Takes the activity through pause, stop and destroy so each test ends with it torn down
        // before the next builds a new one.
        controller.pause().stop().destroy();
    }

    static <T> T json(String json, Class<T> type) {
        return JsonHelper.getGson().fromJson(json, type);
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * The header sits in the child manager of the fragment placed in android.R.id.content; this
     * throws if that outer fragment is missing.
     */
    HeaderFragment header() {
        return (HeaderFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content)
                .getChildFragmentManager().findFragmentById(R.id.crisp_chat_header);
    }

    @Test
    public void settingsThemeTheHeader() {
        assertEquals("Chat", text(R.id.crisp_header_chat_button));
        assertEquals("Helpdesk", text(R.id.crisp_header_helpdesk_button));
        assertTrue(shown(R.id.crisp_header_helpdesk_button) && shown(R.id.crisp_header_ongoing_channels));
        // The background is a layer list: a TileDrawable layer from the tile option and a
        // GradientDrawable layer colored by color_theme.
        LayerDrawable background = (LayerDrawable) view(R.id.crisp_header_background).getBackground();
        assertTrue(background.findDrawableByLayerId(R.id.crisp_header_background_tile) instanceof TileDrawable);
        assertEquals(activity.getColor(R.color.crisp_green),
                ((GradientDrawable) background.findDrawableByLayerId(R.id.crisp_header_background_color)).getColor().getDefaultColor());

        // New settings with chat disabled and the default tile hide both tabs and the channels
        // button, leave the helpdesk tab checked, drop the tile layer and fall back to blue.
        store.setSettings(json("{chat_disabled:true,options:{tile:default}}", SettingsEvent.class));
        assertTrue(!shown(R.id.crisp_header_helpdesk_button) && !shown(R.id.crisp_header_chat_button));
        assertTrue(!shown(R.id.crisp_header_ongoing_channels));
        assertEquals(R.id.crisp_header_helpdesk_button, this.<CrispSegmentedButton>view(R.id.crisp_header_toggle_button).getCheckedButtonId());
        background = (LayerDrawable) view(R.id.crisp_header_background).getBackground();
        assertNull(background.findDrawableByLayerId(R.id.crisp_header_background_tile));
        assertEquals(activity.getColor(R.color.crisp_blue),
                ((GradientDrawable) background.findDrawableByLayerId(R.id.crisp_header_background_color)).getColor().getDefaultColor());
    }

    @Test
    public void openedLayoutShowsStatusAndTeam() {
        // Before any operator message, the opened layout shows rather than the ongoing one.
        assertTrue(shown(R.id.crisp_header_opened) && !shown(R.id.crisp_header_ongoing));
        assertEquals("Usually replies in a few minutes", text(R.id.crisp_header_opened_status));
        assertTrue(shown(R.id.crisp_header_opened_availability));
        final RecyclerView team = view(R.id.crisp_header_opened_recycler);
        // One team row per session operator, two here.
        assertEquals(2, team.getAdapter().getItemCount());

        // An unavailable session with away_status offline shows "Offline" and hides the
        // availability line. With detailed_status off, an available session shows plain "Online".
        store.setSessionJoined(json("{available:false,away_status:offline}", SessionJoinedEvent.class));
        assertEquals("Offline", text(R.id.crisp_header_opened_status));
        assertTrue(!shown(R.id.crisp_header_opened_availability));
        store.setSettings(json("{options:{detailed_status:false}}", SettingsEvent.class));
        store.setSessionJoined(json("{available:true}", SessionJoinedEvent.class));
        assertEquals("Online", text(R.id.crisp_header_opened_status));
    }

    private static ChatMessage fromOperator(UserIdentity identity, long fingerprint) {
        // Callers pass distinct fingerprints (101, 102, 103) so each received message is a new
        // one.
        return new ChatMessage(new TextContent("Hello"), fingerprint, ChatMessage.SenderType.OPERATOR, false,
                new ChatMessage.Origin(ChatMessage.Origin.OriginType.CHAT), null, new Date(), ChatMessage.MessageType.TEXT, false, identity);
    }

    @Test
    public void operatorMessageShowsOngoingLayout() {
        // An operator message switches to the ongoing layout and names the operator together with
        // the website name.
        store.receiveMessage(fromOperator(new UserIdentity("op1", "Ann Lee", null), 101));
        assertTrue(shown(R.id.crisp_header_ongoing) && !shown(R.id.crisp_header_opened));
        assertEquals("Ann Lee from Acme", text(R.id.crisp_header_ongoing_operator_nickname));

        // A message from the website identity shows only the website name.
        store.receiveMessage(fromOperator(UserIdentity.createWebsiteIdentity(), 102));
        assertEquals("Acme", text(R.id.crisp_header_ongoing_operator_nickname));
    }

    @Test
    public void helpdeskTabFollowsSessionState() {
        store.receiveMessage(fromOperator(new UserIdentity("op1", "Ann Lee", null), 103));
        view(R.id.crisp_header_helpdesk_button).performClick();
        // The tab switch finishes only after queued main-looper work runs, so the looper is idled
        // before checking.
        shadowOf(Looper.getMainLooper()).idle();
        // The helpdesk tab hides the chat body and both chat header layouts.
        assertTrue(!shown(R.id.crisp_chat_body));
        assertTrue(shown(R.id.crisp_header_helpdesk) && !shown(R.id.crisp_header_opened) && !shown(R.id.crisp_header_ongoing));
        // Session-state events on the bus set the helpdesk text: any item gives one text, an empty
        // list the other.
        EventBus.getInstance().announce(l -> l.onSessionState(json("{items:[{}]}", SessionState.class)));
        assertEquals("Find answers in our helpdesk", text(R.id.crisp_header_helpdesk));
        EventBus.getInstance().announce(l -> l.onSessionState(json("{items:[]}", SessionState.class)));
        assertEquals("Our helpdesk has no articles yet", text(R.id.crisp_header_helpdesk));

        // Switching back to chat restores the ongoing layout, because an operator message arrived
        // earlier in this test.
        view(R.id.crisp_header_chat_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(R.id.crisp_chat_body));
        assertTrue(shown(R.id.crisp_header_ongoing) && !shown(R.id.crisp_header_helpdesk));
    }

    @Test
    public void closeFinishesTheActivity() {
        view(R.id.crisp_header_close_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webviewBarAndBack() {
        // The webview bar hides the tab toggle and the opened layout and shows the title; its back
        // button restores them.
        header().openWebview("Article");
        assertTrue(shown(R.id.crisp_header_webview) && !shown(R.id.crisp_header_toggle_button) && !shown(R.id.crisp_header_opened));
        assertEquals("Article", text(R.id.crisp_header_webview_title));

        view(R.id.crisp_header_webview_back).performClick();
        assertTrue(!shown(R.id.crisp_header_webview) && shown(R.id.crisp_header_toggle_button) && shown(R.id.crisp_header_opened));
    }

    @Test
    public void channelsButtonOpensAChannel() {
        view(R.id.crisp_header_ongoing_channels).performClick();
        // The channels dialog lists the configured channels; clicking position 0 starts
        // ACTION_VIEW with that channel's URL.
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getListView().performItemClick(null, 0, 0);
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("mailto:hi@acme.test", intent.getDataString());
    }
}
