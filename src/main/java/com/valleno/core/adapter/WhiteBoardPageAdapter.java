/*
 * Binds each page label string, unchanged, into tv_content of the page row layout.
 */
package com.valleno.core.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valleno.core.R;

import java.util.List;

/**
 * Page list of a whiteboard document ("1/5", "2/5" ...); a tap on a page arrives as a child click
 * on tv_content.
 */
public class WhiteBoardPageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public WhiteBoardPageAdapter(List<String> data) {
        super(R.layout.mhd_item_white_board_page, data);
        // Registering tv_content sends taps on it to the adapter's child-click listener, along
        // with the row position, not to the item click listener.
        addChildClickViewIds(R.id.tv_content);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_content, item);
    }
}
