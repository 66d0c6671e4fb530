/*
 * Tests CheckRecentRun, a service that counts days through AppSettings' day count and stored
 * weekday, posts a notification once seven days are counted and schedules itself again with
 * AlarmManager. MainActivity starts it and sets the count back to zero. Each test clears
 * AppSettings' kept instance by reflection so preferences do not carry over, and the second test
 * changes the JVM's default locale and time zone and restores them afterwards.
 */
package com.elvania.videopopup.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.elvania.videopopup.Activity.MainActivity;
import com.elvania.videopopup.TestVideos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CheckRecentRunTest {

    Application app;

    @Before
    public void setUp() throws Exception {
        // AppSettings keeps the preferences of the first context it saw: drop the last test's.
        Field kept = AppSettings.class.getDeclaredField("settings");
        kept.setAccessible(true);
        kept.set(null, null);
        app = RuntimeEnvironment.getApplication();
    }

    static int yesterday() {
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so Sunday wraps to Saturday; on a
        // Monday (2) this gives 1, Sunday.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return today == Calendar.SUNDAY ? Calendar.SATURDAY : today - 1;
    }

    @Test
    public void countsEachNewDayOnceAndNotifiesAfterSevenDays() {
        AppSettings settings = AppSettings.getSettings(app);
        // A nonzero count before MainActivity runs shows that opening the app resets it.
        settings.setDayCount(5);
        TestVideos.registerMediaStore();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // setup() then runs MainActivity as on a device where storage access and drawing over
        // other apps are already allowed.
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(CheckRecentRun.class.getName(), start.getComponent().getClassName());
        assertTrue(settings.getEnable());
        // Opening the app is a recent run: the days without one are counted from 0 again.
        assertEquals(0, settings.getDayCount());
        settings.setDayCount(5);
        // Storing yesterday as the last weekday makes today a new day for the service.
        settings.setWeekDay(yesterday());
        ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        // Two runs on one day count it once.
        Robolectric.buildService(CheckRecentRun.class, start).create();
        Robolectric.buildService(CheckRecentRun.class, start).create();
        // The first run counts today and the second, on the same day, adds nothing: 5 becomes 6.
        assertEquals(6, settings.getDayCount());
        // The next day makes seven: still no notification.
        settings.setWeekDay(yesterday());
        Robolectric.buildService(CheckRecentRun.class, start).create();
        assertEquals(7, settings.getDayCount());
        assertEquals(0, notes.size());

        // After seven counted days the next run notifies and starts counting again.
        Robolectric.buildService(CheckRecentRun.class, start).create();
        assertEquals(1, notes.size());
        assertEquals(0, settings.getDayCount());
        Notification note = notes.getAllNotifications().get(0);
        // The notification's channel must exist, since notifications on channel-based Android
        // versions need one.
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(note.getChannelId()));
        assertEquals(MainActivity.class.getName(),
                shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());

        // Each run replaces the one pending check with tomorrow at 16:00.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Four service runs leave exactly one alarm, so each run replaces the previous one instead
        // of adding to it.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        assertEquals(CheckRecentRun.class.getName(),
                shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(next.getTriggerAtMs());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Comparing day of year also holds at year end, where tomorrow's day of year is 1.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(16, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
    }

    @Test
    public void onASundayInAMondayFirstLocaleTheNextCheckIsMondayAt16() {
        Locale locale = Locale.getDefault();
        TimeZone zone = TimeZone.getDefault();
        try {
            // In this locale the week starts on Monday, so Sunday is the week's last day and the
            // next check must still land on the very next day.
            Locale.setDefault(Locale.GERMANY);
            // A zone whose clock stands whole days ahead of UTC, so that it is Sunday there now.
            Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // Days from UTC's weekday forward to Sunday: on a UTC Thursday (5), (1 - 5 + 7) % 7 =
            // 3, so the zone is 72 hours ahead; on a UTC Sunday it is 0.
            int days = (Calendar.SUNDAY - utc.get(Calendar.DAY_OF_WEEK) + 7) % 7;
            TimeZone.setDefault(new SimpleTimeZone(days * 24 * 60 * 60 * 1000, "Sunday"));
            Calendar now = Calendar.getInstance();
            assertEquals(Calendar.SUNDAY, now.get(Calendar.DAY_OF_WEEK));

            // Started without an intent, the service must still schedule the next check.
            Robolectric.buildService(CheckRecentRun.class).create();

            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarms.getNextScheduledAlarm().getTriggerAtMs());
            assertTrue(at.after(now));
            now.add(Calendar.DATE, 1);
            assertEquals(now.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
            assertEquals(Calendar.MONDAY, at.get(Calendar.DAY_OF_WEEK));
            assertEquals(16, at.get(Calendar.HOUR_OF_DAY));
        } finally {
            // Default locale and time zone are shared by the whole JVM, so they are restored even
            // when an assertion fails.
            Locale.setDefault(locale);
            TimeZone.setDefault(zone);
        }
    }
}
