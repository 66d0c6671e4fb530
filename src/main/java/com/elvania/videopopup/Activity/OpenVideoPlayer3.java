/*
 * Starts the VideoPlayer3 service, then finishes at once without showing a layout. The service
 * starts only while VideoPlayer3.start_service3 holds 500. The flag is set to 600 before the
 * start, so a repeat launch while it holds 600 only logs.
 */
package com.elvania.videopopup.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.elvania.videopopup.videoPlayerWindows.VideoPlayer3;

public class OpenVideoPlayer3 extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("OpenVideoPlayer3","OpenVideoPlayer3");
		if (VideoPlayer3.start_service3 == 500) {
			// This second log appears only when the start branch is taken.
			Log.e("OpenVideoPlayer3","OpenVideoPlayer3 flag");
			VideoPlayer3.start_service3 = 600;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				startForegroundService(new Intent(OpenVideoPlayer3.this, VideoPlayer3.class));
			} else {
				startService(new Intent(OpenVideoPlayer3.this, VideoPlayer3.class));
			}
		}
		finish();
	}



}
