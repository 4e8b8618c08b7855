/*
 * A file attachment's content: name, URL and type, read by Gson under those keys. Only the name
 * and whether a URL is set are exposed.
 */
package im.crisp.client.internal.d;

import com.google.gson.annotations.SerializedName;

import java.net.URL;

public final class FileContent extends MessageContent {
    @SerializedName("name")
    private final String name;
    @SerializedName("url")
    private final URL url;
    @SerializedName("type")
    private final String type;

    public FileContent(String name, URL url, String type) {
        this.name = name;
        this.url = url;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    /**
     * True when there is a URL to fetch the file from.
     */
    public boolean isAvailable() {
        // Checks only that a URL was given, not that it can be reached.
        return url != null;
    }
}
