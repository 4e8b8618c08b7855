package im.crisp.client.internal.network.events.inbound;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.data.WebsiteSettings;

/**
 * The website's settings for the chat.
 */
public final class SettingsEvent {
    @SerializedName("options")
    public WebsiteSettings options;
}
