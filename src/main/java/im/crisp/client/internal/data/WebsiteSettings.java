package im.crisp.client.internal.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The chat options that a website sets.
 */
public final class WebsiteSettings {
    @SerializedName("identity_required")
    private boolean identityRequired;
    @SerializedName("identity_fields")
    private List<OperatorData> identityFields;

    public boolean isIdentityRequired() {
        return identityRequired;
    }

    public List<OperatorData> getIdentityFields() {
        return identityFields;
    }

    /**
     * The identity fields a website may ask the user for.
     */
    public enum OperatorData {
        @SerializedName("email") EMAIL,
        @SerializedName("phone") PHONE
    }
}
