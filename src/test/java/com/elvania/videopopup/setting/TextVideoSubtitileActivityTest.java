/*
 * Tests textVideoSubtitileActivity, which copies the raw video tempvideo1 to a file, plays it in a
 * VideoView and, from the player's info events, records in AppSettings whether a timed-text track
 * appeared, then opens SettingActivity once. The shadow VideoView runs no player, so the test
 * builds its own MediaPlayer on the copied file and attaches the view's own info listener to it.
 */
package com.elvania.videopopup.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.elvania.videopopup.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TextVideoSubtitileActivityTest {

    @Before
    public void dropKeptSettings() {
        // Clears AppSettings' kept instance so this test's preferences start fresh.
        ReflectionHelpers.setStaticField(AppSettings.class, "settings", null);
    }

    @Test
    public void checkCopiesAndPlaysTheVideo_recordsNoTimedTextTrack_opensSettingsOnce() throws Exception {
        // An earlier check's answer, which this one must replace.
        AppSettings settings = AppSettings.getSettings(RuntimeEnvironment.getApplication());
        // A true value set beforehand shows that the check writes false rather than leaving the
        // old answer.
        settings.setShowInternalSubtitleOptionInDevice(true);
        textVideoSubtitileActivity activity = Robolectric.buildActivity(textVideoSubtitileActivity.class).setup().get();

        VideoView view = activity.findViewById(R.id.videoview);
        ShadowVideoView video = shadowOf(view);
        File copy = new File(video.getVideoPath());
        try (InputStream raw = activity.getResources().openRawResource(R.raw.tempvideo1)) {
            // The copy must match the raw resource byte for byte.
            assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // The player VideoView opens on that path; its info events reach the screen through the
        // VideoView's own listener. Robolectric's player reports no timed-text track.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(copy.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        MediaPlayer player = new MediaPlayer();
        // mInfoListener is VideoView's private listener, read by reflection so the events go
        // through the screen's own handling.
        player.setOnInfoListener(ReflectionHelpers.getField(view, "mInfoListener"));
        player.setDataSource(copy.getPath());
        player.prepare();
        player.start();
        // The rendering start event is what triggers the check.
        shadowOf(player).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);

        assertFalse(settings.getShowInternalSubtitleOptionInDevice());
        assertFalse(settings.getCheckInternalSubtitle());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        // Starting SettingActivity with that intent checks that the screen it opens can be set up
        // from it.
        Robolectric.buildActivity(SettingActivity.class, next).setup();

        // A second info event must not open SettingActivity again.
        shadowOf(player).invokeInfoListener(MediaPlayer.MEDIA_INFO_METADATA_UPDATE, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
