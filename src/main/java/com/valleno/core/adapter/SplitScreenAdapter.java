/*
 * Lays out a grid of video cells, one per split-screen item, sizing each cell from the screen size
 * and the current layoutType and either showing the user's name or an image over the cell. It also
 * subscribes to a remote conference stream with fixed codec and frame-rate choices, attaches the
 * stream to a given renderer, and hands the resulting subscription to the listener. Rows read the
 * host HomeActivity's room JSON and the stored room admin flag to decide whether the pipe button
 * shows. layoutType is read on every bind, so rows must be rebound after setLayout for cells to
 * resize.
 */
package com.valleno.core.adapter;

import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.bean.SplitScreenBean;
import com.valleno.core.utils.DisplayUtils;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.ToolUtil;
import com.valleno.core.utils.common.SP;
import com.valleno.sdk.base.ActionCallback;
import com.valleno.sdk.base.AudioCodecParameters;
import com.valleno.sdk.base.MediaCodecs;
import com.valleno.sdk.base.OwtError;
import com.valleno.sdk.base.VideoCodecParameters;
import com.valleno.sdk.conference.ConferenceClient;
import com.valleno.sdk.conference.RemoteStream;
import com.valleno.sdk.conference.SubscribeOptions;
import com.valleno.sdk.conference.Subscription;

import java.util.List;

import org.webrtc.SurfaceViewRenderer;

public class SplitScreenAdapter extends BaseQuickAdapter<SplitScreenBean, BaseViewHolder> {
    /**
     * The number of cells in the grid; initHW and initHWAA size cells for 1, 2, 3, 4, 6, 8 and 10.
     */
    private int layoutType;

    public int getLayout() {
        return this.layoutType;
    }

    public void setLayout(int layoutType) {
        this.layoutType = layoutType;
    }

    public SplitScreenAdapter(int layoutType, @Nullable List<SplitScreenBean> data) {
        super(R.layout.mhd_item_split_screen, data);

        this.layoutType = layoutType;
        // Registers iv_pipe so its taps reach the adapter's child click listener.
        addChildClickViewIds(R.id.iv_pipe);
    }

    @Override
    protected void convert(BaseViewHolder holder, SplitScreenBean item) {
        SurfaceViewRenderer mixedRenderer = holder.getView(R.id.mixed_renderer);
        FrameLayout fl_content = holder.getView(R.id.fl_content);

        ImageView imageView = holder.getView(R.id.iv_image);
        //获取屏幕宽度
        int width = DisplayUtils.getScreenWidth(getContext());
        //获取屏幕高度
        int height = DisplayUtils.getRealHeight(getContext());
        // On the hdx2 model the measured height is replaced with a fixed 1080.
        if (Build.MODEL.toLowerCase().equals("hdx2")) {
            height = 1080;
        }
        initHW(fl_content, mixedRenderer, layoutType, height, width);

        holder.setTextColor(R.id.tv_name, Color.parseColor("#ffffff"));
        // Layout 1 hides iv_image and shows the user's name, or the my string for the signed-in
        // user; any other layout shows the image and clears the name.
        if (item.getLayout() == 1) {
            imageView.setVisibility(View.INVISIBLE);
            holder.setGone(R.id.iv_image, true);

            if (item.getUserID().equals(SP.getUserId())) {
                holder.setText(R.id.tv_name, getContext().getResources().getText(R.string.my));
            } else {
                holder.setText(R.id.tv_name, item.getUserName());
            }

        } else {
            imageView.setVisibility(View.VISIBLE);
            holder.setGone(R.id.iv_image, false);
            holder.setText(R.id.tv_name, "");
        }

        // The pipe button shows only when the item's ptz, the room's pipe value in
        // HomeActivity.jsonRoom and the stored room admin flag are all 1; setVisible keeps its
        // space when hidden.
        if ("1".equals(item.getPtz()) && "1".equals(((HomeActivity) getContext()).jsonRoom.optString("pipe")) && "1".equals(SP.getRoomAdmin())) {
            holder.setVisible(R.id.iv_pipe, true);
        } else {
            holder.setVisible(R.id.iv_pipe, false);
        }
    }

    /**
     * 根据实际宽高 设置显示大小
     */
    public void initHW(FrameLayout layout_surface, SurfaceViewRenderer mixedRenderer, int type, int height, int widht) {
        // Cells split the width into up to five columns and the height into one or two rows, so
        // width 1920, height 1080 and type 6 give 640 by 540; unlisted types keep the full size
        // passed here. The same params object goes to the frame and the renderer, giving both one
        // size.
        RelativeLayout.LayoutParams lp_m_r = new RelativeLayout.LayoutParams(widht, height);
        if (type == 1) {

            lp_m_r.height = height;
            lp_m_r.width = widht;
        } else if (type == 2) {
            lp_m_r.height = height;
            lp_m_r.width = widht / 2;
        } else if (type == 3) {
            lp_m_r.height = height;
            lp_m_r.width = widht / 3;

        } else if (type == 4) {
            lp_m_r.height = height / 2;
            lp_m_r.width = widht / 2;
        } else if (type == 6) {
            lp_m_r.height = height / 2;
            lp_m_r.width = widht / 3;

        } else if (type == 8) {
            //8画面
            lp_m_r.height = height / 2;
            lp_m_r.width = widht / 4;
        } else if (type == 10) {
            //10画面
            lp_m_r.height = height / 2;
            lp_m_r.width = widht / 5;
        }

        layout_surface.setLayoutParams(lp_m_r);
        mixedRenderer.setLayoutParams(lp_m_r);

    }

