/*
 * A settings screen for the current room that shows toggle switches in a two-column grid, plus
 * editors for the room name, password and room mode. Room data arrives through addInit or addEdit,
 * which copy flags into fields, collect them into isStr in the same order as urlKeys, and then
 * rebuild mList on the UI thread. adapterData and dataBean filter that list by
 * HomeActivity.jsonRoom hide flags and by the user's role in SP. A toggle is saved in one of three
 * ways: through the server proxy and then HomeActivity.sendCmd, straight through sendCmd, or
 * locally in SP with a refresh of the parent VideoNewFragment. The code casts its context to
 * HomeActivity and its parent to VideoNewFragment, so it must be hosted in both.
 */
package com.valleno.core.fragment;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valleno.core.Iinterface.IBeanCallback;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.adapter.SetUpTheRoomAdapter;
import com.valleno.core.base.BaseFragment;
import com.valleno.core.bean.DataBean;
import com.valleno.core.bean.SetUpTheRoomBean;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.ProxyUtil;
import com.valleno.core.utils.ToolUtil;
import com.valleno.core.utils.Utils;
import com.valleno.core.utils.common.SP;
import com.valleno.core.view.dialog.CommonDialog;
import com.valleno.core.view.popup.RoomModePopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter calls onChecked when a switch is toggled; onClick handles the name, password and
 * room-mode buttons.
 */
public class SetUpTheRoomFragment extends BaseFragment implements SetUpTheRoomAdapter.OnOnCheckChangedListener, View.OnClickListener {

    /**
     * Holds the raw flag value for each switch, at the same index as its key in urlKeys. initData
     * rebuilds it and adapterData reads it by position, so both arrays must keep the same order
     * and length.
     */
    String[] isStr;
    RadioButton tv_name, tv_password, rb_back;
    EditText et_room_name, et_room_password;
    LinearLayout ll_room, ll_password, ll_room_mode;
    CheckBox cb_hint;
    TextView tv_title, tv_room_mode;
    RecyclerView rv;
    /**
     * Holds the last JSON passed to addInit; addEdit does not replace it.
     */
    private JSONObject jsonObject;
    private String roomName;

    SetUpTheRoomAdapter adapter;

    private ProxyUtil proxyUtil;
    private Gson gson;

    /**
     * String flags from the room JSON. A value of "1" turns a switch on and anything else turns it
     * off (see isSelect(String)).
     */
    private String lockFlag;
    private String visitor;
    private String seeFlag;
    private String downloadFlag;
    private String saveChatFlag;
    private String autoMic;
    private String enterOnMic;
    private String monitorModel;
    private String hostSyn;
    private String switchLayout;
    private String publicFile;
    private String limitHost;
    private String limitOnMic;
    private String limitAllVideo;
    private String limitAllAudio;
    private String limitOnSs;
    private String limitOnHw;
    private String limitRecord;
    private String limitAllMessage;
    private String limitWhisper;
    private String limitPopMessage;
    private String roomNav;
    private String limitMixedStream;
    private String trumpet;
    private String saveChatBbubbling;
    private String fullscreen;
    private String videoObjectFit;
    private String loopPlay;
    private String takePictures;
    private String eas_dissolve;
    //自己定义的
    String[] urlKeys = {"lockFlag", "visitor", "seeFlag", "downloadFlag", "saveChatFlag", "autoMic", "enterOnMic", "monitorModel", "hostSyn", "switchLayout", "publicFile", "limitHost", "limitOnMic", "limitAllVideo", "limitAllAudio", "limitOnSs", "limitOnHw", "limitRecord", "limitAllMessage", "limitWhisper", "limitPopMessage", "limitMixedStream", "saveChatBbubbling", "videoObjectFit", "fullscreen", "loopPlay", "takePictures", "eas_dissolve"};
    /**
     * Passed to the adapter in init and afterwards only cleared and refilled in place by
     * adapterData and dataBean, followed by notifyDataSetChanged.
     */
    List<SetUpTheRoomBean> mList = new ArrayList<>();
    /**
     * A new window is created on every tap of the room-mode button; roomModePopDismiss closes the
     * one shown last.
     */
    RoomModePopupWindow roomModePopupWindow;//房间模式

    @Override
    protected int setView() {
        return R.layout.mhd_fragment_set_up_the_room;
    }

