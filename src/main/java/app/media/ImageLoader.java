package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import b.j.g.l.c_2;
import b.j.g.l.d_2;

import com.luck.picture.lib.R;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import d.f.a.o.h.f_2;
import d.p.a.a.b1.h_2;
import d.p.a.a.q0.b_2;
import d.p.a.a.u0.e_2;

/**
 * 图片加载
 */
public class ImageLoader implements b_2 {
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
    public void a(Context context, String url, ImageView imageView) {
        d.f.a.b_2.t(context).u(url).t0(imageView);
    }

    @Override
    public void b(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImg, e_2 callback) {
        // The callback may be null. It is told to show loading when the placeholder is set, and to
        // hide it on failure or on success.
        d.f.a.b_2.t(context).l().x0(url).q0(new f_2<Bitmap>(imageView) {
            @Override
            public void c(Drawable errorDrawable) {
                super.c(errorDrawable);
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            @Override
            public void e(Drawable placeholder) {
                super.e(placeholder);
                if (callback != null) {
                    callback.onShowLoading();
                }
            }

            @Override
            public void q(Bitmap resource) {
                if (callback != null) {
                    callback.onHideLoading();
                }
                // A null bitmap leaves the visibility of both views unchanged.
                if (resource != null) {
                    // 长图用 SubsamplingScaleImageView 显示，否则用普通 ImageView
                    boolean bl = h_2.r(resource.getWidth(), resource.getHeight());
                    longImg.setVisibility(bl ? View.VISIBLE : View.GONE);
                    imageView.setVisibility(bl ? View.GONE : View.VISIBLE);
                    if (bl) {
                        longImg.setQuickScaleEnabled(true);
                        longImg.setZoomEnabled(true);
                        longImg.setPanEnabled(true);
                        longImg.setDoubleTapZoomDuration(100);
                        longImg.setMinimumScaleType(2);
                        longImg.setDoubleTapZoomDpi(2);
                        // The long image is set with a fixed ImageViewState, so each load starts
                        // from the same scale and position.
                        longImg.setImage(d.p.a.a.c1.g.e_2.b(resource), new ImageViewState(0.0F, new PointF(0.0F, 0.0F), 0));
                    } else {
                        imageView.setImageBitmap(resource);
                    }
                }
            }
        });
    }

    @Override
    public void c(Context context, String url, ImageView imageView) {
        d.f.a.b_2.t(context).n().x0(url).t0(imageView);
    }

    @Override
    public void d(Context context, String url, ImageView imageView) {
        // The thumbnail is requested at 200x200 with the picture placeholder drawable.
        d.f.a.b_2.t(context).u(url).T(200, 200).d().a(new d.f.a.o.e_2().U(R.drawable.picture_image_placeholder)).t0(imageView);
    }

    @Override
    public void e(Context context, String url, ImageView imageView) {
        d.f.a.b_2.t(context)
                .l()
                .x0(url)
                .T(180, 180)
                .d().b0(0.5f)
                .a(new d.f.a.o.e_2().U(R.drawable.picture_image_placeholder))
                .q0(new d.f.a.o.h.b_2(imageView) {
                    @Override
                    public void q(Bitmap bitmap) {
                        // The bitmap is wrapped in a drawable rather than passed to
                        // setImageBitmap. The 8 applied to it is not converted from dp, unlike
                        // loadRoundedImage in HttpClient.
                        c_2 roundedBitmapDrawable = d_2.a(context.getResources(), bitmap);
                        roundedBitmapDrawable.f(8);
                        imageView.setImageDrawable(roundedBitmapDrawable);
                    }
                });
    }
}
