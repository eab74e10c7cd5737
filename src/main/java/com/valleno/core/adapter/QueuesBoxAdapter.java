/*
 * Binds each queue member row with a name, an avatar, a marker on the signed-in user's own row,
 * and three child-clickable icons (video, record, kick). Which icons show depends on the viewer's
 * room-admin flag and the member's role, and the kick icon is hidden again at the end of every
 * bind.
 */
package com.valleno.core.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valleno.core.R;
import com.valleno.core.bean.UsersBean;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.common.SP;
import com.valleno.core.utils.glide.ImageGlide;
import com.valleno.core.utils.popup.util.PopupUtils;

import java.util.List;

public class QueuesBoxAdapter extends BaseQuickAdapter<UsersBean, BaseViewHolder> {


    /**
     * Registering these three ids lets an item-child-click listener set on this adapter receive
     * taps on the icons.
     */
    public QueuesBoxAdapter(List<UsersBean> data) {
        super(R.layout.mhd_item_queues_box, data);
        addChildClickViewIds(R.id.iv_vidicon);
        addChildClickViewIds(R.id.iv_record);
        addChildClickViewIds(R.id.iv_kick);
    }

    @Override
    protected void convert(BaseViewHolder helper, UsersBean item) {
        // The own row is found by comparing the stored user id with the member id; that row shows
        // the self marker and has the "my" string appended to the name.
        if (SP.getUserId().equals(item.getId())) {
            helper.setVisible(R.id.iv_oneself, true);
            helper.setText(R.id.tv_name, item.getName()+ PopupUtils.getString(R.string.my));
        } else {
            helper.setVisible(R.id.iv_oneself, false);
            helper.setText(R.id.tv_name, item.getName());
        }
        ImageGlide.loaderHead(getContext(), item.getHeadImg(), (ImageView) helper.getView(R.id.iv_image));
        //显示权限管理按钮

        if ("1".equals(SP.getRoomAdmin())){
            //判断该成员是否为管理员
            if (item.getRoomAdmin().equals("1")){
                // This is reached only when both the viewer and the member are room admins ("1").
                // A member whose user type equals ConstUtil.isAdmin gets all three icons.
                if (ConstUtil.isAdmin.equals(item.getUserType())){
                    helper.setVisible(R.id.iv_vidicon, true);
                    helper.setVisible(R.id.iv_record, true);
                    helper.setVisible(R.id.iv_kick, true);
                } else {
                    // A room-admin member without the admin user type gets the kick icon only on
                    // the viewer's own row.
                    if (SP.getUserId().equals(item.getId())){
                        helper.setVisible(R.id.iv_kick, true);
                    } else {
                        helper.setVisible(R.id.iv_kick, false);
                    }
                    helper.setVisible(R.id.iv_vidicon, true);
                    helper.setVisible(R.id.iv_record, true);
                }
            } else {
                helper.setVisible(R.id.iv_vidicon, true);
                helper.setVisible(R.id.iv_record, true);
                helper.setVisible(R.id.iv_kick, true);
            }
        } else {
            // Viewers who are not room admins see none of the three controls.
            helper.setVisible(R.id.iv_vidicon, false);
            helper.setVisible(R.id.iv_record, false);
            helper.setVisible(R.id.iv_kick, false);
        }

        // This runs after every branch, so the kick icon ends hidden on each row whatever the
        // branches above chose.
        helper.setVisible(R.id.iv_kick, false);

    }


}
