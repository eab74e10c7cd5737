/*
 * Binds VideoLayoutBean rows, each holding an editable name, editable content, an audio checkbox,
 * and start and end-push buttons. Edits write back into the bean, and a set listener also gets the
 * row position, content, name and audio state. Each EditText holds its current watcher in its tag,
 * so rebinding can detach it first. Taps on the two buttons reach the child click handler through
 * the ids registered in the constructor.
 */
package com.valleno.core.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valleno.core.R;
import com.valleno.core.bean.VideoLayoutBean;

import java.util.List;

public class PullAdapter extends BaseQuickAdapter<VideoLayoutBean, BaseViewHolder> {

    private OnTextViewListener onTextChanged;

    public PullAdapter(List<VideoLayoutBean> data) {
        super(R.layout.mhd_item_pull, data);
        addChildClickViewIds(R.id.tv_start);
        addChildClickViewIds(R.id.tv_end_push);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoLayoutBean item) {
        EditText editText = helper.getView(R.id.et_content);
        EditText et_name = helper.getView(R.id.et_name);
        CheckBox cb_audio = helper.getView(R.id.cb_audio);
        et_name.setText(item.getName());
        editText.setText(item.getContent());
        // Clearing the listener first stops setChecked from running the previous item's lambda on
        // a recycled row.
        cb_audio.setOnCheckedChangeListener(null);
        cb_audio.setChecked(item.isFlag());
        // A selected row shows only end-push; an unselected row shows only start.
        if (item.isSelect()) {
            helper.setGone(R.id.tv_start, true);
            helper.setGone(R.id.tv_end_push, false);
        } else {
            helper.setGone(R.id.tv_start, false);
            helper.setGone(R.id.tv_end_push, true);
        }
        // The old watcher is removed before the setText below, so it cannot write into its former
        // bean.
        if (et_name.getTag() != null && et_name.getTag() instanceof TextWatcher) {
            et_name.removeTextChangedListener((TextWatcher) et_name.getTag());
        }
        et_name.setText(item.getName());
        TextWatcher watcherTime = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Programmatic setText happens without focus, so only typing gets past this check.
                if (et_name.hasFocus()) {
                    if (onTextChanged != null) {
                        // Arguments follow the interface order: content first, then the name as
                        // title, then the audio flag.
                        onTextChanged.onTextChanged(helper.getLayoutPosition(), editText.getText().toString(), et_name.getText().toString(), cb_audio.isChecked());
                        getData().get(helper.getLayoutPosition()).setName(s.toString());
                    }
                    // Updated on each focused edit, whether or not a listener is set.
                    item.setName(s.toString());
                }
            }
        };
        et_name.addTextChangedListener(watcherTime);
        et_name.setTag(watcherTime);


        // Content uses the same detach, set, attach order as the name field.
        if (editText.getTag() != null && editText.getTag() instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) editText.getTag());
        }
        editText.setText(item.getContent());
        TextWatcher watcherTime2 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editText.hasFocus()) {
                    if (onTextChanged != null) {
                        onTextChanged.onTextChanged(helper.getLayoutPosition(), editText.getText().toString(), et_name.getText().toString(), cb_audio.isChecked());
                        getData().get(helper.getLayoutPosition()).setContent(s.toString());
                    }
                    item.setContent(s.toString());
                }
            }
        };
        editText.addTextChangedListener(watcherTime2);
        editText.setTag(watcherTime2);
        // Stores the box state in the bean captured at this bind; it does not notify the text
        // listener.
        cb_audio.setOnCheckedChangeListener((buttonView, isChecked) -> item.setFlag(cb_audio.isChecked()));
    }

    public void setOnTextChanged(OnTextViewListener onTextChanged) {
        this.onTextChanged = onTextChanged;
    }

    public interface OnTextViewListener {

        /**
         * title carries the name field's text, and flag the audio checkbox state.
         */
        void onTextChanged(int pos, String content, String title, boolean flag);
    }
}
