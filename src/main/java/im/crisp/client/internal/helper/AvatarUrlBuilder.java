/*
 * Builds an avatar's address. A given URL wins. Otherwise the address is formed from the
 * crisp_avatar_base_url resource, the lowercased type name, the id and a pixel size.
 */
package im.crisp.client.internal.helper;

import java.util.Locale;

import im.crisp.client.Crisp;
import im.crisp.client.R;

/**
 * The address of an avatar image. The avatar service's base address is the string resource
 * crisp_avatar_base_url.
 */
public final class AvatarUrlBuilder {
    public enum AvatarType {
        WEBSITE, OPERATOR
    }

    private AvatarUrlBuilder() {
    }

    /**
     * The given avatar URL when there is one, else the avatar of that type and id at that size.
     */
    public static String build(AvatarType type, String id, String avatarUrl, int size) {
        if (avatarUrl != null) {
            return avatarUrl;
        }
        // Reads the resource through the context given to Crisp.configure, so configure must have
        // run.
        final String base = Crisp.getContext().getString(R.string.crisp_avatar_base_url);
        // Locale.ROOT keeps the lowercasing and digits the same on every device locale. For
        // example, base B, OPERATOR, id "42" and size 96 give "B/operator/42/?size=96".
        return String.format(Locale.ROOT, "%s/%s/%s/?size=%d", base, type.name().toLowerCase(Locale.ROOT), id, size);
    }
}