    /**
     * Does nothing here; room data arrives later through addInit or addEdit, which call the
     * JSONObject overload.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Sets which rows are visible from HomeActivity.jsonRoom and limitQueue, and whether the
     * room-mode selector can be used, based on the user's role in SP.
     */
    private void initText() {
        tv_title.setText(R.string.room_settings);
        // A hide flag takes priority. Otherwise the room-mode row is shown only when limitQueue is
        // set and is not "1"; a null or empty limitQueue also hides it.
        if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideEditRoomMode"))) {
            ll_room_mode.setVisibility(View.GONE);
        } else if (!"".equals(((HomeActivity) getContext()).limitQueue) && ((HomeActivity) getContext()).limitQueue != null) {
            if ("1".equals(((HomeActivity) getContext()).limitQueue)) {
                ll_room_mode.setVisibility(View.GONE);
            } else {
                ll_room_mode.setVisibility(View.VISIBLE);
            }
        } else {
            ll_room_mode.setVisibility(View.GONE);
        }

        // When neither the hide flag nor a role check matches, the name row (and the password row
        // below) keeps its visibility from the layout.
        if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideEditRoomName"))) {
            //房间名称
            ll_room.setVisibility(View.GONE);
        } else if (ConstUtil.isAdmin.equals(SP.getUserType()) || "1".equals(SP.getRoomAdmin())) {
            //房间名称 roomAdmin 是否为副主持
            ll_room.setVisibility(View.VISIBLE);
        }
        if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideEditRoomPassword"))) {
            //房间密码
            ll_password.setVisibility(View.GONE);
        } else if (ConstUtil.isAdmin.equals(SP.getUserType()) || "1".equals(SP.getRoomAdmin())) {
            ll_password.setVisibility(View.VISIBLE);
        }


        // Users who are neither admin nor room admin get a greyed selector with no drawables that
        // cannot be tapped. With SIP on ("1"), admins get the grey look, but their click listener
        // stays active.
        if (!ConstUtil.isAdmin.equals(SP.getUserType()) && !"1".equals(SP.getRoomAdmin())) {
            tv_room_mode.setClickable(false);
            tv_room_mode.setBackgroundResource(R.drawable.mhd_shape_roll_call_cd);
            tv_room_mode.setCompoundDrawables(null, null, null, null);
        } else {
            if ("1".equals(SP.getSip())) {
                tv_room_mode.setBackgroundResource(R.drawable.mhd_shape_roll_call_cd);
                tv_room_mode.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    @Override
    protected void init(View view) {
        // Binds views and listeners, attaches the adapter, then applies visibility and the
        // room-mode label. No data is loaded yet.
        ll_room_mode = findViewById(R.id.ll_room_mode);
        rv = findViewById(R.id.rv);
        tv_title = findViewById(R.id.tv_title);
        tv_room_mode = findViewById(R.id.tv_room_mode);
        tv_name = findViewById(R.id.tv_name);
        tv_password = findViewById(R.id.tv_password);
        ll_room = findViewById(R.id.ll_room);
        ll_password = findViewById(R.id.ll_password);
        cb_hint = findViewById(R.id.cb_hint);
        et_room_name = findViewById(R.id.ev_room_name);
        et_room_password = findViewById(R.id.et_room_password);
        rb_back = findViewById(R.id.rb_back);
        tv_name.setOnClickListener(this);
        tv_password.setOnClickListener(this);
        tv_room_mode.setOnClickListener(this);
        proxyUtil = new ProxyUtil();
        gson = new Gson();

        adapter = new SetUpTheRoomAdapter(mList);

        // Two columns fill row by row, which matches dataBean giving even positions LEFT and odd
        // positions RIGHT.
        rv.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        rv.setAdapter(adapter);
        adapter.setOnOnCheckChangedListener(this);

        // Returns to the parent VideoNewFragment's chat view. This fails with a cast error if the
        // parent is any other fragment type.
        rb_back.setOnClickListener(view1 -> ((VideoNewFragment) getParentFragment()).initChatShow(false, 1));

        // initText must run after setOnClickListener on tv_room_mode above, because setting a
        // click listener makes a view clickable again and would undo setClickable(false).
        initText();
        setRoomNavText();


        // Checked shows the password as plain text; unchecked masks it again.
        cb_hint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //选中时的逻辑
                    et_room_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //未选中时的逻辑
                    et_room_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

    }

    /**
     * Rebuilds mList with one entry per label in R.array.room_set, paired by index with urlKeys
     * and isStr. The string array must not have more entries than those arrays, and its order must
     * match them.
     */
    private void adapterData() {
        mList.clear();
        for (int i = 0; i < getResources().getStringArray(R.array.room_set).length; i++) {
            // These switches take their on/off state from local SP storage instead of the room
            // JSON. Dissolve always starts off.
            if ("loopPlay".equals(urlKeys[i])) {
                mList.add(getBean(getResources().getStringArray(R.array.room_set)[i], SP.getLoopPlay(), urlKeys[i]));
            } else if ("trumpet".equals(urlKeys[i])) {//大厅喇叭
                mList.add(getBean(getResources().getStringArray(R.array.room_set)[i], SP.getTrumpet(), urlKeys[i]));
            } else if ("videoObjectFit".equals(urlKeys[i])) {
                mList.add(getBean(getResources().getStringArray(R.array.room_set)[i], SP.getFullScreen(), urlKeys[i]));
            } else if ("fullscreen".equals(urlKeys[i])) {//ss音频屏幕满格 默认为false
                mList.add(getBean(getResources().getStringArray(R.array.room_set)[i], SP.getScreen(), urlKeys[i]));
            } else if ("saveChatBbubbling".equals(urlKeys[i])) {//开启气泡消息
                mList.add(getBean(getResources().getStringArray(R.array.room_set)[i], SP.getChatBbubbling(), urlKeys[i]));
            }else if ("takePictures".equals(urlKeys[i])) {//拍照
                mList.add(getBean(getResources().getStringArray(R.array.room_set)[i], SP.getPictures(), urlKeys[i]));
            }else if ("eas_dissolve".equals(urlKeys[i])) {//解散房间
                mList.add(getBean(getResources().getStringArray(R.array.room_set)[i], false, urlKeys[i]));
            } else {
                // Every other switch is on only when its isStr value is "1". For example, with
                // lockFlag "1" the first item starts checked.
                mList.add(getBean(getResources().getStringArray(R.array.room_set)[i], isSelect(isStr[i]), urlKeys[i]));
            }
        }
        // Filtering runs before the adapter is notified, so hidden items never appear, even
        // briefly.
        dataBean();
        if (getActivity() != null) {
            // Posted to the UI thread because initData can be called from any thread. The room
            // name is shown here, after roomName was set in initData.
            getActivity().runOnUiThread(() -> {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                et_room_name.setText("" + roomName);
            });
        }
    }

    /**
     * Removes items in one pass, then alternates the item layout. After a removal, i is
     * decremented so the item that moves into slot i is checked next; without this, the item after
     * each removed one would be skipped.
     */
    private void dataBean() {
        SetUpTheRoomBean bean;
        for (int i = 0; i < mList.size(); i++) {
            bean = mList.get(i);
            if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideLockFlag")) && "lockFlag".equals(bean.getUrl())) {
                // In the chain below, the first matching branch decides what happens to an item.
                // Each "hide..." or "limit..." flag set to "1" in jsonRoom removes its switch for
                // everyone, before any role rule is checked.
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideVisitor")) && "visitor".equals(bean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideSeeFlag")) && "seeFlag".equals(bean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideDownloadFlag")) && "downloadFlag".equals(bean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideSaveChatFlag")) && "saveChatFlag".equals(bean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideAutoMic")) && "autoMic".equals(bean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideEnterOnMic")) && "enterOnMic".equals(bean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideMonitorModel")) && "monitorModel".equals(bean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideHostSyn")) && "hostSyn".equals(bean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideSwitchLayout")) && "switchLayout".equals(bean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hidePublicFile")) && "publicFile".equals(bean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideLimitHost")) && "limitHost".equals(bean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideLimitOnMic")) && "limitOnMic".equals(bean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideLimitAllVideo")) && "limitAllVideo".equals(bean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideLimitAllAudio")) && "limitAllAudio".equals(bean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideLimitAllMessage")) && "limitAllMessage".equals(bean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideLimitWhisper")) && "limitWhisper".equals(bean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideLimitPopMessage")) && ("limitPopMessage".equals(bean.getUrl()) || "saveChatBbubbling".equals(bean.getUrl()))) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideLimitMixedStream")) && "limitMixedStream".equals(bean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("limitSs")) && "limitOnSs".equals(bean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("limitHw")) && "limitOnHw".equals(bean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("limitRec")) && "limitRecord".equals(bean.getUrl())) {
                mList.remove(i);
                i--;
            }else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideVideoObjectFit")) && "videoObjectFit".equals(bean.getUrl())) {
                mList.remove(i);
                i--;
            }else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideSsObjectFit")) && "fullscreen".equals(bean.getUrl())) {
                mList.remove(i);
                i--;
            }else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideLoopPlay")) && "loopPlay".equals(bean.getUrl())) {
                mList.remove(i);
                i--;
            }else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideLocalPhotograph")) && "takePictures".equals(bean.getUrl())) {
                mList.remove(i);
                i--;
            }else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideDissolveRoom")) && "eas_dissolve".equals(bean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("eas_dissolve".equals(bean.getUrl())) {
                //解散房间 主持人显示
                if (!ConstUtil.isAdmin.equals(SP.getUserType())) {
                    mList.remove(i);
                    i--;
                }
            } else if ("autoMic".equals(bean.getUrl())) {
                //防止排麦 单独处理，
                if ("1".equals(((HomeActivity) getContext()).limitQueue)) {
                    //防止排麦
                    mList.remove(i);
                    // autoMic is removed when limitQueue is "1" or the user is not a room admin.
                    // Otherwise it is kept.
                    i--;
                } else if (!"1".equals(SP.getRoomAdmin())) {
                    //副主持此时开不开防止排麦
                    mList.remove(i);
                    i--;
                }
            } else if ("trumpet".equals(bean.getUrl()) || "saveChatBbubbling".equals(bean.getUrl()) || "videoObjectFit".equals(bean.getUrl())||"loopPlay".equals(bean.getUrl())) {
                //大厅喇叭 、泡泡消息、视频适应屏幕
            } else {
                //连接sip时
                if ("limitOnSs".equals(bean.getUrl()) || "limitMixedStream".equals(bean.getUrl()) || "limitRecord".equals(bean.getUrl()) || "limitOnHw".equals(bean.getUrl())) {
                    // Among the switches that reach this point, the trumpet, bubble, video-fit and
                    // loop-play switches are kept for every role. Screen share, mixed stream,
                    // record and hand-wave are removed when SIP is on or the user is not a room
                    // admin.
                    if ("1".equals(SP.getSip()) || !"1".equals(SP.getRoomAdmin())) {
                        mList.remove(i);
                        i--;
                    }
                } else if ("switchLayout".equals(bean.getUrl())) {

                    // switchLayout is removed whenever it reaches this point, whatever the role.
                    mList.remove(i);
                    i--;
                } else if ("takePictures".equals(bean.getUrl())) {
                    //拍照
                    if (!"0".equals(SP.getVisitor())) {
                        // The picture switch stays only when SP.getVisitor() is exactly "0".
                        mList.remove(i);
                        i--;
                    }
                } else if ("monitorModel".equals(bean.getUrl())) {
                    //监视模式 只有服务器显示sip不显示
                    if ("1".equals(SP.getSip())) {
                        // The monitor switch stays only when SIP is off and the user type equals
                        // ConstUtil.isServer.
                        mList.remove(i);
                        i--;
                    } else if (!ConstUtil.isServer.equals(SP.getUserType())) {
                        mList.remove(i);
                        i--;
                    }
                } else if (!"1".equals(SP.getRoomAdmin())) {//副主持
                    // Every remaining switch, for example lockFlag, visitor or fullscreen, stays
                    // only for a room admin ("1").
                    mList.remove(i);
                    i--;
                }
            }

        }

        // Example: with five items left, positions 0, 2 and 4 become LEFT and positions 1 and 3
        // become RIGHT, matching the two grid columns.
        for (int i = 0; i < mList.size(); i++) {
            if (i % 2 == 1) {
                mList.get(i).setItemType(SetUpTheRoomBean.RIGHT);
            } else {
                mList.get(i).setItemType(SetUpTheRoomBean.LEFT);
            }
        }
    }

    /**
     * First load of room data. It also asks the server for the room password, but only for room
     * admins, because the password row is only meant for them.
     */
    public void addInit(JSONObject json) {
        jsonObject = json;

        LogUtils.e("======jsonObject AddInit  " + SP.getRoomAdmin() + "==" + jsonObject + "   ");
        // The password request is sent right after the list rebuild is posted to the UI thread, so
        // the two are not ordered relative to each other.
        initData(json);
        if (SP.getRoomAdmin().equals("1"))//权限副主持1显示
            editRoomProxy("getRoomPassword", "", "");

    }

    /**
     * Refreshes the switches from new room JSON without fetching the password again.
     */
    public void addEdit(JSONObject json) {
        initData(json);
    }

    /**
     * Reads each flag with its default and rebuilds isStr in urlKeys order. Nothing happens when
     * json is null, so the previous list stays.
     */
    private void initData(JSONObject json) {
        if (json != null) {
            LogUtils.e("================room " + json);
            // The defaults decide the first state of a switch when its key is missing. For
            // example, with an empty JSON, visitor, seeFlag, downloadFlag, hostSyn and
            // switchLayout start "1", and the rest start "0".
            lockFlag = json.optString("lockFlag", "0");
            visitor = json.optString("visitor", "1");
            seeFlag = json.optString("seeFlag", "1");
            downloadFlag = json.optString("downloadFlag", "1");//显示
            // No default is given here, so a missing key gives "" and the switch starts off.
            saveChatFlag = json.optString("saveChatFlag");//显示
            autoMic = json.optString("autoMic", "0");
            enterOnMic = json.optString("enterOnMic", "0");
            monitorModel = json.optString("monitorModel", "0");//显示
            hostSyn = json.optString("hostSyn", "1");
            switchLayout = json.optString("switchLayout", "1");
            publicFile = json.optString("publicFile", "0");//显示
            // adapterData reads these switches from SP rather than from isStr, so the values
            // assigned here do not affect their state.
            takePictures = "takePictures";//显示
            limitHost = json.optString("limitHost", "0");
            limitOnMic = json.optString("limitOnMic", "0");
            limitAllVideo = json.optString("limitAllVideo", "0");
            limitAllAudio = json.optString("limitAllAudio", "0");
            limitOnSs = json.optString("limitOnSs", "0");
            limitOnHw = json.optString("limitOnHw", "0");
            limitRecord = json.optString("limitRecord", "0");
            limitAllMessage = json.optString("limitAllMessage", "0");
            limitWhisper = json.optString("limitWhisper", "0");
            limitPopMessage = json.optString("limitPopMessage", "0");
            roomName = json.optString("roomName");
            limitMixedStream = json.optString("limitMixedStream", "0");
            saveChatBbubbling = "saveChatBbubbling";//显示
            fullscreen = "fullscreen";//显示
            trumpet = "trumpet";//显示
            loopPlay = "loopPlay";//显示

            eas_dissolve = "";
            // The order must stay identical to urlKeys, because adapterData pairs the two arrays
            // by index.
            isStr = new String[]{lockFlag, visitor, seeFlag,downloadFlag, saveChatFlag, autoMic, enterOnMic, monitorModel, hostSyn, switchLayout, publicFile, limitHost,  limitOnMic, limitAllVideo, limitAllAudio, limitOnSs, limitOnHw, limitRecord, limitAllMessage, limitWhisper, limitPopMessage, limitMixedStream,  saveChatBbubbling,videoObjectFit,fullscreen,loopPlay,takePictures,eas_dissolve};
            if (getActivity() != null) {
                // adapterData touches views and the adapter, so it is posted to the UI thread, and
                // only while the fragment has an activity.
                getActivity().runOnUiThread(this::adapterData);
            }

        }
    }

    //判断打开的开关
    private boolean isSelect(String str) {
        // Returns true only for a value that passes Utils.isUnEmpty and equals "1". For example,
        // "0" or "" gives false.
        boolean isBoo = false;
        if (Utils.isUnEmpty(str)) {
            if (str.equals("1")) {
                isBoo = true;
            }
        }
        return isBoo;
    }

    /**
     * The first argument becomes the label shown on the button. The third is the key that
     * onChecked switches on and that dataBean filters by.
     */
    private SetUpTheRoomBean getBean(String url, boolean isSelect, String url1) {
        SetUpTheRoomBean bean = new SetUpTheRoomBean();
        bean.setButName(url);
        bean.setSelect(isSelect);
        bean.setUrl(url1);
        return bean;
    }

    //调用服务器
    private void editRoomProxy(String action, String key, String value) {
        // Sends a request to the server proxy with the room, user and credentials from SP. key and
        // value go out as editType and editData. The callback also handles the "getRoomPassword"
        // action used by addInit.
        Map<String, String> map = proxyUtil.getMap(getActivity());
        map.put("action", action);
        map.put("roomID", SP.getRoomId());
        map.put("userID", SP.getUserId());
        map.put("account", SP.getAccount());
        map.put("password", SP.getPassword());
        map.put("editType", key);
        map.put("editData", value);
        proxyUtil.proxy("", map, new IBeanCallback() {
            @Override
            public void Success(Object response) {
                // The reply can arrive after the fragment is detached. Returning early avoids
                // using getActivity() or views then.
                if (getActivity() == null) return;
                if (response.toString() != null) {
                    // The reply is parsed into a DataBean. A result other than "Success" shows the
                    // server's resultInfo.
                    DataBean qxbean = gson.fromJson(response.toString(), DataBean.class);
                    if (qxbean.getResult().equals("Success")) {
                        //修改成功
                        //调用底层接口
                        if (action.equals("editRoom")) {
                            //保存房间密码
                            if ("roomPassword".equals(key)) {
                                showToast(getString(R.string.set_successfully));
                            }
                            // The server accepted the change, so it is then pushed to HomeActivity
                            // as a single-key "editRoom" command. Only a password change shows a
                            // success toast.
                            initEditRoom(key, value);
                        } else if ("getRoomPassword".equals(action)) {
                            // Fills in the fetched password. Unchecking cb_hint masks it through
                            // the listener set in init, if the box was checked before.
                            et_room_password.setText(qxbean.getRoomPassword());
                            cb_hint.setChecked(false);
                        }

                    } else {
                        //修改失败
                        ToolUtil.show(getActivity(), qxbean.getResultInfo());

                    }
                } else {
                    //修改失败
                    ToolUtil.show(getActivity(), getString(R.string.fail_to_edit));
                }
            }

            @Override
            public void onError(String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * Wraps one setting as {url: value} (for example {"lockFlag":"1"}) and hands it to
     * HomeActivity.sendCmd without a server round trip.
     */
    private void initEditRoom(String url, String lockFlagName) {
        JSONObject json = new JSONObject();
        try {
            json.put(url, lockFlagName);
            //调用底层
            ((HomeActivity) getActivity()).sendCmd("editRoom", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps the switch state to "1" or "0" and saves it through the server first. HomeActivity
     * receives it only after the server reports success.
     */
    private void isSelect(boolean isSelect, String lockFlag) {
        if (isSelect) {
            editRoomProxy("editRoom", lockFlag, "1");
        } else {
            editRoomProxy("editRoom", lockFlag, "0");
        }
    }

    /**
     * Maps the switch state to "1" or "0" like the method above, but sends it straight to
     * HomeActivity with no server call.
     */
    private void noNetwork(boolean isNoNetwork, String lockFlag) {
        if (isNoNetwork) {
            initEditRoom(lockFlag, "1");
        } else {
            initEditRoom(lockFlag, "0");
        }
    }

    @Override
    public void onChecked(int position, boolean isSelect, View view) {
        // The key of the tapped item decides how the new state is stored: server then command
        // (visitor, seeFlag, downloadFlag, saveChatFlag, autoMic, monitorModel, enterOnMic),
        // direct command (lock, layout and limit flags), or local SP only.
        switch (mList.get(position).getUrl()) {
            case "lockFlag":
                //房间状态   1，把lockFlag字段改为1   2，把lockFlag字段改为0
                noNetwork(isSelect, "lockFlag");
                // The lock state is sent directly to HomeActivity as "1" or "0".
                LogUtils.e("   lockFlag  " + position + "   " + isSelect);
                break;
            case "roomNav":
                //房间模式   1，把roomNav字段改为空   2，把roomNav字段改为tabs
                if (isSelect) {
                    editRoomProxy("editRoom", "roomNav", "tabs");
                } else {
                    editRoomProxy("editRoom", "roomNav", "");
                }
                break;
            case "visitor":
                //访客浏览
                isSelect(isSelect, "visitor");
                break;
            case "seeFlag":
                //查看成员
                isSelect(isSelect, "seeFlag");
                break;
            case "downloadFlag":
                //前端不允许下载文件
                isSelect(isSelect, "downloadFlag");
                break;
            case "saveChatFlag":
                //开启消息保存
                isSelect(isSelect, "saveChatFlag");
                break;
            case "autoMic":
                //防止排麦
                isSelect(isSelect, "autoMic");
                break;
            case "enterOnMic":
                //进入房间自动上麦
                isSelect(isSelect, "enterOnMic");
                break;
            case "monitorModel":
                //监视模式
                isSelect(isSelect, "monitorModel");
                break;
            case "hostSyn":
                //主持人视角
                noNetwork(isSelect, "hostSyn");
                break;
            case "switchLayout":
                //流布局
                noNetwork(isSelect, "switchLayout");
                break;
            case "publicFile":
                //固定课件
                noNetwork(isSelect, "publicFile");
                break;
            case "takePictures":
                // The picture setting is stored only on this device.
                SP.savePictures(isSelect);
                break;
            case "limitHost":
                //锁定麦序
                noNetwork(isSelect, "limitHost");
                break;
            case "limitOnMic":
                //上下麦
                noNetwork(isSelect, "limitOnMic");
                break;
            case "limitAllVideo":
                //视频设备切换权限
                noNetwork(isSelect, "limitAllVideo");
                break;
            case "limitAllAudio":
                //全部音频
                noNetwork(isSelect, "limitAllAudio");
                break;
            case "limitOnSs":
                //音视频分享
                noNetwork(isSelect, "limitOnSs");
                break;
            case "limitOnHw":
                //挥手权限
                noNetwork(isSelect, "limitOnHw");
                break;
            case "limitRecord":
                //云录制
                noNetwork(isSelect, "limitRecord");
                break;
            case "limitAllMessage":
                //全体消息
                noNetwork(isSelect, "limitAllMessage");
                break;
            case "limitWhisper":
                //悄悄话
                LogUtils.e("   limitWhisper  " + position + "   ");
                noNetwork(isSelect, "limitWhisper");
                break;
            case "limitPopMessage":
                //弹窗消息
                noNetwork(isSelect, "limitPopMessage");
                break;
            case "limitMixedStream":
                //混流
                if (isSelect) {
                    // Same as noNetwork: sends "1" or "0" directly.
                    initEditRoom("limitMixedStream", "1");
                } else {
                    initEditRoom("limitMixedStream", "0");
                }
                break;
            case "saveChatBbubbling":
                //气泡消息
                locality(isSelect);
                break;
            case "trumpet":
                //大厅喇叭
                SP.saveTrumpet(isSelect);
                // The trumpet setting is saved locally only; no parent refresh follows.
                LogUtils.e("   videoObjectFit  " + position + "   " + isSelect + "  " + SP.getTrumpet());
                break;
            case "videoObjectFit":
                //视频适应屏幕
                LogUtils.e("   videoObjectFit  " + position + "   ");
                // Local-only settings below are saved to SP first, then the parent
                // VideoNewFragment is told to re-apply them. Without saving first, the parent
                // would read the old value.
                SP.saveFullScreen(isSelect);
                ((VideoNewFragment) getParentFragment()).isFullScreen();
                break;
            case "fullscreen":
                //屏享满格
                LogUtils.e("屏享满格   " + isSelect);
                SP.saveScreen(isSelect);
                ((VideoNewFragment) getParentFragment()).initScreenSsParams();
                break;
            case "loopPlay":
                //单个视频循环播放
                SP.saveLoopPlay(isSelect);
                ((VideoNewFragment) getParentFragment()).loopPlay();
                break;
            case "eas_dissolve":
                //解散房间
                showToast("eas_dissolve");
                break;
        }
    }

    /**
     * Bubble messages are stored only in local SP.
     */
    private void locality(boolean isCheck) {
        SP.saveChatBbubbling(isCheck);
    }

    @Override
    public void onClick(View view) {
        // The name is sent only when the trimmed text is not empty. The password is sent trimmed,
        // and an empty password is also sent.
        if (view.getId() == R.id.tv_name) {
            //房间名称
            if (et_room_name.getText().toString().trim().length() > 0) {
                editName();
            }
        } else if (view.getId() == R.id.tv_password) {
            //房间密码
            editRoomProxy("editRoom", "roomPassword", et_room_password.getText().toString().trim());
        } else if (R.id.tv_room_mode == view.getId()) {
            //房间模式
            roomMode();
        }

    }

    private void roomMode() {
        // Each button updates the label and closes the popup. It calls the server only when the
        // choice differs from the current mode, so re-selecting the active mode sends nothing.
        // Video, discussion and training map to roomNav "", "tabs" and "train".
        roomModePopupWindow = new RoomModePopupWindow(getContext());
        RadioButton videoModeButton = roomModePopupWindow.getContentView().findViewById(R.id.tv_video_mode);
        RadioButton discussionModeButton = roomModePopupWindow.getContentView().findViewById(R.id.tv_discussion_mode);
        RadioButton trainingModeButton = roomModePopupWindow.getContentView().findViewById(R.id.tv_training_mode);
        LogUtils.e("=============== roomModeType " + roomModeType());
        roomModePopupWindow.getContentView().findViewById(R.id.tv_video_mode).setOnClickListener(view -> {
            tv_room_mode.setText(R.string.video_mode);
            roomModePopDismiss();
            // roomModeType reads HomeActivity.roomNavMode, so the check compares against the mode
            // that HomeActivity currently holds.
            if (!roomModeType().equals("1")) {
                editRoomProxy("editRoom", "roomNav", "");
            }
        });
        roomModePopupWindow.getContentView().findViewById(R.id.tv_discussion_mode).setOnClickListener(view -> {
            tv_room_mode.setText(R.string.discussion_mode);
            roomModePopDismiss();
            if (!roomModeType().equals("2")) {
                editRoomProxy("editRoom", "roomNav", "tabs");
            }
        });
        roomModePopupWindow.getContentView().findViewById(R.id.tv_training_mode).setOnClickListener(view -> {
            tv_room_mode.setText(R.string.training_mode);
            roomModePopDismiss();
            if (!roomModeType().equals("3")) {
                editRoomProxy("editRoom", "roomNav", "train");
            }
        });

        // The popup is anchored to the room-mode button.
        roomModePopupWindow.showPopupWindow(tv_room_mode);
    }

    /**
     * Safe to call before any popup exists, because the field is checked for null first.
     */
    public void roomModePopDismiss() {
        if (roomModePopupWindow != null) {
            roomModePopupWindow.dismiss();
        }
    }



    /**
     * Maps HomeActivity.roomNavMode to a code: "train" gives "3", "tabs" gives "2", and anything
     * else, including null or "", gives "1" (video).
     */
    private String roomModeType() {
        String type = "";
        if ("train".equals(((HomeActivity) getActivity()).roomNavMode)) {
            //培训模式
            type = "3";
        } else if ("tabs".equals(((HomeActivity) getActivity()).roomNavMode)) {
            //讨论模式
            type = "2";
        } else {
            //视频模式
            type = "1";
        }
        return type;
    }
    public void setRoomNavText() {
        // Does nothing until init has bound tv_room_mode, so HomeActivity can call it early. The
        // label is set on the UI thread so the call can come from any thread.
        if (tv_room_mode != null) {
            getActivity().runOnUiThread(() -> {
                if (roomModeType().equals("3")) {
                    //培训模式
                    tv_room_mode.setText(R.string.training_mode);
                } else if (roomModeType().equals("2")) {
                    //讨论模式
                    tv_room_mode.setText(R.string.discussion_mode);
                } else {
                    //视频模式
                    tv_room_mode.setText(R.string.video_mode);
                }
            });
        }
    }

    private void editRoomNav(String s) {
        JSONObject json = new JSONObject();
        try {
            json.put("roomNav", s);
            ((HomeActivity) getActivity()).sendCmd("editRoom", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the room name through the server proxy. On success it shows the server's message and
     * sends {"roomName": text} to HomeActivity; on failure it shows a generic edit error.
     */
    private void editName() {

        Map<String, String> map = proxyUtil.getMap(getActivity());
        map.put("action", "editRoom");
        map.put("roomID", SP.getRoomId());
        map.put("userID", SP.getUserId());
        map.put("account", SP.getAccount());
        map.put("password", SP.getPassword());
        map.put("editType", "name");
        // The raw field text is sent, so leading and trailing spaces are kept, even though onClick
        // checks the trimmed length.
        map.put("editData", et_room_name.getText().toString());
        proxyUtil.proxy("", map, new IBeanCallback() {
            @Override
            public void Success(Object response) {
                if (getActivity() == null) return;
                if (response.toString() != null) {
                    DataBean qxbean = gson.fromJson(response.toString(), DataBean.class);
                    if (qxbean.getResult().equals("Success")) {
                        //修改成功
                        showToast(qxbean.getResultInfo());
                        // The name is read from the field again when the reply arrives, so edits
                        // made while the request was pending are what HomeActivity receives.
                        JSONObject json = new JSONObject();
                        try {
                            json.put("roomName", et_room_name.getText().toString());
                            //调用底层
                            ((HomeActivity) getActivity()).sendCmd("editRoom", json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        //修改失败
                        ToolUtil.show(getActivity(), getString(R.string.fail_to_edit));

                    }
                } else {
                    //修改失败
                    ToolUtil.show(getActivity(), getString(R.string.fail_to_edit));
                }
            }

            @Override
            public void onError(String msg) {
                showToast(msg);
            }
        });
    }
    private void dissolve(){
        CommonDialog dialog = new CommonDialog(getActivity()).builder();
        dialog.setMessage(getString(R.string.sure_dissolve_room));

        dialog.setOnListCkListener(new CommonDialog.OnListCkListener() {
            @Override
            public void onNoListener() {
            }

            @Override
            public void onYesListener() {
            }
        });
        dialog.show();
    }

}
