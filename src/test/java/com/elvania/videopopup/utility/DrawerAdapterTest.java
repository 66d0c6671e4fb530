/*
 * Robolectric tests that build the main screen and tap each of the five drawer rows, checking the
 * one intent each tap starts. Two rows open app screens. The rate and publisher rows open market:
 * links, and the share row wraps a plain-text send in a chooser. The second test leaves only an
 * http handler installed and checks that the store rows then fall back to web links. setUp must
 * run before every tap, because tap reads the rows of the built activity and drains the activities
 * queued on the application's shadow.
 */
package com.elvania.videopopup.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.videopopup.Activity.MainActivity;
import com.elvania.videopopup.InAppActivity;
import com.elvania.videopopup.R;
import com.elvania.videopopup.TestVideos;
import com.elvania.videopopup.setting.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class DrawerAdapterTest {

    Application app;
    MainActivity main;
    RecyclerView rows;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The media store and the read permission are set up before the activity is built, so that
        // its setup already sees them.
        TestVideos.registerMediaStore();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        rows = main.findViewById(R.id.drawer_list);
        // This drops any activity started while the main screen came up, so the first intent tap
        // reads is the one the tap itself started.
        shadowOf(app).clearNextStartedActivities();
    }

    /** Taps the row at position; returns the one intent it started. */
    Intent tap(int position) {
        // findViewHolderForAdapterPosition returns a holder only for a row that is laid out. The
        // click goes to the itemLayout view inside the row, not to itemView itself.
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.itemLayout).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        // If a second intent is queued the test fails, so each row must start exactly one
        // activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        return started;
    }

    @Test
    public void eachRowOpensItsScreenOrIntent() {
        // All five rows are laid out at once, so tap can reach positions 0 to 4 without scrolling.
        assertEquals(5, rows.getChildCount());
        assertEquals("Rate", ((TextView) rows.getChildAt(2).findViewById(R.id.drawer_itemName)).getText().toString());

        assertEquals(SettingActivity.class.getName(), tap(0).getComponent().getClassName());
        assertEquals(InAppActivity.class.getName(), tap(1).getComponent().getClassName());
        Intent rate = tap(2);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.elvania.videopopup", rate.getDataString());

        Intent share = tap(3);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(app.getString(R.string.share_intent_text)
                + "\nhttps://play.google.com/store/apps/details?id=com.elvania.videopopup",
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(app.getString(R.string.share_chooser_title), share.getStringExtra(Intent.EXTRA_TITLE));

        assertEquals("market://search?q=pub:ExampleDeveloper", tap(4).getDataString());
    }

    @Test
    public void storeRowsFallBackToTheWebWithoutAStoreApp() {
        // Only a browser answers: market: links find no activity.
        shadowOf(app).checkActivities(true);
        // The filter accepts only VIEW intents with an http scheme. A market: intent therefore
        // resolves to nothing, while the http fallback resolves to the browser component.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);

        // These hold the same app id and the same publisher query as the first test, with the
        // scheme and host changed to the web store.
        assertEquals("http://play.google.com/store/apps/details?id=com.elvania.videopopup", tap(2).getDataString());
        assertEquals("http://play.google.com/store/search?q=pub:ExampleDeveloper", tap(4).getDataString());
    }
}
