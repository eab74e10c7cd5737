/*
 * Shows the current room's member list inside a parent UserListFragment and lets the viewer act on
 * members: put them on or off the mic, mute or unmute their audio, kick, rename, or move them to
 * another room. Member data lives in the hosting HomeActivity's mListUser list. This code changes
 * entries in that list in place, sends the matching commands through the activity, and asks
 * UserAdapter to redraw. Server events arrive through public methods such as onJoin, onLeave,
 * onMic and limitAudio, which update mListUser on the main thread. userList must run first,
 * because it creates the adapter that most other paths test for null; a text box filters the list
 * through that adapter's filter.
 */
package com.valleno.core.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valleno.core.Iinterface.IBeanCallback;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.adapter.UserAdapter;
import com.valleno.core.base.BaseFragment;
import com.valleno.core.bean.TransferRoomBean;
import com.valleno.core.bean.UsersBean;
import com.valleno.core.utils.DisplayUtils;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.ProxyUtil;
import com.valleno.core.utils.common.SP;
import com.valleno.core.view.dialog.CompileDialog;
import com.valleno.core.view.dialog.GeneralDialog;
import com.valleno.core.view.dialog.TransferRoomDialog;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendListFragment extends BaseFragment implements View.OnClickListener {

    TextView tvUserNum;
    EditText etContent;
    ImageView ivSearch;
    RecyclerView rvUser;
    RadioButton rb_back;
    RelativeLayout rl_content;
    ImageView iv_clear;
    EditText et_content_no;
    private String roomAdmin;
    private String userId;
    /**
     * True while the header search box etContent is shown; onClick flips it on each press of the
     * search icon.
     */
    private boolean isSearch = false;
    private UserAdapter userAdapter;
    /**
     * Denominator of the "(count/max)" header text; until userList sets it, string concatenation
     * prints it as "null".
     */
    private String roomMaxUsers;
    /**
     * Notified once at the end of init, so it must be set before the fragment's view is
     * initialised to receive that call.
     */
    private FriendListFragmentListener friendListFragmentListener;

    @Override
    protected int setView() {
        return R.layout.mhd_fragment_friend_list;
    }

    /**
     * Binds the view fields; it must run before any listener or adapter touches them, which is why
     * init calls it first.
     */
    private void initView(View view) {
        tvUserNum = view.findViewById(R.id.tv_user_num);
        etContent = view.findViewById(R.id.et_content);
        ivSearch = view.findViewById(R.id.iv_search_no);
        rvUser = view.findViewById(R.id.rv_user);
        rb_back = view.findViewById(R.id.rb_back);
        rl_content = view.findViewById(R.id.rl_content);
        iv_clear = view.findViewById(R.id.iv_clear);
        et_content_no = view.findViewById(R.id.et_content_no);
    }

    @Override
    protected void init(View view) {
        initView(view);
        rvUser.setLayoutManager(new LinearLayoutManager(getContext()));
        // Room admin and own user id are read once here and passed to every UserAdapter that
        // userList creates.
        roomAdmin = SP.getRoomAdmin();
        userId = SP.getUserId();
        initEtContent();
        // Hides the search row when the activity's limitQueue is "0", empty or null; "equals" with
        // a null argument just returns false, so the earlier tests are harmless when it is null.
        // The cast requires the host activity to be a HomeActivity.
        if ("0".equals(((HomeActivity) getActivity()).limitQueue) || "".equals(((HomeActivity) getActivity()).limitQueue) || ((HomeActivity) getActivity()).limitQueue == null) {
            rl_content.setVisibility(View.GONE);
        }
        if (friendListFragmentListener != null)
            friendListFragmentListener.onFriendList();
    }

    /**
     * The arguments bundle is empty; the fragment gets its data later through userList and the
     * event methods.
     */
    public static FriendListFragment newInstance() {
        Bundle args = new Bundle();
        FriendListFragment fragment = new FriendListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initData(Bundle state) {
        // Only three click targets are wired here; the search text watcher is attached separately
        // in initEtContent.
        ivSearch.setOnClickListener(this);
        rb_back.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_search_no) {
            // Fresh params on each press replace the count label's layout entirely, so only the
            // rules added in the branch below apply.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (isSearch) {
                isSearch = false;
                etContent.setVisibility(View.GONE);
                // Collapsing: hide the search box and centre the count text again.
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                isSearch = true;
                etContent.setVisibility(View.VISIBLE);
                // Expanding: show the box and move the count text right by the margin
                // DisplayUtils.px2dp returns for 500, centring it vertically only.
                layoutParams.leftMargin = DisplayUtils.px2dp(getContext(), 500);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            tvUserNum.setLayoutParams(layoutParams);
        } else if (view.getId() == R.id.rb_back) {
            ((UserListFragment) getParentFragment()).switchFragment(false, 3);
        } else if (view.getId() == R.id.iv_clear) {
            // Clearing does nothing until userList has created the adapter; emptying the box also
            // fires the text watcher, which reloads the full list before this filter call runs.
            if (userAdapter != null) {
                et_content_no.setText("");
                userAdapter.getFilter().filter("");
            }
        }
    }

    /**
     * Created with no Looper argument, so it handles messages on the thread that builds the
     * fragment; message 0 redraws the member count and the list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // tvUserNum is null before initView, so a message that arrives before the views
                // are bound is ignored.
                if (tvUserNum != null) {
                    imitRoomMaxListSize(0);
                }
            }
        }
    };

    /**
     * Every edit of et_content_no first resets the adapter to the full mListUser and then filters
     * by the new text, so each search starts from the whole list, not from the previous result.
     */
    private void initEtContent() {
        et_content_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (userAdapter != null) {
                    userAdapter.setUsersBean(((HomeActivity) getActivity()).mListUser);
                    userAdapter.notifyData();
                    userAdapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon appears only while there is text; INVISIBLE keeps its space in
                // the layout, so the row does not shift.
                if (editable.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Row callbacks from UserAdapter; each one treats the position as an index into the activity's
     * mListUser.
     */
    private UserAdapter.onClickListener onClickListener = new UserAdapter.onClickListener() {
        @Override
        public void onVidicon(int position) {
            LogUtils.i(position + "  onVidicon " + position);
            if ((HomeActivity) getActivity() == null) {
                return;
            }
            if (((HomeActivity) getActivity()).mListUser != null) {
                UsersBean usersBean = ((HomeActivity) getActivity()).mListUser.get(position);
                // Mic state as stored on the member. "0" sends onMic and marks "2". "1" hands off
                // to the parent's camCmd. Any other non-empty value sends downMic and marks "0". A
                // null or empty state is handled like "0".
                if (usersBean.getOnMic() != null && !usersBean.getOnMic().equals("")) {
                    if (usersBean.getOnMic().equals("0")) {
                        ((HomeActivity) getActivity()).sendUserObjectCmd("cmdUser", usersBean.getId(), getMic("act", "onMic"));// 拉到麦上
                        userAdapter.notifyDataSetChanged();
                        ((HomeActivity) getActivity()).mListUser.get(position).setOnMic("2");
                    } else if ("1".equals(usersBean.getOnMic())) {
                        ((UserListFragment) getParentFragment()).camCmd(usersBean.getId());
                    } else {
                        ((HomeActivity) getActivity()).sendUserObjectCmd("cmdUser", usersBean.getId(), getMic("act", "downMic"));// 下麦
                        userAdapter.notifyDataSetChanged();
                        ((HomeActivity) getActivity()).mListUser.get(position).setOnMic("0");
                    }
                } else {
                    ((HomeActivity) getActivity()).sendUserObjectCmd("cmdUser", usersBean.getId(), getMic("act", "onMic"));// 拉到麦上
                    userAdapter.notifyDataSetChanged();
                    ((HomeActivity) getActivity()).mListUser.get(position).setOnMic("2");
                }
                LogUtils.i(position + "  onVidicon " + usersBean.getOnMic());
            }

        }

        @Override
        public void onRecord(int position) {
            LogUtils.i(position + "  onRecord " + position);
            if ((HomeActivity) getActivity() == null) {
                return;
            }
            if (((HomeActivity) getActivity()).mListUser != null) {
                UsersBean usersBean = ((HomeActivity) getActivity()).mListUser.get(position);
                // Per the comments below, limitAudio "0" means audio is allowed. In that case
                // editUser is sent with limitAudio "1" and "1" is stored. Any other value sends
                // "0", which getMic pairs with publishAudio "1", and stores "0". A null or empty
                // value is treated like "0", so the member gets muted.
                if (usersBean.getLimitAudio() != null && !usersBean.getLimitAudio().equals("")) {
                    if (usersBean.getLimitAudio().equals("0")) {// 目前开播，执行关播操作
                        ((HomeActivity) getActivity()).sendObjectCmd("editUser", usersBean.getId(),
                                usersBean.getName(), getMic("limitAudio", "1"));
                        ((HomeActivity) getActivity()).mListUser.get(position).setLimitAudio("1");
                        userAdapter.notifyDataSetChanged();
                    } else {
                        // 目前禁播，执行开播操作
                        ((HomeActivity) getActivity()).sendObjectCmd("editUser", usersBean.getId(),
                                usersBean.getName(), getMic("limitAudio", "0"));
                        ((HomeActivity) getActivity()).mListUser.get(position).setLimitAudio("0");
                        userAdapter.notifyDataSetChanged();
                    }
                } else {
                    ((HomeActivity) getActivity()).sendObjectCmd("editUser", usersBean.getId(),
                            usersBean.getName(), getMic("limitAudio", "1"));
                    ((HomeActivity) getActivity()).mListUser.get(position).setLimitAudio("1");
                    userAdapter.notifyDataSetChanged();
                }
                LogUtils.i(position + "   onRecord " + usersBean.getLimitVideo());
            }
        }

        @Override
        public void onKick(int position) {
            LogUtils.i("============  " + position + "  onKick " + position);
            // The name is read now, while the position is current, and shown in the confirmation
            // dialog.
            String name = ((HomeActivity) getActivity()).mListUser.get(position).getName();
            initKickDialog(position, name);
        }

        @Override
        public void onSearchNum(int num) {
            // Called with the adapter's count. For example, num 12 with roomMaxUsers "50" gives
            // the user label followed by "(12/50)".
            if (tvUserNum != null) {
                tvUserNum.setText(getString(R.string.user) + "(" + num + "/" + roomMaxUsers + ")");
                // With an empty or whitespace-only search box, the adapter is reset to the full
                // mListUser so it does not stay on an old filter result.
                if (et_content_no.getText().toString().length() == 0 || "".equals(et_content_no.getText().toString().trim())) {
                    userAdapter.setUsersBean(((HomeActivity) getActivity()).mListUser);
                    userAdapter.notifyData();
                }
            }
        }

        @Override
        public void onEditName(UsersBean usersBean, int position) {
            initEditName(usersBean, position);
        }

        @Override
        public void onMoveAway(UsersBean usersBean, int position) {
            onMove(usersBean);
        }
    };

    /**
     * Builds a command object with one key; limitAudio set to "0" also adds publishAudio "1".
     * Example: ("act","onMic") gives {"act":"onMic"}, while ("limitAudio","0") gives
     * {"limitAudio":"0","publishAudio":"1"}. A JSONException is only logged, and whatever was
     * already put is returned.
     */
    private JSONObject getMic(String key, String j) {
        JSONObject object = new JSONObject();
        try {
            object.put(key, j);
            if ("limitAudio".equals(key) && "0".equals(j)) {
                object.put("publishAudio", "1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Each call builds a new UserAdapter over the activity's mListUser, replacing any earlier one,
     * and schedules a count refresh one second later through handler message 0. It returns early
     * when the fragment has no activity.
     */
    public void userList(List<UsersBean> usersBeanList, String roomMaxUsers) {
        if (getActivity() == null) {
            return;
        }
        this.roomMaxUsers = roomMaxUsers;
        handler.sendEmptyMessageDelayed(0, 1000);
        userAdapter = new UserAdapter(((HomeActivity) getActivity()).mListUser, getContext(), roomAdmin, userId);
        userAdapter.setOnClickListener(onClickListener);
        rvUser.setAdapter(userAdapter);
    }


    /**
     * Search text that onLeave and onJoin save while they briefly clear the box; they put it back
     * 50 ms later.
     */
    String strEt = "";

    /**
     * Clears the search filter so the adapter sees the full list, then after 50 ms restores the
     * typed text and redraws the count from mListUser.
     */
    public void onLeave(UsersBean usersBean) {
        if (getActivity() == null) {
            return;
        }
        // The worker thread exists only to wait 50 ms without blocking the main thread; both
        // runOnUiThread calls post from it in order, so the clear runs before the restore.
        new Thread(() -> {
            if (userAdapter != null)
                getActivity().runOnUiThread(() -> {
                    // strEt must be saved before setText("") empties the box, or the text restored
                    // later would be blank.
                    strEt = et_content_no.getText().toString();
                    et_content_no.setText("");
                    userAdapter.getFilter().filter("");
                });
            try {
                Thread.sleep(50);
                // The fragment may have been detached during the sleep.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.i("========离开 onLeave   " + et_content_no.getText().toString());
                        // Restoring the text fires the watcher again, which resets the adapter to
                        // mListUser and reapplies the saved filter.
                        et_content_no.setText(strEt);
                        imitRoomMaxListSize(1);
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Same clear, wait and restore sequence as onLeave. The restore step also reloads the adapter
     * from mListUser, so the joined member is present before the saved filter is reapplied.
     */
    public void onJoin(List<UsersBean> usersBeanList) {
        if (getActivity() == null) {
            return;
        }
        new Thread(() -> {
            try {
                if (userAdapter != null)
                    getActivity().runOnUiThread(() -> {
                        strEt = et_content_no.getText().toString();
                        et_content_no.setText("");
                    });
                Thread.sleep(50);
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {
                    if (userAdapter != null) {
                        userAdapter.setUsersBean(((HomeActivity) getActivity()).mListUser);
                        et_content_no.setText(strEt);
                    }
                    // The count is recomputed even when no adapter exists yet.
                    imitRoomMaxListSize(2);
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * @param type 0代表总数不叠加  1代表走了个人  2代表进来个人
     */
    private void imitRoomMaxListSize(int type) {
        // The label shows mListUser.size() over roomMaxUsers; for example, 8 members with a
        // maximum of "30" gives the user label followed by "(8/30)".
        if ((HomeActivity) getActivity() != null && ((HomeActivity) getActivity()).mListUser != null) {
            tvUserNum.setText(getString(R.string.user) + "(" + ((HomeActivity) getActivity()).mListUser.size() + "/" + roomMaxUsers + ")");
        }
        if (userAdapter != null) {
            userAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 用户禁播
     */
    public void limitAudio(String id, String whath) {
        // The update runs on the main thread. id must not be null, since id.equals is called on
        // it. Only the first member with a matching id changes, and an unknown id leaves the list
        // as it is.
        LogUtils.i("tc99========limitAudio   " + id + "  " + whath);
        ((HomeActivity) getActivity()).runOnUiThread(() -> {
            if (((HomeActivity) getActivity()).mListUser != null) {
                for (int i = 0; i < ((HomeActivity) getActivity()).mListUser.size(); i++) {
                    if (id.equals(((HomeActivity) getActivity()).mListUser.get(i).getId())) {
                        ((HomeActivity) getActivity()).mListUser.get(i).setLimitAudio(whath);
                        if (userAdapter != null) {
                            LogUtils.i("tc99========limitAudio userAdapter   " + id + "  " + whath);
                            userAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                }
            }
        });
    }

    /**
     * 用户直播（直播的开关）
     */
    public void publishAudio(String id, String whath) {
        // Same lookup as limitAudio, but it stores the member's publishAudio flag instead.
        LogUtils.i("tc99========publishAudio   " + id + "  " + whath);
        ((HomeActivity) getActivity()).runOnUiThread(() -> {
            if (((HomeActivity) getActivity()).mListUser != null) {
                for (int i = 0; i < ((HomeActivity) getActivity()).mListUser.size(); i++) {
                    if (id.equals(((HomeActivity) getActivity()).mListUser.get(i).getId())) {
                        ((HomeActivity) getActivity()).mListUser.get(i).setPublishAudio(whath);
                        if (userAdapter != null) {
                            LogUtils.i("tc99========publishAudio userAdapter   " + id + "  " + whath);
                            userAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                }
            }
        });
    }


    /**
     * Same lookup again, storing the mic state; unlike limitAudio, this one returns early when the
     * fragment is detached.
     */
    public void onMic(String id, String whath) {
        LogUtils.i("onMic   " + id + "  " + whath);
        if ((HomeActivity) getActivity() == null) {
            return;
        }
        ((HomeActivity) getActivity()).runOnUiThread(() -> {
            if (((HomeActivity) getActivity()).mListUser != null) {
                for (int i = 0; i < ((HomeActivity) getActivity()).mListUser.size(); i++) {
                    if (id.equals(((HomeActivity) getActivity()).mListUser.get(i).getId())) {
                        ((HomeActivity) getActivity()).mListUser.get(i).setOnMic(whath);
                        if (userAdapter != null) {
                            userAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                }
            }
        });
    }

    /**
     * Stores a new display name on the first member with a matching id and redraws the list.
     */
    public void userName(String id, String whath) {
        ((HomeActivity) getActivity()).runOnUiThread(() -> {
            if (((HomeActivity) getActivity()).mListUser != null) {
                for (int i = 0; i < ((HomeActivity) getActivity()).mListUser.size(); i++) {
                    if (id.equals(((HomeActivity) getActivity()).mListUser.get(i).getId())) {
                        ((HomeActivity) getActivity()).mListUser.get(i).setName(whath);
                        if (userAdapter != null) {
                            userAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                }
            }
        });
    }

    /**
     * Stores a new head image value on the first member with a matching id and redraws the list.
     */
    public void headImg(String id, String whath) {
        ((HomeActivity) getActivity()).runOnUiThread(() -> {
            if (((HomeActivity) getActivity()).mListUser != null) {
                for (int i = 0; i < ((HomeActivity) getActivity()).mListUser.size(); i++) {
                    if (id.equals(((HomeActivity) getActivity()).mListUser.get(i).getId())) {
                        ((HomeActivity) getActivity()).mListUser.get(i).setHeadImg(whath);
                        if (userAdapter != null) {
                            userAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                }
            }
        });
    }

    /**
     * Asks the server for the room list through ProxyUtil, shows it in a TransferRoomDialog, and
     * on a pick sends a cmdUser transferRoom command for the chosen member.
     */
    private void onMove(UsersBean usersBean1) {
        ProxyUtil proxyUtil = new ProxyUtil();
        Map<String, String> map = proxyUtil.getMap(getActivity());
        // Request parameters: the listRoom action plus the current room id from SP, added to the
        // base map ProxyUtil builds.
        map.put("action", "listRoom");
        map.put("roomID", SP.getRoomId());
        proxyUtil.proxy("", map, new IBeanCallback() {
            @Override
            public void Success(Object result) {
                if (getActivity() == null) return;
                LogUtils.i("TAG======= " + result);
                JSONObject jsonObject;
                try {
                    // The reply must hold a "roomList" array, which Gson turns into
                    // TransferRoomBean.RoomListBean items; a missing key throws JSONException,
                    // which is only logged, and no dialog appears.
                    jsonObject = new JSONObject(result.toString());
                    TransferRoomDialog transferRoomDialog = new TransferRoomDialog(getContext()).builder()
                            .setList(new Gson().fromJson(jsonObject.getJSONArray("roomList").toString(),
                                    new TypeToken<List<TransferRoomBean.RoomListBean>>() {
                                    }.getType()));
                    transferRoomDialog.show();
                    transferRoomDialog.setOnClickListener((roomName, newRoomId) -> {
                        LogUtils.i("TAG======= " + roomName + "  " + newRoomId);
                        // The comparison is on text: newRoomId is turned into a string and
                        // compared with the stored room id. Picking room 12 while SP holds "12"
                        // sends nothing.
                        if (!("" + newRoomId).equals(SP.getRoomId())) {
                            JSONObject roomIdListObject = new JSONObject();
                            try {
                                roomIdListObject.put("act", "transferRoom");
                                roomIdListObject.put("roomID", newRoomId);
                                ((HomeActivity) getActivity()).sendUserObjectCmd("cmdUser", usersBean1.getId(), roomIdListObject);
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }

            }

            @Override
            public void onError(String message) {
                // A failed request is only logged, and no dialog is shown.
                LogUtils.i("TAG======= " + message);
            }
        });
    }

    private void initKickDialog(int position, String name) {
        UsersBean kickUser = ((HomeActivity) getActivity()).mListUser.get(position);
        GeneralDialog generalDialog = new GeneralDialog(getContext()).builder();
        generalDialog.setMessage(getString(R.string.you_want_to_kick) + "[" + name + "]？");
        generalDialog.setOnListCkListener(new GeneralDialog.OnListCkListener() {
            @Override
            public void onYesListener() {
                if ((HomeActivity) getActivity() == null) {
                    return;
                }
                if (((HomeActivity) getActivity()).mListUser != null) {
                    // Removes the member chosen when the dialog opened, right after sending
                    // killUser, even if the list changed while the dialog was open.
                    ((HomeActivity) getActivity()).sendUserCmd("killUser", kickUser.getId(), kickUser.getName());
                    ((HomeActivity) getActivity()).mListUser.remove(kickUser);
                    if (userAdapter != null) {
                        // etContent has no text watcher in this code, so the adapter is reset only
                        // by the filter call that follows.
                        etContent.setText("");
                        userAdapter.getFilter().filter("");
                    }
                    // Message 0 redraws the count from the list that has just shrunk.
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onNoListener() {
            }
        });
        generalDialog.show();
    }

    /**
     * Visitors (getVisitor "1") are renamed by sending editUser at once with a success toast.
     * Other members first go through the server's editNickname action, which carries the
     * operator's account and password. In that case editUser is sent only when the reply's result
     * is "Success".
     */
    private void editName(UsersBean usersBean, String name) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if ("1".equals(usersBean.getVisitor())) {
            ((HomeActivity) getActivity()).sendObjectCmd("editUser", usersBean.getId(), name, jsonObject);
            showToast(getString(R.string.successfully_modified));
        } else {
            ProxyUtil proxyUtil = new ProxyUtil();
            Map<String, String> map = proxyUtil.getMap(getActivity());
            map.put("action", "editNickname");
            map.put("roomID", SP.getRoomId());
            map.put("userID", usersBean.getId());
            map.put("account", usersBean.getAccount());
            map.put("operatorID", SP.getUserId());
            map.put("operatorAccount", SP.getAccount());
            map.put("operatorPWD", SP.getPassword());
            map.put("nickname", name);

            proxyUtil.proxy("", map, new IBeanCallback() {
                @Override
                public void Success(Object s) {
                    if (getActivity() == null) return;
                    LogUtils.i(" 修改昵称 发通知    " + s.toString());
                    JSONObject jsonObject0;
                    try {
                        jsonObject0 = new JSONObject(s.toString());
                        // optString yields an empty string when "result" is absent, so a reply
                        // without it counts as a failure.
                        String resultCode = jsonObject0.optString("result");
                        if (resultCode.equals("Success")) {
                            showToast(getString(R.string.successfully_modified));
                            ((HomeActivity) getActivity()).sendObjectCmd("editUser", usersBean.getId(), name, jsonObject);
                        } else {
                            showToast(getString(R.string.fail_to_edit));
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                }

                @Override
                public void onError(String s) {
                    // The error text from ProxyUtil is shown to the user unchanged.
                    showToast(s);
                }
            });
        }
    }

    /**
     * Opens a CompileDialog prefilled with the member's current name; its title depends on whether
     * the viewer is renaming themselves.
     */
    private void initEditName(UsersBean usersBean, int playCounts) {
        CompileDialog generalDialog = new CompileDialog(getContext()).builder();
        generalDialog.setOnClickListener(new CompileDialog.OnClickListener() {
            @Override
            public void onClickNo(View v, String ev) {
                LogUtils.i("===========  " + usersBean.toString());
                editName(usersBean, ev);
                generalDialog.dismiss();
            }
        });
        // SP.getUserId() must not be null here, since equals is called on it.
        if (SP.getUserId().equals(usersBean.getId())) {
            generalDialog.setTitle(getActivity().getString(R.string.change_name));
        } else {
            generalDialog.setTitle(getActivity().getString(R.string.modify_user_name));
        }
        generalDialog.setContent(usersBean.getName());
        generalDialog.show();
    }

    public void setFriendListFragmentListener(FriendListFragmentListener friendListFragmentListener) {
        this.friendListFragmentListener = friendListFragmentListener;
    }

    /**
     * Host callback fired once at the end of each init, if a listener was set beforehand.
     */
    public interface FriendListFragmentListener {
        void onFriendList();
    }
}
