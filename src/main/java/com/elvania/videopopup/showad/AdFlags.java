/*
 * Holds the string names used as keys for ad, rating, purchase and version flags and counters;
 * each value is identical to its field name. The fields are public static and not final, so any
 * code can reassign a key, and every reader then sees the new text.
 */
package com.elvania.videopopup.showad;

public class AdFlags {

    /**
     * Keys named for the rating and in-app counters and a once-only full-screen flag.
     */
    public static String Rating_InappCounter = "Rating_InappCounter";
    public static String Inapp_counter = "Inapp_counter";
    public static String FullScreen_App_OnlyOnce = "FullScreen_App_OnlyOnce";

    /**
     * Keys for a set/unset flag with previous and new app version values, purchase state, user
     * type and the two Faceboook keys, names kept as spelled.
     */
    public static String appVersionflagSetUnset = "appVersionflagSetUnset";
    public static String appVersionPrev = "appVersionPrev";
    public static String appVersionNew = "appVersionNew";
    public static String purchaseFlag="purchaseFlag";
    public static String userType="userType";
    public static String FaceboookAd="FaceboookAd";
    public static String FaceboookFirstScreen="FaceboookFirstScreen";

    public static String PurchageAppCounter = "PurchageAppCounter";
    public static String PurchageParseCounter = "PurchageParseCounter";

    public static String RatingAleart_ParseCounter = "RatingAleart_ParseCounter";
    public static String InappAleart_ParseCounter = "InappAleart_ParseCounter";

    /**
     * Full-screen and banner keys come in pairs, one named App and one named Parse, for counters
     * and init values.
     */
    public static String FullScreen_ParseCounter = "FullScreen_ParseCounter";
    public static String FullScreen_AppCounter = "FullScreen_AppCounter";
    public static String FullScreen_Init_AppCounter = "FullScreen_Init_AppCounter";
    public static String FullScreen_Init_ParseCounter = "FullScreen_Init_ParseCounter";
    public static String Banner_Init_App = "Banner_Init_App";
    public static String Banner_Init_Parse = "Banner_Init_Parse";

    public static String fbRequestCounter = "fbRequestCounter";

    /**
     * Three keys for a query on/off flag, its time and its fire time.
     */
    public static String QueryFlag_ON_OFF = "QueryFlag_ON_OFF";
    public static String QueryFlag_Time = "QueryFlag_Time";
    public static String QueryFlag_FireTme = "QueryFlag_FireTme";

    public static String Purchage_Feature_flag_ON_OFF = "Purchage_Feature_flag_ON_OFF";

    /**
     * On/off keys, one for each ad and alert kind.
     */
    public static String Banner_Flag_ON_OFF = "Banner_Flag_ON_OFF";
    public static String FullScreen_Flag_ON_OFF = "FullScreen_Flag_ON_OFF";
    public static String InappAleart_Flag_ON_OFF = "InappAleart_Flag_ON_OFF";
    public static String RatingAleart_Flag_ON_OFF = "RatingAleart_Flag_ON_OFF";

    public static String galleryMultyAds = "galleryMultyAds";
    public static String gallery_multy_request = "gallery_multy_request";

    public static String galleryMultyAdsInside = "galleryMultyAdsInside";
    public static String gallery_multy_request_inside = "gallery_multy_request_inside";
    public static String galleryMultyAdsSearch = "galleryMultyAdsSearch";

    /**
     * Gallery multi-ad counters, one each for the plain, inside and search variants declared
     * above.
     */
    public static String galleryMultyAdsCounter = "galleryMultyAdsCounter";
    public static String galleryMultyAdsCounterInside = "galleryMultyAdsCounterInside";
    public static String galleryMultyAdsCounterSearch = "galleryMultyAdsCounterSearch";

}
