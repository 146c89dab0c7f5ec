/*
 * Decodes an image file at reduced size and crops it to exactly width by height. A bounds-only
 * pass reads the image size first, and a second decode then uses the computed sample factor.
 */
package com.fenmebex.library.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

/**
 * 图片工具
 */
public class BitmapUtils {

    /**
     * 按指定宽高读取图片文件的缩略图：先按比例缩小采样，再居中裁剪到width x height
     */
    public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int sampleSize = 1;
        if (width > 0 && height > 0) {
            int beWidth = options.outWidth / width;
            int beHeight = options.outHeight / height;
            // For a 4000x3000 image and a 400x400 target, beWidth is 10 and beHeight is 7, giving
            // a sample of 7, so neither side drops below the target. The factor is never below 1.
            sampleSize = Math.max(1, Math.min(beWidth, beHeight));
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        // A failed decode, or a non-positive width or height, returns the decoded bitmap
        // uncropped.
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
