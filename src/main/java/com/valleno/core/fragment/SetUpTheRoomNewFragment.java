/*
 * Shows a room-settings panel whose switches mirror the room's flags and send each change back
 * out. A room snapshot arrives as a JSONObject through addInit or addEdit. initData(JSONObject)
 * copies its keys into string fields, and initButton, run on the UI thread, turns those strings
 * into switch states. A switch toggle reaches onChecked, which maps the view id to a room key.
 * Some keys go through editRoomProxy, a roomModel request that is broadcast with
 * HomeActivity.sendCmd only on success. Others go through noNetwork or initEditRoom, which
 * broadcast at once. The role read from SP in init decides which rows show and which switches take
 * touches.
 */
package com.valleno.core.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.valleno.core.Iinterface.IBeanCallback;
import com.valleno.core.Model.RoomModel;
import com.valleno.core.R;
import com.valleno.core.R2;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.bean.DataBean;
import com.valleno.core.bean.LanguageBean;
import com.valleno.core.bsae.BaseFragment;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.ToolUtil;
import com.valleno.core.utils.Utils;
import com.valleno.core.utils.common.SP;
import com.valleno.core.view.EasySwitchButton;
import com.valleno.core.view.dialog.LanguageDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 房间设置

public class SetUpTheRoomNewFragment extends BaseFragment implements EasySwitchButton.OnOpenedListener, View.OnClickListener {
    @BindView(R2.id.ll_content)
    LinearLayout ll_content;
    @BindView(R2.id.rl_content)
    RelativeLayout rl_content;
    /**
     * Each switch below is registered with onChecked by initSwitchOn, and most are filled from one
     * room JSON key by initButton.
     */
    @BindView(R2.id.switch_save_chat)
    EasySwitchButton switchSaveChat;
    @BindView(R2.id.switch_lock_room)
    EasySwitchButton switchLockRoom;
    @BindView(R2.id.switch_visitors_allowed)
    EasySwitchButton switchVisitorsAllowed;
    @BindView(R2.id.switch_return_to_view_file)
    EasySwitchButton switchReturnToViewFile;
    @BindView(R2.id.switch_download_file)
    EasySwitchButton switchDownloadFile;
    @BindView(R2.id.switch_enter_shangmai)
    EasySwitchButton switchEnterShangmai;
    @BindView(R2.id.switch_monitoring_mode)
    EasySwitchButton switchMonitoringMode;
    @BindView(R2.id.switch_host_synchronization)
    EasySwitchButton switchHostSynchronization;
    @BindView(R2.id.switch_switch_layout)
    EasySwitchButton switchSwitchLayout;
    @BindView(R2.id.switch_public_file)
    EasySwitchButton switchPublicFile;
    @BindView(R2.id.switch_limited_hosting)
    EasySwitchButton switchLimitedHosting;
    @BindView(R2.id.switch_restricted_speech)
    EasySwitchButton switchRestrictedSpeech;
    @BindView(R2.id.switch_restrict_video)
    EasySwitchButton switchRestrictVideo;
    @BindView(R2.id.switch_limit_Mike)
    EasySwitchButton switchLimitMike;
    @BindView(R2.id.switch_restrict_screen_sharing)
    EasySwitchButton switchRestrictScreenSharing;
    @BindView(R2.id.switch_restricted_booth)
    EasySwitchButton switchRestrictedBooth;
    @BindView(R2.id.switch_limit_recording)
    EasySwitchButton switchLimitRecording;
    @BindView(R2.id.switch_restrict_chat)
    EasySwitchButton switchRestrictChat;
    @BindView(R2.id.switch_limit_pull)
    EasySwitchButton switch_limit_pull;
    @BindView(R2.id.switch_restrict_confluence)
    EasySwitchButton switch_restrict_confluence;
    @BindView(R2.id.switch_limit_bubbling)
    EasySwitchButton switchLimitBubbling;
    @BindView(R2.id.switch_limit_push)
    EasySwitchButton switchLimitPush;
    @BindView(R2.id.switch_chat_bubbling)
    EasySwitchButton switchChatBubbling;
    @BindView(R2.id.switch_video_is_full)
    EasySwitchButton switchVideoIsFull;
    @BindView(R2.id.switch_board)
    EasySwitchButton switch_board;

