/*
 * Static helpers and shared mutable state for the player windows: a file existence check, a
 * foreground test for this app's process, a subtitle toggle and default window sizes for portrait
 * and landscape.
 */
package com.elvania.videopopup.videoPlayerWindows;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import java.io.File;
import java.util.List;

public class ClassStaticThings {
    public static boolean firstActivitybuttonClicked = false;

    public static int serviceNotification;
    public static boolean isFileExist(String videouri )
    {
        File file = new File(videouri);
        return file.exists();
    }
    public static boolean isAppIsInBackground(Context context)
    {
        // Starts as background; only a match below clears it.
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Above KITKAT_WATCH the running process list is scanned; any foreground-importance
        // process whose package list contains this package makes the result false.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
        {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            for(ActivityManager.RunningAppProcessInfo processInfo : runningProcesses)
            {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                {
                    for(String activeProcess : processInfo.pkgList)
                    {
                        if(activeProcess.equals(context.getPackageName()))
                        {
                            isInBackground = false;
                        }
                    }
                }
            }
        }
        else
        {
            // Older releases read only the top task and compare the package of its top activity.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if(componentInfo.getPackageName().equals(context.getPackageName()))
            {
                isInBackground = false;
            }
        }
        return isInBackground;
    }
    /**
     * Shared across the package; these are plain static values that any caller can change.
     */
    public static boolean show_subtitle =true;
    public static int Portrait_Width =130;
    public static int Portrait_Height =310;
    public static int Landscape_width =260;
    public static int Landscape_Height =225;
}
