/*
 * Holds the session-joined payload. Gson fills each field from the JSON key named on it, and the
 * other code reads the fields only through getters. A missing key leaves an object field null and
 * a boolean false.
 */
package im.crisp.client.internal.network.events.inbound;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.data.Operator;
import im.crisp.client.internal.data.OperatorState;
import im.crisp.client.internal.data.WidgetState;
import im.crisp.client.internal.session.AvailabilityStatus;

import java.net.URL;
import java.util.List;

/**
 * The session the user has joined.
 */
public final class SessionJoinedEvent {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("nickname")
    private String nickname;
    /**
     * Gson reads the string into a URL, so a string that is not a valid URL makes the read fail.
     */
    @SerializedName("avatar")
    private URL avatar;
    @SerializedName("identity_missing")
    private boolean identityMissing;
    @SerializedName("state")
    private WidgetState widgetState;
    /**
     * available is a plain flag. availability carries a code object, and awayStatus is separate
     * text.
     */
    @SerializedName("available")
    private boolean available;
    @SerializedName("availability")
    private AvailabilityStatus availability;
    @SerializedName("away_status")
    private String awayStatus;
    /**
     * Null when the key is absent. The getter returns this same list, not a copy.
     */
    @SerializedName("operators")
    private List<Operator> operators;
    @SerializedName("operators_state")
    private OperatorState operatorsState;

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

    public boolean isAvailable() {
        return available;
    }

    public AvailabilityStatus getAvailability() {
        return availability;
    }

    public String getAwayStatus() {
        return awayStatus;
    }

    public List<Operator> getOperators() {
        return operators;
    }

    public OperatorState getOperatorsState() {
        return operatorsState;
    }
}
