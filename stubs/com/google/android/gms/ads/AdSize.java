// Stand-in for the ad SDK's AdSize; the ad service is not rebuilt. See README.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int widthDp;
    final int heightDp;

    /**
     * Package-private here, while the SDK's AdSize(int, int) constructor is public and the SDK
     * reads sizes through getWidth() and getHeight().
     */
    AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
