/*
 * Collects Android resource helpers: converting a Drawable to a Bitmap, encoding a Bitmap as PNG
 * bytes, and looking up drawables, colours and strings through a Context.
 */
package cn.calsavan.function.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;

import java.io.ByteArrayOutputStream;

public class ResourceUtils {
    /**
     * drawable 转 bitmap
     */
    public static Bitmap drawable2Bitmap(@NonNull Drawable drawable) {
        // Works only for a BitmapDrawable. Any other Drawable, such as a vector or colour
        // drawable, throws ClassCastException. The Bitmap returned is the drawable's own, not a
        // copy.
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * bitmap 转 bytes
     */
    public static byte[] bitmap2ByteArray(@NonNull Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored. The byte array holds the whole
        // encoded image.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 获取 Drawable
     */
    public static Drawable getDrawable(@NonNull Context context, @NonNull @DrawableRes int resId) {
        // ContextCompat resolves the drawable with the context's theme across API levels.
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * 获取颜色
     */
    public static int getColor(@NonNull Context context, @NonNull @ColorRes int colorId) {
        // Returns the colour as a packed ARGB int, resolved through ContextCompat for every API
        // level.
        return ContextCompat.getColor(context, colorId);
    }

    /**
     * 获取字符串
     */
    public static String getString(@NonNull Context context, @NonNull @StringRes int resId) {
        return context.getString(resId);
    }

    /**
     * 获取字符串
     */
    public static String getString(@NonNull Context context, @NonNull @StringRes int resId, String formatArg) {
        // With a single String argument, Java picks this overload over the varargs one. Both
        // format the resource string with the given arguments.
        return context.getString(resId, formatArg);
    }

    /**
     * 获取字符串
     */
    public static String getString(@NonNull Context context, @NonNull @StringRes int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }
}
