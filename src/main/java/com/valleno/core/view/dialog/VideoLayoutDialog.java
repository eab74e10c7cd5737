/*
 * Shows a dialog with a four-column grid of eight video layout choices, each built from a drawable
 * and a name taken from a string array, and remembers the chosen index through SP. builder()
 * inflates the view, fills the list and creates the Dialog, and it must run before show(),
 * dismiss() or setClear() have anything to act on. Tapping a choice moves the single selection
 * mark, stores the new index, tells the OnListCkListener and closes the dialog. limitMixedStream()
 * sets a flag that blocks the first choice and shows a limited label on it.
 */
package com.valleno.core.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valleno.core.R;
import com.valleno.core.bean.VideoLayoutBean;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.common.SP;

import java.util.ArrayList;
import java.util.List;

public class VideoLayoutDialog implements View.OnClickListener, OnItemChildClickListener {
    private Activity context;
    private Display display;
    private Dialog dialog;
    private VideoLayoutAdapter adapter;
    /**
     * Holds one VideoLayoutBean per entry of more_administrator; list positions are the indexes
     * stored with SP.saveLayout, so the order must stay in step with the drawable array.
     */
    private List<VideoLayoutBean> beanList = new ArrayList();

    public VideoLayoutDialog(Activity context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    private RecyclerView rv;
    private RadioButton iv_clear;

    /**
     * Needs rv to be set, so it only works when called from builder() after findViewById. Entry i
     * takes drawable i and string i of R.array.layout_auto, so that array needs at least eight
     * entries.
     */
    private void initData() {
        for (int i = 0; i < more_administrator.length; i++) {
            VideoLayoutBean videoLayoutBean = new VideoLayoutBean();
            videoLayoutBean.setImage(more_administrator[i]);
            videoLayoutBean.setName(context.getResources().getStringArray(R.array.layout_auto)[i]);
            videoLayoutBean.setSelect(false);
            beanList.add(videoLayoutBean);
        }
        // A stored index above 7 would run past the eight beans, so it is reset to 0 before it is
        // used to mark the initial selection.
        if (SP.getLayout(4) > 7) {
            SP.saveLayout(0);
        }
        LogUtils.i(" getLayout    " + SP.getLayout(4));
        beanList.get(SP.getLayout(4)).setSelect(true);

        rv.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new VideoLayoutAdapter(beanList);
        rv.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);

    }

    public void notifyData() {
        // Adapter refreshes are posted to the UI thread; the null check turns calls made before
        // builder() into no-ops.
        context.runOnUiThread(() -> {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    public boolean islimited = false;

    public void limitMixedStream(String str) {
        // Only the exact string "1" turns the limit on; null or any other value turns it off. The
        // refresh redraws item 0 so its limited label follows the flag.
        if ("1".equals(str)) {
            islimited = true;
        } else {
            islimited = false;
        }
        notifyData();
    }

    public VideoLayoutDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.mhd_dialog_video_layout, null);
        iv_clear = view.findViewById(R.id.iv_clear);
        rv = view.findViewById(R.id.rv);
        iv_clear.setOnClickListener(this);
        initData();
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.matchDialog);
        dialog.setContentView(view);
        return this;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_clear || view.getId() == R.id.tv_no) {
            dismiss();
        }

    }

    private int[] more_administrator = {
            R.drawable.mhd_layout_0,
            R.drawable.mhd_layout_1,
            R.drawable.mhd_layout_2,
            R.drawable.mhd_layout_3,
            R.drawable.mhd_layout_4,
            R.drawable.mhd_layout_6,
            R.drawable.mhd_layout_8,
            R.drawable.mhd_layout_10
    };

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
        if (view.getId() == R.id.rb_content) {
            LogUtils.i("====onItemClick　　" + i + "  " + islimited);

            // While limited, tapping the first choice is ignored: the selection, the stored index
            // and the open dialog all stay as they are.
            if (i == 0 && islimited) {
                return;
            }
            for (int i2 = 0; i2 < beanList.size(); i2++) {
                beanList.get(i2).setSelect(false);
            }
            beanList.get(i).setSelect(true);
            this.adapter.notifyDataSetChanged();
            if (onListCkListener != null) {
                // The listener gets a layout type, not the index: indexes 0 to 4 pass through, and
                // 5, 6 and 7 become 6, 8 and 10, in step with the drawables in more_administrator.
                // For example, tapping position 6 sends 8.
                int type = i;
                if (i == 5) {
                    type = 6;
                }
                if (i == 6) {
                    type = 8;
                }
                if (i == 7) {
                    type = 10;
                }
                // Tapping the already stored choice sends nothing. Otherwise the previous index is
                // read before the save, so the listener gets the new type first and the old stored
                // index second. The index is saved only when a listener is set.
                if (i != SP.getLayout(4)) {
                    int onLayout = SP.getLayout(4);
                    SP.saveLayout(i);
                    onListCkListener.onCkListener(type, onLayout);
                }

            }
            dismiss();
        }
    }

    class VideoLayoutAdapter extends BaseQuickAdapter<VideoLayoutBean, BaseViewHolder> {
        public VideoLayoutAdapter(List<VideoLayoutBean> data) {
            super(R.layout.mhd_item_video_layout, data);
            addChildClickViewIds(R.id.rb_content);
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoLayoutBean item) {
            helper.setText(R.id.rb_content, item.getName());
            RadioButton radioButton = helper.getView(R.id.rb_content);
            Drawable drawable = getContext().getResources().getDrawable(item.getImage());
            // setCompoundDrawables draws by the drawable's bounds, so they are set to its minimum
            // size first; a drawable with empty bounds would draw nothing.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            radioButton.setCompoundDrawables(null,
                    drawable, null, null);
            if (item.isSelect()) {
                helper.setVisible(R.id.iv_cb, true);
            } else {

                helper.setVisible(R.id.iv_cb, false);
            }
            // Only the first row can show the limited label, and only while islimited is true.
            // Every row sets the label explicitly because recycled views keep their earlier state.
            if (helper.getLayoutPosition() == 0) {
                if (islimited) {
                    helper.setGone(R.id.tv_limited, false);
                } else {
                    helper.setGone(R.id.tv_limited, true);
                }
            } else {
                helper.setGone(R.id.tv_limited, true);
            }
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Acts on dialog directly, so builder() must have run first.
     */
    public VideoLayoutDialog setClear(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    private OnListCkListener onListCkListener;

    public void setOnListCkListener(OnListCkListener listener) {
        this.onListCkListener = listener;
    }

    public interface OnListCkListener {
        /**
         * The first argument is the mapped layout type of the new choice; the second is the index
         * that was stored before it.
         */
        void onCkListener(int oldLayout, int onLayout);

    }

}
