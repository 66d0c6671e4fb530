package com.elvania.MyVideoInputGallery;

import com.google.android.gms.ads.AdView;

/**
 * One row: either a video or an ad view, leaving the other null. flag is true for an ad row.
 */
public class ItemEntryNew {
    private VideoModel videoModel;
    private AdView ad_View;
    private boolean flag;

    public ItemEntryNew(VideoModel videoModel, boolean flag) {
        this.videoModel = videoModel;
        this.flag = flag;
    }

    public ItemEntryNew(AdView adView, boolean flag) {
        this.ad_View = adView;
        this.flag = flag;
    }

    public VideoModel getVideoModel() {
        return videoModel;
    }

    public boolean getFlag() {
        return flag;
    }

    public AdView getAd_View() {
        return ad_View;
    }
}
