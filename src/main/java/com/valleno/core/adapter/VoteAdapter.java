/*
 * Shows vote-option EditTexts hinted by the String items. What the user types is stored in
 * mTextCache, keyed by layout position, so a recycled row gets its own text back on bind. Each
 * EditText receives one TextWatcher, marked by a Boolean tag, which writes edits into the cache
 * and reports focused edits to OnTextViewListener. When a row is removed, call removeText so the
 * cache keys shift along with the rows.
 */
package com.valleno.core.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valleno.core.R;
import com.valleno.core.utils.LogUtils;

import java.util.List;

public class VoteAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private final boolean mBoundWatcher = true; // 是否需要绑定Watcher
    private SparseArray<String> mTextCache = new SparseArray<>();

    private OnTextViewListener onTextChanged;

    public VoteAdapter(List<String> voteBeanList) {
        super(R.layout.mhd_item_vote, voteBeanList);
        //添加多个子view的点击事件
        addChildClickViewIds(R.id.iv_clear);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        EditText editText = helper.getView(R.id.et_content);
        // Rows 0 and 1 never show the clear button; every later row shows it.
        if (helper.getLayoutPosition() > 1) {
            helper.setVisible(R.id.iv_clear, true);
        } else {
            helper.setVisible(R.id.iv_clear, false);
        }
        // On a recycled row, this setText fires the watcher already attached. Its equality test
        // finds the same cached text and returns without writing.
        editText.setText(mTextCache.get(helper.getLayoutPosition()));
        editText.setHint(item);
        if (editText.getTag() != null && (boolean) editText.getTag()) {//已添加过Watcher时，直接return
            return;
        }
        //editText与其他控件不同，getView并不能避免EditText多次添加Watcher，加上tag可防止多次添加
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // helper is the holder from the first bind, which stays tied to this EditText.
                // getLayoutPosition therefore reads the row's current position when the edit
                // happens.
                if (TextUtils.equals(mTextCache.get(helper.getLayoutPosition()), s.toString())) {
                    return;
                }
                mTextCache.put(helper.getLayoutPosition(), s.toString());
                Log.i("TEXT_PUT", "PutPosition == " + helper.getLayoutPosition());
                // Only edits made while the field has focus reach the listener, so the setText
                // call in convert does not report.
                if (editText.hasFocus()&& onTextChanged != null)
                    onTextChanged.onTextChanged(helper.getLayoutPosition(), editText.getText().toString());
            }
        });
        editText.setTag(true);
        LogUtils.i("================item外面  "+item+" toString  "+( editText.getText().toString())+helper.getLayoutPosition());
    }

    /**
     * Shifts the cached texts after a removed row up by one, like the rows themselves.
     */
    public void removeText(int position) {
        // Expects the data list to be shortened already. Example: cache {0:a,1:b,2:c}, row 1
        // removed, data size now 2. The loop puts c at 1, then key 2 is removed, leaving
        // {0:a,1:c}.
        for (int i = position; i < getData().size(); i++) {
            mTextCache.put(i, mTextCache.get(i + 1));
        }
        mTextCache.remove(getData().size());
    }

    public interface OnTextViewListener {
        void onTextChanged(int position, String str);
    }

    public void setOnTextChanged(OnTextViewListener onTextChanged) {
        this.onTextChanged = onTextChanged;
    }
}
