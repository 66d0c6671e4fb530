/*
 * Starts the VideoPlayerMain service, then finishes at once without showing a layout. The service
 * starts only while VideoPlayerMain.start_service4 holds 1000. The flag is set to 2000 before the
 * start, so a repeat launch while it holds 2000 only logs.
 */
package com.elvania.videopopup.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.elvania.videopopup.videoPlayerWindows.VideoPlayerMain;

public class OpenVideoPlayerMain extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("StartServiceDefault","StartServiceDefault");
		if (VideoPlayerMain.start_service4 == 1000) {
			VideoPlayerMain.start_service4 = 2000;
			// The flag is logged after the change, so this message always shows 2000.
			Log.e("StartServiceDefault","OpenVideoPlayerMain Defaultstart_service4=="+VideoPlayerMain.start_service4);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
					startForegroundService( new Intent(OpenVideoPlayerMain.this, VideoPlayerMain.class));
				} else {
					startService(new Intent(OpenVideoPlayerMain.this,VideoPlayerMain.class));
				}
        }
		finish();
	}



}
