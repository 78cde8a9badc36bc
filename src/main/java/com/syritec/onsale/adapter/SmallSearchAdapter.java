/*
 * Binds a list of search-result products to compact rows, reusing recycled rows through a holder
 * kept in each row's tag. Each bind fills the title, one or two prices, a rating derived from the
 * promotion volume and a remote image. It then attaches a click handler that opens the product's
 * detail address either in an external viewer or in SimpleWebActivity, chosen by a timestamp kept
 * in shared preferences. Binding a row near the end of a long list calls the registered
 * SmallIdleLoad so the caller can fetch more results.
 */
package com.syritec.onsale.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syritec.onsale.R;
import com.syritec.onsale.SimpleWebActivity;
import com.syritec.onsale.object.SearchInfo.SearchResult.ProductInfo;
import com.syritec.storage.SharedPerferencesUtils;
import com.syritec.ui.riv.RemoteImageView;

import java.text.MessageFormat;
import java.util.List;

public class SmallSearchAdapter extends BaseAdapter {
    /**
     * Caches a row's child views so a recycled row can skip the findViewById lookups.
     */
    class SearchViewHolder {
        public RemoteImageView riv_product_image;
        public TextView tv_subject;
        public TextView tv_price;
        public TextView tv_sale_price;
        public RatingBar rb_rate;
    }

    private LayoutInflater mInflater;
    /**
     * Held by reference, so the caller's later changes to this list show once the adapter is told
     * its data changed.
     */
    private List<ProductInfo> productInfos;
    private Context context;

    public static interface SmallIdleLoad {
        public void onLoad();
    }

    /**
     * Rows within this many of the end trigger the load callback, but only when the list holds
     * more than this many items.
     */
    private static int IDLE_COUNT = 19;
    public SmallIdleLoad smallIdleLoad;

    public SmallSearchAdapter(final Context context, List<ProductInfo> productInfos) {
        mInflater = LayoutInflater.from(context);
        this.productInfos = productInfos;
        this.context = context;
    }

    public void setIdleLoad(SmallIdleLoad smallIdleLoad) {
        this.smallIdleLoad = smallIdleLoad;
    }

    @Override
    public int getCount() {
        return productInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return productInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items are added or removed
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the inflater does not apply layout params from the XML
            // root.
            convertView = mInflater.inflate(R.layout.item_search_info_small, null);
            holder = new SearchViewHolder();
            holder.riv_product_image = (RemoteImageView) convertView.findViewById(R.id.riv_product_image);
            holder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_sale_price = (TextView) convertView.findViewById(R.id.tv_sale_price);
            holder.rb_rate = (RatingBar) convertView.findViewById(R.id.rb_rate);
            convertView.setTag(holder);
        } else {
            // A recycled row keeps the holder that was stored when it was first inflated.
            holder = (SearchViewHolder) convertView.getTag();
        }

        final ProductInfo productInfo = productInfos.get(position);
        holder.tv_subject.setText(productInfo.subject);
        holder.tv_sale_price.setText(Html.fromHtml(MessageFormat.format(
                "<font color='#e62e04'>{0}</font><font color='#999999'>/{1}</font>", productInfo.salePrice,
                productInfo.packageType)));
        // Reset to visible first because a recycled row may still be hidden from an earlier item
        // with equal prices.
        holder.tv_sale_price.setVisibility(View.VISIBLE);
        // Prices are compared as text, so "1.0" and "1.00" count as different and both are shown.
        if (productInfo.salePrice.equals(productInfo.price)) {
            // Replacing all paint flags with anti-aliasing alone clears any strike-through left on
            // this recycled row by an earlier item.
            holder.tv_price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            holder.tv_price.setText(Html.fromHtml(MessageFormat.format(
                    "<font color='#e62e04'>{0}</font><font color='#999999'>/{1}</font>", productInfo.price,
                    productInfo.packageType)));
            holder.tv_sale_price.setVisibility(View.GONE);
        } else {
            // When the prices differ, the original price is struck through by adding a flag, and
            // the sale price stays visible beside it.
            holder.tv_price.getPaint().setFlags(holder.tv_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tv_price.setText(Html.fromHtml(MessageFormat.format(
                    "<font color='#e62e04'>{0}</font><font color='#999999'>/{1}</font>", productInfo.price,
                    productInfo.packageType)));
        }

        // Integer division by four; for example, a promotion volume of "10" gives progress 2. Text
        // that is not a decimal integer throws NumberFormatException here.
        int pro = Integer.parseInt(productInfo.promotionVolume);
        int progress = pro / 4;
        holder.rb_rate.setProgress(progress);

        holder.riv_product_image.load(productInfo.imageUrl);
        // Each bind replaces the listener, so a click acts on the product at this row's current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every row shares the one timestamp stored under this key; 0 means no external
                // open has been recorded yet.
                long lastClickTime = SharedPerferencesUtils.getLongSharedPerferences(context, "lastClickTime", 0);
                if (lastClickTime == 0) {
                    SharedPerferencesUtils.setLongSharedPerferences(context, "lastClickTime", System.currentTimeMillis());
                    lastClickTime = SharedPerferencesUtils.getLongSharedPerferences(context, "lastClickTime", 0);
                    Uri uri = Uri.parse(productInfo.detailUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The new-task flag lets startActivity work from a context that is not an
                    // Activity.
                    context.startActivity(intent);
                    SharedPerferencesUtils
                            .setLongSharedPerferences(context, "lastClickTime", System.currentTimeMillis());
                } else {
                    // seconds since the last click that opened the external browser
                    long current = (System.currentTimeMillis() - lastClickTime) / 1000;
                    // 3600 * 600 seconds is 600 hours, or 25 days. Only after that long does a
                    // click go to the external viewer again and reset the timestamp.
                    if (current > 3600 * 600) {
                        Uri uri = Uri.parse(productInfo.detailUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        SharedPerferencesUtils.setLongSharedPerferences(context, "lastClickTime",
                                System.currentTimeMillis());
                    } else {
                        // Within the window, the detail address opens inside the app with an empty
                        // title, and the timestamp is left unchanged.
                        Intent i = new Intent(context, SimpleWebActivity.class);
                        i.putExtra("url", productInfo.detailUrl);
                        i.putExtra("title", "");
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                }
            }
        });

        // For example, with 40 items, binding any position from 22 to 39 calls onLoad. It fires on
        // every such bind, so the callback can be called many times while those rows scroll.
        if (getCount() > IDLE_COUNT && getCount() - position < IDLE_COUNT && smallIdleLoad != null) {
            smallIdleLoad.onLoad();
        }
        return convertView;
    }
}
