/*
 * Shows and edits the current user's nickname and head image, starting from values that the login
 * flow stored in SP. Saving a name first checks its length, then either stores it locally for
 * visitors or sends an "editNickname" request for account users. Tapping the image opens
 * PictureSelector for one cropped picture. onActivityResult passes its path to initImage(), which
 * uploads it through postProxy as "editHeadImg". Each successful change updates SP and posts an
 * EventUserList carrying the new name or image, with "" for the other.
 */
package com.valleno.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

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
import com.valleno.core.utils.GlideEngine;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.ProxyUtil;
import com.valleno.core.utils.ToolUtil;
import com.valleno.core.utils.Utils;
import com.valleno.core.utils.common.SP;
import com.valleno.core.utils.glide.ImageGlide;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UserMessageActivity extends BaseActivity implements View.OnClickListener {

    ImageView       ivImage;
    TextView        tvName;
    EditText        etName;
    RadioButton     tvConfirm;

    /**
     * Results with this request code are ignored in onActivityResult.
     */
    private static final int CROP_CODE = 3;

    /**
     * Supplies the user id, account and visitor flag sent in the edit requests.
     */
    private UserMessage userMessage;
    private Gson gson;
    private ProxyUtil proxyUtil;

    private void initView() {
        ivImage = findViewById(R.id.iv_image);
        tvName = findViewById(R.id.tv_name);
        etName = findViewById(R.id.et_name);
        tvConfirm = findViewById(R.id.tv_confirm);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, UserMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void initWindow() {
        window();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.mhd_activity_user_message;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initView();
        initTitle(getString(R.string.user_info));
        proxyUtil = new ProxyUtil();
        gson = new Gson();
        // Parsed from the user JSON that MoveAwayActivity.loginSuccess saves with
        // SP.saveUserMessage.
        userMessage = gson.fromJson(SP.getUserMessage(), UserMessage.class);
        if (SP.getHeadImage() != null) {
            ImageGlide.loaderHead(this, SP.getHeadImage(), ivImage);
            LogUtils.e("  head AA  " + SP.getHeadImage());
        }
        LogUtils.e("  head   " + SP.getHeadImage());
        // Visitors (flag "1") see their visitor account. Everyone else sees the login account.
        if ("1".equals(SP.getVisitor())) {
            tvName.setText(SP.getVisitorAccount());
        } else {
            tvName.setText(SP.getAccount());
        }
        etName.setText(SP.getNikeName());
        ivImage.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_image) {
            image();
        } else if (v.getId() == R.id.tv_confirm) {
            // When Utils.isUnEmpty rejects the text, nothing happens and no message is shown.
            if (Utils.isUnEmpty(etName.getText().toString())) {
                // The name must be 2 to 50 characters long: "A" is rejected, "AB" is accepted, and
                // 51 characters are rejected.
                if (etName.getText().toString().length() > 1 && etName.getText().toString().length() <= 50) {
                    // A visitor's nickname changes only on this device, through SP and the event,
                    // and no request is sent.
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
        }
    }

    public int getLanguage() {
        // Maps the stored language to PictureSelector's language index: "cn" gives 0, "tw" gives
        // 1, and anything else gives 2.
        return SP.getLanguage().equals("cn") ? 0 : SP.getLanguage().equals("tw") ? 1 : 2;
    }

    private void image() {
        // Exactly one image must be picked, and it is cropped under a circular dimmed layer and
        // compressed. The result returns under request code 188.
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


    private void initNikeName() {
        ProxyUtil proxyUtil = new ProxyUtil();
        Map<String, String> map = proxyUtil.getMap(getActivity());
        map.put("action", "editNickname");
        map.put("roomID", SP.getRoomId());
        // The target user comes from userMessage, and the operator fields come from the login
        // values in SP, so both describe the same signed-in user.
        map.put("userID", userMessage.getId());
        map.put("account", userMessage.getAccount());
        map.put("operatorID", SP.getUserId());
        map.put("operatorAccount", SP.getAccount());
        map.put("operatorPWD", SP.getPassword());
        map.put("nickname", etName.getText().toString());
        proxyUtil.proxy("", map, new IBeanCallback() {
            @Override
            public void Success(Object data) {
                LogUtils.e(" 修改昵称 发通知    " + data.toString());
                try {
                    JSONObject object = new JSONObject(data.toString());
                    if (object.optString("result").equals("Success")) {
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
            public void onError(String reMsg) {
                showToast(reMsg);
            }
        });
    }

    private void initImage(String imgData) {
        ProxyUtil proxyUtil = new ProxyUtil();
        Map<String, String> map = proxyUtil.getMap(getActivity());
        map.put("action", "editHeadImg");
        map.put("userID", userMessage.getId());
        map.put("visitor", userMessage.getVisitor());
        // The size is sent as the fixed strings "60" by "60". The image file path is turned into a
        // string by Utils.bitmapToString64 before sending.
        map.put("w", "60");
        map.put("h", "60");
        map.put("imgData", Utils.bitmapToString64(imgData));

        // This is the only request in these screens that uses postProxy instead of proxy.
        proxyUtil.postProxy("", map, new IBeanCallback() {
            @Override
            public void Success(Object data) {
                if (data.toString() != null) {
                    DataBean dataBean = gson.fromJson(data.toString(), DataBean.class);
                    // On success the returned image URL is shown, stored in SP and posted as an
                    // event, with "" in the name slot.
                    if (dataBean.getResult().equals("Success")) {
                        showToast(getString(R.string.successfully_modified));
                        ImageGlide.loaderHead(getActivity(), dataBean.getHeadImg(), ivImage);
                        SP.saveHeadImage(dataBean.getHeadImg());
                        EventBus.getDefault().post(new EventUserList(5, "", dataBean.getHeadImg()));

                    } else {
                        showToast(getString(R.string.fail_to_edit));
                        // On failure the view falls back to the default drawable and the stored
                        // head image is cleared to "", so it no longer shows the earlier one.
                        ivImage.setImageResource(R.drawable.mhd_head_img);
                        SP.saveHeadImage("");
                    }
                } else {
                    ToolUtil.show(getActivity(), "网络请求失败");
                }
            }

            @Override
            public void onError(String reMsg) {
                showToast(reMsg);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A null intent is ignored even with RESULT_OK, because the picker result cannot be
            // read without it.
            if (data == null) {
                return;
            }
            if (requestCode == CROP_CODE) {
                return;
            }
            if (requestCode == 188) {
                List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
                if (medias.size() > 0) {
                    LocalMedia localMedia = medias.get(0);
                    // Only a cropped pick is uploaded, using its crop path. An uncropped pick or
                    // an empty list is dropped without any message.
                    if (localMedia.isCut()) {
                        initImage(localMedia.getCutPath());
                    }
                }
            }
        }
    }

}
