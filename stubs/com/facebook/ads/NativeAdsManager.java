// Stand-in for the Facebook Audience Network SDK: serves no ad, so no ads manager is ever made.
package com.facebook.ads;

public class NativeAdsManager {
}
