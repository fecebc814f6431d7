// Stand-in for the ad network's error (ads are not rebuilt here): never created, as no load runs.
package com.facebook.ads;

public class AdError {
}