    /**
     * Made visible only for users whose SP user type is "isAdmin"; it is still in mList and
     * setSwitchesClickable like the others.
     */
    @BindView(R2.id.eas_dissolve)
    EasySwitchButton eas_dissolve;
    /**
     * Always set on by initButton and kept clickable for every role by setSwitchesClickable.
     */
    @BindView(R2.id.switch_fullscreen)
    EasySwitchButton switch_fullscreen;

    @BindView(R2.id.ll_image_back)
    LinearLayout llImageBack;

    @BindView(R2.id.tv_mode)
    TextView tv_mode;

    /**
     * Hidden in init for every role, which also hides the language entry that tvEnglish opens.
     */
    @BindView(R2.id.ll_language)
    LinearLayout ll_language;

    /**
     * Clicking it opens the LanguageDialog through onClick and initDialog.
     */
    @BindView(R2.id.tv_english)
    TextView tvEnglish;

    @BindView(R2.id.tv_title)
    TextView tvTitle;

    /**
     * Label shown next to eas_dissolve, also only for "isAdmin" users.
     */
    @BindView(R2.id.tv_dismiss_the_room)
    TextView tv_dismiss_the_room;


    /**
     * Password row, made visible for admins and hosts; other roles keep the layout's own
     * visibility.
     */
    @BindView(R2.id.ll_password)
    LinearLayout llPassword;
    /**
     * Clicking it sends the current etRoomPassword text as the "roomPassword" key through
     * editRoomProxy.
     */
    @BindView(R2.id.tv_password)
    TextView tvPassword;
    /**
     * Filled from the "getRoomPassword" response for hosts; cb_hint toggles between masked and
     * plain display.
     */
    @BindView(R2.id.et_room_password)
    EditText etRoomPassword;
    @BindView(R2.id.cb_hint)
    CheckBox cb_hint;

    /**
     * Room-name row, shown to the same roles as llPassword.
     */
    @BindView(R2.id.ll_room)
    LinearLayout llRoom;
    /**
     * Clicking it submits evRoomName through initName, but only when the trimmed text is
     * non-empty.
     */
    @BindView(R2.id.tv_name)
    TextView tvName;
    @BindView(R2.id.ev_room_name)
    EditText evRoomName;


    /**
     * Filled once by addSwitch during init and used only to choose each switch's on-image; its
     * order fixes which indices get the exception in addSwitch.
     */
    private List<EasySwitchButton> mList = new ArrayList<>();

    /**
     * Last snapshot given to addInit; initData(Bundle) replays it, and it stays null until addInit
     * runs.
     */
    private JSONObject jsonObject;
    /**
     * The flag fields hold raw strings from the room JSON; isSelect treats only "1" as on, so "0",
     * empty or null all show the switch off.
     */
    private String saveChatFlag;
    private String lockFlag;
    private String visitor;
    private String seeFlag;
    private String downloadFlag;
    private String switchLayout;

    private String enterOnMic;
    private String monitorModel;
    private String hostSyn;
    /**
     * Board state: an empty string turns switch_board off in initButton, and any other value, such
     * as "tabs", turns it on.
     */
    private String roomNav;

    private String publicFile;
    private String limitHost;
    private String limitMixedStream;
    private String limitPullStream;
    private String limitOnMic;
    private String limitAllVideo;
    private String limitAllAudio;
    private String limitOnSs;
    private String limitOnHw;
    private String limitRecord;
    private String limitAllMessage;
    private String limitPopMessage;
    private String limitRtsp;
    private String limitPushStream;
    /**
     * Shown in evRoomName by initButton; it is not updated when initName succeeds, only when a new
     * snapshot arrives.
     */
    private String roomName;

    /**
     * Created in init and used by both request callbacks to parse replies into DataBean, so init
     * must run before any reply comes back.
     */
    private Gson gson;

    /**
     * Held so onDestroy can dismiss a dialog that is still showing.
     */
    private LanguageDialog languageDialog;

    /**
     * Created in initData(Bundle); editRoomProxy and initName both call it, so they need that
     * method to have run first.
     */
    private RoomModel roomModel;


