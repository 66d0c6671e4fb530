/*
 * Constant action strings for intents, grouped in ACTION, and the notification id 101 in
 * NOTIFICATION_ID; interface fields are implicitly public, static and final, so none of these can
 * be reassigned.
 */
package com.elvania.videopopup.videoPlayerWindows;

public class NotificationStrings {
    /**
     * Every action string shares one prefix, so they stay distinct only by their last segment.
     */
    public interface ACTION {
        public static String MAIN_ACTION = "com.elvania.customnotification.action.main";
        public static String INIT_ACTION = "com.elvania.customnotification.action.init";
        public static String OPEN_ACTION = "com.elvania.customnotification.action.open";
        public static String PLAY_ACTION = "com.elvania.customnotification.action.play";
        public static String NEXT_ACTION = "com.elvania.customnotification.action.next";
        public static String STARTFOREGROUND_ACTION = "com.elvania.customnotification.action.startforeground";
        public static String STOPFOREGROUND_ACTION = "com.elvania.customnotification.action.stopforeground";
    }

    public interface NOTIFICATION_ID {
        public static int FOREGROUND_SERVICE = 101;
    }
}
