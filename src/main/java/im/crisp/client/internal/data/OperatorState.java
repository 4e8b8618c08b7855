/*
 * Maps a user id to OperatorData, read by Gson from "operators". OperatorAdapter looks up each
 * header avatar here to decide whether to show it as available.
 */
package im.crisp.client.internal.data;

import com.google.gson.annotations.SerializedName;

import java.net.URL;
import java.util.Map;

/**
 * What the session knows of each operator, by user id.
 */
public final class OperatorState {
    @SerializedName("operators")
    private Map<String, OperatorData> operators;

    /**
     * Null when nothing is known of that operator.
     */
    public OperatorData get(String userId) {
        // A missing "operators" key leaves the map null, so lookups return null instead of
        // throwing.
        return operators != null ? operators.get(userId) : null;
    }

    public static final class OperatorData {
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("avatar")
        private URL avatar;
        @SerializedName("available")
        private boolean available;

        public String getNickname() {
            return nickname;
        }

        public URL getAvatar() {
            return avatar;
        }

        public boolean isAvailable() {
            return available;
        }
    }
}
