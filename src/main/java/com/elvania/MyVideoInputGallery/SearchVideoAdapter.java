/*
 * Shows a searchable list of videos in a RecyclerView with banner ad rows mixed in, and plays the
 * tapped video. The constructor uses the same video list as both the shown list and the filter
 * source, and picks where the first ad goes. addNativeAdGrid then inserts ad entries into items,
 * which getItemViewType reads to choose a row type. onCreateViewHolder and onBindViewHolder build
 * and fill either a banner container or a video row. The filter swaps videoList for a matching
 * subset and redraws, while items keeps every entry, so a tap searches items for the video to
 * play.
 */
package com.elvania.MyVideoInputGallery;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.videopopup.R;
import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Row types come from items at the same position, while row text and the count come from
 * videoList, so for row types both lists must line up index for index. A tap looks up the
 * ItemEntryNew entry that holds the tapped row's video, so it plays that video after a filter too.
 */
public class SearchVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Rows shown now; the filter result replaces this list, while filterableList keeps the full
     * source.
     */
    private List<VideoModel> videoList;
    /**
     * Position of the first banner entry in items. The constructor resets it to a random value in
     * 1..3 when items is not empty, and addNativeAdGrid uses it as the base offset.
     */
    public int AD_INDEX = 2;
    int showAdNumber = 0;

    private int POST_TYPE = 1;
    private int AD_TYPE = 2;

    private List<NativeAd> nativeAds = new ArrayList<>();
    private NativeAd ads;
    /**
     * Entries for videos and ads, in the order handed to the tap handler; ad entries carry an
     * AdView and a true flag.
     */
    ArrayList<ItemEntryNew> items;
    boolean isFullScreen;
    private SearchVideoActivity context;
    private List<VideoModel> filterableList;
    /**
     * Screen size in pixels, read once when the adapter is built.
     */
    int height;
    int width;

    public SearchVideoAdapter(List<VideoModel> _videoList, SearchVideoActivity _context, ArrayList<ItemEntryNew> Itemlist, boolean isFullScreen) {
        items = Itemlist;
        this.videoList = _videoList;
        this.context = _context;
        this.filterableList = _videoList;
        this.isFullScreen = isFullScreen;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        _context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        this.height = displaymetrics.heightPixels;
        this.width = displaymetrics.widthPixels;
        // setIndexNew only ends once the list holds at least as many entries as the drawn index,
        // so it is called only for a non-empty list; with one entry the result is always 1.
        if (items.size() >= 1) {
            AD_INDEX = setIndexNew(items);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == AD_TYPE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.banner_ad_container, parent, false);
            return new MyAdsViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.media_item_list, parent, false);
            return new MyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == AD_TYPE) {
            final MyAdsViewHolder myAdsViewHolder = (MyAdsViewHolder) holder;
            // A recycled holder may still hold an earlier ad view, so the container is emptied
            // before this row's AdView is added.
            if (myAdsViewHolder.ads_container.getChildCount() > 0) {
                myAdsViewHolder.ads_container.removeAllViews();
            }
            myAdsViewHolder.ads_container.addView(items.get(position).getAd_View());
            final AdView adView = items.get(position).getAd_View();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }
            });
            // Every bind of an ad row sends a fresh load request for that row's AdView.
            AdRequest adRequest =
                    new AdRequest.Builder()
                            .addTestDevice("DE4173CCA17814138D6B31EE6E48E5C8")
                            .build();

            adView.loadAd(adRequest);
        } else {
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.title.setText((videoList.get(position)).getTitle());
            // MediaStore durations are in milliseconds; a missing or non-numeric value falls into
            // the catch and leaves the time blank.
            try {
                long milliSeconds = Long.parseLong((videoList.get(position)).getDuration());
                myViewHolder.time.setText(getTime(milliSeconds));
            } catch (Exception e) {
                myViewHolder.time.setText("");
            }
            // The path is turned into a file URI. The thumbnail is sized to 270 by 180 and
            // cropped, with the gallery drawable shown while loading and on error.
            Glide.with(this.context).load("file://" + (videoList.get(position)).getPath()).error(R.drawable.gallery).placeholder(R.drawable.gallery).override(270, 180).crossFade().centerCrop().dontAnimate().skipMemoryCache(false).into(myViewHolder.thumbnail);
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    long duration = 0;
                    // The entry is found by object identity, so items must hold the very
                    // VideoModel instance that videoList holds at this position; its index in
                    // items is what selectOnevideo receives.
                    int index = 0;
                    while (items.get(index).getVideoModel() != videoList.get(position)) {
                        index++;
                    }
                    try {
                        duration = Long.parseLong(items.get(index).getVideoModel().getDuration().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only videos longer than 100 ms play; an unparsable duration stays 0 and
                    // shows the toast.
                    if (duration > 100) {
                        appCode.selectOnevideo(items, index, SearchVideoAdapter.this.context, isFullScreen);
                    } else {
                        Toast.makeText(SearchVideoAdapter.this.context, "Please select another video", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type is read from items at the same position, while the bound data comes from
        // videoList.
        if (items.get(position).getFlag()) {
            return AD_TYPE;
        }
        return POST_TYPE;
    }

    public int getItemCount() {
        if (this.videoList == null) {
            return 0;
        }
        return this.videoList.size();
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView thumbnail;
        public TextView time;

        public MyViewHolder(View _itemView) {
            super(_itemView);
            this.title = _itemView.findViewById(R.id.title);
            this.thumbnail = _itemView.findViewById(R.id.image);
            this.time = _itemView.findViewById(R.id.duration);
        }
    }

    public class MyAdsViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ads_container;

        public MyAdsViewHolder(View _itemView) {
            super(_itemView);
            ads_container = _itemView.findViewById(R.id.ads_container);
        }
    }


    /**
     * Splits milliseconds into hours, minutes and seconds, dropping the remainder below a second.
     * 75000 gives 0 h, 1 min, 15 s and prints 01:15. 3725000 gives 1 h, 2 min, 5 s and prints
     * 1:02:05. 9000 has no minutes or hours and prints 0:09.
     */
    public static String getTime(long pTime) {
        int seconds = (int) (pTime / 1000);
        int hours = seconds / 3600;
        int minutes = (seconds / 60) - (hours * 60);
        int seconds2 = (seconds - (hours * 3600)) - (minutes * 60);
        if (hours == 0 && minutes != 0) {
            return String.format("%02d:%02d", new Object[]{Integer.valueOf(minutes), Integer.valueOf(seconds2)});
        } else if (minutes != 0 || hours != 0) {
            return String.format("%d:%02d:%02d", new Object[]{Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds2)});
        } else {
            return String.format("%d:%02d", new Object[]{Integer.valueOf(minutes), Integer.valueOf(seconds2)});
        }
    }

    public Filter getFilter() {
        return new Filter() {
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // An empty query restores the full list. Otherwise titles are matched as
                // case-insensitive substrings. performFiltering runs off the UI thread, so it
                // leaves videoList alone; publishResults sets it on the UI thread and notifies.
                List<VideoModel> result;
                if (charString.isEmpty()) {
                    result = SearchVideoAdapter.this.filterableList;
                } else {
                    List<VideoModel> filteredList = new ArrayList<>();
                    for (VideoModel item : SearchVideoAdapter.this.filterableList) {
                        if (item.getTitle().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(item);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                SearchVideoAdapter.this.videoList = (ArrayList) filterResults.values;
                SearchVideoAdapter.this.notifyDataSetChanged();
            }
        };
    }

    /**
     * Shows a modal info dialog that only its Ok button closes.
     */
    public void alertDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this.context);
        builder1.setTitle("Info");
        builder1.setMessage("Video should be more than 1 second.");
        builder1.setCancelable(false);
        builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder1.create().show();
    }

    /**
     * With the multi flag on, this walks items in steps of the configured count and may insert one
     * banner entry per step. It alternates between the step's own slot and a slot one past it
     * (even AD_INDEX) or one before it (odd AD_INDEX). For AD_INDEX 2, step 5 and 10 entries: i=0
     * inserts at 2, i=5 inserts at 8, i=10 inserts at 12. The loop bound uses the growing size, so
     * i=15 stops at 13 entries. Otherwise one banner goes at AD_INDEX.
     */
    public synchronized void addNativeAdGrid() {
        if (appCode.getmultflagforgallarySearch(context)) {
            int j = 0;
            for (int i = 0; i < items.size(); i += appCode.getmultflagCountforgallarySearch(context)) {
                try {
                    if (AD_INDEX + i <= items.size()) {
                        if (j % 2 == 0) {
                            j++;
                            AdView adView = CreateGoogleAdView();
                            items.add(AD_INDEX + i, new ItemEntryNew(adView, true));
                        } else {
                            j++;
                            if (AD_INDEX % 2 == 0) {
                                if (AD_INDEX + i + 1 < items.size()) {
                                    AdView adView = CreateGoogleAdView();
                                    items.add(AD_INDEX + i + 1, new ItemEntryNew(adView, true));
                                }
                            } else {
                                AdView adView = CreateGoogleAdView();
                                items.add(AD_INDEX + i - 1, new ItemEntryNew(adView, true));
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else {
            // Insertion at AD_INDEX is allowed up to and including the end of the list.
            if (items != null && items.size() >= AD_INDEX) {
                AdView adView = CreateGoogleAdView();
                items.add(AD_INDEX, new ItemEntryNew(adView, true));
            }
        }
    }

    /**
     * The view is only configured here; its ad is loaded when the row is bound.
     */
    private AdView CreateGoogleAdView() {
        //Get new BannerView
        AdView googleAdView = new AdView(context);
        googleAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        googleAdView.setAdUnitId(context.getResources().getString(R.string.admob_banner_id));
        return googleAdView;
    }

    public int setIndexNew(List<ItemEntryNew> list) {
        int index;
        // pick a random index in 1..3 that is not past the end of the list
        do {
            index = new Random().nextInt(3) + 1;
        } while (list.size() < index);
        return index;

    }
}
