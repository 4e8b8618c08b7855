/*
 * A Gson-filled holder for a list read from the JSON key items. The item type has no fields.
 */
package im.crisp.client.internal.session;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class SessionState {
    @SerializedName("items")
    private List<SessionStateItem> items;

    public List<SessionStateItem> getItems() {
        return items;
    }

    public static final class SessionStateItem {
    }
}
