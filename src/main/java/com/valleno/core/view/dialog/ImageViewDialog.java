/*
 * Shows a list of image addresses one at a time in a full-screen dialog. The user pages with left
 * and right buttons or picks a "k/n" label from a drop-down list. Call builder() first, since it
 * inflates the layout and creates the Dialog, then setContent() to fill mList and load the first
 * image, then show(); initHW() also needs the Dialog. The 1-based field position is shared by the
 * button and list-item handlers, and tv_num shows position over mList's size.
 */
package com.valleno.core.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.valleno.core.R;
import com.valleno.core.adapter.WhiteBoardPageAdapter;
import com.valleno.core.utils.DisplayUtils;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.glide.ImageGlide;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 在对话框中展示图片
 */
public class ImageViewDialog implements View.OnClickListener, OnItemChildClickListener {
    private WhiteBoardPageAdapter adapter;
    private RecyclerView rv;
    private Context context;
    private Dialog dialog;
    private Display display;
    private ImageView image;
    private RadioButton tv_num, tv_left, tv_right, iv_cancel;
    private LinearLayout ll;
    private RelativeLayout rlContent;
    /**
     * Each setContent call appends to this list and nothing clears it, so a second call adds to
     * the earlier images.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * position is the 1-based index of the image on screen; count is the page total passed to
     * setContent and is the limit for the right button.
     */
    private int position = 1, count;
    private List<String> strList = new ArrayList<>();
    /**
     * True while the page list rv is visible; tv_num flips it.
     */
    private boolean isHide = false;


