/*
 * Binds a list of Operator to crisp_item_operator rows in the header. For each row it looks up the
 * operator's user id in OperatorState to show or hide the availability mark. It then loads the
 * avatar with Glide into the row's OperatorAvatarTarget, with the address chosen by
 * AvatarUrlBuilder. Either input may be null: a null list acts as empty, and a null state hides
 * every mark.
 */
package im.crisp.client.internal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;

import im.crisp.client.R;
import im.crisp.client.internal.data.Operator;
import im.crisp.client.internal.data.OperatorState;
import im.crisp.client.internal.helper.AvatarUrlBuilder;
import im.crisp.client.internal.image.OperatorAvatarTarget;

import java.net.URL;
import java.util.Collections;
import java.util.List;

/**
 * The team's avatars in the header, each marked when the session's operator state says that
 * operator is available.
 */
public final class OperatorAdapter extends RecyclerView.Adapter<OperatorAdapter.ViewHolder> {
    private final List<Operator> operators;
    private final OperatorState operatorState;

    public OperatorAdapter(List<Operator> operators, OperatorState operatorState) {
        // A null list becomes an empty one, so getItemCount and binding need no checks.
        this.operators = operators != null ? operators : Collections.emptyList();
        this.operatorState = operatorState;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.crisp_item_operator, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Operator operator = operators.get(position);
        // A missing state, or no entry for this id, counts as unavailable. The mark is then GONE.
        final OperatorState.OperatorData data = operatorState != null ? operatorState.get(operator.getUserId()) : null;
        holder.availability.setVisibility(data != null && data.isAvailable() ? View.VISIBLE : View.GONE);
        holder.avatar.setContentDescription(operator.getNickname());

        final URL avatar = operator.getAvatar();
        // Uses the operator's own avatar when set. Otherwise it builds one sized to the image
        // view's layout width in pixels, e.g. a width of 96 gives a URL ending in ?size=96.
        final String avatarUrl = AvatarUrlBuilder.build(AvatarUrlBuilder.AvatarType.OPERATOR, operator.getUserId(),
                avatar != null ? avatar.toExternalForm() : null, holder.avatar.getLayoutParams().width);
        // Each load goes into the holder's single target, so a recycled row's new request replaces
        // the previous one on that target.
        Glide.with(holder.avatar).load(avatarUrl).centerCrop().into(holder.avatarTarget);
    }

    @Override
    public int getItemCount() {
        return operators.size();
    }

    /**
     * Holds a row's views and one avatar target, made once per row and reused on every bind.
     */
    static final class ViewHolder extends RecyclerView.ViewHolder {
        final ShapeableImageView avatar;
        final OperatorAvatarTarget avatarTarget;
        final View availability;

        ViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.crisp_item_operator_avatar);
            avatarTarget = new OperatorAvatarTarget(avatar);
            availability = view.findViewById(R.id.crisp_item_operator_availability);
        }
    }
}
