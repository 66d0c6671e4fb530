package com.elvania.videopopup;

import android.app.Application;

import com.elvania.MyVideoInputGallery.ItemEntryNew;
import com.elvania.MyVideoInputGallery.VideoModel;
import com.elvania.videopopup.mediastore.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Test helper: registers the media store stand-in and adds real files to it, each one also made
 * known to Robolectric's media player with its duration so that the players can prepare it.
 */
public final class TestVideos {

    private TestVideos() {
    }

    public static void registerMediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Writes dir/folder/name (a few bytes, touched at modifiedMs) and adds it to the media store. */
    public static File add(File dir, String folder, String name, long durationMs, long modifiedMs) throws IOException {
        File file = new File(new File(dir, folder), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 0});
        }
        file.setLastModified(modifiedMs);
        Application app = RuntimeEnvironment.getApplication();
        MediaStoreProvider.addVideo(app, file, durationMs);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
        return file;
    }

    /** a.mp4, b.mp4 and c.mp4 (10 s each) in "Movies", listed as the gallery hands them to the players. */
    public static ArrayList<ItemEntryNew> popupList(File dir) throws IOException {
        ArrayList<ItemEntryNew> list = new ArrayList<>();
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            File file = add(dir, "Movies", name, 10000, 0);
            list.add(new ItemEntryNew(new VideoModel(file.getPath(), "00:10", name, "4", ""), false));
        }
        return list;
    }
}
