/*
 * Shows the in-meeting room settings screen: a two-column grid of toggles, plus the room name,
 * password and navigation-mode controls. Room state arrives as JSON through addInit or addEdit. It
 * is copied into string fields and the parallel isStr array. adapterData then builds one
 * RoomSettingBean per label, taking local options from saved preferences, and dataBean strips
 * entries hidden by HomeActivity.jsonRoom flags or by the user's role. onChecked receives each
 * toggle by its key: some go to the server through editRoomProxy and are then passed to sendCmd,
 * some go only to sendCmd, and some are only saved locally. The fragment expects to sit in
 * HomeActivity as a child of VideoFragment, casting to both.
 */
package com.valleno.core.fragment;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.valleno.core.adapter.RoomSettingAdapter;
import com.valleno.core.base.BaseFragment;
import com.valleno.core.bean.DataBean;
import com.valleno.core.bean.RoomSettingBean;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.ProxyUtil;
import com.valleno.core.utils.ToolUtil;
import com.valleno.core.utils.Utils;
import com.valleno.core.utils.common.SP;
import com.valleno.core.utils.common.SPHelper;
import com.valleno.core.view.dialog.GeneralDialog;
import com.valleno.core.view.popup.RoomModePopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's check listener and as the click listener for the name, password and
 * room-mode controls; room state is filled by the JSONObject overload of initData, not by the
 * Bundle override.
 */
public class RoomSettingFragment extends BaseFragment implements RoomSettingAdapter.OnOnCheckChangedListener, View.OnClickListener {

    LinearLayout ll_room_mode;
    RecyclerView rv;
    TextView tv_title;
    TextView tv_room_mode;
    RadioButton tv_name, tv_password;
    LinearLayout ll_room;
    LinearLayout ll_password;
    CheckBox cb_hint;
    EditText et_room_name, et_room_password;
    RadioButton rb_back;
    /**
     * Room flags copied from the room JSON by initData; a value of exactly "1" shows the toggle as
     * on, and anything else, including null or empty, shows it as off.
     */
    private String limitOnMic, limitAllMessage, limitWhisper, roomName, autoMic, enterOnMic,
            seeFlag, lockFlag, monitorModel, visitor, saveChatFlag, downloadFlag, hostSyn,
            limitHost, limitOnSs, limitOnHw, limitRecord, limitPopMessage,
            switchLayout, publicFile, takePictures, limitAllVideo, limitAllAudio, limitMixedStream;
    /**
     * The toggles these belong to take their checked state from saved preferences in adapterData,
     * so the strings stored here do not decide whether those items are checked.
     */
    private String saveChatBbubbling, fullscreen, videoObjectFit, trumpet, loopPlay, autoLogin, eas_dissolve;
    /**
     * Kept so roomModePopDismiss can close the popup opened by roomMode; replaced each time
     * roomMode runs.
     */
    RoomModePopupWindow roomModePopupWindow;
    /**
     * Latest room JSON given to addInit; addEdit does not replace it.
     */
    private JSONObject jsonObject;

    /**
     * Preferences file named "login"; only its "mhd_cb_automatic_login" flag is used here. Created
     * in init, so it is null until the view is set up.
     */
    private SPHelper spHelper;

    RoomSettingAdapter adapter;
    /**
     * Toggle items left after filtering, cleared and refilled in place by adapterData; the
     * positions onChecked receives index into this list.
     */
    List<RoomSettingBean> mList = new ArrayList<>();
    /**
     * Flag values in the same order as keys, rebuilt by each JSONObject initData call; adapterData
     * reads it by index.
     */
    String[] isStr;
    /**
     * Item keys indexed in parallel with the R.array.room_set labels and with isStr. adapterData
     * loops over the label array's length, so that array must not be longer than these 29 keys and
     * must list its labels in this order.
     */
    String[] keys = {"lockFlag", "visitor", "seeFlag",
            "downloadFlag", "saveChatFlag", "autoMic", "enterOnMic", "monitorModel", "hostSyn",
            "switchLayout", "publicFile", "limitHost", "limitOnMic",
            "limitAllVideo", "limitAllAudio", "limitOnSs", "limitOnHw", "limitRecord",
            "limitAllMessage", "limitWhisper", "limitPopMessage", "limitMixedStream", "saveChatBbubbling",
            "videoObjectFit", "fullscreen", "loopPlay", "takePictures", "autoLogin", "eas_dissolve"};
    /**
     * Sends the room-edit requests; every request map starts from proxyUtil.getMap.
     */
    private ProxyUtil proxyUtil;
    /**
     * Parses proxy replies into DataBean.
     */
    private Gson gson;

