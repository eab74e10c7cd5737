/*
 * Shows a list dialog of room settings read from stored room JSON and reports the tapped option to
 * a listener. The constructor splits seven comma-separated JSON strings into arrays. setType picks
 * one array, or for type 6 a count from 0 to num-1, and appends its entries to mList. builder
 * inflates the layout and hands mList to the list adapter, and show and dismiss then drive the
 * Dialog. Calls must run in the order setNum (type 6 only), setType, builder, show, since each
 * step reads what the step before it filled in.
 */
package com.valleno.core.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valleno.core.R;
import com.valleno.core.utils.common.SP;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingDialog implements OnItemChildClickListener {
    private Context context;
    private Display display;
    private Dialog dialog;
    private LinearLayout lLayout_bg, ll_content;
    private RecyclerView rv;
    private OnClickListener onClickListener;
    private JSONObject jsonRoom = new JSONObject();
    private AudioAdapter adapter;
    /**
     * The chosen list kind, set by setType and read again in onItemChildClick to decide which unit
     * string to pass.
     */
    private int type;
    /**
     * Row count used only by type 6, so it must be set before setType(6).
     */
    private int num;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    List<String> coding = new ArrayList<>();
    List<String> frame = new ArrayList<>();
    List<String> resolutionX = new ArrayList<>();
    List<String> resolutionK = new ArrayList<>();
    /**
     * Display strings for the chosen type, handed to the adapter and indexed by click position in
     * onItemChildClick.
     */
    List<String> mList = new ArrayList<>();
    String[] vcs = new String[0];
    String[] frs = new String[0];
    String[] fbls = new String[0];
    String[] kbpss = new String[0];
    String[] sfbls = new String[0];
    String[] skbpss = new String[0];
    String[] pfbls = new String[0];

    public SettingDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        jsonRoom = SP.getRoomJson();
        // optString returns an empty string for a missing key, and split turns that into a
        // one-element array holding an empty string, so the list then shows a single blank row.
        String svcs = jsonRoom.optString("vcs");
        String sfrs = jsonRoom.optString("frs");
        String sfbls = jsonRoom.optString("fbls");
        String skbpss = jsonRoom.optString("kbpss");
        String ssfbls = jsonRoom.optString("sfbls");
        String sskbpss = jsonRoom.optString("skbpss");
        String spfbls = jsonRoom.optString("pfbls");
        vcs = svcs.split("\\,");
        frs = sfrs.split("\\,");
        fbls = sfbls.split("\\,");
        kbpss = skbpss.split("\\,");
        // this. is needed because the locals sfbls and skbpss shadow the fields of the same name.
        this.sfbls = ssfbls.split("\\,");
        this.skbpss = sskbpss.split("\\,");
        pfbls = spfbls.split("\\,");
    }

    /**
     * Each call appends to mList without clearing it, so calling it twice lists every option
     * twice. A type outside 0..7 adds nothing and leaves the list empty.
     */
    public SettingDialog setType(int type) {
        this.type = type;
        switch (type) {
            case 0:
                initContent(type, vcs);
                break;
            case 1:
                initContent(type, frs);
                break;
            case 2:
                initContent(type, fbls);
                break;
            case 3:
                initContent(type, kbpss);
                break;
            case 4:
                initContent(type, sfbls);
                break;
            case 5:
                initContent(type, skbpss);
                break;
            case 6:
                // Type 6 lists the numbers 0 to num-1 as strings, e.g. num 3 gives "0", "1", "2",
                // and num 0 gives an empty list.
                for (int i = 0; i < getNum(); i++) {
                    mList.add(i + "");
                }
                break;
            case 7:
                initContent(type, pfbls);
                break;
        }
        return this;
    }

    private void initContent(int type, String[] arrays) {
        for (int i = 0; i < arrays.length; i++) {
            // Bit-rate types 3 and 5 get a unit suffix, e.g. the entry "512" is shown as
            // "512KB/S".
            if (type == 3 || type == 5) {
                mList.add(arrays[i] + "KB/S");
            } else {
                mList.add(arrays[i]);
            }
        }
    }

    public SettingDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.mhd_dialog_setting, null);
        lLayout_bg = view.findViewById(R.id.lLayout_bg);
        ll_content = view.findViewById(R.id.ll_content);
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        // setType must already have filled mList, since the adapter is built from it here.
        adapter = new AudioAdapter(mList);
        rv.setAdapter(adapter);
        // Clicks arrive through the child view id registered in AudioAdapter, not through
        // whole-row clicks.
        this.adapter.setOnItemChildClickListener(this);
        dialog = new Dialog(context, R.style.matchDialog);
        dialog.setContentView(view);
        // Sets the panel to 90% of the display width, e.g. 1080 px gives 972 px, with the height
        // fitting its content.
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), FrameLayout.LayoutParams.WRAP_CONTENT));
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

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (onClickListener != null) {
            // Types 2 and 4 pair the tapped row with the entry at the same index in kbpss or
            // skbpss and pass it with the unit suffix as the fourth argument. All other types pass
            // an empty string.
            if (type == 2) {
                onClickListener.onClickContent(position, mList.get(position), type, kbpss[position] + "KB/S");
            } else if (type == 3) {
                onClickListener.onClickContent(position, mList.get(position), type, "");
            } else if (type == 4) {
                onClickListener.onClickContent(position, mList.get(position), type, skbpss[position] + "KB/S");
            } else {
                onClickListener.onClickContent(position, mList.get(position), type, "");
            }
        }
        // Runs whether or not a listener is set, so any tap closes the dialog.
        dismiss();
    }

    class AudioAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public AudioAdapter(List<String> data) {
            super(R.layout.mhd_item_setting, data);
            // Registers tv_content as a clickable child so taps reach onItemChildClick.
            addChildClickViewIds(R.id.tv_content);
        }

        @Override
        protected void convert(BaseViewHolder holder, String item) {
            holder.setText(R.id.tv_content, item);
        }
    }

    public interface OnClickListener {
        /**
         * position and name come from the tapped row, and unit is empty except for types 2 and 4.
         */
        void onClickContent(int position, String name, int type, String unit);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }
}
