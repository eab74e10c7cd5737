/*
 * Draws vote results as rows with the option text, a percentage, the count followed by
 * R.string.ticket, and a colored bar. The bar's width scales with the option's share of the sum
 * given to the constructor. The available width is kept in a field and recomputed on each bind.
 */
package com.valleno.core.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valleno.core.R;
import com.valleno.core.bean.EditRoomBean;
import com.valleno.core.utils.CountUtils;
import com.valleno.core.utils.DisplayUtils;
import com.valleno.core.utils.LogUtils;

import java.util.List;

public class VoteBuyResultAdapter extends BaseQuickAdapter<EditRoomBean.OBean.VoteBean.VoteContentsBean, BaseViewHolder> {
    int width = 0;
    private int sum;

    public VoteBuyResultAdapter(int sum, List<EditRoomBean.OBean.VoteBean.VoteContentsBean> voteBeanList) {
        super(R.layout.mhd_item_vote_buy_result, voteBeanList);
        this.sum = sum;
    }

    @Override
    protected void convert(BaseViewHolder helper, EditRoomBean.OBean.VoteBean.VoteContentsBean item) {
        View view = helper.getView(R.id.view);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        helper.setText(R.id.tv_content, item.getVoteOption());
        // Bar space is the screen width minus 60. It stays at the previous value, initially 0,
        // when the screen width is not positive.
        if (DisplayUtils.getScreenWidth(getContext()) > 0) {
            width = DisplayUtils.getScreenWidth(getContext()) - 60;
        }

        // A zero count sets the bar to -1 (MATCH_PARENT) both ways with a white background, not to
        // zero width.
        if (item.getCount() == 0) {
            helper.setText(R.id.tv_percentage, item.getCount() + "%");
            layoutParams.height = -1;
            layoutParams.width = -1;
            view.setBackgroundColor(Color.parseColor("#ffffff"));
            view.setLayoutParams(layoutParams);
        } else {
            // The percentage from CountUtils is shown with "%" and also scales the bar width
            // through percentageDouble. Color.parseColor throws IllegalArgumentException if
            // getColor returns text it cannot parse.
            int num = CountUtils.percentage(item.getCount(), sum);
            helper.setText(R.id.tv_percentage, num + "%");
            layoutParams.height = -1;
            layoutParams.width = (int) (width * CountUtils.percentageDouble((double) num, 100.0));
            LogUtils.i("===width   " + (int) (width * CountUtils.percentageDouble((double) num, 100.0)) + "  " + width + "  num " + num + "   " + layoutParams.width);
            view.setBackgroundColor(Color.parseColor(item.getColor()));
            view.setLayoutParams(layoutParams);
        }
        helper.setText(R.id.tv_num, item.getCount() + getContext().getString(R.string.ticket));
    }
}
