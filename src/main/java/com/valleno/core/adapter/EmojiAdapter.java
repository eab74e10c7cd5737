/*
 * Shows one image per string item, loaded by ImageGlide. Taps on the image are reported through
 * the library's child-click listener, registered in the constructor.
 */
package com.valleno.core.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valleno.core.R;
import com.valleno.core.utils.glide.ImageGlide;

import java.util.List;

public class EmojiAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public EmojiAdapter(List<String> data) {
        super(R.layout.mhd_item_emoji, data);
        addChildClickViewIds(R.id.iv_image);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageGlide.loadImage(getContext(), item, (ImageView) helper.getView(R.id.iv_image));
    }

    public void setOnItemChildClickListener() {

    }
}
