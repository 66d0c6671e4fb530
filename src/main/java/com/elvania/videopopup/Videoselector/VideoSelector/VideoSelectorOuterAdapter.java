/*
 * Shows media folders in a two-column RecyclerView grid inside ActivityVideoSelector, with
 * Facebook native ads mixed in as extra list entries whose folder flag is true. The constructor
 * sets a grid layout on the activity's imagegrid, picks the first ad slot AD_INDEX and publishes
 * itself in the static instance field. addNativeAd stores the ads and inserts flagged placeholder
 * FolderEntry items into the folder list, and getItemViewType sends those positions to AdHolder
 * and the rest to ViewHolder. Tapping a folder thumbnail queries MediaStore for that bucket and
 * replaces the grid's adapter with a VideoSelectorInnerAdapter built from the results.
 */
package com.elvania.videopopup.Videoselector.VideoSelector;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvania.videopopup.R;
import com.elvania.videopopup.showad.AdFlags;
import com.elvania.videopopup.showad.AdSettings_local;
import com.bumptech.glide.Glide;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VideoSelectorOuterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Points to the most recently constructed adapter; each constructor call overwrites it.
     */
    public static VideoSelectorOuterAdapter instance;
    /**
     * Position of the first ad placeholder. It is static, so every instance shares it, and each
     * constructor with a non-empty list draws a new value from setIndex.
     */
    public static int AD_INDEX = 2;
    public static int AD_FORM = 2;
    /**
     * FolderId of the folder the user last tapped, set in the thumbnail click handler.
     */
    int BucketId = 0;
    private ActivityVideoSelector mContext;
    private int mWidth;
    private boolean mIsFromVideo;
    /**
     * The caller's list itself, not a copy: addNativeAd inserts and removes ad placeholders in it
     * directly.
     */
    private ArrayList<FolderEntry> mFolderEntryList;
    LayoutInflater viewInflater;
    /**
     * Counts multi-ad insertions across addNativeAd calls; its parity picks where each placeholder
     * goes, so placement depends on earlier calls.
     */
    int evenOdd = 0;
    
    List<Object> viewObect=new ArrayList<>();
    /**
     * Round-robin cursor into nativeAds; it advances on each ad bind, so which ad a slot shows
     * follows bind order, not position.
     */
    int showAdNumber = 0;
    private List<NativeAd> nativeAds = new ArrayList<NativeAd>();

    private int POST_TYPE = 1;
    private int AD_TYPE = 2;//ad type

    public VideoSelectorOuterAdapter(ActivityVideoSelector context, int columnCount, ArrayList<FolderEntry> folderEntry, boolean mIsFromVideo) {

        ActivityVideoSelector .isBucketload = 1;
        this.mFolderEntryList = folderEntry;
        this.mContext = context;


        if (mContext instanceof ActivityVideoSelector) {
            // The grid always starts with two spans here, whatever gridCol holds; cell sizes are
            // set per item in onBindViewHolder.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
            mContext.imagegrid.setLayoutManager(layoutManager);
        }
        // setIndex loops until its random index fits the list size, so with an empty list it would
        // never return; the guard keeps the old static AD_INDEX instead.
        if (mFolderEntryList.size() >= 1) {
            AD_INDEX = setIndex();
        }

        this.mIsFromVideo = mIsFromVideo;
        viewInflater = LayoutInflater.from(mContext);
        VideoSelectorOuterAdapter.instance = this;
    }

    /**
     * Fetches the ad's icon on a background thread, turning any exception into null, then hands
     * the result to downloadAndDisplayImage back on the UI thread.
     */
    public static void setBitmap(final NativeAd ad, final ImageView view) {
        AsyncTask<Void, Void, NativeAd.Image> imageAsyncTask = new AsyncTask<Void, Void, NativeAd.Image>() {
            @Override
            protected NativeAd.Image doInBackground(Void... voids) {
                try {
                    return ad.getAdIcon();
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(NativeAd.Image image) {
                super.onPostExecute(image);
                NativeAd.downloadAndDisplayImage(image, view);
            }
        };
        imageAsyncTask.execute();
    }

    @SuppressLint("NewApi")
    private static int getDimension() {
        int mDimen;
        Display display = ActivityVideoSelector.instance.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        if (width > height) {
            mDimen = height;
        } else {
            mDimen = width;
        }

        return mDimen;
    }

    @Override
    public int getItemViewType(int position) {
        // Ad placeholders are exactly the entries whose folder flag is true; addNativeAd is what
        // creates them.
        if (mFolderEntryList.get(position).getFolderFlag()) {
            return (AD_TYPE);
        }
        return (POST_TYPE);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == AD_TYPE) {
            //inflate your layout and pass it to view holder
            View nativeAdView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_grid_ad_unit, parent, false);

            return new AdHolder(nativeAdView);
        } else {
            //inflate your layout and pass it to view holder
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item_adaptor, parent, false);
            return new ViewHolder(v);
        }
    }

    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return mFolderEntryList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        // Re-read on every bind so cell sizes follow the current screen width, for example after
        // rotation.
        mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        if (holder.getItemViewType() == AD_TYPE) {
            if (nativeAds != null && nativeAds.size() > 0) {

                // Wraps the cursor so ads repeat: with 3 ads and 5 ad slots bound in order, the
                // slots show ads 0, 1, 2, 0, 1.
                if (showAdNumber >= nativeAds.size()) {

                    showAdNumber = 0;

                }

                ((AdHolder) holder).bindView(nativeAds.get(showAdNumber));
                showAdNumber++;
            } else {
                ((AdHolder) holder).bindView(null);
            }
        } else {
            final ViewHolder holder1 = (ViewHolder) holder;
            try {
                // Sizing and the Glide load share one try block, so any failure here leaves the
                // image unset while the folder name below is still filled in.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder1.imageView.getLayoutParams();

                // Cells are square at width / gridCol, e.g. 1080 / 2 = 540 pixels per side.
                if (mContext.gridCol == 2) {
                    layoutParams.width = mWidth / mContext.gridCol;
                    layoutParams.height = mWidth / mContext.gridCol;
                } else {
                    layoutParams.width = mWidth / mContext.gridCol;
                    layoutParams.height = mWidth / mContext.gridCol;
                }
                holder1.imageView.setLayoutParams(layoutParams);
                Glide.with(mContext).load(mFolderEntryList.get(position).FolderUrl.toString()).placeholder(R.drawable.gallery_backgroundvideo).error(R.drawable.gallery_backgroundvideo).into(holder1.imageView);
            } catch (Exception e) {

            }
            holder1.sizeTextView.setText(mFolderEntryList.get(position).FolderName);


            holder1.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bucket name comes from the label on screen and the id from the entry at
                    // the position captured when this holder was bound.
                    initPhoneImages(holder1.sizeTextView.getText().toString(), mFolderEntryList.get(position).FolderId);
                    if (mContext instanceof ActivityVideoSelector) {
                        mContext.currentPath.setText(holder1.sizeTextView.getText().toString());
                    }
                    // Hides the activity's gallery spinner once the user has opened a folder.
                    mContext.gallerySpinner.setVisibility(View.GONE);
                    BucketId = mFolderEntryList.get(position).FolderId;

                }
            });


        }

    }


    private void initPhoneImages(String FolderName, int FolderId) {
        try {
            Uri uri;

            // inputType "video" selects the video table; any other value falls back to images.
            if (mContext.inputType.equals("video")) {
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else {
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }

            // Folder name and id are passed as bound arguments
            String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ? And " + MediaStore.Images.Media.BUCKET_ID + " = ?";
            String[] selectionArgs = new String[]{FolderName, String.valueOf(FolderId)};
            String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
            // Newest items come first by DATE_TAKEN; the cursor is stored on the activity, which
            // owns it from here.
            mContext.videoCursor = mContext.getContentResolver().query(uri, projection, selection, selectionArgs, MediaStore.Images.Media.DATE_TAKEN + " DESC");


            setAdapter(mContext.videoCursor, FolderName, FolderId);
        } catch (Exception e) {
            // Any failure in the query or adapter swap is only printed, so the folder grid stays
            // on screen.
            e.printStackTrace();
        }
    }

    private void setAdapter(Cursor videocursor, String FolderName, int FolderId) {
        if (mContext.inputType.equals("video")) {
        }
        // An empty bucket does nothing, leaving the folder grid in place.
        if (videocursor.getCount() > 0) {
            ArrayList<ItemEntry> folderEntry = new ArrayList<>();
            for (int i = 0; i < videocursor.getCount(); i++) {
                videocursor.moveToPosition(i);
                int dataColumnIndex = videocursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // Paths ending in .flv are dropped, so the inner list can be shorter than the
                // cursor count.
                if (!videocursor.getString(dataColumnIndex).toString().endsWith(".flv")) {
                    folderEntry.add(new ItemEntry(videocursor.getString(dataColumnIndex).toString(), false));
                }
            }
            if (mContext instanceof ActivityVideoSelector) {
                // Ads apply only when the InApp purchase flag is false, the device is online and
                // the facebook_activity flag is on; otherwise the else branch builds the same
                // adapter without ads.
                if (!AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(mContext,AdFlags.purchaseFlag,"InApp")) && isOnline() && AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(mContext, AdFlags.FaceboookAd, "facebook_activity"))) {
                    mContext.mGridAdapterVideo = new VideoSelectorInnerAdapter(mContext, 0, folderEntry, false, VideoSelectorOuterAdapter.this, FolderName, FolderId);
                    mContext.imagegrid.setAdapter(mContext.mGridAdapterVideo);
                    // Native ads are added inside the folder only if, in addition, the
                    // inside-bucket flag is on, a shared multi-ad object exists and at least one
                    // item survived the .flv filter.
                    if (!AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(mContext,AdFlags.purchaseFlag,"InApp")) && isOnline() && AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(mContext, AdFlags.FaceboookAd, "navigation_native_ads_Inside_Bucket")) && AdSettings_local.facebookMultiAdObj != null && folderEntry.size() >= 1) {
                        mContext.mGridAdapterVideo.addNativeAd(AdSettings_local.facebookMultiAdObj);

                    }

                } else {
                    mContext.mGridAdapterVideo = new VideoSelectorInnerAdapter(mContext, 0, folderEntry, false, VideoSelectorOuterAdapter.this, FolderName, FolderId);
                    mContext.imagegrid.setAdapter(mContext.mGridAdapterVideo);

                }
            }

        }


    }



    public void addNativeAd(List<NativeAd> ads) {
        // Replacing nativeAds and editing mFolderEntryList happen as one step under the adapter's lock.
        synchronized (this) {

            // Null or empty input is ignored and the ads already shown stay in place.
            if (ads == null) {
                return;
            }
            if (ads.size() < 1) {
                return;
            }

            // Before taking a new set, each old ad is unregistered from its views and its
            // placeholders are removed: every flagged entry in multi-ad mode, otherwise the single
            // entry at AD_INDEX.
            if (this.nativeAds.size() > 0) {

                for (int i = 0; i < nativeAds.size(); i++) {
                    nativeAds.get(i).unregisterView();

                }
                if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(mContext,AdFlags.galleryMultyAds,"gallery_multy_ads"))){
                    for(int i=0;i<mFolderEntryList.size();i++){
                        if(mFolderEntryList.get(i).getFolderFlag()){
                            // The next entry moves into index i, so i is looked at again.
                            mFolderEntryList.remove(i--);
                        }
                    }
                }else {
                    mFolderEntryList.remove(AD_INDEX);
                }
                this.nativeAds.clear();

                notifyDataSetChanged();

            }
            // Keeps the caller's list object, not a copy.
            this.nativeAds = ads;
            viewObect.clear();
            for (int i = 0; i < nativeAds.size(); i++) {

            }
            if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(mContext,AdFlags.galleryMultyAds,"gallery_multy_ads"))) {
                // The step between slots comes from the counter preference. Trace with AD_INDEX 2,
                // step 4, 10 folders, evenOdd 0: i=0 inserts at 2 (size 11), i=4 inserts at 7
                // since AD_INDEX is even (size 12), i=8 inserts at 10 (size 13), and i=12 stops
                // because 14 exceeds 13.
                for (int i = 0; i < mFolderEntryList.size(); i = i + (AdSettings_local.toIntformultiAd(AdSettings_local.getPreferencesCustom(mContext, AdFlags.galleryMultyAdsCounter, "gallery_multy_ads")))) {
                    try {
                        // Using <= allows a placeholder to be appended exactly at the end of the
                        // list.
                        if (((AD_INDEX + i) <= mFolderEntryList.size())) {
                            if (evenOdd % 2 == 0) {
                                evenOdd++;
                                mFolderEntryList.add((AD_INDEX + i), new FolderEntry(true));
                                viewObect.size();
                            } else {
                                evenOdd++;
                                if (AD_INDEX % 2 == 0) {
                                    if (AD_INDEX + i + (1) < mFolderEntryList.size()) {
                                        mFolderEntryList.add((AD_INDEX + i + (1)), new FolderEntry(true));
                                    }
                                } else {
                                    // With an odd AD_INDEX the alternate slot shifts one place
                                    // earlier instead of later.
                                    mFolderEntryList.add((AD_INDEX + i - (1)), new FolderEntry(true));
                                }
                                viewObect.size();
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            } else {


                // Single-ad mode puts one placeholder at AD_INDEX, which setIndex kept within the
                // list size when the adapter was built.
                mFolderEntryList.add(AD_INDEX, new FolderEntry(true));
                viewObect.size();

            }
            notifyDataSetChanged();


        }
    }

    public int dpToPx(int dp) {
        Resources r = mContext.getResources();
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. 10 dp at density 2.625
        // gives 26.75, then 26.
        return (int) (dp * r.getDisplayMetrics().density + 0.5f);
    }

    public int setIndex() {
        int index;
        while (true) {
            Random r = new Random();
            // Draws 1, 2 or 3 and redraws until it is at most the list size, e.g. with 2 folders a
            // 3 is rejected.
            index = r.nextInt(3) + 1;
            if (mFolderEntryList.size() >= index) {
                break;
            }
        }
        return (index);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView sizeTextView, selectButtonView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);

            sizeTextView = itemView.findViewById(R.id.size);
            // Writes the adapter's shared mWidth; the initial half-width square is resized in
            // onBindViewHolder when gridCol is not 2.
            mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            sizeTextView.setSelected(true);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = mWidth / 2;
            layoutParams.height = mWidth / 2;
            imageView.setLayoutParams(layoutParams);

        }
    }

    public class AdHolder extends RecyclerView.ViewHolder {
        private View adview;
        private ImageView nativeAdIcon;
        private TextView nativeAdTitle;
        private TextView nativeAdBody;
        private Button nativeAdCallToAction;
        private RelativeLayout adchoiceView;

        public AdHolder(View itemView) {
            super(itemView);
            this.adview = itemView;
            nativeAdIcon = itemView.findViewById(R.id.nativeAdIcon);
            nativeAdTitle = itemView.findViewById(R.id.nativeAdTitle);
            nativeAdCallToAction = itemView.findViewById(R.id.nativeAdCallToAction);
            adchoiceView = itemView.findViewById(R.id.adChoiceView);
        }

        public void bindView(final NativeAd ad) {

            if (ad != null) {
                // Holders are recycled, so the previous ad's AdChoices view is removed before a
                // new one is added.
                if (adchoiceView.getChildCount() > 0) {
                    adchoiceView.removeAllViews();
                }


                AdChoicesView adChoicesView = null;
                adChoicesView = new AdChoicesView(mContext, ad, true);

                adchoiceView.addView(adChoicesView);


                nativeAdCallToAction.setText(ad.getAdCallToAction());
                nativeAdCallToAction.setVisibility(View.VISIBLE);
                nativeAdTitle.setText(ad.getAdTitle());

                // The icon loads asynchronously and may appear after the rest of the card is
                // filled.
                VideoSelectorOuterAdapter.setBitmap(ad, nativeAdIcon);

                if (ActivityVideoSelector.instance.gridCol == 2) {
                    // The icon side is the cell width minus 47 dp, e.g. 1080 / 2 − 47 × (420 /
                    // 160) = 540 − 123 = 417 pixels.
                    nativeAdIcon.getLayoutParams().width = mWidth / ActivityVideoSelector.instance.gridCol - (int) convertDpToPixel(47, mContext);
                    nativeAdIcon.getLayoutParams().height = mWidth / ActivityVideoSelector.instance.gridCol - (int) convertDpToPixel(47, mContext);
                } else {
                    nativeAdIcon.getLayoutParams().width = mWidth / ActivityVideoSelector.instance.gridCol - (int) convertDpToPixel(47, mContext);
                    nativeAdIcon.getLayoutParams().height = mWidth / ActivityVideoSelector.instance.gridCol - (int) convertDpToPixel(47, mContext);

                }

                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                clickableViews.add(nativeAdIcon);
                // The whole card is registered, with title, call-to-action and icon as the
                // clickable parts; addNativeAd unregisters these before it replaces the ads.
                ad.registerViewForInteraction(adview, clickableViews);

            }


        }

    }

    public float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by densityDpi / 160 without rounding, e.g. 47 dp at 420 dpi gives 123.375.
        return dp * (metrics.densityDpi / 160f);
    }

    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The inverse of convertDpToPixel, dividing by the same densityDpi / 160 factor.
        return px / (metrics.densityDpi / 160f);
    }

    private boolean isOnline() {

        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // Online means an active network exists and reports itself connected; no active network
        // counts as offline.
        if (netInfo != null && netInfo.isConnected()) {

            return true;

        }

        return false;

    }



}
