/*
 * Lists the videos of one media-store folder, named by the "bucketName" extra, in a RecyclerView,
 * newest first, with native ads mixed in when ads are allowed. onCreate runs its steps in order:
 * it sets up the toolbar, loads the folder's videos into mRecyclerViewItems, finds the views and
 * inserts ads. Only then does it build the adapter over that same list. The search button opens
 * SearchVideoActivity, and onResume redraws the rows on each return.
 */
package com.elvania.MyVideoInputGallery;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.videopopup.R;
import com.elvania.videopopup.UnifiedAdsManager;
import com.elvania.videopopup.setting.AppSettings;
import com.elvania.videopopup.showad.AdFlags;
import com.elvania.videopopup.showad.AdSettings_local;
import com.elvania.videopopup.videoPlayerWindows.ClassStaticThings;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

public class VideoActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    Toolbar toolbar;
    private ImageView imageViewSearch;
    /**
     * Columns read per video; getVideos looks them up by position in this array: 0 name, 1 path, 2
     * duration, 3 size.
     */
    private final String[] selectedVideoBucketProjection = {MediaStore.Video.VideoColumns.DISPLAY_NAME, MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.SIZE};
    /**
     * Holds ItemEntryNew video entries and, after insertAdsInMenuItems, UnifiedNativeAd objects at
     * ad positions; the adapter is built over this list.
     */
    ArrayList<Object> mRecyclerViewItems = new ArrayList<>();
    String bucketName;

    VideoAdapter videoAdapter;
    public NativeAdsManager listNativeAdsManager;
    AppSettings setting;

    boolean isFullScreen;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setting = AppSettings.getSettings(VideoActivity.this);
        setContentView(R.layout.activity_video);
        // Read before setSupportedToolBar, which uses it as the toolbar title.
        bucketName = getIntent().getStringExtra("bucketName");
        isFullScreen = getIntent().getBooleanExtra("fullscreenmode", false);
        Log.e("VideoActivity", "onCreate: click isFullScreen==" + isFullScreen);

        setSupportedToolBar();

        getVideos(bucketName);
        initView();
        if (showAds()) {
            insertAdsInMenuItems();
        }
        setAdapter();
        // The static flag is cleared right after, so this ad shows only on the first onCreate
        // after the flag was set.
        if (ClassStaticThings.firstActivitybuttonClicked) {
            AdSettings_local.ShowingAd(VideoActivity.this, 106, true, "VideoList_activity");
        }

        ClassStaticThings.firstActivitybuttonClicked = false;

    }

    private void insertAdsInMenuItems() {
        // One ad per this many videos unless the gallery flag supplies another count; a failure
        // reading it keeps 50.
        int adSpacing = 50;
        try {
            if (appCode.getmultflagforgallaryInside(this)) {
                adSpacing = appCode.getmultflagCountforgallaryInside(this);
            }
        } catch (Exception e) {
        }


        // With 120 videos and spacing 50, adCount is 3 and ads go in at 0, 51 and 102, each
        // shifting the rest down, so one ad leads each block of 50 videos. The loop stops early
        // once no native ad is left.
        int adCount = (mRecyclerViewItems.size() / adSpacing) + 1;
        int lastAdIndex = 0;
        for (int i = 0; i < adCount; i++) {
            UnifiedNativeAd nativeAd = UnifiedAdsManager.getNextNativeAd();
            if (nativeAd == null) {
                return;
            }
            // An ad is only placed at a position already inside the list, so none lands at the
            // very end.
            if (mRecyclerViewItems.size() > lastAdIndex) {
                mRecyclerViewItems.add(lastAdIndex, nativeAd);
                lastAdIndex += adSpacing + 1;
            }
        }
    }

    private void setSupportedToolBar() {
        toolbar = this.findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(bucketName);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                VideoActivity.this.finish();
            }
        });
    }

    public boolean showAds() {
        // True only when no purchase is recorded, the device is online and the Facebook ad flag is
        // set.
        return (!AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(VideoActivity.this, AdFlags.purchaseFlag, "InApp")) && AdSettings_local.isOnline(VideoActivity.this) && (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(VideoActivity.this, AdFlags.FaceboookAd, "facebook_activity"))));
    }

    private void initView() {
        recyclerView = this.findViewById(R.id.rv_video);
        imageViewSearch = findViewById(R.id.img_search);

        imageViewSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(VideoActivity.this, SearchVideoActivity.class));
            }
        });
    }

    void setAdapter() {
        videoAdapter = new VideoAdapter(VideoActivity.this, mRecyclerViewItems, isFullScreen);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(videoAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoAdapter != null) {
            // Rebinds all rows when the screen comes back; this also runs right after onCreate,
            // once the adapter exists.
            videoAdapter.notifyDataSetChanged();
        }
    }

    public void getVideos(String bucket) {

        // Cleared first so a repeat call does not add duplicates.
        mRecyclerViewItems.clear();
        ContentResolver cr = getContentResolver();
        // Rows are sorted by date added ascending and read from the last one back, so the newest
        // video comes first.
        Cursor videoCursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selectedVideoBucketProjection, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " =?", new String[]{bucket}, MediaStore.Images.Media.DATE_ADDED);
        if (videoCursor.moveToLast()) {
            do {
                String videoPath = videoCursor.getString(videoCursor.getColumnIndex(selectedVideoBucketProjection[1]));
                String videoTitle = videoCursor.getString(videoCursor.getColumnIndex(selectedVideoBucketProjection[0]));
                String videoDuration = videoCursor.getString(videoCursor.getColumnIndex(selectedVideoBucketProjection[2]));
                String videoSize = videoCursor.getString(videoCursor.getColumnIndex(selectedVideoBucketProjection[3]));
                Log.e("", "getVideos: name=" + videoTitle);
                Log.e("", "getVideos: path=" + videoPath);
                Log.e("duration", "duration=" + videoDuration);
                Log.e("", "getVideos: size=" + videoSize);
                // Duration is kept as the raw millisecond string; each video becomes a non-ad
                // entry.
                VideoModel vmodel = new VideoModel(videoPath, videoDuration, videoTitle, videoSize, "");
                ItemEntryNew entry = new ItemEntryNew(vmodel, false);
                mRecyclerViewItems.add(entry);
            } while (videoCursor.moveToPrevious());
        }
        videoCursor.close();

    }
}
