/*
 * The channels Gson reads from "channels". ChatFragment lists each Channel's name and opens its
 * url when that one is chosen.
 */
package im.crisp.client.internal.channel;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * The other channels (messengers, phone, mail) that a website offers besides the chat.
 */
public final class ChannelConfig {
    @SerializedName("channels")
    private List<Channel> channels;

    /**
     * Empty when the website offers none.
     */
    public List<Channel> getChannels() {
        // Gson leaves the field null when the key is absent. An unmodifiable empty list is
        // returned instead, so callers must not add to it.
        return channels != null ? channels : Collections.emptyList();
    }

    public static final class Channel {
        @SerializedName("name")
        private String name;
        @SerializedName("url")
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
