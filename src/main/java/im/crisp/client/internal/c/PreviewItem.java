/*
 * A link preview that Gson reads from "url" and "title". It has no accessors.
 */
package im.crisp.client.internal.c;

import com.google.gson.annotations.SerializedName;

import java.net.URL;

/**
 * Preview of a link found in a message.
 */
public final class PreviewItem {
    @SerializedName("url")
    private URL url;
    @SerializedName("title")
    private String title;
}
