/*
 * The chat options a website sets, as read by Gson. The header status detail, tile pattern and
 * colour theme are public fields. Whether identity is required, and by which fields, are private
 * with getters.
 */
package im.crisp.client.internal.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The chat options that a website sets.
 */
public final class WebsiteSettings {
    /**
     * Whether the header tells how soon the team replies, rather than only online or away.
     */
    @SerializedName("detailed_status")
    public boolean detailedStatus;
    /**
     * The header's background pattern, such as "dots-small"; "default" for none.
     */
    @SerializedName("tile")
    public String tilePattern;
    /**
     * The name of the widget's colour theme, such as "green".
     */
    @SerializedName("color_theme")
    public String colorTheme;
    /**
     * Whether the user must identify. getIdentityFields tells which fields may be asked for.
     */
    @SerializedName("identity_required")
    private boolean identityRequired;
    @SerializedName("identity_fields")
    private List<IdentityField> identityFields;

    public boolean isIdentityRequired() {
        return identityRequired;
    }

    public List<IdentityField> getIdentityFields() {
        // Returned as read, so it is null when the key is absent, unlike ChannelConfig's getter.
        return identityFields;
    }

    /**
     * The identity fields a website may ask the user for.
     */
    public enum IdentityField {
        /**
         * The lowercase JSON strings "email" and "phone" map to these constants.
         */
        @SerializedName("email") EMAIL,
        @SerializedName("phone") PHONE
    }
}
