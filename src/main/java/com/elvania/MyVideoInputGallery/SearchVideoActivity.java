/*
 * Builds the list of media store videos once in onCreate, wraps each video as a non-ad
 * ItemEntryNew row, and hands both the plain list and the row list to SearchVideoAdapter. The
 * search field then drives that adapter's filter on every keystroke. The "fullscreenmode" extra is
 * passed through to the adapter unchanged.
 */
package com.elvania.MyVideoInputGallery;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.videopopup.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every video of the media store, newest first, and narrows the list by title as the user
 * types.
 */
public class SearchVideoActivity extends AppCompatActivity {
    /**
     * The column order fixes the cursor indexes used below: 0 is the name, 1 the file path, 2 the
     * duration and 3 the size, matching VideoModel's order of path, duration, title, size.
     */
    private final String[] projection = {MediaStore.Video.VideoColumns.DISPLAY_NAME, MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.SIZE};
    SearchVideoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_video);
        // Defaults to false when the extra is absent.
        boolean isFullScreen = getIntent().getBooleanExtra("fullscreenmode", false);

        List<VideoModel> list = new ArrayList<>();
        ArrayList<ItemEntryNew> items = new ArrayList<>();
        // Sorted oldest first by date added; walking from the last row lists the newest first.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.Media.DATE_ADDED);
        // moveToLast returns false on an empty result, so no rows are added and both lists stay
        // empty.
        if (cursor.moveToLast()) {
            do {
                // The last argument is left empty because VideoModel does not keep it.
                VideoModel video = new VideoModel(cursor.getString(1), cursor.getString(2), cursor.getString(0), cursor.getString(3), "");
                list.add(video);
                items.add(new ItemEntryNew(video, false));
            } while (cursor.moveToPrevious());
        }
        // All rows are copied into models before this, so nothing reads the cursor afterwards.
        cursor.close();

        // The same VideoModel objects sit in both lists, so the adapter sees one set of videos
        // either way.
        adapter = new SearchVideoAdapter(list, this, items, isFullScreen);
        RecyclerView recyclerView = findViewById(R.id.rv_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change, including deleting characters or clearing the field, re-runs the
                // adapter's filter with the whole current text.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
