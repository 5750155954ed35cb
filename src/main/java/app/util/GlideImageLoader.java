/*
 * Loads images into ImageViews with Glide and lets the skin system override bundled resources.
 * Each load method first looks the resource id up in the skin manager's GIF path map and loads
 * that path when a non-empty one is found; otherwise it loads the bundled resource id. Three of
 * the load methods skip the memory cache. Of these, one decodes a static bitmap and one limits GIF
 * playback to a single pass, while the rounded variant keeps memory caching and adds 20 dp
 * corners. getDrawableId separately turns a drawable name into an id, preferring a theme-specific
 * variant.
 */
package app.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.health2.UserType;
import app.skin.SkinManager;
import app.skin.ThemeManager;
import app.util2.DisplayUtils;

import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

public class GlideImageLoader {
    // Prefers a style-specific "<name>_<style>" drawable, falling back to the plain name
    public int getDrawableId(String resId, Context context) {
        int defStyle = ThemeManager.getInstance().getStyle();
        // The theme's style number is mapped through UserType to a name used as the suffix; with
        // no name, only the plain lookup runs.
        String style = UserType.getNameByValue(UserType.valueOf(defStyle));
        if (!StringUtils.isEmpty(style)) {
            String newResId = resId + "_" + style;
            int drawableId = context.getResources().getIdentifier(newResId, "drawable", context.getPackageName());
            // getIdentifier returns 0 when no drawable has that name, so a missing variant falls
            // through to the plain lookup. That lookup can also return 0, which the caller
            // receives as is.
            if (drawableId != 0) {
                return drawableId;
            }
        }
        return context.getResources().getIdentifier(resId, "drawable", context.getPackageName());
    }

    public void loadLoopingGif(Context context, int resId, ImageView view) {

        // Skipping the memory cache means each call decodes a new drawable rather than reusing one
        // held in memory.
        RequestOptions options = new RequestOptions().skipMemoryCache(true);
        RequestListener listener = new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException exception, Object model,
                                        Target<GifDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model,
                                           Target<GifDrawable> target, DataSource dataSource,
                                           boolean isFirstResource) {
                // A loop count of 1 plays the animation a single time, overriding the count stored
                // in the file.
                resource.setLoopCount(1);
                // Returning false lets Glide place the resource into the view itself; returning
                // true would skip that step.
                return false;
            }
        };
        // Maps resource ids to file paths supplied by the current skin; a null map means no
        // overrides are available.
        HashMap<Integer, String> map = SkinManager.getInstance().getGifPaths();
        if (map != null) {
            String path = map.get(resId);
            if (!StringUtils.isEmpty(path)) {
                Glide.with(context).asGif().apply(options).listener(listener).load(path).into(view);
                return;
            }
        }

        Glide.with(context).asGif().apply(options).listener(listener).load(resId).into(view);
    }

    public void loadBitmap(Context context, int resId, ImageView view) {
        RequestOptions options = new RequestOptions().skipMemoryCache(true);

        HashMap<Integer, String> map = SkinManager.getInstance().getGifPaths();
        if (map != null) {
            String path = map.get(resId);
            if (!StringUtils.isEmpty(path)) {
                // asBitmap yields a single static frame, even when the skin path points at an
                // animated file.
                Glide.with(context).asBitmap().apply(options).load(path).into(view);
                return;
            }
        }

        Glide.with(context).asBitmap().apply(options).load(resId).into(view);
    }

    public void loadRoundedGif(Context context, int resId, ImageView view) {
        // The corner radius is 20 dp converted to pixels for the application's display, and this
        // request does not skip the memory cache.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(20f, HitFitApplication.getInstance())));
        RequestListener listener = new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                //false则ImageViewTarget会帮我们填充ImageView，
                // true需要自己填充ImageView
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        };
        HashMap<Integer, String> map = SkinManager.getInstance().getGifPaths();
        if (map != null) {
            String path = map.get(resId);
            if (!StringUtils.isEmpty(path)) {
                Glide.with(context).asGif().apply(options).listener(listener).load(path).into(view);
                return;
            }
        }
        Glide.with(context).asGif().apply(options).listener(listener).load(resId).into(view);
    }

    /**
     * Loads the same way loadLoopingGif does, but leaves the GIF's own loop count untouched.
     */
    public void loadGifPlain(Context context, int resId, ImageView view) {
        RequestOptions options = new RequestOptions().skipMemoryCache(true);
        RequestListener listener = new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                //false则ImageViewTarget会帮我们填充ImageView，
                // true需要自己填充ImageView
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        };
        HashMap<Integer, String> map = SkinManager.getInstance().getGifPaths();
        if (map != null) {
            String path = map.get(resId);
            if (!StringUtils.isEmpty(path)) {
                Glide.with(context).asGif().apply(options).listener(listener).load(path).into(view);
                return;
            }
        }

        Glide.with(context).asGif().apply(options).listener(listener).load(resId).into(view);
    }


}
