/*
 * Robolectric tests for the single popup player, VideoPlayerMain, started as the gallery starts it
 * through appCode.selectOnevideo with multiple view off. Each test opens a file from the
 * three-video list and finds the popup among the window manager's views. It drives the popup by
 * calling onClick with views from it, or by calling the listeners the player set on its VideoView.
 * prepared does the VideoView's prepare step by hand, and idle advances the main looper so that
 * posted tasks run. setUp resets the static fields of VideoPlayerMain and appCode before each
 * test, because they outlive any one service object.
 */
package com.elvania.videopopup.videoPlayerWindows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.elvania.MyVideoInputGallery.ItemEntryNew;
import com.elvania.MyVideoInputGallery.appCode;
import com.elvania.videopopup.Activity.OpenVideoPlayerMain;
import com.elvania.videopopup.R;
import com.elvania.videopopup.TestVideos;
import com.elvania.videopopup.setting.AppSettings;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The single popup player, started as the gallery starts it. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerMainTest {
    /**
     * Each test gets a fresh root: popupList puts the videos under Movies there, and the subtitle
     * test writes b.srt beside them.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Application app;
    AppSettings settings;
    ArrayList<ItemEntryNew> list;
    /**
     * Each start replaces this controller, so destroy always acts on the service opened last.
     */
    ServiceController<VideoPlayerMain> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestVideos.registerMediaStore();
        list = TestVideos.popupList(tmp.getRoot());
        settings = AppSettings.getSettings(app);
        settings.setMultipleView(false);
        settings.setSubtitle(false);
        settings.setInternalSubtitle(false);
        settings.setbackgroundplayingPopup(false);
        // ConServ4 is null while no main popup is registered; closing the popup sets it back to
        // null. repeatCounter 1 is repeat-one mode.
        VideoPlayerMain.ConServ4 = null;
        VideoPlayerMain.previous_url_service4 = null;
        VideoPlayerMain.start_service4 = 0;
        VideoPlayerMain.pos = 0;
        VideoPlayerMain.repeatCounter = 1;
        appCode.counter = 0;
    }

    VideoPlayerMain open(int position) {
        appCode.selectOnevideo(list, position, app, false);
        return start(shadowOf(app).getNextStartedService());
    }

    VideoPlayerMain start(Intent intent) {
        controller = Robolectric.buildService(VideoPlayerMain.class, intent).create().startCommand(0, 1);
        return controller.get();
    }

    List<View> popups() {
        return ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    static int icon(Button b) {
        // The buttons show their state through their background drawable. The shadow reports the
        // resource id the drawable was created from, so the asserts compare R.drawable ids.
        return shadowOf(b.getBackground()).getCreatedFromResId();
    }

    static ShadowVideoView video(VideoPlayerMain p) {
        return shadowOf(p.video);
    }

    /** Prepares a player on the popup's source and hands it to the popup as VideoView would. */
    static MediaPlayer prepared(VideoPlayerMain p) throws Exception {
        // A new player is prepared synchronously on the popup's URI and then handed to its
        // OnPreparedListener. Every call makes a new player, so anything applied on prepare, such
        // as mute, has to be applied again each time.
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(video(p).getVideoURIString());
        mp.prepare();
        video(p).getOnPreparedListener().onPrepared(mp);
        return mp;
    }

    void click(VideoPlayerMain p, int id) {
        // Views are always looked up in the first popup, so these tests expect exactly one popup
        // to be open.
        p.onClick(popups().get(0).findViewById(id));
    }

    @Test
    public void popupShowsTheFileAndPlays() {
        VideoPlayerMain p = open(1);
        assertEquals(1, popups().size());
        assertEquals("b.mp4", p.videoname.getText().toString());
        assertTrue(video(p).getVideoURIString().endsWith("Movies/b.mp4"));
        assertEquals(ShadowVideoView.START, video(p).getCurrentVideoState());
        // The pause icon shows while the video plays, and the repeat-one icon shows because
        // repeatCounter starts at 1.
        assertEquals(R.drawable.pause_1, icon(p.play));
        assertEquals(R.drawable.popup_reapeat_one, icon(p.repeat));
    }

    @Test
    public void controlsChangeThePlayerAndTheirButtons() throws Exception {
        VideoPlayerMain p = open(0);
        // play_btn and play_btn_portrait toggle the same player: the first click pauses it and the
        // second starts it again.
        click(p, R.id.play_btn);
        assertEquals(ShadowVideoView.PAUSE, video(p).getCurrentVideoState());
        assertEquals(R.drawable.play_1, icon(p.play));
        click(p, R.id.play_btn_portrait);
        assertEquals(ShadowVideoView.START, video(p).getCurrentVideoState());
        assertEquals(R.drawable.pause_1, icon(p.play_portrait));

        // Back from a.mp4 wraps to c.mp4. Forward from c.mp4 wraps to a.mp4, and forward again
        // goes to b.mp4.
        click(p, R.id.backword_btn);
        assertEquals("c.mp4", p.videoname.getText().toString());
        click(p, R.id.forword_btn);
        assertEquals("a.mp4", p.videoname.getText().toString());
        click(p, R.id.forword_btn_portrait);
        assertTrue(video(p).getVideoURIString().endsWith("b.mp4"));
        // The static previous_url_service4 follows every change of source.
        assertEquals(VideoPlayerMain.previous_url_service4, video(p).getVideoURIString());

        // The cycle is 1 -> 2 -> 1: repeat one, repeat all, repeat one; the end of a video
        // then plays the next one or the same one again.
        click(p, R.id.repeat_btn);
        assertEquals(2, VideoPlayerMain.repeatCounter);
        assertEquals(R.drawable.popup_reapeat_list, icon(p.repeat));
        // In repeat-all mode, the end of b.mp4 plays the next file, c.mp4.
        video(p).getOnCompletionListener().onCompletion(null);
        assertEquals("c.mp4", p.videoname.getText().toString());
        click(p, R.id.repeat_btn_portrait);
        assertEquals(1, VideoPlayerMain.repeatCounter);
        assertEquals(R.drawable.popup_reapeat_one, icon(p.repeat_portrait));
        click(p, R.id.play_btn);
        // In repeat-one mode, the end of the paused c.mp4 loads c.mp4 again and leaves it playing
        // in START.
        video(p).getOnCompletionListener().onCompletion(null);
        assertEquals("c.mp4", p.videoname.getText().toString());
        assertEquals(ShadowVideoView.START, video(p).getCurrentVideoState());

        // Mute reloads the source and flips the volume when it is prepared again.
        click(p, R.id.sound_btn);
        MediaPlayer mp = prepared(p);
        // While muted, each prepare sets the volume of the new player to 0.
        assertEquals(0f, shadowOf(mp).getLeftVolume(), 0f);
        assertEquals(R.drawable.mute_blue_60, icon(p.sound));
        mp = prepared(p); // a later prepare keeps the mute
        assertEquals(0f, shadowOf(mp).getRightVolume(), 0f);
        click(p, R.id.sound_btn_portrait);
        mp = prepared(p);
        // Unmuting gives the next prepared player a volume above 0 and restores the volume icon on
        // the portrait button.
        assertTrue(shadowOf(mp).getLeftVolume() > 0);
        assertEquals(R.drawable.volume_icon, icon(p.sound_portrait));

        // The subtitle menu shows over other apps, as the popup does.
        click(p, R.id.subtitle_btn);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ShadowAlertDialog.getLatestAlertDialog().getWindow().getAttributes().type);
    }

    @Test
    public void aFailingVideoGivesWayToTheNext_theLastOneClosesAndTheStoppedServiceLeavesNothingRunning() {
        VideoPlayerMain p = open(1);
        // The error on b.mp4 makes the popup load the next file, c.mp4.
        video(p).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(video(p).getVideoURIString().endsWith("Movies/c.mp4"));
        assertEquals("c.mp4", p.videoname.getText().toString());

        video(p).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // An error on c.mp4, the last file, closes the popup instead of wrapping to a.mp4.
        assertTrue(popups().isEmpty());
        controller.destroy();
        // No progress task is queued after destroy.
        assertFalse(progressPosted(p));
        // A later call leaves the closed popup's video alone.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(ShadowVideoView.START, video(p).getCurrentVideoState());
    }

    @Test
    public void minimizedToBackgroundAudioTheHiddenPopupStopsItsProgress_destroyReleasesThePlayer() {
        settings.setbackgroundplayingPopup(true);
        VideoPlayerMain p = open(1);
        click(p, R.id.minimize);
        // With background playing on, minimize keeps the audio running but leaves no progress task
        // queued for the hidden popup.
        assertTrue(p.gMediaPlayer.isPlaying());
        assertFalse(progressPosted(p));
        controller.destroy();
        // Destroy releases the audio player, which leaves it in END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(p.gMediaPlayer).getState());
    }

    /** Whether the popup's progress task is waiting to run. */
    static boolean progressPosted(Service p) {
        // The private fields are read by name. Handler.hasCallbacks needs API level 29 or higher.
        Handler handler = ReflectionHelpers.getField(p, "mHandler");
        return handler.hasCallbacks(ReflectionHelpers.getField(p, "mUpdateTimeTask"));
    }

    @Test
    public void closeRemovesThePopupAndTheSameVideoCanOpenAgain() {
        VideoPlayerMain p = open(1);
        // Picking the file that is already playing starts nothing and shows the
        // VideoAlreadyPlaying toast.
        appCode.selectOnevideo(list, 1, app, false);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(app.getString(R.string.VideoAlreadyPlaying), ShadowToast.getTextOfLatestToast());

        click(p, R.id.cross);
        assertTrue(popups().isEmpty());
        assertTrue(shadowOf(p).isStoppedBySelf());
        assertNull(VideoPlayerMain.ConServ4);
        // appCode counts only the popups of VideoPlayer1..3, so this close leaves the count alone.
        assertEquals(0, appCode.counter);
        open(1);
        // Once the popup is closed, the same file opens a new popup.
        assertEquals(1, popups().size());
    }

    @Test
    public void minimizePostsTheNotificationAndItsLauncherRestoresThePosition() throws Exception {
        VideoPlayerMain p = open(1);
        p.video.seekTo(4000);
        // With background playing off, minimize removes the popup, stops the service and posts
        // notification 4.
        click(p, R.id.minimize);
        assertTrue(popups().isEmpty());
        assertTrue(shadowOf(p).isStoppedBySelf());
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(4);
        assertEquals("b.mp4", n.extras.getString(Notification.EXTRA_TEXT));

        Intent launcher = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(OpenVideoPlayerMain.class.getName(), launcher.getComponent().getClassName());
        Robolectric.buildActivity(OpenVideoPlayerMain.class, launcher).create();
        // The new service reads back the saved file and the 4000 ms position, and starts playing.
        VideoPlayerMain back = start(shadowOf(app).getNextStartedService());
        assertEquals(1, popups().size());
        assertEquals("b.mp4", back.videoname.getText().toString());
        assertEquals(4000, back.video.getCurrentPosition());
        assertEquals(ShadowVideoView.START, video(back).getCurrentVideoState());
        assertEquals(R.drawable.pause_1, icon(back.play));
        // A second tap starts nothing: the handshake is spent.
        Robolectric.buildActivity(OpenVideoPlayerMain.class, launcher).create();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void externalSubtitleShowsTheCueAtItsTime() throws Exception {
        settings.setSubtitle(true);
        try (FileWriter w = new FileWriter(new File(tmp.getRoot(), "Movies/b.srt"))) {
            // There are two cues: "Hello\nthere" from 1000 to 2500 ms and "Bye" from 4000 to 5000
            // ms.
            w.write("1\n00:00:01,000 --> 00:00:02,500\nHello\nthere\n\n2\n00:00:04,000 --> 00:00:05,000\nBye\n");
        }
        VideoPlayerMain p = open(1);
        MediaPlayer mp = prepared(p);
        mp.start();
        assertEquals(View.VISIBLE, p.subtitlebox.getVisibility());
        // The idles add up to 500, 1500, 3000 and 4000 ms. These fall before the first cue, inside
        // it, between the cues, and at the start of the second cue.
        idle(500);
        assertEquals("", p.subtitlebox.getText().toString());
        idle(1000);
        assertEquals("Hello\nthere", p.subtitlebox.getText().toString());
        idle(1500);
        assertEquals("", p.subtitlebox.getText().toString());
        idle(1000);
        assertEquals("Bye", p.subtitlebox.getText().toString());
    }

    @Test
    public void homeKeyShrinksAFullscreenPopup() {
        VideoPlayerMain p = open(0);
        click(p, R.id.fullscreenplayer);
        assertTrue(p.flag_fullscreen);
        // The "recentapps" reason leaves fullscreen on. Only "homekey" shrinks the popup, back to
        // Landscape_width converted from dp.
        home("recentapps");
        assertTrue(p.flag_fullscreen);
        home("homekey");
        assertFalse(p.flag_fullscreen);
        assertEquals(p.dpToPx(ClassStaticThings.Landscape_width), popups().get(0).getLayoutParams().width);
        assertEquals(1, popups().size());
    }

    void home(String reason) {
        // This is the broadcast the system sends with a reason extra. The idle delivers it on the
        // main looper before the asserts run.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
