package com.syritec.onsale.app;

import java.util.HashMap;

/**
 * The map keys use the nested TrackerName enum. It is a separate type from
 * com.syritec.onsale.app.TrackerName.
 */
public class Tracker {
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }
}
