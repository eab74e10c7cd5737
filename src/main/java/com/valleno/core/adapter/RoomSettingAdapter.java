/*
 * Shows room settings as switch rows, using the left or right layout according to each item's
 * type. Each bind wires the switch to report taps through one optional listener, then decides
 * whether the viewer may toggle it. Six url keys are always enabled, and the rest are enabled only
 * for users of admin type or room admins. A dimmed "on" bitmap marks switches the viewer cannot
 * change, and two keys also decide whether their row is shown at all.
 */
package com.valleno.core.adapter;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.bean.RoomSettingBean;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.common.SP;
import com.valleno.core.view.EasySwitchButton;

import java.util.List;

public class RoomSettingAdapter extends BaseMultiItemQuickAdapter<RoomSettingBean, BaseViewHolder> {
    private OnOnCheckChangedListener onOnCheckChangedListener;

    public RoomSettingAdapter(List<RoomSettingBean> data) {
        super(data);

        // Each bean's item type picks one of these two layouts.
        addItemType(RoomSettingBean.LEFT, R.layout.mhd_item_room_setting_left);
        addItemType(RoomSettingBean.RIGHT, R.layout.mhd_item_room_setting_right);
    }

    @Override
    protected void convert(BaseViewHolder helper, RoomSettingBean item) {
        EasySwitchButton switchButton = helper.itemView.findViewById(R.id.switch_lock_room);
        helper.setText(R.id.tv_name, item.getButName());

        // The listener is replaced on every bind and the position is read at tap time. The log
        // line runs only when a listener is set.
        switchButton.setOnCheckChangedListener(new EasySwitchButton.OnOpenedListener() {
            @Override
            public void onChecked(View v, boolean isOpen) {
                if (onOnCheckChangedListener != null) {
                    onOnCheckChangedListener.onChecked(helper.getLayoutPosition(), isOpen, v);
                    LogUtils.i("收到通知修改   " + isOpen + "  " + item.getButName() + "  " + item.getSkipType() + "  " + item.getStatus() + "  " + item.getUrl() + "  " + item.getItemType());
                }
            }
        });

        // These six url keys stay enabled for every viewer, whatever their role.
        if ("trumpet".equals(item.getUrl()) || "saveChatBbubbling".equals(item.getUrl()) ||
                "videoObjectFit".equals(item.getUrl()) || "fullscreen".equals(item.getUrl()) ||
                "loopPlay".equals(item.getUrl()) || "takePictures".equals(item.getUrl())) {
            switchButton.setClickable(true);
            initSwitchButtonColor(switchButton, 1);
        } else {
            if (ConstUtil.isAdmin.equals(SP.getUserType())) {
                switchButton.setClickable(true);
                initSwitchButtonColor(switchButton, 1);
            } else {
                //判断当前是否为管理员
                if (SP.getRoomAdmin().equals("1")) {
                    switchButton.setClickable(true);
                    initSwitchButtonColor(switchButton, 1);
                } else {
                    // Unclickable switches get the dimmed on-bitmap, so an "on" state still looks
                    // inactive.
                    initSwitchButtonColor(switchButton, 0);
                    switchButton.setClickable(false);
                }
            }
        }
        switchButton.setSwitch(item.isSelect());

        RelativeLayout relativeLayout = helper.getView(R.id.rl_content);
        // Only users of admin type see the dissolve row; room admins without that type get it
        // hidden. The color call here overrides the one chosen above.
        if ("eas_dissolve".equals(item.getUrl())){
            if (ConstUtil.isAdmin.equals(SP.getUserType())) {
                relativeLayout.setVisibility(View.VISIBLE);
                initSwitchButtonColor(switchButton, 1);
            } else {
                initSwitchButtonColor(switchButton, 0);
                relativeLayout.setVisibility(View.GONE);
            }
        }else if ("autoMic".equals(item.getUrl())){//控制显隐性
            // The context must be a HomeActivity or this cast throws. When its limitQueue is "1",
            // the auto-mic row is hidden.
            if ("1".equals(((HomeActivity)getContext()).limitQueue)){
                relativeLayout.setVisibility(View.GONE);
            }else {
                relativeLayout.setVisibility(View.VISIBLE);
            }
        }else {
            relativeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Type 1 uses the normal on-state bitmap and any other value uses the dimmed one, while the
     * off-state bitmap is the same for both. Bitmaps are decoded from resources on each call.
     */
    private void initSwitchButtonColor(EasySwitchButton switchButton, int type) {
        if (type == 1) {
            switchButton.setmSwitchBackOn(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.mhd_switchonxx));
        } else {
            switchButton.setmSwitchBackOn(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.mhd_switchoffxx_off));
        }
        switchButton.setmSwitchBackOff(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.mhd_switchoffxx));
    }

    public interface OnOnCheckChangedListener {
        void onChecked(int position, boolean isChecked, View view);
    }

    public void setOnOnCheckChangedListener(OnOnCheckChangedListener onOnCheckChangedListener) {
        this.onOnCheckChangedListener = onOnCheckChangedListener;
    }
}
