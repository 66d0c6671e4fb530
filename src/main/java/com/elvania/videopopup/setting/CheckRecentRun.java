/*
 * Runs as a short-lived service that counts the days on which it is started. Once seven have been
 * counted while the reminder is enabled, it posts a notification that opens MainActivity and
 * resets the count. Each start reads and updates AppSettings in onCreate, schedules its own next
 * start for 4 PM the following day through AlarmManager, and stops itself. The daily chain
 * therefore continues only while every run reaches setAlarm.
 */
package com.elvania.videopopup.setting;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.elvania.videopopup.Activity.MainActivity;
import com.elvania.videopopup.R;

import java.util.Calendar;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CheckRecentRun extends Service {
    private static final String TAG = "CheckRecentPlay";
    private static Long MILLISECS_PER_DAY = 24 * 60 * 60 * 1000l;
    private static Long MILLISECS_PER_MIN = 60 * 1000l;
    /**
     * One minute, that is 60 × 1000 = 60,000 ms.
     */
    private static long delay = MILLISECS_PER_MIN * 1l;

    @Override
    public void onCreate() {
        super.onCreate();

        // The day count and the last seen weekday live in AppSettings, so they carry over between
        // separate starts of this service.
        AppSettings settings = AppSettings.getSettings(this);
        if (settings.getEnable()) {
            if (settings.getDayCount() >= 7) {  // after 7 counted days
                sendNotification();
                settings.setDayCount(0);
            } else {
                // A day is counted only when today's weekday differs from the stored one. For
                // example, stored 3 (Tuesday) and a run on Wednesday (4) raises the count and
                // stores 4. A second run on that Wednesday leaves the count unchanged.
                if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) != settings.getWeekDay())
                {
                    settings.setDayCount(settings.getDayCount() + 1);
                    settings.setWeekDay(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
                }
            }
        }

        // The next run is scheduled even when the reminder is disabled, so checking resumes if it
        // is later enabled. All work happens in onCreate, so the service stops right away.
        setAlarm();
        stopSelf();
    }

    public void setAlarm() {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(this, CheckRecentRun.class);
        // The fixed request code gives every run the same PendingIntent identity, so cancelling it
        // removes any earlier alarm and only one stays pending.
        PendingIntent pi = PendingIntent.getService(this, 131313, i, PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(pi);

        // Next check at 4 PM on the following day
        Calendar cal = Calendar.getInstance();
        // Weeks counted from Sunday, as the DAY_OF_WEEK steps below assume, in every locale.
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        // HOUR is the 12-hour field; together with AM_PM set to PM below it gives 16:00:00.
        cal.set(Calendar.HOUR, 4);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.AM_PM, Calendar.PM);

        // Within a Sunday-first week, Saturday is 7, and 7 + 1 is outside the 1–7 range, so
        // Saturday adds a date to roll into next Sunday. Any other day just steps forward, for
        // example Tuesday 3 to Wednesday 4 in the same week.
        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
            cal.add(Calendar.DATE, 1);
        else
            cal.set(Calendar.DAY_OF_WEEK, cal.get(Calendar.DAY_OF_WEEK) + 1);

        // RTC_WAKEUP fires at that wall-clock time and wakes the device if it is asleep.
        am.set(am.RTC_WAKEUP, cal.getTimeInMillis(), pi);
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void sendNotification() {
        Intent intent = new Intent(this, MainActivity.class);
        // The tap opens MainActivity, and auto-cancel removes the notification once it is tapped.
        Notification.Builder mBuilder = new Notification.Builder(this)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 131314, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setContentTitle("Hey, watching some videos!")
                .setContentText(" watching some videos while using other app is great Multitasking. Open me to watch some videos.")
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.new_app_icon)
                .setTicker(" watching some videos while using other app is great Multitasking. Open me to watch some videos.")
                .setWhen(System.currentTimeMillis());
        // Gets an instance of the NotificationManager service
        NotificationManager mNotifyMgr = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);
        // From Android 8 a notification needs a channel, as the players' notifications have.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // TAG doubles as the channel id; the builder must name the same id below.
            mNotifyMgr.createNotificationChannel(new NotificationChannel(TAG, "Reminder", NotificationManager.IMPORTANCE_DEFAULT));
            mBuilder.setChannelId(TAG);
        }
        Notification notification = mBuilder.getNotification();
        // Issues the notification.
        mNotifyMgr.notify(131315, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it is only ever started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed while started.
        return START_STICKY;
    }

}
