/*
 * Shows the meeting log for one SwhLogBean.SwhLog record and fills the rest of it from a server
 * request. builder binds the views, then initData writes the record's times, place, names and
 * topic into labels. initData also posts a request through ProxyUtil carrying the record's id and
 * fields, and on a Success reply the member list and three text fields are filled in. The request
 * goes out as soon as builder runs, before show. The tv_no button, which closes the dialog, is the
 * only view given a click listener.
 */
package com.valleno.core.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.Gson;
import com.valleno.core.Iinterface.IBeanCallback;
import com.valleno.core.R;
import com.valleno.core.bean.SwhLogBean;
import com.valleno.core.utils.ProxyUtil;

import java.util.Map;

public class SwhLogDialog implements View.OnClickListener, OnItemChildClickListener {
    private Activity context;
    private Display display;
    private Dialog dialog;
    TextView tv_swh_start_time, tv_swh_end_time, tv_swh_location, tv_swh_hostName, tv_swh_attendName,
            tv_swh_reportName, tv_swh_roomMember, tv_swh_issue;
    EditText et_swhRecord, et_swhYj, et_swhYzyj;

    public SwhLogDialog(Activity context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public void notifyData() {
        context.runOnUiThread(() -> {

        });
    }

    /**
     * Shared by every request from this dialog, with gson parsing the reply in the callback.
     */
    ProxyUtil proxyUtil = new ProxyUtil();
    Gson gson = new Gson();

    public SwhLogDialog builder(SwhLogBean.SwhLog data) {
        View view = LayoutInflater.from(context).inflate(R.layout.mhd_dialog_swh_log, null);
        tv_swh_start_time = view.findViewById(R.id.tv_swh_start_time);
        tv_swh_end_time = view.findViewById(R.id.tv_swh_end_time);
        tv_swh_location = view.findViewById(R.id.tv_swh_location);
        tv_swh_hostName = view.findViewById(R.id.tv_swh_hostName);
        tv_swh_attendName = view.findViewById(R.id.tv_swh_attendName);
        tv_swh_reportName = view.findViewById(R.id.tv_swh_reportName);
        tv_swh_roomMember = view.findViewById(R.id.tv_swh_roomMember);
        tv_swh_issue = view.findViewById(R.id.tv_swh_issue);
        et_swhRecord = view.findViewById(R.id.et_swhRecord);
        et_swhYj = view.findViewById(R.id.et_swhYj);
        et_swhYzyj = view.findViewById(R.id.et_swhYzyj);
        view.findViewById(R.id.tv_no).setOnClickListener(this);
        // Must follow the findViewById calls above, since initData writes into those views.
        initData(data);

        dialog = new Dialog(context, R.style.matchDialog);
        dialog.setContentView(view);
        return this;
    }

    private void initData(SwhLogBean.SwhLog data) {
        // Each label is a fixed prefix followed by the record's value, and string concatenation
        // shows a null value as the text "null".
        tv_swh_start_time.setText("会议开始时间:" + data.getStartTime());
        tv_swh_end_time.setText("会议结束时间:" + data.getEndTime());
        tv_swh_location.setText("地点:" + data.getLocation());
        tv_swh_hostName.setText("会议主持人:" + data.getHostName());
        tv_swh_attendName.setText("出席委员:" + data.getAttendName());
        tv_swh_reportName.setText("案件汇报人:" + data.getReportName());
        tv_swh_issue.setText("讨论议题:" + data.getIssue());

        // Starts from the base parameter map ProxyUtil builds for this context, then adds the
        // action name, the record id and every displayed field, plus a new random value on each
        // call.
        Map map = proxyUtil.getMap(context);
        map.put("action", " saveSWHLog");
        map.put("id", data.getId());
        map.put("startTime", data.getStartTime());
        map.put("endTime", data.getEndTime());
        map.put("hostName", data.getHostName());
        map.put("attendName", data.getAttendName());
        map.put("reportName", data.getReportName());
        map.put("issue", data.getIssue());
        map.put("location", data.getLocation());
        map.put("rnd", "" + Math.random());
        proxyUtil.proxy("", map, new IBeanCallback() {
            @Override
            public void Success(Object json) {
                Log.e("TAG", "====== " + json);
                // The reply is turned to text and parsed into SwhLogBean, and the fields are
                // written only when getResult equals "Success" exactly.
                SwhLogBean swhLogBean = gson.fromJson(json.toString(), SwhLogBean.class);
                if ("Success".equals(swhLogBean.getResult())) {
                    SwhLogBean.SwhLog log = swhLogBean.getSwhLog();
                    // Room members, the record and the two opinion fields come only from the
                    // reply, so they stay blank if the request fails, because onError does
                    // nothing.
                    tv_swh_roomMember.setText("列席人员:" + log.getRoomMember());
                    et_swhRecord.setText(log.getRecord());
                    et_swhYj.setText(log.getSwhYj());
                    et_swhYzyj.setText(log.getSwhYzyj());
                }
            }

            @Override
            public void onError(String errMsg) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_no) {
            dismiss();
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

    public SwhLogDialog setClear(boolean isClear) {
        // Must run after builder, which creates the Dialog.
        dialog.setCancelable(isClear);
        return this;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }
}
