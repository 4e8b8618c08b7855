/*
 * A message content that carries one string, read from and written to the JSON key text.
 */
package im.crisp.client.internal.d;

import com.google.gson.annotations.SerializedName;

public final class TextContent extends MessageContent {
    @SerializedName("text")
    private final String text;

    public TextContent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
