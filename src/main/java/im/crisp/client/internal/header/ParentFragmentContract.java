/*
 * Implemented by ChatFragment. The flag says whether to update the header at once, or to post the
 * update until the toggle's own notification has finished.
 */
package im.crisp.client.internal.header;

/**
 * What a header's tab toggle asks of the fragment that holds it.
 */
public interface ParentFragmentContract {
    void showChat(boolean updateHeader);

    void showHelpdesk(boolean updateHeader);
}
