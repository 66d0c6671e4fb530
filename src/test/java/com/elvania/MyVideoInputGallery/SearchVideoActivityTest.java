/*
 * Robolectric test of the video search screen, reached from a folder screen's search icon. Three
 * videos in two folders go into the media store, and the search list starts with all three. A
 * typed query narrows the list only once the adapter's Filter has published its result on the main
 * looper. A tap on a filtered row starts VideoPlayerMain at that video's index in the whole,
 * unfiltered list, and leaves the same video in appCode.VideoList_only.
 */
package com.elvania.MyVideoInputGallery;

import static com.elvania.MyVideoInputGallery.VideoActivityTest.layOut;
import static com.elvania.MyVideoInputGallery.VideoActivityTest.row;
import static com.elvania.MyVideoInputGallery.VideoActivityTest.title;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.videopopup.R;
import com.elvania.videopopup.TestVideos;
import com.elvania.videopopup.setting.AppSettings;
import com.elvania.videopopup.videoPlayerWindows.VideoPlayerMain;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SearchVideoActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        VideoActivityTest.resetStatics();
    }

    @Test
    public void typingNarrowsListAndTapPlaysThatRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only this file is kept, for the last check that the tapped row is the one played.
        File cat = TestVideos.add(tmp.getRoot(), "Camera", "Cat walk.mp4", 5000, 1_000_000);
        TestVideos.add(tmp.getRoot(), "Movies", "dog.mp4", 5000, 2_000_000);
        TestVideos.add(tmp.getRoot(), "Movies", "CATS.mp4", 5000, 3_000_000);
        // With multiple view off, a tap goes to the one main player, which is fed from
        // VideoList_only.
        AppSettings.getSettings(app).setMultipleView(false);

        // The search icon of a folder's screen opens the search screen.
        Intent folder = new Intent(app, VideoActivity.class).putExtra("bucketName", "Movies");
        Robolectric.buildActivity(VideoActivity.class, folder).setup().get().findViewById(R.id.img_search).performClick();
        SearchVideoActivity search = Robolectric.buildActivity(SearchVideoActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView rv = layOut(search.findViewById(R.id.rv_search));
        // Three rows, although the screen was opened from Movies: the search list holds the videos
        // of every folder.
        assertEquals(3, rv.getAdapter().getItemCount());

        // The filter works on its own thread; the rows stay as they are until its result is
        // published on the main thread.
        Filter filter = ((SearchVideoAdapter) rv.getAdapter()).getFilter();
        // performFiltering is protected, so it is called by reflection. It only computes a result,
        // and the unchanged count shows that nothing reaches the adapter before publishing.
        ReflectionHelpers.callInstanceMethod(filter, "performFiltering", ClassParameter.from(CharSequence.class, "cat"));
        assertEquals(3, rv.getAdapter().getItemCount());

        // A one-element array lets the anonymous observer record the change, since a captured
        // local must be effectively final.
        final boolean[] published = {false};
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                published[0] = true;
            }
        });
        ((EditText) search.findViewById(R.id.et_search)).setText("cat");
        // The Filter works on its own thread, then publishes on the main looper.
        for (int i = 0; i < 500 && !published[0]; i++) {
            // Each turn waits 10 ms for the worker thread, then runs what it posted. After at most
            // 500 turns, about five seconds, the count check below fails if nothing was published.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Laid out again so that view holders exist for the filtered rows that title reads.
        layOut(rv);
        assertEquals(2, rv.getAdapter().getItemCount());
        // Both names match "cat" whatever their case, and dog.mp4 drops out. The newer file comes
        // first: CATS.mp4 was touched at 3,000,000 ms, Cat walk.mp4 at 1,000,000 ms.
        assertEquals("CATS.mp4", title(rv, 0));
        assertEquals("Cat walk.mp4", title(rv, 1));

        // Row 1 of the filtered list is the third video of the whole list.
        row(rv, 1).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VideoPlayerMain.class.getName(), started.getComponent().getClassName());
        // The whole list, newest first, is CATS.mp4, dog.mp4, Cat walk.mp4, so filtered row 1 maps
        // to position 2.
        assertEquals(2, started.getIntExtra("VideoPosition", -1));
        assertEquals(cat.getPath(), appCode.VideoList_only.get(appCode.videoplayer4_Videoposition).getVideoModel().getPath());
    }
}
