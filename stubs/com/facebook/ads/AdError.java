// Stand-in for the ad network's SDK, which is not rebuilt here: why no ad was loaded.
package com.facebook.ads;

public class AdError {
}
