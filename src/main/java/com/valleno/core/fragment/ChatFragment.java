/*
 * Shows a room's chat list and sends text and image messages through HomeActivity's command
 * channel, addressed to a recipient picked from HomeActivity's shared usersBeanList. Outgoing text
 * is filtered, appended locally, sent as "sendMsg" and, when the room's saveChatFlag is "1", also
 * saved through ProxyUtil. Images go through PictureSelector, cropping and onActivityResult before
 * sendImage. Incoming messages arrive via addContent, which turns them into ChatBean rows on the
 * UI thread. The current recipient is held in jsonObject, userId and the tv_all label, which
 * whisper(), onItemChildClick and removeSomeone keep in step; init must run first to seed the
 * shared list with the everyone entry.
 */
package com.valleno.core.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.valleno.core.Iinterface.IBeanCallback;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.activity.ImagePagerActivity;
import com.valleno.core.adapter.ChatAdapter;
import com.valleno.core.adapter.EmojiAdapter;
import com.valleno.core.adapter.WhisperAdapter;
import com.valleno.core.base.BaseFragment;
import com.valleno.core.bean.ChatBean;
import com.valleno.core.bean.UsersBean;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.GlideEngine;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.ProxyUtil;
import com.valleno.core.utils.Utils;
import com.valleno.core.utils.common.SP;
import com.valleno.core.view.popup.EmojiPopupWindow;
import com.valleno.core.view.popup.WhisperNewPopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends BaseFragment implements ChatAdapter.OnClickListener, View.OnClickListener, OnItemChildClickListener {
    RecyclerView rv, recyclerView, rv_emoji;
    private ChatAdapter chatAdapter;
    private EmojiAdapter emojiAdapter;
    EditText eTContent;
    public final static int CROP_CODE = 3;
    Activity activity;
    /**
     * Current recipient as JSON, sent as "acceptUser" with every message. It is null until init
     * sets it to allUser(), and it is replaced whenever a recipient is picked or removed.
     */
    private JSONObject jsonObject;
    RadioButton rb_back, iv_face, iv_whisper, iv_image, iv_clear;
    TextView tvTitle, btn_feedback;
    private WhisperAdapter whisperAdapter;
    TextView tv_send, tv_all;

    WhisperNewPopupWindow whisperNewPopupWindow;
    EmojiPopupWindow emojiPopupNewWindow;
    RelativeLayout rl;
    View ll;
    LinearLayout ll_content;
    /**
     * Backing list of chatAdapter; each change here is followed by notifyDataSetChanged so the
     * RecyclerView stays in step.
     */
    private List<ChatBean> data = new ArrayList<>();
    /**
     * Emoji image URLs, rebuilt by emoji() each time the emoji popup opens.
     */
    private List<String> mListIamge = new ArrayList<>();
    private String acceptUserID = "0";          //接受者內碼,如果是公告就是0
    private String acceptUserName = "所有人";   //接受者姓名,如果是公告就是所有人
    private Gson gson;
    /**
     * Id of the selected recipient, "0" for everyone; removeSomeone compares against it to tell
     * whether the departing member was the one selected.
     */
    private String userId;
    /**
     * acceptName and acceptUserIdNo are written by addContent and persist between calls, so a
     * message without "acceptUser" reuses the last values seen.
     */
    String acceptName, acceptUserIdNo, whisper,limitWhisper;
    /**
     * Words masked by sendMessage, taken from HomeActivity in initView.
     */
    public String[] filterWord;

    private void initView(View view) {
        rv = view.findViewById(R.id.rv);
        eTContent = view.findViewById(R.id.et_content);
        tvTitle = view.findViewById(R.id.tv_title);
        rv_emoji = view.findViewById(R.id.rv_emoji);
        iv_face = view.findViewById(R.id.iv_face);
        ll = view.findViewById(R.id.ll);
        ll_content = view.findViewById(R.id.ll_content);
        iv_whisper = view.findViewById(R.id.iv_whisper);
        tv_all = view.findViewById(R.id.tv_all);
        tv_send = view.findViewById(R.id.tv_send);
        rb_back = view.findViewById(R.id.rb_back);
        iv_image = view.findViewById(R.id.iv_image);
        iv_clear = view.findViewById(R.id.iv_clear);
        rl = view.findViewById(R.id.rl);
        btn_feedback = view.findViewById(R.id.btn_feedback);
        // The feedback link is shown, underlined, only when ConstUtil.appMall is "1"; otherwise it
        // keeps the visibility set by the layout.
        if ("1".equals(ConstUtil.appMall)) {
            btn_feedback.setVisibility(View.VISIBLE);
            btn_feedback.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            btn_feedback.getPaint().setAntiAlias(true);//抗锯齿
        }
        // Takes HomeActivity's array reference once, at view creation.
        filterWord = ((HomeActivity) getActivity()).filterWord;
    }

    /**
     * Builds the broadcast recipient with id "0". Its fields match the everyone UsersBean that
     * init adds, so resetting to it is equivalent to choosing that entry.
     */
    private JSONObject allUser() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", "0");
            object.put("account", "all");
            object.put("name", "所有人");
            object.put("userType", "isUser");
            object.put("roomAdmin", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Creates the fragment with an empty arguments bundle; the fragment reads its state from
     * HomeActivity and SP instead.
     */
    public static ChatFragment newInstance() {
        Bundle args = new Bundle();
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for emoji() and addContent; addContent does nothing while it is still null.
        activity = (Activity) context;
    }

    /**
     * Hides the recipient label and whisper toggle when the room's "limitWhisper" is "1", and
     * shows them otherwise. The work is posted to the UI thread and skipped if the views are not
     * yet bound, so it can be called from network callbacks.
     */
    public void limitWhisper(){
        if (getActivity()!=null) {

            getActivity().runOnUiThread(() -> {
                if (tv_all==null||iv_whisper==null){
                   return;
                }
                limitWhisper=((HomeActivity) getActivity()).jsonRoom.optString("limitWhisper", "0");
                if ("1".equals(limitWhisper)){
                    tv_all.setVisibility(View.GONE);
                    iv_whisper.setVisibility(View.GONE);
                }else {
                    tv_all.setVisibility(View.VISIBLE);
                    iv_whisper.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    protected int setView() {
        return R.layout.mhd_fragment_chat;
    }

    @Override
    protected void init(View view) {
        initView(view);
        gson = new Gson();

        // Wires the chat list: the fragment handles both image clicks (onLeftImage/onRightImage)
        // and avatar child clicks.
        tvTitle.setText(getString(R.string.chat));
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        chatAdapter = new ChatAdapter(data);
        rv.setAdapter(chatAdapter);
        chatAdapter.setOnClickListener(this);
        chatAdapter.setOnItemChildClickListener(this);

        iv_face.setOnClickListener(this);

        // Seeds the shared recipient list with the everyone entry first, so index 0 stays that
        // entry; removeSomeone relies on this when it falls back to index 0.
        UsersBean usersBean = new UsersBean();
        usersBean.setId("0");
        usersBean.setName(getString(R.string.everyone));
        usersBean.setUserType("isUser");
        usersBean.setRoomAdmin("2");
        userId = "0";
        ((HomeActivity) getActivity()).usersBeanList.add(usersBean);


        ((HomeActivity) getActivity()).usersBeanList.addAll(((HomeActivity) getActivity()).mListUser);

        // Removes only the first entry whose id matches the logged-in user, so the user cannot
        // pick themselves.
        for (int i = 0; i < ((HomeActivity) getActivity()).usersBeanList.size(); i++) {
            if (SP.getUserId().equals(((HomeActivity) getActivity()).usersBeanList.get(i).getId())) {
                ((HomeActivity) getActivity()).usersBeanList.remove(i);
                break;
            }
        }
        // Starts with everyone as recipient; limitWhisper then applies the room's whisper rule to
        // the freshly bound views.
        jsonObject = allUser();
        limitWhisper();
    }

    /**
     * Opens a new emoji popup on each tap, laying the 20 faces out five per row and anchoring the
     * popup to ll_content.
     */
    private void roomMode() {
        emoji();
        emojiPopupNewWindow = new EmojiPopupWindow(getContext());
        View view = emojiPopupNewWindow.getContentView();
        RecyclerView rv_emoji = view.findViewById(R.id.rv_emoji);
        rv_emoji.setLayoutManager(new GridLayoutManager(activity, 5, RecyclerView.VERTICAL, false));
        rv_emoji.setAdapter(emojiAdapter);
        emojiPopupNewWindow.showPopupWindow(ll_content);
    }

    /**
     * Builds URLs face(1).png to face(20).png under HomeActivity's httpsServer, then attaches
     * onItemClickListener so a tap inserts the matching face token.
     */
    private void emoji() {
        mListIamge.clear();
        for (int i = 0; i < 20; i++) {
            mListIamge.add(((HomeActivity) activity).httpsServer + "/face/face(" + (i + 1) + ").png");
        }
        emojiAdapter = new EmojiAdapter(mListIamge);
        emojiAdapter.setOnItemChildClickListener(onItemClickListener);
    }

    /**
     * Creates a fresh recipient popup on each tap and shows the shared user list in it.
     */
    private void pop() {
        whisperNewPopupWindow = new WhisperNewPopupWindow(getContext());
        recyclerView = whisperNewPopupWindow.findViewById(R.id.rv);
        whisper();
    }

    private void whisper() {
        whisperAdapter = new WhisperAdapter(((HomeActivity) getActivity()).usersBeanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(whisperAdapter);
        // Picking row N makes that UsersBean, serialized by Gson, the new acceptUser, updates the
        // label and userId, then closes the popup.
        whisperAdapter.setOnItemClickListener((adapter, view, position) -> {
            try {
                jsonObject = new JSONObject(gson.toJson(((HomeActivity) getActivity()).usersBeanList.get(position)));
                tv_all.setText(((HomeActivity) getActivity()).usersBeanList.get(position).getName());
                userId = ((HomeActivity) getActivity()).usersBeanList.get(position).getId();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            whisperNewPopupWindow.dismiss();
        });
        whisperNewPopupWindow.showPopupWindow(tv_all);
    }


    /**
     * Appends "[faceN]" with N = position + 1 (position 0 gives "[face1]") to the end of the input
     * text, not at the cursor, then closes the popup.
     */
    private OnItemChildClickListener onItemClickListener = new OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            eTContent.setText(eTContent.getText().toString() + "[face" + (position + 1) + "]");
            
            if (emojiPopupNewWindow != null) {
                emojiPopupNewWindow.dismiss();
            }
            
        }
    };

    @Override
    protected void initData(Bundle savedInstanceState) {
        tv_send.setOnClickListener(this);
        rb_back.setOnClickListener(this);
        ll.setOnClickListener(this);
        iv_image.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        iv_whisper.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        btn_feedback.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_send) {
            // A user-level "limitMessage" of "1" blocks sending outright; otherwise a room-level
            // "limitAllMessage" of "1" lets only room admins (SP.getRoomAdmin() "1") send.
            if ("1".equals(((HomeActivity) getActivity()).jsonUser.optString("limitMessage"))){
                showToast(getString(R.string.limit_message));
                return;
            }
            if ("1".equals(((HomeActivity) getActivity()).jsonRoom.optString("limitAllMessage"))){
                if ("1".equals(SP.getRoomAdmin())){
                    sendMessage();
                }else {
                    showToast(getString(R.string.administrator_text_chat));
                }
            }else{
                sendMessage();
            }


        } else if (v.getId() == R.id.rb_back) {
            ((VideoFragment) getParentFragment()).switchFragment(false, 0, "");
        } else if (v.getId() == R.id.iv_face) {
            roomMode();
        } else if (v.getId() == R.id.iv_image) {
            // Image sending applies the same two limits as text before opening the picker.
            rv_emoji.setVisibility(View.GONE);
            if ("1".equals(((HomeActivity) getActivity()).jsonUser.optString("limitMessage"))){
                showToast(getString(R.string.limit_message));
                return;
            }else if ("1".equals(((HomeActivity) getActivity()).jsonRoom.optString("limitAllMessage"))){
                if ("1".equals(SP.getRoomAdmin())){
                    image();
                }else {
                    showToast(getString(R.string.administrator_text_chat));
                    return;
                }
            }else{
                image();
            }
        } else if (v.getId() == R.id.iv_clear) {
            // Clears only the local list; nothing is sent to the server.
            rv_emoji.setVisibility(View.GONE);
            data.clear();
            chatAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.iv_whisper) {
            // The tag toggles between "0" and "1" with a matching icon; that tag string is sent as
            // the "whisper" flag with every text and image.
            if (iv_whisper.getTag().equals("0")) {
                iv_whisper.setTag("1");
                iv_whisper.setCompoundDrawables(Utils.getDrawable(getContext(), R.drawable.mhd_btn_whisper_1), null, null, null);
            } else {
                iv_whisper.setCompoundDrawables(Utils.getDrawable(getContext(), R.drawable.mhd_btn_whisper_0), null, null, null);
                iv_whisper.setTag("0");
            }


        } else if (v.getId() == R.id.tv_all) {
            pop();
        }else if(v.getId() == R.id.btn_feedback) {
            ((HomeActivity) getActivity()).initFeedback("chat");
        }


    }


    /**
     * Empty input does nothing. Otherwise the text is masked and shown locally at once; addContent
     * skips the user's own text echoes, so this local row is the only copy shown.
     */
    private void sendMessage() {
        String content = eTContent.getText().toString();
        if (!"".equals(content)) {
            if (filterWord!=null) {
                for (int i = 0; i < filterWord.length; i++) {
                    String s = filterWord[i];
                    // Each filter word is used as a replaceAll pattern and each match becomes as
                    // many asterisks as the word has characters: word "abc" turns "xabcx" into
                    // "x***x". Empty words are skipped.
                    if (s.length() > 0) {
                        String temp = "";
                        for (int j = 0; j < s.length(); j++) {
                            temp = temp + "*";
                        }
                        content = content.replaceAll(s, temp);
                    }
                }
            }
            eTContent.setText("");
            ChatBean chatBean = new ChatBean();
            chatBean.setItemType(1);
            chatBean.setName(SP.getNikeName());
            chatBean.setMsg(content);
            chatBean.setId(SP.getUserId());
            chatBean.setImage(SP.getHeadImage());

            if (jsonObject != null) {
                chatBean.setName(SP.getNikeName());
                chatBean.setAcceptName(jsonObject.optString("name"));
                chatBean.setAcceptUserId(jsonObject.optString("id"));
            }
            chatBean.setWhisper(iv_whisper.getTag() + "");
            data.add(chatBean);
            chatAdapter.notifyDataSetChanged();
            if (rv != null) {
                rv.scrollToPosition(data.size() - 1);
            }
            // mid is a random double per message, and acceptUser is the current jsonObject, which
            // may be the everyone object.
            JSONObject object = new JSONObject();
            try {
                object.put("sendUser", ((HomeActivity) getActivity()).jsonUser);
                object.put("acceptUser", jsonObject);
                object.put("msg", content);
                object.put("mid", Math.random());
                object.put("whisper", iv_whisper.getTag() + "");
                ((HomeActivity) getActivity()).sendCmd("sendMsg", object);
                // Runs after sendCmd; a JSONException while building the object skips both the
                // send and the save.
                saveChatProxy(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Maps SP's language to PictureSelector's index: "cn" gives 0, "tw" gives 1, anything else
     * gives 2.
     */
    public int getLanguage(){
        int language=0;
        if (SP.getLanguage().equals("cn")) {
            //中文
            language=0;
        } else if (SP.getLanguage().equals("tw")) {
            //繁體
            language=1;
        } else {
            //英文
            language=2;
        }
        return language;
    }
    //选择图片
    private void image() {

        // Opens the gallery for exactly one image with cropping and compression; the result comes
        // back to onActivityResult under request code 188.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_default_style)
                .isWeChatStyle(true)
                .isUseCustomCamera(false)
                .setLanguage(getLanguage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .isEnableCrop(true)
                .isCompress(true)
                .circleDimmedLayer(false)
                .forResult(188);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results for code 188 with data are handled, and only a cropped first item is
        // sent; an uncropped pick is dropped.
        if (requestCode == 188 && data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == 188) {
                List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
                if (localMedia.size() > 0) {
                    if (localMedia.get(0).isCut()) {
                        sendImage(Utils.bitmapToString64(localMedia.get(0).getCutPath()));
                    }
                }
            }
        }
    }


    /**
     * Sends "sendImg" with the object's string form, unlike sendMessage, which passes the
     * JSONObject. Nothing is appended locally, so the image appears only if addContent later
     * receives it.
     */
    public void sendImage(String content) {
        if (!"".equals(content)) {
            JSONObject object = new JSONObject();
            try {
                object.put("sendUser", ((HomeActivity) getActivity()).jsonUser);
                object.put("msg", content);
                object.put("mid", Math.random());
                object.put("acceptUser", jsonObject);
                object.put("whisper", iv_whisper.getTag() + "");
                ((HomeActivity) getActivity()).sendCmd("sendImg", object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The envelope's "o" field holds the message as a JSON string; "userID" and "userName" in the
     * envelope identify the sender. Type 0 becomes item type 1, 1 becomes 2, and 2 becomes 3 with
     * file details; other types leave the bean's default item type.
     */
    public void addContent(int type, JSONObject jsonObject) {
        LogUtils.i("聊天內容  數據來了  ");
        if (activity != null) {
            activity.runOnUiThread(() -> {
                try {
                    ChatBean chatBean = new ChatBean();
                    String o = jsonObject.getString("o");
                    // A leading byte order mark would make JSONObject reject the text, so it is
                    // stripped before parsing.
                    if (o.startsWith("\uFEFF")) {
                        o = o.substring(1);
                    }
                    JSONObject object = new JSONObject(o);
                    JSONObject sendUser = object.optJSONObject("sendUser");
                    JSONObject acceptUser = object.optJSONObject("acceptUser");
                    if (acceptUser != null) {
                        acceptUserIdNo = acceptUser.optString("id");
                        acceptName = acceptUser.optString("name");
                        chatBean.setAcceptName(acceptName);
                    }
                    whisper = object.optString("whisper");
                    LogUtils.i("聊天內容  數據來了  " + sendUser + "  acceptUser  " + acceptUser + "  " + whisper + "   " + acceptUserIdNo);
                    chatBean.setWhisper(whisper);
                    chatBean.setAcceptUserId(acceptUserIdNo);
                    if (type == 0) {
                        chatBean.setItemType(1);
                    } else if (type == 1) {
                        chatBean.setItemType(2);
                    } else if (type == 2) {
                        chatBean.setItemType(3);
                        chatBean.setFileName(object.optString("fileName"));
                        chatBean.setFileType(object.optString("fileType"));
                        chatBean.setFileSize(object.optString("fileSize"));
                        chatBean.setFileUrl(object.optString("fileUrl"));
                    }
                    // own text messages are already shown locally when sent
                    if (!SP.getUserId().equals(jsonObject.optString("userID")) || type != 0) {
                        chatBean.setName(jsonObject.optString("userName"));
                        chatBean.setMsg(object.optString("msg"));
                        chatBean.setId(jsonObject.optString("userID"));
                        chatBean.setImage(sendUser.optString("headImg"));
                        data.add(chatBean);
                        chatAdapter.notifyDataSetChanged();
                        if (rv != null) {
                            rv.scrollToPosition(data.size() - 1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Guards against calls before init has created the adapter.
     */
    public void clearMsg() {
        if (data != null && chatAdapter != null) {
            data.clear();
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the pager with an empty list, position 0 and the tapped URL as the image to show;
     * onLeftImage does the same.
     */
    @Override
    public void onRightImage(String url) {
        List<String> listUrl = new ArrayList<>();
        ImagePagerActivity.startImagePagerActivity(getActivity(), (ArrayList<String>) listUrl, 0, 1, url);
    }

    @Override
    public void onLeftImage(String url) {
        List<String> listUrl = new ArrayList<>();
        ImagePagerActivity.startImagePagerActivity(getActivity(), (ArrayList<String>) listUrl, 0, 1, url);
    }

    /**
     * Saves the chat on the server only when the room has "saveChatFlag" equal to "1".
     */
    private void saveChatProxy(String content) {
        if (((HomeActivity) getActivity()).jsonRoom != null) {
            if (((HomeActivity) getActivity()).jsonRoom.has("saveChatFlag")) {

                if (((HomeActivity) getActivity()).jsonRoom.optString("saveChatFlag").equals("1")) {
                    initRoom(content);
                }
            }
        }
    }

    /**
     * Posts a "saveChat" request via ProxyUtil. The target is jsonObject's id, or "0" when
     * jsonObject is null; for "0" the name is acceptUserName, otherwise jsonObject's name.
     * Whispering to id 42 sends acceptUserID "42" with that user's name, while everyone sends "0"
     * with the default name. Both callbacks are empty, so the outcome is ignored.
     */
    private void initRoom(String content) {
        ProxyUtil proxyUtil = new ProxyUtil();
        Map<String, String> mMap = proxyUtil.getMap(getActivity());
        mMap.put("action", "saveChat");
        mMap.put("roomID", SP.getRoomId());
        mMap.put("sendUserID", SP.getUserId());
        mMap.put("sendUserName", SP.getNikeName());
        String targetID = jsonObject != null ? jsonObject.optString("id", acceptUserID) : acceptUserID;
        String targetName = "0".equals(targetID) ? acceptUserName : jsonObject.optString("name", acceptUserName);
        mMap.put("acceptUserID", targetID);
        mMap.put("acceptUserName", targetName);
        mMap.put("content", content);
        proxyUtil.proxy("", mMap, new IBeanCallback() {
            @Override
            public void Success(Object obj) {

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.iv_left_header) {
            ChatBean chatBean = data.get(position);
            UsersBean user = new UsersBean();
            user.setName(chatBean.getName());
            user.setId(chatBean.getId());
            if (isExist(user)) {
                try {
                    jsonObject = new JSONObject(gson.toJson(user));
                    tv_all.setText(data.get(position).getName());
                    userId = data.get(position).getId();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Linear scan of the shared list by id; false when the fragment is detached or the list is
     * null.
     */
    public boolean isExist(UsersBean user) {
        if ((HomeActivity) getActivity() != null) {
            if (((HomeActivity) getActivity()).usersBeanList != null) {
                for (int i = 0; i < ((HomeActivity) getActivity()).usersBeanList.size(); i++) {
                    if (((HomeActivity) getActivity()).usersBeanList.get(i).getId().equals(user.getId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Removes the first list entry with this id. If that member was the selected recipient, the
     * selection resets on the UI thread to list entry 0 and allUser(). The recipient popup is then
     * refreshed even when no entry matched.
     */
    public void removeSomeone(String memberID) {
        LogUtils.i("----------走了   " + memberID);
        if ((HomeActivity) getActivity() != null) {
            if (((HomeActivity) getActivity()).usersBeanList != null) {
                for (int i = 0; i < ((HomeActivity) getActivity()).usersBeanList.size(); i++) {
                    if (memberID.equals(((HomeActivity) getActivity()).usersBeanList.get(i).getId())) {
                        if (userId.equals(memberID)) {
                            getActivity().runOnUiThread(() -> {
                                tv_all.setText(((HomeActivity) getActivity()).usersBeanList.get(0).getName());
                                userId = ((HomeActivity) getActivity()).usersBeanList.get(0).getId();
                                jsonObject = allUser();
                            });
                        }
                        ((HomeActivity) getActivity()).usersBeanList.remove(i);
                        break;
                    }
                }
            }
        }
        addSomeone();
    }

    /**
     * Only refreshes the recipient popup's adapter on the UI thread; the list itself is changed
     * elsewhere.
     */
    public void addSomeone() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (whisperAdapter != null) {
                    whisperAdapter.notifyDataSetChanged();
                }
            });
        }
    }


}
