// Stand-in for the Facebook Audience Network SDK: serves no ad. The AdChoices mark of an ad is
// an empty view here.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
