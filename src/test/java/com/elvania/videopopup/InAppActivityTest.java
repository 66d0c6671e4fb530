/*
 * Robolectric tests of InAppActivity's purchase flow against IabHelper's test purchases. Each
 * visit builds the activity, lets the billing answers run on the main looper, then reads and
 * dismisses the alert that follows; the saved purchase flag is checked after that. An empty
 * testPurchasedSkus means nothing was bought, and adding SKU_UPGRADE makes the store report that
 * item as owned.
 */
package com.elvania.videopopup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.elvania.videopopup.setting.AppSettings;
import com.elvania.videopopup.showad.AdFlags;
import com.elvania.videopopup.showad.AdSettings_local;
import com.elvania.videopopup.util.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InAppActivityTest {

    @Before
    public void dropKeptSettings() {
        // AppSettings keeps its instance in this static; clearing it makes the next getSettings
        // build a new one.
        ReflectionHelpers.setStaticField(AppSettings.class, "settings", null);
    }

    @After
    public void backToUnpaid() {
        // Emptied for the next test, since the set is static.
        IabHelper.testPurchasedSkus.clear();
    }

    /** Opens the purchase screen, lets the billing answers arrive and returns its alert's message. */
    static String visit() {
        InAppActivity activity = Robolectric.buildActivity(InAppActivity.class).setup().get();
        // Runs the posted billing callbacks, which end by showing the alert.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(alert).getMessage().toString();
        alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The neutral button closes the screen.
        assertTrue(activity.isFinishing());
        return message;
    }

    static boolean purchased() {
        return AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(
                RuntimeEnvironment.getApplication(), AdFlags.purchaseFlag, "InApp"));
    }

    @Test
    public void unpaidPurchaseEndsWithTheErrorAlertAndNoFlag() {
        assertEquals("Error purchasing: ", visit());
        assertFalse(purchased());
    }

    @Test
    public void paidStoreRestoresTheFlagThenSaysAlreadyPurchased() {
        IabHelper.testPurchasedSkus.add(InAppActivity.SKU_UPGRADE);
        // The first visit finds the owned item, saves the flag and reports a restore. The second
        // visit reports the item as already purchased.
        assertEquals("You have successfully restored your pre-purchased app.", visit());
        assertTrue(purchased());
        assertEquals("Item already purchased.", visit());
        assertTrue(purchased());
    }
}
