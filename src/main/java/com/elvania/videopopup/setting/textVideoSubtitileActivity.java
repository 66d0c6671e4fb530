/*
 * Copies a bundled raw video to external storage if it is not already there, plays it in a
 * VodView, and uses the media player's first info event to probe for timed-text tracks. The probe
 * result is written to AppSettings as whether internal subtitle options should be shown, and
 * internal subtitle checking is switched off either way. SettingActivity is launched once, guarded
 * by onlyOnetime, and a tap on the main layout finishes the activity. The static instance field is
 * set in onCreate and cleared in onDestroy.
 */
package com.elvania.videopopup.setting;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import com.elvania.videopopup.R;
import com.elvania.videopopup.playerScreen.VodView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class textVideoSubtitileActivity extends Activity implements
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, View.OnClickListener{

	/**
	 * Points at the live instance from onCreate until onDestroy, so it is null whenever no
	 * instance exists.
	 */
	public static textVideoSubtitileActivity contexttextVideoSubtitileActivity;
	LinearLayout mainLayout;
	VodView myVideoview;
	String videopath;
	boolean onlyOnetime;
	AppSettings settings;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contexttextVideoSubtitileActivity=this;
		setContentView(R.layout.activity_textvideosubtitles);
		settings=AppSettings.getSettings(this);
		
		// Must be reset here so that the first onInfo callback of this instance launches
		// SettingActivity.
		onlyOnetime=true;
		// Runs before the path is handed to the view so the file exists on first launch; if
		// copying fails, the exception is only printed and the same path is still set.
		FromRawTofolder();
		
		videopath=Environment.getExternalStorageDirectory()+"/.vedpop/tempvideo1.mkv";
		mainLayout=findViewById(R.id.mainLayout);
		myVideoview=findViewById(R.id.videoview);
		myVideoview.setVideoPath(videopath);
		myVideoview.setOnPreparedListener(this);
		myVideoview.setOnInfoListener(this);
		mainLayout.setOnClickListener(this);
		
		myVideoview.start();
	}
	private void FromRawTofolder() {
	    int[] rawResourceId = new int[] { R.raw.tempvideo1 };

	    for (int resourceId : rawResourceId) {
	        try {
	        File Root = Environment.getExternalStorageDirectory();
	        String out_path = Root.getAbsolutePath() + "/.vedpop";

	        File directory = new File(out_path);
	        // mkdirs returns false when the folder already exists, so isDirectory is checked to
	        // carry on in that case too.
	        if (directory.mkdirs() || directory.isDirectory()) {
	            File f = new File(out_path + "/" + "tempvideo1.mkv");
	            // An existing file is reused as is, without comparing it to the resource.
	            if (!f.exists()) {               
	                CopyRAWtoSDCard(resourceId, out_path + File.separator
	                        + "tempvideo1.mkv");
	            }
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	        }
	    }
	}
	private void CopyRAWtoSDCard(int id, String path) throws IOException {
	    InputStream in = getResources().openRawResource(id);
	    FileOutputStream out = null;
	    byte[] buff = new byte[1024];
	    int read = 0;
	    try {
	        out = new FileOutputStream(path);
	        // Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the loop.
	        while ((read = in.read(buff)) > 0) {
	            out.write(buff, 0, read);
	        }
	    } catch (IOException e) {
	        // A part-copied file would be reused on every later launch.
	        new File(path).delete();
	        throw e;
	    } finally {
	        // Both streams are closed on success and on failure; out is still null when opening
	        // the destination threw.
	        in.close();
	        if (out != null) {
	            out.close();
	        }
	    }
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		contexttextVideoSubtitileActivity = null;
		super.onDestroy();
	}
	@Override
	public boolean onInfo(MediaPlayer player, int what, int extra) {
		MediaPlayer.TrackInfo[] tracks;
		try {
		    // getTrackInfo throws IllegalStateException outside a valid player state; the empty
		    // array then leads to the no-subtitle branch.
		    tracks = player.getTrackInfo();
		} catch (IllegalStateException e) {
		    tracks = new MediaPlayer.TrackInfo[0];
		}
		int subtitleTrackIndex = 0;

		// remember the last timed text track; index 0 means none was found
		for (int i=0 ; i < tracks.length; i++) {
		    // For example, tracks video, audio, text, text give an index of 3.
		    if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
		        subtitleTrackIndex = i;
		    }
		  }
		
		Intent intent = new Intent(this, SettingActivity.class);
		  if (subtitleTrackIndex == 0) {
		 
		      settings.setShowInternalSubtitleOptionInDevice(false);
		      settings.setCheckInternalSubtitle(false);
		        
		  } else {
			  
		      settings.setShowInternalSubtitleOptionInDevice(true);
		      settings.setCheckInternalSubtitle(false);
		  }
		 // Later info events still rewrite the settings but do not open another SettingActivity.
		 if(onlyOnetime){
		  startActivity(intent);
		  onlyOnetime=false;
		 }
		return true;
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.mainLayout){
			finish();
		}
	}

}
