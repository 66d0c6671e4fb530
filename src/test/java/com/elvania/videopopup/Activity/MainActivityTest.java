/*
 * Robolectric tests of MainActivity, the folder list shown after the splash. setUp puts three
 * videos into the media store, two in Movies and one in Camera. It also clears
 * ClassStaticThings.firstActivitybuttonClicked, which a folder tap sets. One test starts with
 * reading and overlay drawing allowed and follows a tap to VideoActivity. The other starts without
 * them, checks that both are asked for, and checks that the folders are listed once the permission
 * callback reports the grant.
 */
package com.elvania.videopopup.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.elvania.MyVideoInputGallery.VideoActivity;
import com.elvania.videopopup.R;
import com.elvania.videopopup.TestVideos;
import com.elvania.videopopup.videoPlayerWindows.ClassStaticThings;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    Application app;

    @Before
    public void setUp() throws Exception {
        ClassStaticThings.firstActivitybuttonClicked = false;
        app = RuntimeEnvironment.getApplication();
        TestVideos.registerMediaStore();
        TestVideos.add(dir.getRoot(), "Movies", "a.mp4", 1000, 1000);
        TestVideos.add(dir.getRoot(), "Camera", "b.mp4", 1000, 2000);
        TestVideos.add(dir.getRoot(), "Movies", "c.mp4", 1000, 3000);
    }

    /**
     * Reads each adapter item as a folder name String, in list order.
     */
    static String[] rows(ListView list) {
        String[] names = new String[list.getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = (String) list.getItemAtPosition(i);
        }
        return names;
    }

    @Test
    public void listsEachFolderOnceAndATapOpensItsVideos() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.folder_list);
        // Three videos give two rows: Movies, which holds two videos, is listed once.
        assertArrayEquals(new String[]{"Camera", "Movies"}, rows(list));
        // getView builds the row as a TextView showing that same name.
        assertEquals("Movies", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());

        // Drops the activities recorded during setup, so the next one read is the one the tap
        // starts.
        shadowOf(app).clearNextStartedActivities();
        // Position 1 is Movies, as asserted above.
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Movies", open.getStringExtra("bucketName"));
        // fullscreenmode must be present and false. The default of true in the read below makes a
        // missing extra fail.
        assertTrue(open.hasExtra("fullscreenmode"));
        assertFalse(open.getBooleanExtra("fullscreenmode", true));
        assertTrue(ClassStaticThings.firstActivitybuttonClicked);
    }

    @Test
    public void asksForReadingAndOverlayAndListsFoldersOnceGranted() {
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.folder_list);
        // Without the reading permission, no folders are listed.
        assertEquals(0, list.getCount());
        // Two screens open: the system's overlay consent and the permission request.
        Intent first = shadowOf(main).getNextStartedActivity();
        // The two starts can be recorded in either order. The first is kept if it is the overlay
        // screen; otherwise the second is read.
        Intent overlay = Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(first.getAction())
                ? first : shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // The overlay screen is opened for this app's own package.
        assertEquals("package:com.elvania.videopopup", overlay.getDataString());
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Request code 1 and a granted result are delivered by hand, as the system would deliver
        // them, and the folder list fills without restarting the activity.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(new String[]{"Camera", "Movies"}, rows(list));
    }
}
