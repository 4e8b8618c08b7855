/*
 * Describes an operator shown as the author of messages. It is built from a UserIdentity by
 * fromIdentity, which stamps the current time and gives website identities without a user id a
 * shrug placeholder id. Java serialization stores it as one JSON string using JsonHelper's general
 * Gson rather than the message Gson.
 */
package im.crisp.client.internal.data;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.n.JsonHelper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.Date;

public final class Operator implements Serializable {
    /**
     * Placeholder user id; isPlaceholderUser tells it apart by plain string comparison.
     */
    private static final String SHRUG_PLACEHOLDER = "¯\\_(ツ)_/¯";
    @SerializedName("avatar")
    private URL avatar;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("timestamp")
    private Date createdAt;
    @SerializedName("user_id")
    private String userId;
    static final long serialVersionUID = 1L;

    private Operator(String userId, Date createdAt, String nickname, URL avatar) {
        this.userId = userId;
        this.avatar = avatar;
        this.nickname = nickname;
        this.createdAt = createdAt;
    }

    /**
     * Returns null for a null identity, or for a non-website identity without a user id. A website
     * identity without an id gets the placeholder, so it still yields an operator.
     */
    public static Operator fromIdentity(UserIdentity identity) {
        // No identity, nothing to return
        if (identity == null) {
            return null;
        }
        String userId = identity.getUserId();
        final UserIdentity.UserIdentityType type = identity.getType();
        // No user id to provide: fall back to the placeholder for website identities
        if (userId == null) {
            if (UserIdentity.UserIdentityType.WEBSITE.equals(type)) {
                // This should be returned when a message was sent by the website
                userId = SHRUG_PLACEHOLDER;
            } else {
                // We don't have anything from identity, abort
                return null;
            }
        }
        return new Operator(userId, new Date(), identity.getNickname(), identity.getAvatar());
    }

    /**
     * Mirrors writeObject: it reads one UTF string and copies the four fields from a Gson-built
     * instance.
     */
    private void readObject(final ObjectInputStream inputStream) throws IOException {
        final String serializedData = inputStream.readUTF();
        final Operator unserialized = JsonHelper.getGson().fromJson(serializedData, Operator.class);
        this.avatar = unserialized.avatar;
        this.nickname = unserialized.nickname;
        this.createdAt = unserialized.createdAt;
        this.userId = unserialized.userId;

    }

    private void writeObject(ObjectOutputStream outputStream) throws IOException {
        final String asJson = JsonHelper.getGson().toJson(this);
        outputStream.writeUTF(asJson);
    }

    /**
     * Returns the text before the first space. "Ana Lopez" gives "Ana", and "" gives "" because
     * split returns one empty element. "   " gives "?" because split drops the trailing empty
     * parts and leaves none.
     */
    public String getFirstName() {
        if (nickname == null) {
            return "?";
        }
        String[] nicknameParts = nickname.split(" ");
        if (nicknameParts.length == 0) {
            return "?";
        }
        return nicknameParts[0];
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isPlaceholderUser() {
        return SHRUG_PLACEHOLDER.equals(userId);
    }

    public URL getAvatar() {
        return avatar;
    }
}
