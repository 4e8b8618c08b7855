/*
 * Holds the fixed list of smileys offered by the media picker.
 */
package im.crisp.client.internal.emoji;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ChatUpdate {
    /**
     * One unmodifiable list shared by every caller; writing to it throws
     * UnsupportedOperationException.
     */
    private static final List<String> SMILEYS = Collections.unmodifiableList(Arrays.asList(
            "😀", "😂", "😊", "😍", "😉", "😎", "🤔", "😮", "😢", "😡", "👍", "👋", "🙏", "🎉", "❤️", "🔥"));

    /**
     * The smileys that the media picker offers.
     */
    public static List<String> getList() {
        return SMILEYS;
    }
}
