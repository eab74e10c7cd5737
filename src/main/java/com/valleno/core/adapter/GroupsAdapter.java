/*
 * Lists groups from JSON objects, each showing its name and at most one of two labels: "joined" or
 * a tappable "join". Taps on "join" go through the library's child-click listener.
 */
package com.valleno.core.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valleno.core.R;
import com.valleno.core.utils.common.SP;

import java.util.List;

import org.json.JSONObject;

public class GroupsAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    public GroupsAdapter(List<JSONObject> data) {
        super(R.layout.mhd_item_group, data);
        addChildClickViewIds(R.id.tv_join);
    }

    @Override
    protected void convert(BaseViewHolder helper, JSONObject item) {
        helper.setText(R.id.tv_name, item.optString("name"));
        // Both labels are hidden first, because recycled rows may still show the previous item's
        // label. A group whose canJoin is not "1" shows neither. Otherwise it shows "joined" when
        // its id equals SP.getRoomId(), and "join" when it does not.
        helper.setGone(R.id.tv_joined, true);
        helper.setGone(R.id.tv_join, true);

        if ("1".equals(item.optString("canJoin"))) {
            if (SP.getRoomId().equals(item.optString("id"))) {
                helper.setText(R.id.tv_joined, getContext().getString(R.string.group_joined));
                helper.setGone(R.id.tv_joined, false);
            } else {
                helper.setText(R.id.tv_join, getContext().getString(R.string.group_join));
                helper.setGone(R.id.tv_join, false);
            }
        }
    }
}
