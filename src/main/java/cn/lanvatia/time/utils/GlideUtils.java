/*
 * Loads images into ImageViews through Glide from one shared instance. Every loader first goes
 * through request(), which returns null and so skips the load when the context or view is missing
 * or the activity is destroyed. The loaders differ only in the transform applied before into().
 */
package cn.lanvatia.time.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import android.graphics.drawable.Drawable;

/**
 * Image loading through Glide: loadImg crops to the view, loadImg0 keeps the whole image,
 * loadAvatarImg crops to a circle. The source is a URL, a file path or a resource id.
 */
public class GlideUtils {
    /**
     * Stateless shared instance returned by getInstance.
     */
    private static final GlideUtils INSTANCE = new GlideUtils();

    public static GlideUtils getInstance() {
        return INSTANCE;
    }

    private RequestBuilder<Drawable> request(Context context, Object source, ImageView view) {
        // Glide.with throws on a destroyed activity, so such loads are dropped instead.
        if (context == null || view == null || (context instanceof Activity && ((Activity) context).isDestroyed())) {
            return null;
        }
        return Glide.with(context).load(source);
    }

    public void loadImg(Context context, Object source, ImageView view) {
        RequestBuilder<Drawable> builder = request(context, source, view);
        if (builder != null) {
            // centerCrop fills the view and cuts off the overflow.
            builder.apply(RequestOptions.centerCropTransform()).into(view);
        }
    }

    public void loadImg0(Context context, Object source, ImageView view) {
        RequestBuilder<Drawable> builder = request(context, source, view);
        if (builder != null) {
            // No transform, so the whole image keeps its aspect ratio inside the view.
            builder.into(view);
        }
    }

    public void loadAvatarImg(Context context, Object source, ImageView view) {
        RequestBuilder<Drawable> builder = request(context, source, view);
        if (builder != null) {
            builder.apply(RequestOptions.circleCropTransform()).into(view);
        }
    }
}
