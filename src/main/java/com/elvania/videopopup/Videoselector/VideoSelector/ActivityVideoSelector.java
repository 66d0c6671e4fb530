/*
 * Lets the user browse the device's videos or images from MediaStore, either grouped by folder or
 * as one flat list, record new clips with the camera, and gather captured clips in a reorderable
 * grid for merging. onCreate binds the views, reads the intent extras that choose video or image
 * input and single or merge mode, builds the spinner and the merge grid, wires the buttons, and
 * then loads the folder list. A capture goes out through startActivityForResult and comes back in
 * onActivityResult, which checks the clip's duration and adds it to the static merge list shown by
 * the grid. Dragging in the grid swaps entries in that same list, and deleting an entry rebuilds
 * the grid adapter and moves the selected position. Static fields carry the mode flags, the merge
 * list and the activity instance beyond a single instance, so onCreate clears the lists first.
 */
package com.elvania.videopopup.Videoselector.VideoSelector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.videopopup.Activity.MainActivity;
import com.elvania.videopopup.InAppActivity;
import com.elvania.videopopup.MyTracker;
import com.elvania.videopopup.R;
import com.elvania.videopopup.Videoselector.multivideogrid.MultiVideoGridView;
import com.elvania.videopopup.setting.AppSettings;
import com.elvania.videopopup.setting.SettingActivity;
import com.elvania.videopopup.setting.textVideoSubtitileActivity;
import com.elvania.videopopup.showad.AdFlags;
import com.elvania.videopopup.showad.AdSettings_local;
import com.elvania.videopopup.videoPlayerWindows.ClassStaticThings;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityVideoSelector extends Activity {
	  String checkflag;
	  /**
	   * Set from the "fullscreenmode" extra in onCreate: "fullscreen" sets FullScreenMode, any
	   * other value sets PopupMode. Both are reset to false when the user leaves from the top
	   * level.
	   */
	  public static boolean FullScreenMode = false;
	  public static boolean PopupMode = false;

	/**
	 * Static, so its contents outlive the activity instance; onCreate clears it on every launch.
	 */
	public static ArrayList<String> selectedVideoPath = new ArrayList<String>();
	/**
	 * Ordered merge list that the grid adapter wraps directly, so swapping or removing entries
	 * here changes what the grid shows. Capped at 10 clips by selectMultivideo, cleared in
	 * onCreate and when leaving from the top level.
	 */
	public static ArrayList<CustomListCutInfo> selectedVideoPathLocal = new ArrayList<CustomListCutInfo>();
	
	/**
	 * Holds the "flag" extra: "multy" shows the merge panel, "single" and "" add nothing on
	 * capture, and null when the extra is missing.
	 */
	public String isHalfviewVisibleflag;
	public multiVideoGridAdapter gridAdaptor;
	/**
	 * onCreate sets this to 1. The back handlers treat 1, or the gallery switch being on, as the
	 * top level and finish the activity.
	 */
	public  static int isBucketload = 1;
	public static boolean servic1 = true, servic2 = false, servic3 = false;
	public static String videourl;
	public static int counter;
	public static int flag_check_popup1 = 0;
	public static int flag_check_popup2 = 0;
	public static int flag_check_popup3 = 0;
	public static int flag_check_popup4 = 0;

	/**
	 * Set at the start of onCreate; dpToPx reads resources through it.
	 */
	public static ActivityVideoSelector instance;
	public static AppSettings settings;
	Button btnViewSize,btnsetting,btnupgrade;
	public int BucketId = 0;
	/**
	 * Holds the "inputType" extra: "video" picks the video collection and video capture, any other
	 * non-null value picks images.
	 */
	public String inputType;
	SwitchCompat gallarySwitch;
    public Gallery_spinner_adapterNew adapter;
    public MultiVideoGridView gridView;
	public List<String> Spinnervalue = new ArrayList<String>();
	/**
	 * Running sum of clip durations in milliseconds. onActivityResult adds each captured clip's
	 * duration and deleteMergeSegment subtracts the removed clip's.
	 */
	public long TotalTime=0;
    public String  videoPath;
   public int gridCol = 2;
   public RelativeLayout myHalfview;
   public Spinner gallerySpinner;
   Button doneButton;
  public  Button btnBack,videocaptureBtn;
  public TextView currentPath;
public static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 2;
/**
 * Path and Uri of the most recent capture target. onActivityResult reads the file path back from
 * videoUri rather than from the result intent.
 */
public String camVideoFile;
public File dir;
public Uri videoUri;
/**
 * Shared by initVideo and allVideoShow, each of which opens a new query here and closes it when
 * done.
 */
public Cursor videoCursor;
public TextView tv_videoCounter;
/**
 * The one RecyclerView that shows either the folder list or the flat item list, depending on which
 * adapter was set last.
 */
public RecyclerView imagegrid;
public VideoSelectorOuterAdapter mBucketAdaptervideo;
public VideoSelectorInnerAdapter mGridAdapterVideo;
    RelativeLayout relativeLayout;
    /**
     * Index of the selected clip in the merge grid, updated by click, drag and delete.
     */
    int currentPosition=0;
   public boolean mIsFromVideo;
    /**
     * Toggle for the merge panel height: 0 is the normal size, 1 is enlarged.
     */
    int viewSize=0;
    public ArrayList<FolderEntry> mFolderEntryList;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Assigned first, so static helpers such as dpToPx work from here on.
	    instance = this;
        settings = AppSettings.getSettings(this);
		// Must come before setContentView, because window features can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // hide the title bar

		 setContentView(R.layout.activity_gallery_new);



		// Binds every view field; the steps below all use these references, so this has to run
		// first.
		setViewIds();

		// The static lists may still hold entries from an earlier instance, so they are emptied
		// before the grid adapter is built on them.
		clearArrayLists();

		
		// Fills Spinnervalue from the extras, so it has to run before gallarySelectionSpinner
		// builds its adapter from that list.
		changeViewAccordingtoFlags();
		isBucketload=1;
		gallarySelectionSpinner();

		dynamicGridViewCode();
		
		// Shows the ad only when the previous screen set the flag, then resets the flag so the ad
		// appears once per press.
		if(ClassStaticThings.firstActivitybuttonClicked){
			AdSettings_local.ShowingAd(ActivityVideoSelector.this,106,true,"VideoList_activity");
		}
		ClassStaticThings.firstActivitybuttonClicked=false;


       try {
    	   // If the extra is missing, getStringExtra returns null and the equals call throws; the
    	   // catch swallows it and both mode flags stay as they were.
    	   checkflag = getIntent().getStringExtra("fullscreenmode");
    	   if(checkflag.equals("fullscreen")){
    		   FullScreenMode = true; 
    		   
    	   }
    	   else{
    		   PopupMode = true;
    	   }
		} catch (Exception e) {
		}
        settings = AppSettings.getSettings(this);

        GoogleAnalytics.getInstance(ActivityVideoSelector.this).reportActivityStart(this);
        // Requires the Application object to be a MyTracker; any other class would throw
        // ClassCastException here.
        MyTracker tr=(MyTracker)getApplication();
        tr.getTracker(MyTracker.TrackerName.APP_TRACKER);

       btnViewSize.setOnClickListener(new View.OnClickListener() {

           @Override
           public void onClick(View arg0) {

               // Each press adds or removes 300 pixels of panel height, so two presses restore it
               // (for example 400 to 700 and back to 400). The cast requires the panel's parent to
               // be a LinearLayout.
               if(viewSize==0){
                   viewSize=1;
                   btnViewSize.setBackgroundResource(R.drawable.thumb_output_segment_bg_doun);
                   LinearLayout.LayoutParams LParams = (LinearLayout.LayoutParams)myHalfview.getLayoutParams();
                   LParams.height = LParams.height + 300;
                   myHalfview.setLayoutParams(LParams);
               }
               else
               {
                   viewSize=0;
                   btnViewSize.setBackgroundResource(R.drawable.thumb_output_segment_bg_up);
                   LinearLayout.LayoutParams LParams = (LinearLayout.LayoutParams)myHalfview.getLayoutParams();
                   LParams.height = LParams.height - 300;
                   myHalfview.setLayoutParams(LParams);
               }
           }
       });

		doneButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Merging needs at least two clips; with fewer, only a toast is shown.
				if(selectedVideoPathLocal.size()>=2){
					String filename = "";
					for(int i=0;i<selectedVideoPathLocal.size();i++){
						filename = filename + selectedVideoPathLocal.get(i).getSegmentname()+ "###";
					}
					}
				
				else{
					Toast.makeText(ActivityVideoSelector.this, getResources().getString(R.string.gallery_merge_video_toast), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		videocaptureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// "video" opens video capture and "image" opens photo capture; any other input
				// type does nothing.
				if(inputType.equals("video"))
				{

					captureVideo();

				}

				else if(inputType.equals("image"))
				{

					captureImage();

				}
			}
		});
		
		btnsetting.setOnClickListener(new View.OnClickListener() {

			/**
			 * Opens the subtitle screen or the settings screen.
			 */
			@Override
			public void onClick(View v) {

				if(settings.getCheckInternalSubtitle()){
					startActivity(new Intent(ActivityVideoSelector.this, textVideoSubtitileActivity.class));
				}else{
					startActivity(new Intent(ActivityVideoSelector.this, SettingActivity.class));	
				}

				
			}
		});

		
		btnupgrade.setOnClickListener(new View.OnClickListener() {

			/**
			 * Opens the in-app purchase screen.
			 */
			@Override
			public void onClick(View v) {

				startActivity(new Intent(ActivityVideoSelector.this, InAppActivity.class));	
				
			
				
			}
		});

		

		
		gallarySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean b) {
				// On shows every item as one flat list; off goes back to the folder list.
				if(b){
					currentPath.setText(getResources().getString(R.string.VideoText));
					allVideoShow("", 0);
				}
				else{
					initVideo();
					currentPath.setText(getResources().getString(R.string.FolderText));
				}
				
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At the top level the modes are reset, the static merge list is emptied and the
				// activity finishes. Otherwise the screen only returns from an item list to the
				// folder list.
				if(isBucketload == 1 || gallarySwitch.isChecked()){
					PopupMode = false;
					FullScreenMode = false; 
					
					if(!AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(ActivityVideoSelector.this, AdFlags.purchaseFlag, "InApp"))&&isOnline()){
						if( AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(ActivityVideoSelector.this, AdFlags.FaceboookAd, "facebook_activity"))){

						}

					}

					// Emptied before finishing because the static list would otherwise keep its
					// clips after this screen closes.
					selectedVideoPathLocal.clear();
					finish();
				}
				else{
					if(!AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(ActivityVideoSelector.this, AdFlags.purchaseFlag, "InApp"))&&isOnline()){
						if( AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(ActivityVideoSelector.this, AdFlags.FaceboookAd, "facebook_activity"))){

						}

					}
					initVideo();
					currentPath.setText(getResources().getString(R.string.FolderText));
					
					
				}
			}
		});

		// Loads the folder list last, once all views and listeners are in place.
		initVideo();
	}
    private void captureImage(){

        // Builds the target under the external storage root in a folder named by a string
        // resource, creating the folder if needed. The millisecond timestamp makes each file name
        // unique.
        String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+ getResources().getString(R.string.CamerarecordingsfolderName);
        dir = new File(folderPath);
        if(!dir.exists()){
            dir.mkdirs();
        }
        camVideoFile = dir.getAbsolutePath()+"/"+getResources().getString(R.string.CamerarecordingsvideoOrImageName)+System.currentTimeMillis()+".jpg";
        File videoFile = new File(camVideoFile);
        try{
        Intent videoIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Stored in the field because onActivityResult needs this path after the camera returns.
        videoUri = Uri.fromFile(videoFile);

        // First tries to target the system camera found by getCamPackage. If starting it throws,
        // for example ActivityNotFoundException, the catch sends the same intent with no package
        // so the system resolves a handler.
        videoIntent.setPackage(getCamPackage());
        videoIntent.putExtra(MediaStore.EXTRA_OUTPUT,videoUri);
        startActivityForResult(videoIntent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
        }
        catch(Exception e){
            Intent videoIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            videoUri = Uri.fromFile(videoFile);
           videoIntent.putExtra(MediaStore.EXTRA_OUTPUT,videoUri);
            startActivityForResult(videoIntent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
        }

}

    /**
     * Same flow as captureImage, but with ACTION_VIDEO_CAPTURE and an .mp4 target.
     */
    private void captureVideo() {

       String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.CamerarecordingsfolderName);
        dir = new File(folderPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        camVideoFile = dir.getAbsolutePath() + "/" + getResources().getString(R.string.CamerarecordingsvideoOrImageName) + System.currentTimeMillis() + ".mp4";
        File videoFile = new File(camVideoFile);
        try{
        Intent videoIntent = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
        videoUri=Uri.fromFile(videoFile);
        videoIntent.setPackage(getCamPackage());
        videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
        startActivityForResult(videoIntent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
        }
        catch(Exception e){
            Intent videoIntent = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
            videoUri=Uri.fromFile(videoFile);
            videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
            startActivityForResult(videoIntent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
        }
        }



	private void gallarySelectionSpinner() {

        // The spinner lists the gallery entry followed by the folder entry.
        adapter = new Gallery_spinner_adapterNew(this,Spinnervalue ,R.layout.spinner_items);
        adapter.setDropDownViewResource(R.layout.speener_new_adapter);
        gallerySpinner.setAdapter(adapter);
        // Selects the last entry, which is the folder entry added by changeViewAccordingtoFlags.
        // Setting the selection also fires onItemSelected below.
        gallerySpinner.setSelection(adapter.getCount()-1);
        gallerySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
           @Override
           public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               // Only an entry equal to the literal "Folder" reloads the folder list; any other
               // entry shows the flat list.
               if(Spinnervalue.get(position).equals("Folder"))
               {
                   initVideo();
                   gallerySpinner.setVisibility(View.VISIBLE);
                   if(isHalfviewVisibleflag.equals("multy"))
                   {
                       currentPath.setText(getResources().getString(R.string.GalleryTextMerge).toUpperCase());
                   }
                   else
                   {
                       currentPath.setText(getResources().getString(R.string.GalleryText).toUpperCase());
                   }
               }
               else
               {
                   allVideoShow("", 0);
               }
           }

           @Override
           public void onNothingSelected(AdapterView<?> parent) {

           }
       });

	}

	private void dynamicGridViewCode() {
		        // The adapter wraps the static merge list itself, so changes to the list show up
		        // once the grid is notified.
		        gridAdaptor = new multiVideoGridAdapter(ActivityVideoSelector.this, selectedVideoPathLocal, getResources().getInteger(R.integer.column_count));
                gridView.setAdapter(gridAdaptor);
                
		        // for Drop position in grid view
		        
                gridView.setOnDropListener(new MultiVideoGridView.OnDropListener() {
            // On drop, leaves edit mode and re-attaches the adapter so the grid redraws in the
            // list's new order.
            public void onActionDrop() {
                gridView.stopEditMode();
                if (gridAdaptor != null) {
                    gridView.setAdapter(gridAdaptor);
                    gridAdaptor.notifyDataSetChanged();
                } else {
                    gridAdaptor = new multiVideoGridAdapter(ActivityVideoSelector.this,selectedVideoPathLocal, getResources().getInteger(R.integer.column_count));
                    gridView.setAdapter(gridAdaptor);
                    gridAdaptor.notifyDataSetChanged();

                }
            }
        });
                //for swap when swiping
                
                gridView.setOnDragListener(new MultiVideoGridView.OnDragListener() {
            public void onDragStarted(int position) {
            }

            // Moves the dragged clip one neighbour at a time. Moving from 1 to 4 swaps (1,2),
            // (2,3), (3,4): the clip ends at index 4 and the clips that were at 2 to 4 each shift
            // left by one. Java evaluates arguments left to right, so position is read before
            // ++position increments it.
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                int position = oldPosition;
                if(oldPosition!=newPosition){
		        if (oldPosition < newPosition) {
		            while (position < newPosition) {		  
		            	Collections.swap(
		            			selectedVideoPathLocal, position, ++position);
		            }
		        } else {
		            while (position > newPosition) {
		            	Collections.swap(
		            			selectedVideoPathLocal, position, --position);
		            }
		        }
                }
                // The selection follows the dragged clip to its new index.
                currentPosition = newPosition;
            }
        });
                // long press starts edit mode
                
                gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

           @Override
           public boolean onItemLongClick(AdapterView<?> parent, View v ,int position,
                              long id) {
                     // Starts edit mode (dragging) at the pressed item. Returning true consumes
                     // the long press so no click is delivered as well.
                     gridView.startEditMode(position);
               return true;
           }
        });

                //click on any item

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                        // Records the tapped clip as selected and notifies the adapter so the grid
                        // rebinds its items.
                        currentPosition = position;
                        gridAdaptor.notifyDataSetChanged();

                    }
                });
	}

	private void changeViewAccordingtoFlags() {
		
		
		// A null flag leaves the layout unchanged, and a null inputType leaves Spinnervalue empty.
		isHalfviewVisibleflag = getIntent().getStringExtra("flag");
		inputType = getIntent().getStringExtra("inputType");

		if(isHalfviewVisibleflag !=null){
		if(isHalfviewVisibleflag.equals("multy")){
			myHalfview.setVisibility(View.VISIBLE);
		}
		else{
			myHalfview.setVisibility(View.GONE);
            // With the merge panel hidden, the list's margins are zeroed so it fills the space.
            // The cast requires a LinearLayout parent.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
            params.bottomMargin = 0;
            params.setMargins(0, 0, 0, 0);
            relativeLayout.setLayoutParams(params);
		}
		}
		
		if(inputType !=null){
		if(inputType.equals("video")){
			Spinnervalue.add(getResources().getString(R.string.VideogalleryString));
			Spinnervalue.add(getResources().getString(R.string.FolderString));
		}
		else{
			Spinnervalue.add(getResources().getString(R.string.ImagegalleryString));
			Spinnervalue.add(getResources().getString(R.string.FolderString));
		}
		}

		
	}

	

	private void clearArrayLists() {
		selectedVideoPath.clear();
		selectedVideoPathLocal.clear();
		
	}

	

	private void setViewIds() {
		// The column count comes from an integer resource, so it can differ per screen
		// configuration.
		gridCol = getResources().getInteger(R.integer.column_count_outputlist);
		myHalfview = findViewById(R.id.halfview);
		tv_videoCounter = findViewById(R.id.tv_videoCounter);
        videocaptureBtn = findViewById(R.id.cameraBtn);
        doneButton     = findViewById(R.id.doneBtn);

        relativeLayout = findViewById(R.id.relative1);
        btnViewSize = findViewById(R.id.btnViewSizeChange);
        imagegrid = findViewById(R.id.gridview12);
		gridView = findViewById(R.id.dynamic_grid);
	    gallerySpinner = findViewById(R.id.gallery_spinner);
		btnsetting = findViewById(R.id.setting);
		currentPath = findViewById(R.id.txt);
		btnBack = findViewById(R.id.btn);
		btnupgrade = findViewById(R.id.btnupgrade);
		gallarySwitch = findViewById(R.id.gallarySwitch);
        // A span count of 1 turns the grid into a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(),1);
        imagegrid.setLayoutManager(gridLayoutManager);
        imagegrid.setHasFixedSize(true);
	}
	/**************************************************************************************************************************************************************************
	 * initialise video  cursor
	 * ************************************************************************************************************************************************************************/
	private void initVideo() {

        // Each row gives the folder id, folder name and file path. With no inputType the video
        // collection is queried, and results are sorted newest first by DATE_TAKEN.
        final String[] projection = {MediaStore.Video.Media.BUCKET_ID,MediaStore.Video.Media.BUCKET_DISPLAY_NAME,MediaStore.Video.Media.DATA };
        Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        if (inputType != null) {
             contentUri = (inputType.equals("video")) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        videoCursor = getContentResolver().query(contentUri, projection,null,null,MediaStore.Video.Media.DATE_TAKEN+" DESC");
        ArrayList<FolderEntry> mFolderEntrylist_temp = new ArrayList<>();




        try {
            while(videoCursor != null && videoCursor.moveToNext()){

                // Builds one entry per row and relies on List.contains, and so on
                // FolderEntry.equals, to keep one entry per folder.
                FolderEntry mfolderListTemp = new FolderEntry(videoCursor.getInt(0),  videoCursor.getString(1), videoCursor.getString(2), false);
                if(!mFolderEntrylist_temp.contains(mfolderListTemp)){
                    mFolderEntrylist_temp.add(mfolderListTemp);
                }
            }


        // Same view as imagegrid, because both are looked up by the same id, so this replaces
        // whatever list that view was showing.
        final RecyclerView folderGrid = findViewById(R.id.gridview12);




        // An adapter is set only when the query returned rows; with no rows a toast appears and
        // the previous adapter stays.
        if(videoCursor!=null && videoCursor.getCount()>0){
            mBucketAdaptervideo = new VideoSelectorOuterAdapter(ActivityVideoSelector.this,0,mFolderEntrylist_temp,true);
            folderGrid.setAdapter(mBucketAdaptervideo);

            // A native ad is added only when the app isn't purchased, the device is online, the ad
            // flag is on, an ad object is loaded and at least one folder was found.
            if(!AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(this, AdFlags.purchaseFlag, "InApp")) && isOnline()){
                if( AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(this, AdFlags.FaceboookAd,"facebook_activity"))){
                    if(AdSettings_local.facebookMultiAdObj != null&& mFolderEntrylist_temp.size()>=1)
                        mBucketAdaptervideo.addNativeAd(AdSettings_local.facebookMultiAdObj);
                }
            }
        }
        else
        {
            Toast.makeText(this, getResources().getString(R.string.gallery_no_video_toast), Toast.LENGTH_SHORT).show();
        }

        if(!AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(this, AdFlags.purchaseFlag, "InApp")) && isOnline()){
            if( AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(this, AdFlags.FaceboookAd,"facebook_activity"))){
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // One run only: cancelling ends the timer's thread.
                        timer.cancel();
                        // TimerTask runs on the timer's background thread, so the redraw is posted
                        // to the UI thread. It runs about 1200 ms after scheduling.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(imagegrid != null)
                                    imagegrid.invalidate();
                            }
                        });
                    }
                }, 1200);
            }
        }
    }
    finally {
            // Closes the cursor even if building the list throws. The adapters receive the built
            // list rather than the cursor, so closing here does not affect them.
            if (videoCursor != null) {
                videoCursor.close();
            }
        }


    }
    /**
     * Callers pass an empty bucket id and position 0, which are forwarded to the item adapter. If
     * inputType is null, equals throws and the catch just prints the stack trace.
     */
    private void allVideoShow(String bucketId, int position){

        try {

            Uri contentUri = (inputType.equals("video")) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            // Only the file path is read from each row; _ID is fetched but not used below.
            final String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID };
            videoCursor = getContentResolver().query(contentUri, projection,null, null,MediaStore.Video.Media.DATE_TAKEN+" DESC");




            setAdapter(videoCursor,bucketId,position);
            videoCursor.close();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    private void setAdapter(Cursor imagecursor, String bucketid, int position){
        if(inputType.equals("video")){
        }
        if(imagecursor.getCount()>0){
            /***************************************Bucket id for image and video *********************************/
            ArrayList<ItemEntry> itemEntries = new ArrayList<>();
            // Walks every row by absolute position and skips paths ending in ".flv". For example,
            // 5 rows with one .flv file give 4 entries.
            for(int i=0;i<imagecursor.getCount();i++){
                imagecursor.moveToPosition(i);
                int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Video.Media.DATA);
                if (!imagecursor.getString(dataColumnIndex).toString().endsWith(".flv")) {
                    itemEntries.add(new ItemEntry(imagecursor.getString(dataColumnIndex).toString(),false));
                }

            }

            // Both branches build the same item adapter. The ad branch also adds a native ad when
            // the separate "navigation_native_ads_Inside_Bucket" flag is on and at least one item
            // exists.
            if(!AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(this, AdFlags.purchaseFlag, "InApp")) && isOnline()
                    && AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(this, AdFlags.FaceboookAd,"facebook_activity"))){
                mGridAdapterVideo = new VideoSelectorInnerAdapter(ActivityVideoSelector.this, 0,itemEntries,false,VideoSelectorOuterAdapter.instance,bucketid,position);

                imagegrid.setAdapter(mGridAdapterVideo);

                if(!AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(this, AdFlags.purchaseFlag, "InApp")) && isOnline()){
                    if( AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(this, AdFlags.FaceboookAd,"navigation_native_ads_Inside_Bucket"))){
                        if(AdSettings_local.facebookMultiAdObj != null&& itemEntries.size()>=1)
                           mGridAdapterVideo.addNativeAd(AdSettings_local.facebookMultiAdObj);
                    }
                }
            }

            else
                    {
                mGridAdapterVideo = new VideoSelectorInnerAdapter(ActivityVideoSelector.this, 0,itemEntries,false,VideoSelectorOuterAdapter.instance,bucketid,position);
                imagegrid.setAdapter(mGridAdapterVideo);
                    }
        }
        else{
            // With zero rows only a toast is shown, and imagegrid keeps its current adapter.
            Toast.makeText(this, getResources().getString(R.string.gallery_no_video_toast), Toast.LENGTH_SHORT).show();
        }
    }
	/***
	 * Handles the camera result and passes the captured file on to single or multiple selection.
	 */
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);


        // Only capture results are handled here. The path comes from the stored videoUri, because
        // the camera writes to the EXTRA_OUTPUT file.
        if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                String capturedPath = videoUri.getPath();
                videoPath = capturedPath.trim();
            	Log.e("GalleryActivity", "capturedPath="+capturedPath);
            	Log.e("GalleryActivity", "videoPath="+videoPath);
                 long timeInmillisec = 0;
                 // If the duration can't be read, for example for an image file or an unreadable
                 // video, the exception is logged and timeInmillisec stays 0.
                 try {
                     MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                     mmr.setDataSource(videoPath);
                     String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                     mmr.release();
                     timeInmillisec = Long.parseLong( duration );
                     Log.e("GalleryActivity", "timeInmillisec="+timeInmillisec);
                     TotalTime+=timeInmillisec;
                     
                 } catch (Exception e) {
                	 Log.e("GalleryActivity", "exception e1="+e);
                 }
                // A video needs at least 1000 ms, so a 999 ms clip, or one whose duration failed
                // to read, triggers the retake dialog. An image is passed on without any duration
                // check.
                if(inputType.equals("video")){

		               if(timeInmillisec >=1000){
		            	   selectSingleOrMulti();
		               }
		               else{
		            	   alertDialogCamera();
		               }
                } else if(inputType.equals("image")){
	            	   selectSingleOrMulti();
	               }


            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this,getResources().getString(R.string.gallery_recording_cancle),Toast.LENGTH_LONG).show();


            } else {
                Toast.makeText(this, getResources().getString(R.string.gallery_recording_failed), Toast.LENGTH_LONG).show();


            }
        }
    }
	/**
	 * Passes the captured file to single or multiple selection depending on the flag.
	 */
	private void selectSingleOrMulti() {
		
		// "single" and "" lead to no action; only "multy" adds the clip to the merge grid.
		if(isHalfviewVisibleflag.equals("single")){
			selectOnevideo();
		}
		else if(isHalfviewVisibleflag.equals("multy")){
			selectMultivideo();
		}
		
		else if(isHalfviewVisibleflag.equals("")){
			
		}
		
	}

	/**
	 * Adds the captured file to the merge list (at most 10 clips).
	 */
	private void selectMultivideo() {
		
		// With 9 clips the tenth is still added; with 10 already present a toast is shown instead.
		if(selectedVideoPathLocal.size()<10){
			
					if(gridAdaptor != null){
						gridAdaptor = null;
						// The int cast keeps only the low 32 bits of the millisecond clock, so the
						// id can be negative. It is used only as the clip's second constructor
						// argument.
						selectedVideoPathLocal.add(new CustomListCutInfo(videoPath,(int) System.currentTimeMillis()));
				        // The adapter is rebuilt on each add rather than only notified. The
				        // counter then reads, for example, " 3 Clip".
				        gridAdaptor = new multiVideoGridAdapter(ActivityVideoSelector.this, selectedVideoPathLocal, getResources().getInteger(R.integer.column_count));
				        gridView.setAdapter(gridAdaptor);
				        tv_videoCounter.setText(" "+selectedVideoPathLocal.size()+" Clip");
				        gridAdaptor.notifyDataSetChanged();
				    	
					}
					else{
						selectedVideoPathLocal.add(new CustomListCutInfo(videoPath,(int) System.currentTimeMillis()));
				        gridAdaptor = new multiVideoGridAdapter(ActivityVideoSelector.this, selectedVideoPathLocal, getResources().getInteger(R.integer.column_count));
				        gridView.setAdapter(gridAdaptor);
				        tv_videoCounter.setText(" "+selectedVideoPathLocal.size()+" Clip");
				        gridAdaptor.notifyDataSetChanged();
				    	
					}
		
		
		}
		else{
			Toast.makeText(this, getResources().getString(R.string.merge_max_video_alert), Toast.LENGTH_LONG).show();
		}
		
	}
	/**
	 *  Single selection mode; nothing to do here.
	 */
	private void selectOnevideo() {

		
	}

	/**
	 *  Shows an alert asking to record again when the captured video
	 *  is shorter than one second.
	 */
	public void alertDialogCamera(){
		
		 // The dialog can't be dismissed by tapping outside or pressing back, so the user must
		 // choose Yes or No.
		 AlertDialog.Builder alert = new AlertDialog.Builder(ActivityVideoSelector.this);

			alert.setTitle("Info");
			alert.setMessage("Pl.Record another video. Video should be more than 1 second.");
			alert.setCancelable(false);
			alert.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							

							// Yes starts a new video capture under a fixed folder name, with no
							// target package. Its result returns through onActivityResult with the
							// same request code, so the 1-second check runs again.
							String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Videditor_CamCapture";
							dir = new File(folderPath);
							if (!dir.exists()) {
								dir.mkdirs();
							}
							camVideoFile = dir.getAbsolutePath() + "/Vid_Cam" + System.currentTimeMillis() + ".mp4";
							File videoFile = new File(camVideoFile);
							Intent videoIntent = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
							videoUri = Uri.fromFile(videoFile);
							videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
							startActivityForResult(videoIntent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);


							dialog.cancel();
						}
					});
			
			alert.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			AlertDialog box = alert.create();
			box.setIcon(R.drawable.info);
			box.show();
	}
	/**
	 * Returns the package name of the system app labelled "Camera", or an empty string if none is found.
	 */
	
	public String getCamPackage(){
		String pack="";
		PackageManager pm = getPackageManager();
		// Scans installed applications, including those covered by MATCH_UNINSTALLED_PACKAGES, in
		// the order the list returns them.
		List<ApplicationInfo> appList = pm.getInstalledApplications(PackageManager.MATCH_UNINSTALLED_PACKAGES);

		for(int i=0;i<appList.size();i++)
		{
			// Keeps only apps with the FLAG_SYSTEM bit set, then stops at the first whose label
			// matches "Camera" ignoring case.
			if((appList.get(i).flags&ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM){
				if(appList.get(i).loadLabel(pm).toString().equalsIgnoreCase("Camera")){
					pack = appList.get(i).packageName;
					break;
				}
			}
		}
		return pack;
	}
	
	
	@Override
	public void onBackPressed() {
		// Follows the same rules as the back button: at the top level it resets the modes, empties
		// the merge list and lets the default back action finish the activity; otherwise it
		// returns to the folder list.
		if(isBucketload == 1 || gallarySwitch.isChecked()){
			PopupMode = false;
			FullScreenMode = false;
			
			if(!AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(this, AdFlags.purchaseFlag, "InApp"))&&isOnline()){
				if( AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(this, AdFlags.FaceboookAd, "facebook_activity"))){

				}

			}

			selectedVideoPathLocal.clear();
			super.onBackPressed();
		}
		else{
			if(!AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(this, AdFlags.purchaseFlag, "InApp"))&&isOnline()){
				if( AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(this, AdFlags.FaceboookAd, "facebook_activity"))){

				}

			}
			initVideo();
			currentPath.setText(getResources().getString(R.string.FolderText));
		}
	}


	
	public void deleteMergeSegment(int position) {
		
		// Throws IndexOutOfBoundsException if position is outside the list.
		CustomListCutInfo removedClip = selectedVideoPathLocal.remove(position);
         long timeInmillisec = 0;
         // The removed clip's duration is subtracted from TotalTime; if it can't be read, the
         // total is left unchanged.
         try {
             MediaMetadataRetriever mmr = new MediaMetadataRetriever();
             mmr.setDataSource(removedClip.getSegmentname());
             String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
             mmr.release();
             timeInmillisec = Long.parseLong( duration );
             TotalTime-=timeInmillisec;

		} catch (Exception e) {
		}
        gridAdaptor = null;
    gridAdaptor = new multiVideoGridAdapter(ActivityVideoSelector.this, selectedVideoPathLocal, getResources().getInteger(R.integer.column_count));
    gridView.setAdapter(gridAdaptor);
    tv_videoCounter.setText(" "+selectedVideoPathLocal.size()+" Clip");
    gridAdaptor.notifyDataSetChanged();
    
    // Keeps the selection on the same clip where possible. With 5 clips and currentPosition 3:
    // deleting index 1 gives 2, deleting index 3 resets it to 0, and deleting index 4 leaves 3.
    if(currentPosition <= selectedVideoPathLocal.size()){
	    	if(position < currentPosition){
	    		currentPosition=currentPosition-1;
	    	}
	    	else if(position == currentPosition){
	    		currentPosition=0;
	    	}    	

    		if(currentPosition <= 0){
    			currentPosition=0;
    		}
    		
    }
    else{
    	currentPosition = 0;
    }
    // Final guard, so the selection is always a valid index or 0, which also covers an empty list.
    if(currentPosition>=selectedVideoPathLocal.size())
    {
    	currentPosition=0;
    }
	}
	
    public float convertPixelsToDp(float px,Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Divides by the density relative to 160 dpi; at 480 dpi, 300 px gives 100 dp.
        return px / (metrics.densityDpi / 160f);
    }
    
    public static int dpToPx(int size) {
    	// Multiplies by the screen density and rounds to the nearest int. For example, 10 at
    	// density 2.75 gives 10*2.75+0.5 = 28. Reads resources through the static instance
    	// field, so it needs onCreate to have run first.
    	return (int) (size * instance.getResources().getDisplayMetrics().density + 0.5f);
	}
    
	 /**
 	 * Check if internet connection is available or not.
 	 * @return true if connected else false.
 	 */
 	private boolean isOnline() {
 	    ConnectivityManager cm =
 	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
 	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
 	    if (netInfo != null && netInfo.isConnected()) {
 	        return true;
 	    }
 	    return false;
 	}
 	
 	
 	@Override
    protected void onStart() {
          super.onStart();
        // Passes the name held in MainActivity.Activity_name to the ad settings helper, then
        // reports the start to analytics; onStop reports the matching stop.
        AdSettings_local.setQueryFire(ActivityVideoSelector.this,MainActivity.Activity_name);
          GoogleAnalytics.getInstance(this).reportActivityStart(this);
      }
 	
 	@Override
 	protected void onPause() {
 		// Each lifecycle hook passes its own state string to the banner ad helper before calling
 		// super.
 		AdSettings_local.setUnsetBannerAd("onpause", ActivityVideoSelector.this);
 		super.onPause();
 	}
 	
 	
 	@Override
 	protected void onResume() {
 		AdSettings_local.setUnsetBannerAd("onresume", ActivityVideoSelector.this);
 		super.onResume();
 	}
 	
 	
 	@Override
 	protected void onDestroy() {
 		AdSettings_local.setUnsetBannerAd("ondestroy", ActivityVideoSelector.this);
     
 		super.onDestroy();
 	}
      

     @Override
     protected void onStop() {
          super.onStop();
          GoogleAnalytics.getInstance(this).reportActivityStop(this);
      }
}
