/*
 * Shows each MvsBean's name and value as plain text in a read-only row, keeping no state or
 * listeners.
 */
package com.valleno.core.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valleno.core.R;
import com.valleno.core.bean.MvsBean;

import java.util.List;

public class MvsViewAdapter extends BaseQuickAdapter<MvsBean, BaseViewHolder> {

    public MvsViewAdapter( List<MvsBean> data) {
        super(R.layout.mhd_item_mvs_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MvsBean item) {
        TextView mvsName=helper.getView(R.id.mvsName);
        TextView mvsValue=helper.getView(R.id.mvsValue);
        // Both texts are set on every bind, so recycled rows always show the current bean.
        mvsName.setText(item.getMvsName());
        mvsValue.setText(item.getMvsValue());
    }

}