    /**
     * For each key, optString's second argument is used when the key is absent. A snapshot without
     * "visitor", for example, leaves visitor as "1", and initButton shows that switch on.
     * saveChatFlag and roomName use the one-argument optString, which gives an empty string for a
     * missing key. When jsonObject is null, every field keeps its earlier value, and initButton
     * still runs and repaints the switches from those values.
     */
    private void initData(JSONObject jsonObject) {
        if (jsonObject != null) {
            LogUtils.e("limitMixedStream  " + jsonObject.optString("limitMixedStream","0"));
            lockFlag = jsonObject.optString("lockFlag", "0");
            visitor = jsonObject.optString("visitor", "1");
            seeFlag = jsonObject.optString("seeFlag", "1");
            downloadFlag = jsonObject.optString("downloadFlag", "1");
            saveChatFlag = jsonObject.optString("saveChatFlag");
            enterOnMic = jsonObject.optString("enterOnMic", "0");
            monitorModel = jsonObject.optString("monitorModel", "0");

            hostSyn = jsonObject.optString("hostSyn", "1");
            switchLayout = jsonObject.optString("switchLayout", "1");
            publicFile = jsonObject.optString("publicFile", "0");
            limitHost = jsonObject.optString("limitHost", "0");


            limitOnMic = jsonObject.optString("limitOnMic", "0");
            limitAllVideo = jsonObject.optString("limitAllVideo", "0");
            limitAllAudio = jsonObject.optString("limitAllAudio", "0");
            limitOnSs = jsonObject.optString("limitOnSs", "0");
            limitOnHw = jsonObject.optString("limitOnHw", "0");
            limitRecord = jsonObject.optString("limitRecord", "0");
            limitAllMessage = jsonObject.optString("limitAllMessage", "0");
            limitPopMessage = jsonObject.optString("limitPopMessage", "0");
            limitRtsp = jsonObject.optString("limitRtsp", "0");
            limitPushStream = jsonObject.optString("limitPushStream", "0");

            lockFlag = jsonObject.optString("lockFlag", "0");

            roomName = jsonObject.optString("roomName");
            roomNav = jsonObject.optString("roomNav","");

            limitMixedStream = jsonObject.optString("limitMixedStream","0");
            limitPullStream = jsonObject.optString("limitPullStream","0");

        }

        // initButton changes views, so it is posted to the UI thread whatever thread called
        // addInit or addEdit.
        getActivity().runOnUiThread(() -> {
            LogUtils.e("======  limitPushStream  " + limitPushStream + "   limitAllMessage  " + limitAllMessage);
            initButton();
        });

    }

    @Override
    protected int setView() {
        return R.layout.mhd_fragment_set_up_the_room_new;
    }

    @Override
    protected void init(View view) {
        // Created before anything else because the request callbacks depend on it.
        gson = new Gson();

        tvTitle.setText(R.string.room_settings);

        // Checked before the room-admin flag, so an "isAdmin" user takes this branch even if
        // SP.getRoomAdmin() is also "1", and gets the dissolve controls that hosts do not.
        if (SP.getUserType().equals("isAdmin")) {//管理员
            eas_dissolve.setVisibility(View.VISIBLE);
            tv_dismiss_the_room.setVisibility(View.VISIBLE);
            setSwitchesClickable(true);
            llPassword.setVisibility(View.VISIBLE);
            llRoom.setVisibility(View.VISIBLE);

        } else if (SP.getRoomAdmin().equals("1")) {//主持人
            // Hosts get the password and name rows and full switch access, but eas_dissolve and
            // its label keep the layout's visibility.
            llPassword.setVisibility(View.VISIBLE);
            llRoom.setVisibility(View.VISIBLE);
            setSwitchesClickable(true);
            // This runs after setSwitchesClickable(true) so that it overrides it. Among hosts, only
            // "isServer" users may toggle monitoring mode.
            if (SP.getUserType().equals("isServer")) {
                switchMonitoringMode.setClickable(true);
            } else {
                switchMonitoringMode.setClickable(false);
            }

        } else {
            // Any other role gets read-only switches, except the three local display switches that
            // setSwitchesClickable always leaves clickable.
            setSwitchesClickable(false);
        }

        ll_language.setVisibility(View.GONE);

        // Runs after the role checks above; addSwitch reads the SP role itself to pick images, so
        // both places must agree on role rules.
        addSwitch();
        llImageBack.setOnClickListener(this);
        tvEnglish.setOnClickListener(this);

        tvName.setOnClickListener(this);
        tvPassword.setOnClickListener(this);
    }

