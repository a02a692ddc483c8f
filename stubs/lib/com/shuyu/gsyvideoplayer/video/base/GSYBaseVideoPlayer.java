/*
 * Stand-in for GSYVideoPlayer (not served): a FrameLayout around Android's VideoView, which plays the address given
 * to setUp (the title goes to its content description), with a back button at the top left, a fullscreen button at
 * the bottom right and an optional thumbnail shown until the video is ready. It always plays in place.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

public class GSYBaseVideoPlayer extends FrameLayout {
    private final VideoView videoView;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private View thumb;

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Neither button gets an image in this stub, so both stay empty until the caller sets one;
        // GSYVideoPlayer draws its own icons for them.
        backButton = new ImageView(context);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        fullscreenButton = new ImageView(context);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (thumb != null) {
                    thumb.setVisibility(GONE);
                }
            }
        });
    }

    /** Starts playing url (nothing when it is empty); there is no cache, so cacheWithPlay changes nothing. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        videoView.setContentDescription(title);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Playback starts at once here, whereas GSYVideoPlayer's setUp only records the address
        // and waits for startPlayLogic or a tap on its start button.
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
        return true;
    }

    public void setThumbImageView(View view) {
        thumb = view;
        addView(view, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // The player neither rotates nor takes touch gestures, so these settings change nothing.
    public void setRotateViewAuto(boolean rotateViewAuto) {
    }

    public void setRotateWithSystem(boolean rotateWithSystem) {
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    /** Keeps playing in place and answers this player. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        return this;
    }

    public void release() {
        videoView.stopPlayback();
    }
}
