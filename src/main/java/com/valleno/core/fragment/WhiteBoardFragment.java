/*
 * Shows a whiteboard page in a WebView loaded from a bundled HTML asset and keeps the native
 * paging controls, the host button and the drawing-style popup in step with it. File messages
 * arriving through num or wbFile go to wbFilePages, which builds the page image list and the page
 * picker; every page change then goes through sendBoard, which loads the image into the page with
 * doJs and reports the new page to HomeActivity. Calls made by the page's JavaScript reach the
 * Handler built in initWebView, which handles rotate and save here and forwards everything else to
 * HomeActivity as room commands. Host and permission state read from SP decides who may page, and
 * style choices live in the "whiteBoard" SPHelper, which feeds both the load URL and later doJs
 * calls. init must run before the public callbacks, since they use the views, spHelper and webView
 * it sets up.
 */
package com.valleno.core.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.Gson;
import com.valleno.core.Iinterface.IBeanCallback;
import com.valleno.core.R;
import com.valleno.core.activity.FileActivity;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.adapter.MorePopAdapter;
import com.valleno.core.adapter.WhiteBoardPageAdapter;
import com.valleno.core.base.BaseFragment;
import com.valleno.core.event.EventEditRoom;
import com.valleno.core.event.EventUserList;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.DateUtils;
import com.valleno.core.utils.DisplayUtils;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.ProxyUtil;
import com.valleno.core.utils.ToolUtil;
import com.valleno.core.utils.Utils;
import com.valleno.core.utils.common.SP;
import com.valleno.core.utils.common.SPHelper;
import com.valleno.core.view.dialog.GeneralDialog;
import com.valleno.core.view.popup.MorePopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Toolbar buttons (back, file, host, style, more) are routed to this class's onClick, while the
 * paging arrows and page label use the separate onClickListener, which vis attaches only for users
 * allowed to page.
 */
public class WhiteBoardFragment extends BaseFragment implements View.OnClickListener {

    TextView tvTitle;
    WebView webView;
    ImageButton iv_host;
    ImageButton iv_file;
    RadioButton tv_right;
    RadioButton tv_left;
    ImageButton iv_more;
    ImageButton iv_wb_sx;
    RecyclerView rv;
    WhiteBoardPageAdapter adapter;
    LinearLayout ll_content;
    RadioButton rb_back;
    RadioButton rb_middle;
    private TextView tv_status;
    /**
     * Stays false until num or wbFile receives a file, and while false vis hides every paging
     * control, whatever it is passed.
     */
    private boolean isShowVis = false;
    private String fileName = "";
    /**
     * Page count of the current file; it bounds the next arrow and sets how many rows the page
     * picker has.
     */
    private int count;
    /**
     * Picker labels of the form "k/count", one per page, rebuilt each time a multi-page file
     * arrives.
     */
    private List<String> strList = new ArrayList<>();
    /**
     * Page image URLs indexed by page minus one, so page 1 is mList.get(0); sendBoard and the
     * arrows read it this way.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * Current page, counted from 1, set from the incoming file's page and moved by the arrows and
     * the picker.
     */
    private int positionNo = 1;
    private Gson gson;
    /**
     * Last received file descriptor, null until a file arrives; sendBoard writes the current page
     * into it before handing it to HomeActivity.
     */
    private JSONObject wbFile;
    /**
     * True while the page picker is showing; the middle label toggles it and wbFilePages resets it
     * to false.
     */
    private boolean isHide = false;
    /**
     * Choosing picker row i shows page i + 1, hides the picker and pushes the page through
     * sendBoard.
     */
    private OnItemChildClickListener onItemClickListener = new OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

            // Row index is 0-based, so with ten pages tapping the third row (i = 2) sets the label
            // to "3/10".
            rb_middle.setText((i + 1) + "/" + mList.size());

