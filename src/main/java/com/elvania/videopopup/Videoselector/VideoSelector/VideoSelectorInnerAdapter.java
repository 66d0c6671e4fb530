/*
 * Runs the grid of one media bucket in the video selector, showing each entry as a square
 * thumbnail and showing a Facebook native ad cell wherever an entry's flag is set. The entry list
 * is kept in a static field so the static OpenPopupOrPlayer can read it, and addNativeAd inserts
 * flagged placeholder entries into that same list, so positions shift each time ads arrive. A tap
 * reads the clip's duration, then either hands a video-only copy of the list to appCode for
 * playback (single mode) or appends the clip to the activity's shared selection of at most 10
 * (multi mode). Cell sizes come from mWidth, the screen width stored when a ViewHolder is created.
 */
package com.elvania.videopopup.Videoselector.VideoSelector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.MyVideoInputGallery.ItemEntryNew;
import com.elvania.MyVideoInputGallery.VideoModel;
import com.elvania.MyVideoInputGallery.appCode;
import com.elvania.videopopup.R;
import com.elvania.videopopup.showad.AdFlags;
import com.elvania.videopopup.showad.AdSettings_local;
import com.bumptech.glide.Glide;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VideoSelectorInnerAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private ActivityVideoSelector main;
	private ActivityVideoSelector mContext;
	int numberofitem = 0;
	/**
	 * Adapter position of the last clip opened by OpenPopupOrPlayer, counted with ad cells
	 * included.
	 */
	public static int currentpos;
	int segcounter = 0;
	private boolean mIsFromVideo;
	VideoSelectorOuterAdapter bucketAdapter;

	/**
	 * Facebook Native Ad
	 */
	private List<NativeAd> nativeAds = new ArrayList<>();
	private int POST_TYPE = 1;
	private int AD_TYPE = 2;
	/**
	 * Static, so shared by every instance; setIndex picks it in 1..3, and it is both the insert
	 * and the later removal index of the single ad placeholder.
	 */
	public static int AD_INDEX = 2;
	/**
	 * Screen width in pixels, written by each ViewHolder constructor; it stays 0 until the first
	 * video holder is created.
	 */
	private int mWidth;
	private String bucketName;
	private int bucketId;

	int BucketId = 0;
	/**
	 * Kept across addNativeAd calls, so which insertion rule the first new ad uses depends on how
	 * many ads were placed before.
	 */
	int evenOdd = 0;

	List<Object> viewObect = new ArrayList<Object>();
	/**
	 * Round-robin pointer into nativeAds; it counts binds, not positions, so a cell scrolled back
	 * into view may show a different ad.
	 */
	int showAdNumber = 0;
	LayoutInflater viewInflater;
	
	public static VideoSelectorOuterAdapter outerAdapter;
	boolean clickEnabled = true;
	/**
	 * Replaced by each new adapter's constructor; entries whose getFlag() is true are ad
	 * placeholders, the rest are media.
	 */
	public static List<ItemEntry> mGalleryModelList;

	public VideoSelectorInnerAdapter(ActivityVideoSelector activitymain,
			final int columnCount,
			List<ItemEntry> galleryModelList_tmp,
			boolean mIsFromVideo, VideoSelectorOuterAdapter bucketAdapter,
			String bucketName, int bucketId) {
		
		ActivityVideoSelector.isBucketload = 2;
		mGalleryModelList = galleryModelList_tmp;
		this.main = activitymain;
		this.mIsFromVideo = mIsFromVideo;
		this.bucketAdapter = bucketAdapter;
		this.bucketName = bucketName;
		this.bucketId = bucketId;
		viewInflater = LayoutInflater.from(main);
		// The column count comes from the activity, and the manager is installed on the activity's
		// imagegrid itself, so building an adapter reconfigures that view.
		GridLayoutManager grid = new GridLayoutManager(main, this.main.gridCol);

		this.main.imagegrid.setLayoutManager(grid);

		// setIndex needs at least one entry or its retry loop never ends; with an empty list
		// AD_INDEX keeps its previous static value.
		if (mGalleryModelList.size() >= 1) {
			AD_INDEX = setIndex();
		}

		int gridCol = this.main.gridCol;
		clickEnabled = true;

	}

	@Override
	public int getItemViewType(int position) {
		if (mGalleryModelList.get(position).getFlag()) {
			return AD_TYPE;
		}
		return POST_TYPE;

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		RecyclerView.ViewHolder viewHolder = null;

		if (viewType == AD_TYPE) {
			View menuItemLayoutView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.gallery_grid_ad_unit, parent, false);
			viewHolder = new AdHolder(menuItemLayoutView);

		} else {
			View menuItemLayoutView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.gallery_item_adaptor, parent, false);
			viewHolder = new ViewHolder(menuItemLayoutView);
		}

		return viewHolder;
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public int getItemCount() {
		return mGalleryModelList.size();
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder1,
			final int position) {

		int viewType = viewHolder1.getItemViewType();

		if (viewType == AD_TYPE) {

			// With two ads loaded, successive ad binds show ad 0, ad 1, ad 0 and so on; with none,
			// bindView(null) leaves the inflated layout untouched.
			if (nativeAds != null && nativeAds.size() > 0) {
				if (showAdNumber >= nativeAds.size()) {
					showAdNumber = 0;
				}

				((AdHolder) viewHolder1).bindView(nativeAds.get(showAdNumber));

				showAdNumber++;
			} else {
				((AdHolder) viewHolder1).bindView(null);
			}

			return;

		}

		final ViewHolder viewHolder = (ViewHolder) viewHolder1;
		try {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) viewHolder.imageView
					.getLayoutParams();

			// Cells are square with side mWidth/gridCol, e.g. 1080 px and 3 columns give 360 px.
			if (main.gridCol == 2) {
				param.width = mWidth / (main.gridCol);
				param.height = mWidth / (main.gridCol);
			} else {
				param.width = mWidth / (main.gridCol);
				param.height = mWidth / (main.gridCol);
			}

			viewHolder.imageView.setLayoutParams(param);
			File file;
			try {
				// Only the path's last segment is shown; building a File does not touch the disk.
				file = new File(mGalleryModelList.get(position).url);
				viewHolder.sizeTextView.setText(file.getName());
			} catch (Exception e) {
				viewHolder.sizeTextView.setText("0 byte");
			}

			// The placeholder drawable shows while loading and stays on failure; any exception in
			// this block is swallowed so the click listener below is still attached.
			Glide.with(main).load(mGalleryModelList.get(position).url.toString())
					.placeholder(R.drawable.gallery_backgroundvideo)
					.error(R.drawable.gallery_backgroundvideo)

					.into(viewHolder.imageView);
		} catch (Exception e) {
			
		}

		// The position is captured at bind time; notifyDataSetChanged after ad insertion rebinds
		// every cell, so the captured value follows the shifted list.
		viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickOnVideo(v, position);
			}
		});

	}

	private void clickOnVideo(View v, int position) {

		if (clickEnabled == true) {

			String url = null;
			long duration = 0;

			url = mGalleryModelList.get(position).url;

			try {
				// Duration is in milliseconds; if the source cannot be read (for instance an
				// image), duration stays 0 and TotalTime is not changed.
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				retriever.setDataSource(url);

				String time = retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				retriever.release();
				duration = Long.parseLong(time);
				main.TotalTime += duration;

			} catch (Exception e) {

			}

			if (main.inputType.equals("video")) {

				// A 999 ms clip, or one whose duration could not be read, gets the dialog instead
				// of being selected.
				if (duration >= 1000) {
					selectSingleOrMulti(url, position);
				} else {
					alertDialog();
				}

			} else if (main.inputType.equals("image")) {
				// Images skip the duration check entirely.
				selectSingleOrMulti(url, position);
			}

		}
	}

	private void selectSingleOrMulti(String url, int position) {
		// Any flag other than "multy" or "single" makes the tap do nothing.
		if (main.isHalfviewVisibleflag.equals("multy")) {
			selectMultivideo(url);

		} else if (main.isHalfviewVisibleflag.equals("single")) {
			selectOnevideo(position);
		}
	}

	private void selectOnevideo(int position) {
		OpenPopupOrPlayer(position);
	}

	// Open Popup or Video player...
	static void OpenPopupOrPlayer(int position) {
		ActivityVideoSelector.videourl = mGalleryModelList.get(position).url;

		currentpos = position;

		// The players read appCode's lists and positions, so the pick goes through appCode with
		// this list's clips. Ad placeholders are left out and the position is counted without them.
		ArrayList<ItemEntryNew> videoList = new ArrayList<ItemEntryNew>();
		int videoPosition = 0;
		for (int i = 0; i < mGalleryModelList.size(); i++) {
			// Position is taken before adding entry i, so it counts only earlier media: for [v0,
			// ad, v1] and position 2 it gives 1.
			if (i == position) videoPosition = videoList.size();
			if (!mGalleryModelList.get(i).getFlag()) {
				String url = mGalleryModelList.get(i).url;
				videoList.add(new ItemEntryNew(new VideoModel(url, "", new File(url).getName(), "", ""), false));
			}
		}
		// The players take the activity instance and its FullScreenMode setting along with the
		// list.
		appCode.selectOnevideo(videoList, videoPosition, ActivityVideoSelector.instance,
				ActivityVideoSelector.FullScreenMode);
	}

	void selectMultivideo(String url) {
		clickEnabled = false;

		// Accepts a pick while fewer than 10 are held, so the tenth pick is added and the eleventh
		// only shows the toast.
		if (ActivityVideoSelector.selectedVideoPathLocal.size() < 10) {
			clickEnabled = true;
			// The second value is currentTimeMillis cast to int, which keeps only its low 32 bits.
			ActivityVideoSelector.selectedVideoPathLocal.add(new CustomListCutInfo(url, (int) System
					.currentTimeMillis()));
			// Because gridAdaptor is cleared here, the else branch runs each time and builds a
			// fresh adapter over the whole shared selection list.
			main.gridAdaptor = null;
			if (main.gridAdaptor != null) {
				main.gridView.setAdapter(main.gridAdaptor);
			} else {
				main.gridAdaptor = new multiVideoGridAdapter(main,
						ActivityVideoSelector.selectedVideoPathLocal, main.getResources()
						.getInteger(R.integer.column_count));
				main.gridView.setAdapter(main.gridAdaptor);
				main.gridAdaptor.notifyDataSetChanged();
			}

			// Label reads like " 3 Clip" for three picks.
			main.tv_videoCounter.setText(" " + ActivityVideoSelector.selectedVideoPathLocal.size()
					+  " Clip");
			main.gridAdaptor.notifyDataSetChanged();
		} else {
			clickEnabled = true;
			Toast.makeText(main,
					main.getResources().getString(R.string.merge_max_video_alert) ,
					Toast.LENGTH_LONG).show();
		}
	}

	public class VerticalSpaceItemDecoration extends
			RecyclerView.ItemDecoration {

		private final int verticalSpaceHeight;

		public VerticalSpaceItemDecoration(int verticalSpaceHeight) {
			this.verticalSpaceHeight = verticalSpaceHeight;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view,
				RecyclerView parent, RecyclerView.State state) {
			// Only the bottom edge gets spacing.
			outRect.bottom = verticalSpaceHeight;
		}
	}

	public class HorizontalSpaceItemDecoration extends
			RecyclerView.ItemDecoration {

		private final int horizontalSpaceHeight;

		public HorizontalSpaceItemDecoration(int horizontalSpaceHeight) {
			this.horizontalSpaceHeight = horizontalSpaceHeight;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view,
				RecyclerView parent, RecyclerView.State state) {
			// Both sides get the gap, so two neighbouring cells end up twice that far apart.
			outRect.right = horizontalSpaceHeight;
			outRect.left = horizontalSpaceHeight;
		}
	}

	public float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// 47 dp at 480 dpi gives 47 × 3 = 141 px.
		return dp * (metrics.densityDpi / 160f);
	}

	public void alertDialog() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(main);
		alertDialogBuilder.setTitle("Info");
		alertDialogBuilder.setMessage("Video should be more than 1 second.");

		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {

								dialog.cancel();
							}
						});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		ImageView imageView;
		TextView selectButtonView;
		TextView sizeTextView;

		public ViewHolder(final View itemView) {
			super(itemView);

			imageView = itemView
					.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
			sizeTextView = itemView.findViewById(R.id.size);
			// The half-width sizing here is only initial; onBindViewHolder resizes to the current
			// column count.
			mWidth = main.getResources().getDisplayMetrics().widthPixels;
			sizeTextView.setSelected(true);
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) imageView
					.getLayoutParams();
			param.width = mWidth / 2;
			param.height = mWidth / 2;
			imageView.setLayoutParams(param);

		}
	}

	public int dpToPx(int sizeInDp) {
		float scale = main.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.625 gives 26.75, then
		// 26.
		return (int) (sizeInDp * scale + 0.5f);
	}

	public class AdHolder extends RecyclerView.ViewHolder {

		private View adview;
		private ImageView nativeAdIcon;
		private TextView nativeAdTitle;
		private Button nativeAdCallToAction;
		private RelativeLayout adchoiceView;

		private TextView nativeAdBody;

		public AdHolder(final View itemView) {
			super(itemView);

			this.adview = itemView;

			this.nativeAdIcon = itemView
					.findViewById(R.id.nativeAdIcon);
			this.nativeAdTitle = itemView
					.findViewById(R.id.nativeAdTitle);
			this.nativeAdCallToAction = itemView
					.findViewById(R.id.nativeAdCallToAction);
			this.adchoiceView = itemView
					.findViewById(R.id.adChoiceView);

		}

		public void bindView(NativeAd ad) {
			// A null ad leaves the cell as inflated, with no content or click registration.
			if (ad == null) {
				return;
			}
			// A recycled holder may still carry the AdChoicesView of its previous ad, so it is
			// dropped before adding a new one.
			if (adchoiceView.getChildCount() > 0) {
				adchoiceView.removeAllViews();
			}
			adchoiceView.addView(new AdChoicesView(main, ad, true));

			nativeAdCallToAction.setText(ad.getAdCallToAction());
			nativeAdCallToAction.setVisibility(View.VISIBLE);
			nativeAdTitle.setText(ad.getAdTitle());
			VideoSelectorOuterAdapter.setBitmap(ad, nativeAdIcon);

			// Icon side is the cell width minus 47 dp, e.g. 1080/3 − 141 = 219 px at 480 dpi.
			if (ActivityVideoSelector.instance.gridCol == 2) {
				nativeAdIcon.getLayoutParams().width = mWidth
						/ (ActivityVideoSelector.instance.gridCol)
						- (int) convertDpToPixel(47, main);
				nativeAdIcon.getLayoutParams().height = mWidth
						/ (ActivityVideoSelector.instance.gridCol)
						- (int) convertDpToPixel(47, main);

			} else {
				nativeAdIcon.getLayoutParams().width = mWidth
						/ (ActivityVideoSelector.instance.gridCol)
						- (int) convertDpToPixel(47, main);
				nativeAdIcon.getLayoutParams().height = mWidth
						/ (ActivityVideoSelector.instance.gridCol)
						- (int) convertDpToPixel(47, main);

			}

			// register the clickable views of the native ad for interaction
			List<View> clickableViews = new ArrayList<>();
			clickableViews.add(nativeAdTitle);
			clickableViews.add(nativeAdCallToAction);
			clickableViews.add(nativeAdIcon);

			// The whole cell plus title, call-to-action and icon are registered so taps on them go
			// to the ad.
			ad.registerViewForInteraction(adview, clickableViews);
		}

	}

	// Random ad position among the first three slots, within the list size
	public int setIndex() {
		int counterset = 1;
		int index;
		do {
			Random rand = new Random();
			// Picks 1, 2 or 3 and retries until it does not exceed the list size: with 2 entries a
			// 3 is rejected, so the result is 1 or 2.
			index = rand.nextInt(3) + counterset;

		} while (mGalleryModelList.size()<index);

		return index;
	}

	/**
	 * Synchronized so two ad batches cannot interleave their removals and insertions into the
	 * shared list.
	 */
	public synchronized void addNativeAd(List<NativeAd> ad) {
		if (ad == null || ad.size() < 1) {
			return;
		}

		// A new batch replaces the old one: old ads are unregistered and their placeholders
		// removed before new ones go in.
		if (nativeAds.size() > 0) {

			for (int p = 0; p < this.nativeAds.size(); p++) {
				(this.nativeAds.get(p)).unregisterView();
			}

			if (AdSettings_local
					.toBoolean(AdSettings_local.getPreferencesCustom(main,
							AdFlags.galleryMultyAdsInside,
							"gallery_multy_ads_inside"))) {
				for (int i = 0; i < mGalleryModelList.size(); i++) {
					if (mGalleryModelList.get(i).getFlag()) {

						// The next entry moves into index i, so i is looked at again.
						mGalleryModelList.remove(i--);
					}
				}

			} else {
				// In single-ad mode this relies on the placeholder still sitting at AD_INDEX from
				// the previous insertion.
				mGalleryModelList.remove(AD_INDEX);
			}
			nativeAds.clear();

			notifyDataSetChanged();

		}

		this.nativeAds = ad;
		viewObect.clear();
		for (int k = 0; k < this.nativeAds.size(); k++) {

		}
		// The same setting that chose how old placeholders were removed decides whether several
		// ads are spread through the list or just one is placed.
		if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(
				main, AdFlags.galleryMultyAdsInside,
				"gallery_multy_ads_inside"))) {

			// The step comes from settings and must be positive for j to advance; the list grows
			// during the loop, so its size is re-read on every pass.
			for (int j = 0; j < mGalleryModelList.size(); j += AdSettings_local
					.toIntformultiAd(AdSettings_local
							.getPreferencesCustom(main,
									AdFlags.galleryMultyAdsCounterInside,
									"gallery_multy_ads_inside"))) {

				try {

					// With AD_INDEX 2, step 5 and ten clips: j=0 inserts at 2 (size 11), j=5 is an
					// odd pass and inserts at 8 (size 12), j=10 inserts at 12, and j=15 is skipped
					// because 17 exceeds 13.
					if (AD_INDEX + j <= mGalleryModelList
							.size()) {

						if ((evenOdd % 2) == 0) { //Even Number.
							evenOdd++;
							mGalleryModelList.add(AD_INDEX
									+ j,
									new  ItemEntry(true));
							int listSize = viewObect.size();

						} else { //Odd Number.
							evenOdd++;
							// On odd passes the ad goes one slot after the target when AD_INDEX is
							// even and one slot before when it is odd.
							if (AD_INDEX % 2 == 0) { //Adindex is Even.. add after
								if (AD_INDEX + j + 1 < mGalleryModelList
										.size()) {
									mGalleryModelList.add(AD_INDEX
											+ j + 1,
											new  ItemEntry(true));
								}
							} else { //Adindex is Odd. add before it
								mGalleryModelList.add(AD_INDEX
										+ j - 1,
										new  ItemEntry(true));
							}
							int listSize = viewObect.size();
						}
					}

				} catch (Exception ex) {

				}

					
			}
			
		} else {
			// AD_INDEX from setIndex is at most the list size, so this insert may land at the very
			// end.
			mGalleryModelList.add(AD_INDEX, new  ItemEntry(true));
			int listSize = viewObect.size();
		}

		notifyDataSetChanged();

	}

	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) main
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// True only when an active network exists and reports itself connected.
		if (netInfo != null && netInfo.isConnected()) {

			return true;
		}
		return false;
	}


}
