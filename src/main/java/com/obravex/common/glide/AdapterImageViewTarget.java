/*
 * Glide target that sets an ImageView's height from the loaded bitmap's aspect ratio at a fixed
 * width, then shows the bitmap.
 */
package com.obravex.common.glide;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

/** 按图片宽高比设置控件高度，宽度固定为 width */
public class AdapterImageViewTarget extends BitmapImageViewTarget {
    private final int width;

    public AdapterImageViewTarget(ImageView view, int width) {
        super(view);
        this.width = width;
    }

    @Override
    protected void setResource(Bitmap resource) {
        if (resource != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Integer math: width 1080 and an 800x600 bitmap give 1080 * 600 / 800 = 810. The view
            // must already have layout params.
            params.height = width * resource.getHeight() / resource.getWidth();
            view.setLayoutParams(params);
        }
        // Runs even for null resources, so clearing still reaches the view.
        super.setResource(resource);
    }
}
