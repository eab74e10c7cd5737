/*
 * Shows a five-column grid of meeting actions in a dialog, decides which items are visible for the
 * current user, and turns a tap on an item into the matching HomeActivity call, screen launch or
 * listener callback. The required order is builder(), then initData() and optionally
 * initContent(), then show(). VideoMoreAdapter.convert chooses each row's visibility from the
 * item's type and url and from stored user values read through SP. It records the row's button in
 * the shared radioButton field, which direct() and initHost() then restyle. A tap goes through
 * onItemChildClick to initBack, which dispatches on the item's url string and then closes the
 * dialog. Taking or giving up hosting is sent as an "editRoom" command by setHostNo/setHost.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valleno.core.R;
import com.valleno.core.activity.AudioAndVideoSettingsActivity;
import com.valleno.core.activity.ChangePasswordActivity;
import com.valleno.core.activity.FileActivity;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.activity.UserMessageActivity;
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

public class VideoMoreNewDialog implements View.OnClickListener, OnItemChildClickListener {

    private String[] back = {"whiteboard","chat", "file", "roomSetting","setting","note","userInfo", "password", "rollcall", "vote", "polling",
                            "pull","push","ss","photograph","hw","pl","direct"};
    private Context context;
    private Display display;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private RadioButton iv_clear;
    private RecyclerView rv;
    private OnListCkListener onListCkListener;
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
            R.drawable.mhd_btn_host_1,
    };
    private VideoMoreAdapter adapter;
    /**
     * Replaced by initData; initBack reads tapped items from this field, so it must stay the same
     * list the current adapter displays.
     */
    private List<VideoMoreBean> videoMoreBeans = new ArrayList<>();
    private HomeActivity activity;
        private int type;
                private String jsonRoom;
        private String jsonUser;
        private int host;
        private String callTheRollTime,timeSecond;
        private long countDownCall;
        /**
         * Holds the button of the row most recently bound by convert; direct() and initHost()
         * restyle it, so they are only correct when called from convert for that same row.
         */
        RadioButton radioButton;
        public VideoMoreNewDialog(Context context) {
            this.context = context;
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            display = windowManager.getDefaultDisplay();
        }

        /**
         * Creates the grid, the close button and the dialog; the context must be a HomeActivity
         * because it is cast and kept in activity for the item actions.
         */
        public VideoMoreNewDialog builder() {
            // 获取Dialog布局

            View view = LayoutInflater.from(context).inflate(R.layout.mhd_dialog_video_more, null);
            // 获取控件
            lLayout_bg = (LinearLayout) view.findViewById(R.id.ll_content);
            iv_clear = (RadioButton) view.findViewById(R.id.iv_clear);
            rv = (RecyclerView) view.findViewById(R.id.rv);
            // Five equal vertical columns, so items flow left to right in rows of five.
            rv.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
            adapter = new VideoMoreAdapter(videoMoreBeans);
            rv.setAdapter(adapter);
            adapter.setOnItemChildClickListener(this);
            activity = (HomeActivity) context;
            // 定义Dialog布局和参数
            iv_clear.setOnClickListener(this);
            dialog = new Dialog(context, R.style.matchDialog);
            dialog.setContentView(view);

            return this;
        }
        /**
         * Stores the room and user JSON strings used by the "file" and "password" actions; "file"
         * calls toString() on both, so this must be called before that item can be tapped.
         */
        public VideoMoreNewDialog initContent(String jsonRoom,String jsonUser,String callTheRollTime,String timeSecond,long countDownCall) {
            this.jsonRoom = jsonRoom;
            this.jsonUser = jsonUser;
            this.callTheRollTime = callTheRollTime;
            this.timeSecond = timeSecond;
            this.countDownCall = countDownCall;
            return this;
        }
    /**
     * Builds a fresh adapter around the given list and re-registers this class as its child-click
     * listener; rv must already exist, so builder() has to run first.
     */
    public VideoMoreNewDialog initData(List<VideoMoreBean> videoMoreBeans) {
        this.videoMoreBeans = videoMoreBeans;
        adapter = new VideoMoreAdapter(videoMoreBeans);
        rv.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        return this;
    }
    @Override
    public void onClick(View view) {
        // Only the close button is registered with this listener, so any click here dismisses.
        dismiss();
    }

    public class VideoMoreAdapter extends BaseQuickAdapter<VideoMoreBean, BaseViewHolder> {

        public VideoMoreAdapter(@Nullable List<VideoMoreBean> data) {
            super(R.layout.mhd_item_video_more, data);
            // Only taps on rb_content are reported, as child clicks, to onItemChildClick.
            addChildClickViewIds(R.id.rb_content);
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoMoreBean item) {
            LinearLayout linearLayout = helper.getView(R.id.ll_content);
            helper.setText(R.id.rb_content, item.getName());
            radioButton = helper.getView(R.id.rb_content);
            // The drawable needs bounds before setCompoundDrawables will draw it; getDrawable sets
            // them.
            radioButton.setCompoundDrawables(null, getDrawable(getContext(), item.getImage()), null, null);
            String url = item.getUrl();
            // 只有type为0的条目才可能显示
            if (item.getType() == 0) {
                if (item.getUrl().equals("direct")) {
                    direct(helper, linearLayout, item);
                } else if (url.equals("vote") || url.equals("polling")) {
                    // Vote and polling are visible only when the stored user type equals
                    // ConstUtil.isServer.
                    if (ConstUtil.isServer.equals(SP.getUserType())) {
                        linearLayout.setVisibility(View.VISIBLE);
                    } else {
                        linearLayout.setVisibility(View.GONE);
                    }
                } else if (url.equals("password") || url.equals("rollcall")||"appRecord".equals(url)) { //这些只显示给管理员
                    // Password, rollcall and appRecord are visible only when the stored room-admin
                    // flag is "1"; record() then adjusts the appRecord label.
                    if (SP.getRoomAdmin().equals("1")) {
                        linearLayout.setVisibility(View.VISIBLE);
                    } else {
                        linearLayout.setVisibility(View.GONE);
                    }
                    record(url,item.isSelect(),helper, item);
                }else {
                    linearLayout.setVisibility(View.VISIBLE);
                }

            } else {
                //非0 都隐藏
                linearLayout.setVisibility(View.GONE);
            }

        }
    }
    /**
     * Only "appRecord" changes anything: a selected item shows the R.string.record text, otherwise
     * the item's own name. Other urls are left unchanged.
     */
    private void record(String url, boolean isSelect, BaseViewHolder helper, VideoMoreBean item) {
        if("appRecord".equals(url)){//会议记录
            if(isSelect){
                helper.setText(R.id.rb_content,activity.getResources().getString(R.string.record));
            }else {
                helper.setText(R.id.rb_content,item.getName());
            }

        }

    }

    /**
     * For the server user type the host button is always visible and toggles between the give-up
     * and take-over labels. For other users it is hidden when the item's limitHost is "1";
     * otherwise initHost decides.
     */
    private void direct(BaseViewHolder helper, LinearLayout linearLayout, VideoMoreBean item) {
        if (ConstUtil.isServer.equals(SP.getUserType())) {
            if (SP.getHostId() != null && SP.getUserId().equals(SP.getHostId())) {
                radioButton.setCompoundDrawables(null, getDrawable(context, R.drawable.mhd_btn_host_1), null, null);
                helper.setText(R.id.rb_content, activity.getResources().getString(R.string.give_up_hosting));
            } else {
                radioButton.setCompoundDrawables(null, getDrawable(context, R.drawable.mhd_btn_host_0), null, null);
                helper.setText(R.id.rb_content, activity.getResources().getString(R.string.i_want_to_host));
            }
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            if (Utils.isUnEmpty(item.getLimitHost())) {
              if (item.getLimitHost().equals("1")) {
                    linearLayout.setVisibility(View.GONE);
                } else {
                  initHost(helper, linearLayout,item);
                }
            } else {
                initHost(helper, linearLayout,item);
              }
        }

    }

    /**
     * The current user is the host when the stored host ID is non-null and equals the stored user
     * ID; then the give-up label is shown. Otherwise a non-empty host ID belonging to someone else
     * hides the button, e.g. host "A" and user "B" hides it. A null or empty host ID shows the
     * take-over label.
     */
    private void initHost(BaseViewHolder helper, LinearLayout linearLayout, VideoMoreBean item) {
        if (SP.getHostId() != null && SP.getUserId().equals(SP.getHostId()))
        {
            radioButton.setCompoundDrawables(null, getDrawable(context, R.drawable.mhd_btn_host_1), null, null);
            helper.setText(R.id.rb_content, activity.getResources().getString(R.string.give_up_hosting));
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            if (SP.getHostId() != null && !SP.getHostId().equals("")) {
                linearLayout.setVisibility(View.GONE);
                } else {
                linearLayout.setVisibility(View.VISIBLE);
                radioButton.setCompoundDrawables(null, getDrawable(context, R.drawable.mhd_btn_host_0), null, null);
                helper.setText(R.id.rb_content, activity.getResources().getString(R.string.i_want_to_host));
            }
        }
    }

    /**
     * notifyDataSetChanged is posted to the UI thread, so this may be called from any thread; it
     * does nothing before builder() has set adapter and activity.
     */
    public void notifyData() {

        if (adapter != null &&activity!=null ) {
            activity.runOnUiThread(() ->{
                adapter.notifyDataSetChanged();
            });
        }
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        LogUtils.e("T===========" + " R "+position);
        if (view.getId() == R.id.rb_content) {
            LogUtils.e("T===========" + "  " + position);
            // Passes this.adapter and videoMoreBeans rather than the callback's adapter, so the
            // position is resolved against the list given to initData.
            initBack(type, this.adapter, videoMoreBeans, view, position);
            dismiss();
        }
    }
        /**
         * Dispatches on the tapped item's url; a url that matches no branch does nothing, and the
         * dialog is closed by the caller afterwards in every case.
         */
        private void initBack(int type,VideoMoreAdapter adapter,List<VideoMoreBean> list,View view,int position) {
        String url = list.get(position).getUrl();

        if (url.equals("whiteboard")) {
            if (activity!=null)
                activity.initWhiteBoard();

        } else if (url.equals("chat")) {
            if(onListCkListener != null)
                    onListCkListener.chat();

        } else if (url.equals("file")) {
            FileActivity.start(context, jsonRoom.toString(), jsonUser.toString(), activity.jsonRoom.optString("seeFlag"), activity.jsonRoom.optString("downloadFlag"), activity.jsonRoom.optString("publicFile"), activity.jsonRoom.optString("uploadType"));

        } else if (url.equals("roomSetting")) {
            if(onListCkListener != null)
                onListCkListener.roomSettings();

        } else if (url.equals("setting")) {
            AudioAndVideoSettingsActivity.start(context);
        } else if (url.equals("note")) {
            if (activity!=null)
                activity.initNote();

        } else if (url.equals("userInfo")) {
            UserMessageActivity.start(context);

        } else if (url.equals("password")) {
            ChangePasswordActivity.start(context, jsonUser);

        } else if (url.equals("rollcall")) {
            activity.initRollcall();

        } else if (url.equals("vote")) {
            if(onListCkListener != null)
                onListCkListener.vote();

        } else if (url.equals("polling")) {
            if(onListCkListener != null)
                onListCkListener.polling();

        } else if (url.equals("pull")) {
            if (activity!=null)
                activity.initPull();

        } else if (url.equals("push")) {
            if (activity!=null)
                activity.initPush();

        } else if (url.equals("photograph")) {

            // The camera button's tag is compared with "mhd_btn_cam_1"; when it matches, a toast
            // is shown and photographing is refused.
            if ("mhd_btn_cam_1".equals(activity.iv_camera.getTag())){
                ToolUtil.show(activity, activity.getResources().getString(R.string.onMic_not_photograph));
                return;
            }
            if (activity!=null)
                activity.initPhotograph();
        } else if (url.equals("ss")) {
            if (activity!=null)
                activity.initShareScreen();
        } else if (url.equals("hw")) {
            if (activity!=null)
                activity.initHandwrite();
        } else if (url.equals("pl")) {
            if (activity!=null)
                activity.initPlayer();
        } else if (url.equals("direct")) {
            setHostNo();
        } else if (url.equals("limitFeedback")) {
            if (activity!=null)
                activity.initFeedback("");
        }else if ("reviewMeetingURL".equals(url)) {
            LogUtils.e("    审委会  ");
            if (activity!=null)
                activity.initReviewMeeting();
        }else if ("horn".equals(url)) {
            if (activity!=null)
                activity.initHorn();
        }else if ("appRecord".equals(url)) {
            if (activity!=null){
                // The item's select flag is flipped before the recording call, and convert then
                // reads the new flag through record() to label the button.
                if(list.get(position).isSelect()){
                    list.get(position).setSelect(false);
                    activity.startRecord(position);
                }else {
                    list.get(position).setSelect(true);
                    activity.stopRecord(position);
                }

            }
        }else if ("sipSetting".equals(url)) {
            if (activity!=null)
                activity.initSipSetting();
        }

    }

    /**
     * Chooses 2 (give up hosting) when the stored host ID is non-null and equals the stored user
     * ID, and 1 (take over) otherwise; both user-type branches apply the same test.
     */
    private void setHostNo() {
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
     * Both cases send "editRoom" with the current user as userID: 1 sets hostID to the user's own
     * ID, and 2 sets it to an empty string. Any other value sends nothing, and a JSONException is
     * only printed.
     */
    private void setHost(final int type) {
        JSONObject jsonObject = null;
        switch (type) {
            case 1://设置主持
                jsonObject = new JSONObject();
                try {
                    jsonObject.put("userID", SP.getUserId());
                    jsonObject.put("hostID", SP.getUserId());
                    activity.sendCmd("editRoom", jsonObject);
                    LogUtils.e("設置為主持  ");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2: //放弃主持
                try {
                    LogUtils.e("放棄主持  ");
                    jsonObject = new JSONObject();
                    jsonObject.put("userID", SP.getUserId());
                    jsonObject.put("hostID", "");
                    activity.sendCmd("editRoom", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }
    public interface OnListCkListener {
        void chat();
        void roomSettings();
        void vote();
        void polling();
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

    /**
     * 点击空白处是否消失
     */
    public VideoMoreNewDialog setCancelable(boolean cancel) {
        // Requires builder() first, since dialog is only created there.
        dialog.setCancelable(cancel);
        return this;
    }
    /**
     * Sets the bounds to the drawable's minimum width and height, e.g. 0,0 to 48,48 for a 48x48
     * image, because setCompoundDrawables does not set bounds itself.
     */
    private Drawable getDrawable(Context context, int drawable) {
        Drawable dr = context.getResources().getDrawable(drawable);
        dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
        return dr;
    }

}