    /**
     * 根据实际宽高 设置显示大小
     */
    public void initHWAA(FrameLayout layout_surface, SurfaceViewRenderer mixedRenderer, int type, int height, int widht) {
        LogUtils.e("=====根据宽高 设置显示大小  " + type + "  " + height + "  " + widht);
        // Here the split is turned around: at most two columns, with the height cut into up to
        // five rows, so width 1080, height 1920 and type 8 give 540 by 480.
        RelativeLayout.LayoutParams lp_m_r = new RelativeLayout.LayoutParams(widht, height);
        if (type == 1) {

            lp_m_r.height = height;
            lp_m_r.width = widht;
        } else if (type == 2) {
            lp_m_r.height = height / 2;
            lp_m_r.width = widht;
        } else if (type == 3) {
            lp_m_r.height = height / 3;
            lp_m_r.width = widht;

        } else if (type == 4) {
            lp_m_r.height = height / 2;
            lp_m_r.width = widht / 2;
        } else if (type == 6) {
            lp_m_r.height = height / 3;
            lp_m_r.width = widht / 2;

        } else if (type == 8) {
            //8画面
            lp_m_r.height = height / 4;
            lp_m_r.width = widht / 2;
        } else if (type == 10) {
            //10画面
            lp_m_r.height = height / 5;
            lp_m_r.width = widht / 2;
        }

        layout_surface.setLayoutParams(lp_m_r);
        mixedRenderer.setLayoutParams(lp_m_r);

    }

    /**
     * Nothing happens when the stream or renderer is null. The options list H264 then VP8 video at
     * 24 frames per second and OPUS then PCMU audio, and ask for audio and video as ToolUtil
     * reports each present in the stream.
     */
    public void showStreamVideo(ConferenceClient client, RemoteStream remoteStream, SurfaceViewRenderer remoteRenderer) {
        if (remoteStream == null) {
            return;
        }
        if (remoteRenderer == null) {
            return;
        }
        SubscribeOptions.VideoSubscriptionConstraints videoOption = SubscribeOptions.VideoSubscriptionConstraints.builder().setFrameRate(24).addCodec(new VideoCodecParameters(MediaCodecs.VideoCodec.H264)).addCodec(new VideoCodecParameters(MediaCodecs.VideoCodec.VP8)).build();
        SubscribeOptions.AudioSubscriptionConstraints audioOption = SubscribeOptions.AudioSubscriptionConstraints.builder().addCodec(new AudioCodecParameters(MediaCodecs.AudioCodec.OPUS)).addCodec(new AudioCodecParameters(MediaCodecs.AudioCodec.PCMU)).build();
        SubscribeOptions options = SubscribeOptions.builder(ToolUtil.checkStreamAudio(remoteStream), ToolUtil.checkStreamVideo(remoteStream)).setAudioOption(audioOption).setVideoOption(videoOption).build();
        LogUtils.e(" 流 " + remoteStream.getAttributes() + "  " + remoteStream.getStreamSourceInfo().videoSourceInfo + "  " + remoteStream.getStreamSourceInfo().audioSourceInfo + "  " + remoteStream.hashCode());
        client.subscribe(remoteStream, options, new ActionCallback<Subscription>() {
            public void onSuccess(Subscription subscription) {


                if (remoteRenderer != null) {
                    // The stream is attached to the renderer only after the subscription succeeds;
                    // a failure is only logged.
                    remoteStream.attach(remoteRenderer);

                }

                if (subscription != null) {

                    if (onSurfaceView != null) {

                        // The pos argument is the adapter's current item count, not a row
                        // position.
                        onSurfaceView.onSuccess(getData().size(), subscription);
                    }
                }

            }

            public void onFailure(OwtError e) {
                Log.e(toString(), "Failed to subscribe " + e.errorMessage);
            }
        });
    }


    public void setOnSurfaceView(onSurfaceView onSurfaceView) {
        this.onSurfaceView = onSurfaceView;
    }

    /**
     * Receives renderer and subscription callbacks; showStreamVideo calls only onSuccess.
     */
    public interface onSurfaceView {
        void onSurface(SurfaceViewRenderer surfaceViewRenderer);

        void onSuccess(int pos, Subscription subscription);
    }

    private onSurfaceView onSurfaceView;
}
