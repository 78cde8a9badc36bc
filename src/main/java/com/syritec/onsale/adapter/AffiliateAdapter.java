/*
 * List adapter for affiliate sites: each row shows an image, a title and a detail line from one
 * AffiliateInfo. Tapping a row opens the site's target URL either in an outside app or in
 * SimpleWebActivity, depending on a "lastClickTime" timestamp kept in shared preferences. That key
 * is shared with LargeSearchAdapter, so taps in either list move the same clock.
 */
package com.syritec.onsale.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syritec.onsale.BigSaleApp;
import com.syritec.onsale.R;
import com.syritec.onsale.SimpleWebActivity;
import com.syritec.onsale.object.HomeInfo;
import com.syritec.storage.SharedPerferencesUtils;
import com.syritec.ui.riv.RemoteImageView;

import java.util.List;

public class AffiliateAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<HomeInfo.AffiliateInfo> affiliateInfos;
    private Context context;

	public AffiliateAdapter(Context context, List<HomeInfo.AffiliateInfo> affiliateInfos) {
		mInflater = LayoutInflater.from(context);
        this.affiliateInfos = affiliateInfos;
        this.context = context;
	}

	public int getCount() {
        // The list given to the constructor must be non-null. It is read directly, not copied, so
        // changes to it show on the next refresh.
        return affiliateInfos.size();
	}

	public Object getItem(int arg0) {
        return affiliateInfos.get(arg0);
	}

	public long getItemId(int arg0) {
		// The row position serves as the item ID.
		return arg0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageViewHolder holder = null;
		if (convertView == null) {
			// Inflated without a parent. The holder is attached as a tag so recycled rows skip the
			// findViewById lookups.
			convertView = mInflater.inflate(R.layout.item_affiliate_info, null);
			holder = new ImageViewHolder();
			holder.riv_image = (RemoteImageView) convertView
					.findViewById(R.id.riv_image);
			holder.tv_site_title = (TextView) convertView
                    .findViewById(R.id.tv_site_title);
            holder.tv_site_detail = (TextView) convertView
                    .findViewById(R.id.tv_site_detail);
            convertView.setTag(holder);
		} else {
			holder = (ImageViewHolder) convertView.getTag();
		}

        final HomeInfo.AffiliateInfo affiliateInfo = affiliateInfos.get(position);

        holder.tv_site_title.setText(affiliateInfo.title);
        holder.tv_site_detail.setText(affiliateInfo.detail);
		holder.riv_image.load(affiliateInfo.imageUrl);

        // A new listener is set on every bind, so a recycled row always opens the item now at its
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in milliseconds. 0 means no tap has been recorded yet.
                long saveTime = SharedPerferencesUtils.getLongSharedPerferences(context, "lastClickTime", 0);
                //不存在上次点击时间
                if(saveTime == 0){
                    SharedPerferencesUtils.setLongSharedPerferences(context, "lastClickTime", System.currentTimeMillis());
                    saveTime = SharedPerferencesUtils.getLongSharedPerferences(context, "lastClickTime", 0);
                    Uri uri = Uri.parse(affiliateInfo.targetUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    // NEW_TASK is set because the context may not be an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    SharedPerferencesUtils.setLongSharedPerferences(context, "lastClickTime", System.currentTimeMillis());
                }else{
                    // Milliseconds are turned into seconds and compared with 25 days (3600*24*25 =
                    // 2,160,000 s). For example, a last external open 26 days ago goes outside and
                    // resets the clock, while one 2 days ago stays in the app.
                    if((System.currentTimeMillis() - saveTime)/1000 > 3600*24*25){
                        Uri uri = Uri.parse(affiliateInfo.targetUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        SharedPerferencesUtils.setLongSharedPerferences(context, "lastClickTime", System.currentTimeMillis());
                        BigSaleApp.trackEvent("homePage", "affiliate", "systemClick");
                    }else{
                        // The in-app branch leaves lastClickTime unchanged, so the 25 days are
                        // counted from the last outside open.
                        Intent i = new Intent(context, SimpleWebActivity.class);
                        i.putExtra("url", affiliateInfo.targetUrl);
                        i.putExtra("title", "");
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                        BigSaleApp.trackEvent("homePage", "affiliate", "nativeClick");
                    }
                }
            }
        });


		return convertView;
	}
}
