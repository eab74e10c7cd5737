/*
 * Shows each VoteBuyBean's name with a selected or unselected arc image chosen by isSelect.
 * Selection lives in the bean, so a change appears only once the row is rebound.
 */
package com.valleno.core.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valleno.core.R;
import com.valleno.core.bean.VoteBuyBean;

import java.util.List;

public class VoteBuyAdapter extends BaseQuickAdapter<VoteBuyBean, BaseViewHolder> {

    public VoteBuyAdapter(List<VoteBuyBean> voteBeanList) {
        super(R.layout.mhd_item_vote_buy, voteBeanList);
    }

    @Override
    protected void convert(BaseViewHolder helper, VoteBuyBean item) {
        helper.setText(R.id.tv_name, item.getName());
        if (item.isSelect()) {
            helper.setImageResource(R.id.iv_image, R.drawable.mhd_wb_arc_1);
        } else {
            helper.setImageResource(R.id.iv_image, R.drawable.mhd_wb_arc_0);
        }
    }
}
