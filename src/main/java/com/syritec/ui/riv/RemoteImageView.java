/*
 * Adds one call that hands a URL to the ImageLoader singleton so the image is displayed in this
 * view.
 */
package com.syritec.ui.riv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * An ImageView that shows the image at a URL through Universal Image Loader, which the
 * application sets up.
 */
public class RemoteImageView extends ImageView {

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(String url) {
        // The call returns at once, and the loader sets the image on the view later.
        ImageLoader.getInstance().displayImage(url, this);
    }
}
