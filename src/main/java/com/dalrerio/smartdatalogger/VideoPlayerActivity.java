/*
 * Plays the video bundled as raw resource test_video in a VideoView with standard playback
 * controls, starting as soon as the activity is created.
 */
package com.dalrerio.smartdatalogger;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

public class VideoPlayerActivity extends AppCompatActivity {

    public VideoView videoView;
    public MediaController mediaController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        videoView = findViewById(R.id.videoView3);
        // The android.resource URI combines the package name with the resource id to address the
        // bundled file.
        String path = "android.resource://com.dalrerio.smartdatalogger/" + R.raw.test_video;
        Uri uri = Uri.parse(path);
        videoView.setVideoURI(uri);
        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        // Anchoring positions the playback controls relative to the video view.
        mediaController.setAnchorView(videoView);
        videoView.start();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
