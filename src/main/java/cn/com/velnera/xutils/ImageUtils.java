/*
 * Every load goes through load(), which returns null for a null context or a finishing or
 * destroyed Activity, and the public method then does nothing. The rounded variants run CenterCrop
 * before the corner transformation, so the corners are cut on the cropped image. TopRoundedCorners
 * bases equals, hashCode and updateDiskCacheKey on its radius, so Glide's caches keep results for
 * different radii apart.
 */
package cn.com.velnera.xutils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide image loading: plain, circle, rounded corners (radius in px, default 4dp) and rounded
 * top corners only.
 */
public class ImageUtils {
    private static final ImageUtils INSTANCE = new ImageUtils();

    /**
     * Null when the context cannot load any more (gone or destroyed screen).
     */
    private static RequestBuilder<Drawable> load(Context context, Object model) {
        if (context == null) return null;
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) return null;
        return Glide.with(context).load(model);
    }

    private static int defaultRadius(Context context) {
        // 4dp rounded to the nearest pixel: at density 2.625 this is 10.5 + 0.5, so 11.
        return (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        RequestBuilder<Drawable> rb = load(context, url);
        if (rb != null) rb.into(imageView);
    }

    public static void loadCircleImage(Context context, String url, ImageView imageView, int placeholder) {
        RequestBuilder<Drawable> rb = load(context, url);
        // The placeholder shows while loading and again if the load fails.
        if (rb != null) rb.apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder)).into(imageView);
    }

    public static void loadRoundCircleImage(Context context, String url, ImageView imageView, int radius) {
        round(context, url, imageView, radius);
    }

    public static void loadRoundCircleImage(Context context, String url, ImageView imageView) {
        // A null context is checked here because defaultRadius reads its resources before load()
        // could refuse it.
        if (context != null) round(context, url, imageView, defaultRadius(context));
    }

    public static void loadRoundCircleImage(Context context, int resId, ImageView imageView) {
        if (context != null) round(context, resId, imageView, defaultRadius(context));
    }

    private static void round(Context context, Object model, ImageView imageView, int radius) {
        RequestBuilder<Drawable> rb = load(context, model);
        // RoundedCorners requires a positive radius, so 0 or less is raised to 1.
        if (rb != null) rb.apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(Math.max(1, radius)))).into(imageView);
    }

    public static void loadRoundCircleImageTop(Context context, String url, ImageView imageView, int placeholder) {
        RequestBuilder<Drawable> rb = load(context, url);
        // rb is non-null only when context is, so defaultRadius can read its resources.
        if (rb != null) rb.apply(new RequestOptions().transforms(new CenterCrop(), new TopRoundedCorners(defaultRadius(context)))
                .placeholder(placeholder).error(placeholder)).into(imageView);
    }

    public static void loadRoundCircleImageTop1(Context context, int resId, ImageView imageView) {
        RequestBuilder<Drawable> rb = load(context, resId);
        if (rb != null) rb.apply(new RequestOptions().transforms(new CenterCrop(), new TopRoundedCorners(defaultRadius(context)))).into(imageView);
    }

    public static ImageUtils image() {
        return INSTANCE;
    }

    public void display(ImageView imageView, String url) {
        loadImage(imageView.getContext(), url, imageView);
    }

    /**
     * Rounds the two top corners, leaves the bottom ones square.
     */
    private static class TopRoundedCorners extends BitmapTransformation {
        private static final String ID = "cn.com.velnera.xutils.ImageUtils.TopRoundedCorners";
        private final int radius;

        TopRoundedCorners(int radius) {
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            int w = toTransform.getWidth(), h = toTransform.getHeight();
            // The output takes the size of the incoming bitmap, as CenterCrop left it; outWidth
            // and outHeight are not read.
            Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
            result.setHasAlpha(true);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The shader paints the source's pixels through whatever shape is drawn next.
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            Canvas canvas = new Canvas(result);
            // All four corners are rounded first, then the rect from radius down to the bottom
            // repaints the lower corners square: at 200×100 with radius 11, rows 11 to 100 are
            // filled completely.
            canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
            canvas.drawRect(0, Math.min(radius, h), w, h, paint);
            // Detaches the result from the canvas before it goes back to Glide.
            canvas.setBitmap(null);
            return result;
        }

        @Override
        public boolean equals(Object o) {
            // equals and hashCode agree on the radius, as Glide compares transformations when
            // building its memory cache keys.
            return o instanceof TopRoundedCorners && ((TopRoundedCorners) o).radius == radius;
        }

        @Override
        public int hashCode() {
            return ID.hashCode() * 31 + radius;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The key bytes change with the radius, so each radius gets its own disk cache entry.
            messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
        }
    }
}