    /**
     * Left empty because room state arrives later through addInit or addEdit, which call the
     * JSONObject overload.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int setView() {
        return R.layout.mhd_fragment_room_setting;
    }

    /**
     * Decides which edit rows are visible and whether the room-mode selector looks editable, using
     * HomeActivity.jsonRoom hide flags, limitQueue and the saved user role.
     */
    private void initText() {
        tv_title.setText(R.string.room_settings);
        // A "1" in hideEditRoomMode hides the mode row no matter what limitQueue holds.
        if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideEditRoomMode"))) {
            //隐藏房间导航模式配置
            ll_room_mode.setVisibility(View.GONE);
        } else {
            // An empty or null limitQueue, or the value "1", also hides the mode row; any other
            // value shows it.
            if (TextUtils.isEmpty(((HomeActivity) getContext()).limitQueue) || ((HomeActivity) getContext()).limitQueue == null) {
                //隐藏无导航模式
                ll_room_mode.setVisibility(View.GONE);
            } else if ("1".equals(((HomeActivity) getContext()).limitQueue)) {
                ll_room_mode.setVisibility(View.GONE);
            } else {
                ll_room_mode.setVisibility(View.VISIBLE);
            }
        }
        if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideEditRoomName"))) {
            ll_room.setVisibility(View.GONE);
        } else {
            // When the flag does not hide it, the name row is shown only for the admin user type
            // or a room admin; for everyone else the layout's own visibility is kept.
            if (ConstUtil.isAdmin.equals(SP.getUserType()) || "1".equals(SP.getRoomAdmin())) {
                ll_room.setVisibility(View.VISIBLE);
            }
        }
        if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideEditRoomPassword"))) {
            ll_password.setVisibility(View.GONE);
        } else {
            // Same rule as the name row.
            if (ConstUtil.isAdmin.equals(SP.getUserType()) || "1".equals(SP.getRoomAdmin())) {
                ll_password.setVisibility(View.VISIBLE);
            }
        }

        // Users who are neither admin nor room admin get a greyed, non-clickable label with its
        // drawables removed. This runs after init registers the click listener, and
        // setOnClickListener marks a view clickable, so this order keeps setClickable(false) in
        // effect.
        if (!ConstUtil.isAdmin.equals(SP.getUserType()) && !"1".equals(SP.getRoomAdmin())) {

            tv_room_mode.setClickable(false);
            tv_room_mode.setBackgroundResource(R.drawable.mhd_shape_roll_call_cd);
            tv_room_mode.setCompoundDrawables(null, null, null, null);

        } else if ("1".equals(SP.getSip())) {
            // Admins on SIP get only the greyed look; the label stays clickable and still opens
            // the mode popup.
            tv_room_mode.setBackgroundResource(R.drawable.mhd_shape_roll_call_cd);
            tv_room_mode.setCompoundDrawables(null, null, null, null);

        }
    }

    /**
     * Binds views, wires listeners and the two-column grid, then applies role-based visibility and
     * the current nav-mode label. The toggle list stays empty until addInit or addEdit supplies
     * room JSON.
     */
    @Override
    protected void init(View view) {
        spHelper = new SPHelper(getContext(), "login");
        ll_room_mode = (LinearLayout) findViewById(R.id.ll_room_mode);
        rv = (RecyclerView) findViewById(R.id.rv);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_room_mode = (TextView) findViewById(R.id.tv_room_mode);
        tv_name = (RadioButton) findViewById(R.id.tv_name);
        tv_password = (RadioButton) findViewById(R.id.tv_password);
        ll_room = (LinearLayout) findViewById(R.id.ll_room);
        ll_password = (LinearLayout) findViewById(R.id.ll_password);
        cb_hint = (CheckBox) findViewById(R.id.cb_hint);
        et_room_name = (EditText) findViewById(R.id.ev_room_name);
        et_room_password = (EditText) findViewById(R.id.et_room_password);
        rb_back = (RadioButton) findViewById(R.id.rb_back);

        tv_name.setOnClickListener(this);
        tv_password.setOnClickListener(this);
        tv_room_mode.setOnClickListener(this);
        proxyUtil = new ProxyUtil();
        gson = new Gson();
        adapter = new RoomSettingAdapter(mList);
        // Two spans per row; dataBean tags items LEFT or RIGHT by even or odd position to match.
        rv.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false));
        rv.setAdapter(adapter);
        adapter.setOnOnCheckChangedListener(this);
        // Returns to the parent VideoFragment; the cast requires this fragment to be hosted as its
        // child.
        rb_back.setOnClickListener(v -> {
            ((VideoFragment) getParentFragment()).switchFragment(false, 1, "");
        });
        // Must come after setOnClickListener on tv_room_mode so the non-clickable state set there
        // is not undone.
        initText();
        setRoomNavText();

        cb_hint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Also fires when a password fetch unchecks the box, which masks the newly loaded
                // password again.
                if (isChecked) {
                    //选中显示密码
                    et_room_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //否则隐藏密码
                    et_room_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    /**
     * Rebuilds mList with one bean per label in R.array.room_set. Each bean takes the key from
     * keys at the same index and its checked state either from isStr through isSelect or, for
     * local options, from saved preferences. Requires isStr from initData and the views bound in
     * init.
     */
    private void adapterData() {
        mList.clear();
        for (int i = 0; i < getResources().getStringArray(R.array.room_set).length; i++) {
            // Local-only options read SP or the login preferences instead of isStr; eas_dissolve
            // always starts unchecked.
            if ("loopPlay".equals(keys[i])) {
                mList.add(getBean(getResources().getStringArray(R.array.room_set)[i], SP.getLoopPlay(), keys[i]));
            } else if ("trumpet".equals(keys[i])) {
                mList.add(getBean(getResources().getStringArray(R.array.room_set)[i], SP.getTrumpet(), keys[i]));
            } else if ("videoObjectFit".equals(keys[i])) {
                // videoObjectFit reads the value that onChecked stores with SP.saveFullScreen, and
                // fullscreen reads the value stored with SP.saveScreen.
                mList.add(getBean(getResources().getStringArray(R.array.room_set)[i], SP.getFullScreen(), keys[i]));
            } else if ("fullscreen".equals(keys[i])) {
                mList.add(getBean(getResources().getStringArray(R.array.room_set)[i], SP.getScreen(), keys[i]));
            } else if ("saveChatBbubbling".equals(keys[i])) {
                mList.add(getBean(getResources().getStringArray(R.array.room_set)[i], SP.getChatBbubbling(), keys[i]));
            } else if ("takePictures".equals(keys[i])) {
                mList.add(getBean(getResources().getStringArray(R.array.room_set)[i], SP.getPictures(), keys[i]));
            } else if ("autoLogin".equals(keys[i])) {
                mList.add(getBean(getResources().getStringArray(R.array.room_set)[i], spHelper.getBoolean("mhd_cb_automatic_login"), keys[i]));
            } else if ("eas_dissolve".equals(keys[i])) {
                mList.add(getBean(getResources().getStringArray(R.array.room_set)[i], false, keys[i]));
            } else {
                // Example: lockFlag "1" from the room JSON gives a checked lock toggle, while a
                // missing saveChatFlag becomes "" and gives an unchecked one.
                mList.add(getBean(getResources().getStringArray(R.array.room_set)[i], isSelect(isStr[i]), keys[i]));
            }
        }
        // Filtering runs only after every bean is built, so keys, isStr and the labels stay
        // index-aligned during the loop above.
        dataBean();
        if (getActivity() != null) {
            // runOnUiThread runs the block at once when already on the main thread, which is the
            // case when initData posts this method.
            getActivity().runOnUiThread(() -> {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // roomName comes from optString, which yields an empty string when the key is
                // missing, so after initData the field shows empty text rather than null.
                et_room_name.setText(roomName + "");
            });
        }

    }

    /**
     * Removes the items that the room configuration or the user's role should not see, then tags
     * the rest for the two-column layout. Items are matched by getUrl, which getBean fills with
     * the setting key.
     */
    private void dataBean() {
        for (int i = 0; i < mList.size(); i++) {
            RoomSettingBean roomSettingBean = mList.get(i);
            // Any hide flag set to "1" in HomeActivity.jsonRoom removes its matching item first;
            // each branch also checks the key, so unrelated items fall through to the next test.
            if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideLockFlag")) && "lockFlag".equals(roomSettingBean.getUrl())) {
                // After a removal, i is decremented so the loop's i++ returns to the same index,
                // which now holds the next item. Example: removing b from [a, b, c] at i=1 leaves
                // [a, c]; i drops to 0, then goes back to 1 and lands on c.
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideVisitor")) && "visitor".equals(roomSettingBean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideSeeFlag")) && "seeFlag".equals(roomSettingBean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideDownloadFlag")) && "downloadFlag".equals(roomSettingBean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideSaveChatFlag")) && "saveChatFlag".equals(roomSettingBean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideAutoMic")) && "autoMic".equals(roomSettingBean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideEnterOnMic")) && "enterOnMic".equals(roomSettingBean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideMonitorModel")) && "monitorModel".equals(roomSettingBean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideHostSyn")) && "hostSyn".equals(roomSettingBean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideSwitchLayout")) && "switchLayout".equals(roomSettingBean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hidePublicFile")) && "publicFile".equals(roomSettingBean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideLimitHost")) && "limitHost".equals(roomSettingBean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideLimitOnMic")) && "limitOnMic".equals(roomSettingBean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideLimitAllVideo")) && "limitAllVideo".equals(roomSettingBean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideLimitAllAudio")) && "limitAllAudio".equals(roomSettingBean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideLimitAllMessage")) && "limitAllMessage".equals(roomSettingBean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideLimitWhisper")) && "limitWhisper".equals(roomSettingBean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideLimitPopMessage")) && ("limitPopMessage".equals(roomSettingBean.getUrl()) || "saveChatBbubbling".equals(roomSettingBean.getUrl()))) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideLimitMixedStream")) && "limitMixedStream".equals(roomSettingBean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("limitSs")) && "limitOnSs".equals(roomSettingBean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("limitHw")) && "limitOnHw".equals(roomSettingBean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("limitRec")) && "limitRecord".equals(roomSettingBean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideVideoObjectFit")) && "videoObjectFit".equals(roomSettingBean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideSsObjectFit")) && "fullscreen".equals(roomSettingBean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideLoopPlay")) && "loopPlay".equals(roomSettingBean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideLocalPhotograph")) && "takePictures".equals(roomSettingBean.getUrl())) {
                mList.remove(i);
                i--;
            } else if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("hideDissolveRoom")) && "eas_dissolve".equals(roomSettingBean.getUrl())) {
                mList.remove(i);
                i--;
            } else {
                // Items that survive the hide flags are then filtered by role and device settings.
                if ("autoLogin".equals(roomSettingBean.getUrl())) {
                    // The auto-login toggle appears only while auto-login is already on in the
                    // login preferences.
                    if (!spHelper.getBoolean("mhd_cb_automatic_login")) {
                        mList.remove(i);
                        i--;
                    }
                } else if ("eas_dissolve".equals(roomSettingBean.getUrl())) {
                    // Dissolving the meeting is offered only to the admin user type, not to room
                    // admins.
                    if (!ConstUtil.isAdmin.equals(SP.getUserType())) {
                        mList.remove(i);
                        i--;
                    }
                } else if ("autoMic".equals(roomSettingBean.getUrl())) {
                    // autoMic is removed when limitQueue is "1"; otherwise only room admins keep
                    // it.
                    if ("1".equals(((HomeActivity) getContext()).limitQueue)) {
                        mList.remove(i);
                        i--;
                    }else {
                        if (!"1".equals(SP.getRoomAdmin())) {
                            mList.remove(i);
                            i--;
                        }
                    }
                } else if ("trumpet".equals(roomSettingBean.getUrl()) || "saveChatBbubbling".equals(roomSettingBean.getUrl())
                        || "videoObjectFit".equals(roomSettingBean.getUrl()) || "loopPlay".equals(roomSettingBean.getUrl())) {

                } else {
                    // Local display options (bubble style, video fit, loop play) pass through the
                    // empty branch above and stay for every user. The screen-share, mixed-stream,
                    // recording and hardware limits are kept only for a room admin who is not on
                    // SIP.
                    if ("limitOnSs".equals(roomSettingBean.getUrl()) || "limitMixedStream".equals(roomSettingBean.getUrl())
                            || "limitRecord".equals(roomSettingBean.getUrl()) || "limitOnHw".equals(roomSettingBean.getUrl())) {
                        if (!"1".equals(SP.getSip()) && "1".equals(SP.getRoomAdmin())) {

                        } else {
                            mList.remove(i);
                            i--;
                        }
                    } else {
                        // switchLayout is removed for every user.
                        if ("switchLayout".equals(roomSettingBean.getUrl())) {
                            mList.remove(i);
                            i--;
                        } else {
                            // Photo taking is kept only when SP.getVisitor() returns "0".
                            if ("takePictures".equals(roomSettingBean.getUrl())) {
                                if ("0".equals(SP.getVisitor())) {

                                } else {
                                    mList.remove(i);
                                    i--;
                                }
                            } else if ("monitorModel".equals(roomSettingBean.getUrl())) {
                                // Monitor mode is kept only when not on SIP and only for the
                                // ConstUtil.isServer user type.
                                if ("1".equals(SP.getSip())) {
                                    mList.remove(i);
                                    i--;
                                } else {
                                    if ((!ConstUtil.isServer.equals(SP.getUserType()))) {
                                        mList.remove(i);
                                        i--;
                                    }
                                }
                            } else {
                                // Every other key, including publicFile and fullscreen, is kept
                                // only for room admins.
                                if ("1".equals(SP.getRoomAdmin())) {

                                } else {
                                    mList.remove(i);
                                    i--;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: with four items left, positions 0 and 2 become LEFT and positions 1 and 3
        // become RIGHT.
        for (int i = 0; i < mList.size(); i++) {
            if (i % 2 == 1) {
                mList.get(i).setItemType(RoomSettingBean.RIGHT);
            } else {
                mList.get(i).setItemType(RoomSettingBean.LEFT);
            }
        }
    }

    /**
     * Entry point for the first room state. Stores the JSON and rebuilds the toggles; for room
     * admins it also fetches the current password to fill the password field.
     */
    public void addInit(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        LogUtils.i("======jsonObject AddInit  " + SP.getRoomAdmin() + "==" + this.jsonObject + "   ");
        initData(jsonObject);
        if (SP.getRoomAdmin().equals("1")) {
            editRoomProxy("getRoomPassword", "", "");
        }
    }

    /**
     * Refreshes the toggles from changed room JSON without fetching the password or replacing
     * jsonObject.
     */
    public void addEdit(JSONObject jsonObject) {
        initData(jsonObject);
    }

    /**
     * Copies room flags with per-key defaults, so a missing lockFlag reads as "0" (off) and a
     * missing visitor as "1" (on). A null jsonObject leaves everything unchanged. The rebuild is
     * posted to the UI thread and is skipped when the fragment has no activity.
     */
    private void initData(JSONObject jsonObject) {
        if (jsonObject != null) {
            LogUtils.i("================room " + jsonObject);
            lockFlag = jsonObject.optString("lockFlag", "0");
            visitor = jsonObject.optString("visitor", "1");
            seeFlag = jsonObject.optString("seeFlag", "1");
            downloadFlag = jsonObject.optString("downloadFlag", "1");
            // No default here, so a missing saveChatFlag becomes an empty string, which isSelect
            // reads as off.
            saveChatFlag = jsonObject.optString("saveChatFlag");
            autoMic = jsonObject.optString("autoMic", "0");
            enterOnMic = jsonObject.optString("enterOnMic", "0");
            monitorModel = jsonObject.optString("monitorModel", "0");
            hostSyn = jsonObject.optString("hostSyn", "1");
            switchLayout = jsonObject.optString("switchLayout", "1");
            publicFile = jsonObject.optString("publicFile", "0");
            takePictures = "takePictures";
            limitHost = jsonObject.optString("limitHost", "0");
            limitOnMic = jsonObject.optString("limitOnMic", "0");
            limitAllVideo = jsonObject.optString("limitAllVideo", "0");
            limitAllAudio = jsonObject.optString("limitAllAudio", "0");
            limitOnSs = jsonObject.optString("limitOnSs", "0");
            limitOnHw = jsonObject.optString("limitOnHw", "0");
            limitRecord = jsonObject.optString("limitRecord", "0");
            limitAllMessage = jsonObject.optString("limitAllMessage", "0");
            limitWhisper = jsonObject.optString("limitWhisper", "0");
            limitPopMessage = jsonObject.optString("limitPopMessage", "0");
            roomName = jsonObject.optString("roomName");
            limitMixedStream = jsonObject.optString("limitMixedStream", "0");
            saveChatBbubbling = "saveChatBbubbling";
            fullscreen = "fullscreen";
            trumpet = "trumpet";
            loopPlay = "loopPlay";
            // spHelper exists only after init, so room JSON that arrives earlier leaves autoLogin
            // at "0".
            if (spHelper != null && spHelper.getBoolean("mhd_cb_automatic_login")) {
                autoLogin = "1";
            } else {
                autoLogin = "0";
            }
            eas_dissolve = "";
            // Same order as keys: the value at each index must describe the key at that index.
            isStr = new String[]{lockFlag, visitor, seeFlag, downloadFlag, saveChatFlag, autoMic, enterOnMic, monitorModel,
                    hostSyn, switchLayout, publicFile, limitHost,
                    limitOnMic, limitAllVideo, limitAllAudio, limitOnSs, limitOnHw, limitRecord,
                    limitAllMessage, limitWhisper, limitPopMessage, limitMixedStream, saveChatBbubbling, videoObjectFit, fullscreen, loopPlay, takePictures, autoLogin, eas_dissolve};
            if (getActivity() != null) {
                // Keeps the list rebuild and the adapter refresh on the main thread.
                getActivity().runOnUiThread(this::adapterData);
            }
        }
    }

    /**
     * True only for exactly "1"; null, empty, "0" or any other value gives false.
     */
    private boolean isSelect(String str) {
        return Utils.isUnEmpty(str) && str.equals("1");
    }

    /**
     * url carries the setting key, which dataBean and onChecked use to identify the item.
     */
    private RoomSettingBean getBean(String but_name, boolean isSelect, String url) {
        RoomSettingBean bean = new RoomSettingBean();
        bean.setButName(but_name);
        bean.setSelect(isSelect);
        bean.setUrl(url);
        return bean;
    }

    /**
     * Sends one room action through the proxy with the saved room and login identity. On a
     * "Success" result, an editRoom change is passed on with initEditRoom and a getRoomPassword
     * reply fills the password field. Any other result shows the server's resultInfo.
     */
    private void editRoomProxy(final String action, final String editType, final String editData) {
        Map<String, String> map = proxyUtil.getMap(getActivity());
        map.put("action", action);
        map.put("roomID", SP.getRoomId());
        map.put("userID", SP.getUserId());
        map.put("account", SP.getAccount());
        map.put("password", SP.getPassword());
        map.put("editType", editType);
        map.put("editData", editData);
        proxyUtil.proxy("", map, new IBeanCallback() {
            @Override
            public void Success(Object o) {
                // The reply can arrive after the fragment is detached; with no activity there is
                // nothing to update.
                if (getActivity() == null) return;
                if (o.toString() != null) {
                    DataBean bean = gson.fromJson(o.toString(), DataBean.class);
                    if (bean.getResult().equals("Success")) {
                        if (action.equals("editRoom")) {
                            // Only password changes show a success toast; toggle changes update
                            // without one.
                            if ("roomPassword".equals(editType)) {
                                showToast(getString(R.string.set_successfully));
                            }
                            // Hands the key and value the server accepted to HomeActivity.sendCmd
                            // as an editRoom command.
                            initEditRoom(editType, editData);
                        } else if ("getRoomPassword".equals(action)) {
                            et_room_password.setText(bean.getRoomPassword());
                            // If the box was checked, unchecking it makes the listener set in init
                            // mask the loaded password.
                            cb_hint.setChecked(false);
                        }
                    } else {
                        ToolUtil.show(getActivity(), bean.getResultInfo());
                    }
                } else {
                    ToolUtil.show(getActivity(), getString(R.string.fail_to_edit));
                }
            }

            @Override
            public void onError(String ex) {
                showToast(ex);
            }
        });
    }

    /**
     * Wraps one key/value pair, for example {"lockFlag":"1"}, and hands it to HomeActivity.sendCmd
     * as an editRoom command. Makes no server request itself.
     */
    private void initEditRoom(String editType, String type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(editType, type);
            ((HomeActivity) getActivity()).sendCmd("editRoom", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Server-backed toggle: sends "1" or "0" for the key and reaches sendCmd only after the server
     * accepts the change.
     */
    private void isSelect(boolean isChecked, String control) {
        if (isChecked) {
            editRoomProxy("editRoom", control, "1");
        } else {
            editRoomProxy("editRoom", control, "0");
        }
    }

    /**
     * Command-only toggle: skips the server and sends the "1" or "0" change straight through
     * sendCmd.
     */
    private void noNetwork(boolean isChecked, String control) {
        if (isChecked) {
            initEditRoom(control, "1");
        } else {
            initEditRoom(control, "0");
        }
    }

    /**
     * position indexes the filtered mList, so it must come from the adapter built on the current
     * list. Keys fall into three groups: server-backed through isSelect, command-only through
     * noNetwork, and local preferences saved in SP or the login file. A key not listed here does
     * nothing.
     */
    @Override
    public void onChecked(int position, boolean isChecked, View view) {
        switch (mList.get(position).getUrl()) {
            case "lockFlag"://房间锁定
                noNetwork(isChecked, "lockFlag");
                LogUtils.i("   lockFlag  " + position + "   " + isChecked);
                break;
            case "visitor":
                isSelect(isChecked, "visitor");
                break;
            case "seeFlag":
                isSelect(isChecked, "seeFlag");
                break;
            case "downloadFlag":
                isSelect(isChecked, "downloadFlag");
                break;
            case "saveChatFlag":
                isSelect(isChecked, "saveChatFlag");
                break;
            case "autoMic":
                isSelect(isChecked, "autoMic");
                break;
            case "enterOnMic":
                isSelect(isChecked, "enterOnMic");
                break;
            case "monitorModel"://监控模式
                isSelect(isChecked, "monitorModel");
                break;
            case "hostSyn":
                noNetwork(isChecked, "hostSyn");
                break;
            case "switchLayout":
                noNetwork(isChecked, "switchLayout");
                break;
            case "publicFile":
                noNetwork(isChecked, "publicFile");
                break;
            case "limitHost":
                noNetwork(isChecked, "limitHost");
                break;
            case "limitOnMic":
                noNetwork(isChecked, "limitOnMic");
                break;
            case "limitAllVideo":
                noNetwork(isChecked, "limitAllVideo");
                break;
            case "limitAllAudio":
                noNetwork(isChecked, "limitAllAudio");
                break;
            case "limitOnSs":
                noNetwork(isChecked, "limitOnSs");
                break;
            case "limitOnHw":
                noNetwork(isChecked, "limitOnHw");
                break;
            case "limitRecord":
                noNetwork(isChecked, "limitRecord");
                break;
            case "limitAllMessage":
                noNetwork(isChecked, "limitAllMessage");
                break;
            case "limitWhisper":
                LogUtils.i("   limitWhisper  " + position + "   ");
                noNetwork(isChecked, "limitWhisper");
                break;
            case "limitPopMessage":
                noNetwork(isChecked, "limitPopMessage");
                break;
            case "limitMixedStream":
                // Has the same effect as noNetwork for this key.
                if (isChecked) {
                    initEditRoom("limitMixedStream", "1");
                } else {
                    initEditRoom("limitMixedStream", "0");
                }
                break;
            case "saveChatBbubbling"://开启气泡对话样式
                locality(isChecked);
                break;
            case "videoObjectFit"://视频是否全屏显示
                LogUtils.i("   videoObjectFit  " + position + "   ");
                // Saved under the full-screen preference that adapterData reads back for this key;
                // the parent VideoFragment then re-applies video fit.
                SP.saveFullScreen(isChecked);
                ((VideoFragment) getParentFragment()).isFullScreen();
                break;
            case "fullscreen"://屏享满格
                LogUtils.i("屏享满格   " + isChecked);
                // Saved under the screen preference, then VideoFragment re-applies the
                // screen-share parameters.
                SP.saveScreen(isChecked);
                ((VideoFragment) getParentFragment()).initScreenSsParams();
                break;
            case "trumpet":
                SP.saveTrumpet(isChecked);
                LogUtils.i("   videoObjectFit  " + position + "   " + isChecked + "  " + SP.getTrumpet());
                break;
            case "loopPlay"://开启媒体循环播放
                SP.saveLoopPlay(isChecked);
                ((VideoFragment) getParentFragment()).loopPlay();
                break;
            case "takePictures"://拍照
                SP.savePictures(isChecked);
                break;
            case "autoLogin":
                if (spHelper != null) {
                    // Writes the login preference that adapterData uses for the checked state and
                    // dataBean uses to decide whether this toggle is shown.
                    spHelper.save(new SPHelper.ContentValue("mhd_cb_automatic_login", isChecked));
                }
                break;
            case "eas_dissolve"://解散该会议
                // Goes through a confirmation dialog; nothing is sent unless the user confirms.
                dissolve(isChecked);
                break;
            // Checked maps to "tabs" and unchecked to an empty value, the same values roomMode
            // sends for discussion and video modes.
            case "roomNav":
                if (isChecked) {
                    editRoomProxy("editRoom", "roomNav", "tabs");
                } else {
                    editRoomProxy("editRoom", "roomNav", "");
                }
                break;
        }
    }

    /**
     * Chat bubble style is a local preference only; nothing is sent.
     */
    private void locality(boolean isChecked) {
        SP.saveChatBbubbling(isChecked);
    }

    @Override
    public void onClick(View v) {
        // The name is submitted only when the field has non-blank text; editName then sends the
        // field's text without trimming.
        if (v.getId() == R.id.tv_name) {
            if (et_room_name.getText().toString().trim().length() > 0) {
                editName();
            }
        } else if (v.getId() == R.id.tv_password) {
            // The password is trimmed and sent even when empty; editRoomProxy shows a toast on
            // success.
            editRoomProxy("editRoom", "roomPassword", et_room_password.getText().toString().trim());
        } else if (R.id.tv_room_mode == v.getId()) {
            roomMode();
        }
    }

    /**
     * Builds a new popup with three modes. Each choice updates the label, closes the popup and
     * sends roomNav only if the choice differs from the current mode: video sends an empty value,
     * discussion sends "tabs" and training sends "train". Example: while roomNavMode is "tabs",
     * roomModeType returns "2", so choosing discussion sends nothing.
     */
    private void roomMode() {
        roomModePopupWindow = new RoomModePopupWindow(getContext());
        roomModePopupWindow.getContentView().findViewById(R.id.tv_video_mode).setOnClickListener(v -> {
            tv_room_mode.setText(R.string.video_mode);
            roomModePopDismiss();
            if (!roomModeType().equals("1")) {
                editRoomProxy("editRoom", "roomNav", "");
            }
        });
        roomModePopupWindow.getContentView().findViewById(R.id.tv_discussion_mode).setOnClickListener(v -> {
            tv_room_mode.setText(R.string.discussion_mode);
            roomModePopDismiss();
            if (!roomModeType().equals("2")) {
                editRoomProxy("editRoom", "roomNav", "tabs");
            }
        });
        roomModePopupWindow.getContentView().findViewById(R.id.tv_training_mode).setOnClickListener(v -> {
            tv_room_mode.setText(R.string.training_mode);
            roomModePopDismiss();
            if (!roomModeType().equals("3")) {
                editRoomProxy("editRoom", "roomNav", "train");
            }
        });

        // Anchored to the mode label.
        roomModePopupWindow.showPopupWindow(tv_room_mode);
    }

    /**
     * Posts the dismiss to the main thread; does nothing if no popup was ever created.
     */
    public void roomModePopDismiss() {
        if (roomModePopupWindow != null) {
            getActivity().runOnUiThread(() -> {
                roomModePopupWindow.dismiss();
            });
        }
    }

    /**
     * Maps HomeActivity.roomNavMode to a code: "train" gives "3", "tabs" gives "2", and anything
     * else, including null or empty, gives "1".
     */
    private String roomModeType() {
        if ("train".equals(((HomeActivity) getActivity()).roomNavMode)) {
            return "3";
        } else if ("tabs".equals(((HomeActivity) getActivity()).roomNavMode)) {
            return "2";
        } else {
            return "1";
        }
    }

    /**
     * Refreshes the mode label from roomNavMode; does nothing until init has bound tv_room_mode.
     */
    public void setRoomNavText() {
        if (tv_room_mode != null) {
            getActivity().runOnUiThread(() -> {
                if (roomModeType().equals("3")) {
                    tv_room_mode.setText(R.string.training_mode);
                } else if (roomModeType().equals("2")) {
                    tv_room_mode.setText(R.string.discussion_mode);
                } else {
                    tv_room_mode.setText(R.string.video_mode);
                }
            });
        }
    }

    /**
     * Sends a roomNav change straight through sendCmd with no server request.
     */
    private void editRoomNav(String nav) {
        JSONObject object = new JSONObject();
        try {
            object.put("roomNav", nav);
            ((HomeActivity) getActivity()).sendCmd("editRoom", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the name field to the server as editType "name". On "Success" it shows the server's
     * message and passes the new roomName on through sendCmd; any other result or a null reply
     * shows a generic edit-failure message.
     */
    private void editName() {
        Map<String, String> map = proxyUtil.getMap(getActivity());
        map.put("action", "editRoom");
        map.put("roomID", SP.getRoomId());
        map.put("userID", SP.getUserId());
        map.put("account", SP.getAccount());
        map.put("password", SP.getPassword());
        map.put("editType", "name");
        map.put("editData", et_room_name.getText().toString());
        proxyUtil.proxy("", map, new IBeanCallback() {
            @Override
            public void Success(Object o) {
                if (getActivity() == null) return;
                if (o.toString() != null) {
                    DataBean bean = gson.fromJson(o.toString(), DataBean.class);
                    if (bean.getResult().equals("Success")) {
                        showToast(bean.getResultInfo());
                        JSONObject object = new JSONObject();
                        try {
                            // Reads the field again when the reply arrives, so the name passed on
                            // is whatever the field holds at that moment.
                            object.put("roomName", et_room_name.getText().toString());
                            ((HomeActivity) getActivity()).sendCmd("editRoom", object);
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
            public void onError(String ex) {
                showToast(ex);
            }
        });
    }

    /**
     * Asks for confirmation, then sends editType "state" with "1" when the toggle was checked and
     * "0" otherwise. After a "Success" reply, the same state goes out through sendCmd.
     */
    private void dissolve(boolean isSelect) {
        GeneralDialog generalDialog = new GeneralDialog(getActivity()).builder();
        generalDialog.setMessage(getString(R.string.sure_dissolve_room));
        generalDialog.setOnListCkListener(new GeneralDialog.OnListCkListener() {
            @Override
            public void onYesListener() {
                String data = isSelect ? "1" : "0";
                Map<String, String> map = proxyUtil.getMap(getActivity());
                map.put("action", "editRoom");
                map.put("roomID", SP.getRoomId());
                map.put("userID", SP.getUserId());
                map.put("account", SP.getAccount());
                map.put("password", SP.getPassword());
                map.put("editType", "state");
                map.put("editData", data);
                proxyUtil.proxy("", map, new IBeanCallback() {
                    @Override
                    public void Success(Object o) {
                        if (getActivity() == null) return;
                        if (o.toString() != null) {
                            DataBean bean = gson.fromJson(o.toString(), DataBean.class);
                            if (bean.getResult().equals("Success")) {
                                showToast(bean.getResultInfo());
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("state", isSelect ? "1" : "0");
                                    ((HomeActivity) getActivity()).sendCmd("editRoom", object);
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
                    public void onError(String ex) {
                        showToast(ex);
                    }
                });
            }

            // Declining sends nothing.
            @Override
            public void onNoListener() {

            }
        });
        generalDialog.show();
    }
}
