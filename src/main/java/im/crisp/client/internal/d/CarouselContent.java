/*
 * Message content holding only a text, read by Gson from "text".
 */
package im.crisp.client.internal.d;

import com.google.gson.annotations.SerializedName;

public final class CarouselContent extends MessageContent {
    @SerializedName("text")
    private final String text;

    public CarouselContent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
