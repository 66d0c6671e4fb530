/*
 * Takes a video URI from the launch intent of another app and turns it into a file path in the
 * public static url_app_video. When a path results, it starts the VideoPlayerFromApp service, then
 * finishes without showing a screen. The path comes from the media store's DATA column first, else
 * from the URI's own path, with a /root_path prefix cut off.
 */
package com.elvania.videopopup.openFromOutsideApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.elvania.videopopup.GetterSetterForPermissions;
import com.elvania.videopopup.videoPlayerWindows.VideoPlayerFromApp;

public class OpenFromOutsideClass extends Activity {


    private int REQUEST_OVERLAY_PERMISSION = 101;
    private int PERMISSION_CODE = 21;
    private int REQUEST_RUNTIME_PERMISSION=202;
public static String url_app_video=null;
    AlertDialog.Builder builder;
    GetterSetterForPermissions permissionflag;
    /**
     * Reads only the DATA column from the first row. A null cursor, an empty result or a missing
     * column each throw, so the catch returns null.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            Log.e("", "getRealPathFromURI: " + cursor.getString(column_index));
            return cursor.getString(column_index);
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPopup();
    }

    /**
     * url_app_video is reassigned on every launch, so a path left from an earlier launch is
     * replaced.
     */
    void showPopup() {


        try{
            Uri uri = this.getIntent().getData();



            url_app_video=getRealPathFromURI(getApplicationContext(),uri);
            Log.e("","showPopup: "+url_app_video);
            // Falls back to the raw URI path. With no intent data, uri is null and this line
            // throws; the empty catch then leaves url_app_video null, so no service starts.
            if(url_app_video==null){
                url_app_video=uri.getPath();
            }
            // "/root_path" is ten characters long, hence substring(10): "/root_path/storage/a.mp4"
            // becomes "/storage/a.mp4".
            if(url_app_video.contains("/root_path")){
                url_app_video = url_app_video.substring(10, url_app_video.length());
            }
        }
       catch (Exception e){

        }

        if(url_app_video!=null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(OpenFromOutsideClass.this, VideoPlayerFromApp.class));
            } else {
                startService(new Intent(OpenFromOutsideClass.this, VideoPlayerFromApp.class));
            }
        }


        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
