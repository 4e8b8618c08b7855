/*
 * Message content with an audio URL and a type string, read by Gson from "url" and "type". Only
 * the URL has a getter.
 */
package im.crisp.client.internal.d;

import com.google.gson.annotations.SerializedName;

import java.net.URL;

public final class AudioContent extends MessageContent {
    @SerializedName("url")
    private final URL url;
    @SerializedName("type")
    private final String type;

    public AudioContent(URL url, String type) {
        this.url = url;
        this.type = type;
    }

    public URL getUrl() {
        return url;
    }
}
