/*
 * Glide transformation that rounds a bitmap's corners by a fixed pixel radius. equals, hashCode
 * and the disk cache key all derive from the class id plus the radius, so Glide reuses cached
 * results only for the same radius.
 */
package com.obravex.common.glide;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/** 圆角，radius 单位 px */
public class GlideRoundCornerTransform extends BitmapTransformation {
    private static final String ID = "com.obravex.common.glide.GlideRoundCornerTransform";
    private final int radius;

    public GlideRoundCornerTransform(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored. The bitmap keeps its size, and Glide's pool supplies
        // the output.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundCornerTransform && ((GlideRoundCornerTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Mixes the id hash with the radius, so instances that are equal under equals hash alike.
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // Appends the radius as four big-endian bytes after the id; for example, radius 8 adds 00
        // 00 00 08.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
