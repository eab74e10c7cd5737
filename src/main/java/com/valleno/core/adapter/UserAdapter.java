/*
 * Binds UsersBean members into mhd_item_user rows, showing each name, head image and a set of
 * control buttons whose visibility comes from SP flags and from the member's own fields. Every
 * button click goes to the single onClickListener given through setOnClickListener. Video,
 * microphone and kick clicks report the member's index in HomeActivity.mListUser, while edit and
 * move-away pass the bean and its layout position. As a Filterable, the adapter narrows the shown
 * list by name through ArrayFilter, which swaps usersBean and notifies. Binding casts context to
 * HomeActivity to read jsonRoom and mListUser, so any other context throws ClassCastException.
 */
package com.valleno.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.bean.UsersBean;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.common.SP;
import com.valleno.core.utils.glide.ImageGlide;
import com.valleno.core.utils.popup.util.PopupUtils;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> implements Filterable {
    /**
     * The filter's publishResults replaces this list, so a row's layout position refers to the
     * list currently shown.
     */
    private List<UsersBean> usersBean;
    private Context context;
    /**
     * Guards the list copies taken in performFiltering, which Filter runs on a worker thread.
     */
    private final Object mLock = new Object();
    private ArrayFilter mFilter;
    /**
     * Each filtering pass fills this with a copy of usersBean, the list currently shown. After an
     * earlier publishResults has narrowed that list, a new query therefore searches the last
     * result unless setUsersBean has put a fuller list back first.
     */
    private ArrayList<UsersBean> mOriginalValues;
    private String roomAdmin = "";
    /**
     * Id compared with each member's id to add the own-marker and the R.string.my suffix. The edit
     * button for non-admins compares against SP.getUserId() instead.
     */
    private String userId = "";

    /**
     * Only swaps the reference and does not notify, so call notifyData afterwards for the rows to
     * change.
     */
    public void setUsersBean(List<UsersBean> usersBean) {
        this.usersBean = usersBean;
    }

    public UserAdapter(List<UsersBean> usersBean, Context context, String roomAdmin, String userId) {
        this.usersBean = usersBean;
        this.context = context;
        this.roomAdmin = roomAdmin;
        this.userId = userId;
    }

    /**
     * Creates one ArrayFilter on first use and returns that same instance on every later call.
     */
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    public void notifyData() {
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mhd_item_user, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UsersBean usersBean = this.usersBean.get(position);
        // A bean with a null id returns before any view is touched, so a recycled holder keeps
        // whatever its previous bind set.
        if (usersBean.getId() == null) {
            return;
        }
        // With the head-image limit at "1", the box is hidden, and the own-marker and Glide load
        // below are skipped. This method never sets the box back to VISIBLE.
        if ("1".equals(SP.getLimitHeadImg())) {
            holder.rl_headImgBox.setVisibility(View.GONE);
        }
        // Example: with userId "42", the member whose id is "42" gets its name plus the
        // R.string.my text and the own-marker. Every other row has the marker set to GONE.
        if (usersBean.getId().equals(userId)) {
            if (!"1".equals(SP.getLimitHeadImg())) {
                holder.iv_oneself.setVisibility(View.VISIBLE);
            }
            holder.tv_name.setText(usersBean.getName() + PopupUtils.getString(R.string.my));
        } else {
            holder.tv_name.setText(usersBean.getName());
            if (!"1".equals(SP.getLimitHeadImg())) {
                holder.iv_oneself.setVisibility(View.GONE);
            }
        }
        if (!"1".equals(SP.getLimitHeadImg())) {
            ImageGlide.loaderHead(context, usersBean.getHeadImg(), holder.iv_image);
        }

        // A new listener is attached on each bind. memberIndex reads the holder's layout position
        // at click time, not at bind time.
        holder.iv_vidicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    //开启视频
                    onClickListener.onVidicon(memberIndex(holder));
                }
            }
        });
        // With SP.getRoomAdmin() "1", all four control buttons are shown. Kick is hidden only for
        // a member whose roomAdmin is "1", whose userType is not ConstUtil.isAdmin and who is not
        // the local user. Otherwise only the edit button can show, and only on the row matching
        // SP.getUserId().
        if ("1".equals(SP.getRoomAdmin())) {
            //判断房间不踢管理员
            if ("1".equals(usersBean.getRoomAdmin())) {
                if (ConstUtil.isAdmin.equals(usersBean.getUserType())) {
                    //踢除
                    holder.iv_kick.setVisibility(View.VISIBLE);
                } else {
                    // Concatenating with "" turns a null userId into the text "null" instead of
                    // throwing.
                    if (("" + userId).equals(usersBean.getId())) {
                        //自己
                        holder.iv_kick.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_kick.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                //踢除
                holder.iv_kick.setVisibility(View.VISIBLE);
            }
            //已拥有管理员权限
            holder.iv_vidicon.setVisibility(View.VISIBLE);
            holder.iv_record.setVisibility(View.VISIBLE);
            holder.iv_edit.setVisibility(View.VISIBLE);
            holder.iv_mhd_btn_t.setVisibility(View.VISIBLE);
        } else {
            //无法查看其他人的视频
            holder.iv_mhd_btn_t.setVisibility(View.INVISIBLE);
            holder.iv_vidicon.setVisibility(View.INVISIBLE);
            holder.iv_record.setVisibility(View.INVISIBLE);
            holder.iv_kick.setVisibility(View.INVISIBLE);
            if (SP.getUserId().equals(usersBean.getId())) {
                //显示自己的编辑按钮
                holder.iv_edit.setVisibility(View.VISIBLE);
            } else {
                //隐藏编辑按钮
                holder.iv_edit.setVisibility(View.INVISIBLE);
            }
        }

        //麦克风
        holder.iv_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    //开启麦
                    onClickListener.onRecord(memberIndex(holder));
                }
            }
        });
        //踢除
        holder.iv_kick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onKick(memberIndex(holder));
                }
            }
        });
        //编辑
        holder.iv_edit.setOnClickListener(v -> {
            if (onClickListener != null) {
                //编辑名字
                onClickListener.onEditName(usersBean, holder.getLayoutPosition());
            }
        });
        holder.iv_mhd_btn_t.setOnClickListener(v -> {
            if (onClickListener != null) {
                //请出
                onClickListener.onMoveAway(usersBean, holder.getLayoutPosition());
            }
        });
        //麦克风
        if ("1".equals(((HomeActivity) context).jsonRoom.optString("limitAllAudio"))) {
            if (ConstUtil.isServer.equals(usersBean.getUserType())) {
                holder.iv_record.setImageResource(R.drawable.mhd_btn_m_1);
            } else {
                initAudio(usersBean, holder);
            }
        } else if ("0".equals(((HomeActivity) context).jsonRoom.optString("limitAllAudio"))) {
            initAudio(usersBean, holder);
        } else {
            initAudio(usersBean, holder);
        }
        // onMic "0" selects the host video icon, "1" selects mhd_btn_v_2 and any other non-empty
        // value selects mhd_btn_v_0. A null or empty onMic looks the same as "0".
        if (usersBean.getOnMic() != null && !usersBean.getOnMic().equals("")) {
            if ("0".equals(usersBean.getOnMic())) {
                holder.iv_vidicon.setImageResource(R.drawable.mhd_btn_host_0btn_v_1);
            } else if ("1".equals(usersBean.getOnMic())) {
                holder.iv_vidicon.setImageResource(R.drawable.mhd_btn_v_2);
            } else {
                holder.iv_vidicon.setImageResource(R.drawable.mhd_btn_v_0);
            }
        } else {
            holder.iv_vidicon.setImageResource(R.drawable.mhd_btn_host_0btn_v_1);
        }
    }

    /**
     * 设置麦克风图标
     * <p>
     * LimitAudio：1是禁止，0是开启；PublishAudio：1是开启，0是禁止。
     * LimitAudio有值时先按LimitAudio判断，否则按PublishAudio判断，都没有值时为开启。
     */
    private void initAudio(UsersBean usersBean, ViewHolder holder) {
        // Worked cases: LimitAudio "0" with PublishAudio "0" gives mhd_btn_m_0. LimitAudio "1"
        // gives mhd_btn_m_0 whatever PublishAudio holds. Empty LimitAudio with PublishAudio "1"
        // gives mhd_btn_m_1, and both empty give mhd_btn_m_1.
        if (usersBean.getLimitAudio() != null && !usersBean.getLimitAudio().equals("")) {
            //LimitAudio有值 1是禁止 0是开启
            if ("0".equals(usersBean.getLimitAudio())) {
                //PublishAudio有值
                if (usersBean.getPublishAudio() != null && !usersBean.getPublishAudio().equals("")) {
                    //PublishAudio有值 1开启 0禁止
                    if ("1".equals(usersBean.getPublishAudio())) {
                        holder.iv_record.setImageResource(R.drawable.mhd_btn_m_1);
                    } else {
                        holder.iv_record.setImageResource(R.drawable.mhd_btn_m_0);
                    }
                } else {
                    //开启麦
                    holder.iv_record.setImageResource(R.drawable.mhd_btn_m_1);
                }
            } else {
                holder.iv_record.setImageResource(R.drawable.mhd_btn_m_0);
            }
        } else {
            //PublishAudio有值
            if (usersBean.getPublishAudio() != null && !usersBean.getPublishAudio().equals("")) {
                //PublishAudio有值 1开启 0禁止
                if ("1".equals(usersBean.getPublishAudio())) {
                    //LimitAudio有值 1是禁止 0是开启
                    if (usersBean.getLimitAudio() != null && !usersBean.getLimitAudio().equals("")) {
                        //有值 1是禁止 0是开启
                        if ("0".equals(usersBean.getLimitAudio())) {
                            //开启麦
                            holder.iv_record.setImageResource(R.drawable.mhd_btn_m_1);
                        } else {
                            holder.iv_record.setImageResource(R.drawable.mhd_btn_m_0);
                        }
                    } else {
                        //开启麦
                        holder.iv_record.setImageResource(R.drawable.mhd_btn_m_1);
                    }
                } else {
                    holder.iv_record.setImageResource(R.drawable.mhd_btn_m_0);
                }
            } else {
                //开启麦
                holder.iv_record.setImageResource(R.drawable.mhd_btn_m_1);
            }
        }
    }

    /** The clicked row's member as an index in the activity's full member list, which the listener reads. */
    private int memberIndex(ViewHolder holder) {
        // Finds the shown bean by layout position, then searches mListUser with indexOf. That
        // search uses equals, returns the first match for duplicates and returns -1 when the bean
        // is absent, which the listener then receives.
        return ((HomeActivity) context).mListUser.indexOf(usersBean.get(holder.getLayoutPosition()));
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so after filtering it is the number of matches.
        return usersBean.size();
    }

    class ArrayFilter extends Filter {

        /**
         * A name matches when its lowercased text contains the lowercased query anywhere. For
         * example, query "an" keeps "Anna" and "Joan". A null or empty query returns a copy of the
         * whole snapshot.
         */
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            synchronized (mLock) {
                mOriginalValues = new ArrayList<>(usersBean);
            }

            if (prefix != null && prefix.length() != 0) {
                String prefixString = prefix.toString().toLowerCase();
                ArrayList<UsersBean> values;
                synchronized (mLock) {
                    values = new ArrayList<>(mOriginalValues);
                }
                final int count = values.size();
                final ArrayList<UsersBean> newValues = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    final UsersBean value = values.get(i);
                    final String valueText = value.getName().toString().toLowerCase();
                    // First match against the whole, non-splitted value
                    if (valueText.startsWith(prefixString) || valueText.indexOf(prefixString.toString()) != -1) {
                        newValues.add(value);
                    } else {
                        final String[] words = valueText.split(" ");
                        for (String word : words) {
                            if (word.startsWith(prefixString)) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            } else {
                ArrayList<UsersBean> newValues;
                synchronized (mLock) {
                    newValues = new ArrayList<>(mOriginalValues);
                }
                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread and replaces the shown list with the result. onSearchNum
            // fires only when the count is above zero, so an empty result refreshes the rows
            // without any callback.
            usersBean = (List<UsersBean>) results.values;

            //刷新过滤后的列表，并回调搜索结果数量
            if (results.count > 0) {
                notifyDataSetChanged();
                if (onClickListener != null) {
                    onClickListener.onSearchNum(usersBean.size());
                }
                for (UsersBean object : usersBean) {
                }
            } else {
                notifyDataSetChanged();
            }

        }

    }

    /**
     * Looks each child view up once per inflated row, so binds reuse these references.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageButton iv_vidicon, iv_record, iv_kick;
        TextView tv_name;
        ImageView iv_image, iv_oneself;
        ImageButton iv_edit;
        ImageButton iv_mhd_btn_t;
        RelativeLayout rl_headImgBox;

        public ViewHolder(View view) {
            super(view);
            iv_vidicon = view.findViewById(R.id.iv_vidicon);
            iv_record = view.findViewById(R.id.iv_record);
            iv_kick = view.findViewById(R.id.iv_kick);
            tv_name = view.findViewById(R.id.tv_name);
            iv_image = view.findViewById(R.id.iv_image);
            iv_oneself = view.findViewById(R.id.iv_oneself);
            iv_edit = view.findViewById(R.id.iv_edit);
            iv_mhd_btn_t = view.findViewById(R.id.iv_mhd_btn_t);
            rl_headImgBox = view.findViewById(R.id.rl_headImgBox);
        }
    }

    /**
     * onVidicon, onRecord and onKick get the member's index in the activity's mListUser; the other
     * positions are layout positions in the list currently shown, which may be filtered.
     */
    public interface onClickListener {
        void onVidicon(int position);

        void onRecord(int position);

        void onKick(int position);

        void onEditName(UsersBean usersBean, int position);

        void onMoveAway(UsersBean usersBean, int position);


        /**
         * 搜索接口
         *
         * @param num
         */
        void onSearchNum(int num);


    }

    /**
     * A null listener makes every button click do nothing.
     */
    private onClickListener onClickListener;

    public void setOnClickListener(UserAdapter.onClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

}
