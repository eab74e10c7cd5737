/*
 * Lets the user pick a remote pipe and a COM port, each from a drop-down RecyclerView. Each pick
 * is sent as a setRemotePipe JSON command through HomeActivity.sendUserObjectCmd to the user id
 * carried in the bean. builder() must run first to inflate the views and create the Dialog;
 * initAdapter() then fills both lists from a RemotePipeBean and wires the item clicks. The context
 * must be a HomeActivity, since both send paths cast it.
 */
package com.valleno.core.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.bean.RemotePipeBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用方法如下:
 * RemotePipeDialog remotePipeDialog = new RemotePipeDialog(this).builder().setClear(false);
 * remotePipeDialog.show();
 */
public class RemotePipeDialog {
    private Dialog dialog;
    private Display display;
    private RadioButton tv_selected;
    private RadioButton iv_clear;
    private RadioButton tv_cmd;
    private PortsAdapter portsAdapter;
    private SelectAdapter selectAdapter;
    private RecyclerView rv_port, rv_selected;

    /**
     * Filled by initAdapter and never cleared, so calling initAdapter twice appends a second copy
     * of every entry.
     */
    List<RemotePipeBean.OBean.PipeBean.PipeListBean> pipeListBeanList = new ArrayList<>();
    /**
     * Port labels, each a raw port value with "COM" in front.
     */
    List<String> mListStr = new ArrayList<>();

    private OnListCkListener onListCkListener;
    private Context context;

    public RemotePipeDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public RemotePipeDialog builder() {
        // 获取Dialog布局文件
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(
                R.layout.mhd_dialog_remote_pipe, null);

        // 获取自定义Dialog布局中的控件
        tv_selected = view.findViewById(R.id.tv_selected);
        iv_clear = view.findViewById(R.id.iv_clear);
        tv_cmd = view.findViewById(R.id.tv_cmd);
        rv_port = view.findViewById(R.id.rv_port);
        rv_selected = view.findViewById(R.id.rv_selected);

        // tv_selected opens the pipe list; tv_cmd opens the port list only when there is more than
        // one port.
        iv_clear.setOnClickListener(v -> dismiss());
        tv_selected.setOnClickListener(v -> rv_selected.setVisibility(View.VISIBLE));
        tv_cmd.setOnClickListener(v -> {
            if (mListStr.size() > 1) {
                rv_port.setVisibility(View.VISIBLE);
            }
        });
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.matchDialog);
        dialog.setContentView(view);
        return this;
    }

    public void setOnListCkListener(OnListCkListener listener) {
        this.onListCkListener = listener;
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
     * Requires builder(); decides whether back and outside taps cancel the dialog.
     */
    public RemotePipeDialog setClear(boolean clear) {
        dialog.setCancelable(clear);
        return this;
    }

    /**
     * Needs builder() first, since it sets layout managers and adapters on rv_selected and
     * rv_port. The bean's getO().getRemotePipe() chain must be non-null.
     */
    public void initAdapter(RemotePipeBean bean) {
        pipeListBeanList.addAll(bean.getO().getRemotePipe().getPipeList());
        selectAdapter = new SelectAdapter(pipeListBeanList);
        rv_selected.setLayoutManager(new LinearLayoutManager(context));
        rv_selected.setAdapter(selectAdapter);
        selectAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // A pipe pick shows its name and sends cmd "writeData" with the pipe's value. A
                // JSONException skips the send, but the list still closes.
                tv_selected.setText(pipeListBeanList.get(position).getName());
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("act", "setRemotePipe");
                    jsonObject.put("type", "ptz");
                    jsonObject.put("cmd", "writeData");
                    jsonObject.put("val", pipeListBeanList.get(position).getV());
                    ((HomeActivity) context).sendUserObjectCmd("cmdUser", bean.getSendUserID(), jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                rv_selected.setVisibility(View.GONE);
            }
        });

        String s = bean.getO().getRemotePipe().getPorts();
        // Ports arrive as one comma-separated string: "1,3" gives "COM1" and "COM3". An empty
        // string still yields one entry, "COM".
        String[] str = s.split("\\,");
        for (int i = 0; i < str.length; i++) {
            mListStr.add("COM" + str[i]);
        }

        portsAdapter = new PortsAdapter(mListStr);
        rv_port.setLayoutManager(new LinearLayoutManager(context));
        rv_port.setAdapter(portsAdapter);
        portsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // A port pick sends cmd "press" with the whole "COM" label as its value, then
                // closes the list.
                initAisle("press", mListStr.get(position), bean.getSendUserID());
                rv_port.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the same command shape as the pipe pick, but with a caller-chosen cmd and val; a
     * JSONException skips the send.
     */
    private void initAisle(String cmd, String val, String sendUserID) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("act", "setRemotePipe");
            jsonObject.put("type", "ptz");
            jsonObject.put("cmd", cmd);
            jsonObject.put("val", val);
            ((HomeActivity) context).sendUserObjectCmd("cmdUser", sendUserID, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface OnListCkListener {
        void onCkListener();
    }

    /**
     * Both adapters use the same row layout and set only tv_content: ports show their label and
     * pipes show their name.
     */
    private class PortsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public PortsAdapter(List<String> data) {
            super(R.layout.mhd_item_select_aisle, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_content, item);

        }
    }

    private class SelectAdapter extends BaseQuickAdapter<RemotePipeBean.OBean.PipeBean.PipeListBean, BaseViewHolder> {

        public SelectAdapter(List<RemotePipeBean.OBean.PipeBean.PipeListBean> data) {
            super(R.layout.mhd_item_select_aisle, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RemotePipeBean.OBean.PipeBean.PipeListBean item) {
            helper.setText(R.id.tv_content, item.getName());

        }
    }
}
