/*
 * Starts the VideoPlayer1 service, then finishes at once without showing a layout. The service
 * starts only while VideoPlayer1.start_service1 holds 100. The flag is set to 200 first, so a
 * repeat launch while it holds 200 starts nothing.
 */
package com.elvania.videopopup.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.elvania.videopopup.videoPlayerWindows.VideoPlayer1;

public class OpenVideoPlayer1 extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (VideoPlayer1.start_service1 == 100) {
			VideoPlayer1.start_service1 = 200;
			// From API 26 the start goes through startForegroundService; older versions use plain
			// startService.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				startForegroundService( new Intent(OpenVideoPlayer1.this, VideoPlayer1.class));
			} else {
				startService(new Intent(OpenVideoPlayer1.this,VideoPlayer1.class));
			}
		}
		finish();
	}



}
