/*
 * Shows and edits settings stored in SP. init fills four text views and both switches from the
 * stored values. initDialog opens a SettingDialog whose callback writes the chosen text into the
 * matching view. initSp copies the four displayed texts back into SP, and initDefault writes fixed
 * default texts into the views and then persists them through initSp.
 */
package com.valleno.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.valleno.core.R;
import com.valleno.core.R2;
import com.valleno.core.bsae.BaseFragment;
import com.valleno.core.utils.common.SP;
import com.valleno.core.view.SwitchButton;
import com.valleno.core.view.dialog.SettingDialog;

public class AudioAndVideoSettingsFragment extends BaseFragment implements SwitchButton.OnCheckedChangeListener {
    /**
     * Rebuilt by each initDialog call; only the latest dialog is kept.
     */
    private SettingDialog audioAndVideoSettingsDialog;
    @BindView(R2.id.tv_video_settings_yes)
    TextView tvVideoSettingsYes;

    @BindView(R2.id.tv_video_frame_rate)
    TextView tvVideoFrameRate;

    @BindView(R2.id.tv_video_x)
    TextView tvVideoX;

    @BindView(R2.id.tv_video_k)
    TextView tvVideoK;

    @BindView(R2.id.switch_video)
    SwitchButton switchVideo;

    @BindView(R2.id.switch_audio)
    SwitchButton switchAudio;

    @BindView(R2.id.tv_default_no)
    TextView tvDefaultNo;

    @BindView(R2.id.tv_confirm)
    TextView tvConfirm;

    @BindView(R2.id.tv_title)
    TextView tvTitle;

    /**
     * Returns the layout resource for this screen.
     */
    @Override
    protected int setView() {
        return R.layout.mhd_fragment_audio_and_video_settings;
    }

    @Override
    protected void init(View view) {
        tvTitle.setText(R.string.video_settings_no);

        // Both switches report to this fragment's onCheckedChanged.
        switchAudio.setOnCheckedChangeListener(this);
        switchVideo.setOnCheckedChangeListener(this);

        tvVideoSettingsYes.setText(SP.getVp());
        tvVideoFrameRate.setText(SP.getRate());
        tvVideoX.setText(SP.getHW());
        tvVideoK.setText(SP.getKB());

        switchAudio.setChecked(SP.getAudio());
        switchVideo.setChecked(SP.getVideo());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    private void initDefault() {
        // Writes the fixed default texts into the four views, then stores them through initSp.
        tvVideoSettingsYes.setText("VP8");
        tvVideoFrameRate.setText("24");
        tvVideoX.setText("640x480");
        tvVideoK.setText("64KB/S");
        initSp();
    }


    /**
     * Saves whatever the four views currently show, so defaults or dialog choices are stored only
     * when this runs.
     */
    private void initSp() {
        SP.saveVp(tvVideoSettingsYes.getText().toString());
        SP.saveRate(tvVideoFrameRate.getText().toString());
        SP.saveHW(tvVideoX.getText().toString());
        SP.saveKB(tvVideoK.getText().toString());
    }

    private void initDialog(int index) {
        audioAndVideoSettingsDialog = new SettingDialog(getContext()).builder();
        audioAndVideoSettingsDialog.setType(index);
        audioAndVideoSettingsDialog.setOnClickListener(new SettingDialog.OnClickListener() {
            @Override
            public void onClickContent(int type, String content, int status, String mhd) {
                // status selects the target view: 0 sets tvVideoSettingsYes, 1 tvVideoFrameRate, 2
                // tvVideoX with mhd going to tvVideoK, 3 tvVideoK with mhd going to tvVideoX;
                // other values change nothing, and type is not read.
                switch (status) {
                    case 0:
                        tvVideoSettingsYes.setText(content);
                        break;
                    case 1:
                        tvVideoFrameRate.setText(content);
                        break;
                    case 2:
                        tvVideoX.setText(content);
                        if (status == 2) {
                            tvVideoK.setText(mhd);
                        }
                        break;
                    case 3:
                        if (status == 3) {
                            tvVideoX.setText(mhd);
                        }
                        tvVideoK.setText(content);
                        break;
                }
            }
        });
        audioAndVideoSettingsDialog.show();
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        view.getId();
    }
}
