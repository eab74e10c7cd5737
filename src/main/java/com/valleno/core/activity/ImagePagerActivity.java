/*
 * Full-screen image viewer. startImagePagerActivity puts the image list, start position and mode
 * into the intent and keeps a single base64 photo in a static field. On creation, initView(Bundle)
 * reads the mode first; then initView builds the page list, appending that photo in mode 1, and
 * hands it to a ViewPager adapter that loads each page through Glide. A row of dot views follows
 * the current page, and tapping the photo or pressing back closes the screen.
 */
package com.valleno.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
 * <p>图片浏览</p>
 */

public class ImagePagerActivity extends BaseActivity {
    // 图片url地址数组
    public static final String INTENT_IMGURLS = "imgurls";
    // 用户选中图片存储下标
    public static final String INTENT_POSITION = "position";
    private LinearLayout guideGroup;
    //圆点数组
    private List<View> guideViewList = new ArrayList<View>();
    /**
     * Because it is static, it holds the photo only from one launch until the next initView uses
     * it and empties it.
     */
    private static String imageUri;   // 单张照片，以base64字符串形式
    /**
     * Set from the "type" extra before the pages are built; both initView and instantiateItem
     * branch on it.
     */
    private int type = 0; // type = 1, 查看单张照片
    /**
     * imgUrls is copied into a new ArrayList for the extra, so later changes to the caller's list
     * do not reach the intent. SINGLE_TOP with CLEAR_TOP reuses a viewer already on the back stack
     * and removes the activities above it.
     */
    public static void startImagePagerActivity(Activity context, List<String> imgUrls, int position, int type, String image) {
        imageUri = image;
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putStringArrayListExtra(INTENT_IMGURLS, new ArrayList<String>(imgUrls));
        intent.putExtra(INTENT_POSITION, position);
        intent.putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and closes the screen; returning true stops any further handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Needs type to be set already; if it is not, mode-1 pages are neither appended nor decoded.
     */
    public void initView() {
        ViewPager mPager;
        ImageAdapter adapter;
        mPager = (ViewPager) findViewById(R.id.pager);
        guideGroup = (LinearLayout) findViewById(R.id.guideGroup);
        int pagerPosition = getIntent().getIntExtra(INTENT_POSITION, 0);
        ArrayList<String> datas = getIntent().getStringArrayListExtra(INTENT_IMGURLS);
        // In single-photo mode the base64 string becomes the last page and is kept in the intent
        // for recreation. The static copy is then emptied so a later launch starts without it.
        if (type == 1) {
            if (imageUri != null && !imageUri.isEmpty()) {
                datas.add(imageUri);
                getIntent().putStringArrayListExtra(INTENT_IMGURLS, datas);
            }
            imageUri = "";
        }
        adapter = new ImageAdapter(this);
        adapter.setDatas(datas);
        mPager.setAdapter(adapter);
        // Keeps exactly one dot selected: when page 1 of 3 is selected, only dot index 1 gets
        // setSelected(true).
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }
            @Override
            public void onPageSelected(int i) {
                for (int j = 0; j < guideViewList.size(); j++) {
                    guideViewList.get(j).setSelected(j == i);
                }
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        mPager.setCurrentItem(pagerPosition);
        // The dots are created after the pager is set up, so addGuideView marks the starting dot
        // itself from pagerPosition.
        addGuideView(guideGroup, pagerPosition, datas);
    }

    /**
     * 添加轮播圆点图片
     *
     * @param guideGroup
     * @param index
     */
    private void addGuideView(LinearLayout guideGroup, int index, ArrayList<String> datas) {
        if (datas == null || datas.size() <= 0) return;
        guideViewList.clear();
        for (int i = 0; i < datas.size(); i++) {
            View view = new View(this);
            view.setBackgroundResource(R.drawable.mhd_selector_guide_bg);
            view.setSelected(i == index);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.gudieview_width), getResources().getDimensionPixelSize(R.dimen.gudieview_heigh));
            params.setMargins(10, 0, 0, 0);
            guideGroup.addView(view, params);
            guideViewList.add(view);
        }
    }
    /**
     * Each page maps to one string in datas; the page's inflated view is also the key that
     * instantiateItem returns.
     */
    private class ImageAdapter extends PagerAdapter {
        private List<String> datas = new ArrayList<>();
        private LayoutInflater inflater;
        private Context context;
        /**
         * Caches both the source and the resized image on disk, and scales each image to fit
         * inside the view.
         */
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter();
        public ImageAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }
        /**
         * A null list is ignored and the previous list, empty at first, is kept.
         */
        public void setDatas(List<String> datas) {
            if (datas != null) {
                this.datas = datas;
            }
        }
        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }
        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // The view is inflated without attaching it, and is added to the pager at index 0
            // below.
            View imageLayout = inflater.inflate(R.layout.mhd_item_image_pager, view, false);
            if (imageLayout != null) {
                PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
                imageView.setOnPhotoTapListener(new OnPhotoTapListener(){
                    @Override
                    public void onPhotoTap(ImageView view, float x, float y) {
                        finish();
                    }
                });
                // A centred spinner is placed over the photo in the page's FrameLayout and stays
                // until Glide reports failure or success. The cast requires the item layout's root
                // to be a FrameLayout.
                final ProgressBar progressBar = new ProgressBar(context);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity =  Gravity.CENTER;
                progressBar.setLayoutParams(params);
                ((FrameLayout) imageLayout).addView(progressBar);
                progressBar.setVisibility(View.VISIBLE);
                // In mode 1 each entry is decoded from base64 into a Bitmap first; otherwise the
                // string goes to Glide as it is.
                if (type == 1) {
                    Bitmap bitmap = Utils.base64ToBitmap(datas.get(position));
                    initImage(imageView, progressBar, bitmap);
                } else {
                    initImage(imageView, progressBar, datas.get(position));
                }
                view.addView(imageLayout, 0);
            }
            return imageLayout;
        }

        /**
         * Loads a thumbnail at 10% size first, then the full image. The custom target only toggles
         * the spinner, and the super calls keep Glide's own handling of placeholder, error and
         * result.
         */
        private void initImage(ImageView imageView, ProgressBar progressBar, Object uri) {
            Glide.with(context)
                    .load(uri)
                    .apply(options)
                    .thumbnail(0.1f)
                    .into(new DrawableImageViewTarget(imageView) {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            progressBar.setVisibility(View.VISIBLE);
                            super.onLoadStarted(placeholder);
                        }
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            progressBar.setVisibility(View.GONE);
                            super.onLoadFailed(errorDrawable);
                        }
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            progressBar.setVisibility(View.GONE);
                            super.onResourceReady(resource, transition);
                        }
                    });
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem returned as its key.
            container.removeView((View) object);
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches only the view itself, since that view is the key.
            return view.equals(object);
        }
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
        @Override
        public Parcelable saveState() {
            // No pager state is saved; after recreation the pages are rebuilt from the intent
            // extras.
            return null;
        }
    }
    @Override
    protected void initWindow() {
        window();
    }
    @Override
    protected int getLayoutRes() {
        return (R.layout.mhd_activity_image_pager);
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must be read before initView runs, because initView decides from it whether to append
        // the static photo.
        type = getIntent().getIntExtra("type", 0);
        initView();
    }
    @Override
    protected void initData() {
    }
}
