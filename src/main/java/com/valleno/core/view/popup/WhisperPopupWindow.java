/*
 * Shows a list of room users in an inner PopupWindow, which the constructor creates and displays
 * at once at the top. The constructor copies the given users into usersBeanList and then calls
 * whisper, which binds WhisperAdapter to that list. Tapping an item reports the matching user to
 * the OnClickList that was registered. remove drops a user by id and refreshes the adapter.
 * clearDismiss closes the inner window.
 */
package com.valleno.core.view.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valleno.core.R;
import com.valleno.core.adapter.WhisperAdapter;
import com.valleno.core.bean.UsersBean;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.PopupWindowUtil;

import java.util.ArrayList;
import java.util.List;

public class WhisperPopupWindow extends PopupWindow {
    private Activity activity;
    private RecyclerView rv;
    private WhisperAdapter adapter;
    private List<UsersBean> usersBeanList = new ArrayList<>();
    /**
     * This is the window the user actually sees; clearDismiss acts on it, not on this PopupWindow
     * instance.
     */
    PopupWindow popupWindow;

    public WhisperPopupWindow(View ancohor, Activity activity, List<UsersBean> roomUserLists) {
        this.activity = activity;
        View contentView = View.inflate(activity, R.layout.mhd_popup_whisper, null);
        rv = contentView.findViewById(R.id.rv);

        // 创建PopupWindow对象，指定宽度和高度
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置背景颜色
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置可以触摸弹出框以外的区域
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        int[] xy = PopupWindowUtil.calculatePopWindowPos(ancohor, contentView);
        LogUtils.i("  " + xy[0] + "    " + xy[1] + "  ");

        // A null roomUserLists throws here; an empty list leaves usersBeanList empty.
        if (roomUserLists.size() > 0) {
            usersBeanList.addAll(roomUserLists);
        }

        // Must run after the users are copied and before showing, so the adapter is bound to a
        // populated list.
        whisper();

        // Uses Gravity.TOP with zero offsets, so the window sits at the top edge.
        popupWindow.showAtLocation(contentView, Gravity.TOP, 0, 0);
        this.setContentView(contentView);
    }

    /**
     * Closes only the inner popup.
     */
    public void clearDismiss() {
        popupWindow.dismiss();
    }

    private OnClickList onClickList;

    public interface OnClickList {
        void onClick(UsersBean usersBean);
    }

    private void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initQ() {
    }


    private void whisper() {
        adapter = new WhisperAdapter(usersBeanList);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        // The listener field is read when a click happens, so setOnClickList may be called after
        // construction; clicks are ignored while it is null.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (onClickList != null) {
                onClickList.onClick(usersBeanList.get(position));
            }
        });
    }

    /**
     * Removes only the first user whose id equals user_id, then stops. A null user_id throws on
     * the first comparison, and an unknown id changes nothing.
     */
    public void remove(String user_id) {
        for (int i = 0; i < usersBeanList.size(); i++) {
            if (user_id.equals(usersBeanList.get(i).getId())) {
                usersBeanList.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void setOnClickList(OnClickList onClickList) {
        this.onClickList = onClickList;
    }
}