    public ImageViewDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * 首先设置窗口的虚拟导航不显示
     */
    private void initWindow() {
        // Must run after the Dialog has its content view. It hides the navigation bar once, and
        // the listener then reapplies the full immersive-sticky flag set on every system UI
        // change, so a bar the user swipes in is hidden again.
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);//隐藏虚拟导航栏
        dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                //设置window显示状态
                int decorViewUI = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | //隐藏虚拟导航栏
                        View.SYSTEM_UI_FLAG_FULLSCREEN | //全屏
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                dialog.getWindow().getDecorView().setSystemUiVisibility(decorViewUI);
            }
        });
    }

    /**
     * Requires builder() first, because image, tv_num and rlContent are null until then. It loads
     * the image at position, which is 1 on a fresh dialog. With i == 1 the page bar is hidden;
     * otherwise one label per image is built and the adapter reports label taps to this class.
     */
    public ImageViewDialog setContent(int i, List<String> list) {
        this.count = i;
        mList.addAll(list);
        ImageGlide.loadImage(context, list.get(position - 1), image);
        tv_num.setText(position + "/" + list.size());
        if (i == 1) {//是否需要展示下侧分页栏
            rlContent.setVisibility(View.GONE);
        } else {
            // strList must be filled before initManager, which sizes rv from its length.
            initStrList();
            adapter = new WhiteBoardPageAdapter(strList);
            initManager();
            rv.setAdapter(adapter);
            adapter.setOnItemChildClickListener(this);
        }
        return this;
    }

    /**
     * Inflates the layout, binds the widgets and their click handlers, and creates the Dialog,
     * which is made non-cancelable below.
     */
    public ImageViewDialog builder() {
        // 获取Dialog布局文件
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(
                R.layout.mhd_dialog_examine_image_view, null);

        // 获取自定义Dialog布局中的控件
        ll = view.findViewById(R.id.ll);
        image = view.findViewById(R.id.iv_image);
        iv_cancel = view.findViewById(R.id.iv_cancel);
        tv_right = view.findViewById(R.id.tv_right);
        tv_num = view.findViewById(R.id.tv_num);
        tv_left = view.findViewById(R.id.tv_left);
        rlContent = view.findViewById(R.id.rl_content);
        rv = view.findViewById(R.id.rv);

        //添加监听
        iv_cancel.setOnClickListener(this);
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_num.setOnClickListener(this);

        if (count == 1) {
            rlContent.setVisibility(View.GONE);
        }
        // mList is only filled by setContent, which itself needs these widgets, so on a fresh
        // instance this preload is skipped.
        if (null != mList && mList.size() > 0) {
            ImageGlide.loadImage(context, mList.get(0), image);
        }

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.matchDialog);
        dialog.setContentView(view);
        initWindow();
        // Back key and outside taps do not close the dialog; iv_cancel calls dismiss().
        dialog.setCancelable(false);
        FrameLayout.LayoutParams ll_params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ll_params.bottomMargin = 10;
        ll_params.topMargin = 10;
        ll_params.leftMargin = 10;
        ll_params.rightMargin = 10;
        return this;
    }

    /**
     * Gives rv a LinearLayoutManager that measures its own height from at most four items. It then
     * pins the view height to 20dp per label, capped at 80dp: 3 labels give 60dp and 7 labels give
     * 80dp.
     */
    private void initManager() {
        rv.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                int count = state.getItemCount();
                if (count > 0) {
                    // 最多按4项的高度测量
                    if (count > 4) count = 4;
                    int realW = 0, realH = 0;
                    for (int i = 0; i < count; i++) {
                        // Each pass fetches the view at position 0, so the measured height is the
                        // first item's height times the capped count, and the width is the spec
                        // size.
                        View view = recycler.getViewForPosition(0);
                        if (view != null) {
                            measureChild(view, widthSpec, heightSpec);
                            int width = View.MeasureSpec.getSize(widthSpec);
                            int height = view.getMeasuredHeight();
                            realW = realW <= width ? width : realW;
                            realH += height;
                        }
                        setMeasuredDimension(realW, realH);
                    }
                } else {
                    super.onMeasure(recycler, state, widthSpec, heightSpec);
                }
            }
        });
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rv.getLayoutParams();
        if (strList.size() > 4) {
            layoutParams.height = DisplayUtils.dip2px(context, 80f);
        } else {
            layoutParams.height = DisplayUtils.dip2px(context, strList.size() * 20);
        }
        rv.setLayoutParams(layoutParams);
    }

    /**
     * Each label reads index over count: three images with count 3 give "1/3", "2/3" and "3/3".
     */
    private void initStrList() {
        for (int i = 0; i < mList.size(); i++) {
            strList.add((i + 1) + "/" + count);
        }
    }

    /**
     * Needs builder() first; centers the dialog window and stretches it to the full screen.
     */
    public void initHW() {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        //设置dialog的宽高为屏幕的宽高
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        //根据id处理按钮点击
        if (v.getId() == R.id.tv_right) {
            // Stops at count: with count 3 and position 3, a tap does nothing. position - 1 turns
            // the 1-based field into a list index.
            if (position < count) {
                position++;
                ImageGlide.loadImage(context, mList.get(position - 1), image);
                tv_num.setText(position + "/" + mList.size());
            }
        } else if (v.getId() == R.id.tv_left) {
            // Stops at the first image.
            if (position != 1) {
                position--;
                ImageGlide.loadImage(context, mList.get(position - 1), image);
                tv_num.setText(position + "/" + mList.size());
            }
        } else if (v.getId() == R.id.tv_num) {
            // isHide true means the page list is currently shown; each tap flips it.
            if (isHide) {
                rv.setVisibility(View.GONE);
                isHide = false;
            } else {
                isHide = true;
                rv.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.iv_cancel) {
            dismiss();
        }
    }

    public void show() {
        if (null != dialog) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * Adapter positions are 0-based. Tapping the third label (position 2) loads mList.get(2),
     * shows "3/n" and sets the field to 3, so the arrows carry on from there.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        LogUtils.i(position);
        ImageGlide.loadImage(context, mList.get(position), image);
        tv_num.setText(position + 1 + "/" + mList.size());
        // position字段从1开始计数
        this.position = position + 1;
        // The page list closes after a pick.
        rv.setVisibility(View.GONE);
    }
}
