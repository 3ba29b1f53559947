/*
 * Tests that the Home menu's video item starts VideoPlayerActivity, which points its VideoView at
 * the raw test_video resource, starts playback and has a media controller.
 */
package com.dalrerio.smartdatalogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest extends HomeTestBase {

    @Test
    public void homeMenuOpensTheVideoWhichPlaysTestVideoWithControls() {
        open(false);
        shadowOf(home).clickMenuItem(R.id.menu_video);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric records the started intent without launching it, so the test builds the
        // activity from that intent.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf(player.videoView);
        assertEquals("android.resource://com.dalrerio.smartdatalogger/" + R.raw.test_video, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertNotNull(player.mediaController);
        // Opening the raw resource confirms the video file is packaged.
        assertNotNull(player.getResources().openRawResource(R.raw.test_video));
    }
}
