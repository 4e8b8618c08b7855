package im.crisp.client.internal.header;

import androidx.fragment.app.Fragment;

/**
 * The media picker's GIFs tab.
 */
public final class GifsFragment extends Fragment {
}
