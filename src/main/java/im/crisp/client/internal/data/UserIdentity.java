/*
 * Holds the author of a message: a user id, nickname, avatar and a type that separates website
 * from participant, all mapped to JSON through Gson names. createWebsiteIdentity builds the
 * id-less website author used by synthetic operator messages.
 */
package im.crisp.client.internal.data;

import com.google.gson.annotations.SerializedName;

import java.net.URL;

public final class UserIdentity {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("avatar")
    private URL avatar;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("type")
    private UserIdentityType type;

    public static UserIdentity createWebsiteIdentity() {
        return new UserIdentity(UserIdentityType.WEBSITE, null, null);
    }

    public UserIdentity(UserIdentityType type, String nickname, URL avatar) {
        this.type = type;
        this.nickname = nickname;
        this.avatar = avatar;

    }

    public URL getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public UserIdentityType getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public enum UserIdentityType {
        @SerializedName("website") WEBSITE,
        @SerializedName("participant") PARTICIPANT
    }

    /**
     * Equal when it is the same instance, when both user ids are non-null and equal, or when both
     * types are non-null and equal. So two PARTICIPANT identities with different ids still compare
     * equal, and any two website identities do too.
     */
    @Override
    public boolean equals(Object obj) {
        if (super.equals(obj)) {
            return true;
        } else if (obj instanceof UserIdentity) {
            if (this.userId != null && ((UserIdentity) obj).userId != null) {
                if (this.userId.equals(((UserIdentity) obj).userId)) {
                    return true;
                }
            }

            if (this.type != null && ((UserIdentity) obj).type != null) {
                if (this.type.equals(((UserIdentity) obj).type)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The only constructor that sets both userId and type.
     */
    public UserIdentity(String userId, String nickname, UserIdentityType type, URL avatar) {
        this.userId = userId;
        this.nickname = nickname;
        this.type = type;
        this.avatar = avatar;
    }

    public UserIdentity(String userId, String nickname, URL avatar) {
        // type stays null, so equality for this identity can rest only on userId.
        this(userId, nickname, null, avatar);
    }
}
