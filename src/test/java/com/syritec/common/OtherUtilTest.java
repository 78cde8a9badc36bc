/*
 * Checks the text helpers of OtherUtil: reading an asset as text, splitting a query string into a
 * map, and appending a map to a URL.
 */
package com.syritec.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class OtherUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void readsAssetTextOrNothing() {
        String home = OtherUtil.readTextFromAssetsFile(context, "HomeData.ini");
        assertTrue(home.startsWith("{"));
        // The text keeps its final newline.
        assertTrue(home.endsWith("}\n"));
        // A missing asset gives an empty string rather than an exception.
        assertEquals("", OtherUtil.readTextFromAssetsFile(context, "missing.ini"));
    }

    @Test
    public void getParamsReadsPairsAfterTheQuestionMark() {
        // In y=2=3 only the part between the first and second = is kept, and z, which has no =, is
        // dropped, so two pairs remain.
        HashMap<String, String> params = OtherUtil.getParams("a?x=1&y=2=3&z");
        assertEquals(2, params.size());
        assertEquals("1", params.get("x"));
        assertEquals("2", params.get("y"));
        // Without a ?, the whole string is read as pairs.
        assertEquals("b", OtherUtil.getParams("a=b").get("a"));
        assertNull(OtherUtil.getParams(null));
    }

    @Test
    public void addParamsStartsOrExtendsTheQuery() {
        HashMap<String, String> params = new HashMap<String, String>();
        // An empty map leaves the URL unchanged.
        assertEquals("http://t/a", OtherUtil.addParams("http://t/a", params));
        params.put("k", "v");
        // A URL without ? gets a ? followed by each pair, with an & after every pair.
        assertEquals("http://t/a?k=v&", OtherUtil.addParams("http://t/a", params));
        // A URL that already has a query gets each pair after an &, with no trailing &.
        assertEquals("http://t/a?x=1&k=v", OtherUtil.addParams("http://t/a?x=1", params));
    }
}
