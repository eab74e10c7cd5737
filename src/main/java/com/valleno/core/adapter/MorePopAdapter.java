/*
 * Binds one popup option row for a drawing tool. How the row looks depends on status: fill mode,
 * background colour, stroke thickness or transparency. Each bind reads the current choice from
 * SPHelper and outlines the matching row with the select shape, while other rows get a transparent
 * background. The row index picks the sample: a colour in colors, a height step, or an alpha
 * prefix from lucencys. The constructor's thickness and lucency indexes pick which colors entry
 * tints the thickness and transparency swatches.
 */
package com.valleno.core.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valleno.core.R;
import com.valleno.core.utils.DisplayUtils;
import com.valleno.core.utils.common.SPHelper;

import java.util.List;

/**
 * 说明 :
 * status: 0：填充 1:背景色 2:笔迹 3:透明度
 */
public class MorePopAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Palette indexed by the stored colour position and by the constructor's thickness and lucency
     * values, so each of those must lie in 0..8.
     */
    public String[] colors = new String[]{"#000000", "#ff0000", "#00ff00", "#0000ff", "#ffff00", "#00ffff",
            "#ff00ff", "#888888", "#ffffff"};
    public double[] alphas = new double[]{1, 0.9, 0.8, 0.7, 0.6, 0.5, 0.4, 0.3, 0.2, 0.1};
    /**
     * Two-digit alpha prefixes, each with its own '#', that convert puts in front of a six-digit
     * colour to build an ARGB string; one entry per transparency row.
     */
    String[] lucencys = new String[]{"#FF", "#E6", "#CC", "#B3", "#99", "#80", "#66", "#4D", "#33", "#1A"};
    public int[] fills = new int[]{1, 0};
    /**
     * Which of the four row kinds this adapter draws, fixed at construction.
     */
    int status;
    int fill;
    int thickness;
    int lucency;
    SPHelper spHelper;

    public MorePopAdapter(int status, int fill, int thickness, int lucency, SPHelper spHelper, List<String> data) {
        super(R.layout.mhd_item_more_pop, data);
        this.status = status;
        this.fill = fill;
        this.thickness = thickness;
        this.lucency = lucency;
        this.spHelper = spHelper;
    }

    //status: 0：填充 1:背景色 2:笔迹 3:透明度
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView rbContent = helper.itemView.findViewById(R.id.rb_content);
        // Fill mode: row "1" gets one of two alpha backgrounds, chosen by the stored wbFill, and
        // this replaces the highlight that llBackFill just set on the same view. Other rows show
        // the stored colour as a solid swatch.
        if (status == 0) {
            //判断是那个选中
            int wbFillPosition = spHelper.getInt("wbFillPosition", 0);
            String wbFill = spHelper.getString("wbFill", "0");
            llBackFill(helper, wbFill);
            fill(helper, rbContent, wbFillPosition);
            if ("1".equals(item)) {
                if ("0".equals(wbFill)) {
                    helper.setBackgroundResource(R.id.ll_content, R.drawable.mhd_alpha_bg_1);
                } else {
                    helper.setBackgroundResource(R.id.ll_content, R.drawable.mhd_alpha_bg);
                }
            } else {
                rbContent.setBackgroundColor(Color.parseColor(colors[spHelper.getInt("wbColorPosition", 0)]));
            }
        } else if (status == 1) {//背景色
            int wbColorPosition = spHelper.getInt("wbColorPosition", 0);
            llBack(helper, wbColorPosition);
            // The row position indexes colors directly, so the list must hold no more than nine
            // rows.
            rbContent.setBackgroundColor(Color.parseColor(colors[helper.getLayoutPosition()]));
        } else if (status == 2) {//笔迹
            int wbThicknessPosition = spHelper.getInt("wbThicknessPosition", 0);
            llBack(helper, wbThicknessPosition);
            // Height scales with row position: position 4 gives a factor of 0.5, so the swatch is
            // half of 22dp.
            thickness(helper, rbContent, (double) (helper.getLayoutPosition() + 1) * 0.1);
        } else if (status == 3) {// 透明度
            // Worked example: lucency 1 gives "ff0000". Row 2 adds the prefix "#CC", giving
            // "#CCff0000" for Color.parseColor.
            String alphaS = colors[lucency].replace("#", "");
            int wbAlphaPosition = spHelper.getInt("wbAlphaPosition", 0);
            llBack(helper, wbAlphaPosition);
            rbContent.setBackgroundColor(Color.parseColor(lucencys[helper.getLayoutPosition()] + alphaS));
        }
    }

    // Highlights the item matching the stored fill mode
    private void llBackFill(BaseViewHolder helper, String wbFill) {
        if ("1".equals(wbFill) && helper.getLayoutPosition() == 0 ||
                "0".equals(wbFill) && helper.getLayoutPosition() == 1) {
            helper.setBackgroundResource(R.id.ll_content, R.drawable.mhd_shape_white_board_select);
        } else {
            helper.setBackgroundColor(R.id.ll_content, Color.TRANSPARENT);
        }
    }

    // Highlights the item at the stored selected position
    private void llBack(BaseViewHolder helper, int wbFill) {
        // Shared by the colour, thickness and transparency rows, which all store a plain row
        // index.
        if (wbFill == helper.getLayoutPosition()) {
            helper.setBackgroundResource(R.id.ll_content, R.drawable.mhd_shape_white_board_select);
        } else {
            helper.setBackgroundColor(R.id.ll_content, Color.TRANSPARENT);
        }
    }

    /**
     * 设置笔迹
     *
     * @param rbContent
     * @param alpha
     */
    private void thickness(BaseViewHolder helper, TextView rbContent, double alpha) {
        // The cast requires rb_content to sit inside a LinearLayout in the item layout, or it
        // throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rbContent.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.bottomMargin = DisplayUtils.dp2px(getContext(), 2);
        layoutParams.topMargin = DisplayUtils.dp2px(getContext(), 2);
        layoutParams.rightMargin = DisplayUtils.dp2px(getContext(), 2);
        layoutParams.leftMargin = DisplayUtils.dp2px(getContext(), 2);
        // dp2px is taken first and then multiplied, and the int cast truncates toward zero.
        layoutParams.height = (int) (DisplayUtils.dp2px(getContext(), 22) * alpha);
        // The stroke colour comes from the constructor's thickness index, not from the row
        // position.
        rbContent.setBackgroundColor(Color.parseColor(colors[thickness]));
        rbContent.setLayoutParams(layoutParams);
    }

    /**
     * 设置填充
     *
     * @param rbContent
     * @param alpha
     */
    private void fill(BaseViewHolder helper, TextView rbContent, double alpha) {
        // Uses the same margins and centring as thickness, but full height, so fill swatches fill
        // the row.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rbContent.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.bottomMargin = DisplayUtils.dp2px(getContext(), 2);
        layoutParams.topMargin = DisplayUtils.dp2px(getContext(), 2);
        layoutParams.rightMargin = DisplayUtils.dp2px(getContext(), 2);
        layoutParams.leftMargin = DisplayUtils.dp2px(getContext(), 2);
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        rbContent.setLayoutParams(layoutParams);
    }
}
