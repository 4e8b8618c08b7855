/*
 * An activity whose whole content is one ChatFragment.
 */
package im.crisp.client;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import im.crisp.client.internal.header.ChatFragment;

/**
 * The chat screen. Call {@link Crisp#configure} first.
 */
public final class ChatActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation. After recreation the fragment manager restores the ChatFragment
        // it had, and adding another would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new ChatFragment()).commit();
        }
    }
}
