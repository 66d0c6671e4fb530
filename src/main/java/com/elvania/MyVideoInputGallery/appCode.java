/*
 * Routes a tapped gallery video to one of the floating player services and reads ad-related
 * switches and counts from stored preferences. selectOnevideo first bumps two stored usage
 * counters, then OpenPopupOrPlayer picks a player. In multiple-view mode the first true flag among
 * servic1, servic2 and servic3 chooses VideoPlayer1, 2 or 3; otherwise VideoPlayerMain is used.
 * Before starting a service it writes the list, the position and a marker value into these static
 * fields, which are shared with the rest of the app. The remaining methods each read one
 * preference key from its own group and convert the stored string to a boolean or int.
 */
package com.elvania.MyVideoInputGallery;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.elvania.videopopup.Activity.MainActivity;
import com.elvania.videopopup.R;
import com.elvania.videopopup.setting.AppSettings;
import com.elvania.videopopup.showad.AdFlags;
import com.elvania.videopopup.showad.AdSettings_local;
import com.elvania.videopopup.videoPlayerWindows.VideoPlayer1;
import com.elvania.videopopup.videoPlayerWindows.VideoPlayer2;
import com.elvania.videopopup.videoPlayerWindows.VideoPlayer3;
import com.elvania.videopopup.videoPlayerWindows.VideoPlayerMain;

import java.util.ArrayList;

public class appCode {
    /**
     * counter counts popup players started in multiple-view mode, and both modes refuse to start
     * another once it equals 3. Each flag_check_popup field gets a fixed marker (100, 200, 300 or
     * 400) when its player is started.
     */
    public static int flag_check_popup1, flag_check_popup2, flag_check_popup3, flag_check_popup4, counter;

    /**
     * In multiple-view mode the first of these that is true picks the player: servic1 means
     * VideoPlayer1, servic2 VideoPlayer2 and servic3 VideoPlayer3. servic1 starts out true, so the
     * first pick is VideoPlayer1 unless the flags are changed.
     */
    public static boolean servic1 = true;
    public static boolean servic2 = false;
    public static boolean servic3 = false;
    /**
     * Index into the matching list of the video last handed to each player; the fourth is for
     * VideoPlayerMain.
     */
    public static int videoplayer1_Videoposition, videoplayer2_Videoposition, videoplayer3_Videoposition, videoplayer4_Videoposition;
    /**
     * Each list holds the caller's list last passed to its player. The reference is assigned, not
     * copied, so later changes to the caller's list show here too.
     */
    public static ArrayList<ItemEntryNew> VideoList_one = new ArrayList<>();
    public static ArrayList<ItemEntryNew> VideoList_two = new ArrayList<>();
    public static ArrayList<ItemEntryNew> VideoList_three = new ArrayList<>();
    public static ArrayList<ItemEntryNew> VideoList_only = new ArrayList<>();
    /**
     * Path of the video being opened, set at the top of OpenPopupOrPlayer.
     */
    private static String videourl;

    /**
     * The counters grow even when no player is started, for example when videoSelected is true or
     * the limit of 3 is reached.
     */
    public static void selectOnevideo(ArrayList<ItemEntryNew> videos, int position, Context context, boolean videoSelected) {
        appCode.increaseAdCounterByOne(context);
        OpenPopupOrPlayer(videos, position, context, videoSelected);


    }

    /**
     * Each counter is kept as a string in the "firstactivity" preference group, so it is read,
     * parsed, incremented and written back; a stored "4" becomes "5".
     */
    public static void increaseAdCounterByOne(Context context) {
        int AppRatingCount = AdSettings_local.stringToint(AdSettings_local.getPreferencesCustom(context, AdFlags.Rating_InappCounter, "firstactivity"));
        AppRatingCount++;
        AdSettings_local.setPreferencesCustom(context, AdFlags.Rating_InappCounter, "" + AppRatingCount, "firstactivity");
        int inAppCounter = AdSettings_local.stringToint(AdSettings_local.getPreferencesCustom(context, AdFlags.Inapp_counter, "firstactivity"));
        inAppCounter++;
        AdSettings_local.setPreferencesCustom(context, AdFlags.Inapp_counter, "" + inAppCounter, "firstactivity");
    }

