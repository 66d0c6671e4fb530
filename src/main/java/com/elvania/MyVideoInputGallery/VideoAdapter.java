/*
 * Feeds a RecyclerView with a mixed row list supplied by VideoActivity and picks each row's view
 * type by its class. ItemEntryNew rows reuse SearchVideoAdapter's holder and list layout; any
 * other object gets a bare holder over the ad container layout. Binding fills in the title,
 * duration and thumbnail and sets the tap handler. getItemViewType, onCreateViewHolder and
 * onBindViewHolder must agree on the two type constants. The caller's list itself is kept, not a
 * copy, so changes made to it show here after a notify.
 */
package com.elvania.MyVideoInputGallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elvania.videopopup.R;

import java.util.ArrayList;

/**
 * Rows are ItemEntryNew (a video) or UnifiedNativeAd (an ad). An ad row shows its empty container.
 * A tap plays the video from the list of video rows only, at that video's index in it.
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int POST_TYPE = 1;
    private static final int AD_TYPE = 2;

    private VideoActivity context;
    private ArrayList<Object> rows;
    private boolean isFullScreen;

    public VideoAdapter(VideoActivity _context, ArrayList<Object> _rows, boolean isFullScreen) {
        this.context = _context;
        this.rows = _rows;
        this.isFullScreen = isFullScreen;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == AD_TYPE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.banner_ad_container, parent, false);
            // An anonymous subclass is needed because ViewHolder is abstract; ad holders need no
            // fields since binding returns early for them.
            return new RecyclerView.ViewHolder(view) {
            };
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.media_item_list, parent, false);
            return new SearchVideoAdapter.MyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Ad rows stay as inflated; nothing is bound into them.
        if (holder.getItemViewType() == AD_TYPE) {
            return;
        }
        final SearchVideoAdapter.MyViewHolder myViewHolder = (SearchVideoAdapter.MyViewHolder) holder;
        // The cast holds because getItemViewType returns POST_TYPE only for ItemEntryNew rows.
        final ItemEntryNew entry = (ItemEntryNew) rows.get(position);
        final VideoModel video = entry.getVideoModel();
        myViewHolder.title.setText(video.getTitle());
        try {
            // A missing or non-numeric duration makes parseLong throw, which leaves the time blank
            // instead of failing the bind.
            myViewHolder.time.setText(SearchVideoAdapter.getTime(Long.parseLong(video.getDuration())));
        } catch (Exception e) {
            myViewHolder.time.setText("");
        }
        // Loads the thumbnail from the file path as a file URI at 270 by 180, showing the gallery
        // drawable while loading and on error.
        Glide.with(this.context).load("file://" + video.getPath()).error(R.drawable.gallery).placeholder(R.drawable.gallery).override(270, 180).crossFade().centerCrop().dontAnimate().skipMemoryCache(false).into(myViewHolder.thumbnail);
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                long duration = 0;
                try {
                    // trim lets padded numbers parse; on failure duration stays 0 and the tap ends
                    // in the toast.
                    duration = Long.parseLong(video.getDuration().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Media store durations are in milliseconds, so a duration of "80" is refused and
                // "5000" plays.
                if (duration > 100) {
                    // With rows [v0, ad, v1], tapping v1 passes index 1 among the videos rather
                    // than its row position 2.
                    ArrayList<ItemEntryNew> videos = new ArrayList<>();
                    for (Object row : rows) {
                        if (row instanceof ItemEntryNew) {
                            videos.add((ItemEntryNew) row);
                        }
                    }
                    // indexOf matches by identity, since ItemEntryNew does not override equals, so
                    // it finds the tapped entry itself.
                    appCode.selectOnevideo(videos, videos.indexOf(entry), VideoAdapter.this.context, isFullScreen);
                } else {
                    Toast.makeText(VideoAdapter.this.context, "Please select another video", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        if (rows.get(position) instanceof ItemEntryNew) {
            return POST_TYPE;
        }
        // Any row that is not an ItemEntryNew is treated as the ad type, whatever its class.
        return AD_TYPE;
    }

    public int getItemCount() {
        return rows.size();
    }
}
