/*
 * List adapter for product search results: each row shows an image, subject, prices and a rating
 * bar from one ProductInfo. Row taps follow the same 25-day "lastClickTime" rule as
 * AffiliateAdapter, opening the detail URL outside or in SimpleWebActivity. While rows near the
 * end of a long list are bound, an optional LargeIdleLoad callback is invoked so the caller can
 * fetch more results.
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
import com.syritec.onsale.object.SearchInfo;
import com.syritec.storage.SharedPerferencesUtils;
import com.syritec.ui.riv.RemoteImageView;

import java.text.MessageFormat;
import java.util.List;

public class LargeSearchAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<SearchInfo.SearchResult.ProductInfo> productInfos;
    private Context context;
    /**
     * A list needs more than this many rows before the load callback fires, and only rows fewer
     * than this many from the end trigger it.
     */
    private static int IDLE_COUNT = 19;

    /**
     * Optional callback. It is called only when set and non-null.
     */
    public LargeIdleLoad largeIdleLoad;

    public LargeSearchAdapter(Context context,
                              List<SearchInfo.SearchResult.ProductInfo> appInfos) {
		mInflater = LayoutInflater.from(context);
        this.productInfos = appInfos;
        this.context = context;
	}

    public void setIdleLoad(LargeIdleLoad idleLoad){
        this.largeIdleLoad = idleLoad;
    }

	public int getCount() {
        return productInfos.size();
	}

	public Object getItem(int arg0) {
        return productInfos.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SearchViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_search_info_large, null);
			holder = new SearchViewHolder();
			holder.riv_product_image = (RemoteImageView) convertView
					.findViewById(R.id.riv_product_image);
			holder.tv_subject = (TextView) convertView
                    .findViewById(R.id.tv_subject);
            holder.tv_price = (TextView) convertView
                    .findViewById(R.id.tv_price);
            holder.tv_sale_price = (TextView) convertView
                    .findViewById(R.id.tv_sale_price);
            holder.rb_rate = (RatingBar) convertView
                    .findViewById(R.id.rb_rate);
            convertView.setTag(holder);
		} else {
			holder = (SearchViewHolder) convertView.getTag();
		}

        final SearchInfo.SearchResult.ProductInfo productInfo = productInfos.get(position);

        holder.tv_subject.setText(productInfo.subject);
        // MessageFormat treats single quotes as quoting, so the colour values reach Html.fromHtml
        // without their quotes. Any edit to this pattern has to allow for that.
        holder.tv_sale_price.setText(Html.fromHtml(MessageFormat.format("<font color='#e62e04'>{0}</font><font color='#999999'>/{1}</font>"
                , productInfo.salePrice, productInfo.packageType)));
        holder.tv_sale_price.setVisibility(View.VISIBLE);
        // When the two prices match, only the plain price is shown. Otherwise the list price is
        // struck through and the sale price appears beside it.
        if(productInfo.salePrice.equals(productInfo.price)){
            // Rows are recycled, so both branches set the paint flags. Without this reset, a
            // struck-through price would carry over to a row with no discount.
            holder.tv_price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);//清除中划线
            holder.tv_price.setText(Html.fromHtml(MessageFormat.format("<font color='#e62e04'>{0}</font><font color='#999999'>/{1}</font>"
                    , productInfo.price, productInfo.packageType)));
            holder.tv_sale_price.setVisibility(View.GONE);
        }else{
            holder.tv_price.getPaint().setFlags(holder.tv_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线
            holder.tv_price.setText(Html.fromHtml(MessageFormat.format("<font color='#e62e04'>{0}</font><font color='#999999'>/{1}</font>"
                    , productInfo.price, productInfo.packageType)));
        }
        // promotionVolume must parse as an int, or binding this row throws.
        int pro = Integer.parseInt(productInfo.promotionVolume);
        // Integer division into rating progress, for example "42" gives 10 and "3" gives 0.
        int num = pro/4;
        holder.rb_rate.setProgress(num);

		holder.riv_product_image.load(productInfo.imageUrl);


        // Same outside-or-in-app rule as AffiliateAdapter, sharing its timestamp key, but with no
        // event tracking.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long saveTime = SharedPerferencesUtils.getLongSharedPerferences(context, "lastClickTime", 0);
                //不存在上次点击时间
                if(saveTime == 0){
                    SharedPerferencesUtils.setLongSharedPerferences(context, "lastClickTime", System.currentTimeMillis());
                    saveTime = SharedPerferencesUtils.getLongSharedPerferences(context, "lastClickTime", 0);
                    Uri uri = Uri.parse(productInfo.detailUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    SharedPerferencesUtils.setLongSharedPerferences(context, "lastClickTime", System.currentTimeMillis());
                }else{
                    if((System.currentTimeMillis() - saveTime)/1000 > 3600*24*25){
                        Uri uri = Uri.parse(productInfo.detailUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        SharedPerferencesUtils.setLongSharedPerferences(context, "lastClickTime", System.currentTimeMillis());
                    }else{
                        Intent i = new Intent(context, SimpleWebActivity.class);
                        i.putExtra("url", productInfo.detailUrl);
                        i.putExtra("title", "");
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                }
            }
        });

        // With 40 rows, binding positions 22 through 39 (40 - 22 = 18 < 19) fires onLoad. With 19
        // rows or fewer it never fires. It fires on each bind in that range, so the callback may
        // run many times and must handle repeated calls.
        if(getCount() > IDLE_COUNT &&(getCount() - position) < IDLE_COUNT && largeIdleLoad != null) {
            largeIdleLoad.onLoad();
        }
        return convertView;
	}

    /**
     * Implemented by the list's owner to load the next page of results.
     */
    public interface LargeIdleLoad{
        public void onLoad();
    }

    /**
     * Caches one product row's child views so rebinding avoids findViewById.
     */
    class SearchViewHolder {
        public RemoteImageView riv_product_image;
        public TextView tv_subject;
        public TextView tv_price;
        public TextView tv_sale_price;
        public RatingBar rb_rate;
    }
}
