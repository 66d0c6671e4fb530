/*
 * Starts the VideoPlayer2 service, then finishes at once without showing a layout. The service
 * starts only while VideoPlayer2.start_service2 holds 300. The flag is set to 400 first, so a
 * repeat launch while it holds 400 starts nothing.
 */
package com.elvania.videopopup.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.elvania.videopopup.videoPlayerWindows.VideoPlayer2;

public class OpenVideoPlayer2 extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (VideoPlayer2.start_service2 == 300) {
			VideoPlayer2.start_service2 = 400;
			// From API 26 the start goes through startForegroundService; older versions use plain
			// startService.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				startForegroundService( new Intent(OpenVideoPlayer2.this, VideoPlayer2.class));
			} else {
				startService(new Intent(OpenVideoPlayer2.this,VideoPlayer2.class));
			}
		}
		finish();
	}



}
