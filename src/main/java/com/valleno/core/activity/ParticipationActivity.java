/*
 * Shows the users passed as a JSON array in the "msg" extra as a selectable list and returns the
 * selected names to the caller. The adapter is built on the same data list that the click handlers
 * change, so each toggle only needs notifyDataSetChanged. The isAll flag and the iv_all icon track
 * whether every row is selected. Single-row taps recompute them; the select-all control sets them
 * directly. result() packs the selected names as a JSON object under "voteUsers" for both confirm
 * and back.
 */
package com.valleno.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valleno.core.R;
import com.valleno.core.R2;
import com.valleno.core.adapter.ParticipationAdapter;
import com.valleno.core.bean.FileBean;
import com.valleno.core.bean.UsersBean;
import com.valleno.core.bsae.BaseActivity;
import com.valleno.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ParticipationActivity extends BaseActivity implements OnItemClickListener, View.OnClickListener {
    private String msg;
    @BindView(R2.id.iv_all)
    ImageView iv_all;
    @BindView(R2.id.rv)
    RecyclerView rv;
    @BindView(R2.id.tv_right)
    TextView tvRight;
    private ParticipationAdapter adapter;
    private Gson gson;
    /**
     * This flag is true when every entry is selected, and it decides which way the next iv_all tap
     * flips the list.
     */
    private boolean isAll = true;
    private List<UsersBean> data = new ArrayList<>();
    public static void start(Activity context, String msg, int code) {
        Intent intent = new Intent(context, ParticipationActivity.class);
        intent.putExtra("msg", msg);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The caller receives the selection in onActivityResult with this request code, under the
        // "voteUsers" key.
        context.startActivityForResult(intent, code);
    }
    @Override
    protected void initWindow() {
        window();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.mhd_activity_participation;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        gson=new Gson();
        msg=getIntent().getStringExtra("msg");
        initTitle(getString(R.string.online_voting));
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setTextColor(getColor(R.color.white));
        tvRight.setText(getString(R.string.confirm));
        rv.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        // Gson replaces the empty starting list with the parsed one. The adapter is then built on
        // this same instance, so later changes to data show up in the list.
        data =  gson.fromJson(msg.toString(), new TypeToken<List<UsersBean>>() {}.getType());
        adapter=new ParticipationAdapter(data);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        tvRight.setOnClickListener(this);
        iv_all.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_all) {
            // iv_all flips every entry between selected and unselected, and its icon mirrors the
            // new state.
            if (isAll) {
                initAll(false);
                isAll = false;
                iv_all.setImageResource(R.drawable.mhd_wb_arc_0);
            } else {
                initAll(true);
                isAll = true;
                iv_all.setImageResource(R.drawable.mhd_wb_arc_1);
            }
        } else if (v.getId() == R.id.tv_right) {
            // tv_right (confirm) sets the result and closes the screen.
            result();
            finish();
        }
    }

    @Override
    protected void backResult() {
        // Back sets the same result as confirm, so leaving by back also returns the current
        // selection.
        result();
    }

    private void result(){
        Intent intent = new Intent();
        //使用putExtra方法保存数据
        intent.putExtra("voteUsers", voteUsers());
        setResult(RESULT_OK, intent);
    }
    private String voteUsers() {
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).isSelect()) {
                    // Each selected user adds a key "account_" plus the name, with the name as the
                    // value. For example, u1 and u2 give {"account_u1":"u1","account_u2":"u2"}.
                    // Equal names collapse into one key, and no selection gives "{}".
                    jsonObject.put("account_" + data.get(i).getName(), data.get(i).getName());
                }
            }
        } catch (JSONException e) { e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void initAll(boolean b) {
        LogUtils.e(String.valueOf(b));
        for (int i = 0; i < data.size(); i++) {
            if (b) {
                data.get(i).setSelect(true);
            } else {
                data.get(i).setSelect(false);
            }
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * Returns true when no entry is unselected, which includes an empty list.
     */
    private boolean isAll() {
        for (int i = 0; i < data.size(); i++) {
            if (!data.get(i).isSelect()) {
                return false;
            }
        }
        return true;
    }
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (data.get(position).isSelect()) {
            data.get(position).setSelect(false);
        } else {
            data.get(position).setSelect(true);
        }
        this.adapter.notifyDataSetChanged();
        // The full list is rechecked after each single toggle, so selecting the last unselected
        // row switches iv_all to its all-selected state.
        if (isAll()) {
            isAll = true;
            iv_all.setImageResource(R.drawable.mhd_wb_arc_1);
        } else {
            isAll = false;
            iv_all.setImageResource(R.drawable.mhd_wb_arc_0);
        }
    }
}