            positionNo = i + 1;
            rv.setVisibility(View.GONE);
            sendBoard(positionNo);

        }
    };

    /**
     * Binds views by id; in whiteboard-only rooms (wbOnly "1") the back button becomes an exit
     * button and the more button is shown.
     */
    private void initView(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        webView = (WebView) view.findViewById(R.id.wbWebView);
        iv_host = (ImageButton) view.findViewById(R.id.iv_host);
        iv_file = (ImageButton) view.findViewById(R.id.iv_file);
        tv_right = (RadioButton) view.findViewById(R.id.tv_right);
        tv_left = (RadioButton) view.findViewById(R.id.tv_left);
        iv_more = (ImageButton) view.findViewById(R.id.iv_more);
        iv_wb_sx = (ImageButton) view.findViewById(R.id.iv_wb_sx);
        rv = (RecyclerView) view.findViewById(R.id.rv);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        rb_back = (RadioButton) view.findViewById(R.id.rb_back);
        rb_middle = (RadioButton) view.findViewById(R.id.rb_middle);
        if ("1".equals(SP.getRoomJson().optString("wbOnly"))) {
            // 仅白板模式时返回按钮改为退出
            rb_back.setText(R.string.exit);
            iv_more.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int setView() {
        return R.layout.mhd_fragment_white_board;
    }

    /**
     * Bounds must be set here because setCompoundDrawables, used by vis, draws nothing for a
     * drawable without bounds.
     */
    private Drawable getDrawable(Context context, int id) {
        Drawable drawable = context.getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    private WhiteBoardListener listener;

    public void setListener(WhiteBoardListener listener) {
        this.listener = listener;
    }

    SPHelper spHelper;

    /**
     * Order matters: spHelper must exist before initWebView because the load URL reads stored
     * style values from it, vis(false, 0) hides paging until a file arrives, and the listener is
     * told last so its owner can push file state into a ready WebView.
     */
    @Override
    protected void init(View view) {

        spHelper = new SPHelper(getContext(), "whiteBoard");
        initView(view);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tvTitle.setText(R.string.whiteboard);
        vis(false, 0);
        initWebView();
        if (listener != null) {
            listener.onWhiteBoard();
        }

    }

    /**
     * Takes a bare file descriptor; a missing count becomes 0 and a missing page becomes 1, and a
     * null object leaves state unchanged apart from isShowVis.
     */
    public void num(JSONObject object) {
        LogUtils.i("=====wbFile    " + object);
        isShowVis = true;
        if (object != null) {
            int count = object.optInt("count");
            String fileType = object.optString("fileType");
            int page = object.optInt("page", 1);
            String url = object.optString("url");
            wbFile = object;
            wbFilePages(count, page, fileType, url);
        }
    }

    /**
     * Shows a receiving status with a count taken from the room JSON, capped at HomeActivity's
     * number: with number 5, wbLoadCount "3" shows "[3/5]", "7" shows "[5/5]" and "0" hides the
     * status.
     */
    public void wbLoadCountStatus() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            if (tv_status != null) {
                if ("1".equals(SP.getRoomJson().optString("showWbLoadCount"))) {
                    tv_status.setVisibility(View.VISIBLE);
                    String count = SP.getRoomJson().optString("wbLoadCount");
                    // Places the title to the left of the status text so the two don't overlap
                    // once the status is visible.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.addRule(RelativeLayout.LEFT_OF, R.id.tv_status);
                    tvTitle.setLayoutParams(params);
                    if ("0".equals(count)) {
                        tv_status.setVisibility(View.INVISIBLE);
                    } else if (Integer.parseInt(count) >= ((HomeActivity) getActivity()).number) {
                        tv_status.setText(getString(R.string.receiving_status) + "[" + ((HomeActivity) getActivity()).number + "/" + ((HomeActivity) getActivity()).number + "]");
                    } else {
                        tv_status.setText(getString(R.string.receiving_status) + "[" + count + "/" + ((HomeActivity) getActivity()).number + "]");
                    }
                } else {
                    tv_status.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Paging controls appear only when a file has arrived, flag is true and count is above 1; a
     * single-page file or flag false falls through to isVisibility and hides them all.
     */
    private void vis(boolean flag, int count) {
        if (isShowVis) {
            if (flag) {
                if (count > 1) {
                    // Paging is allowed for server-type users, the current host, or a user who is
                    // both room admin and has wbAdmin "1"; anyone else sees the page label without
                    // its arrow icon and with no click handling.
                    if (ConstUtil.isServer.equals(SP.getUserType())
                            || (SP.getHostId() != null && SP.getUserId().equals(SP.getHostId()))||("1".equals(SP.getRoomAdmin()) && "1".equals(SP.getWbAdmin()))) {
                        rb_middle.setCompoundDrawables(null, null, getDrawable(getContext(), R.drawable.mhd_btn_middle), null);
                        tv_right.setVisibility(View.VISIBLE);
                        tv_left.setVisibility(View.VISIBLE);
                        tv_left.setOnClickListener(onClickListener);
                        tv_right.setOnClickListener(onClickListener);
                        rb_middle.setOnClickListener(onClickListener);
                        if (adapter != null) {
                            adapter.setOnItemChildClickListener(onItemClickListener);
                        }
                    } else {
                        //房间已经有主持人 并且不是此员工 或者不是服务器权限登录 不能对PPT进行翻页
                        rb_middle.setCompoundDrawables(null, null, null, null);
                        tv_right.setVisibility(View.INVISIBLE);
                        tv_left.setVisibility(View.INVISIBLE);
                        tv_left.setOnClickListener(null);
                        tv_right.setOnClickListener(null);
                        rb_middle.setOnClickListener(null);
                        if (adapter != null) {
                            adapter.setOnItemChildClickListener(null);
                        }

                    }
                    // The label stays visible in both branches, so viewers still see which page is
                    // shown even when they cannot change it.
                    rb_middle.setVisibility(View.VISIBLE);

                } else {
                    isVisibility();
                }
            } else {
                isVisibility();
            }
        } else {
            isVisibility();
        }

    }

    /**
     * Hides the arrows and the page label and removes the label's icon; each view is null-checked
     * so the call does nothing for views not yet bound.
     */
    private void isVisibility() {
        if (tv_right != null) {
            tv_right.setVisibility(View.INVISIBLE);
        }
        if (tv_left != null) {
            tv_left.setVisibility(View.INVISIBLE);
        }
        if (rb_middle != null) {
            rb_middle.setCompoundDrawables(null, null, null, null);
            rb_middle.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Same as num, but the descriptor is nested under the "wbFile" key, and nothing happens if
     * that key is absent.
     */
    public void wbFile(JSONObject object) {
        LogUtils.i(" 白板收到 " + object);
        if (object != null) {
            isShowVis = true;
            if (object.optJSONObject("wbFile") != null) {
                int count = object.optJSONObject("wbFile").optInt("count");
                String fileType = object.optJSONObject("wbFile").optString("fileType");
                int page = object.optJSONObject("wbFile").optInt("page", 1);
                String url = object.optJSONObject("wbFile").optString("url");
                wbFile = object.optJSONObject("wbFile");
                wbFilePages(count, page, fileType, url);

            }
        }
    }

    /**
     * Builds the page URLs: image types repeat the same url count times, while other types strip
     * the extension and append "_k.png", so "files/doc.pdf" with count 3 gives files/doc_1.png to
     * files/doc_3.png. An empty or null url stores count and page but changes no lists or views.
     */
    public void wbFilePages(int count, int page, String fileType, String url) {
        LogUtils.i(" cont   " + count + " page " + page + "  url " + url + "  " + fileType);
        isHide = false;
        this.count = count;
        this.positionNo = page;
        if (!"".equals(url) && url != null) {
            mList = new ArrayList<>();
            if (fileType.equals("png") || fileType.equals("gif") || fileType.equals("jpg") || fileType.equals("jpeg") || fileType.equals("webp")) {
                for (int i = 0; i < this.count; i++) {
                    mList.add(url);
                }
            } else {
                String subUrl = url.substring(0, url.lastIndexOf("."));
                if (this.count > 0) {
                    for (int i = 0; i < this.count; i++) {
                        mList.add(subUrl + "_" + (i + 1) + ".png");
                    }
                }
            }
            // View work is posted to the UI thread, so this method can be called from any thread
            // while a fragment activity is attached.
            getActivity().runOnUiThread(() -> {
                // Here count is the parameter captured by the lambda; only files with more than
                // one page get a picker and arrows.
                if (count > 1) {
                    strList = new ArrayList<>();
                    initStrList();
                    rb_middle.setText(positionNo + "/" + count);
                    // A fresh adapter is made for each file, and vis runs before setAdapter so the
                    // picker's click listener is attached to this new adapter.
                    adapter = new WhiteBoardPageAdapter(strList);
                    vis(true, count);
                    rv.setAdapter(adapter);
                    initManager();

                } else {
                    vis(true, 0);
                }
            });
        }
    }

    private void initStrList() {
        for (int i = 0; i < count; i++) {
            strList.add((i + 1) + "/" + count);
        }
    }

    /**
     * Picker height is 20dp per row up to four rows and capped at 80dp beyond that: 3 pages gives
     * 60dp, 10 pages gives 80dp with the rest scrolled.
     */
    private void initManager() {
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rv.getLayoutParams();
        if (strList.size() > 4) {
            param.height = DisplayUtils.dip2px(getContext(), 80);
        } else {
            param.height = DisplayUtils.dip2px(getContext(), 20 * strList.size());
        }
        rv.setLayoutParams(param);
    }

    /**
     * Time of the last accepted arrow tap, shared by both arrows, so taps within 500ms of it are
     * ignored in either direction.
     */
    long mSlidingMenuTime;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Next page only while positionNo is below count; with count 5, a tap on page 5 does
            // nothing.
            if (view.getId() == R.id.tv_right) {
                if (System.currentTimeMillis() - mSlidingMenuTime > 500) {
                    mSlidingMenuTime = System.currentTimeMillis();
                    if (positionNo < count) {
                        positionNo++;
                        LogUtils.i("++  " + mList.get((positionNo) - 1));
                        rb_middle.setText(positionNo + "/" + mList.size());
                        sendBoard(positionNo);

                    }
                }
            } else if (view.getId() == R.id.tv_left) {
                if (System.currentTimeMillis() - mSlidingMenuTime > 500) {
                    mSlidingMenuTime = System.currentTimeMillis();
                    // Previous page stops at page 1.
                    if (positionNo != 1) {
                        positionNo--;
                        LogUtils.i("--  " + mList.get((positionNo) - 1));
                        sendBoard(positionNo);
                        rb_middle.setText(positionNo + "/" + mList.size());

                    }

                }
            } else if (view.getId() == R.id.rb_middle) {
                // The middle label toggles the page picker open and closed.
                if (isHide) {
                    // 隐藏
                    rv.setVisibility(View.GONE);
                    isHide = false;
                } else {
                    isHide = true;
                    rv.setVisibility(View.VISIBLE);
                }

            }
        }
    };

    /**
     * Pages below 1 are ignored. A stored transparency below 1 is first reset to opaque, both in
     * preferences and in the page, before the new page image is set, and then the page number is
     * written into wbFile and the image URL, descriptor and count are passed to HomeActivity.
     */
    private void sendBoard(int positionNo) {
        if (positionNo > 0) {
            try {
                if (Float.valueOf(spHelper.getString("wbAlpha", "1")) < 1) {
                    // Stores position 0 next to the value 1 so the saved transparency value and
                    // position change together.
                    spHelper.save(new SPHelper.ContentValue("wbAlpha", "1"),new SPHelper.ContentValue("wbAlphaPosition", 0));
                    doJs("setWbAlpha", 1);
                }
                doJs("setCanvasImage", mList.get(positionNo - 1));
                wbFile.put("page", positionNo);
                ((HomeActivity) getActivity()).initWbFile(mList.get(positionNo - 1), wbFile, count);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Only toolbar buttons are wired here; the paging controls are wired in vis according to
     * permission.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        iv_file.setOnClickListener(this);
        iv_wb_sx.setOnClickListener(this);
        iv_host.setOnClickListener(this);
        rb_back.setOnClickListener(this);
        iv_more.setOnClickListener(this);
    }

    /**
     * Re-reads the host state each time the fragment is shown again, because it may have changed
     * while hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            //不是隐藏 重新刷新数据
            initHost();
        }
    }

    @Override
    public void onClick(View v) {
        // In whiteboard-only rooms back opens the exit dialog; otherwise the current host first
        // clears roomNav for everyone through a hostSyn command, then the parent VideoFragment
        // switches away.
        if (v.getId() == R.id.rb_back) {
            if ("1".equals(SP.getRoomJson().optString("wbOnly"))) {
                ((HomeActivity) getActivity()).initExitDialog();
            } else {
                if (SP.getHostId() != null && SP.getUserId().equals(SP.getHostId())) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("act", "setRoomNav");
                        jsonObject.put("roomNav", "");
                        ((HomeActivity) getActivity()).sendCmd("hostSyn", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ((VideoFragment) getParentFragment()).switchFragment(false, 8, "");
            }
        } else if (v.getId() == R.id.iv_file) {
            // Opens the file list, passing the room and user JSON and the room's file flags as
            // they are stored.
            FileActivity.start(getContext(), SP.getRoomJson().toString(), SP.getUserJson().toString(), SP.getRoomJson().optString("seeFlag"), SP.getRoomJson().optString("downloadFlag"), SP.getRoomJson().optString("publicFile"), SP.getRoomJson().optString("uploadType"));

        } else if (v.getId() == R.id.iv_host) {
            initHostOnClick();
            return;
        } else if (v.getId() == R.id.iv_wb_sx) {
            wbSx();
        } else if (v.getId() == R.id.iv_more) {
            ((HomeActivity) getActivity()).showMoreWin();
        }
    }

    /**
     * Precedence: hideLimitHost hides the button, then visitors under limitVisitorHost; server
     * users get the icon for whether they are host, limitHost hides it for others, and other users
     * see the host icon when host, nothing when someone else is host, and the claim icon when no
     * one is. This method never makes the button visible itself.
     */
    private void initHost() {
        if (SP.getRoomJson().optString("hideLimitHost").equals("1")) {
            //隐藏的时候不显示主持人按钮
            iv_host.setVisibility(View.INVISIBLE);
        } else {
            if ("1".equals(SP.getRoomJson().optString("visitor")) && "1".equals(SP.getRoomJson().optString("limitVisitorHost"))) {
                //游客登录 并且限制游客没有主持人权限
                iv_host.setVisibility(View.INVISIBLE);
                return;
            }
            if (ConstUtil.isServer.equals(SP.getUserType())) {
                if (SP.getHostId() != null && SP.getUserId().equals(SP.getHostId())) {
                    iv_host.setImageResource(R.drawable.mhd_btn_host_w_1);
                } else {
                    iv_host.setImageResource(R.drawable.mhd_btn_host_w_0);
                }
            } else if ("1".equals(SP.getRoomJson().optString("limitHost"))) {
                //限制非服务器登录主持白板权限
                iv_host.setVisibility(View.INVISIBLE);
            } else {
                if (SP.getHostId() != null && SP.getUserId().equals(SP.getHostId())) {
                    iv_host.setImageResource(R.drawable.mhd_btn_host_w_1);
                } else if (SP.getHostId() != null && !"".equals(SP.getHostId())) {
                    iv_host.setImageResource(0);
                    iv_host.setVisibility(View.INVISIBLE);
                } else {
                    iv_host.setImageResource(R.drawable.mhd_btn_host_w_0);
                }
            }
        }
    }

    /**
     * The current host gives up hosting and anyone else claims it, for server and other users
     * alike. The icon changes at once, but vis reads the host id from SP, which this method does
     * not change, so the arrows follow the stored host state until an update arrives through
     * editHost or renewalData.
     */
    private void initHostOnClick() {
        if (ConstUtil.isServer.equals(SP.getUserType())) {
            if (SP.getHostId() != null && SP.getUserId().equals(SP.getHostId())) {
                //点击主持小图标是放弃主持权利
                iv_host.setImageResource(R.drawable.mhd_btn_host_w_0);
                setHost(2);
                vis(true, count);
                LogUtils.i(" isServer放弃主持 ");
                rv.setVisibility(View.GONE);
            } else {
                iv_host.setImageResource(R.drawable.mhd_btn_host_w_1);
                setHost(0);
                vis(true, count);
                LogUtils.i(" isServer抢回主持 ");
            }
        } else {
            //房间已经存在主持人
            if (SP.getHostId() != null && SP.getUserId().equals(SP.getHostId())) {
                //点击主持小图标是放弃主持权利
                iv_host.setImageResource(R.drawable.mhd_btn_host_w_0);
                setHost(2);
                vis(true, count);
                LogUtils.i(" A操作放弃主持 " + count);
                rv.setVisibility(View.GONE);
            } else {
                iv_host.setImageResource(R.drawable.mhd_btn_host_w_1);
                setHost(0);
                vis(true, count);
                LogUtils.i(" A抢回主持 ");
            }
        }
    }

    /**
     * Sends an editRoom command naming this user as host (type 0) or clearing the host id (type
     * 2); any other type sends nothing.
     */
    private void setHost(int type) {
        JSONObject jsonObject = new JSONObject();
        switch (type) {
            case 0:
                try {
                    jsonObject.put("userID", SP.getUserId());
                    jsonObject.put("hostID", SP.getUserId());
                    ((HomeActivity) getActivity()).sendCmd("editRoom", jsonObject);
                    LogUtils.i("抢回主持  ");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    LogUtils.i("放弃主持  ");
                    jsonObject.put("userID", SP.getUserId());
                    jsonObject.put("hostID", "");
                    ((HomeActivity) getActivity()).sendCmd("editRoom", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Same precedence as initHost, but it also sets visibility: server users always see the button
     * and get paging refreshed, and other users see it when they are host or when the host id is
     * the empty string; a null host id hides it.
     */
    public void editHost() {
        ((HomeActivity) getActivity()).runOnUiThread(()->{
            if ("1".equals(SP.getRoomJson().optString("hideLimitHost"))) {
                //隐藏的时候不显示主持人按钮
                iv_host.setVisibility(View.INVISIBLE);
            } else {
                if ("1".equals(SP.getRoomJson().optString("visitor")) && "1".equals(SP.getRoomJson().optString("limitVisitorHost"))) {
                    //游客登录 并且限制游客没有主持人权限
                    iv_host.setVisibility(View.INVISIBLE);
                    return;
                }
                if (ConstUtil.isServer.equals(SP.getUserType())) {
                    if (SP.getHostId() != null && SP.getUserId().equals(SP.getHostId())) {
                        iv_host.setImageResource(R.drawable.mhd_btn_host_w_1);
                    } else {
                        iv_host.setImageResource(R.drawable.mhd_btn_host_w_0);
                    }
                    vis(true, count);
                    iv_host.setVisibility(View.VISIBLE);
                } else if ("1".equals(SP.getRoomJson().optString("limitHost"))) {
                    //限制非服务器登录主持白板权限
                    iv_host.setVisibility(View.INVISIBLE);
                } else {
                    if (SP.getHostId() != null && SP.getUserId().equals(SP.getHostId())) {
                        iv_host.setVisibility(View.VISIBLE);
                    } else if ("".equals(SP.getHostId())) {
                        iv_host.setVisibility(View.VISIBLE);
                    } else {
                        iv_host.setVisibility(View.INVISIBLE);
                    }

                }
            }
        });

    }


    /**
     * Refreshes the host button and paging after a host change, with type choosing between the two
     * icons and paging states. Server hosts keep paging; a non-server host with type 1 loses
     * paging; a server user who is not host loses paging; other users get vis with type 1, while
     * type 0 hides the button, the picker and the arrows.
     */
    public void renewalData(int type) {
        LogUtils.i("====add  " + type);

        ((HomeActivity) getActivity()).runOnUiThread(() -> {
            if (SP.getRoomJson().optString("hideLimitHost").equals("1")) {
                iv_host.setVisibility(View.INVISIBLE);
            } else {
                if ("1".equals(SP.getRoomJson().optString("visitor")) && "1".equals(SP.getRoomJson().optString("limitVisitorHost"))) {
                    //游客登录 并且限制游客没有主持人权限
                    iv_host.setVisibility(View.INVISIBLE);
                    return;
                }
                // The button is made visible before the host checks, so every later branch only
                // chooses its icon and the paging state.
                iv_host.setVisibility(View.VISIBLE);
                // 服务器权限登录 并且已经拥有了主持人的权限
                if (ConstUtil.isServer.equals(SP.getUserType()) && SP.getHostId() != null && SP.getUserId().equals(SP.getHostId())) {
                    if (type == 1) {
                        iv_host.setImageResource(R.drawable.mhd_btn_host_w_0);
                    } else {
                        iv_host.setImageResource(R.drawable.mhd_btn_host_w_1);
                    }
                    vis(true, count);
                    return;
                }

                // 非服务器登录 但是拥有主持人权限
                if (SP.getHostId() != null && SP.getUserId().equals(SP.getHostId())) {
                    if (type == 1) {
                        iv_host.setImageResource(R.drawable.mhd_btn_host_w_0);
                        vis(false, count);
                    } else {
                        vis(true, count);
                        iv_host.setImageResource(R.drawable.mhd_btn_host_w_1);
                    }
                    return;
                }
                if (ConstUtil.isServer.equals(SP.getUserType())) {
                    // 是服务器权限但是没有主持人权限
                    vis(false, count);
                    iv_host.setImageResource(R.drawable.mhd_btn_host_w_0);
                    return;
                }
                if (type == 1) {
                    vis(true, count);
                    iv_host.setImageResource(R.drawable.mhd_btn_host_w_0);
                } else if (type == 0){
                    iv_host.setVisibility(View.INVISIBLE);
                    rv.setVisibility(View.GONE);
                    rb_middle.setCompoundDrawables(null, null, null, null);
                    tv_left.setVisibility(View.INVISIBLE);
                    tv_right.setVisibility(View.INVISIBLE);
                }

            }
        });


    }

    /**
     * Server users keep the button with an icon matching their host state and refreshed paging;
     * every other user has the button hidden.
     */
    public void presidedOverLimit() {
        getActivity().runOnUiThread(() -> {
            if (SP.getRoomJson().optString("hideLimitHost").equals("1")) {
                //隐藏的时候不显示主持人按钮
                iv_host.setVisibility(View.INVISIBLE);
            } else {
                if ("1".equals(SP.getRoomJson().optString("visitor")) && "1".equals(SP.getRoomJson().optString("limitVisitorHost"))) {
                    //游客登录 并且限制游客没有主持人权限
                    iv_host.setVisibility(View.INVISIBLE);
                    return;
                }
                if (ConstUtil.isServer.equals(SP.getUserType())) {
                    if (SP.getHostId() != null && SP.getUserId().equals(SP.getHostId())) {
                        iv_host.setImageResource(R.drawable.mhd_btn_host_w_1);
                    } else {
                        iv_host.setImageResource(R.drawable.mhd_btn_host_w_0);
                    }
                    vis(true, count);
                    iv_host.setVisibility(View.VISIBLE);
                } else {
                    iv_host.setVisibility(View.INVISIBLE);
                    iv_host.setImageResource(R.drawable.mhd_btn_host_w_0);
                }
            }
        });
    }

    /**
     * Cycles rotation 0, 90, 180, 270 and back to 0, with an empty value treated as 0 and any
     * other value left unchanged. The new value is put into the room JSON, sent to the room as
     * editRoom and then applied to the page.
     */
    public void changeRotateImage() {
        String rotate = "";
        if ((HomeActivity) getActivity() != null) {
            rotate = SP.getRoomJson().optString("rotate");
            if (rotate == null || "".equals(rotate) || "0".equals(rotate)) {
                rotate = "90";
            } else if ("90".equals(rotate)) {
                rotate = "180";
            } else if ("180".equals(rotate)) {
                rotate = "270";
            } else if ("270".equals(rotate)) {
                rotate = "0";
            }

            try {
                SP.getRoomJson().put("rotate", rotate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("rotate", rotate);
                ((HomeActivity) getActivity()).sendCmd("editRoom", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setRotateImage();
        }

    }

    /**
     * Passes the stored room rotation to the page's setRotateImage function.
     */
    public void setRotateImage() {

         doJs("setRotateImage", SP.getRoomJson().optString("rotate"));
    }
    /**
     * Saves the canvas image sent by the page as JSON with an imgData field. The file name is
     * built from an optional whiteboard prefix, the nickname, the current whiteboard file name and
     * the date; the image is then written locally when SP.getPictures() is true, or otherwise
     * uploaded and recorded on the server.
     */
    public void saveWb(String data) {
        String httpCrop = "";
        ToolUtil.show(((HomeActivity) getActivity()), getString(R.string.saving));
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (data != null) {
                String imgData = jsonObject.optString("imgData");
                fileName = "";
                if ("1".equals(SP.getRoomJson().optString("prefixFlag"))) {
                    fileName = getString(R.string.whiteboard) + "_";
                }
                fileName = fileName + SP.getNikeName() + "_";

                if (SP.getRoomJson().optString("wbFile") != null && !"".equals(SP.getRoomJson().optString("wbFile"))) {
                    String wbFileName = "";
                    JSONObject wbFile = new JSONObject(SP.getRoomJson().optString("wbFile"));
                    wbFileName = wbFile.optString("fileName");
                    if (wbFileName != null && wbFileName.indexOf(".") > -1) {
                        wbFileName = wbFileName + Utils.getFileName(wbFileName);
                    }
                    fileName = fileName + wbFileName + "_";

                }
                fileName = fileName + DateUtils.getString("yyyyMMdd");
                if (SP.getPictures()) {
                    saveLocalPhoto(fileName, imgData);
                } else {
                    //服务端
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("action", "tccrop");
                        // imgData is URL-encoded as UTF-8 before it is placed in the upload body.
                        obj.put("imgData", URLEncoder.encode(imgData, "UTF-8"));
                        obj.put("fileDir", "wb");
                        obj.put("fileName", fileName + ".png");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    ProxyUtil uitl = new ProxyUtil();
                    httpCrop = SP.getRoomJson().optString("httpCrop");
                    if (httpCrop == null || "".equals(httpCrop)) {
                        httpCrop = "";
                    }
                    // Posts the upload as action "tccrop" to the room's httpCrop address, with an
                    // empty address when none is configured.
                    uitl.postProxy(httpCrop, obj, new IBeanCallback() {
                        @Override
                        public void Success(Object o) {


                            if (o.toString() != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(o.toString());
                                    String result = jsonObject.optString("result");
                                    // Only an exact "Success" result goes on to record the file;
                                    // any other result shows the server's resultInfo text.
                                    if ("Success".equals(result)) {
                                        //上传成功后保存文件记录
                                        saveWbFile(fileName + "." + "png", jsonObject.optInt("fileSize"), jsonObject.optString("fileUrl"));

                                    } else {
                                        ToolUtil.show(((HomeActivity) getActivity()), jsonObject.optString("resultInfo"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                ToolUtil.show(((HomeActivity) getActivity()), getString(R.string.save_failed));
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            LogUtils.i("tc99--onError-->msg：" + msg);
                            ToolUtil.show(((HomeActivity) getActivity()), msg);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.i("tc99---->e:" + e.toString());
        }
    }

    /**
     * Adds a time suffix to the name and writes the PNG to DCIM/Camera on external storage,
     * creating the folder when missing. imgData is split on commas and the second part is decoded
     * as Base64, so a "prefix,data" string is expected.
     */
    private void saveLocalPhoto(String fileName, String imgData) {
        // 首先保存图片
        fileName = fileName + DateUtils.getString("_HHmmss");
        File appDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "DCIM" + File.separator + "Camera");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String file = appDir.getAbsolutePath() + File.separator + fileName + ".png";
        File file1 = new File(file);

        FileOutputStream fos = null;
        try {
            // java.util.Base64 exists only from API 26, so on older devices nothing is written and
            // no success toast is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String[] split = imgData.split(",");
                Base64.Decoder base64 = Base64.getDecoder();
                fos = new FileOutputStream(file1);
                byte[] r = base64.decode(split[1]);
                fos.write(r);
                showToast(getString(R.string.saved_successfully));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally, so it is released after both a completed write and
            // a failed decode or write.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Registers the uploaded image as a room file through the proxy action "saveUploadFile" as a
     * one-page PNG. On success the same "add" message is posted on EventBus as both EventUserList
     * and EventEditRoom so other screens can list the new file.
     */
    private void saveWbFile(String fileName, int fileSize, String fileUrl) {
        String publicFile = "1".equals(SP.getRoomJson().optString("publicFile")) ? "1" : "0";
        ProxyUtil util = new ProxyUtil();
        Map<String, String> map = util.getMap(getActivity());
        map.put("action", "saveUploadFile");
        map.put("roomID", SP.getRoomId());
        map.put("userID", SP.getUserId());
        map.put("account", SP.getAccount());
        map.put("password", SP.getPassword());
        map.put("fileSize", "" + fileSize);
        map.put("fileName", fileName);
        map.put("fileType", "png");
        map.put("count", "1");
        map.put("publicFile", publicFile);
        map.put("url", fileUrl);
        map.put("ftID", "-1");
        util.proxy("", map, new IBeanCallback() {
            @Override
            public void Success(Object o) {
                if (o.toString() != null) {
                    try {
                        // Public flag is "1" only when the room's publicFile is exactly "1" and
                        // "0" otherwise, matching the value sent in the request.
                        String publicFlag = "1".equals(SP.getRoomJson().optString("publicFile")) ? "1" : "0";
                        JSONObject jsonObject = new JSONObject(o.toString());
                        String result = jsonObject.optString("result");
                        if ("Success".equals(result)) {
                            JSONObject add = add(file(fileName, "png", "" + fileSize, fileUrl, 1, publicFlag, jsonObject.optString("id"), SP.getUserId()));
                            EventBus.getDefault().post(new EventUserList(9, "add", add));
                            EventBus.getDefault().post(new EventEditRoom(4, "add", add));

                        } else {
                            ToolUtil.show(getActivity(), getString(R.string.save_failed));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.i("tc99 JSONException  " + e.toString());
                        ToolUtil.show(getActivity(), getString(R.string.save_failed));
                    }
                } else {
                    ToolUtil.show(getActivity(), getString(R.string.upload_failed));
                }
            }

            @Override
            public void onError(String s) {
                ToolUtil.show(getActivity(), s);
            }
        });

    }

    /**
     * Wraps a file record as {"act":"add","file":...}, the shape posted on EventBus.
     */
    public JSONObject add(JSONObject jsonObject) {
        JSONObject object = new JSONObject();
        try {
            object.put("act", "add");
            object.put("file", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Builds the file record from the same values sent to saveUploadFile, with count as a number
     * and ftID fixed to "-1".
     */
    private JSONObject file(String filename, String fileType, String filesize, String url, int count, String pubicFile, String id, String userID) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fileName", filename);
            jsonObject.put("fileType", fileType);
            jsonObject.put("fileSize", filesize);
            jsonObject.put("url", url);
            jsonObject.put("count", count);
            jsonObject.put("publicFile", pubicFile);
            jsonObject.put("id", id);
            jsonObject.put("userID", userID);
            jsonObject.put("ftID", "-1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Configures the WebView, loads the whiteboard asset with room and style settings in its query
     * string, and connects the page's calls to HomeActivity through the "wv" interface and the
     * Handler.
     */
    public void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);//显示放大缩小控制。
        webSettings.setBuiltInZoomControls(true);//显示放大缩小 controler
        webSettings.setDisplayZoomControls(true);//显示缩放按钮
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //方法将图片调整到适合webview的大小
        webSettings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  //支持内容重新布局
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Returning true marks console messages as handled, so the page's console output
                // is not passed on.
                return true;
            }
        });
        // Handler() binds to the looper of the thread that runs initWebView, so messages posted by
        // the JavaScript interface are handled there. Each message carries the command in "cmd"
        // and its JSON text in "o".
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                String cmd = data.getString("cmd");
                String s = data.getString("o");
                // Rotation and saving are handled in this fragment; every other command is
                // forwarded to HomeActivity.
                if (("changeRotateImage").equals(cmd)) {
                    changeRotateImage();
                } else if ("saveWb".equals(cmd)) {
                    saveWb(s);
                } else {
                    // Valid JSON is sent as a room command, targeted at a user through
                    // sendObjectCmd when the bundle has a userID and otherwise broadcast with
                    // sendCmd; null, empty or "undefined" payloads are sent as an empty string,
                    // and JSON that fails to parse is only logged.
                    if (s != null && !"".equals(s) && !"undefined".equals(s)) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (data.containsKey("userID") && (HomeActivity) getActivity() != null) {
                                ((HomeActivity) getActivity()).sendObjectCmd(cmd, data.getString("userID"), data.getString("userName"), jsonObject);
                            } else if (s != null && (HomeActivity) getActivity() != null) {
                                ((HomeActivity) getActivity()).sendCmd(cmd, jsonObject);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // 否则传空字符串
                        if ((HomeActivity) getActivity() != null) {
                            ((HomeActivity) getActivity()).sendCmd(cmd, "");
                        }
                    }
                }
            }
        };
        String userID = SP.getUserId();
        String dh = "0";
        // dh is "40" on mobile devices and "0" otherwise, passed to the page as is.
        if (Utils.isMobileDevice(getContext())) {
            dh = "40";
        }
        String wbSave = "0";
        // Save is offered only to non-visitors in rooms that show files, don't hide the app's
        // whiteboard save and have wbSave "1".
        if (!"1".equals(SP.getVisitor()) &&
                !"1".equals(SP.getRoomJson().optString("hideFile")) &&
                !"1".equals(SP.getRoomJson().optString("hideAppWbSave")) &&
                "1".equals(SP.getRoomJson().optString("wbSave"))) {
            wbSave = "1";
        }
        String wbSync = "0";
        if ("1".equals(SP.getRoomJson().optString("wbSync"))) {
            wbSync = "1";
        }

        // Stored style values fall back to colour 000000, fill 0, thickness 2 and alpha 1; rnd
        // adds Math.random() so each load uses a distinct URL.
        webView.loadUrl("file:///android_asset/web/whiteboard/wb.html" + "?userID=" + userID + "&dh=" + dh + "&roomAdmin=" + SP.getRoomAdmin() + "&wbDomain=" + SP.getRoomJson().optString("wbDomain") + "&wbDomainip=" + ConstUtil.httpDomainip + "&showWbLoadCount=" + SP.getRoomJson().optString("showWbLoadCount") + "&wbZoom=" + SP.getRoomJson().optString("wbZoom") + "&wbColor=" + spHelper.getString("wbColor", "000000") + "&wbFill=" + spHelper.getString("wbFill", "0") + "&wbThickness=" + spHelper.getString("wbThickness", "2") + "&wbAlpha=" + spHelper.getString("wbAlpha", "1") + "&wbSave=" + wbSave + "&wbSync=" + wbSync + "&wbRotate=" + SP.getRoomJson().optString("wbRotate") + "&rotate=" + SP.getRoomJson().optString("rotate") + "&wbPointer=" + SP.getRoomJson().optString("wbPointer") + "&wbAdmin=" + SP.getRoomJson().optString("wbAdmin") + "&wbAdminColor=" + SP.getRoomJson().optString("wbAdminColor") + "&wbAdminUserColor=" + SP.getUserJson().optString("wbColor") + "&rnd=" + Math.random());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every navigation itself.
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handle, SslError error) {
                // With showSslError "1" the user is asked, and only the yes answer calls proceed;
                // otherwise the default WebViewClient handling applies.
                if ("1".equals(SP.getRoomJson().optString("showSslError"))) {
                    GeneralDialog initadDlg = new GeneralDialog(((HomeActivity) getActivity())).builder();
                    initadDlg.setMessage(getString(R.string.sslError));
                    initadDlg.setOnListCkListener(new GeneralDialog.OnListCkListener() {
                        @Override
                        public void onYesListener() {
                            handle.proceed();
                        }

                        @Override
                        public void onNoListener() {

                        }
                    });
                    initadDlg.show();
                } else {
                    super.onReceivedSslError(view, handle, error);
                }


            }
        });

        // Exposes the interface to the page as window.wv and gives it the Handler, which is how
        // page calls reach the command forwarding above.
        webView.addJavascriptInterface(new MyJavascriptInterfaceNo(webView, handler), "wv");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    /**
     * Calls a page function by loading a "javascript:" URL on the UI thread, quoting each
     * argument's toString() as a string. For example doJs("setWbColor", "ff0000") loads
     * javascript:setWbColor('ff0000'); nothing happens when no activity is attached or webView is
     * null.
     */
    @JavascriptInterface
    public void doJs(final String function, final Object... params) {
        if ((HomeActivity) getActivity() != null) {
            ((HomeActivity) getActivity()).runOnUiThread(new Runnable() {
                @JavascriptInterface
                @Override
                public void run() {
                    if (webView != null) {
                        // Clearing the board also hides the paging controls.
                        if (function != null && !function.equals("") && function.equals("wbClear")) {
                            ((HomeActivity) getActivity()).runOnUiThread(() -> {
                                isVisibility();
                            });
                        }
                        StringBuilder sb = new StringBuilder();
                        sb.append("javascript:").append(function).append("(");
                        for (int i = 0; i < params.length; i++) {
                            sb.append("'").append(params[i].toString().replace("\\", "\\\\").replace("'", "\\'").replace("%", "\\u0025")).append("'");
                            if (i < params.length - 1) {
                                sb.append(",");
                            }
                        }
                        sb.append(")");
                        String jsStr = sb.toString();
                        webView.loadUrl(jsStr);
                    }
                }
            });
        }
    }

    /**
     * Runs a script and only logs its result. It does not post to the UI thread, so callers must
     * already be on the WebView's thread.
     */
    @JavascriptInterface
    public void evaluate(final String jsStr) {
        webView.evaluateJavascript(jsStr, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                LogUtils.i("=====   value " + value + "  jsStr  " + jsStr);
            }
        });
    }

    MorePopupWindow morePopupWindow;

    /**
     * Builds a new style popup on each tap; its four tabs fill one shared list with 2 fill
     * options, 9 colours, 10 thicknesses or 10 transparency levels. The local rv is the popup's
     * list, not the page picker field.
     */
    private void wbSx() {
        morePopupWindow = new MorePopupWindow(getContext());
        RadioButton rb_color = (RadioButton) morePopupWindow.getContentView().findViewById(R.id.rb_color);

        RecyclerView rv = (RecyclerView) morePopupWindow.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        RadioButton rb_fill = morePopupWindow.getContentView().findViewById(R.id.rb_fill);
        rb_fill.setOnClickListener(view -> {
            //填充 透明 仅边框
            moreAdapter(rv, 0, getStrList(2));

        });

        rb_color.setOnClickListener(view -> {
            // 画笔颜色
            moreAdapter(rv, 1, getStrList(9));
        });
        RadioButton rb_thickness = morePopupWindow.getContentView().findViewById(R.id.rb_thickness);
        rb_thickness.setOnClickListener(view -> {
            // 线条粗细
            moreAdapter(rv, 2, getStrList(10));
        });
        RadioButton rb_lucency = morePopupWindow.getContentView().findViewById(R.id.rb_lucency);
        rb_lucency.setOnClickListener(view -> {
            // 透明度

            moreAdapter(rv, 3, getStrList(10));
        });

        morePopupWindow.showPopupWindow(iv_wb_sx);

    }

    /**
     * Returns the placeholder labels "0" to "count-1"; the adapter uses only their number and
     * positions.
     */
    private List<String> getStrList(int count) {
        List<String> mlist = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            mlist.add("" + i);
        }
        return mlist;

    }

    /**
     * Shows the options for one tab and, on a pick, stores both the value and its row, sends the
     * value to the page through doJs and closes the popup. The stored values are also what
     * initWebView puts in the URL on the next load.
     */
    private void moreAdapter(RecyclerView rv, int type, List<String> mList) {
        MorePopAdapter adapter = new MorePopAdapter(type, spHelper.getInt("wbFillPosition", 0), spHelper.getInt("wbColorPosition", 0), spHelper.getInt("wbColorPosition", 0), spHelper,mList);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, postion) -> {
            if (type == 0) {
                spHelper.save(new SPHelper.ContentValue("wbFill", "" + adapter.fills[postion]),new SPHelper.ContentValue("wbFillPosition", postion));
                doJs("setWbFill", adapter.fills[postion]);
            } else if (type == 1) {
                // Colours are stored and sent without the leading #, matching the six-digit form
                // used in the load URL.
                String color = adapter.colors[postion].replace("#", "");
                spHelper.save(new SPHelper.ContentValue("wbColor", "" + color),new SPHelper.ContentValue("wbColorPosition", postion));
                doJs("setWbColor", color);
            } else if (type == 2) {
                // Thickness is the row number plus one, so row 0 gives 1 and row 9 gives 10.
                int size = postion + 1;
                spHelper.save(new SPHelper.ContentValue("wbThickness", "" + size),new SPHelper.ContentValue("wbThicknessPosition", postion));
                doJs("setWbThickness", size);
            } else if (type == 3) {
                spHelper.save(new SPHelper.ContentValue("wbAlpha", "" + adapter.alphas[postion]),new SPHelper.ContentValue("wbAlphaPosition", postion));
                doJs("setWbAlpha", adapter.alphas[postion]);
            }
            moreModePopDismiss();

        });
    }


    /**
     * Closes the style popup if it has been built.
     */
    public void moreModePopDismiss() {
        if (morePopupWindow != null) {
            morePopupWindow.dismiss();
        }

    }

    /**
     * Implemented by the owner and called once at the end of init, when the views and WebView are
     * ready.
     */
    public interface WhiteBoardListener {
        void onWhiteBoard();
    }
}
