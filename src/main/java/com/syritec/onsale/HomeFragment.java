/*
 * Builds the home screen, which has a banner that swipes and advances on a timer, a list of
 * affiliate entries under a banner ad header, and rows of guide tiles, all inside a
 * pull-to-refresh scroll view. onActivityCreated wires the views and first paints banners and
 * affiliates from the JSON cached under "homeInfoStr". It then starts GetHomeDataTask, which
 * fetches the index URL, caches the reply or falls back to a bundled asset, and rebuilds the
 * screen on the UI thread. A delayed Handler message drives banner rotation, and the mAutoSwitch
 * flag, set by setAutoSwitchPromotionBanner from lifecycle and page-change callbacks, decides
 * whether each tick posts the next.
 */
package com.syritec.onsale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syritec.common.OtherUtil;
import com.syritec.common.json.JsonUtils;
import com.syritec.net.NetWorkClient;
import com.syritec.onsale.adapter.AffiliateAdapter;
import com.syritec.onsale.object.Ads;
import com.syritec.onsale.object.CommonAPI;
import com.syritec.onsale.object.HomeInfo;
import com.syritec.onsale.util.AnimateFirstDisplayListener;
import com.syritec.storage.SharedPerferencesUtils;
import com.syritec.ui.adapter.MogoPageAdapter;
import com.syritec.ui.riv.RemoteImageView;
import com.viewpagerindicator.CirclePageIndicator;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;

public class HomeFragment extends Fragment
{
    private BannerPageAdapter bannerPageAdapter;
    private ViewPager vp_banner; //主页大Banner，ViewPager类型
    private CirclePageIndicator cpi_point;
    private AdView adView;

    /**
     * One listener is shared by every guide image load that addGuideArea starts.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Maps a floor's type string to the layout inflated for it; a type outside these four keys
     * makes get return null, and unboxing that in addGuideArea throws.
     */
    private static HashMap<String, Integer> layoutMap = new HashMap<String, Integer>();
    static
    {
        layoutMap.put("1_4", R.layout.ll_guide_1_4);
        layoutMap.put("2_4", R.layout.ll_guide_2_4);
        layoutMap.put("3_3", R.layout.ll_guide_3_3);
        layoutMap.put("4_4", R.layout.ll_guide_4_4);
    }

