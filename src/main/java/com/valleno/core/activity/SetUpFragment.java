/*
 * Settings panel shown inside LoginActivity. It sets the toolbar text, wires click listeners, and
 * shows or hides the version and update-now rows from the RootBean held by that activity. The same
 * visibility check runs again each time the fragment becomes visible through onHiddenChanged, so a
 * RootBean set while it was hidden is picked up. Every method that reaches the activity casts
 * getContext() to LoginActivity, so under any other host those calls throw ClassCastException.
 */
package com.valleno.core.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.valleno.core.R;
import com.valleno.core.R2;
import com.valleno.core.bean.LanguageBean;
import com.valleno.core.bean.RootBean;
import com.valleno.core.bsae.BaseFragment;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.Utils;
import com.valleno.core.view.dialog.LanguageDialog;

import java.util.Locale;

public class SetUpFragment extends BaseFragment implements View.OnClickListener {


    @BindView(R2.id.ll_image_back)
    LinearLayout llImageBack;
    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.tv_right)
    TextView tvRight;
    @BindView(R2.id.et_content)
    EditText etContent;
    @BindView(R2.id.tv_versions)
    TextView tvVersions;
    @BindView(R2.id.tv_update_immediately)
    TextView tvUpdateImmediately;
    @BindView(R2.id.tv_language)
    TextView tvLanguage;
    LanguageDialog languageDialog;

    @Override
    protected int setView() {
        return R.layout.mhd_fragment_set_up;
    }

    @Override
    protected void init(View viewRoot) {
        // The views used here are the @BindView fields, so init must run after binding. tvRight
        // becomes a visible white Save action.
        tvRight.setText(R.string.save);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setTextColor( getContext().getColor(R.color.white));
        tvTitle.setText(R.string.login_settings);


        llImageBack.setOnClickListener(this);
        tvUpdateImmediately.setOnClickListener(this);
        tvLanguage.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        initRootBean();
    }

    private void initRootBean() {
        // With no RootBean yet, both rows keep whatever visibility the layout or an earlier call
        // gave them.
        if (((LoginActivity) getContext()).rootBean != null) {
            RootBean rootBean = ((LoginActivity) getContext()).rootBean;
            // The rows appear only when the APK info asks for an upgrade and the running version
            // name differs from it. For example, upgrade true with running 1.2 and server 1.3
            // shows them, while equal versions or upgrade false hide them.
            if (rootBean.getApkBean().isUpgrade()) {
                if (!Utils.getAppVersionName(getContext()).equals(rootBean.getApkBean().getVersion())) {
                    tvVersions.setVisibility(View.VISIBLE);
                    tvUpdateImmediately.setVisibility(View.VISIBLE);
                } else {
                    tvVersions.setVisibility(View.GONE);
                    tvUpdateImmediately.setVisibility(View.GONE);
                }
            } else {
                tvVersions.setVisibility(View.GONE);
                tvUpdateImmediately.setVisibility(View.GONE);
            }
        }
    }

    public void initDialogUpdate(boolean mustUpgrade, boolean forceUpdate, String version, String describe, String packageName) {
        if (mustUpgrade) {
            LogUtils.e("initDialogUpdate  ==== " + mustUpgrade + "  " + version + "  " + describe + "  " + packageName);
            if(Utils.getAppVersionName(getContext()).equals(packageName)){
                ((LoginActivity) getContext()).updateDialog(forceUpdate, version, describe);
            }

        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only logs the default locale; nothing is loaded here.
        LogUtils.e(" locale " + Locale.getDefault().toString());
    }

    private void initDialog() {
        languageDialog = new LanguageDialog(getActivity()).builder();
        languageDialog.setOnListCkListener(new LanguageDialog.OnListCkListener() {
            @Override
            public void onCkListener(LanguageBean languageBean, String string, int po, String localName) {
                if (languageBean != null)
                    ((LoginActivity)getContext()).hideFragment();
            }
        });
        languageDialog.show();

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void save() {
        if (etContent.getText().toString().trim().length() > 0) {

            ((LoginActivity) getContext()).getRoomUrl();
            ((LoginActivity) getContext()).hideFragment();

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again after being hidden, the rows are refreshed, since
        // rootBean may have changed in the meantime.
        if (!hidden) {
            initRootBean();
        }
    }
}
