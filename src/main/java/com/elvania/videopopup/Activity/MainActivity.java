/*
 * Sets up the toolbar that opens the drawer, the drawer's fixed item list and the folder list,
 * then resets the reminder settings, starts CheckRecentRun, and asks for overlay and storage
 * permission. The folder list is filled by loadFolders, which runs on every resume and after the
 * permission answer, but only while storage reading is granted. Tapping a folder sets a static
 * flag in ClassStaticThings and opens VideoActivity for that bucket name with fullscreen mode off.
 * isOnline is a static helper that the ad code also calls.
 */
package com.elvania.videopopup.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.MyVideoInputGallery.VideoActivity;
import com.elvania.videopopup.R;
import com.elvania.videopopup.setting.AppSettings;
import com.elvania.videopopup.setting.CheckRecentRun;
import com.elvania.videopopup.utility.DrawerAdapter;
import com.elvania.videopopup.utility.DrawerItem;
import com.elvania.videopopup.videoPlayerWindows.ClassStaticThings;

import java.util.ArrayList;

/**
 * Start screen: the device's video folders, one row each, and a drawer with the app's other screens.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Name of the preferences that hold this screen's ad values.
     */
    public static String Activity_name = "firstactivity";

    public DrawerLayout drawer;
    /**
     * Backing list of folderAdapter; loadFolders clears and refills it in place, so the adapter
     * must keep this same list object.
     */
    ArrayList<String> folders = new ArrayList<>();
    ArrayAdapter<String> folderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_sort_by_size);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gravity.LEFT selects the drawer attached to the left edge.
                drawer.openDrawer(Gravity.LEFT);
            }
        });

        // DrawerAdapter picks each row's action by position, so this order must stay.
        ArrayList<DrawerItem> drawerItems = new ArrayList<>();
        drawerItems.add(new DrawerItem("Settings", "Popup player options", android.R.drawable.ic_menu_preferences));
        drawerItems.add(new DrawerItem("Remove ads", "Buy the ad free version", android.R.drawable.ic_menu_close_clear_cancel));
        drawerItems.add(new DrawerItem("Rate", "Rate us on the store", android.R.drawable.btn_star_big_on));
        drawerItems.add(new DrawerItem("Share", "Tell your friends", android.R.drawable.ic_menu_share));
        drawerItems.add(new DrawerItem("More apps", "Our other apps", android.R.drawable.ic_menu_more));
        RecyclerView drawerList = findViewById(R.id.drawer_list);
        drawerList.setLayoutManager(new LinearLayoutManager(this));
        drawerList.setAdapter(new DrawerAdapter(this, drawerItems));

        ListView folderList = findViewById(R.id.folder_list);
        folderAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, folders);
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag is set before startActivity, so it is already true when VideoActivity
                // starts.
                ClassStaticThings.firstActivitybuttonClicked = true;
                Intent intent = new Intent(MainActivity.this, VideoActivity.class);
                // Folders are kept by display name only, so two folders with the same name at
                // different paths share one row and one bucket name.
                intent.putExtra("bucketName", folders.get(position));
                intent.putExtra("fullscreenmode", false);
                startActivity(intent);
            }
        });

        // The weekly reminder counts days only while enabled; each run schedules the next one.
        // Opening the app is a recent run, so the count of days without one starts again.
        AppSettings settings = AppSettings.getSettings(this);
        settings.setEnable(true);
        settings.setDayCount(0);
        startService(new Intent(this, CheckRecentRun.class));

        // The popups draw over other apps, which needs the user's consent in the system settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            // This is skipped below Android 6.0, which has no runtime overlay consent; the
            // "package:" URI opens the settings page for this app only.
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())));
        }
        // Request code 1 is never checked; onRequestPermissionsResult reads the grant state
        // directly instead.
        if (!canReadVideos()) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on each return to the screen, so videos added while away show up; without
        // permission the list keeps its last content.
        if (canReadVideos()) {
            loadFolders();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reads the real grant state rather than grantResults, so a refusal simply leaves the list
        // unfilled.
        if (canReadVideos()) {
            loadFolders();
        }
    }

    boolean canReadVideos() {
        return ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Fills the list with each folder (media store bucket) that holds a video, once each, by name.
     */
    void loadFolders() {
        // Clearing first keeps repeated calls from resume and the permission answer from doubling
        // the rows.
        folders.clear();
        // The query returns one row per video, sorted by folder name, so the list comes out
        // alphabetical and repeats names. A null cursor skips the loop and leaves the list empty.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.BUCKET_DISPLAY_NAME}, null, null,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                // Example: names "Camera", "Camera", "Movies" give two rows. Videos with a null
                // bucket name get no row.
                if (name != null && !folders.contains(name)) {
                    folders.add(name);
                }
            }
            cursor.close();
        }
        // This is called even when the cursor was null, so the cleared list is still shown.
        folderAdapter.notifyDataSetChanged();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as offline.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
