package im.crisp.client.internal.session;

import com.google.gson.annotations.SerializedName;

/**
 * How soon the team replies while available.
 */
public final class AvailabilityStatus {
    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }
}