    /**
     * A flag of 1 sets the active on-image and any other value sets a dimmed one; the off-image is
     * the same in both cases. A read-only user therefore sees switched-on settings in the dimmed
     * style.
     */
    private void initSwitchButtonColor(EasySwitchButton switchButton, int flag) {
        if (flag == 1) {
            switchButton.setmSwitchBackOn(BitmapFactory.decodeResource(getResources(), R.drawable.mhd_switchonxx));
        } else {
            switchButton.setmSwitchBackOn(BitmapFactory.decodeResource(getResources(), R.drawable.mhd_switchoffxx_off));
        }
        switchButton.setmSwitchBackOff(BitmapFactory.decodeResource(getResources(), R.drawable.mhd_switchoffxx));
    }

    private void addSwitch() {
        mList.add(switchSaveChat);
        mList.add(switchLockRoom);
        mList.add(switchVisitorsAllowed);
        mList.add(switchReturnToViewFile);
        mList.add(switchDownloadFile);
        mList.add(switchEnterShangmai);
        mList.add(switchMonitoringMode);
        mList.add(switchHostSynchronization);
        mList.add(switchSwitchLayout);
        mList.add(switchLimitedHosting);
        mList.add(switchRestrictedSpeech);
        mList.add(switchRestrictVideo);
        mList.add(switchLimitMike);
        mList.add(switchRestrictScreenSharing);
        mList.add(switchRestrictedBooth);
        mList.add(switchLimitRecording);
        mList.add(switchRestrictChat);
        mList.add(switchLimitBubbling);
        mList.add(switchLimitPush);
        mList.add(switchChatBubbling);
        mList.add(switchVideoIsFull);
        mList.add(switch_board);
        mList.add(eas_dissolve);
        mList.add(switch_fullscreen);
        mList.add(switch_limit_pull);
        mList.add(switch_restrict_confluence);
        // For a plain participant, the three exception indices get flag 1 and the other 23 entries
        // get flag 0. For an admin or host, all 26 entries get flag 1.
        for (int i = 0; i < mList.size(); i++) {
            // Indices 19, 20 and 23 are switchChatBubbling, switchVideoIsFull and
            // switch_fullscreen, in the order addSwitch adds them. These three always get the
            // active on-image, matching setSwitchesClickable, which keeps them clickable for everyone.
            // Reordering the adds above moves this exception onto other switches.
            if (i == 19 || i == 20 || i == 23) {
                initSwitchButtonColor(mList.get(i), 1);
            } else if (SP.getUserType().equals("isAdmin")) {
                initSwitchButtonColor(mList.get(i), 1);
            } else if (SP.getRoomAdmin().equals("1")) {
                initSwitchButtonColor(mList.get(i), 1);
            } else {
                initSwitchButtonColor(mList.get(i), 0);
            }
        }
    }

