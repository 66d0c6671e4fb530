// Stand-in for the Facebook Audience Network SDK: serves no ad, so no native ad is ever made.
// The adapters only bind ads they are given.
package com.facebook.ads;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public abstract class NativeAd {

    public abstract String getAdTitle();

    public abstract String getAdCallToAction();

    public abstract Image getAdIcon();

    public abstract void registerViewForInteraction(View view, List<View> clickableViews);

    public abstract void unregisterView();

    /** Shows the image in the view; a null image clears the view. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        imageView.setImageURI(image == null ? null : Uri.parse(image.getUrl()));
    }

    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
