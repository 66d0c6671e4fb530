/*
 * Gives process-wide access to the app's boolean and integer preferences, kept in the private
 * SharedPreferences file "videosettings". getSettings creates one shared instance on its first
 * call and returns that instance afterwards. Each getter reads straight from the preferences with
 * a fixed default. Each setter writes through one shared editor and commits synchronously, so the
 * value is stored when the setter returns. Every setting has its own key, so the background-play
 * value and the popup background-play value are independent.
 */
package com.elvania.videopopup.setting;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class AppSettings {

	/**
	 * Lazily created instance. Its preferences come from whichever Context reached getSettings
	 * first; contexts passed in later are ignored.
	 */
	private static AppSettings settings;
	private SharedPreferences appSharedPrefs;
	/**
	 * One editor is shared by all setters. Each put is committed at once, so no edits stay pending
	 * between calls.
	 */
	private SharedPreferences.Editor prefsEditor;

	private String VIDEO_TEXT_SETTINGS = "videosettings";
	private String purchaseFlag = "purchaseFlag";
	private String neverFlag = "neverFlag";

	private String ratingFlag = "ratingFlag";
	private String log_flag = "log_flag";
	private String audioCount = "audioCount";
	private String popupCount = "popupcount";
	private String navigation_activity_native_ads_1 = "navigation_activity_native_ads_1";
	private String dayCount = "dayCount";
	private String weekDay = "weekDay";
	private String enable = "enable";
	private String inappCount = "inappcount";
	private String userVersion = "userVersion";
	private String multipleview="multipleview";
	private String backgroundplaying="backgroundplaying";
	private String backgroundplayingPopop="backgroundplayingPopop";

	private String lockscreen="lockscreen";
	private String Subtitle="Subtitle";
	private String InternalSubtitle="InternalSubtitle";
    private String LimitPopup="LimitPopup";
	private String show_full_screen_add;
    private String ShowInternalSubtitleInDevice="ShowInternalSubtitleInDevice";

    private String CheckInternalSubtitle="CheckInternalSubtitle";

	public AppSettings(Context context) {

		// MODE_PRIVATE keeps the file readable only by this app.
		this.appSharedPrefs = context.getSharedPreferences(this.VIDEO_TEXT_SETTINGS, Context.MODE_PRIVATE);
		this.prefsEditor = this.appSharedPrefs.edit();
	}



	public static AppSettings getSettings(Context context) {

		if (settings == null) {

			settings = new AppSettings(context);

		}


		return settings;

	}

	public boolean getLog() {

		return this.appSharedPrefs.getBoolean(log_flag, false);
	}

	public void setLog(boolean type) {
		// commit writes synchronously and returns a success flag, which the setters discard.
		this.prefsEditor.putBoolean(log_flag, type).commit();
	}
	/**
	 * Defaults to true when never set, as do both background-play flags and the popup limit.
	 */
	public boolean getMultipleView() {
		return this.appSharedPrefs.getBoolean(multipleview, true);
	}
	public void setMultipleView(boolean enabled) {
		this.prefsEditor.putBoolean(multipleview, enabled).commit();
	}
	public void setbackgroundplaying(boolean enabled) {
		this.prefsEditor.putBoolean(backgroundplaying, enabled).commit();
	}
	public boolean getbackgroundplaying() {
		return this.appSharedPrefs.getBoolean(backgroundplaying, true);
	}

	public void setbackgroundplayingPopup(boolean enabled) {
		this.prefsEditor.putBoolean(backgroundplayingPopop, enabled).commit();
	}
	public boolean getbackgroundplayingPopup() {
		return this.appSharedPrefs.getBoolean(backgroundplayingPopop, true);
	}

	/**
	 * Defaults to off. SettingActivity clears InternalSubtitle when it turns this setting on.
	 */
	public boolean getSubtitle() {
		return this.appSharedPrefs.getBoolean(Subtitle, false);
	}
	public void setSubtitle(boolean enabled) {
		this.prefsEditor.putBoolean(Subtitle, enabled).commit();
	}
	public boolean getInternalSubtitle() {
		return this.appSharedPrefs.getBoolean(InternalSubtitle, false);
	}
	public void setInternalSubtitle(boolean enabled) {
		this.prefsEditor.putBoolean(InternalSubtitle, enabled).commit();
	}

    /**
     * Defaults to true. ScreenOrientationEnforcer reads it each time it builds its window
     * parameters.
     */
    public boolean getPopupLimit() {
        return this.appSharedPrefs.getBoolean(LimitPopup, true);
    }
    public void setPopupLimit(boolean isLimitPopup) {
        this.prefsEditor.putBoolean(LimitPopup, isLimitPopup).commit();
    }

    public boolean getShowInternalSubtitleOptionInDevice() {
        return this.appSharedPrefs.getBoolean(ShowInternalSubtitleInDevice, false);
    }
    public void setShowInternalSubtitleOptionInDevice(boolean enabled) {
        this.prefsEditor.putBoolean(ShowInternalSubtitleInDevice, enabled).commit();
    }


     /**
      * Defaults to true, unlike the other two internal-subtitle flags, which default to false.
      */
     public boolean getCheckInternalSubtitle() {
        return this.appSharedPrefs.getBoolean(CheckInternalSubtitle, true);
    }
    public void setCheckInternalSubtitle(boolean isCheckInternalSubtitle) {
        this.prefsEditor.putBoolean(CheckInternalSubtitle, isCheckInternalSubtitle).commit();
    }


    public boolean getRatingFlag() {

        return this.appSharedPrefs.getBoolean(ratingFlag, false);
    }

    public void setRatingFlag(boolean isRatingFlag) {
        this.prefsEditor.putBoolean(ratingFlag, isRatingFlag).commit();
    }
	/**
	 * Returns 0 until setDayCount stores a value.
	 */
	public int getDayCount() {
		return this.appSharedPrefs.getInt(dayCount, 0);
	}
	public void setDayCount(int count) {

		this.prefsEditor.putInt(dayCount, count).commit();
	}
	public int getWeekDay() {
		// Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting one gives 0
		// for Sunday through 6 for Saturday. On a Wednesday (4), an unset key reads as 3.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		return this.appSharedPrefs.getInt(weekDay, day);
	}
	public void setWeekDay(int day) {

		this.prefsEditor.putInt(weekDay, day).commit();
	}
	/**
	 * Defaults to false until setEnable stores a value.
	 */
	public boolean getEnable() {
		return this.appSharedPrefs.getBoolean(enable, false);
	}
	public void setEnable(boolean flag) {
		this.prefsEditor.putBoolean(enable, flag).commit();
	}
}
