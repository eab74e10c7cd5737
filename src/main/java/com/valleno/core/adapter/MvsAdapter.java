/*
 * Binds editable name and value pairs from MvsBean and writes edits back into the bound bean. Each
 * EditText keeps its current TextWatcher in its tag, so a rebind can detach it before setting
 * text. A watcher acts only while its field has focus. When a listener is set, each edit also
 * reports the row position with both field texts.
 */
package com.valleno.core.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valleno.core.R;
import com.valleno.core.bean.MvsBean;

import java.util.List;

public class MvsAdapter extends BaseQuickAdapter<MvsBean, BaseViewHolder> {

    private OnTextViewListener onTextChanged;

    public MvsAdapter(List<MvsBean> data) {
        super(R.layout.mhd_item_mvs, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MvsBean item) {
        EditText mvsName = helper.getView(R.id.mvsName);
        EditText mvsValue = helper.getView(R.id.mvsValue);
        // A recycled row still carries the watcher of its former item. Removing it first stops the
        // setText below from writing into that item.
        if (mvsName.getTag() != null && mvsName.getTag() instanceof TextWatcher) {
            mvsName.removeTextChangedListener((TextWatcher) mvsName.getTag());
        }
        mvsName.setText(item.getMvsName());
        TextWatcher watchernCheck = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Programmatic setText runs while the field lacks focus, so only typing passes
                // this check.
                if (mvsName.hasFocus()) {
                    //判断当前输入的是什么内容
                    if (onTextChanged != null) {
                        // The listener sees both fields' texts as they stand after the edit,
                        // before the bean at that position is updated.
                        onTextChanged.onTextChanged(helper.getLayoutPosition(), mvsName.getText().toString(), mvsValue.getText().toString());
                        getData().get(helper.getLayoutPosition()).setMvsName(s.toString());
                    }
                    // item is the bean captured at bind time, and it is updated whether or not a
                    // listener is set.
                    item.setMvsName(s.toString());
                }

            }
        };
        mvsName.addTextChangedListener(watchernCheck);
        // Kept in the tag so the next bind of this view can find and remove it.
        mvsName.setTag(watchernCheck);


        if (mvsValue.getTag() != null && mvsValue.getTag() instanceof TextWatcher) {
            mvsValue.removeTextChangedListener((TextWatcher) mvsValue.getTag());
        }

        mvsValue.setText(item.getMvsValue());
        TextWatcher watcherContent = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mvsValue.hasFocus()) {
                    //判断当前输入的是什么内容
                    if (onTextChanged != null) {
                        onTextChanged.onTextChanged(helper.getLayoutPosition(), mvsName.getText().toString(), mvsValue.getText().toString());
                        getData().get(helper.getLayoutPosition()).setMvsValue(s.toString());
                    }
                    item.setMvsValue(s.toString());
                }
            }
        };
        // Same detach, set, attach order as the name field, so a rebind never writes a value into
        // the wrong bean.
        mvsValue.addTextChangedListener(watcherContent);
        mvsValue.setTag(watcherContent);
    }

    public void setOnTextChanged(OnTextViewListener onTextChanged) {
        this.onTextChanged = onTextChanged;
    }

    /**
     * Called once per focused edit to either field, with the row position and both current texts.
     */
    public interface OnTextViewListener {
        void onTextChanged(int pos, String mvsName, String mvsValue);
    }
}
