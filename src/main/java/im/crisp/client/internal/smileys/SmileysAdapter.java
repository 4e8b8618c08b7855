/*
 * Shows each string of the given list as the text of one cell in a RecyclerView. The list is kept
 * by reference, not copied. A change to it shows only after the caller notifies the adapter.
 */
package im.crisp.client.internal.smileys;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import im.crisp.client.R;

import java.util.List;

/**
 * The media picker's smileys, a cell each.
 */
public final class SmileysAdapter extends RecyclerView.Adapter<SmileysAdapter.ViewHolder> {
    private final List<String> smileys;

    public SmileysAdapter(List<String> smileys) {
        this.smileys = smileys;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cell layout's root must be a TextView, because it is cast to one.
        return new ViewHolder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.crisp_item_smiley, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Binding only sets the text, so a recycled cell needs nothing reset.
        holder.smiley.setText(smileys.get(position));
    }

    @Override
    public int getItemCount() {
        return smileys.size();
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView smiley;

        ViewHolder(TextView view) {
            super(view);
            smiley = view;
        }
    }
}
