/*
 * Wraps Glide image loading into an ImageView for drawables, URLs, resource ids, bitmaps and URIs.
 * Images can be plain fit-center, have rounded corners, be rounded at a fixed size, be cropped to
 * circles or play as GIFs. Each method builds its RequestOptions and starts a request scoped to
 * the given context's lifecycle. Glide then decodes and sets the image asynchronously, so each
 * method returns before the image appears. Sizes and radii arrive in dp and pass through
 * DensityUtil.dip2px before Glide sees them. getGifDrawable also reports the loaded GIF, or the
 * load failure, to an HNCallback.
 */
package cn.calsavan.function.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.calsavan.nativeui.common.callback.HNCallback;
import cn.calsavan.nativeui.common.error.HNError;
import cn.calsavan.nativeui.common.error.NoThrowError;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class GlideUtils {

    /**
     * fitCenter scales the image to fit inside the view while keeping its aspect ratio. RESOURCE
     * caching stores the decoded, transformed result on disk rather than the original data.
     */
    public static void load(@NonNull final Context context, Drawable drawable, @NonNull final ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fitCenter();
        Glide.with(context)
                .asDrawable()
                .load(drawable)
                .apply(options)
                .into(imageView);
    }

    /**
     * Loads a URL string with the same fit-center and RESOURCE-cache options. Without an as...()
     * call, Glide's default request type is a Drawable.
     */
    public static void load(@NonNull final Context context, String url, @NonNull final ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fitCenter();
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * The placeholder resource is shown in the view while imageRes loads.
     */
    public static void load(@NonNull final Context context, @DrawableRes int imageRes, @DrawableRes int placeholder, @NonNull final ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fitCenter()
                .placeholder(placeholder);
        Glide.with(context)
                .load(imageRes)
                .apply(options)
                .into(imageView);
    }

    /**
     * As in the resource overload, the placeholder shows until the URL's image has been fetched
     * and decoded.
     */
    public static void load(@NonNull final Context context,  String url, @DrawableRes int placeHolder, @NonNull final ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fitCenter()
                .placeholder(placeHolder);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * Loads an in-memory Bitmap as a Bitmap request with the same fit-center options.
     */
    public static void load(@NonNull final Context context, Bitmap bitmap, @NonNull final ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fitCenter();
        Glide.with(context)
                .asBitmap()
                .load(bitmap)
                .apply(options)
                .into(imageView);
    }

    /**
     * Loads the image behind a Uri as a Drawable with the same fit-center options.
     */
    public static void load(@NonNull final Context context, Uri uri, @NonNull final ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fitCenter();
        Glide.with(context)
                .asDrawable()
                .load(uri)
                .apply(options)
                .into(imageView);
    }

    /**
     * 自适应宽高, 圆角ImageView
     *
     * @param borderDp  需要dp值
     */
    public static void loadRound(@NonNull final Context context, @NonNull final int borderDp, Bitmap bitmap, @NonNull final ImageView imageView) {
        // The corner radius is converted from dp to pixels. Margin 0 rounds the image's own edge,
        // and CornerType.ALL rounds all four corners. bitmapTransform builds fresh options, so
        // neither fitCenter nor the RESOURCE strategy of the plain loaders applies here.
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(DensityUtil.dip2px(context, borderDp),
                0, RoundedCornersTransformation.CornerType.ALL);
        Glide.with(context)
                .asBitmap()
                .load(bitmap)
                .apply(RequestOptions.bitmapTransform(transformation))
                .into(imageView);
    }

    /**
     * 自适应宽高, 圆角ImageView
     *
     * @param borderDp  需要dp值
     */
    public static void loadRound(@NonNull final Context context, @NonNull final int borderDp, String url, @NonNull final ImageView imageView) {
        // Applies the same rounding as the Bitmap overload to an image fetched from a URL,
        // delivered as a Drawable.
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(DensityUtil.dip2px(context, borderDp),
                0, RoundedCornersTransformation.CornerType.ALL);
        Glide.with(context)
                .asDrawable()
                .load(url)
                .apply(RequestOptions.bitmapTransform(transformation))
                .into(imageView);
    }

    /**
     * 自适应宽高, 圆角ImageView
     *
     * @param borderDp  需要dp值
     */
    public static void loadRound(@NonNull final Context context, @NonNull final int borderDp, Drawable drawable, @NonNull final ImageView imageView) {
        // Applies the same rounding to an already-loaded Drawable.
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(DensityUtil.dip2px(context, borderDp),
                0, RoundedCornersTransformation.CornerType.ALL);
        Glide.with(context)
                .asDrawable()
                .load(drawable)
                .apply(RequestOptions.bitmapTransform(transformation))
                .into(imageView);
    }

    /**
     * 自适应宽高, 圆角ImageView
     *
     * @param borderDp  需要dp值
     */
    public static void loadRound(@NonNull final Context context, @NonNull final int borderDp, Uri uri, @NonNull final ImageView imageView) {
        // Applies the same rounding to the image behind a Uri.
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(DensityUtil.dip2px(context, borderDp),
                0, RoundedCornersTransformation.CornerType.ALL);
        Glide.with(context)
                .asDrawable()
                .load(uri)
                .apply(RequestOptions.bitmapTransform(transformation))
                .into(imageView);
    }

    /**
     * @param borderDp  需要dp值
     * @param w         need width dp
     * @param h         need height dp
     */
    public static void loadFixRound(@NonNull final Context context, @NonNull final int borderDp, final int w, final int h, String url, @NonNull final ImageView imageView) {
        // w and h are converted with dip2px and passed to override, which fixes the decode size
        // regardless of the ImageView's measured size. The rounded-corner transform is applied to
        // that sized image. No disk cache strategy is set here, so Glide's default applies.
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(DensityUtil.dip2px(context, borderDp),
                0, RoundedCornersTransformation.CornerType.ALL);
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .override(DensityUtil.dip2px(context, w), DensityUtil.dip2px(context, h))
                .transform(transformation);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 圆形 ImageView
     */
    public static void loadCircle(@NonNull final Context context, final int w, final int h, Drawable drawable, @NonNull final ImageView imageView) {
        // override fixes the decoded size to w by h dp in pixels, and circleCrop then masks it to
        // a centred circle. When w and h differ, the circle's diameter follows the shorter side.
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .override(DensityUtil.dip2px(context, w), DensityUtil.dip2px(context, h))
                .circleCrop();
        Glide.with(context)
                .asDrawable()
                .load(drawable)
                .apply(options)
                .into(imageView);
    }

    public static void loadCircle(@NonNull final Context context, final int w, final int h, Bitmap bitmap, @NonNull final ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .override(DensityUtil.dip2px(context, w), DensityUtil.dip2px(context, h))
                .circleCrop();
        Glide.with(context)
                .asBitmap()
                .load(bitmap)
                .apply(options)
                .into(imageView);
    }

    /**
     * Only this overload sets DATA caching, which stores the downloaded source bytes. A repeat
     * load can then re-crop from disk without fetching the URL again.
     */
    public static void loadCircle(@NonNull final Context context, final int w, final int h, String url, @NonNull final ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .override(DensityUtil.dip2px(context, w), DensityUtil.dip2px(context, h))
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * Applies the same fixed-size circle crop to the image behind a Uri.
     */
    public static void loadCircle(@NonNull final Context context, final int w, final int h, Uri uri, @NonNull final ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .override(DensityUtil.dip2px(context, w), DensityUtil.dip2px(context, h))
                .circleCrop();
        Glide.with(context)
                .asDrawable()
                .load(uri)
                .apply(options)
                .into(imageView);
    }

    /**
     * asGif makes the request fail unless the resource decodes as a GIF. RESOURCE caching stores
     * the decoded result.
     */
    public static void loadGif(@NonNull final Context context, @DrawableRes int gifRes, @NonNull final ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(context)
                .asGif()
                .load(gifRes)
                .apply(options)
                .into(imageView);
    }

    /**
     * Loads a GIF resource into the view and also passes the GifDrawable to callback. callback
     * must be non-null, because both listener methods call it.
     */
    public static void getGifDrawable(@NonNull final Context context, @DrawableRes int gifRes, @NonNull final ImageView imageView, final HNCallback<GifDrawable, HNError> callback) {
        Glide.with(context)
                .asGif()
                .load(gifRes)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // The failure goes to callback. Returning false leaves the error drawable
                        // to Glide's target.
                        callback.onFail(new NoThrowError(-1, e == null ? null : e.getMessage()));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // A null resource reports neither success nor failure. Returning false
                        // lets Glide still set the GIF into the view.
                        if (resource != null) {
                            callback.onSuccess(resource);
                        }
                        return false;
                    }
                })
                .into(imageView);
    }
}
