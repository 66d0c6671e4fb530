/*
 * Tests AdSettings_local's preferences, stored per flag name and per activity name and read back
 * through appCode's gallery getters, and checks that ShowingAd and setQueryFire do nothing once
 * the purchase flag is set. The counter getters must stay positive for any stored value, so the
 * spacing between ads always moves on.
 */
package com.elvania.videopopup.showad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.elvania.MyVideoInputGallery.appCode;
import com.elvania.videopopup.setting.AppSettings;
import com.elvania.videopopup.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdSettingsLocalTest {

    @Test
    public void flagsRoundTripPerActivityName_unsetOrBadSpacingStillSteps() {
        Context context = RuntimeEnvironment.getApplication();
        // The last argument names the preference group; setting the inside flag leaves the outside
        // one false.
        AdSettings_local.setPreferencesCustom(context, AdFlags.galleryMultyAdsInside, "true", "gallery_multy_ads_inside");
        assertTrue(appCode.getmultflagforgallaryInside(context));
        assertFalse(appCode.getmultflagforgallaryOutside(context));
        AdSettings_local.setPreferencesCustom(context, AdFlags.galleryMultyAdsCounterInside, "7", "gallery_multy_ads_inside");
        assertEquals(7, appCode.getmultflagCountforgallaryInside(context));
        // An empty string converts to 0 rather than throwing.
        assertEquals(0, AdSettings_local.stringToint(""));

        // The outside counter is never set here and is still positive.
        assertTrue(appCode.getmultflagCountforgallaryOutside(context) > 0);
        // Empty, non-numeric, zero and negative counters each must still give a positive count.
        for (String bad : new String[]{"", "abc", "0", "-3"}) {
            AdSettings_local.setPreferencesCustom(context, AdFlags.galleryMultyAdsCounterInside, bad, "gallery_multy_ads_inside");
            assertTrue(bad, appCode.getmultflagCountforgallaryInside(context) > 0);
        }
    }

    @Test
    public void withThePurchaseFlagOnNoAdIsAskedFor() {
        // Clears AppSettings' kept instance before the screen is built.
        ReflectionHelpers.setStaticField(AppSettings.class, "settings", null);
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Startup work is run first so the later idle checks only see what ShowingAd posts.
        main.idle();
        // All three ad flags are turned on for the screen's name.
        for (String flag : new String[]{AdFlags.FullScreen_Flag_ON_OFF, AdFlags.Banner_Flag_ON_OFF, AdFlags.QueryFlag_ON_OFF}) {
            AdSettings_local.setPreferencesCustom(screen, flag, "true", "Setting_Activity");
        }
        // Unpaid, the ad request is on its way and the ad values query is noted as fired.
        AdSettings_local.ShowingAd(screen, 108, true, "Setting_Activity");
        // Work left on the main looper means an ad request was posted.
        assertFalse(main.isIdle());
        main.idle();
        AdSettings_local.setQueryFire(screen, "Setting_Activity");
        assertFalse(AdSettings_local.getPreferencesCustom(screen, AdFlags.QueryFlag_FireTme, "Setting_Activity").isEmpty());

        // Clearing the fire time means any later write by setQueryFire would show.
        AdSettings_local.setPreferencesCustom(screen, AdFlags.QueryFlag_FireTme, "", "Setting_Activity");
        // The purchase flag is stored under the "InApp" name, not the screen's.
        AdSettings_local.setPreferencesCustom(screen, AdFlags.purchaseFlag, "true", "InApp");
        AdSettings_local.ShowingAd(screen, 108, true, "Setting_Activity");
        AdSettings_local.ShowingAd(screen, 108, false, "Setting_Activity");
        AdSettings_local.setQueryFire(screen, "Setting_Activity");
        // With the purchase flag on, neither ad call nor the query posts work, and the fire time
        // stays empty.
        assertTrue(main.isIdle());
        assertEquals("", AdSettings_local.getPreferencesCustom(screen, AdFlags.QueryFlag_FireTme, "Setting_Activity"));
    }
}
