/*
 * Shows the signed-in user's profile and lets them change their nickname and avatar.
 * initView(Bundle) fills the views from SP, parses the stored user JSON into userMessage and
 * registers the click handlers. Confirming a nickname checks its length, then either saves it
 * locally for visitors or sends an editNickname request through ProxyUtil. Tapping the avatar
 * opens PictureSelector for one cropped image; onActivityResult passes the cropped path to
 * initImage, which uploads it as base64. Both requests read userMessage, so initView(Bundle) must
 * run before any click is handled, and each success posts an EventUserList of kind 5.
 */
package com.valleno.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.valleno.core.Iinterface.IBeanCallback;
import com.valleno.core.R;
import com.valleno.core.base.BaseActivity;
import com.valleno.core.bean.DataBean;
import com.valleno.core.bean.UserMessage;
import com.valleno.core.event.EventUserList;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.GlideEngine;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.ProxyUtil;
import com.valleno.core.utils.ToolUtil;
import com.valleno.core.utils.Utils;
import com.valleno.core.utils.common.SP;
import com.valleno.core.utils.common.SPHelper;
import com.valleno.core.utils.glide.ImageGlide;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout mvsBox;
    RecyclerView rvMvs;
    RadioButton tvConfirm, mhd_rb_privacy_policy;
    ImageView ivImage;
    TextView tvName;
    EditText etName;
    RelativeLayout rl_headBox;
    private static final int CROP_CODE = 3;

    private SPHelper spHelper;
    private ProxyUtil proxyUtil;
    private Gson gson;
    /**
     * Starts as an empty object and is replaced by SP.getRoomJson() in initView(); initImage reads
     * the upload address "httpCrop" from it.
     */
    private JSONObject jsonRoom = new JSONObject();
    /**
     * Parsed from SP.getUserMessage() in initView(Bundle); its id, account and visitor fields
     * identify the target user in both edit requests.
     */
    private UserMessage userMessage;

    /**
     * Binds the views and applies two server-driven switches: the avatar row is hidden when
     * SP.getLimitHeadImg() is "1", and the privacy-policy button is shown only when
     * ConstUtil.appMall is "1".
     */
    private void initView() {
        jsonRoom = SP.getRoomJson();
        rl_headBox = findViewById(R.id.rl_headBox);
        ivImage = findViewById(R.id.iv_image);
        tvName = findViewById(R.id.tv_name);
        etName = findViewById(R.id.et_name);
        tvConfirm = findViewById(R.id.tv_confirm);
        mhd_rb_privacy_policy = findViewById(R.id.mhd_rb_privacy_policy);

        // The literal comes first so that a null setting counts as "not 1" instead of throwing.
        if ("1".equals(SP.getLimitHeadImg())) {
            rl_headBox.setVisibility(View.GONE);
        }
        if ("1".equals(ConstUtil.appMall)) {
            mhd_rb_privacy_policy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * NEW_TASK allows a non-activity context to start this screen; CLEAR_TOP with SINGLE_TOP
     * reuses an existing instance and drops the screens above it instead of stacking a second
     * copy.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, UserInfoActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

    @Override
    protected void initWindow() {
        window();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.mhd_activity_user_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Views must be bound first, because the steps below write into them and attach listeners.
        initView();
        initTitle(getString(R.string.user_info));
        proxyUtil = new ProxyUtil();
        gson = new Gson();
        String message = SP.getUserMessage();
        userMessage = gson.fromJson(message, UserMessage.class);
        spHelper = new SPHelper(getBaseContext(), "mvs");

        if (SP.getHeadImage() != null) {
            ImageGlide.loaderHead(this, SP.getHeadImage(), ivImage);
            LogUtils.i("  head AA  " + SP.getHeadImage());
        }
        LogUtils.i("  head   " + SP.getHeadImage());
        // A visitor sees their visitor account; any other user sees their regular account.
        if ("1".equals(SP.getVisitor())) {
            tvName.setText(SP.getVisitorAccount());
        } else {
            tvName.setText(SP.getAccount());
        }
        etName.setText(SP.getNikeName());

        ivImage.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        mhd_rb_privacy_policy.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_image) {
            image();
        } else if (view.getId() == R.id.tv_confirm) {
            // If Utils.isUnEmpty rejects the text, the tap does nothing. Otherwise the length must
            // be 1 to 32 characters: a 33-character name shows the digits_in_length toast and is
            // neither saved nor sent.
            if (Utils.isUnEmpty(etName.getText().toString())) {
                if (etName.getText().toString().length() > 0 && etName.getText().toString().length() <= 32) {
                    // Visitors are not sent to the server. The nickname is only stored in SP, and
                    // listeners get EventUserList(5, name, "") with an empty avatar.
                    if (SP.getVisitor().equals("1")) {
                        etName.setText(etName.getText().toString());
                        SP.saveNikeName(etName.getText().toString());
                        EventBus.getDefault().post(new EventUserList(5, etName.getText().toString(), ""));
                        showToast(getString(R.string.successfully_modified));
                    } else {
                        initNikeName();
                    }
                } else {
                    showToast(getString(R.string.digits_in_length));
                }
            }
        } else if (view.getId() == R.id.tv_ok) {
            EventBus.getDefault().post(new EventUserList(20, true));
            showToast(getString(R.string.successfully_modified));
        } else if (view.getId() == R.id.mhd_rb_privacy_policy) {
            WebHActivity.start(getBaseContext(), ConstUtil.privacy_url);
        }
    }

    /**
     * Maps the stored language to PictureSelector's index: "cn" gives 0, "tw" gives 1 and anything
     * else gives 2.
     */
    public int getLanguage() {
        return SP.getLanguage().equals("cn") ? 0 : SP.getLanguage().equals("tw") ? 1 : 2;
    }

    /**
     * Opens the gallery for exactly one image (min and max are both 1), with cropping and
     * compression enabled. The result comes back to onActivityResult under request code 188.
     */
    private void image() {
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
                .circleDimmedLayer(true)
                .forResult(188);
    }


    /**
     * Starts from ProxyUtil.getMap(getActivity()) and adds the action, the room, the target user
     * taken from userMessage, the operator credentials from SP and the new nickname.
     */
    private void initNikeName() {

        ProxyUtil proxyUtil = new ProxyUtil();
        Map<String, String> map = proxyUtil.getMap(getActivity());
        map.put("action", "editNickname");
        map.put("roomID", SP.getRoomId());
        map.put("userID", userMessage.getId());
        map.put("account", userMessage.getAccount());
        map.put("operatorID", SP.getUserId());
        map.put("operatorAccount", SP.getAccount());
        map.put("operatorPWD", SP.getPassword());
        map.put("nickname", etName.getText().toString());

        proxyUtil.proxy("", map, new IBeanCallback() {
            @Override
            public void Success(Object o) {
                LogUtils.i(" 修改昵称 发通知    " + o.toString());
                try {
                    JSONObject jsonObject = new JSONObject(o.toString());
                    // The nickname is stored and broadcast only when the reply's "result" field is
                    // exactly "Success". Any other value shows fail_to_edit. A reply that is not
                    // JSON only prints a stack trace and shows no toast.
                    if (jsonObject.optString("result").equals("Success")) {
                        showToast(getString(R.string.successfully_modified));
                        etName.setText(etName.getText().toString());
                        SP.saveNikeName(etName.getText().toString());
                        EventBus.getDefault().post(new EventUserList(5, etName.getText().toString(), ""));
                    } else {
                        showToast(getString(R.string.fail_to_edit));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
                showToast(message);
            }
        });
    }

    /**
     * Builds the editHeadImg JSON body. The size is fixed at 60×60, and the cropped file is turned
     * into base64 by Utils.bitmapToString64.
     */
    private void initImage(String path) {

        final JSONObject object = new JSONObject();
        try {
            object.put("action", "editHeadImg");
            object.put("userID", userMessage.getId());
            object.put("visitor", userMessage.getVisitor());
            object.put("w", "60");
            object.put("h", "60");
            object.put("imgData", Utils.bitmapToString64(path));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        ProxyUtil proxyUtil = new ProxyUtil();
        // optString gives "" when the key is missing, so the upload target here is either the
        // stored value or an empty string.
        String httpCrop = jsonRoom.optString("httpCrop");
        if (httpCrop == null || "".equals(httpCrop)) {
            httpCrop = "";
        }
        proxyUtil.postProxy(httpCrop, object, new IBeanCallback() {
            @Override
            public void Success(Object o) {
                if (o.toString() != null) {
                    // The reply is mapped onto DataBean. On "Success" the new avatar URL is saved,
                    // broadcast as EventUserList(5, "", url) with an empty name, and reloaded
                    // through runOnUiThread so the Glide call runs on the main thread whichever
                    // thread delivers the callback.
                    DataBean userInfo = gson.fromJson(o.toString(), DataBean.class);
                    if (userInfo.getResult().equals("Success")) {
                        showToast(getString(R.string.successfully_modified));
                        SP.saveHeadImage(userInfo.getHeadImg());
                        EventBus.getDefault().post(new EventUserList(5, "", userInfo.getHeadImg()));
                        runOnUiThread(() -> ImageGlide.loaderHead(getActivity(), userInfo.getHeadImg(), ivImage));
                    } else {
                        showToast(getString(R.string.fail_to_edit));
                    }
                } else {
                    ToolUtil.show(getActivity(), "网络请求失败");
                }
            }

            @Override
            public void onError(String message) {
                showToast(message);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with non-null data and request code 188 is handled. Only the first
        // selected item is used, and only when it was cropped; an uncropped pick changes nothing.
        switch (resultCode) {
            case RESULT_OK:
                List<LocalMedia> list;
                if (data != null) {
                    if (requestCode == 188) {
                        list = PictureSelector.obtainMultipleResult(data);
                        if (list.size() > 0) {
                            if (list.get(0).isCut()) {
                                initImage(list.get(0).getCutPath());
                            }
                        }
                    }
                }
                break;
            default:
        }
    }

}
