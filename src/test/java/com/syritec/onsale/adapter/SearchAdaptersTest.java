/*
 * Robolectric tests that run both search list adapters over the same generated products and check
 * their rows. products builds a JSON search response and parses it into ProductInfo items,
 * adapters gives each adapter its own fresh list, and bind lays out a ListView so real rows exist.
 * The tests cover prices, rating and row reuse, the two-step click that depends on a stored
 * lastClickTime, the idle-load callback near the end of the list, and the order ProductComparator
 * gives.
 */
package com.syritec.onsale.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syritec.common.json.JsonUtils;
import com.syritec.onsale.R;
import com.syritec.onsale.SimpleWebActivity;
import com.syritec.onsale.object.SearchInfo;
import com.syritec.onsale.object.SearchInfo.SearchResult.ProductInfo;
import com.syritec.onsale.util.ProductComparator;
import com.syritec.storage.SharedPerferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchAdaptersTest {

    private final Application context = RuntimeEnvironment.getApplication();

    /** Products P0, P1, ...: the even ones on sale. */
    private static List<ProductInfo> products(int count) throws Exception {
        StringBuilder json = new StringBuilder("{\"result\":{\"total\":").append(count).append(",\"items\":[");
        for (int i = 0; i < count; i++) {
            json.append(i == 0 ? "" : ",").append("{\"subject\":\"P").append(i)
                    .append("\",\"price\":\"9.99\",\"salePrice\":\"").append(i % 2 == 0 ? "5.00" : "9.99")
                    .append("\",\"packageType\":\"piece\",\"promotionVolume\":\"81\",\"detailUrl\":\"http://t/p")
                    .append(i).append("\"}");
        }
        return JsonUtils.jsonToObject(json.append("]}}").toString(), SearchInfo.class).result.items;
    }

    /**
     * products is called once per adapter, so the two adapters never share item objects.
     */
    private BaseAdapter[] adapters(int count) throws Exception {
        return new BaseAdapter[] {new LargeSearchAdapter(context, products(count)),
                new SmallSearchAdapter(context, products(count))};
    }

    /**
     * The exact measure and layout pass makes the ListView create its visible rows; without it
     * getChildAt(0) would return null.
     */
    private ListView bind(BaseAdapter adapter) {
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowPricesAndRating() throws Exception {
        for (BaseAdapter adapter : adapters(2)) {
            ListView list = bind(adapter);
            View row = list.getChildAt(0);
            TextView price = (TextView) row.findViewById(R.id.tv_price);
            assertEquals("P0", text(row, R.id.tv_subject));
            assertEquals("9.99/piece", price.getText().toString());
            // Row 0 is on sale, so its regular price is expected to be struck through.
            assertEquals(Paint.STRIKE_THRU_TEXT_FLAG, price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
            assertEquals("5.00/piece", text(row, R.id.tv_sale_price));
            // 20 is the progress expected for the promotionVolume of 81 that every product
            // carries.
            assertEquals(20, ((RatingBar) row.findViewById(R.id.rb_rate)).getProgress());

            // Handing row 0 back as convertView for position 1 must return the same view and undo
            // what row 0 set: P1's prices are equal, so the strike-through must clear and the sale
            // price must hide.
            assertEquals(row, adapter.getView(1, row, list)); // reused for equal prices
            assertEquals(0, price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
            assertEquals(View.GONE, row.findViewById(R.id.tv_sale_price).getVisibility());
        }
    }

    @Test
    public void clicksOpenTheBrowserFirstThenThePageInside() throws Exception {
        for (BaseAdapter adapter : adapters(1)) {
            // Resetting the stored click time to 0 makes the first click below take the browser
            // branch whatever earlier tests stored.
            SharedPerferencesUtils.setLongSharedPerferences(context, "lastClickTime", 0);
            View row = bind(adapter).getChildAt(0);
            row.performClick();
            // getNextStartedActivity removes the intent it returns, so the second call sees only
            // the intent from the second click.
            Intent first = shadowOf(context).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, first.getAction());
            assertEquals("http://t/p0", first.getDataString());
            assertNotEquals(0, SharedPerferencesUtils.getLongSharedPerferences(context, "lastClickTime", 0));

            // With lastClickTime now set, a second click is expected to open SimpleWebActivity
            // with the URL in the url extra instead.
            row.performClick();
            Intent inside = shadowOf(context).getNextStartedActivity();
            assertEquals(SimpleWebActivity.class.getName(), inside.getComponent().getClassName());
            assertEquals("http://t/p0", inside.getStringExtra("url"));
        }
    }

    @Test
    public void onLoadNearTheEndOfListsLongerThanNineteen() throws Exception {
        final int[] loads = {0};
        ListView parent = new ListView(context);
        LargeSearchAdapter large = new LargeSearchAdapter(context, products(20));
        large.setIdleLoad(() -> loads[0]++);
        // getView is called directly without layout; with 20 items, position 1 must not fire the
        // load and position 2 must fire it once.
        large.getView(1, null, parent);
        assertEquals(0, loads[0]);
        large.getView(2, null, parent);
        assertEquals(1, loads[0]);

        // With 19 items even the last position, 18, must not fire it, so the count stays at 1.
        SmallSearchAdapter small = new SmallSearchAdapter(context, products(19));
        small.setIdleLoad(() -> loads[0]++);
        small.getView(18, null, parent);
        assertEquals(1, loads[0]);
    }

    @Test
    public void comparatorPutsTheLargerVolumeFirst() throws Exception {
        // String order would give 9, 81, 10; the expected 81, 10, 9 shows the volumes are compared
        // as numbers, largest first.
        List<ProductInfo> items = products(3);
        items.get(0).promotionVolume = "10";
        items.get(1).promotionVolume = "9";
        items.get(2).promotionVolume = "81";
        Collections.sort(items, new ProductComparator());
        assertEquals("81", items.get(0).promotionVolume);
        assertEquals("10", items.get(1).promotionVolume);
        assertEquals("9", items.get(2).promotionVolume);
    }
}