    private ListView lv_affiliate;
    private PullToRefreshScrollView ptrsv_home;
    private ProgressBar pb_loading;
    private LinearLayout ll_guide_floor;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        BigSaleApp.trackPage(this.getClass().getSimpleName());
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.frag_home, null);
        vp_banner =  (ViewPager) v.findViewById(R.id.vp_banner);
        ptrsv_home = (PullToRefreshScrollView) v.findViewById(R.id.ptrsv_home);
        // Only a pull down from the top starts a refresh.
        ptrsv_home.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_affiliate = (ListView) v.findViewById(R.id.lv_affiliate);
        pb_loading = (ProgressBar) v.findViewById(R.id.pb_loading);
        cpi_point = (CirclePageIndicator) v.findViewById(R.id.cpi_point);
        ll_guide_floor = (LinearLayout) v.findViewById(R.id.ll_guide_floor);


        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The adapter must exist before the rotation timer starts below and before any task
        // finishes, since the handler and onPostExecute both read it.
        bannerPageAdapter = new BannerPageAdapter(getActivity());
        vp_banner.setAdapter(bannerPageAdapter);

        ptrsv_home.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView)
            {
                // A new task is built on every pull because an AsyncTask instance can be executed
                // only once.
                GetHomeDataTask getHomeData = new GetHomeDataTask();
                getHomeData.execute(CommonAPI.indexUrl, "Y");//人为手动在作主页刷新
                BigSaleApp.trackEvent("homePage", "pullToRefresh", "click");
            }
        });

        View view = getActivity().getLayoutInflater().inflate(R.layout.ll_head_ad, null);
        LinearLayout ll_ad = (LinearLayout)view.findViewById(R.id.ll_ad);
        // The ad view is sized as a medium rectangle, centred at the bottom of the header's ad
        // container, and requested at once.
        adView = new AdView(getActivity().getApplicationContext());
        adView.setAdUnitId(Ads.UNIT_ID);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        ll_ad.addView(adView, layoutParams);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The header is added before any setAdapter call, so the ListView wraps later adapters and
        // the header view is counted in getCount.
        lv_affiliate.addHeaderView(view);

        try
        {
            // Indicator setup sits in its own try so a failure here is only logged and the cached
            // content below still loads.
            cpi_point.setViewPager(vp_banner);
            cpi_point.setFillColor(getResources().getColor(R.color.red_FF0000));
            cpi_point.setPageColor(getResources().getColor(R.color.white_FFFFFF));
            cpi_point.setStrokeColor(Color.TRANSPARENT);
            // Page changes are observed through the indicator, which forwards them from the
            // ViewPager it is bound to.
            cpi_point.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageScrolled(int i, float v, int i2) {
                }
                public void onPageSelected(int i) {
                    // Turning rotation off and on drops the pending tick and posts a new one, so
                    // the next automatic advance comes a full 6000 ms after any page change,
                    // manual or timed.
                    setAutoSwitchPromotionBanner(false);
                    setAutoSwitchPromotionBanner(true);
                }
                public void onPageScrollStateChanged(int i) {
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        setAutoSwitchPromotionBanner(true);
        try
        {
            // Cached JSON from the last good fetch fills banners and affiliates at once; unlike
            // onPostExecute, this path does not build the guide floors.
            String response = SharedPerferencesUtils.getStringSharedPerferences(getActivity(), "homeInfoStr", "");
            HomeInfo homeInfo = JsonUtils.jsonToObject(response, HomeInfo.class);
            bannerPageAdapter.clearItems();
            if (homeInfo != null && homeInfo.bannerInfos != null)
            {
                for (int i = 0; i < homeInfo.bannerInfos.size(); i++)
                {
                    HomeInfo.BannerInfo bannerInfo = homeInfo.bannerInfos.get(i);
                    bannerPageAdapter.addItem(bannerInfo);
                }

                lv_affiliate.setAdapter(new AffiliateAdapter(getActivity(), homeInfo.affiliateInfos));
                // The list's height is fixed to its full content so it shows completely inside the
                // outer scroll view.
                setListViewHeightBasedOnChildren(lv_affiliate);

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        GetHomeDataTask getHomeData = new GetHomeDataTask();
        // This first fetch runs after the cached paint, so the cached screen shows until the reply
        // replaces it.
        getHomeData.execute(CommonAPI.indexUrl, "N");//主动在开始时候获取数据
    }

    public void onResume()
    {
        super.onResume();
        setAutoSwitchPromotionBanner(true);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    public void onStop()
    {
        super.onStop();
        // Rotation stops when the fragment is no longer visible; onResume starts it again.
        setAutoSwitchPromotionBanner(false);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Exceptions are ignored here, including a null adView when onActivityCreated never ran.
        try
        {
            adView.destroy();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Sets the list's height to the sum of every row's measured height plus the dividers between
     * them, which lets the list sit unscrolled inside another scroll container; with no adapter it
     * leaves the height alone.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView)
    {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
        {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++)
        { // listAdapter.getCount()返回数据项的数目
            // A null convertView makes the adapter build a fresh view for each row just for
            // measuring.
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px; the
        // count includes the header ad view.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Loads home data off the UI thread and rebuilds the banners, affiliate list and guide floors
     * with the result; params[0] is the URL to fetch.
     */
    class GetHomeDataTask extends AsyncTask<String, Integer, String>
    {
        @Override
        protected void onPreExecute()
        {
            pb_loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params)
        {
            // The cached string is the starting value, so if the request throws, the last cached
            // reply is used instead.
            String response = SharedPerferencesUtils.getStringSharedPerferences(getActivity(), "homeInfoStr", "");
            try
            {
                response = NetWorkClient.getInstace().http(params[0], null, "GET", "utf-8");
            }
            catch (Exception e)
            {
                BigSaleApp.exception("getHomeData Error " + e, true);
                e.printStackTrace();
            }
            // An empty result, from an empty cache plus a failed request or an empty reply, falls
            // back to the bundled asset; any non-empty result is written back to the cache.
            if(response == null || TextUtils.isEmpty(response))
            {
                //取不到信息时，从assets中的HomeData.ini作页面
                response = OtherUtil.readTextFromAssetsFile(getActivity(), "HomeData.ini");
            }
            else
                SharedPerferencesUtils.setStringSharedPerferences(getActivity(), "homeInfoStr", response);
            return response;
        }

        @Override
        protected void onPostExecute(String result)
        {
            try
            {
                // Parsing happens on the UI thread; a parse failure is only logged, and the
                // existing comment covers what still runs.
                HomeInfo homeInfo = JsonUtils.jsonToObject(result, HomeInfo.class);
                bannerPageAdapter.clearItems();
                // The progress bar is hidden and the pull-to-refresh ended on every path, a reply
                // without banners or one that fails to parse included.
                if (homeInfo != null && homeInfo.bannerInfos != null)
                {
                    for (int i = 0; i < homeInfo.bannerInfos.size(); i++)
                    {
                        HomeInfo.BannerInfo bannerInfo = homeInfo.bannerInfos.get(i);
                        bannerPageAdapter.addItem(bannerInfo);
                    }

                    // A new affiliate adapter replaces the old one on each successful load.
                    lv_affiliate.setAdapter(new AffiliateAdapter(getActivity(), homeInfo.affiliateInfos));

                    // Floors are rebuilt only when the reply has them; when it has none, the
                    // floors already shown stay in place.
                    if(homeInfo.floors != null)
                    {
                        // Old floor rows are removed before new ones are added, so a refresh does
                        // not stack duplicates.
                        ll_guide_floor.removeAllViews();
                        for(int i = 0; i < homeInfo.floors.size(); i++)
                        {
                            HomeInfo.FloorInfo floorInfo = homeInfo.floors.get(i);
                            addGuideArea(floorInfo);
                        }
                    }

                    // Height is recalculated after the adapter swap because the row count may have
                    // changed.
                    setListViewHeightBasedOnChildren(lv_affiliate);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            } finally
            {
                pb_loading.setVisibility(View.GONE);
                ptrsv_home.onRefreshComplete();
            }
        }
    }

    /**
     * Pager adapter that shows one remote image per banner and opens the banner's target URL in
     * SimpleWebActivity when it is tapped.
     */
    class BannerPageAdapter extends MogoPageAdapter<HomeInfo.BannerInfo>
    {
        private Context context;
        public BannerPageAdapter(Context c)
        {
            super(c);
            context = c;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // The item list comes from MogoPageAdapter and is filled through clearItems and
            // addItem above.
            final HomeInfo.BannerInfo bannerInfo = mData.get(position);
            RemoteImageView iv = (RemoteImageView)getActivity().getLayoutInflater().inflate(R.layout.iv_banner, null);
            iv.load(bannerInfo.imageUrl);
            iv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), SimpleWebActivity.class);
                    i.putExtra("url", bannerInfo.targetUrl);
                    i.putExtra("title","");
                    // The web screen gets the banner's targetUrl and an empty title.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                    BigSaleApp.trackEvent("homePage", "banner", "click");
                    }
                });
            // The view returned here is the page key, which isViewFromObject matches by identity
            // and destroyItem removes.
            container.addView(iv, 0);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((RemoteImageView) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o)
        {
            return view == o;
        }
    }

    /**
     * Read by the handler after each tick to decide whether to schedule the next one; written only
     * by setAutoSwitchPromotionBanner.
     */
    private boolean mAutoSwitch;

    /**
     * Each message with what 5000 advances the banner one page and, while auto-switch is on, posts
     * the next tick 6000 ms later.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            try
            {
                int count = bannerPageAdapter.getCount();
                int curIdx = vp_banner.getCurrentItem();
                // With 3 banners, index 2 wraps to 0 and index 1 moves to 2; with no banners the
                // page stays put, but the tick is still rescheduled.
                if (count > 0 && curIdx >= count - 1)
                {
                    vp_banner.setCurrentItem(0);
                } else if (count > 0)
                {
                    vp_banner.setCurrentItem(curIdx + 1);
                }

                if (mAutoSwitch)
                {
                    Message message1 = Message.obtain();
                    message1.what = 5000;
                    sendMessageDelayed(message1, 6000); // 循环
                } else
                {
                    // When rotation has been turned off, any tick still queued is dropped so the
                    // loop ends.
                    removeMessages(5000);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    };

    /**
     * Sets the shared flag and either starts the loop or cancels any queued tick.
     */
    private void setAutoSwitchPromotionBanner(boolean bAutoSwitch)
    {
        mAutoSwitch = bAutoSwitch;

        if (bAutoSwitch)
        {
            // The hasMessages check stops repeated start calls, such as from onActivityCreated and
            // onResume, from queuing extra ticks.
            if (!handler.hasMessages(5000))
            {
                Message message = Message.obtain();
                message.what = 5000;
                handler.sendMessageDelayed(message, 6000);
            }

        } else
        {
            handler.removeMessages(5000);
        }
    }

    /**
     * Click handler for one guide tile that records the click, using the target URL as the label,
     * and opens that URL with the tile's title in SimpleWebActivity.
     */
    static class OnImageClick implements View.OnClickListener
    {
        private HomeInfo.GuideInfo guideInfo;
        private Context context;
        private Fragment fragment;

        public OnImageClick(HomeInfo.GuideInfo guideInfo, Context context, Fragment fragment)
        {
            this.guideInfo = guideInfo;
            this.context = context;
            this.fragment = fragment;
        }
        @Override
        public void onClick(View v)
        {
            BigSaleApp.trackEvent("homePage", "guideClick", guideInfo.targetUrl);

            Intent intent = new Intent(context, SimpleWebActivity.class);
            intent.putExtra("url", guideInfo.targetUrl);
            intent.putExtra("title", guideInfo.title);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Inflates one floor row from the layout picked by its type, fills each image slot the layout
     * has with its guide entry's image, title and click handler, and appends the row to
     * ll_guide_floor.
     */
    private void addGuideArea(HomeInfo.FloorInfo floorInfo)
    {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Each floor must hold at least four guide entries, even when its layout has fewer slots,
        // or get throws and onPostExecute's catch stops the remaining floors from being built.
        final HomeInfo.GuideInfo guideInfo1 = floorInfo.floors.get(0);
        final HomeInfo.GuideInfo guideInfo2 = floorInfo.floors.get(1);
        final HomeInfo.GuideInfo guideInfo3 = floorInfo.floors.get(2);
        final HomeInfo.GuideInfo guideInfo4 = floorInfo.floors.get(3);
        View view =  inflater.inflate(layoutMap.get(floorInfo.type), null);
        ImageView riv_guide_1 = (ImageView)view.findViewById(R.id.iv_guide_1);
        TextView tv_guide_1 = (TextView)view.findViewById(R.id.tv_guide_1);
        // Slots and titles are optional per layout, so a missing image view skips that entry and a
        // missing text view only skips the title.
        if(riv_guide_1 != null)
        {
            ImageLoader.getInstance().displayImage(guideInfo1.imageUrl, riv_guide_1, null, animateFirstListener);
            if(tv_guide_1 != null)
                tv_guide_1.setText(guideInfo1.title);
            riv_guide_1.setOnClickListener(new OnImageClick(guideInfo1, getActivity(), this));
        }

        ImageView riv_guide_2 = (ImageView)view.findViewById(R.id.iv_guide_2);
        TextView tv_guide_2 = (TextView)view.findViewById(R.id.tv_guide_2);
        if(riv_guide_2 != null)
        {
            ImageLoader.getInstance().displayImage(guideInfo2.imageUrl, riv_guide_2, null, animateFirstListener);
            if(tv_guide_2 != null)
                tv_guide_2.setText(guideInfo2.title);
            riv_guide_2.setOnClickListener(new OnImageClick(guideInfo2, getActivity(), this));
        }

        ImageView riv_guide_3 = (ImageView)view.findViewById(R.id.iv_guide_3);
        TextView tv_guide_3 = (TextView)view.findViewById(R.id.tv_guide_3);
        if(riv_guide_3 != null)
        {
            ImageLoader.getInstance().displayImage(guideInfo3.imageUrl, riv_guide_3, null, animateFirstListener);
            if(tv_guide_3 != null)
                tv_guide_3.setText(guideInfo3.title);
            riv_guide_3.setOnClickListener(new OnImageClick(guideInfo3, getActivity(), this));
        }

        ImageView riv_guide_4 = (ImageView)view.findViewById(R.id.iv_guide_4);
        TextView tv_guide_4 = (TextView)view.findViewById(R.id.tv_guide_4);
        if(riv_guide_4 != null)
        {
            ImageLoader.getInstance().displayImage(guideInfo4.imageUrl, riv_guide_4, null, animateFirstListener);
            if(tv_guide_4 != null)
                tv_guide_4.setText(guideInfo4.title);
            riv_guide_4.setOnClickListener(new OnImageClick(guideInfo4, getActivity(), this));
        }
        ll_guide_floor.addView(view);
    }
}
