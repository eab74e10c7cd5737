/*
 * Lets the user pick one room from a list, confirm the move, and reports the chosen room's name
 * and id. setList supplies the rooms, and builder inflates the layout and wires a list in which
 * tapping a row makes it the only selected one and reveals a confirmation panel. The confirm
 * button reports the first selected room and closes the dialog, while the no button only hides the
 * panel. The selection is kept in each RoomListBean's select flag, which both the click handlers
 * and the adapter's drawing read.
 */
package com.valleno.core.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valleno.core.R;
import com.valleno.core.bean.TransferRoomBean;

import java.util.ArrayList;
import java.util.List;

public class TransferRoomDialog {
    private Context context;
    private Display display;
    private RelativeLayout rl_room;
    private Dialog dialog;
    private RadioButton tv_yes, iv_clear, tv_no;
    private List<TransferRoomBean.RoomListBean> data = new ArrayList<>();
    private OnClickListener onClickListener;
    private MoveAwayAdapter adapter;
    private RecyclerView rv;

    public TransferRoomDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Before builder the list is only stored, and builder makes it the adapter's data. After
     * builder, its rooms are appended to the adapter's data rather than replacing it.
     */
    public TransferRoomDialog setList(List<TransferRoomBean.RoomListBean> data) {
        this.data = data;
        if (adapter != null) {
            adapter.addData(data);
            adapter.notifyDataSetChanged();
        }
        return this;
    }

    public TransferRoomDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.mhd_dialog_transfer_room, null);
        rl_room = view.findViewById(R.id.rl_room);
        iv_clear = view.findViewById(R.id.iv_clear);
        tv_yes = view.findViewById(R.id.tv_yes);
        tv_no = view.findViewById(R.id.tv_no);
        rv = view.findViewById(R.id.rv);
        iv_clear.setOnClickListener(v -> dismiss());
        // Hides the confirmation panel but keeps the dialog open and the row's selection set.
        tv_no.setOnClickListener(v -> {
            rl_room.setVisibility(View.GONE);
        });
        adapter = new MoveAwayAdapter(data);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            rl_room.setVisibility(View.VISIBLE);
            // Clears every flag first so exactly one room is selected, e.g. tapping row 2 after
            // row 0 leaves only row 2 marked.
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelect(false);
            }
            data.get(position).setSelect(true);
            // Redraws all rows so the earlier mark disappears as well.
            adapter.notifyDataSetChanged();
        });
        tv_yes.setOnClickListener(v -> {
            // Acts on the first selected room, and if no flag is set the loop finds nothing and
            // the dialog stays open.
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).isSelect()) {
                    if (onClickListener != null) {
                        onClickListener.onClickNo(data.get(i).getName(), data.get(i).getId());
                    }
                    // The dialog closes even when no listener is set.
                    dismiss();
                    break;
                }
            }
        });
        dialog = new Dialog(context, R.style.matchDialog);
        dialog.setContentView(view);
        return this;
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

    private class MoveAwayAdapter extends BaseQuickAdapter<TransferRoomBean.RoomListBean, BaseViewHolder> {
        public MoveAwayAdapter(List<TransferRoomBean.RoomListBean> data) {
            super(R.layout.mhd_item_transfer_room, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, TransferRoomBean.RoomListBean item) {
            holder.setText(R.id.tv_content, item.getName());
            // Selected rows show the mhd_wb_arc_1 drawable and all other rows show mhd_wb_arc_0.
            if (item.isSelect()) {
                holder.setImageResource(R.id.iv_image, R.drawable.mhd_wb_arc_1);
            } else {
                holder.setImageResource(R.id.iv_image, R.drawable.mhd_wb_arc_0);
            }
        }
    }

    public interface OnClickListener {
        void onClickNo(String name, int id);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }
}
