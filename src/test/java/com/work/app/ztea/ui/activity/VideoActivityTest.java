/*
 * Opens VideoActivity with a "video" extra and checks that the player's inner VideoView was given
 * that URL, and that the player's back button finishes the activity.
 */
package com.work.app.ztea.ui.activity;

import android.content.Intent;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.work.app.ztea.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Test
    public void playTheVideoThenBack() {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("video", "http://127.0.0.1/video/way1.mp4")).setup().get();
        StandardGSYVideoPlayer player = activity.findViewById(R.id.video_player);
        // The VideoView is taken as the player's first child; the cast fails if that child is of
        // another type.
        VideoView video = (VideoView) player.getChildAt(0);
        // The shadow records the URI handed to the view, so the check needs no real playback.
        assertEquals("http://127.0.0.1/video/way1.mp4", shadowOf(video).getVideoURIString());
        player.getBackButton().performClick();
        assertTrue(activity.isFinishing());
    }
}
