/*
 * Stand-in for the Hyphenate helpdesk kit's ChatFragment (not served): a plain support Fragment. The subclass makes
 * its own view; initView runs once that view and the activity exist, and does nothing here (no chat server).
 */
package com.hyphenate.helpdesk.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class ChatFragment extends Fragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    protected void initView() {
    }
}
