/*
 * Shows room settings as rows with a name label and a toggle switch, picking one of two row
 * layouts by item type. Each bind decides from the item's url key, the user type and the room
 * admin flag whether the switch can be used, and draws a matching on-state image before setting
 * the switch state. Toggles go to the listener with the row position. Two rows can be hidden:
 * eas_dissolve for non-admin user types, and autoMic when the host activity's limitQueue is 1.
 */
package com.valleno.core.adapter;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.bean.SetUpTheRoomBean;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.common.SP;
import com.valleno.core.view.EasySwitchButton;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/* 设置房间adapter
 * */
public class SetUpTheRoomAdapter extends BaseMultiItemQuickAdapter<SetUpTheRoomBean, BaseViewHolder> {


    /**
     * Maps the LEFT and RIGHT item types to their own layouts; each bind looks up
     * switch_lock_room, tv_name and rl_content, so both layouts need all three.
     */
    public SetUpTheRoomAdapter(List<SetUpTheRoomBean> data) {
        super(data);
        addItemType(SetUpTheRoomBean.LEFT, R.layout.mhd_item_set_up_the_room_left);
        addItemType(SetUpTheRoomBean.RIGHT, R.layout.mhd_item_set_up_the_room_right);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, SetUpTheRoomBean setUpTheRoomBean) {
        baseViewHolder.getItemViewType();
        EasySwitchButton easySwitchButton = baseViewHolder.itemView.findViewById(R.id.switch_lock_room);
        baseViewHolder.setText(R.id.tv_name, setUpTheRoomBean.getButName());
        // The listener is replaced on each bind so a recycled switch reports its current row's
        // position; nothing is forwarded or logged when no listener is set.
        easySwitchButton.setOnCheckChangedListener(new EasySwitchButton.OnOpenedListener() {
            @Override
            public void onChecked(View v, boolean isChecked) {
                if (onOnCheckChangedListener != null) {
                    onOnCheckChangedListener.onChecked(baseViewHolder.getLayoutPosition(), isChecked, v);
                    LogUtils.e("收到通知修改   " + isChecked + "  " + setUpTheRoomBean.getButName() + "  " + setUpTheRoomBean.getSkipType() + "  " + setUpTheRoomBean.getStatus() + "  " + setUpTheRoomBean.getUrl() + "  " + setUpTheRoomBean.getItemType());

                }
            }
        });

        // Rows with these url keys stay switchable for every user; any other key is switchable
        // only for an admin user type or a room admin flag of 1, and otherwise the switch gets the
        // other image and is made unclickable.
        if ("trumpet".equals(setUpTheRoomBean.getUrl()) || "saveChatBbubbling".equals(setUpTheRoomBean.getUrl()) ||
                "videoObjectFit".equals(setUpTheRoomBean.getUrl()) ||
                "fullscreen".equals(setUpTheRoomBean.getUrl()) ||
                "loopPlay".equals(setUpTheRoomBean.getUrl()) ||
                "takePictures".equals(setUpTheRoomBean.getUrl())
        ) {
            easySwitchButton.setClickable(true);
            initSwitchButtonColor(easySwitchButton, 1);
        } else {
            if (ConstUtil.isAdmin.equals(SP.getUserType())) {
                easySwitchButton.setClickable(true);
                initSwitchButtonColor(easySwitchButton, 1);
            } else if (SP.getRoomAdmin().equals("1")) {
                easySwitchButton.setClickable(true);
                initSwitchButtonColor(easySwitchButton, 1);
            } else {
                initSwitchButtonColor(easySwitchButton, 0);
                easySwitchButton.setClickable(false);
            }
        }

        easySwitchButton.setSwitch(setUpTheRoomBean.isSelect());
        RelativeLayout view = baseViewHolder.getView(R.id.rl_content);

        // For eas_dissolve the row shows only for admin user types and the switch image is chosen
        // again, overriding the choice above, so a room admin who is not an admin user type does
        // not see it.
        if ("eas_dissolve".equals(setUpTheRoomBean.getUrl())) {
            if (ConstUtil.isAdmin.equals(SP.getUserType())) {
                view.setVisibility(View.VISIBLE);
                initSwitchButtonColor(easySwitchButton, 1);
            } else {
                initSwitchButtonColor(easySwitchButton, 0);
                view.setVisibility(View.GONE);
            }
        } else {
            if ("autoMic".equals(setUpTheRoomBean.getUrl())) {
                // getContext() is cast to HomeActivity, so this adapter must be built with that
                // activity as its context.
                if ("1".equals(((HomeActivity) getContext()).limitQueue)) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }


    }


    /**
     * Type 1 loads mhd_switchonxx as the on-state image and any other value mhd_switchoffxx_off;
     * the off-state image is the same either way, and each call decodes the bitmaps again.
     */
    private void initSwitchButtonColor(EasySwitchButton button, int type) {
        if (type == 1) {
            button.setmSwitchBackOn(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.mhd_switchonxx));
        } else {
            button.setmSwitchBackOn(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.mhd_switchoffxx_off));
        }
        button.setmSwitchBackOff(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.mhd_switchoffxx));
    }


    public void setOnOnCheckChangedListener(OnOnCheckChangedListener onOnCheckChangedListener) {
        this.onOnCheckChangedListener = onOnCheckChangedListener;
    }

    private OnOnCheckChangedListener onOnCheckChangedListener;


    public interface OnOnCheckChangedListener {
        void onChecked(int pos, boolean isChecked, View v);
    }
}
