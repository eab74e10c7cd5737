/*
 * Lists UsersBean members by name in mhd_item_whisper rows.
 */
package com.valleno.core.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valleno.core.R;
import com.valleno.core.bean.UsersBean;

import java.util.List;

public class WhisperAdapter  extends BaseQuickAdapter<UsersBean, BaseViewHolder> {

    public WhisperAdapter(List<UsersBean> voiceBeanList) {
        super(R.layout.mhd_item_whisper, voiceBeanList);
    }

    @Override
    protected void convert(BaseViewHolder helper, UsersBean item) {
        helper.setText(R.id.tv_content, item.getName());
    }

    /**
     * 获取RecyclerView中的item数
     *
     * @return int
     */
    @Override
    protected int getDefItemCount() {
        // Only delegates to BaseQuickAdapter, so the item count is the same as the base class
        // reports.
        return super.getDefItemCount();
    }
}
