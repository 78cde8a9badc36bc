/*
 * Three tracker kinds, a type separate from the enum nested in Tracker.
 */
package com.syritec.onsale.app;

public enum TrackerName {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER,
}
