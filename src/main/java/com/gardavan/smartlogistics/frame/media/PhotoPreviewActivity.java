/*
 * Shows a list of media items full-screen in a swipeable pager, starting at the index given in the
 * intent, under an "n/total" title on a transparent title bar. onPreInit reads the list and start
 * index, initView places the title bar and sets up the pager, and initData keeps the title in step
 * with the selected page. Each page loads its item into an image view. Tapping the image or the
 * back button closes the screen, with a shared-element exit on Lollipop and later.
 */
package com.gardavan.smartlogistics.frame.media;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.media.entity.MediaInfo;

import app.image.HttpClient;
import app.util.StatusBarHelper;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 类描述：图片预览Activity
 */
@ContentView(R.layout.activity_photo_preview)
@SuppressLint("NonConstantResourceId")
public class PhotoPreviewActivity extends BaseActivity {

    @ViewInject(R.id.vp_photo_preview)
    public ViewPager viewPager;

    /**
     * Zero-based index of the shown page; the title shows it plus one, so index 2 of 5 items reads
     * "3/5".
     */
    public int position;
    public List<MediaInfo> mediaList;

    @Override
    public void onPreInit() {
        Intent intent = getIntent();
        mediaList = intent.getParcelableArrayListExtra("photo_list");
        position = intent.getIntExtra("start_position", 0);
    }

    @Override
    public void initView() {
        StatusBarHelper.setStatusBarDarkMode(self, false);
        setBackVisible(true);
        // Needs a non-null list here, while getCount treats a null list as empty.
        setTitleText((position + 1) + "/" + mediaList.size());
        setTitleBarColor(ContextCompat.getColor(self, R.color.color_00_00));
        int statusBarHeight = StatusBarHelper.getStatusBarHeight(self);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
        // The title bar is moved down by the status bar height so it sits below the status bar
        // while keeping its transparent background.
        lp.topMargin = statusBarHeight;
        titleBar.setLayoutParams(lp);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The transition name lets the pager take part in a shared-element transition, which
            // finishAfterTransition in the close handlers uses.
            viewPager.setTransitionName("photoPreview");
        }
        PhotoPagerAdapter adapter = new PhotoPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
    }

    @Override
    public void initData() {
        backButton.setOnClickListener(this::onBackClick);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stores the new index so the title counts from the page now shown.
                PhotoPreviewActivity.this.position = position;
                setTitleText(PhotoPreviewActivity.this.position + 1 + "/" + mediaList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void onBackClick(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // On Lollipop and later the close paths use finishAfterTransition, so the fade-out exit is
        // added only on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            overridePendingTransition(0, R.anim.anim_scale_fade_out);
        }
    }

    public class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mediaList == null ? 0 : mediaList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View pageLayout = LayoutInflater.from(self)
                    .inflate(R.layout.item_photo_pager, container, false);
            ImageView imageView = pageLayout.findViewById(R.id.iv_pager);
            MediaInfo mediaInfo = mediaList.get(position);
            HttpClient.getInstance().loadMedia(mediaInfo, R.mipmap.def_image, imageView);
            imageView.setOnClickListener(this::onImageClick);
            container.addView(pageLayout);
            return pageLayout;
        }

        private void onImageClick(View view) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition();
            } else {
                finish();
            }
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View pageLayout = (View) object;
            container.removeView(pageLayout);
            // Clearing Glide's request for the removed page keeps a pending load from landing on a
            // view that has left the pager.
            Glide.with(self).clear(pageLayout);
        }
    }
}
