/*
 * Plays a single video full screen. The URL comes from the "video" intent extra and is played
 * through VideoUtils, and the player's back action closes the activity. initView sets up
 * videoUtils, and onDestroy uses it to release the player.
 */
package com.work.app.ztea.ui.activity;

import android.os.Bundle;

import com.dream.library.utils.annotation.annotation.ViewInject;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.work.app.ztea.R;
import com.work.app.ztea.base.BaseActivity;
import com.work.app.ztea.utils.VideoUtils;

public class VideoActivity extends BaseActivity {

    @ViewInject(R.id.video_player)
    StandardGSYVideoPlayer video_player;

    private String url = "";

    private VideoUtils videoUtils;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // If the extra is absent, url becomes null here, replacing the empty-string default.
        url = getIntent().getStringExtra("video");
        videoUtils = new VideoUtils(video_player, this);
        videoUtils.setVideoInfo(url, "");
        videoUtils.setOnBack(new VideoUtils.OnVideoBackImp() {
            @Override
            public void onVideoBack()
            {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on initView having created videoUtils earlier in the lifecycle.
        videoUtils.setFinifsh();
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
