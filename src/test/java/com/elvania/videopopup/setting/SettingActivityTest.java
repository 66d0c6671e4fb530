/*
 * Tests SettingActivity's list of four switch rows, each tied to one AppSettings boolean: tapping
 * a row flips both its stored setting and its switch, and turning external subtitles on also turns
 * internal subtitles off. TITLES, values and switches use the same order, so index i of each array
 * refers to the same setting.
 */
package com.elvania.videopopup.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.elvania.videopopup.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Row order on screen; values() must list the settings in this same order.
     */
    static final String[] TITLES = {"Multiple Video Players", "Play in Background",
            "Show External Subtitle", "Popup inside Screen"};

    @Before
    public void dropKeptSettings() {
        // AppSettings keeps the preferences of the first context it saw: drop the last test's.
        ReflectionHelpers.setStaticField(AppSettings.class, "settings", null);
    }

    static boolean[] values(AppSettings s) {
        return new boolean[]{s.getMultipleView(), s.getbackgroundplayingPopup(), s.getSubtitle(), s.getPopupLimit()};
    }

    static boolean[] switches(ListView list) {
        // Only rows currently laid out are read, and each row's title is checked so a row out of
        // place fails at once.
        boolean[] shown = new boolean[list.getChildCount()];
        for (int row = 0; row < shown.length; row++) {
            View child = list.getChildAt(row);
            assertEquals(TITLES[row], ((TextView) child.findViewById(R.id.code)).getText().toString());
            shown[row] = ((SwitchCompat) child.findViewById(R.id.checkBox1)).isChecked();
        }
        return shown;
    }

    @Test
    public void eachRowFlipsItsSettingAndSwitch_externalSubtitlesTurnInternalOff() {
        // Internal subtitles start on so that turning external ones on can be seen to switch them
        // off.
        AppSettings.getSettings(RuntimeEnvironment.getApplication()).setInternalSubtitle(true);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView1);
        // A second AppSettings over the activity reads back what the screen stores.
        AppSettings stored = new AppSettings(activity);
        // Initial state: multiple players on, background play on, external subtitles off, popup
        // kept inside the screen on.
        boolean[] expected = {true, true, false, true};
        assertArrayEquals(expected, switches(list));

        for (int row = 0; row < TITLES.length; row++) {
            list.performItemClick(list.getChildAt(row), row, row);
            // The list rebinds its rows from posted work, which runs when the main looper idles.
            shadowOf(Looper.getMainLooper()).idle();
            expected[row] = !expected[row];
            assertArrayEquals("after tapping row " + row, expected, values(stored));
            assertArrayEquals("after tapping row " + row, expected, switches(list));
        }
        // Row 2 turned external subtitles on during the loop, which turned internal subtitles off.
        assertFalse(stored.getInternalSubtitle());

        // Rows that the list takes back and binds again each show their own setting.
        stored.setMultipleView(true);
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(values(stored), switches(list));

        // Turning external subtitles off again leaves internal ones as they are.
        stored.setInternalSubtitle(true);
        // After the loop external subtitles are on, so this tap turns them off.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertFalse(stored.getSubtitle());
        assertTrue(stored.getInternalSubtitle());
    }
}
