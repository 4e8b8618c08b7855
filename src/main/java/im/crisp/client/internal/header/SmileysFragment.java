/*
 * Shows the smiley list in a RecyclerView whose adapter is built on attach from
 * ChatUpdate.getList() and whose flexbox layout manager centers its lines.
 */
package im.crisp.client.internal.header;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import im.crisp.client.R;
import im.crisp.client.internal.emoji.ChatUpdate;
import im.crisp.client.internal.smileys.SmileysAdapter;

public final class SmileysFragment extends Fragment {
    private SmileysAdapter smileysAdapter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The adapter is built once per attach, so a recreated view reuses it.
        smileysAdapter = new SmileysAdapter(ChatUpdate.getList());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.crisp_fragment_smileys, container, false);

        RecyclerView smileyView = view.findViewById(R.id.crisp_smileys_recycler);
        // The manager must already be a FlexboxLayoutManager set by the inflated layout; null or
        // another type fails here. CENTER justification centers the items on each line.
        FlexboxLayoutManager layoutManager = (FlexboxLayoutManager) smileyView.getLayoutManager();
        layoutManager.setJustifyContent(JustifyContent.CENTER);

        smileyView.setAdapter(smileysAdapter);

        return view;
    }
}
