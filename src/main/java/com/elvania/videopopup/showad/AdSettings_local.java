package com.elvania.videopopup.showad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elvania.videopopup.Activity.MainActivity;
import com.elvania.videopopup.R;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

/**
 * Ad values are plain strings kept in one preference file per activity name; the ad calls go
 * out only when the app is not purchased, the device is online and the screen's flag is on.
 */
public class AdSettings_local {

    /**
     * Spacing used when none is stored or the stored one is not a positive number.
     */
    private static final int DEFAULT_AD_SPACING = 50;
    private static final String BANNER_TAG = "banner_ad";

    /**
     * Native ads for the gallery lists; null until an ad network delivers some.
     */
    public static List<NativeAd> facebookMultiAdObj;

    public static String getPreferencesCustom(Context context, String key, String activityName) {
        return context.getSharedPreferences(activityName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setPreferencesCustom(Context context, String key, String value, String activityName) {
        context.getSharedPreferences(activityName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * Only "true" (any case) is true; empty, null and anything else are false.
     */
    public static boolean toBoolean(String value) {
        return Boolean.parseBoolean(value);
    }

    /**
     * Unset or unreadable values count as 0.
     */
    public static int stringToint(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The spacing between ads, which lists step by, so it is always at least 1.
     */
    public static int toIntformultiAd(String value) {
        int spacing = stringToint(value);
        return spacing > 0 ? spacing : DEFAULT_AD_SPACING;
    }

    public static boolean isOnline(Context context) {
        return MainActivity.isOnline(context);
    }

    private static boolean adAllowed(Context context, String flagKey, String activityName) {
        return !toBoolean(getPreferencesCustom(context, AdFlags.purchaseFlag, "InApp")) && isOnline(context)
                && toBoolean(getPreferencesCustom(context, flagKey, activityName));
    }

    /**
     * Asks for the screen's ad: a full screen one, shown in a dialog the user can close, or a
     * banner at the foot of the screen. Nothing shows until an ad has loaded.
     */
    public static void ShowingAd(final Activity activity, int adId, final boolean fullScreen, String activityName) {
        if (!adAllowed(activity, fullScreen ? AdFlags.FullScreen_Flag_ON_OFF : AdFlags.Banner_Flag_ON_OFF, activityName)) {
            return;
        }
        final AdView adView = new AdView(activity);
        adView.setId(adId);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(activity.getString(R.string.admob_banner_id));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (activity.isFinishing() || adView.getParent() != null) {
                    return;
                }
                if (fullScreen) {
                    Dialog dialog = new Dialog(activity);
                    dialog.setContentView(adView);
                    dialog.show();
                } else {
                    adView.setTag(BANNER_TAG);
                    ((ViewGroup) activity.findViewById(android.R.id.content)).addView(adView,
                            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
                }
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Follows the screen's life ("onpause", "onresume", "ondestroy"): its banner is taken away
     * when the screen ends or once the app has been purchased.
     */
    public static void setUnsetBannerAd(String state, Activity activity) {
        View banner = activity.getWindow().getDecorView().findViewWithTag(BANNER_TAG);
        if (banner != null && ("ondestroy".equals(state)
                || toBoolean(getPreferencesCustom(activity, AdFlags.purchaseFlag, "InApp")))) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }

    /**
     * Notes when the ad values query last fired for this activity name, if querying is on and the
     * interval (QueryFlag_Time, in minutes) has passed. The values themselves come from the remote
     * ad configuration, which a purchased app does not ask.
     */
    public static void setQueryFire(Activity activity, String activityName) {
        if (toBoolean(getPreferencesCustom(activity, AdFlags.purchaseFlag, "InApp"))
                || !toBoolean(getPreferencesCustom(activity, AdFlags.QueryFlag_ON_OFF, activityName))) {
            return;
        }
        long now = System.currentTimeMillis();
        long lastFired = stringToint(getPreferencesCustom(activity, AdFlags.QueryFlag_FireTme, activityName)) * 60000L;
        if (now - lastFired >= stringToint(getPreferencesCustom(activity, AdFlags.QueryFlag_Time, activityName)) * 60000L) {
            setPreferencesCustom(activity, AdFlags.QueryFlag_FireTme, "" + now / 60000L, activityName);
        }
    }
}
