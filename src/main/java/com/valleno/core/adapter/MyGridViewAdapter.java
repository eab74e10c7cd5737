/*
 * Feeds a grid with one cell per VideoMoreBean, showing its name and image resource. Cells are
 * reused through a ViewHolder stored in the view's tag. The first cell hides its ll_content block.
 */
package com.valleno.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleno.core.R;
import com.valleno.core.bean.VideoMoreBean;
import com.valleno.core.utils.LogUtils;

import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {
    private Context context;
    List<VideoMoreBean> videoMoreBeans;

    public MyGridViewAdapter(Context context, List<VideoMoreBean> videoMoreBeans) {
        this.context = context;
        this.videoMoreBeans = videoMoreBeans;
        LogUtils.i(" " + videoMoreBeans.size());
    }

    @Override
    public int getCount() {
        return videoMoreBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the bean; callers that need the bean must index videoMoreBeans
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a cell's child views. It is attached to the cell as its tag, so a reused cell skips
     * findViewById.
     */
    class ViewHolder {
        ImageView imageView;
        TextView textView;
        LinearLayout ll_content;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mhd_item_video_more, parent, false);
            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(R.id.iv_image);
            holder.textView = convertView.findViewById(R.id.tv_name);
            // The view that is returned and tagged comes from this second inflate, and the holder
            // fields used below point into it.
            convertView = View.inflate(context, R.layout.mhd_item_video_more, null);
            holder.imageView = convertView.findViewById(R.id.iv_image);
            holder.textView = convertView.findViewById(R.id.tv_name);
            holder.ll_content = convertView.findViewById(R.id.ll_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VideoMoreBean videoMoreBean = videoMoreBeans.get(position);
        // Visibility is set on every bind in both branches, so a reused cell never keeps the
        // hidden state from position 0.
        if (position == 0) {
            holder.ll_content.setVisibility(View.GONE);
        } else {
            holder.ll_content.setVisibility(View.VISIBLE);
        }

        holder.textView.setText(videoMoreBean.getName());
        // getImage must return a drawable resource id.
        holder.imageView.setImageResource(videoMoreBean.getImage());
        return convertView;
    }


}
