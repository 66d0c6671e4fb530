/*
 * Robolectric tests of VideoActivity, the folder screen: its list of one folder's videos, and what
 * a tap on a row starts. Videos go into the media store through TestVideos, and the popup mode is
 * chosen through AppSettings. Each test then reads the service Robolectric recorded as started,
 * together with the appCode list and position handed to that player. The static helpers are shared
 * with SearchVideoActivityTest. resetStatics must run before each test, because appCode and the
 * players keep their lists, counters and previous urls in statics.
 */
package com.elvania.MyVideoInputGallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.videopopup.R;
import com.elvania.videopopup.TestVideos;
import com.elvania.videopopup.setting.AppSettings;
import com.elvania.videopopup.videoPlayerWindows.VideoPlayer1;
import com.elvania.videopopup.videoPlayerWindows.VideoPlayer2;
import com.elvania.videopopup.videoPlayerWindows.VideoPlayer3;
import com.elvania.videopopup.videoPlayerWindows.VideoPlayerMain;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;

    /** appCode and the players keep their state in statics, which outlive a test. */
    static void resetStatics() {
        // The popup count starts at zero, so the limit checked in fourthPopupShowsMaximum counts
        // only this test's picks.
        appCode.counter = 0;
        appCode.servic1 = true;
        appCode.servic2 = false;
        appCode.servic3 = false;
        appCode.flag_check_popup1 = appCode.flag_check_popup2 = appCode.flag_check_popup3 = appCode.flag_check_popup4 = 0;
        appCode.videoplayer1_Videoposition = appCode.videoplayer2_Videoposition = 0;
        appCode.videoplayer3_Videoposition = appCode.videoplayer4_Videoposition = 0;
        appCode.VideoList_one = new ArrayList<>();
        appCode.VideoList_two = new ArrayList<>();
        appCode.VideoList_three = new ArrayList<>();
        appCode.VideoList_only = new ArrayList<>();
        // Cleared together with the lists, so no player starts a test holding an earlier test's
        // url.
        VideoPlayer1.previous_url_service1 = null;
        VideoPlayer2.previous_url_service2 = null;
        VideoPlayer3.previous_url_service3 = null;
        VideoPlayerMain.previous_url_service4 = null;
        // Registers MediaStoreProvider again for this test's application, under the "media"
        // authority.
        TestVideos.registerMediaStore();
    }

    @Before
    public void setUp() {
        resetStatics();
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts VideoActivity as MainActivity does and lays its list out. */
    private RecyclerView openFolder(String folder) {
        Intent intent = new Intent(app, VideoActivity.class);
        intent.putExtra("bucketName", folder);
        intent.putExtra("fullscreenmode", false);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        // The folder name given as bucketName becomes the action bar title.
        assertEquals(folder, activity.getSupportActionBar().getTitle());
        return layOut(activity.findViewById(R.id.rv_video));
    }

    /**
     * Measures and lays the view out at exactly 1080 by 1920. Without a layout pass the
     * RecyclerView has bound no rows, and row below would find no view holder.
     */
    static RecyclerView layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return (RecyclerView) view;
    }

    static View row(RecyclerView rv, int position) {
        // The view holder is null for a position that is not laid out, so callers lay the list out
        // first and pass a visible position.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String title(RecyclerView rv, int position) {
        return ((TextView) row(rv, position).findViewById(R.id.title)).getText().toString();
    }

    /** The next started service, checked for its class and the extras appCode gives it. */
    private Intent nextService(Class<? extends Service> player, int position) {
        // Takes the recorded start off the queue, so each call checks the next start. With none
        // recorded the intent is null and the next line throws.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(player.getName(), intent.getComponent().getClassName());
        assertEquals("popup", intent.getStringExtra("mode"));
        assertEquals(position, intent.getIntExtra("VideoPosition", -1));
        return intent;
    }

    @Test
    public void listsFolderNewestFirstAndTapOpensPopup() throws Exception {
        File dir = tmp.getRoot();
        // Modified times decide the order: new.mp4 at 3,000,000, mid.mp4 at 2,000,000, old.mp4 at
        // 1,000,000. other.mp4 is newer still, but it sits in Camera and is not listed.
        File old = TestVideos.add(dir, "Movies", "old.mp4", 5000, 1_000_000);
        TestVideos.add(dir, "Movies", "new.mp4", 5000, 3_000_000);
        File mid = TestVideos.add(dir, "Movies", "mid.mp4", 5000, 2_000_000);
        TestVideos.add(dir, "Camera", "other.mp4", 5000, 4_000_000);
        RecyclerView rv = openFolder("Movies");
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("new.mp4", title(rv, 0));
        assertEquals("mid.mp4", title(rv, 1));
        assertEquals("old.mp4", title(rv, 2));

        // One popup: the main player, fed from VideoList_only.
        AppSettings.getSettings(app).setMultipleView(false);
        row(rv, 1).performClick();
        // Position 1 arrives both as the VideoPosition extra and as videoplayer4_Videoposition
        // into VideoList_only.
        nextService(VideoPlayerMain.class, 1);
        assertEquals(mid.getPath(), appCode.VideoList_only.get(appCode.videoplayer4_Videoposition).getVideoModel().getPath());

        // Multiple players: the first free one, fed from VideoList_one, and one more popup counted.
        AppSettings.getSettings(app).setMultipleView(true);
        row(rv, 2).performClick();
        nextService(VideoPlayer1.class, 2);
        assertEquals(old.getPath(), appCode.VideoList_one.get(appCode.videoplayer1_Videoposition).getVideoModel().getPath());
        // The count is 1 after both picks, so only the VideoPlayer1 pick counted a popup.
        assertEquals(1, appCode.counter);
    }

    @Test
    public void videoOf100msIsRefused() throws Exception {
        // A clip of 100 ms is refused: the tap brings a toast and no started service.
        TestVideos.add(tmp.getRoot(), "Movies", "blip.mp4", 100, 1_000_000);
        AppSettings.getSettings(app).setMultipleView(false);
        row(openFolder("Movies"), 0).performClick();
        assertEquals("Please select another video", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aPlayingVideoPickedFromItsFolderReadAgainIsAlreadyPlaying() throws Exception {
        TestVideos.add(tmp.getRoot(), "Movies", "a.mp4", 5000, 1_000_000);
        // Both modes are checked: VideoPlayer1 when multiple view is on, VideoPlayerMain when it
        // is off.
        for (boolean multiple : new boolean[]{true, false}) {
            AppSettings.getSettings(app).setMultipleView(multiple);
            Class<? extends Service> player = multiple ? VideoPlayer1.class : VideoPlayerMain.class;
            row(openFolder("Movies"), 0).performClick();
            // The recorded intent is run through create and startCommand, so the player takes the
            // video up as Android would after the start.
            Robolectric.buildService(player, nextService(player, 0)).create().startCommand(0, 1);
            // Cleared so that the toast read below comes from the second pick.
            ShadowToast.reset();
            // The folder is opened anew, so its list is read again, and the same row is picked.
            row(openFolder("Movies"), 0).performClick();
            assertNull(shadowOf(app).getNextStartedService());
            assertEquals(app.getString(R.string.VideoAlreadyPlaying), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void fourthPopupShowsMaximum() throws Exception {
        for (int i = 0; i < 4; i++) {
            // Modified at 1, 2, 3 and 4 million ms, so the rows run newest first: v3, v2, v1, v0.
            TestVideos.add(tmp.getRoot(), "Movies", "v" + i + ".mp4", 5000, 1_000_000 * (i + 1));
        }
        AppSettings.getSettings(app).setMultipleView(true);
        RecyclerView rv = openFolder("Movies");
        // Each pick starts the next free player, which takes its slot as Android creates it.
        List<Class<? extends Service>> players = Arrays.asList(VideoPlayer1.class, VideoPlayer2.class, VideoPlayer3.class);
        for (int i = 0; i < 3; i++) {
            row(rv, i).performClick();
            Robolectric.buildService(players.get(i), nextService(players.get(i), i)).create().startCommand(0, 1);
        }
        // Three players started and three popups counted.
        assertEquals(3, appCode.counter);
        row(rv, 3).performClick();
        // The fourth pick, with three popups open, shows the maximum message, starts nothing and
        // leaves the count at 3.
        assertEquals(app.getString(R.string.maximumCounter), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(3, appCode.counter);
    }
}
