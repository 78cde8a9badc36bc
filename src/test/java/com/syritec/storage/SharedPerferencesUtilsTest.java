/*
 * Round-trips one value of each supported type through SharedPerferencesUtils on Robolectric's
 * application context, then checks that each getter returns the stored value, or the passed
 * default when the key was never written.
 */
package com.syritec.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPerferencesUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valuesComeBackAndMissingKeysGiveTheDefault() {
        SharedPerferencesUtils.setStringSharedPerferences(context, "s", "text");
        SharedPerferencesUtils.setIntSharedPerferences(context, "i", 7);
        // 2^40 lies outside int range, so it only comes back intact if it is stored as a long.
        SharedPerferencesUtils.setLongSharedPerferences(context, "l", 1L << 40);
        SharedPerferencesUtils.setBooleanSharedPerferences(context, "b", true);

        assertEquals("text", SharedPerferencesUtils.getStringSharedPerferences(context, "s", ""));
        assertEquals(7, SharedPerferencesUtils.getIntSharedPerferences(context, "i", 0));
        assertEquals(1L << 40, SharedPerferencesUtils.getLongSharedPerferences(context, "l", 0));
        assertTrue(SharedPerferencesUtils.getBooleanSharedPerferences(context, "b", false));
        // A missing key must yield the caller's own default, here "none" and 3.
        assertEquals("none", SharedPerferencesUtils.getStringSharedPerferences(context, "missing", "none"));
        assertEquals(3, SharedPerferencesUtils.getIntSharedPerferences(context, "missing", 3));
    }
}
