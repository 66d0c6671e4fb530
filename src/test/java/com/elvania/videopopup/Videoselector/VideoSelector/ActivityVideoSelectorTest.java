/*
 * Robolectric tests of ActivityVideoSelector, which lists media store folders and then their
 * videos as tiles in imagegrid. In single mode a tapped video goes to VideoPlayer1 through
 * appCode. In multy mode picks collect in selectedVideoPathLocal and in gridView, where a drag
 * reorders them and a delete button removes them, with the clip counter and TotalTime following. A
 * clip under one second, or one whose duration the metadata retriever can't read, raises an alert
 * instead. setUp resets the selector's and player's statics and the AppSettings values the tests
 * rely on, since all of them outlive a single test.
 */
package com.elvania.videopopup.Videoselector.VideoSelector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.MyVideoInputGallery.appCode;
import com.elvania.videopopup.InAppActivity;
import com.elvania.videopopup.R;
import com.elvania.videopopup.TestVideos;
import com.elvania.videopopup.playerScreen.VodView;
import com.elvania.videopopup.setting.AppSettings;
import com.elvania.videopopup.setting.SettingActivity;
import com.elvania.videopopup.setting.textVideoSubtitileActivity;
import com.elvania.videopopup.videoPlayerWindows.ClassStaticThings;
import com.elvania.videopopup.videoPlayerWindows.VideoPlayer1;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityVideoSelectorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The selector's statics outlive a test, so they go back to these values first.
        ActivityVideoSelector.FullScreenMode = false;
        ActivityVideoSelector.PopupMode = false;
        ActivityVideoSelector.isBucketload = 1;
        ActivityVideoSelector.selectedVideoPathLocal.clear();
        ClassStaticThings.firstActivitybuttonClicked = false;
        // appCode and VideoPlayer1 state are reset the way VideoActivityTest resets them, since a
        // single-mode tap starts VideoPlayer1.
        appCode.counter = 0;
        appCode.servic1 = true;
        appCode.servic2 = false;
        appCode.servic3 = false;
        appCode.VideoList_one = new ArrayList<>();
        appCode.videoplayer1_Videoposition = 0;
        VideoPlayer1.previous_url_service1 = null;
        VideoPlayer1.url_service1 = "";
        VideoPlayer1.start_service1 = 0;
        // AppSettings keeps one instance for the whole run: put back the defaults used here.
        AppSettings.getSettings(app).setMultipleView(true);
        AppSettings.getSettings(app).setCheckInternalSubtitle(true);
        TestVideos.registerMediaStore();
    }

    /** A video in the media store whose duration the metadata retriever reads as durationMs. */
    private File clip(String folder, String name, long durationMs, long modifiedMs) throws Exception {
        // TestVideos gives the file its duration in the media store and Robolectric's media
        // player. The retriever entry below is a separate source, and a file added without it,
        // like broken.mp4, has no readable duration.
        File file = TestVideos.add(tmp.getRoot(), folder, name, durationMs, modifiedMs);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        return file;
    }

    private ActivityVideoSelector open(String flag) {
        // flag picks the mode, single or multy; the other two extras are the ones the screen is
        // opened with for popup play.
        Intent intent = new Intent(app, ActivityVideoSelector.class).putExtra("flag", flag)
                .putExtra("inputType", "video").putExtra("fullscreenmode", "popup");
        return Robolectric.buildActivity(ActivityVideoSelector.class, intent).setup().get();
    }

    private static void layout(View view) {
        // Idling first lets posted adapter changes land before the grid is measured and laid out
        // at 1080 by 1920, so view holders exist for the visible tiles.
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The tile at position of the folder or file list. */
    private static View tile(ActivityVideoSelector a, int position) {
        layout(a.imagegrid);
        // The holder is null for a position that is not laid out, so a tap past the visible tiles
        // would throw.
        RecyclerView.ViewHolder holder = a.imagegrid.findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }

    private static String label(View tile) {
        // R.id.size shows a folder's name on a folder tile and a file's name on a file tile.
        return ((TextView) tile.findViewById(R.id.size)).getText().toString();
    }

    private static void tap(ActivityVideoSelector a, int position) {
        // The click goes to the tile's image, not to the tile itself.
        tile(a, position).findViewById(R.id.imageViewFromMediaChooserGridItemRowView).performClick();
    }

    private static List<String> paths(List<CustomListCutInfo> clips) {
        List<String> paths = new ArrayList<>();
        for (CustomListCutInfo clip : clips) {
            // getSegmentname holds the clip's file path.
            paths.add(clip.getSegmentname());
        }
        return paths;
    }

    @Test
    public void singleListsFoldersThenFilesAndPlaysTappedFileInPopup() throws Exception {
        // Only old.mp4 is kept, because it is the file tapped below.
        File tapped = clip("Movies", "old.mp4", 5000, 1000);
        clip("Movies", "new.mp4", 7000, 3000);
        clip("Camera", "cam.mp4", 4000, 2000);
        ActivityVideoSelector a = open("single");

        // Folders, newest first, each once.
        assertEquals(2, a.imagegrid.getAdapter().getItemCount());
        // Movies comes first, because its newest file (3000 ms) is newer than Camera's (2000 ms).
        assertEquals("Movies", label(tile(a, 0)));
        assertEquals("Camera", label(tile(a, 1)));

        tap(a, 0);
        // Tapping a folder titles the screen with its name and swaps the grid to that folder's
        // files, newest first.
        assertEquals("Movies", ((TextView) a.findViewById(R.id.txt)).getText().toString());
        assertEquals(2, a.imagegrid.getAdapter().getItemCount());
        assertEquals("new.mp4", label(tile(a, 0)));
        assertEquals("old.mp4", label(tile(a, 1)));

        tap(a, 1);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VideoPlayer1.class.getName(), started.getComponent().getClassName());
        // The whole folder goes to the player as two entries, with the position set on the tapped
        // one.
        assertEquals(2, appCode.VideoList_one.size());
        assertEquals(tapped.getPath(), appCode.VideoList_one.get(appCode.videoplayer1_Videoposition)
                .getVideoModel().getPath());

        // The start is run as Android would run it, so the service adds its popup window.
        VideoPlayer1 service = Robolectric.buildService(VideoPlayer1.class, started).create().startCommand(0, 1).get();
        // Beside the activity's own window, the popup is the one window holding a video view.
        List<View> popups = new ArrayList<>();
        for (View window : ((ShadowWindowManagerImpl) shadowOf((WindowManager) service.getSystemService(
                Context.WINDOW_SERVICE))).getViews()) {
            // Only windows containing R.id.videoView count; the activity's window has none.
            if (window.findViewById(R.id.videoView) != null) popups.add(window);
        }
        assertEquals(1, popups.size());
        VodView video = popups.get(0).findViewById(R.id.videoView);
        // The video view was given the tapped file's path.
        assertEquals(tapped.getPath(), shadowOf(video).getVideoURIString());
        // Hands the cross view to the service's click handler, as a tap on it would.
        service.onClick(popups.get(0).findViewById(R.id.cross));
    }

    @Test
    public void clipUnderOneSecondOrUnreadableIsRefusedWithAlert() throws Exception {
        // Newest first, the rows are short.mp4 (999 ms), second.mp4 (1000 ms) and broken.mp4,
        // which has no retriever entry.
        clip("Movies", "short.mp4", 999, 3000);
        clip("Movies", "second.mp4", 1000, 2000);
        File unreadable = TestVideos.add(tmp.getRoot(), "Movies", "broken.mp4", 5000, 1000);
        ActivityVideoSelector a = open("single");
        // Opens Movies, the only folder.
        tap(a, 0);

        AlertDialog previous = null;
        for (int position : new int[]{0, 2}) {
            tap(a, position);
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            // Each refused tap shows a new dialog, not the earlier one read again.
            assertNotSame(previous, alert);
            previous = alert;
            assertEquals("Video should be more than 1 second.", shadowOf(alert).getMessage().toString());
            // The positive button dismisses the alert, and no player has started.
            alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertNull(shadowOf(app).getNextStartedService());
        }
        // broken.mp4 is still listed under its name; only the tap on it is refused.
        assertEquals(unreadable.getName(), label(tile(a, 2)));

        tap(a, 1);
        // 1000 ms is accepted, so the bound lies between 999 and 1000 ms.
        assertEquals(VideoPlayer1.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void multyPickedClipsFillGridDragReordersAndDeleteRemoves() throws Exception {
        File c = clip("Movies", "c.mp4", 3000, 1000);
        File b = clip("Movies", "b.mp4", 2000, 2000);
        // a.mp4 is the newest, so the tiles run a, b, c, with durations of 1500, 2000 and 3000 ms.
        File first = clip("Movies", "a.mp4", 1500, 3000);
        ActivityVideoSelector a = open("multy");
        // Opens Movies; the loop then picks the three files in tile order.
        tap(a, 0);
        for (int position = 0; position < 3; position++) {
            tap(a, position);
        }
        assertEquals(List.of(first.getPath(), b.getPath(), c.getPath()), paths(ActivityVideoSelector.selectedVideoPathLocal));
        assertEquals(3, a.gridView.getAdapter().getCount());
        assertEquals(" 3 Clip", a.tv_videoCounter.getText().toString());
        // TotalTime is the sum of the picks: 1500 + 2000 + 3000 = 6500 ms.
        assertEquals(6500, a.TotalTime);

        // A long press on the first clip, then the finger moves over the third and is lifted.
        layout(a.gridView);
        View from = a.gridView.getChildAt(0);
        View to = a.gridView.getChildAt(2);
        // The whole gesture shares one downTime, with event times one ms apart.
        long down = SystemClock.uptimeMillis();
        a.gridView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN,
                from.getLeft() + 5, from.getTop() + 5, 0));
        // Waiting twice the long-press timeout lets the long press fire before the finger moves.
        shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getLongPressTimeout() * 2L,
                java.util.concurrent.TimeUnit.MILLISECONDS);
        a.gridView.dispatchTouchEvent(MotionEvent.obtain(down, down + 1, MotionEvent.ACTION_MOVE,
                to.getLeft() + 5, to.getTop() + 5, 0));
        a.gridView.dispatchTouchEvent(MotionEvent.obtain(down, down + 2, MotionEvent.ACTION_UP,
                to.getLeft() + 5, to.getTop() + 5, 0));
        // The dragged first clip lands last, and the other two move up one place.
        List<String> dragged = List.of(b.getPath(), c.getPath(), first.getPath());
        assertEquals(dragged, paths(ActivityVideoSelector.selectedVideoPathLocal));
        for (int i = 0; i < 3; i++) {
            // The adapter follows the same order as the static list.
            assertEquals(dragged.get(i), ((CustomListCutInfo) a.gridView.getAdapter().getItem(i)).getSegmentname());
        }

        layout(a.gridView);
        // After the drag (b, c, a), child 1 is c.mp4.
        a.gridView.getChildAt(1).findViewById(R.id.multiVideoDelete).performClick();
        assertEquals(List.of(b.getPath(), first.getPath()), paths(ActivityVideoSelector.selectedVideoPathLocal));
        assertEquals(2, a.gridView.getAdapter().getCount());
        assertEquals(" 2 Clip", a.tv_videoCounter.getText().toString());
        // Once c.mp4's 3000 ms is taken off, 2000 + 1500 = 3500 ms remain.
        assertEquals(3500, a.TotalTime);
    }

    @Test
    public void cameraButtonAsksForACaptureIntoTheVideoRowOfANewFile() {
        ActivityVideoSelector a = open("single");
        // The camera button asks for a video capture with an output target.
        a.findViewById(R.id.cameraBtn).performClick();
        Intent capture = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // At target 25 the platform hands the camera the file's media store row, not the file: Uri.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The media store row the camera writes to points at the file the activity keeps in
        // videoUri; the try block closes the cursor.
        try (Cursor row = app.getContentResolver().query(output, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(a.videoUri.getPath(), row.getString(0));
        }
    }

    @Test
    public void settingAndUpgradeButtonsOpenTheirScreens() {
        ActivityVideoSelector a = open("single");
        // With internal subtitle checking on, as setUp leaves it, the settings button opens
        // textVideoSubtitileActivity.
        a.findViewById(R.id.setting).performClick();
        assertEquals(textVideoSubtitileActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The setting is changed through the activity, and the shared AppSettings instance makes
        // the next click see it.
        AppSettings.getSettings(a).setCheckInternalSubtitle(false);
        a.findViewById(R.id.setting).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The upgrade button opens the purchase screen.
        a.findViewById(R.id.btnupgrade).performClick();
        assertEquals(InAppActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
