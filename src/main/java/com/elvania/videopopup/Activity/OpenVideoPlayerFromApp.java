/*
 * Starts the VideoPlayerFromApp service, then finishes at once without showing a layout. The
 * service starts only while VideoPlayerFromApp.start_service holds 9000. The flag is set to 10000
 * before the start, so a repeat launch while it holds 10000 starts nothing.
 */
package com.elvania.videopopup.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.elvania.videopopup.videoPlayerWindows.VideoPlayerFromApp;

public class OpenVideoPlayerFromApp extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (VideoPlayerFromApp.start_service == 9000) {
            VideoPlayerFromApp.start_service = 10000;
            // From API 26 the start goes through startForegroundService; older versions use plain
            // startService.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                startForegroundService(new Intent(OpenVideoPlayerFromApp.this, VideoPlayerFromApp.class));
            } else {
                startService(new Intent(OpenVideoPlayerFromApp.this, VideoPlayerFromApp.class));
            }
        }
        finish();

    }



}
