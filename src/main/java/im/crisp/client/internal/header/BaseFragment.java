/*
 * A base for the chat screen's fragments. A subclass names a layout through getLayoutId, and
 * onCreateView inflates it. onStart calls the disableMessageSound hook on every start; it is empty
 * here unless a subclass overrides it. setupListeners is another empty hook and is not called from
 * this class.
 */
package im.crisp.client.internal.header;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A fragment of the chat screen that shows one layout.
 */
public abstract class BaseFragment extends Fragment {
    @LayoutRes
    protected abstract int getLayoutId();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here, because the fragment manager adds the returned view to the container
        // itself, and adding it twice would throw.
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected void setupListeners() {
    }

    /**
     * Called when the fragment starts; a fragment that should silence incoming messages does so.
     */
    protected void disableMessageSound() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart on every start, not only the first.
        disableMessageSound();
    }
}
