package com.elvania.videopopup.videoPlayerWindows;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.elvania.MyVideoInputGallery.ItemEntryNew;
import com.elvania.MyVideoInputGallery.VideoModel;
import com.elvania.MyVideoInputGallery.appCode;
import com.elvania.videopopup.Activity.OpenVideoPlayerFromApp;
import com.elvania.videopopup.openFromOutsideApp.OpenFromOutsideClass;

import java.io.File;
import java.util.ArrayList;

/**
 * Plays the video another app handed to OpenFromOutsideClass (url_app_video) in the popup of
 * VideoPlayerMain, as a one-entry list. Its minimize notification leads back through
 * OpenVideoPlayerFromApp instead of OpenVideoPlayerMain.
 */
public class VideoPlayerFromApp extends VideoPlayerMain {

    /**
     * 9000 once the popup is minimized; OpenVideoPlayerFromApp sets 10000 when it brings it back.
     */
    public static int start_service;

    @Override
    public void onCreate() {
        // inflateview in onCreate already needs to know that this start is a restore.
        restoreFromMinimize();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        restoreFromMinimize();
        start_service = 3;
        if (start_service4 != 2000) {
            // A new video: VideoPlayerMain reads its list, entry and mode the way the gallery hands
            // them over.
            ArrayList<ItemEntryNew> list = new ArrayList<ItemEntryNew>();
            String url = OpenFromOutsideClass.url_app_video;
            list.add(new ItemEntryNew(new VideoModel(url, "", new File(url).getName(), "", ""), false));
            appCode.VideoList_only = list;
            appCode.videoplayer4_Videoposition = 0;
            intent.putExtra("mode", "popup");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The same 1000 -> 2000 step that OpenVideoPlayerMain makes for VideoPlayerMain, taken when
     * OpenVideoPlayerFromApp restarts this service.
     */
    private void restoreFromMinimize() {
        if (start_service == 10000 && start_service4 == 1000) {
            start_service4 = 2000;
        }
    }

    @Override
    protected Notification foregroundNotification(int notificationId) {
        Notification n = routeToFromApp(super.foregroundNotification(notificationId));
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, n);
        return n;
    }

    @Override
    protected Notification foregroundBackNotification(int notificationId) {
        Notification n = routeToFromApp(super.foregroundBackNotification(notificationId));
        startForeground(notificationId, n);
        return n;
    }

    /**
     * Both notifications are posted only when the popup is minimized; a tap on them then goes to
     * OpenVideoPlayerFromApp, which restarts this service while start_service is 9000.
     */
    private Notification routeToFromApp(Notification n) {
        start_service = 9000;
        Intent resultIntent = new Intent(this, OpenVideoPlayerFromApp.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        n.contentIntent = PendingIntent.getActivity(this, 7, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return n;
    }
}
