/*
 * Binds each video layout item to a row with two editable fields, a name and a content, and start
 * and end buttons that swap visibility by the item's selected state. Each bind first detaches the
 * watcher a recycled EditText still holds, then loads the new text and attaches fresh watchers
 * kept in the view's tag. Edits the user makes while a field has focus are written back into the
 * item and reported to the listener with the row position and both current texts.
 */
package com.valleno.core.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valleno.core.R;
import com.valleno.core.bean.VideoLayoutBean;

import java.util.List;

public class PullFlowAdapter extends BaseQuickAdapter<VideoLayoutBean, BaseViewHolder> {


    /**
     * Registers tv_start and tv_end_push so taps on them reach the adapter's child click listener
     * rather than the row click.
     */
    public PullFlowAdapter(@Nullable List<VideoLayoutBean> data) {
        super(R.layout.mhd_item_pull_flow, data);
        addChildClickViewIds(R.id.tv_start);
        addChildClickViewIds(R.id.tv_end_push);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoLayoutBean item) {

        EditText editText = helper.getView(R.id.et_content);
        EditText et_name = helper.getView(R.id.et_name);
        et_name.setText(item.getName());
        editText.setText(item.getContent());

        // A selected item shows only tv_end_push and an unselected one only tv_start; both
        // branches set both views because rows are reused for other items.
        if (item.isSelect()) {
            helper.setGone(R.id.tv_start, true);
            helper.setGone(R.id.tv_end_push, false);
        } else {
            helper.setGone(R.id.tv_start, false);
            helper.setGone(R.id.tv_end_push, true);
        }

        // The old watcher must come off before setText, or loading this item's name would fire a
        // watcher still bound to the previous item and position.
        if (et_name.getTag() != null && et_name.getTag() instanceof TextWatcher) {
            et_name.removeTextChangedListener((TextWatcher) et_name.getTag());
        }

        et_name.setText(item.getName());

        TextWatcher textWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only edits made while the field has focus count, so the setText calls made
                // during binding are neither written back nor reported.
                if (et_name.hasFocus()) {

                    if (onTextChanged != null) {
                        // The listener receives the content text as url and the name text as sss;
                        // the data list entry is updated only when a listener is set, while the
                        // bound item is updated either way.
                        onTextChanged.onTextChanged(helper.getLayoutPosition(), editText.getText().toString(), et_name.getText().toString());
                        getData().get(helper.getLayoutPosition()).setName(editable.toString());
                    }
                    item.setName(editable.toString());
                }
            }
        };
        et_name.addTextChangedListener(textWatcher);
        // The tag keeps this watcher so the next bind of this view can find and remove it.
        et_name.setTag(textWatcher);


        if (editText.getTag() != null && editText.getTag() instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) editText.getTag());
        }

        editText.setText(item.getContent());
        TextWatcher textWatcher2 = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editText.hasFocus()) {
                    if (onTextChanged != null) {
                        onTextChanged.onTextChanged(helper.getLayoutPosition(), editText.getText().toString(), et_name.getText().toString());
                        getData().get(helper.getLayoutPosition()).setContent(editable.toString());
                    }
                    item.setContent(editable.toString());
                }
            }
        };
        editText.addTextChangedListener(textWatcher2);
        editText.setTag(textWatcher2);
    }

    public void setOnTextChanged(OnTextViewListener onTextChanged) {
        this.onTextChanged = onTextChanged;
    }

    private OnTextViewListener onTextChanged;

    public interface OnTextViewListener {
        void onTextChanged(int position, String url, String sss);
    }
}
