/*
 * Checks that ObservableScrollViewOnScrollListener, set on a ListView in BOTH mode, hides a header
 * and a footer while the list scrolls down and shows them again on scrolling up. It also checks
 * that scroll events still reach an extra listener registered on it. The activity is built through
 * setup so the layout is attached and measured as on a live screen.
 */
package com.syritec.ui.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ObservableScrollViewOnScrollListenerTest {

    @Test
    public void headerAndFooterHideOnScrollDownAndShowOnScrollUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View header = new View(activity);
        View footer = new View(activity);
        ListView list = new ListView(activity);
        List<String> rows = new ArrayList<String>();
        // A hundred rows make the list much taller than the space left between header and footer,
        // so it can scroll both ways.
        for (int i = 0; i < 100; i++) {
            rows.add("Row " + i);
        }
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(header, LinearLayout.LayoutParams.MATCH_PARENT, 50);
        // Height 0 with weight 1 gives the list whatever height the two 50 px bars leave.
        content.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        content.addView(footer, LinearLayout.LayoutParams.MATCH_PARENT, 50);
        activity.setContentView(content);

        ObservableScrollViewOnScrollListener listener =
                new ObservableScrollViewOnScrollListener(activity, ObservableScrollType.BOTH, header, footer);
        final int[] extraCalls = {0};
        listener.registerExtraOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int first, int visible, int total) {
                extraCalls[0]++;
            }
        });
        list.setOnScrollListener(listener);
        // Running the main looper lets the pending layout fill the list with rows before any
        // scrolling.
        shadowOf(Looper.getMainLooper()).idle();

        // Ten downward scrolls of 30 px each give enough movement to hide both bars.
        for (int i = 0; i < 10; i++) {
            list.scrollListBy(30);
        }
        assertEquals(View.GONE, header.getVisibility());
        assertEquals(View.GONE, footer.getVisibility());

        list.scrollListBy(-30);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals(View.VISIBLE, footer.getVisibility());
        // More than ten onScroll calls on the extra listener show that the main listener passes
        // events on rather than keeping them.
        assertTrue(extraCalls[0] > 10);
    }
}
