/*
 * Lets the user type feedback and submit it through ProxyUtil as a "saveFeedback" request with the
 * stored room, user, account and password. backType decides which view the parent VideoFragment
 * switches to, both for the back button and after a successful submit.
 */
package com.valleno.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valleno.core.Iinterface.IBeanCallback;
import com.valleno.core.R;
import com.valleno.core.base.BaseFragment;
import com.valleno.core.utils.ProxyUtil;
import com.valleno.core.utils.common.SP;

import java.util.Map;

public class FeedbackFragment extends BaseFragment implements View.OnClickListener {

    RadioButton rb_back, tvRight;
    EditText etContent;
    TextView tvTitle;
    /**
     * "chat" returns to the chat view with switchFragment(true, 0, ""); any other value goes to
     * switchFragment(false, 13, "").
     */
    public String backType = "";


    private void initView(View view) {
        tvTitle = view.findViewById(R.id.tv_title);
        tvRight = view.findViewById(R.id.tv_right);
        etContent = view.findViewById(R.id.et_content);
        rb_back = view.findViewById(R.id.rb_back);
    }

    @Override
    protected int setView() {
        return R.layout.mhd_fragment_feedback;
    }

    @Override
    protected void init(View view) {
        initView(view);
        tvTitle.setText(R.string.feedback);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(R.string.submit);
        rb_back.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rb_back) {
            goBack();
        } else if (v.getId() == R.id.tv_right) {
            // Whitespace-only input is rejected, but the untrimmed text is what gets submitted.
            if (etContent.getText().toString().trim().length() > 0) {
                feedback();
            } else {
                showToast(getString(R.string.please_enter_content));
            }
        }
    }

    private void goBack() {
        if ("chat".equals(backType)) {
            ((VideoFragment) getParentFragment()).switchFragment(true, 0, "");
        } else {
            ((VideoFragment) getParentFragment()).switchFragment(false, 13, "");
        }
    }

    private void feedback() {
        ProxyUtil proxyUtil = new ProxyUtil();
        Map<String, String> mMap = proxyUtil.getMap(getActivity());
        mMap.put("action", "saveFeedback");
        mMap.put("roomID", SP.getRoomId());
        mMap.put("userID", SP.getUserId());
        mMap.put("account", SP.getAccount());
        mMap.put("password", SP.getPassword());
        mMap.put("content", etContent.getText().toString());
        // On success the input is cleared and the fragment navigates back; on error the server's
        // message is shown and the text is kept for another try.
        proxyUtil.proxy("", mMap, new IBeanCallback() {
            @Override
            public void Success(Object obj) {
                showToast(getString(R.string.submitted_successfully));
                etContent.setText("");
                goBack();
            }

            @Override
            public void onError(String error) {
                showToast(error);
            }
        });
    }

}
