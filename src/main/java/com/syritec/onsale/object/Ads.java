/*
 * Holds the ad unit identifier in a static field that can be reassigned.
 */
package com.syritec.onsale.object;

public class Ads {
    public static String UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
}
