/*
 * Implements the picture selector library's ImageEngine with Glide. The plain, GIF, grid-thumbnail
 * and folder-cover loads go straight to Glide with fixed sizes and placeholders. The preview load
 * first fetches a bitmap, then shows it either in the normal ImageView or, for images MediaUtils
 * judges long, in a zoomable SubsamplingScaleImageView, hiding the other view. An optional
 * OnImageCompleteCallback is told when to show and hide a loading indicator.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.luck.picture.lib.R;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;

/**
 * 图片加载
 */
public class ImageLoader implements ImageEngine {
    /**
     * Shared instance, created lazily by getInstance under the class lock.
     */
    public static ImageLoader instance;

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImg, OnImageCompleteCallback callback) {
        // Loads as a Bitmap so its width and height are known before choosing a view. longImg is
        // used without a null check once a bitmap arrives, so callers must pass a real view;
        // callback may be null.
        Glide.with(context).asBitmap().load(url).into(new ImageViewTarget<Bitmap>(imageView) {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // Hides the indicator on failure so that it does not stay up after onLoadStarted
                // showed it.
                super.onLoadFailed(errorDrawable);
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                if (callback != null) {
                    callback.onShowLoading();
                }
            }

            @Override
            public void setResource(Bitmap resource) {
                if (callback != null) {
                    callback.onHideLoading();
                }
                if (resource != null) {
                    // 长图用 SubsamplingScaleImageView 显示，否则用普通 ImageView
                    boolean bl = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                    // Exactly one of the two views is left visible, so recycled previews don't
                    // show both.
                    longImg.setVisibility(bl ? View.VISIBLE : View.GONE);
                    imageView.setVisibility(bl ? View.GONE : View.VISIBLE);
                    if (bl) {
                        // Enables zoom, pan and quick scale, then starts from a fixed state at
                        // scale 0 and the origin; the scale-type and dpi constants are passed to
                        // the library unchanged.
                        longImg.setQuickScaleEnabled(true);
                        longImg.setZoomEnabled(true);
                        longImg.setPanEnabled(true);
                        longImg.setDoubleTapZoomDuration(100);
                        longImg.setMinimumScaleType(2);
                        longImg.setDoubleTapZoomDpi(2);
                        longImg.setImage(ImageSource.bitmap(resource), new ImageViewState(0.0F, new PointF(0.0F, 0.0F), 0));
                    } else {
                        imageView.setImageBitmap(resource);
                    }
                }
            }
        });
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImg) {
        // Same as the five-argument form with no loading callback.
        loadImage(context, url, imageView, longImg, null);
    }

    @Override
    public void loadAsGifImage(Context context, String url, ImageView imageView) {
        Glide.with(context).asGif().load(url).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // Decodes at 200x200 and center-crops to fill a grid cell, using the library's placeholder
        // while loading.
        Glide.with(context).load(url).override(200, 200).centerCrop().apply(new RequestOptions().placeholder(R.drawable.picture_image_placeholder)).into(imageView);
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // sizeMultiplier 0.5 on the 180x180 override makes Glide request about 90x90 pixels.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .centerCrop().sizeMultiplier(0.5f)
                .apply(new RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    public void setResource(Bitmap bitmap) {
                        // Wraps the bitmap so that the cover has corners of radius 8 pixels
                        // instead of being set directly.
                        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                        roundedBitmapDrawable.setCornerRadius(8);
                        imageView.setImageDrawable(roundedBitmapDrawable);
                    }
                });
    }
}
