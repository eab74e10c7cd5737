/*
 * Shows a full-screen, swipeable pager of images that opens at a given position, with a row of
 * indicator dots marking the current page. Callers use startImagePagerActivity, which puts the
 * string list in the intent and keeps an extra image string in a static field. In type 1 mode that
 * extra is appended as the last page, and every string is decoded with Utils.base64ToBitmap before
 * loading; in type 0 the strings go to Glide as they are. Tapping an image or pressing back closes
 * the activity.
 */
package com.valleno.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.valleno.core.R;
import com.valleno.core.base.BaseActivity;
import com.valleno.core.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图页面
 */

public class BigImagePagerActivity extends BaseActivity {
    public static final String INTENT_IMGURLS = "imgurls";//图片地址，多个的时候是list集合
    public static final String INTENT_POSITION = "position";//开始位置
    private List<View> guideViewList = new ArrayList<View>();
    private LinearLayout guideGroup;
    /**
     * Carries the extra image from startImagePagerActivity to initView outside the intent;
     * initView reads it only in type 1.
     */
    private static String imageUri;
    /**
     * Read from the "type" extra in initView(Bundle); both the list setup and the adapter branch
     * on it.
     */
    private int type = 0;//0直接从 list读取图片；1只传递base64值

    /**
     * 启动图片查看器
     */
    static public void startImagePagerActivity(Activity context, List<String> imgsUrl, int position, int type, String imageUri) {
        // Set before startActivity so that initView can read it once the activity starts.
        BigImagePagerActivity.imageUri = imageUri;
        Intent localIntent = new Intent(context, BigImagePagerActivity.class);
        // pager设置图片路径
        localIntent.putStringArrayListExtra(INTENT_IMGURLS, new ArrayList<>(imgsUrl));
        localIntent.putExtra(INTENT_POSITION, position);
        localIntent.putExtra("type", type);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(localIntent);
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        switch (paramInt) {
            case KeyEvent.KEYCODE_BACK:// 返回键
                finish();
                return true;
        }
        return super.onKeyDown(paramInt, paramKeyEvent);
    }

    @Override
    protected void initWindow() {
        window();
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.mhd_activity_big_image_pager;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must be read before initView(), whose type 1 branch and adapter depend on it.
        type = getIntent().getIntExtra("type", 0);
        initView();
    }

    @Override
    protected void initData() {

    }

    /**
     * Builds the adapter, keeps the dots in step with the page, moves to the start page, then adds
     * one dot per image.
     */
    public void initView() {
        ViewPager mViewPager = (ViewPager) findViewById(R.id.pager);
        guideGroup = (LinearLayout) findViewById(R.id.guideGroup);
        int pagerPosition = getIntent().getIntExtra(INTENT_POSITION, 0);
        ArrayList<String> urls = getIntent().getStringArrayListExtra(INTENT_IMGURLS);
        if (type == 1) {
            // The extra image becomes the last page and is kept in the intent for recreation. urls
            // is non-null only when the activity is launched through startImagePagerActivity.
            if (imageUri != null && !imageUri.isEmpty()) {
                urls.add(imageUri);
                getIntent().putStringArrayListExtra(INTENT_IMGURLS, urls);
            }
            // Cleared so a later initView in the same process does not append the same image
            // again.
            imageUri = "";
        }
        ImageAdapter mAdapter = new ImageAdapter(this);
        // setDatas ignores null, so a missing list leaves the adapter's empty list and the pager
        // shows no pages.
        mAdapter.setDatas(urls);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                for (int j = 0; j < guideViewList.size(); j++) {
                    if (j == i) {
                        guideViewList.get(j).setSelected(true);
                    } else {
                        guideViewList.get(j).setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // 更新下标
        mViewPager.setCurrentItem(pagerPosition);
        // Dots use the raw pagerPosition, so a position outside the list starts with no dot
        // selected.
        addGuideView(guideGroup, pagerPosition, urls);
    }

    /**
     * 指示图
     */
    private void addGuideView(LinearLayout guideGroup, int pagerPosition, ArrayList<String> list) {
        // A null or empty list adds no dots and leaves guideViewList as it was.
        if (list == null || list.size() <= 0) {
            return;
        }
        guideViewList.clear();
        for (int i = 0; i < list.size(); i++) {
            View view = new View(this);
            view.setBackgroundResource(R.drawable.mhd_selector_guide_bg);
            if (i == pagerPosition) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources()
                    .getDimensionPixelSize(R.dimen.gudieview_width),
                    getResources().getDimensionPixelSize(R.dimen.gudieview_heigh));
            // The 10 is raw pixels of left spacing between dots, not dp.
            params.setMargins(10, 0, 0, 0);
            guideGroup.addView(view, params);
            guideViewList.add(view);
        }
    }

    /**
     * 适配器
     */
    private class ImageAdapter extends PagerAdapter {

        /**
         * Starts empty and is replaced only by a non-null list, so getCount normally returns its
         * size.
         */
        private List<String> datas = new ArrayList<>();
        private LayoutInflater inflater;
        private Context context;
        /**
         * Glide caches both the source and the transformed image on disk, and fitCenter scales
         * each image to fit its view.
         */
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter();

        public ImageAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public void setDatas(List<String> datas) {
            if (datas != null) {
                this.datas = datas;
            }
        }

        @Override
        public int getCount() {
            if (null == datas) {
                return 0;
            } else {
                return datas.size();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.mhd_item_pager_image, view, false);
            if (imageLayout != null) {
                PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
                imageView.setOnPhotoTapListener(new OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(ImageView view, float x, float y) {
                        finish();
                    }
                });

                final ProgressBar progressBar = new ProgressBar(context);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                progressBar.setLayoutParams(layoutParams);
                ((FrameLayout) imageLayout).addView(progressBar);
                if (type == 1) {
                    // In type 1 each string is base64 image data, decoded to a Bitmap before Glide
                    // loads it.
                    initImage(imageView, progressBar, Utils.base64ToBitmap(datas.get(position)));
                } else {
                    initImage(imageView, progressBar, datas.get(position));
                }
                progressBar.setVisibility(View.VISIBLE);
                view.addView(imageLayout, 0);
            }
            return imageLayout;
        }


        /**
         * Glide accepts either the decoded Bitmap or the string. thumbnail(0.1f) first shows a
         * preview at a tenth of the full size. The custom target shows the spinner when loading
         * starts and hides it on failure or success.
         */
        private void initImage(final ImageView imageView, final ProgressBar progressBar, Object object) {
            Glide.with(context).load(object)
                    .apply(options)
                    .thumbnail(0.1f)
                    .into(new DrawableImageViewTarget(imageView) {

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            progressBar.setVisibility(View.VISIBLE);
                            super.onLoadStarted(placeholder);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            progressBar.setVisibility(View.GONE);
                            super.onLoadFailed(errorDrawable);
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            progressBar.setVisibility(View.GONE);
                            super.onResourceReady(resource, transition);
                        }
                    });
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // The page key is the view itself, so equality of view and key is enough.
            return view.equals(obj);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
