/*
 * Lists the audit committee meeting entries fetched from the server. When an entry's file is
 * tapped, it either opens the file's converted page images or asks the server to convert the file
 * and polls until conversion finishes. initHttp fills the data list that the adapter renders.
 * seeFile asks for existing conversion info and falls back to downloadYtwj; initCheck and
 * initDownloadFlag then poll the upload status every two seconds through the handler, and
 * initSaveUpload records the finished file. Each row's progress lives in its bean's select field:
 * "0" waiting, "1" converting with a curPage/totalPage label, "2" done.
 */
package com.valleno.core.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valleno.core.Iinterface.FileService;
import com.valleno.core.Iinterface.IBeanCallback;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.adapter.ReviewMeetingAdapter;
import com.valleno.core.base.BaseFragment;
import com.valleno.core.bean.ReviewMeetingBean;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.ProxyUtil;
import com.valleno.core.utils.common.SP;
import com.valleno.core.utils.network.RetrofitUtils;
import com.valleno.core.view.dialog.ImageViewDialog;
import com.valleno.core.view.dialog.SwhLogDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ReviewMeetingFragment extends BaseFragment {

    RecyclerView rv;
    TextView tvTitle;
    RadioButton rb_back;
    /**
     * Passed to the adapter at construction and refilled in place by initHttp, never reassigned,
     * so the positions carried by the polling callbacks index this same list; those callbacks
     * check position < data.size() because a refresh can shrink it meanwhile.
     */
    List<ReviewMeetingBean.SwhyBean.DataBean> data = new ArrayList<>();
    ReviewMeetingAdapter adapter;
    ProxyUtil proxyUtil;
    Gson gson;
    private SwhLogDialog swhLogDialog;

    /**
     * Drives the polling loop: message() posts what 0 with the row position after 2 s, and this
     * re-runs initCheck for that position. The getActivity() check stops the loop once the
     * fragment is detached, and onDestroy drops any pending message.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0 && getActivity() != null) {
                Bundle bundle = msg.getData();
                LogUtils.i("继续转换====  " + bundle.getInt("position"));
                initCheck(bundle.getInt("position"));
            }
        }
    };

    @Override
    protected int setView() {
        return R.layout.mhd_fragment_review_meeting;
    }

    @Override
    protected void init(View c) {
        proxyUtil = new ProxyUtil();
        gson = new Gson();
        rb_back = (RadioButton) findViewById(R.id.rb_back);
        tvTitle = findViewById(R.id.tv_title);
        rv = findViewById(R.id.rv);

        tvTitle.setText(R.string.audit_committee_meeting);
        adapter = new ReviewMeetingAdapter(data);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rv.setLayoutManager(manager);
        rv.setAdapter(adapter);


        // Back hands control to the parent fragment's switchFragment; the cast requires the parent
        // to be a VideoFragment.
        rb_back.setOnClickListener(view -> ((VideoFragment) getParentFragment()).switchFragment(false, 14, ""));
        /**
         * 文件点击
         */
        adapter.setOnClickYtId((ytID, position) -> {
            seeFile(ytID, position);
        });
        adapter.setOnClickViewSwhLog((swhLog, position) -> {
            // A new dialog is built from the tapped row's log data on every tap and kept in the
            // field, replacing the previous one.
            swhLogDialog = new SwhLogDialog(getActivity()).builder(swhLog);
            swhLogDialog.show();

        });
    }

    /**
     * Asks the server for already-converted file info for ytID. A reply equal to "{}" means none
     * exists: the row is set to waiting and conversion is requested. Otherwise a "Success" result
     * carrying an "f" object opens the viewer with its fileType, count and url; any other reply or
     * a JSON error is only logged.
     */
    private void seeFile(String ytID, int position) {

        Map<String, String> map = proxyUtil.getMap(getActivity());
        map.put("action", "seeFile");
        map.put("lang", SP.getLanguage());
        map.put("ytID", ytID);
        proxyUtil.proxy("", map, new IBeanCallback() {
            @Override
            public void Success(Object o) {
                LogUtils.i("==========Object " + o);
                if ("{}".equals(o)) {
                    data.get(position).setSelect("0");
                    adapter.notifyItemChanged(position);
                    // 如果没有转换文件
                    downloadYtwj(ytID, position);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(o.toString());
                        if ("Success".equals(jsonObject.optString("result"))) {
                            //获取文件信息
                            JSONObject jsonF = jsonObject.optJSONObject("f");
                            if (jsonF != null)
                                initExamine(jsonF.optString("fileType"), jsonF.optInt("count"), jsonF.optString("url"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String msg) {
                LogUtils.i("==========msg " + msg);
            }
        });
    }

    /**
     * 如果没有转换文件  就走这儿  下载并转化
     */
    private void downloadYtwj(String ytId, int position) {

        Map<String, String> map = proxyUtil.getMap(getActivity());
        map.put("action", "downloadYtwj");
        map.put("userID", SP.getUserId());
        map.put("ytID", ytId);
        // Any successful reply starts status polling for this row. On error only a log line is
        // written, no polling starts, and the row stays at "0".
        proxyUtil.proxy("", map, new IBeanCallback() {
            @Override
            public void Success(Object o) {
                LogUtils.i("==========Object " + o);
                initCheck(position);
            }

            @Override
            public void onError(String msg) {
                LogUtils.i("==========downloadYtwj " + msg);
            }
        });
    }

    // 定时查询下载并转换状态
    private void initCheck(int position) {
        // Polls against the room's uploadUrl from HomeActivity.jsonRoom when it is non-empty,
        // otherwise against a default URL built from ConstUtil parts; the casts require the host
        // activity to be a HomeActivity.
        if (((HomeActivity) getActivity()).jsonRoom != null
                && !"".equals(((HomeActivity) getActivity()).jsonRoom.optString("uploadUrl"))
                && ((HomeActivity) getActivity()).jsonRoom.optString("uploadUrl") != null)
            initDownloadFlag(((HomeActivity) getActivity()).jsonRoom.optString("uploadUrl"), position);
        else initDownloadFlag(ConstUtil.https + ConstUtil.httpRoot + "/" + ConstUtil.tcUpload, position);
    }

    /**
     * 定时查询下载并转换状态
     */
    private void initDownloadFlag(String uploadUrl, int position) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("action", "checkUploadStatus");
        paramMap.put("userID", SP.getUserId());
        // A fresh random rnd value is added on every poll, so no two status requests carry the
        // same query.
        paramMap.put("rnd", Math.random());
        FileService fileService = RetrofitUtils.getInstance().getGsonRetrofit().create(FileService.class);
        fileService.checkUploadStatus(uploadUrl + "?", paramMap).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // An empty or missing body counts as "not ready yet" and schedules another poll in
                // 2 s.
                if ("".equals(response.body()) || response.body() == null) {
                    message(position);
                    LogUtils.i("   " + response.body() + " 定时  超时 ");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        int totalPage = jsonObject.optInt("totalPage");
                        int count = jsonObject.optInt("count");

                        // 数字标识前端显示 0 等待   1 查询转换中  2 转换完成
                        if (position < data.size()) {
                            data.get(position).setSelect("1");
                            data.get(position).setConversion(jsonObject.optInt("curPage") + "/" + totalPage);
                            adapter.notifyItemChanged(position);
                        }
                        // totalPage > 0 且 count == 0 时继续循环查询
                        if (totalPage > 0 && count == 0) {
                            message(position);
                        } else if (count > 0) {//转换完成

                            long fileSize = jsonObject.optLong("fileSize");
                            String fileType = jsonObject.optString("fileType");
                            String httpUrl = jsonObject.optString("url");
                            String fileName = jsonObject.optString("fileName");
                            // Removes only the last extension: "plan.v2.pdf" becomes "plan.v2"; a
                            // name without a dot is kept whole.
                            if (fileName.contains(".")) fileName = fileName.substring(0, fileName.lastIndexOf("."));
                            LogUtils.i("   " + response.body() + " 定时 " + totalPage + "   " + count + " " + fileName + "   " + httpUrl);
                            initSaveUpload(fileName, fileSize, fileType, httpUrl, count, position);
                        } else {
                            //2秒后再查询
                            message(position);
                        }
                    } catch (JSONException e) {
                        // A JSON parse error ends polling for this row; no retry is scheduled.
                        e.printStackTrace();
                        LogUtils.i("   " + response.body() + " 定时  gg  " + e.toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure also ends the loop, leaving the row in whatever state it last
                // showed.
                LogUtils.i("=========  " + t.toString());
            }
        });
    }

    private void message(int position) {
        Message msg = new Message();
        msg.what = 0;
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        msg.setData(bundle);
        handler.sendMessageDelayed(msg, 2000);
    }

    /**
     * 保存上传信息
     *
     * @param fileName 文件名称
     * @param fileSize 文件大小
     * @param fileType 文件类型
     * @param httpUrl  文件链接
     * @param count    标识文件是否转图片成功  图片数量
     */
    private void initSaveUpload(String fileName, long fileSize, String fileType, String httpUrl, int count, int position) {
        // Takes the first four characters, or the whole string when it is shorter. Any url not
        // starting with "http" (which also covers "https") is treated as relative and prefixed
        // with uploadRoot.
        String urlType = httpUrl.length() > 3 ? httpUrl.substring(0, 4) : httpUrl;
        if (!"http".equals(urlType)) {

            String uploadUrl = ((HomeActivity) getActivity()).jsonRoom.optString("uploadUrl");
            if ("".equals(uploadUrl) || uploadUrl == null)
                uploadUrl = ConstUtil.httpRoot.indexOf("https://" + "meetinghost") > -1 || ConstUtil.httpRoot.indexOf("https://www." + "meetinghost") > -1 ? "https://www."+"meetinghost"+".example/tcUpload" : ConstUtil.httpRoot + "/tcUpload";

            else uploadUrl = ((HomeActivity) getActivity()).jsonRoom.optString("uploadUrl");

            String uploadRoot = ((HomeActivity) getActivity()).jsonRoom.optString("uploadRoot");
            if ("".equals(uploadRoot) || uploadRoot == null) uploadRoot = uploadUrl.replace("tcUpload", "");
            else uploadRoot = ((HomeActivity) getActivity()).jsonRoom.optString("uploadRoot");
            httpUrl = uploadRoot + httpUrl;
            LogUtils.i("uploadRoot+httpUrl   " + httpUrl + "   uploadRoot " + uploadRoot);

        }
        // Reuses the downloadYtwj action, but this time with the full file metadata, the account
        // credentials from SP and publicFile "0", to record the converted file.
        Map<String, String> map = proxyUtil.getMap(getActivity());
        map.put("action", "downloadYtwj");
        map.put("roomID", SP.getRoomId());
        map.put("userID", SP.getUserId());
        map.put("account", SP.getAccount());
        map.put("password", SP.getPassword());
        map.put("fileSize", "" + fileSize);
        map.put("fileName", fileName);
        map.put("fileType", fileType);
        map.put("count", "" + count);
        map.put("publicFile", "0");
        map.put("url", httpUrl);
        // An unchanging copy of httpUrl, which was reassigned above, so the anonymous callback can
        // capture it for logging.
        String realUrl = httpUrl;
        proxyUtil.proxy("", map, new IBeanCallback() {
            @Override
            public void Success(Object o) {
                LogUtils.i("=============保存  " + o + "--- " + realUrl);
                if (o.toString() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(o.toString());
                        // Only a "Success" result marks the row done ("2"); other results leave it
                        // showing "1".
                        if ("Success".equals(jsonObject.optString("result")) && position < data.size()) {
                            data.get(position).setSelect("2");
                            adapter.notifyItemChanged(position);


                        }
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                        LogUtils.i(" JSONException  " + exception.toString());
                    }
                }
            }

            @Override
            public void onError(String msg) {
                LogUtils.i("=============失败  " + msg);
            }
        });
    }

    /**
     * 查看
     */
    private void initExamine(String fileType, int count, String httpUrl) {
        List<String> list;
        if (fileType.equals("png") || fileType.equals("gif") || fileType.equals("jpg") || fileType.equals("jpeg")
                || fileType.equals("webp")) {
            list = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                list.add(httpUrl);
            }
            initImageDialog(count, list);
        } else {
            //截取到最后.
            String url = httpUrl.substring(0, httpUrl.lastIndexOf("."));
            list = new ArrayList<>();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    list.add(url + "_" + (i + 1) + ".png");
                    LogUtils.i("  " + list.get(i).toString());
                }
                //显示图层
                initImageDialog(count, list);
            }
        }

    }

    private void initImageDialog(int count, List<String> list) {
        ImageViewDialog imageViewDialog = new ImageViewDialog(getActivity()).builder();
        imageViewDialog.setContent(count, list);
        imageViewDialog.show();
        // initHW is called after show(), once the dialog is on screen.
        imageViewDialog.initHW();
    }

    @Override
    protected void initData(Bundle bundle) {
        initHttp();
    }

    /**
     * Fetches the "swhy" list, parses it with Gson and clears data before refilling it, so a reply
     * with no rows empties the list. The adapter refresh is posted to the UI thread through the
     * host activity.
     */
    private void initHttp() {

        Map<String, String> map = proxyUtil.getMap(getActivity());
        map.put("action", "swhy");
        map.put("rnd", "" + Math.random());
        proxyUtil.proxy("", map, new IBeanCallback() {
            @Override
            public void Success(Object o) {
                Log.e("TAG", "====== " + o);
                ReviewMeetingBean reviewMeetingBean = gson.fromJson(o.toString(), ReviewMeetingBean.class);
                data.clear();
                if (reviewMeetingBean.getSwhy() != null && reviewMeetingBean.getSwhy().getData() != null && reviewMeetingBean.getSwhy().getData().size() > 0) {
                    data.addAll(reviewMeetingBean.getSwhy().getData());
                }
                if (adapter != null) {
                    ((HomeActivity) getActivity()).runOnUiThread(() -> adapter.notifyDataSetChanged());
                }

            }

            @Override
            public void onError(String msg) {
                showToast(msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Removes every pending poll message so no initCheck runs after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads the list each time the fragment is shown again; polls already scheduled keep
        // their old positions.
        if (!hidden) {
            //每次进来都刷新
            initHttp();
        }
    }

}
