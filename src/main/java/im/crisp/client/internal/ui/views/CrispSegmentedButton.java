package im.crisp.client.internal.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButtonToggleGroup;

/**
 * A toggle group of which one button is always checked, and one listener hears which.
 */
public class CrispSegmentedButton extends MaterialButtonToggleGroup {
    private OnButtonCheckedListener checkedListener;

    public CrispSegmentedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleSelection(true);
        setSelectionRequired(true);
    }

    /**
     * The listener hears the id of each button that becomes checked; null removes it.
     */
    public void setOnButtonCheckedListener(final OnCheckedListener listener) {
        if (checkedListener != null) {
            removeOnButtonCheckedListener(checkedListener);
            checkedListener = null;
        }
        if (listener != null) {
            checkedListener = (group, checkedId, isChecked) -> {
                if (isChecked) {
                    listener.onChecked(checkedId);
                }
            };
            addOnButtonCheckedListener(checkedListener);
        }
    }

    public interface OnCheckedListener {
        void onChecked(int checkedId);
    }
}
