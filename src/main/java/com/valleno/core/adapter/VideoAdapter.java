/*
 * Binds VideoBean items into mhd_item_video tiles, sizing each tile from the screen size and the
 * tile count held in layout. Items with video hide the placeholder image and show the user's name.
 * The iv_pipe child is registered for child clicks and is shown only when the item's ptz, the
 * HomeActivity room's "pipe" value and SP.getRoomAdmin() are all "1". convert casts the context to
 * HomeActivity, so the adapter needs one.
 */
package com.valleno.core.adapter;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.bean.VideoBean;
import com.valleno.core.utils.DisplayUtils;
import com.valleno.core.utils.common.SP;

import java.util.List;

public class VideoAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {

    private int index = -1;

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    /**
     * Tile count passed to initWH as size on every bind. setLayout only affects rows bound
     * afterwards and does not refresh any.
     */
    private int layout;

    public VideoAdapter(int layout, List<VideoBean> videoBeanList) {
        super(R.layout.mhd_item_video, videoBeanList);
        this.layout = layout;
        addChildClickViewIds(R.id.iv_pipe);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoBean item) {
        FrameLayout fl_content = helper.getView(R.id.fl_content);
        ImageView iv_btn = helper.getView(R.id.iv_image);
        // Screen size is read on each bind. When the lowercased Build.MODEL is "hdx2", height is
        // forced to 1080 before it is divided.
        int width = DisplayUtils.getScreenWidth(getContext());
        int height = DisplayUtils.getRealHeight(getContext());
        String model = Build.MODEL;
        if (model.toLowerCase().equals("hdx2")) {
            height = 1080;
        }
        initWH(layout, width, height, fl_content);
        helper.setTextColor(R.id.tv_name, Color.parseColor("#ffffff"));
        // hasVideo 1 hides the placeholder and shows the name, adding the R.string.my text for
        // SP.getUserId(). Any other value shows the placeholder and clears the name.
        if (item.getHasVideo() == 1) {
            iv_btn.setVisibility(View.INVISIBLE);
            helper.setGone(R.id.iv_image, true);
            if (item.getUserID().equals(SP.getUserId())) {
                helper.setText(R.id.tv_name, item.getUserName() + getContext().getResources().getText(R.string.my));
            } else {
                helper.setText(R.id.tv_name, item.getUserName());
            }
        } else {
            iv_btn.setVisibility(View.VISIBLE);
            helper.setGone(R.id.iv_image, false);
            helper.setText(R.id.tv_name, "");
        }
        if ("1".equals(item.getPtz()) && "1".equals(((HomeActivity) getContext()).jsonRoom.optString("pipe")) && "1".equals(SP.getRoomAdmin())) {
            helper.setVisible(R.id.iv_pipe, true);
        } else {
            helper.setVisible(R.id.iv_pipe, false);
        }
    }

    /**
     * 根据视频数量排列进行宽高适配
     *
     * @param size           视频数量
     * @param width          屏幕宽
     * @param height         屏幕高
     * @param fl_video_cover 视频覆盖层
     */
    public void initWH(int size, int width, int height, FrameLayout fl_video_cover) {
        // Arranges tiles in rows. For example, a 1920x1080 screen with size 6 gives 640x540 tiles,
        // three across and two down. Sizes outside the listed values, such as 5, 7 or above 10,
        // keep the full width and height. Integer division drops any remainder.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        if (size == 1) {
            layoutParams.width = width;
            layoutParams.height = height;
        } else if (size == 2) {//1行
            layoutParams.width = width / 2;
            layoutParams.height = height;
        } else if (size == 3) {//1行
            layoutParams.width = width / 3;
            layoutParams.height = height;
        } else if (size == 4) {//2行
            layoutParams.width = width / 2;
            layoutParams.height = height / 2;
        } else if (size == 6) {//2行
            layoutParams.width = width / 3;
            layoutParams.height = height / 2;
        } else if (size == 8) {//2行
            layoutParams.width = width / 4;
            layoutParams.height = height / 2;
        } else if (size == 10) {//2行
            layoutParams.width = width / 5;
            layoutParams.height = height / 2;
        }
        fl_video_cover.setLayoutParams(layoutParams);
    }

    /**
     * 根据视频数量排列进行宽高适配
     *
     * @param size           视频数量
     * @param width          屏幕宽
     * @param height         屏幕高
     * @param fl_video_cover 视频覆盖层
     */
    public void initHW(int size, int width, int height, FrameLayout fl_video_cover) {
        // The same table turned into columns. For example, a 1080x1920 screen with size 6 gives
        // 540x640 tiles, two across and three down. Unlisted sizes keep the full screen, as in
        // initWH.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        if (size == 1) {
            layoutParams.width = width;
            layoutParams.height = height;
        } else if (size == 2) {//1列
            layoutParams.width = width;
            layoutParams.height = height / 2;
        } else if (size == 3) {//1列
            layoutParams.width = width;
            layoutParams.height = height / 3;
        } else if (size == 4) {//2列
            layoutParams.width = width / 2;
            layoutParams.height = height / 2;
        } else if (size == 6) {//2列
            layoutParams.width = width / 2;
            layoutParams.height = height / 3;
        } else if (size == 8) {//2列
            layoutParams.width = width / 2;
            layoutParams.height = height / 4;
        } else if (size == 10) {//2列
            layoutParams.width = width / 2;
            layoutParams.height = height / 5;
        }
        fl_video_cover.setLayoutParams(layoutParams);
    }
}
