/*
 * Robolectric tests for the mode with several popups. Each video picked through
 * appCode.selectOnevideo starts one of VideoPlayer1..3, and the test then builds and starts that
 * service by hand. Popups are read back as views added to the window manager, and the controls are
 * driven by calling onClick with views from each popup. The helpers share the last built
 * ServiceController in controller, so a later startCommand or destroy acts on the service opened
 * most recently. appCode and the players keep their state in static fields, so setUp resets the
 * counter, the servic1..3 flags, the remembered URLs, the start codes and the position before each
 * test.
 */
package com.elvania.videopopup.videoPlayerWindows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import com.elvania.MyVideoInputGallery.ItemEntryNew;
import com.elvania.MyVideoInputGallery.appCode;
import com.elvania.videopopup.Activity.OpenVideoPlayer1;
import com.elvania.videopopup.Activity.OpenVideoPlayer2;
import com.elvania.videopopup.Activity.OpenVideoPlayer3;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** "Multiple Video Players" on: up to three popups, VideoPlayer1..3, each in its own slot. */
@RunWith(RobolectricTestRunner.class)
public class MultiplePlayersTest {
    /**
     * Each test gets a fresh root folder, and TestVideos.popupList lays out the list's video files
     * under it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Application app;
    ArrayList<ItemEntryNew> list;
    /**
     * This is overwritten by every start, so it always refers to the service started last.
     */
    ServiceController<? extends Service> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestVideos.registerMediaStore();
        list = TestVideos.popupList(tmp.getRoot());
        AppSettings settings = AppSettings.getSettings(app);
        // With multiple view on, each pick goes to one of the three player classes. With
        // background popup playing on, minimize keeps the audio running; the third test turns this
        // setting off.
        settings.setMultipleView(true);
        settings.setSubtitle(false);
        settings.setInternalSubtitle(false);
        settings.setbackgroundplayingPopup(true);
        appCode.counter = 0;
        // servic1 true with servic2 and servic3 false is the state the tests expect before any
        // popup opens. Closing the first popup sets servic1 back to true, as the first test
        // checks.
        appCode.servic1 = true;
        appCode.servic2 = false;
        appCode.servic3 = false;
        VideoPlayer1.previous_url_service1 = null;
        VideoPlayer2.previous_url_service2 = null;
        VideoPlayer3.previous_url_service3 = null;
        VideoPlayer1.start_service1 = 0;
        VideoPlayer2.start_service2 = 0;
        VideoPlayer3.start_service3 = 0;
        VideoPlayer1.pos = 0;
        VideoPlayer1.video1080error = false;
    }

    <T extends Service> T open(int position, Class<T> player) {
        // selectOnevideo only queues the start intent. Nothing runs until start builds the service
        // from that intent.
        appCode.selectOnevideo(list, position, app, false);
        return start(shadowOf(app).getNextStartedService(), player);
    }

    <T extends Service> T start(Intent intent, Class<T> player) {
        // This checks which player class selectOnevideo chose before building it, so a wrong slot
        // fails here instead of later.
        assertEquals(player.getName(), intent.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1. The restore in the second test sends
        // the same service a second command with id 2.
        ServiceController<T> c = Robolectric.buildService(player, intent).create().startCommand(0, 1);
        controller = c;
        return c.get();
    }

    /** Taps the notification with this id, which must open that launcher; returns the service it starts. */
    Intent tap(int id, Class<? extends Activity> launcher) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's PendingIntent is unwrapped to the intent it saved, which must name
        // the given launcher.
        Intent intent = shadowOf(shadowOf(nm).getNotification(id).contentIntent).getSavedIntent();
        assertEquals(launcher.getName(), intent.getComponent().getClassName());
        // Creating the launcher activity is what queues the new start of the player service. tap
        // returns that intent without running it.
        Robolectric.buildActivity(launcher, intent).create();
        return shadowOf(app).getNextStartedService();
    }

    List<View> popups() {
        // Each popup is one view added to the window manager, so the size of this list is the
        // popup count. After the first popup closes, index 0 holds the next earliest one.
        return ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    String name(int popup) {
        return ((TextView) popups().get(popup).findViewById(R.id.videoname)).getText().toString();
    }

    @Test
    public void threePopupsAtMostAndCloseFreesTheFirstSlot() {
        // Positions 0, 1 and 2 are a.mp4, b.mp4 and c.mp4. The three picks go to VideoPlayer1,
        // VideoPlayer2 and VideoPlayer3 in that order and raise appCode.counter to 3.
        VideoPlayer1 p1 = open(0, VideoPlayer1.class);
        open(1, VideoPlayer2.class);
        open(2, VideoPlayer3.class);
        assertEquals(3, appCode.counter);
        assertEquals(3, popups().size());
        assertEquals("a.mp4", name(0));
        assertEquals("b.mp4", name(1));
        assertEquals("c.mp4", name(2));

        // With all three slots taken, a fourth pick starts no service and only shows the
        // maximumCounter toast.
        appCode.selectOnevideo(list, 0, app, false);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(app.getString(R.string.maximumCounter), ShadowToast.getTextOfLatestToast());

        // Closing popup 1 removes its view, lowers the counter from 3 to 2, sets servic1 again and
        // stops the service itself. The next pick can therefore go to VideoPlayer1 again.
        p1.onClick(p1.cross);
        assertEquals(2, popups().size());
        assertEquals("b.mp4", name(0));
        assertEquals(2, appCode.counter);
        assertTrue(appCode.servic1);
        assertTrue(shadowOf(p1).isStoppedBySelf());
        open(0, VideoPlayer1.class);
        assertEquals(3, popups().size());
    }

    @Test
    public void minimizeKeepsPlayingAudioAndOpenVideoPlayer1RestoresThePosition() {
        VideoPlayer1 p = open(1, VideoPlayer1.class);
        p.video.seekTo(4000);
        // With background playing on, minimize hides the popup and keeps gMediaPlayer playing
        // under a foreground notification that names the file. start_service1 is then 100.
        p.onClick(p.mini);
        assertTrue(popups().isEmpty());
        assertEquals(100, VideoPlayer1.start_service1);
        assertTrue(p.gMediaPlayer.isPlaying());
        Notification n = shadowOf(p).getLastForegroundNotification();
        assertEquals("b.mp4", n.extras.getString(Notification.EXTRA_TEXT));
        // Two seconds pass while the popup is minimized, so the audio moves from 4000 ms to at
        // least 6000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        Intent launcher = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(OpenVideoPlayer1.class.getName(), launcher.getComponent().getClassName());
        Robolectric.buildActivity(OpenVideoPlayer1.class, launcher).create();
        // The restore intent goes to the same controller, so the same service object p takes the
        // second command and shows its popup again.
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertEquals(1, popups().size());
        assertEquals("b.mp4", name(0));
        // The audio went on from 4000 ms for the 2 s minimized; the video resumes where it stopped.
        assertTrue(p.video.getCurrentPosition() >= 6000);
        // The video takes the audio player's raw position, starts again, and the audio player is
        // released (END). start_service1 then reads 3.
        assertEquals(shadowOf(p.gMediaPlayer).getCurrentPositionRaw(), p.video.getCurrentPosition());
        assertEquals(ShadowVideoView.START, shadowOf(p.video).getCurrentVideoState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(p.gMediaPlayer).getState());
        assertEquals(3, VideoPlayer1.start_service1);
    }

    @Test
    public void theSecondAndThirdPopupsComeBackThroughTheirOwnLaunchers() {
        // With background playing off, minimize stops the service. The later restores must
        // therefore build fresh VideoPlayer2 and VideoPlayer3 services.
        AppSettings.getSettings(app).setbackgroundplayingPopup(false);
        open(0, VideoPlayer1.class);
        VideoPlayer2 p2 = open(1, VideoPlayer2.class);
        VideoPlayer3 p3 = open(2, VideoPlayer3.class);
        p2.video.seekTo(2000);
        p2.onClick(p2.mini);
        p3.video.seekTo(3000);
        p3.onClick(p3.mini);
        assertEquals(1, popups().size());
        assertTrue(shadowOf(p2).isStoppedBySelf() && shadowOf(p3).isStoppedBySelf());

        // Notification ids 2 and 3 belong to the second and third popups. Each new service gets
        // back its file and its saved position.
        p2 = start(tap(2, OpenVideoPlayer2.class), VideoPlayer2.class);
        p3 = start(tap(3, OpenVideoPlayer3.class), VideoPlayer3.class);
        assertEquals(3, popups().size());
        assertEquals("b.mp4", p2.videoname.getText().toString());
        assertEquals(2000, p2.video.getCurrentPosition());
        assertEquals("c.mp4", p3.videoname.getText().toString());
        assertEquals(3000, p3.video.getCurrentPosition());
    }

    @Test
    public void eachPopupSkipsAFailedVideoOnce_andClosedOrMinimizedLeavesNothingRunning() {
        List<Class<? extends Service>> players = Arrays.asList(VideoPlayer1.class, VideoPlayer2.class, VideoPlayer3.class);
        List<Service> open = new ArrayList<>();
        List<ServiceController<? extends Service>> controllers = new ArrayList<>();
        // controller is replaced on every open, so each one is copied here in order to destroy all
        // three later.
        for (int i = 0; i < 3; i++) {
            open.add(open(i, players.get(i)));
            controllers.add(controller);
        }
        for (Service p : open) {
            // Back is pressed until a.mp4 shows, so each popup starts the failure check from the
            // same file whatever its slot.
            while (!shown(p).equals("a.mp4")) {
                click(p, R.id.backword_btn);
            }
            // The error on a.mp4 moves the popup to the next file, b.mp4.
            video(p).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            assertEquals(p.getClass().getSimpleName(), "b.mp4", shown(p));
            // Back passes over the failed a.mp4 once, then steps one at a time.
            click(p, R.id.backword_btn);
            // In the list a, b, c, back from b would reach a. Because a is passed over, back wraps
            // to c, and the next back goes from c to b.
            assertEquals("c.mp4", shown(p));
            click(p, R.id.backword_btn);
            assertEquals(p.getClass().getSimpleName(), "b.mp4", shown(p));

            // The subtitle menu shows over other apps, as the popup does.
            click(p, R.id.subtitle_btn);
            assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    ShadowAlertDialog.getLatestAlertDialog().getWindow().getAttributes().type);
            // Each popup is closed with its cross before the next one is checked.
            click(p, R.id.cross);
        }
        // Closed and destroyed, no popup is touched by a later call.
        for (ServiceController<? extends Service> c : controllers) {
            c.destroy();
        }
        // The ringing state is set only after all three services are destroyed. A video still in
        // START therefore shows that none of them reacted to it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        for (Service p : open) {
            assertEquals(p.getClass().getSimpleName(), ShadowVideoView.START, video(p).getCurrentVideoState());
        }

        // Minimized to background audio, a popup stops its hidden progress; destroyed, it releases
        // the audio player.
        for (int i = 0; i < 3; i++) {
            Service p = open(i, players.get(i));
            click(p, R.id.minimize);
            // progressPosted comes from VideoPlayerMainTest and reads the handler and the task by
            // their field names.
            assertFalse(p.getClass().getSimpleName(), VideoPlayerMainTest.progressPosted(p));
            controller.destroy();
            // The audio player is read by field name because the static type here is Service. END
            // is the state a MediaPlayer reaches after release.
            MediaPlayer audio = ReflectionHelpers.getField(p, "gMediaPlayer");
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(audio).getState());
        }
    }

    /**
     * These helpers work on any of the three player classes through reflection. Each class must
     * implement View.OnClickListener and have fields named myView, videoname and video.
     */
    static void click(Service p, int id) {
        ((View.OnClickListener) p).onClick(ReflectionHelpers.<View>getField(p, "myView").findViewById(id));
    }

    static String shown(Service p) {
        return ReflectionHelpers.<TextView>getField(p, "videoname").getText().toString();
    }

    static ShadowVideoView video(Service p) {
        return shadowOf(ReflectionHelpers.<VideoView>getField(p, "video"));
    }
}
