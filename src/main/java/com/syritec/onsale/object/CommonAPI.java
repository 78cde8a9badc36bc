/*
 * Holds the portal index page address in a static field that can be reassigned.
 */
package com.syritec.onsale.object;

public class CommonAPI {
    public static String indexUrl = "http://onsale.example/portals/1/Index.asp";
}
