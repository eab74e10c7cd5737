/*
 * Shows a dialog with a five-column staggered grid of room actions, runs the action named by the
 * tapped item's url, then closes. The hosting context must be a HomeActivity: builder() casts it,
 * and most actions call methods on it. initContent() supplies the room and user JSON strings that
 * the file action needs, and initData() swaps in the item list. In convert(), each row decides
 * whether it is visible and, for the hosting item, which icon and text it shows, using the user
 * type, room admin flag and host ID read from SP. Actions not handled here go to the
 * OnListCkListener.
 */
package com.valleno.core.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valleno.core.R;
import com.valleno.core.activity.FileActivity;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.activity.MvsActivity;
import com.valleno.core.activity.PasswordActivity;
import com.valleno.core.activity.SettingActivity;
import com.valleno.core.activity.UserInfoActivity;
import com.valleno.core.bean.VideoMoreBean;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.ToolUtil;
import com.valleno.core.utils.Utils;
import com.valleno.core.utils.common.SP;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoMoreDialog implements View.OnClickListener, OnItemChildClickListener {
    private Context context;
    private Display display;
    private Dialog dialog;
    private VideoMoreAdapter adapter;
    private LinearLayout lLayout_bg;

    public VideoMoreDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    private RecyclerView rv;
    private RadioButton iv_clear;
    private HomeActivity activity;

    /**
     * Must run first: it creates rv, adapter, activity and dialog, which initData(), notifyData(),
     * show() and setCancelable() rely on. The adapter starts on the empty default list until
     * initData() replaces it, and the cast throws ClassCastException if the context is not a
     * HomeActivity.
     */
    public VideoMoreDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.mhd_dialog_video_more, null);


        lLayout_bg = view.findViewById(R.id.ll_content);
        iv_clear = view.findViewById(R.id.iv_clear);
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));

        adapter = new VideoMoreAdapter(videoMoreBeans);
        rv.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        activity = (HomeActivity) context;
        iv_clear.setOnClickListener(this);
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.matchDialog);
        dialog.setContentView(view);

        return this;
    }

    private String jsonRoom;

    private String jsonUser;

    /**
     * Only stores the values. jsonRoom and jsonUser must be set here before the file item is
     * tapped, because initBack calls toString() on them.
     */
    public VideoMoreDialog initContent(String jsonRoom, String jsonUser, String callTheRollTime, String timeSecond, long countDownCall) {
        this.jsonRoom = jsonRoom;
        this.jsonUser = jsonUser;
        this.callTheRollTime = callTheRollTime;
        this.timeSecond = timeSecond;
        this.countDownCall = countDownCall;

        return this;
    }

    /**
     * Builds a new adapter over the given list rather than refreshing the old one. It keeps the
     * list so that clicks index into the same data the grid shows, and it needs builder() to have
     * set rv.
     */
    public VideoMoreDialog initData(List<VideoMoreBean> videoMoreBeans) {
        this.videoMoreBeans = videoMoreBeans;
        adapter = new VideoMoreAdapter(videoMoreBeans);
        rv.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        return this;
    }

    @Override
    public void onClick(View view) {
        // Every click this listener receives closes the dialog; only iv_clear is registered with
        // it here.
        dismiss();
    }

    private int[] more = {
            R.drawable.mhd_btn_whiteboard,
            R.drawable.mhd_btn_chat,
            R.drawable.mhd_btn_host_0,
            R.drawable.mhd_btn_room_setting,
            R.drawable.mhd_btn_room_setting,
            R.drawable.mhd_btn_user_info,
            R.drawable.mhd_btn_password,
            R.drawable.mhd_btn_rollcall,
            R.drawable.mhd_btn_vote,
            R.drawable.mhd_btn_polling,
            R.drawable.mhd_btn_rtsp,
            R.drawable.mhd_btn_host_1,
            R.drawable.mhd_btn_host_1,
            R.drawable.mhd_btn_host_1,
            R.drawable.mhd_btn_host_1,
            R.drawable.mhd_btn_host_1,
            R.drawable.mhd_btn_host_1,
            R.drawable.mhd_btn_host_1,
            R.drawable.mhd_btn_host_1
    };

    private String[] back = {"whiteboard",
            "chat",
            "file",
            "roomSetting",
            "setting",
            "note",
            "userInfo",
            "password",
            "rollcall",
            "vote",
            "polling",
            "pull",
            "push",
            "ss",
            "photograph",
            "hw",
            "pl",
            "direct"};

    public void notifyData() {
        // Does nothing until builder() has set both fields; the refresh is posted to the
        // activity's UI thread.
        if (adapter != null && activity != null) {
            activity.runOnUiThread(() -> adapter.notifyDataSetChanged());
        }
    }

    private int type;
    RadioButton radioButton;

    /**
     * Dispatches on the tapped item's url by exact string match. A url that matches no branch does
     * nothing, and the caller still dismisses the dialog. The file and rollcall branches and the
     * photograph tag check use activity without a null check, so they rely on builder() having set
     * it.
     */
    private void initBack(int type, VideoMoreAdapter adapter, List<VideoMoreBean> videoMoreBeans, View view, int i) {
        String url = videoMoreBeans.get(i).getUrl();
        if (url.equals("whiteboard")) {
            if (activity != null) {
                activity.initWhiteBoard();
            }
        } else if (url.equals("chat")) {
            if (onListCkListener != null) {
                onListCkListener.chat();
            }
        } else if (url.equals("file")) {
            // Passes the stored JSON strings together with four values read from the activity's
            // room JSON; optString yields an empty string for a missing key.
            FileActivity.start(context, this.jsonRoom.toString(), this.jsonUser.toString(),
                    activity.jsonRoom.optString("seeFlag"),
                    activity.jsonRoom.optString("downloadFlag"),
                    activity.jsonRoom.optString("publicFile"),
                    activity.jsonRoom.optString("uploadType"));
        } else if (url.equals("roomSetting")) {
            if (onListCkListener != null) {
                onListCkListener.roomSettings();
            }
        } else if (url.equals("setting")) {
            SettingActivity.start(context);
        } else if (url.equals("note")) {
            if (activity != null) {
                activity.initNote();
            }
        } else if (url.equals("userInfo")) {
            UserInfoActivity.start(context);
        } else if (url.equals("password")) {
            PasswordActivity.start(context, jsonUser);
        } else if (url.equals("rollcall")) {
            activity.initRollcall();
        } else if (url.equals("vote")) {
            if (onListCkListener != null) {
                onListCkListener.vote();
            }
        } else if (url.equals("polling")) {
            if (onListCkListener != null) {
                onListCkListener.polling();
            }
        } else if (url.equals("pull")) {
            if (activity != null) {
                activity.initPull();
            }
        } else if (url.equals("push")) {
            if (activity != null) {
                activity.initPush();
            }
        } else if (url.equals("photograph")) {
            // Photographing is refused with a toast while the camera button's tag equals
            // mhd_btn_cam_1, and the return skips the action.
            if ("mhd_btn_cam_1".equals(activity.iv_camera.getTag())) {
                ToolUtil.show(activity, activity.getResources().getString(R.string.onMic_not_photograph));
                return;
            }
            if (activity != null) {
                activity.initPhotograph();
            }

        } else if (url.equals("ss")) {
            if (activity != null) {
                activity.initShareScreen();
            }

        } else if (url.equals("hw")) {
            if (activity != null) {
                activity.initHandwrite();
            }

        } else if (url.equals("pl")) {
            if (activity != null) {
                activity.initPlayer();
            }

        } else if (url.equals("direct")) {
            // The hosting item toggles: setHostNo() releases hosting when the user already holds
            // it and requests it otherwise.
            setHostNo();
        } else if (url.equals("limitFeedback")) {
            if (activity != null) {
                activity.initFeedback("");
            }

        } else if ("reviewMeetingURL".equals(url)) {
            LogUtils.i("    审委会  ");

            if (activity != null) {
                activity.initReviewMeeting();
            }

        } else if ("horn".equals(url)) {
            if (activity != null) {
                activity.initHorn();
            }

        } else if ("appRecord".equals(url)) {
            if (activity != null) {
                if (videoMoreBeans.get(i).isSelect()) {
                    videoMoreBeans.get(i).setSelect(false);
                    activity.startRecord(i);
                } else {
                    videoMoreBeans.get(i).setSelect(true);
                    activity.stopRecord(i);
                }

            }

        } else if ("sipSetting".equals(url)) {
            if (activity != null) {
                activity.initSipSetting();
            }
        } else if ("group".equals(url)) {
            if (activity != null) {
                activity.initGroup();
            }
        }else if (url.equals("mvs")) {
            MvsActivity.start(context);
        }
    }

    private void setHostNo() {
        // Both user-type branches choose the same way: flag 2 when the stored host ID equals the
        // user's ID, and flag 1 otherwise, including when no host ID is stored.
        if (ConstUtil.isServer.equals(SP.getUserType())) {
            if (SP.getHostId() != null && SP.getUserId().equals(SP.getHostId())) {
                setHost(2);
            } else {
                setHost(1);
            }
        } else {
            if (SP.getHostId() != null && SP.getUserId().equals(SP.getHostId())) {
                setHost(2);
            } else {
                setHost(1);
            }
        }

    }

    /**
     * 申请主持人，取消主持人
     *
     * @param flag 1 申请主持人   2 取消主持人
     */
    private void setHost(int flag) {
        // Sends an editRoom command with the user's ID and the new hostID: the user's own ID for
        // flag 1, an empty string for flag 2. For example, user "42" requesting sends
        // {"userID":"42","hostID":"42"}. Any other flag sends nothing.
        JSONObject jsonServer = new JSONObject();
        switch (flag) {
            case 1:
                try {
                    jsonServer.put("userID", SP.getUserId());
                    jsonServer.put("hostID", SP.getUserId());
                    activity.sendCmd("editRoom", jsonServer);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    jsonServer.put("userID", SP.getUserId());
                    jsonServer.put("hostID", "");
                    activity.sendCmd("editRoom", jsonServer);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private String timeSecond;
    private String callTheRollTime;
    private long countDownCall;

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
        LogUtils.i("T=========== R " + i);

        // Only taps on the item's rb_content view act. The action runs before the dialog closes,
        // and position i indexes videoMoreBeans, the same list the adapter was built with.
        if (view.getId() == R.id.rb_content) {
            LogUtils.i("T===========  " + i);
            initBack(type, this.adapter, videoMoreBeans, view, i);
            dismiss();
        }
    }

    public class VideoMoreAdapter extends BaseQuickAdapter<VideoMoreBean, BaseViewHolder> {
        public VideoMoreAdapter(List<VideoMoreBean> data) {
            super(R.layout.mhd_item_video_more, data);
            addChildClickViewIds(R.id.rb_content);
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoMoreBean item) {
            LinearLayout linearLayout = helper.getView(R.id.ll_content);
            helper.setText(R.id.rb_content, item.getName());
            // radioButton is shared state: it is set to this row's button here so that direct()
            // and initHost(), called later in the same convert(), change this row's icon and not
            // another's.
            radioButton = helper.getView(R.id.rb_content);
            radioButton.setCompoundDrawables(null,
                    getDrawable(getContext(), item.getImage()), null, null);
            String str = item.getUrl();

            // Items whose type is not 0 are hidden. For type 0, vote, password, rollcall and
            // appRecord show only when the room admin flag is "1", polling shows only for the
            // server user type, direct is decided by direct(), and every other url is shown.
            if (item.getType() == 0) {
                if (item.getUrl().equals("direct")) {
                    direct(helper, linearLayout, item);
                } else if (str.equals("vote")) {
                    if ("1".equals(SP.getRoomAdmin())) {
                        linearLayout.setVisibility(View.VISIBLE);
                    } else {
                        linearLayout.setVisibility(View.GONE);
                    }
                } else if (str.equals("polling")) {
                    if (ConstUtil.isServer.equals(SP.getUserType())) {
                        linearLayout.setVisibility(View.VISIBLE);
                    } else {
                        linearLayout.setVisibility(View.GONE);
                    }
                } else if (str.equals("password") || str.equals("rollcall") || "appRecord".equals(str)) {

                    if (SP.getRoomAdmin().equals("1")) {
                        linearLayout.setVisibility(View.VISIBLE);
                    } else {
                        linearLayout.setVisibility(View.GONE);
                    }
                    record(str, item.isSelect(), helper, item);
                } else {
                    linearLayout.setVisibility(View.VISIBLE);
                }
            } else {
                linearLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Only affects the appRecord item: while it is selected its label becomes the record string,
     * otherwise its own name is put back, which recycled rows need.
     */
    private void record(String str, boolean select, BaseViewHolder helper, VideoMoreBean item) {
        if ("appRecord".equals(str)) {
            if (select) {
                helper.setText(R.id.rb_content, activity.getResources().getString(R.string.record));
            } else {
                helper.setText(R.id.rb_content, item.getName());
            }
        }
    }

    private void direct(BaseViewHolder helper, LinearLayout linearLayout, VideoMoreBean item) {
        // The server user type always sees the hosting item, labelled to give up hosting when it
        // holds the host ID and to request hosting otherwise. Other users lose the item when
        // limitHost is "1"; otherwise initHost() decides.
        if (ConstUtil.isServer.equals(SP.getUserType())) {
            if (SP.getHostId() != null && SP.getUserId().equals(SP.getHostId())) {
                radioButton.setCompoundDrawables(null,
                        getDrawable(context, R.drawable.mhd_btn_host_1), null, null);
                helper.setText(R.id.rb_content, activity.getResources().getString(R.string.give_up_hosting));
            } else {
                radioButton.setCompoundDrawables(null,
                        getDrawable(context, R.drawable.mhd_btn_host_0), null, null);
                helper.setText(R.id.rb_content, activity.getResources().getString(R.string.i_want_to_host));
            }
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            if (Utils.isUnEmpty(item.getLimitHost())) {
                if (item.getLimitHost().equals("1")) {
                    linearLayout.setVisibility(View.GONE);
                } else {
                    initHost(helper, linearLayout, item);
                }
            } else {
                initHost(helper, linearLayout, item);
            }

        }
    }

    private void initHost(BaseViewHolder helper, LinearLayout linearLayout, VideoMoreBean item) {
        // Three cases: when the user is the host, the item offers to give up hosting; when someone
        // else holds a non-empty host ID, the item is hidden; when there is no host (null or
        // empty), it offers to take hosting.
        if (SP.getHostId() != null && SP.getUserId().equals(SP.getHostId())) {
            radioButton.setCompoundDrawables(null,
                    getDrawable(context, R.drawable.mhd_btn_host_1), null, null);
            helper.setText(R.id.rb_content, activity.getResources().getString(R.string.give_up_hosting));
            linearLayout.setVisibility(View.VISIBLE);
        } else if (SP.getHostId() != null && !SP.getHostId().equals("")) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            radioButton.setCompoundDrawables(null,
                    getDrawable(context, R.drawable.mhd_btn_host_0), null, null);
            helper.setText(R.id.rb_content, activity.getResources().getString(R.string.i_want_to_host));
        }
    }

    private Drawable getDrawable(Context context, int image) {
        // Bounds are set to the minimum size because setCompoundDrawables draws by bounds; a
        // drawable without bounds would draw nothing.
        Drawable drawable = context.getResources().getDrawable(image);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    private OnListCkListener onListCkListener;
    /**
     * Starts empty so builder() can create an adapter before initData() supplies the real list.
     */
    private List<VideoMoreBean> videoMoreBeans = new ArrayList<>();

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

    public VideoMoreDialog setCancelable(boolean cancel) {
        // Acts on dialog directly, so builder() must have run first.
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * Callbacks for actions that initBack() does not handle itself; each is called only when a
     * listener has been set.
     */
    public interface OnListCkListener {
        void chat();

        void roomSettings();

        void vote();

        void polling();

    }
}
