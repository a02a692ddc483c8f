/*
 * Wraps a GSY video player for one activity: either setVideoInfo overload passes the URL and title
 * to setUp, then initPlayer applies fixed player settings and wires the back and fullscreen
 * buttons. Back taps are forwarded to the OnVideoBackImp given to setOnBack, and setFinifsh
 * releases the player.
 */
package com.work.app.ztea.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.work.app.ztea.R;

//视频播放工具类
public class VideoUtils {
    GSYBaseVideoPlayer gsyvideoplayer;
    Activity context;

    public VideoUtils(GSYBaseVideoPlayer gsyBaseVideoPlayer, Activity context) {
        this.gsyvideoplayer = gsyBaseVideoPlayer;
        this.context = context;
    }

    /**
     * The two overloads differ only in the boolean passed to setUp and in whether a thumbnail view
     * is attached.
     */
    public void setVideoInfo(String url, String name, ImageView png) {
        gsyvideoplayer.setUp(url, false, name);
        gsyvideoplayer.setThumbImageView(png);
        initPlayer();
    }

    public void setVideoInfo(String url, String name) {
        gsyvideoplayer.setUp(url, true, name);
        initPlayer();

    }

    private void initPlayer() {
        gsyvideoplayer.setRotateViewAuto(false);
        gsyvideoplayer.setRotateWithSystem(true);
        gsyvideoplayer.getBackButton().setImageResource(R.drawable.qx);
        // The fullscreen button is hidden here, so the listener wired in initFull only fires if
        // the button is shown again elsewhere.
        gsyvideoplayer.getFullscreenButton().setVisibility(View.GONE);
        gsyvideoplayer.setShowFullAnimation(true);
        gsyvideoplayer.setIsTouchWiget(false);
        gsyvideoplayer.setShowFullAnimation(true);
        initBack();
        initFull();
    }

    private void initFull() {
        gsyvideoplayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gsyvideoplayer.startWindowFullscreen(context, false, true);
            }
        });
    }

    private void initBack() {
        gsyvideoplayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // videoBackImp stays null until setOnBack is called, so the callback should be set
                // before the back button can be tapped.
                videoBackImp.onVideoBack();
            }
        });
    }

    public void setFinifsh() {
        gsyvideoplayer.release();
    }

    public void setOnBack(OnVideoBackImp videoBackImp){
        this.videoBackImp=videoBackImp;
    }

    public OnVideoBackImp videoBackImp;

    public interface OnVideoBackImp{
      void   onVideoBack();
    }
}
