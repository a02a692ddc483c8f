/*
 * Customer-service chat screen that reuses the helpdesk library's ChatFragment and only swaps in
 * the app's own chat layout, leaving all view setup to the library.
 */
package com.work.app.ztea.ui.fragment.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.helpdesk.easeui.ui.ChatFragment;
import com.work.app.ztea.R;

/**
 * @describe: 描述：客服聊天
 */
public class MyselfChatFragment extends ChatFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View mainView = inflater.inflate(R.layout.layout_chat, container,
                false);
        return mainView;
    }
    @Override
    protected void initView() {
        super.initView();
    }

}
