/*
 * Caches the three child views of one affiliate row for reuse.
 */
package com.syritec.onsale.adapter;

import android.widget.TextView;

import com.syritec.ui.riv.RemoteImageView;

class ImageViewHolder {
    public RemoteImageView riv_image;
    public TextView tv_site_title;
    public TextView tv_site_detail;
}
