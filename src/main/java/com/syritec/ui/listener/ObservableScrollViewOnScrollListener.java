/*
 * Drives quick-return bars for an AbsListView. On each scroll event it first forwards the event to
 * any extra listeners, then estimates the list's pixel offset and shows or hides header and footer
 * views with slide animations. The widget reports no total offset, so getScrollY caches child
 * heights by adapter position and accumulates the heights of rows that scroll past the top. A show
 * or hide decision needs more than 10 px of movement since the last decision, and the mode given
 * at construction picks which views react.
 */
package com.syritec.ui.listener;

import android.content.Context;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.syritec.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ObservableScrollViewOnScrollListener implements OnScrollListener {
    private static final String TAG = ObservableScrollViewOnScrollListener.class.getSimpleName();

    private Context mContext;
    private View mHeader, mFooter;
    private Animation mSlideHeaderUpAnimation, mSlideHeaderDownAnimation, mSlideFooterDownAnimation,
            mSlideFooterUpAnimation;
    /**
     * Offset at the last show or hide decision. It moves only when a branch below runs, so small
     * scrolls add up until they pass 10 px.
     */
    private int mPrevScrollY = 0;
    /**
     * Latest offset estimate, returned unchanged when the list has no children.
     */
    private int mScrollY = 0;
    private ObservableScrollType mQuickReturnType;

    /**
     * Previous first visible position, its height (-1 until first measured) and the summed heights
     * of rows scrolled past above it; getScrollY reads and updates all three.
     */
    private int mPrevFirstVisiblePosition = 0;
    private int mPrevFirstVisibleChildHeight = -1;
    private int mPrevScrolledChildrenHeight = 0;

    // minimum scroll distance before the views are shown or hidden
    private static int mSlowMoveScrollDelta = 10;

    // to keep track of the children heights
    private SparseIntArray mChildrenHeights = new SparseIntArray();

    // header height is used to only start animating at the beginning
    // of the scrolling
    private int mScrollThreshold = 0;

    // extra
    private List<OnScrollListener> mExtraOnScrollListenerList = new ArrayList<OnScrollListener>();
    /**
     * Used only in MULTI_VIEW mode; a null list is skipped.
     */
    private ArrayList<View> mHeaderViews, mFooterViews;

    /**
     * HEADER, FOOTER and BOTH dereference the single header and footer, so those modes need this
     * constructor; BOTH needs both views non-null.
     */
    public ObservableScrollViewOnScrollListener(final Context context, final ObservableScrollType quickReturnType,
            final View header, final View footer) {
        this.mContext = context;
        this.mQuickReturnType = quickReturnType;
        this.mHeader = header;
        this.mFooter = footer;
        init();
    }

    /**
     * For MULTI_VIEW; mHeader and mFooter stay null here, so the other modes would fail with this
     * constructor.
     */
    public ObservableScrollViewOnScrollListener(final Context context, final ObservableScrollType quickReturnType,
            final ArrayList<View> headerViews, final ArrayList<View> footerViews) {
        this.mContext = context;
        this.mQuickReturnType = quickReturnType;
        this.mHeaderViews = headerViews;
        this.mFooterViews = footerViews;
        init();
    }

    /**
     * init
     */
    private void init() {
        // Pixel size of the header dimension, used both as a minimum offset before hiding and as a
        // minimum movement for MULTI_VIEW footers.
        mScrollThreshold = mContext.getResources().getDimensionPixelSize(R.dimen.header_view_height);
        // Each animation is loaded once, and the same instance is started on every view that
        // reacts, including all views in MULTI_VIEW.
        mSlideHeaderUpAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_header_up);
        mSlideHeaderDownAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_header_down);
        mSlideFooterUpAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_footer_up);
        mSlideFooterDownAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_footer_down);

    }

    /**
     * Call when the list's content is replaced; otherwise cached heights and the accumulated
     * offset belong to rows that are no longer there.
     */
    public void resetScrollState() {
        mPrevScrollY = 0;
        mScrollY = 0;
        mPrevFirstVisiblePosition = 0;
        mPrevFirstVisibleChildHeight = -1;
        mPrevScrolledChildrenHeight = 0;
        mChildrenHeights.clear();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // extra
        for (OnScrollListener listener : mExtraOnScrollListenerList) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(final AbsListView listView, final int firstVisibleItem, final int visibleItemCount,
            final int totalItemCount) {
        // extra
        for (OnScrollListener listener : mExtraOnScrollListenerList) {
            // Extra listeners run before the quick-return logic, in registration order, even when
            // the list has no children.
            listener.onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        int scrollY = getScrollY(listView);

        // Positive when the offset shrank: for example, 300 at the last decision and 280 now gives
        // 20, above 10, so views are shown.
        int diff = (mPrevScrollY - scrollY);
        if (diff > mSlowMoveScrollDelta) {
            // Scroll up
            switch (mQuickReturnType) {
            // The header reappears on any upward movement past the delta, whatever the offset.
            case HEADER:
                // Header
                if (mHeader.getVisibility() == View.GONE) {
                    mHeader.setVisibility(View.VISIBLE);
                    mHeader.startAnimation(mSlideHeaderDownAnimation);
                }
                break;
            case FOOTER:
                // Footer
                if (mFooter.getVisibility() == View.GONE) {
                    mFooter.setVisibility(View.VISIBLE);
                    mFooter.startAnimation(mSlideFooterUpAnimation);
                }
                break;
            case BOTH:
                // Header
                if (mHeader.getVisibility() == View.GONE) {
                    mHeader.setVisibility(View.VISIBLE);
                    mHeader.startAnimation(mSlideHeaderDownAnimation);
                }
                // Footer
                if (mFooter.getVisibility() == View.GONE) {
                    mFooter.setVisibility(View.VISIBLE);
                    mFooter.startAnimation(mSlideFooterUpAnimation);
                }
                break;
            case MULTI_VIEW:
                // Headers
                if (mHeaderViews != null) {
                    for (View view : mHeaderViews) {
                        if (view.getVisibility() == View.GONE) {
                            view.setVisibility(View.VISIBLE);
                            view.startAnimation(mSlideHeaderDownAnimation);
                        }
                    }
                }
                // Footers
                if (mFooterViews != null) {
                    for (View view : mFooterViews) {
                        // Footers need the movement since the last decision to exceed the
                        // threshold too; for example, with a 48 px threshold, a 30 px move shows
                        // headers but not footers.
                        if (diff > mScrollThreshold && view.getVisibility() == View.GONE) {
                            view.setVisibility(View.VISIBLE);
                            view.startAnimation(mSlideFooterUpAnimation);
                        }
                    }
                }
                break;
            default:
                break;
            }
            // Recording the offset only here makes the next decision measure from this point.
            mPrevScrollY = scrollY;
        } else if (diff < -mSlowMoveScrollDelta) {
            // Scroll down
            switch (mQuickReturnType) {
            case HEADER:
                // Header
                if (scrollY > mScrollThreshold && mHeader.getVisibility() == View.VISIBLE) {
                    mHeader.setVisibility(View.GONE);
                    mHeader.startAnimation(mSlideHeaderUpAnimation);
                }
                break;
            case FOOTER:
                // Footer
                if (mFooter.getVisibility() == View.VISIBLE) {
                    mFooter.setVisibility(View.GONE);
                    mFooter.startAnimation(mSlideFooterDownAnimation);
                }
                break;
            case BOTH:
                // In BOTH mode neither view hides until the offset passes the threshold.
                if (scrollY > mScrollThreshold) {
                    // Header
                    if (mHeader.getVisibility() == View.VISIBLE) {
                        mHeader.setVisibility(View.GONE);
                        mHeader.startAnimation(mSlideHeaderUpAnimation);
                    }
                    // Footer
                    if (mFooter.getVisibility() == View.VISIBLE) {
                        mFooter.setVisibility(View.GONE);
                        mFooter.startAnimation(mSlideFooterDownAnimation);
                    }
                }
                break;
            case MULTI_VIEW:
                // Headers
                if (mHeaderViews != null) {
                    // Unlike HEADER mode, these headers hide with no offset check.
                    for (View view : mHeaderViews) {
                        if (view.getVisibility() == View.VISIBLE) {
                            view.setVisibility(View.GONE);
                            view.startAnimation(mSlideHeaderUpAnimation);
                        }
                    }
                }

                // Footers
                if (mFooterViews != null) {
                    for (View view : mFooterViews) {
                        // Footers hide only when the downward movement since the last decision
                        // exceeds the threshold.
                        if (diff < -mScrollThreshold && view.getVisibility() == View.VISIBLE) {
                            view.setVisibility(View.GONE);
                            view.startAnimation(mSlideFooterDownAnimation);
                        }
                    }
                }
                break;
            default:
                break;
            }
            mPrevScrollY = scrollY;
        }
    }

    /**
     * No duplicate check and no removal: registering one listener twice makes it receive every
     * event twice.
     */
    public void registerExtraOnScrollListener(OnScrollListener onScrollListener) {
        mExtraOnScrollListenerList.add(onScrollListener);
    }

    /**
     * Estimates the vertical scroll offset of the list from the known
     * children heights.
     */
    public int getScrollY(AbsListView absListView) {

        // With no list or no children nothing can be measured, so the last estimate stands.
        if (absListView == null || absListView.getChildCount() <= 0) {
            return mScrollY;
        }

        int firstVisiblePosition = absListView.getFirstVisiblePosition();
        // Child 0 of the widget is always the first visible row.
        int firstVisbileChildIndex = 0;

        // Maps adapter position i to child index j and refreshes the cached height of each visible
        // row.
        for (int i = absListView.getFirstVisiblePosition(), j = 0; i <= absListView.getLastVisiblePosition(); i++, j++) {
            // save the children heights just in case...
            if (mChildrenHeights.indexOfKey(i) < 0
                    || absListView.getChildAt(j).getHeight() != mChildrenHeights.get(i)) {
                mChildrenHeights.put(i, absListView.getChildAt(j).getHeight());
            }
        }

        View firstVisibleChild = absListView.getChildAt(firstVisbileChildIndex);
        // Logs and keeps the last estimate when child 0 is unavailable.
        if (firstVisibleChild == null) {
            Log.v(TAG, "first: " + firstVisiblePosition);
            return mScrollY;
        }

        // if the view has been swiped (no longer first child), take last known
        // child height
        if (mPrevFirstVisiblePosition < firstVisiblePosition) {
            // scrolled down the listview
            int skippedChildrenHeight = 0;
            // Extra rows are counted only when the first position jumped by more than one, such as
            // during a fling.
            if ((firstVisiblePosition - mPrevFirstVisiblePosition) != 1) {
                // we have skipped more than 1 view, take their known size into
                // calculation
                for (int i = firstVisiblePosition - 1; i > mPrevFirstVisiblePosition; i--) {
                    // For example, moving from position 2 to 5 sums the cached heights of
                    // positions 4 and 3; position 2 is added below as the previous first row.
                    if (mChildrenHeights.indexOfKey(i) > 0) {
                        skippedChildrenHeight += mChildrenHeights.get(i);
                    } else {
                        // we don't know the height of the skipped view
                        Log.v(TAG, "Could not calculate skipped child height at " + i);
                    }
                }
            }

            // add to what we have scrolled the height of the previously visible
            // view and the height of skipped views (if any)
            mPrevScrolledChildrenHeight += mPrevFirstVisibleChildHeight + skippedChildrenHeight;
            // The new first row's height is saved so the next downward step can add it.
            mPrevFirstVisibleChildHeight = firstVisibleChild.getHeight();
        } else if (firstVisiblePosition < mPrevFirstVisiblePosition) {
            // scrolled up the listview
            int skippedChildrenHeight = 0;
            // For example, moving from position 5 to 2 sums cached positions 4 and 3 and then
            // subtracts the new first row, position 2, so both directions handle the same rows.
            if ((mPrevFirstVisiblePosition - firstVisiblePosition) != 1) {
                // we have skipped more than 1 views, take their known size into
                // the calculation
                for (int i = mPrevFirstVisiblePosition - 1; i > firstVisiblePosition; i--) {
                    if (mChildrenHeights.indexOfKey(i) > 0) {
                        skippedChildrenHeight += mChildrenHeights.get(i);
                    } else {
                        // we don't know the height of the skipped view
                        Log.v(TAG, "Could not calculate skipped child height at " + i);
                    }
                }
            }

            // subtract from what we have scrolled the height of the new first
            // visible view and the height of skipped views (if any)
            mPrevScrolledChildrenHeight -= (firstVisibleChild.getHeight() + skippedChildrenHeight);
            // Saved for a later downward step, which adds it back.
            mPrevFirstVisibleChildHeight = firstVisibleChild.getHeight();
        } else if (firstVisiblePosition == 0) {
            // on top
            mPrevFirstVisibleChildHeight = firstVisibleChild.getHeight();
        }

        // the stored height must not be negative
        if (mPrevFirstVisibleChildHeight < 0) {
            mPrevFirstVisibleChildHeight = 0;
        }

        // Heights of the children scrolled past, minus this exact view's top.
        mScrollY = mPrevScrolledChildrenHeight - firstVisibleChild.getTop();
        // Saved after the estimate so that the next call compares against this position.
        mPrevFirstVisiblePosition = firstVisiblePosition;
        // For example, rows of 100 and 120 px scrolled past and a first child top of -30 give 220
        // - (-30) = 250.
        return mScrollY;
    }

}
