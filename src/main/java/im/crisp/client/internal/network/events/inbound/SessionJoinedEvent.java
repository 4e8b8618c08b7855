package im.crisp.client.internal.network.events.inbound;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.data.WidgetState;

import java.net.URL;

/**
 * The session the user has joined.
 */
public final class SessionJoinedEvent {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("avatar")
    private URL avatar;
    @SerializedName("identity_missing")
    private boolean identityMissing;
    @SerializedName("state")
    private WidgetState widgetState;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public URL getAvatar() {
        return avatar;
    }

    public boolean isIdentityMissing() {
        return identityMissing;
    }

    public WidgetState getWidgetState() {
        return widgetState;
    }
}
