// Stand-in for the Google Mobile Ads SDK: serves no ad, so no native ad is ever made.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
}
