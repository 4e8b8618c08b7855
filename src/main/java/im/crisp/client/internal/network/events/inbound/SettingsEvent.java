/*
 * Holds the website's chat settings, filled by Gson. options, websiteName and channelConfig are
 * public fields read directly; the theme lookup reads the colour theme from options. The other
 * fields are private and read through getters.
 */
package im.crisp.client.internal.network.events.inbound;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.channel.ChannelConfig;
import im.crisp.client.internal.data.WebsiteSettings;

/**
 * The website's settings for the chat.
 */
public final class SettingsEvent {
    @SerializedName("options")
    public WebsiteSettings options;
    @SerializedName("website_name")
    public String websiteName;
    /**
     * Starts as an empty ChannelConfig, so it is not null when the key is absent. A JSON null
     * value still overwrites it with null.
     */
    @SerializedName("channels")
    public ChannelConfig channelConfig = new ChannelConfig();
    @SerializedName("website_id")
    private String websiteId;
    @SerializedName("helpdesk_enabled")
    private boolean helpdeskEnabled;
    @SerializedName("chat_disabled")
    private boolean chatDisabled;

    public String getWebsiteId() {
        return websiteId;
    }

    public boolean isHelpdeskEnabled() {
        return helpdeskEnabled;
    }

    public boolean isChatDisabled() {
        return chatDisabled;
    }
}
