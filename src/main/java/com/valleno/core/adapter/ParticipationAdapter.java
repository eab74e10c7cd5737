/*
 * Lists participants with a selection mark, a name and a head image loaded through ImageGlide. The
 * mark follows each bean's isSelect on every bind.
 */
package com.valleno.core.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valleno.core.R;
import com.valleno.core.bean.UsersBean;
import com.valleno.core.utils.glide.ImageGlide;

import java.util.List;

public class ParticipationAdapter extends BaseQuickAdapter<UsersBean, BaseViewHolder> {

    public ParticipationAdapter(List<UsersBean> data) {
        super(R.layout.mhd_item_participation, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UsersBean item) {
        // Both branches set the icon, so recycled rows never keep another user's mark.
        if (item.isSelect()) {
            helper.setImageResource(R.id.iv_select, R.drawable.mhd_wb_arc_1);
        } else {
            helper.setImageResource(R.id.iv_select, R.drawable.mhd_wb_arc_0);
        }

        helper.setText(R.id.tv_name, item.getName());
        ImageGlide.loaderHead(getContext(), item.getHeadImg(), (ImageView) helper.getView(R.id.iv_image));
    }
}
