/*
 * Shows a full-screen dialog for choosing a remote pipe and a port, and sends each choice as a
 * "setRemotePipe" command to a remote user through the hosting HomeActivity. builder() inflates
 * the layout and wires the three buttons, and it must run before initAdapter(), setClear() or
 * show(), which use the views and dialog it creates. initAdapter() fills two lists from a
 * RemotePipeBean: selecting a pipe sends a "writeData" command, and selecting a port sends "press"
 * through initAisle(). Both lists start hidden and are shown by their buttons, then hidden again
 * after a selection.
 */
package com.valleno.core.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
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

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class TheRemoteAccessDialog {
    private Context context;
    private Display display;
    private Dialog dialog;
    /**
     * Label of the pipe-list button; it is overwritten with the chosen pipe's name on each
     * selection.
     */
    private RadioButton tv_selected;
    private RadioButton iv_clear;
    private RadioButton tv_cmd;
    private RecyclerView rv_port,rv_selected;
    /**
     * Backing list for SelectAdapter; initAdapter appends to it, so calling initAdapter twice
     * duplicates the entries.
     */
    List<RemotePipeBean.OBean.PipeBean.PipeListBean> pipeListBeanList = new ArrayList<>();
    /**
     * Port labels built as "COM" plus each comma-separated entry; the size of this list decides
     * whether tv_cmd can open the port list.
     */
    List<String> mListStr = new ArrayList<>();
    private SelectAdapter selectAdapter;
    private PortsAdapter portsAdapter;
    private OnListCkListener onListCkListener;
    public TheRemoteAccessDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }
    public TheRemoteAccessDialog builder() {
        // 获取Dialog布局

        View view = LayoutInflater.from(context).inflate(R.layout.mhd_dialog_the_remote_access, null);
        // 获取控件
         tv_selected = (RadioButton) view.findViewById(R.id.tv_selected);
         iv_clear = (RadioButton) view.findViewById(R.id.iv_clear);
         tv_cmd = (RadioButton) view.findViewById(R.id.tv_cmd);
        rv_port = (RecyclerView) view.findViewById(R.id.rv_port);
        rv_selected = (RecyclerView) view.findViewById(R.id.rv_selected);
        // Each button only toggles visibility or closes the dialog; the commands are sent from the
        // list item clicks set up in initAdapter.
        iv_clear.setOnClickListener(view1 -> dismiss());
        tv_selected.setOnClickListener(view12 -> {
            rv_selected.setVisibility(View.VISIBLE);

        });
        tv_cmd.setOnClickListener(view13 -> {
            // The port list opens only with two or more ports: "3" gives ["COM3"] (size 1, stays
            // hidden), while "1,2" gives ["COM1","COM2"] and opens it.
            if(mListStr.size() > 1){
                rv_port.setVisibility(View.VISIBLE);
            }

        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.matchDialog);
        dialog.setContentView(view);


        return this;
    }

    public void setOnListCkListener(OnListCkListener onListCkListener) {
        this.onListCkListener = onListCkListener;
    }
    public void show() {
        if (dialog != null)
            dialog.show();
    }
    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }
    public interface OnListCkListener{
        void onCkListener();
    }

    /**
     * 点击空白处是否消失
     */
    public TheRemoteAccessDialog setClear(boolean cancel) {
        // Requires builder() first, since dialog is only created there.
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * Must be called after builder(), because it attaches adapters to rv_selected and rv_port. The
     * bean's sendUserID is captured by both click handlers as the target of every command, and
     * context must be a HomeActivity because each handler casts it to reach sendUserObjectCmd.
     */
    public void  initAdapter(final RemotePipeBean theRemoteAccessBean){

        pipeListBeanList.addAll(theRemoteAccessBean.getO().getRemotePipe().getPipeList());
        selectAdapter = new SelectAdapter(pipeListBeanList);
        rv_selected.setLayoutManager(new LinearLayoutManager(context));
        rv_selected.setAdapter(selectAdapter);
        selectAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The position indexes pipeListBeanList directly, so the adapter and this field
                // must keep sharing the same list instance.
                tv_selected.setText(pipeListBeanList.get(position).getName());
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("act","setRemotePipe");
                    jsonObject.put("type","ptz");
                    jsonObject.put("cmd","writeData");
                    jsonObject.put("val",pipeListBeanList.get(position).getV());
                     ((HomeActivity) context).sendUserObjectCmd("cmdUser",theRemoteAccessBean.getSendUserID(),jsonObject);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                // The list is hidden even when building the JSON failed, so the user has to press
                // tv_selected again to reopen it.
                rv_selected.setVisibility(View.GONE);
            }
        }) ;
        // The pattern is a literal comma, and String.split drops trailing empty items: "1,2,"
        // becomes ["1","2"], while an empty string becomes [""], giving the single label "COM".
        String[] prams = theRemoteAccessBean.getO().getRemotePipe().getPorts().split("\\,");
        for(int i = 0; i<prams.length;i++) mListStr.add("COM"+prams[i]);

        portsAdapter = new PortsAdapter(mListStr);
        rv_port.setLayoutManager(new LinearLayoutManager(context));
        rv_port.setAdapter(portsAdapter);
        portsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Sends the full label, such as "COM2", as the value, not the bare port number.
                initAisle("press", mListStr.get(position), theRemoteAccessBean.getSendUserID());
                rv_port.setVisibility(View.GONE);
            }
        }) ;
    }
    /**
     * Builds the same act/type envelope as the pipe click, but with a caller-chosen cmd and val,
     * and routes it to userID through HomeActivity; a JSONException is only printed and nothing is
     * sent.
     */
    private void initAisle(String cmd,String val, String userID){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("act","setRemotePipe");
            jsonObject.put("type","ptz");
            jsonObject.put("cmd",cmd);
            jsonObject.put("val",val);
            ((HomeActivity) context).sendUserObjectCmd("cmdUser",userID,jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * Both adapters share one item layout and write only the tv_content text.
     */
    private class PortsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public PortsAdapter(@Nullable List<String> data) {
            super(R.layout.mhd_item_select_aisle, data);
        }

        @Override
        protected void convert(@NotNull BaseViewHolder holder, String bean) {
            holder.setText(R.id.tv_content,  bean);
        }
    }
    private class SelectAdapter extends BaseQuickAdapter<RemotePipeBean.OBean.PipeBean.PipeListBean, BaseViewHolder> {
        public SelectAdapter(@Nullable List<RemotePipeBean.OBean.PipeBean.PipeListBean> data) {
            super(R.layout.mhd_item_select_aisle, data);
        }

        @Override
        protected void convert(@NotNull BaseViewHolder holder, RemotePipeBean.OBean.PipeBean.PipeListBean bean) {
            holder.setText(R.id.tv_content, bean.getName());
        }
    }

}