    /**
     * Enables or disables touch on all room switches. Chat bubbling, video fill and fullscreen
     * stay clickable even when clickable is false. None of the three is sent to the room as a
     * setting.
     */
    private void setSwitchesClickable(boolean clickable) {
        // switchPublicFile is not set here and is not in mList, so its clickability and images
        // stay as the layout defines them.
        switchSaveChat.setClickable(clickable);
        switchLockRoom.setClickable(clickable);
        switchVisitorsAllowed.setClickable(clickable);
        switchReturnToViewFile.setClickable(clickable);
        switchDownloadFile.setClickable(clickable);
        switchEnterShangmai.setClickable(clickable);


        switchMonitoringMode.setClickable(clickable);
        switchHostSynchronization.setClickable(clickable);
        switchSwitchLayout.setClickable(clickable);
        switchLimitedHosting.setClickable(clickable);
        switchRestrictedSpeech.setClickable(clickable);

        switchRestrictVideo.setClickable(clickable);
        switchLimitMike.setClickable(clickable);
        switchRestrictScreenSharing.setClickable(clickable);
        switchRestrictedBooth.setClickable(clickable);
        switchLimitRecording.setClickable(clickable);

        switchRestrictChat.setClickable(clickable);
        switchLimitBubbling.setClickable(clickable);
        switchLimitPush.setClickable(clickable);
        // These three are local display switches, so they are forced clickable even when clickable
        // is false.
        switchChatBubbling.setClickable(true);
        switchVideoIsFull.setClickable(true);
        switch_board.setClickable(clickable);

        eas_dissolve.setClickable(clickable);
        switch_fullscreen.setClickable(true);

        switch_limit_pull.setClickable(clickable);
        switch_restrict_confluence.setClickable(clickable);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        roomModel = new RoomModel();
        initSwitchOn();
        initData(jsonObject);
        LogUtils.e("======jsonObject    " + jsonObject);

        // Checked shows the password as plain text with the "p_1" background; unchecked masks it
        // with the "p_0" background.
        cb_hint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etRoomPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    cb_hint.setBackgroundResource(R.drawable.mhd_btn_p_1);
                } else {
                    etRoomPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    cb_hint.setBackgroundResource(R.drawable.mhd_btn_p_0);
                }
            }
        });

    }

    /**
     * Each switchSelect call posts its own runnable, so the switch updates run after this method
     * returns, in call order.
     */
    private void initButton() {
        switchSelect(switchLockRoom, lockFlag);
        switchSelect(switchVisitorsAllowed, visitor);
        switchSelect(switchReturnToViewFile, seeFlag);
        switchSelect(switchDownloadFile, downloadFlag);
        switchSelect(switchSaveChat, saveChatFlag);
        switchSelect(switchEnterShangmai, enterOnMic);
        switchSelect(switchMonitoringMode, monitorModel);
        switchSelect(switchHostSynchronization, hostSyn);
        switchSelect(switchSwitchLayout, switchLayout);
        switchSelect(switchPublicFile, publicFile);
        switchSelect(switchLimitedHosting, limitHost);
        switchSelect(switchRestrictedSpeech, limitOnMic);
        switchSelect(switchRestrictVideo, limitAllVideo);
        switchSelect(switchLimitMike, limitAllAudio);
        switchSelect(switchRestrictScreenSharing, limitOnSs);
        switchSelect(switchRestrictedBooth, limitOnHw);
        switchSelect(switchLimitRecording, limitRecord);
        switchSelect(switchRestrictChat, limitAllMessage);
        switchSelect(switchLimitBubbling, limitPopMessage);
        switchSelect(switchLimitPush, limitPushStream);
        switchSelect(switch_restrict_confluence,limitMixedStream);
        switchSelect(switch_limit_pull,limitPullStream);

        // Uses the same "tabs" or empty convention that onChecked writes for switch_board.
        if ("".equals(roomNav)) {
            switch_board.setSwitch(false);
        } else {
            switch_board.setSwitch(true);
        }

        // Chat bubbling comes from the local SP preference rather than the room JSON. Video fill
        // and fullscreen are always reset to on whenever a snapshot is applied.
        getActivity().runOnUiThread(() -> {
            evRoomName.setText(roomName + "");
            switchChatBubbling.setSwitch(SP.getChatBbubbling());
            switchVideoIsFull.setSwitch(true);
            switch_fullscreen.setSwitch(true);
        });
    }

    /**
     * Returns true only for the exact string "1". For example, "1" gives true, while "0", "true"
     * and "" give false; the Utils.isUnEmpty check runs before equals is called.
     */
    private boolean isSelect(String msg) {
        if (Utils.isUnEmpty(msg)) {
            if (msg.equals("1")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Does nothing when the fragment has no activity, so the switch keeps its old state in that
     * case.
     */
    private void switchSelect(EasySwitchButton buttonView, String msg) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isSelect(msg)) {
                        buttonView.setSwitch(true);
                    } else {
                        buttonView.setSwitch(false);
                    }
                }
            });
        }
    }

    /**
     * Every switch listed here reports to onChecked, which tells them apart by view id;
     * eas_dissolve is not registered here.
     */
    private void initSwitchOn() {
        switchLockRoom.setOnCheckChangedListener(this);
        switchVisitorsAllowed.setOnCheckChangedListener(this);
        switchReturnToViewFile.setOnCheckChangedListener(this);
        switchDownloadFile.setOnCheckChangedListener(this);
        switchSaveChat.setOnCheckChangedListener(this);
        switchEnterShangmai.setOnCheckChangedListener(this);
        switchMonitoringMode.setOnCheckChangedListener(this);
        switchHostSynchronization.setOnCheckChangedListener(this);
        switchSwitchLayout.setOnCheckChangedListener(this);
        switchPublicFile.setOnCheckChangedListener(this);
        switchLimitedHosting.setOnCheckChangedListener(this);
        switchRestrictedSpeech.setOnCheckChangedListener(this);
        switchRestrictVideo.setOnCheckChangedListener(this);
        switchLimitMike.setOnCheckChangedListener(this);
        switchRestrictScreenSharing.setOnCheckChangedListener(this);
        switchRestrictedBooth.setOnCheckChangedListener(this);
        switchLimitRecording.setOnCheckChangedListener(this);
        switchRestrictChat.setOnCheckChangedListener(this);
        switchLimitBubbling.setOnCheckChangedListener(this);
        switchLimitPush.setOnCheckChangedListener(this);
        switchChatBubbling.setOnCheckChangedListener(this);
        switchVideoIsFull.setOnCheckChangedListener(this);
        switch_board.setOnCheckChangedListener(this);
        switch_fullscreen.setOnCheckChangedListener(this);

        switch_limit_pull.setOnCheckChangedListener(this);
        switch_restrict_confluence.setOnCheckChangedListener(this);
    }

    /**
     * Stores the snapshot so a later initData(Bundle) can replay it, then applies it at once.
     * Hosts also ask for the room password; the non-"editRoom" branch of editRoomProxy puts the
     * reply into etRoomPassword. That request uses roomModel, so initData(Bundle) must have run
     * first.
     */
    public void addInit(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        LogUtils.e("======jsonObject AddInit  " + this.jsonObject + "   ");

        initData(jsonObject);

        if (SP.getRoomAdmin().equals("1")) {
            editRoomProxy("getRoomPassword", "", "");
        }
    }

    /**
     * Applies an update without storing it in jsonObject, so a later initData(Bundle) replays the
     * addInit snapshot, not this one.
     */
    public void addEdit(JSONObject jsonObject) {
        initData(jsonObject);
    }

    @Override
    public void onClick(View v) {
        // The back row hands control to the parent fragment; the cast needs the parent to be a
        // VideoNewFragment.
        if (R.id.ll_image_back == v.getId()) {
            ((VideoNewFragment) getParentFragment()).initChatShow(false, 1);
        } else if (R.id.tv_english == v.getId()) {
            initDialog();
        } else if (R.id.tv_name == v.getId()) {
            // Whitespace-only names such as "  " trim to length 0 and are not sent, but a valid
            // name is sent untrimmed.
            if (evRoomName.getText().toString().trim().length() > 0) {
                initName();
            }
        } else if (R.id.tv_password == v.getId()) {
            // Sends the field text as it stands, so an empty field is sent as an empty
            // "roomPassword" value.
            editRoomProxy("editRoom", "roomPassword", etRoomPassword.getText().toString());
        }
    }

    /**
     * builder() returns the dialog that is kept in languageDialog; the item listener has an empty
     * body, so picking an entry changes nothing here.
     */
    private void initDialog() {
        languageDialog = new LanguageDialog(getActivity()).builder();
        languageDialog.setOnListCkListener(new LanguageDialog.OnListCkListener() {
            @Override
            public void onCkListener(LanguageBean languageBean, String title, int id, String key) {
            }
        });
        languageDialog.show();
    }


    /**
     * Sends the request under the key "name". On success it broadcasts the new value under
     * "roomName", the key initData reads, so other clients apply it like any other snapshot field.
     */
    private void initName() {
        roomModel.editRoomName("editRoom",
                "zh_CN",//语言
                SP.getRoomId(),
                SP.getUserId(),
                SP.getAccount(),
                SP.getPassword(),
                "name",
                evRoomName.getText().toString(),
                new IBeanCallback() {
                    @Override
                    public void Success(Object object) {
                        // Stops here if the fragment was detached before the reply came, because
                        // the code below needs the activity and its resources.
                        if (getActivity() == null) return;
                        if (object.toString() != null) {
                            DataBean bean = gson.fromJson(object.toString(), DataBean.class);
                            // Only the exact result string "Success" counts as success; any other
                            // value shows the generic edit-failed message.
                            if (bean.getResult().equals("Success")) {
                                showToast(bean.getResultInfo());
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    // Reads the field again rather than reusing the sent value, so
                                    // text edited while the request was running is what gets
                                    // broadcast.
                                    jsonObject.put("roomName", evRoomName.getText().toString());
                                    ((HomeActivity) getActivity()).sendCmd("editRoom", jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                ToolUtil.show(getActivity(), getString(R.string.fail_to_edit));
                            }
                        } else {
                            ToolUtil.show(getActivity(), getString(R.string.fail_to_edit));
                        }
                    }

                    @Override
                    public void onError(String str) {
                        showToast(str);
                    }
                });
    }

    // 修改房间
    private void editRoomProxy(String action, String key, String value) {
        roomModel.editRoomProxy(action,
                "zh_CN",//语言
                SP.getRoomId(),
                SP.getUserId(),
                SP.getAccount(),
                SP.getPassword(),
                key, value, new IBeanCallback() {
                    @Override
                    public void Success(Object object) {
                        if (getActivity() == null) return;
                        if (object.toString() != null) {
                            DataBean bean = gson.fromJson(object.toString(), DataBean.class);
                            if (bean.getResult().equals("Success")) {

                                if (action.equals("editRoom")) {
                                    // Only the password edit shows a success toast; flag edits
                                    // succeed without one.
                                    if ("roomPassword".equals(key)) {
                                        showToast(getString(R.string.set_successfully));
                                    }
                                    initEditRoom(key, value);
                                } else {
                                    // Shows the fetched password unmasked and sets cb_hint's
                                    // checked-style background, but cb_hint's checked state itself
                                    // is not changed.
                                    etRoomPassword.setText(bean.getRoomPassword());
                                    etRoomPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                                    cb_hint.setBackgroundResource(R.drawable.mhd_btn_p_1);
                                }
                            } else {
                                // On failure the server's resultInfo is shown, and nothing is
                                // broadcast.
                                ToolUtil.show(getActivity(), bean.getResultInfo());
                            }
                        } else {
                            ToolUtil.show(getActivity(), getString(R.string.fail_to_edit));
                        }
                    }

                    @Override
                    public void onError(String str) {
                        showToast(str);
                    }
                });
    }

    /**
     * Builds a one-key object and sends it as an "editRoom" command; the cast needs the host
     * activity to be a HomeActivity. A JSONException from put is only printed, and then nothing is
     * sent.
     */
    private void initEditRoom(String key, String value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(key, value);
            ((HomeActivity) getActivity()).sendCmd("editRoom", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The request path: the flag goes to roomModel first and is broadcast only if the server
     * replies "Success".
     */
    private void isSelect(boolean isChecked, String key) {
        if (isChecked) {
            editRoomProxy("editRoom", key, "1");
        } else {
            editRoomProxy("editRoom", key, "0");
        }
    }

    /**
     * The direct path: no roomModel request is made. For example, turning the lock switch on
     * broadcasts {"lockFlag":"1"} at once.
     */
    private void noNetwork(boolean isChecked, String key) {
        if (isChecked) {
            initEditRoom(key, "1");
        } else {
            initEditRoom(key, "0");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (languageDialog != null) {
            languageDialog.dismiss();
        }
    }

    @Override
    public void onChecked(View view, boolean isChecked) {
        // Each branch maps one view id to a room key. Keys handled by isSelect are saved by the
        // server before they are broadcast, and keys handled by noNetwork or initEditRoom are only
        // broadcast. Moving a key between the two paths changes whether it is saved.
        if (view.getId() == R.id.switch_lock_room) {
            //房间锁定
            noNetwork(isChecked, "lockFlag");
        } else if (view.getId() == R.id.switch_visitors_allowed) {
            // 允许访客
            isSelect(isChecked, "visitor");
        } else if (view.getId() == R.id.switch_return_to_view_file) {
            // 允许返回上一级文件
            isSelect(isChecked, "seeFlag");
        } else if (view.getId() == R.id.switch_download_file) {
            // 允许普通与访客下载文件
            isSelect(isChecked, "downloadFlag");
        } else if (view.getId() == R.id.switch_save_chat) {
            // 保存聊天记录
            isSelect(isChecked, "saveChatFlag");
        } else if (view.getId() == R.id.switch_enter_shangmai) {
            // 发言进入上麦
            isSelect(isChecked, "enterOnMic");
        } else if (view.getId() == R.id.switch_monitoring_mode) {
            // 监视模式
            isSelect(isChecked, "monitorModel");
        } else if (view.getId() == R.id.switch_host_synchronization) {
            // 主持人状态同步
            noNetwork(isChecked, "hostSyn");
        } else if (view.getId() == R.id.switch_switch_layout) {
            // 允许切换布局
            noNetwork(isChecked, "switchLayout");
        } else if (view.getId() == R.id.switch_public_file) {
            // 公共文件
            noNetwork(isChecked, "publicFile");
        } else if (view.getId() == R.id.switch_limited_hosting) {
            // 限制主持
            noNetwork(isChecked, "limitHost");
        } else if (view.getId() == R.id.switch_restricted_speech) {
            // 限制发言
            noNetwork(isChecked, "limitOnMic");
        } else if (view.getId() == R.id.switch_restrict_video) {
            // 限制视频
            noNetwork(isChecked, "limitAllVideo");
        } else if (view.getId() == R.id.switch_limit_Mike) {
            // 限制音频
            noNetwork(isChecked, "limitAllAudio");
        } else if (view.getId() == R.id.switch_restrict_screen_sharing) {
            // 限制桌面共享
            noNetwork(isChecked, "limitOnSs");
        } else if (view.getId() == R.id.switch_restricted_booth) {
            // 限制展台
            noNetwork(isChecked, "limitOnHw");
        } else if (view.getId() == R.id.switch_limit_recording) {
            // 限制录制
            noNetwork(isChecked, "limitRecord");
        } else if (view.getId() == R.id.switch_restrict_chat) {
            // 限制会话
            noNetwork(isChecked, "limitAllMessage");
        } else if (view.getId() == R.id.switch_limit_bubbling) {
            // 限制冒泡
            noNetwork(isChecked, "limitPopMessage");
        } else if (view.getId() == R.id.switch_limit_push) {
            // 限制推流
            noNetwork(isChecked, "limitPushStream");
        } else if (view.getId() == R.id.switch_chat_bubbling) {
            // 会话气泡
            locality(isChecked);
        } else if (view.getId() == R.id.switch_video_is_full) {
            // 视频铺满

        } else if (view.getId() == R.id.switch_board) {//云控看板
            // Writes "tabs" or an empty string rather than "1" or "0", matching the roomNav test
            // in initButton.
            if (isChecked) {
                editRoomProxy("editRoom", "roomNav", "tabs");
            } else {
                editRoomProxy("editRoom", "roomNav", "");
            }

        } else if (view.getId() == R.id.switch_fullscreen) {//全屏

        } else if (view.getId() == R.id.eas_dissolve) {//解散房间

        } else if(view.getId() == R.id.switch_limit_pull){//限制拉流
            // Same as noNetwork with the key "limitPullStream": it is broadcast with no request.
            if(isChecked){
                initEditRoom("limitPullStream","1");
            }else{
                initEditRoom("limitPullStream","0");
            }
        }else if(view.getId() == R.id.switch_restrict_confluence) {//限制合流
            // Same direct broadcast for "limitMixedStream", the key that initData reads into
            // limitMixedStream.
            if(isChecked){
                initEditRoom("limitMixedStream","1");
            }else{
                initEditRoom("limitMixedStream","0");
            }
        }
    }


    /**
     * A local display preference only: it is saved in SP and reflected on the switch, and never
     * sent to the room. initButton reads it back from SP.
     */
    private void locality(boolean delete_sw) {
        SP.saveChatBbubbling(delete_sw);
        switchChatBubbling.setSwitch(delete_sw);
    }
}
