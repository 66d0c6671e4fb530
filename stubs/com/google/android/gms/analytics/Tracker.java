// Stand-in for Google Analytics: sends nothing. A tracker made from a tracker config resource.
package com.google.android.gms.analytics;

public class Tracker {

    private final int configResId;

    Tracker(int configResId) {
        this.configResId = configResId;
    }
}
