/*
 * Plays one video full screen: reads the VideoInfo extra the caller passed, titles the window with
 * its name and streams its path through a VideoView.
 */
package com.player.sunplayer.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.player.sunplayer.bean.VideoInfo;

public class VideoPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present, since a missing one gives null and the next line fails.
        VideoInfo videoInfo = (VideoInfo) getIntent().getSerializableExtra("videoInfo");
        setTitle(videoInfo.getName());
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setVideoURI(Uri.parse(videoInfo.getPath()));
        videoView.start();
    }
}
