/*
 * Robolectric tests of how another app's VIEW intent reaches the popup player.
 * OpenFromOutsideClass records the video's file path in a static field and starts
 * VideoPlayerFromApp; Robolectric only records that start, so each test builds and starts the
 * service itself and then inspects the popup window it added. Player state is kept in statics of
 * several classes that outlive a single test, so setUp puts all of it back before each test. The
 * minimize test also runs OpenVideoPlayerFromApp and follows the start_service counter and the
 * next started service to see the popup come back.
 */
package com.elvania.videopopup.openFromOutsideApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elvania.MyVideoInputGallery.appCode;
import com.elvania.videopopup.Activity.OpenVideoPlayerFromApp;
import com.elvania.videopopup.R;
import com.elvania.videopopup.TestVideos;
import com.elvania.videopopup.mediastore.MediaStoreProvider;
import com.elvania.videopopup.playerScreen.VodView;
import com.elvania.videopopup.setting.AppSettings;
import com.elvania.videopopup.videoPlayerWindows.VideoPlayerFromApp;
import com.elvania.videopopup.videoPlayerWindows.VideoPlayerMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OpenFromOutsideClassTest {

    /**
     * Each test gets a fresh directory for the video files it creates, removed when the test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // intentWithoutDataStartsNothing expects url_app_video to stay null, which only holds if
        // no earlier test leaves a path in it.
        OpenFromOutsideClass.url_app_video = null;
        VideoPlayerFromApp.start_service = 0;
        VideoPlayerMain.ConServ4 = null;
        VideoPlayerMain.start_service4 = 0;
        VideoPlayerMain.previous_url_service4 = null;
        VideoPlayerMain.pos = 0;
        appCode.VideoList_only = new ArrayList<>();
        appCode.videoplayer4_Videoposition = 0;
        appCode.counter = 0;
        appCode.flag_check_popup1 = 0;
        // Background play is the starting point for every test;
        // afterMinimizeOpenVideoPlayerFromAppRestoresPopup switches it off for its second round.
        AppSettings.getSettings(app).setbackgroundplayingPopup(true);
        TestVideos.registerMediaStore();
    }

    @After
    public void tearDown() {
        // AppSettings keeps one instance for the whole run: leave its default for other tests.
        AppSettings.getSettings(app).setbackgroundplayingPopup(true);
    }

    /** Another app's VIEW intent, as OpenFromOutsideClass receives it; returns the service it starts. */
    private Intent openFromOtherApp(Uri uri) {
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(uri, "video/*");
        // create() runs onCreate, where the intent is handled; the service start is only queued in
        // the shadow application, not run.
        Robolectric.buildActivity(OpenFromOutsideClass.class, view).create();
        // Returns null when nothing was started, and takes the intent off the queue so a later
        // call sees the next one.
        return shadowOf(app).getNextStartedService();
    }

    private static List<View> popups(VideoPlayerFromApp service) {
        // Views added through the service's window manager are the popup windows, which the shadow
        // lists in order.
        ShadowWindowManagerImpl wm = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    /** Asserts that the only popup shown names file and plays it from position ms (or a little after). */
    private static View assertPlaying(VideoPlayerFromApp service, File file, int position) {
        List<View> views = popups(service);
        assertEquals(1, views.size());
        View popup = views.get(0);
        assertEquals(file.getName(), ((TextView) popup.findViewById(R.id.videoname)).getText().toString());
        VodView video = popup.findViewById(R.id.videoView);
        assertEquals(file.getPath(), shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // Accepts a window of 500 ms above the expected position, so a popup restored at 1500
        // passes anywhere from 1500 to 1999.
        int at = video.getCurrentPosition();
        assertTrue("at " + at, at >= position && at < position + 500);
        return popup;
    }

    @Test
    public void viewIntentOfFileOrContentUriOpensPopupPlayingIt() throws Exception {
        File byFile = TestVideos.add(tmp.getRoot(), "Movies", "from file.mp4", 60000, 1000);
        File byContent = tmp.newFile("clip.mp4");
        // The content URI must resolve back to byContent's path, since url_app_video is compared
        // with the file path for both URIs.
        Uri content = MediaStoreProvider.addVideo(app, byContent, 30000);
        Uri[] uris = {Uri.fromFile(byFile), content};
        File[] files = {byFile, byContent};
        for (int i = 0; i < uris.length; i++) {
            Intent started = openFromOtherApp(uris[i]);
            assertEquals(files[i].getPath(), OpenFromOutsideClass.url_app_video);
            assertEquals(VideoPlayerFromApp.class.getName(), started.getComponent().getClassName());
            // startCommand(0, 1) delivers the intent with no flags as start id 1, as a first start
            // would.
            VideoPlayerFromApp service = Robolectric.buildService(VideoPlayerFromApp.class, started)
                    .create().startCommand(0, 1).get();
            // Closing the popup before the next URI keeps this one from being counted by the next
            // round's one-popup check.
            assertPlaying(service, files[i], 0).findViewById(R.id.cross).performClick();
        }
    }

    @Test
    public void intentWithoutDataStartsNothing() {
        // A VIEW intent with no data must leave both the path and the service queue empty.
        Robolectric.buildActivity(OpenFromOutsideClass.class, new Intent(Intent.ACTION_VIEW)).create();
        assertNull(OpenFromOutsideClass.url_app_video);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void afterMinimizeOpenVideoPlayerFromAppRestoresPopup() throws Exception {
        File file = TestVideos.add(tmp.getRoot(), "Movies", "a.mp4", 60000, 1000);
        // With background play (the default) the service plays on as audio; without it, it stops.
        for (boolean background : new boolean[]{true, false}) {
            // The first round runs with background play on, the second with it off.
            AppSettings.getSettings(app).setbackgroundplayingPopup(background);
            Intent started = openFromOtherApp(Uri.fromFile(file));
            VideoPlayerFromApp service = Robolectric.buildService(VideoPlayerFromApp.class, started)
                    .create().startCommand(0, 1).get();
            View popup = popups(service).get(0);
            ((VodView) popup.findViewById(R.id.videoView)).seekTo(1500);

            popup.findViewById(R.id.minimize).performClick();
            // The popup is removed by work posted to the main looper, so the looper has to run
            // before the window is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(popups(service).isEmpty());
            // 9000 in start_service marks the service as minimized.
            assertEquals(9000, VideoPlayerFromApp.start_service);

            Robolectric.buildActivity(OpenVideoPlayerFromApp.class).create();
            // OpenVideoPlayerFromApp moves the counter on to 10000 and starts the service again.
            assertEquals(10000, VideoPlayerFromApp.start_service);
            Intent again = shadowOf(app).getNextStartedService();
            // With background play the same service is still running, so the new intent arrives as
            // its second start command (start id 2); without it a new service is built.
            if (background) {
                service.onStartCommand(again, 0, 2);
            } else {
                service = Robolectric.buildService(VideoPlayerFromApp.class, again).create().startCommand(0, 1).get();
            }
            // The restored popup must resume from the 1500 ms seeked to before minimizing.
            assertPlaying(service, file, 1500).findViewById(R.id.cross).performClick();
        }
    }
}
