/*
 * Hosts a MyselfChatFragment, passing the activity's intent extras to it as fragment arguments.
 */
package com.work.app.ztea.ui.activity.chat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.work.app.ztea.R;
import com.work.app.ztea.ui.fragment.chat.MyselfChatFragment;

public class ChatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // After recreation the fragment manager restores the fragment itself, so adding another
        // here would stack a second copy in ec_container.
        if (savedInstanceState != null) {
            return;
        }
        MyselfChatFragment fragment = new MyselfChatFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.ec_container, fragment).commit();
    }
}
