/*
 * Fills a RecyclerView with count placeholder rows built from the operator item layout, with its
 * availability view hidden. Binding does nothing, so each row stays as it was inflated.
 */
package im.crisp.client.internal.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import im.crisp.client.R;

/**
 * Blank avatars that hold the team's place until its list is known.
 */
public final class SkeletonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int count;

    /**
     * count is used as given; zero shows no rows.
     */
    public SkeletonAdapter(int count) {
        this.count = count;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.crisp_item_operator, parent, false);
        // Hidden once, at creation. Binding sets nothing, so recycled rows stay hidden.
        view.findViewById(R.id.crisp_item_operator_availability).setVisibility(View.GONE);
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return count;
    }
}