    /**
     * Does nothing when videoSelected is true. Otherwise it shows a toast, starts a player service
     * or silently does nothing, depending on the view mode, the open-player count and whether the
     * same path is already playing.
     */
    static void OpenPopupOrPlayer(ArrayList<ItemEntryNew> videos, int Position, Context context, boolean videoSelected) {
        // Throws IndexOutOfBoundsException if Position is outside videos.
        ItemEntryNew video = videos.get(Position);

        videourl = video.getVideoModel().getPath();

        if (!videoSelected) {
            AppSettings appSettings = AppSettings.getSettings(context);
            // Multiple-view mode allows up to three popups at once, each from its own service
            // class.
            if (appSettings.getMultipleView()) {
                // Checked before any servic flag, so a fourth popup is refused even when a flag is
                // true.
                if (appCode.counter == 3) {
                    Toast.makeText(context, R.string.maximumCounter, Toast.LENGTH_LONG).show();
                } else if (appCode.servic1) {
                    // Only VideoPlayer1's current path is compared here, and a match is ignored
                    // without a toast, unlike the two branches below.
                    if (!videourl.equals(VideoPlayer1.previous_url_service1)) {
                        appCode.videoplayer1_Videoposition = Position;
                        // Counted only when a service is started; for example, with counter at 2
                        // this start makes it 3, and the next tap in either mode shows
                        // maximumCounter.
                        appCode.counter++;
                        appCode.flag_check_popup2 = 200;
                        appCode.VideoList_one = videos;
                        Intent intent = new Intent(context, VideoPlayer1.class);
                        intent.putExtra("mode", "popup");
                        intent.putExtra("VideoPosition", Position);
                        // From Android 8.0 (API 26) a start from the background must use
                        // startForegroundService, and the service then has to call startForeground
                        // promptly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService(intent);
                        } else {
                            context.startService(intent);
                        }
                    }
                } else if (appCode.servic2) {
                    // Refuses a path already playing in VideoPlayer1 or VideoPlayer2.
                    if (!videourl.equals(VideoPlayer1.previous_url_service1) && !videourl.equals(VideoPlayer2.previous_url_service2)) {
                        appCode.videoplayer2_Videoposition = Position;
                        appCode.counter++;
                        appCode.flag_check_popup3 = 300;
                        appCode.VideoList_two = videos;
                        Intent intent = new Intent(context, VideoPlayer2.class);
                        intent.putExtra("mode", "popup");
                        intent.putExtra("VideoPosition", Position);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService(intent);
                        } else {
                            context.startService(intent);
                        }
                    } else {
                        Toast.makeText(context, R.string.VideoAlreadyPlaying, Toast.LENGTH_LONG).show();
                    }
                } else if (appCode.servic3) {
                    // Compares against all three popup players, so a path already open in any of
                    // them is refused.
                    if (!videourl.equals(VideoPlayer3.previous_url_service3) && !videourl.equals(VideoPlayer2.previous_url_service2) && !videourl.equals(VideoPlayer1.previous_url_service1)) {
                        appCode.counter++;
                        appCode.videoplayer3_Videoposition = Position;
                        appCode.flag_check_popup4 = 400;
                        appCode.VideoList_three = videos;
                        Intent intent = new Intent(context, VideoPlayer3.class);
                        intent.putExtra("mode", "popup");
                        intent.putExtra("VideoPosition", Position);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService(intent);
                        } else {
                            context.startService(intent);
                        }
                    } else {
                        Toast.makeText(context, R.string.VideoAlreadyPlaying, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // Single-view mode also honours the limit of 3 but does not increment counter
                // itself.
                if (appCode.counter == 3) {
                    Toast.makeText(context, R.string.maximumCounter, Toast.LENGTH_LONG).show();
                } else if (!videourl.equals(VideoPlayerMain.previous_url_service4)) {

                    // Only VideoPlayerMain's previous path blocks this start; a different path
                    // sends VideoPlayerMain a new start intent with the new list and position.
                    appCode.videoplayer4_Videoposition = Position;
                    appCode.flag_check_popup1 = 100;
                    appCode.VideoList_only = videos;
                    Intent intent = new Intent(context, VideoPlayerMain.class);
                    intent.putExtra("mode", "popup");
                    intent.putExtra("VideoPosition", Position);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(intent);
                    } else {
                        context.startService(intent);
                    }
                } else {
                    Toast.makeText(context, R.string.VideoAlreadyPlaying, Toast.LENGTH_SHORT).show();
                }

            }
        }


    }

    /**
     * Returns true only when countdivide is at least 1, the purchase flag in "InApp" is not true,
     * MainActivity.isOnline reports a connection and the FaceboookAd flag in "facebook_activity"
     * is true. For example, countdivide 0 returns false without reading any preference.
     */
    public static boolean showfacebookAdsInputGallary(int countdivide, Context context) {
        boolean flag = false;
        String activityName = "facebook_activity";
        if (countdivide >= 1) {
            if (!AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(context, AdFlags.purchaseFlag, "InApp")))
                if (MainActivity.isOnline(context) && AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(context, AdFlags.FaceboookAd, activityName)))
                    flag = true;
        }
        return flag;
    }

    /**
     * Applies exactly the same test and the same preferences as showfacebookAdsInputGallary.
     */
    public static boolean showfacebookAdsInputGallary_bucket(int countdivide, Context context) {
        boolean flag = false;
        String activityName = "facebook_activity";
        if (countdivide >= 1) {
            if (!AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(context, AdFlags.purchaseFlag, "InApp")))
                if (MainActivity.isOnline(context) && AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(context, AdFlags.FaceboookAd, activityName)))
                    flag = true;
        }
        return flag;
    }

    /**
     * The six getters below share one pattern: they read a single key from its own preference
     * group and convert the string with AdSettings_local. The Inside, Outside and Search variants
     * differ only in key and group.
     */
    public static boolean getmultflagforgallaryInside(Context context) {
        String activityName = "gallery_multy_ads_inside";
        String multgalleryFlag = AdSettings_local.getPreferencesCustom(context, AdFlags.galleryMultyAdsInside, activityName);
        return AdSettings_local.toBoolean(multgalleryFlag);
    }

    public static int getmultflagCountforgallaryInside(Context context) {
        String activityName = "gallery_multy_ads_inside";
        String multflagCount = AdSettings_local.getPreferencesCustom(context, AdFlags.galleryMultyAdsCounterInside, activityName);
        return AdSettings_local.toIntformultiAd(multflagCount);
    }

    public static boolean getmultflagforgallaryOutside(Context context) {
        String activityName = "gallery_multy_ads";
        String multgalleryFlag = AdSettings_local.getPreferencesCustom(context, AdFlags.galleryMultyAds, activityName);
        return AdSettings_local.toBoolean(multgalleryFlag);
    }

    public static int getmultflagCountforgallaryOutside(Context context) {
        String activityName = "gallery_multy_ads";
        String multflagCount = AdSettings_local.getPreferencesCustom(context, AdFlags.galleryMultyAdsCounter, activityName);
        return AdSettings_local.toIntformultiAd(multflagCount);
    }

    public static boolean getmultflagforgallarySearch(Context context) {
        String activityName = "gallery_multy_ads_search";
        String multgalleryFlag = AdSettings_local.getPreferencesCustom(context, AdFlags.galleryMultyAdsSearch, activityName);
        return AdSettings_local.toBoolean(multgalleryFlag);
    }

    public static int getmultflagCountforgallarySearch(Context context) {
        String activityName = "gallery_multy_ads_search";
        String multflagCount = AdSettings_local.getPreferencesCustom(context, AdFlags.galleryMultyAdsCounterSearch, activityName);
        return AdSettings_local.toIntformultiAd(multflagCount);
    }

    /**
     * Reads the gallery_multy_request key from the group of the same name; adRequestCountInside
     * does the same for the inside key.
     */
    public static int adRequestCount(Context context) {
        String activityName = "gallery_multy_request";
        String multflagCount = AdSettings_local.getPreferencesCustom(context, AdFlags.gallery_multy_request, activityName);
        return AdSettings_local.toIntformultiAd(multflagCount);
    }

    public static int adRequestCountInside(Context context) {
        String activityName = "gallery_multy_request_inside";
        String multflagCount = AdSettings_local.getPreferencesCustom(context, AdFlags.gallery_multy_request_inside, activityName);
        return AdSettings_local.toIntformultiAd(multflagCount);
    }
}
