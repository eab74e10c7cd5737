/*
 * Edits a list of name/value pairs for the current user. The room JSON's comma-separated "mvsList"
 * sets the number of rows, and the user JSON's "mvs" string fills them: pairs are joined by "@,@",
 * and each name and value by "@_@". Edits flow from MvsAdapter into mvsArray through
 * onTextChanged. The confirm button turns mvsArray back into the same format, saves it in the
 * stored user JSON, posts an event and sends it to the proxy.
 */
package com.valleno.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valleno.core.Iinterface.IBeanCallback;
import com.valleno.core.R;
import com.valleno.core.adapter.MvsAdapter;
import com.valleno.core.base.BaseActivity;
import com.valleno.core.bean.MvsBean;
import com.valleno.core.event.EventUserList;
import com.valleno.core.utils.ProxyUtil;
import com.valleno.core.utils.common.SP;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MvsActivity extends BaseActivity implements MvsAdapter.OnTextViewListener, View.OnClickListener {
    LinearLayout mvsBox;
    RecyclerView rvMvs;
    RadioButton tvOk;
    private JSONObject jsonRoom = new JSONObject();
    private Gson gson;
    private ProxyUtil proxyUtil;
    private List<MvsBean> mvsArray = new ArrayList<>();
    private List<MvsBean> mvsData = new ArrayList<>();
    private MvsAdapter mvsAdapter;
    private void initView() {
        jsonRoom = SP.getRoomJson();
        mvsBox = findViewById(R.id.mvsBox);
        rvMvs = findViewById(R.id.rvMvs);
        tvOk = findViewById(R.id.tv_ok);
    }
    public static void start(Context context) {
        Intent intent = new Intent(context, MvsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    @Override
    protected void initWindow() {
        window();
    }
    @Override
    protected int getLayoutRes() {
        return R.layout.mhd_activity_mvs;
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        initView();
        initTitle(getString(R.string.mvs_title));
        proxyUtil = new ProxyUtil();
        gson = new Gson();
        tvOk.setOnClickListener(this);
        JSONObject room = SP.getRoomJson();
        mvsBox.setVisibility(View.VISIBLE);
        // A missing or empty mvsList still splits into one empty item, so at least one row
        // appears.
        String tempArry[] = room.optString("mvsList").split(",");
        mvsData.clear();
        mvsArray.clear();
        String tempMvs = SP.getUserJson().optString("mvs");
        if (!"".equals(tempMvs)) {
            String tempMvs1[] = tempMvs.split("@,@");
            int tempLength = tempMvs1.length;
            for (int i = 0; i < tempLength; i++) {
                // If more pairs are saved than there are rows, this breaks on the first pass and
                // no saved pair is used; for example, 3 saved pairs with a 2-item mvsList give 2
                // empty rows.
                if (tempLength > tempArry.length) break;
                String t = "" + tempMvs1[i];
                // Limit -1 keeps a trailing empty value, so "name@_@" yields ["name", ""] and
                // still counts as a pair. Entries without exactly one separator are dropped, which
                // moves later pairs up a row.
                String[] arry = t.split("@_@", -1);
                if (arry.length == 2) {
                    MvsBean mvsBean = new MvsBean();
                    mvsBean.setMvsName(arry[0]);
                    mvsBean.setMvsValue(arry[1]);
                    mvsData.add(mvsBean);
                }
            }
        }
        // Pads with empty pairs so that mvsArray has one entry per mvsList item; for example, 3
        // items and 1 parsed pair give that pair followed by two empty rows.
        for (int i = 0; i < tempArry.length; i++) {
            MvsBean mvsBean = new MvsBean();
            if (i < mvsData.size()) {
                mvsBean.setMvsName(mvsData.get(i).getMvsName());
                mvsBean.setMvsValue(mvsData.get(i).getMvsValue());
            } else {
                mvsBean.setMvsName("");
                mvsBean.setMvsValue("");
            }
            mvsArray.add(mvsBean);
        }
        mvsAdapter = new MvsAdapter(mvsArray);
        rvMvs.setLayoutManager(new LinearLayoutManager(this));
        rvMvs.setAdapter(mvsAdapter);
        mvsAdapter.setOnTextChanged(this);

    }
    @Override
    protected void initData() {
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            String tempMvs = "";
            // Rows (a,1) and (b,"") build "a@_@1@,@b@_@@,@", and the substring below drops the
            // last three characters to give "a@_@1@,@b@_@".
            for (int i = 0; i < mvsArray.size(); i++) {
                tempMvs += mvsArray.get(i).getMvsName() + "@_@" + mvsArray.get(i).getMvsValue() + "@,@";
            }
            if (!"".equals(tempMvs)) {
                tempMvs = tempMvs.substring(0, tempMvs.length() - 3);
                try {
                    JSONObject user = SP.getUserJson();
                    user.put("mvs", tempMvs);
                    // Saves locally first, then posts EventUserList(20, true), then sends to the
                    // server; the success toast does not depend on the server reply.
                    SP.saveJsonUser(user.toString());
                    EventBus.getDefault().post(new EventUserList(20, true));
                    editMvs(tempMvs);
                    showToast(getString(R.string.successfully_modified));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Adds action editMvs, the language, the user ID and the joined string to ProxyUtil's base
     * map. Both callbacks are empty, so the reply is ignored.
     */
    public void editMvs(String mvs) {
        ProxyUtil proxyUtil = new ProxyUtil();
        Map<String, String> params = proxyUtil.getMap(getActivity());
        params.put("action", "editMvs");
        params.put("lang", SP.getLanguage());
        params.put("userID", SP.getUserId());
        params.put("mvs", mvs);
        proxyUtil.proxy("", params, new IBeanCallback() {
            @Override
            public void Success(Object response) {
            }
            @Override
            public void onError(String errorMessage) {
            }
        });
    }
    /**
     * MvsAdapter calls this with a row position; it updates the entry that onClick later writes
     * out.
     */
    @Override
    public void onTextChanged(int position, String name, String value) {
        mvsArray.get(position).setMvsName(name);
        mvsArray.get(position).setMvsValue(value);
    }
}
