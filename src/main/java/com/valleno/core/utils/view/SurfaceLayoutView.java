/*
 * A multi-party video wall: it inflates ten slot frames, each holding a WebRTC
 * SurfaceViewRenderer, plus a separate frame and renderer for the local camera, and a RecyclerView
 * grid driven by VideoAdapter over videoList. Incoming remote streams go through playVideo, which
 * claims the first free seat in videoList on a background thread, then showStreamVideo attaches
 * the stream to that seat's renderer on the UI thread; removeStreamVideo clears the seat again.
 * initSetLayout sizes and places the slot frames with absolute X/Y for the chosen grid, after
 * which setLocalSeat moves the local frame over the slot holding the local user's seat. Seat index
 * is shared across videoList, surfaceViewRendererList, frameLayoutList and adapter positions, so
 * the four must stay aligned.
 */
package com.valleno.core.utils.view;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.adapter.VideoAdapter;
import com.valleno.core.bean.VideoBean;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.DisplayUtils;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.Utils;
import com.valleno.core.utils.common.EglBaseUtils;
import com.valleno.core.utils.common.SP;
import com.valleno.core.view.RBaseItemDecorationFFF;
import com.valleno.sdk.conference.RemoteStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class SurfaceLayoutView extends LinearLayout {
    /**
     * One VideoBean per seat, where list index and seat number are meant to match; the same list
     * instance is handed to VideoAdapter, so entries are replaced in place rather than the list
     * being reassigned.
     */
    public List<VideoBean> videoList = new ArrayList<>();
    /**
     * Renderers for seats 0 to 9 in order (mhd_surface_1 is seat 0); mhd_surface_0 is kept out
     * because it serves the local stream only.
     */
    private List<SurfaceViewRenderer> surfaceViewRendererList = new ArrayList<>();
    /**
     * Slot containers parallel to surfaceViewRendererList, index i wrapping renderer i; their
     * first child is what showVideo, showVideos and visFrameLayout toggle.
     */
    private List<FrameLayout> frameLayoutList = new ArrayList<>();

    /**
     * Full content size, measured once in initView and used for every slot size and offset in
     * resetVideoLayout and setLocalSeat.
     */
    private int width, height;
    private RecyclerView mhd_rv;
    private VideoAdapter adapter;
    private WrapContentGridLayoutManager gridLayoutManager;

    private SurfaceViewRenderer mhd_surface_1, mhd_surface_2, mhd_surface_3, mhd_surface_4, mhd_surface_5;
    private SurfaceViewRenderer mhd_surface_6, mhd_surface_7, mhd_surface_8, mhd_surface_9, mhd_surface_10, mhd_surface_0;
    private FrameLayout mhd_fl_content, mhd_fragment_surface1, mhd_fragment_surface2, mhd_fragment_surface3, mhd_fragment_surface4, mhd_fragment_surface5;
    private FrameLayout mhd_fragment_surface6, mhd_fragment_surface7, mhd_fragment_surface8, mhd_fragment_surface9, mhd_fragment_surface10, mhd_fragment_surface0;
    private RelativeLayout mhd_rl_content;

    /**
     * Handles taps on child views of grid items; the adapter position is used directly as an index
     * into videoList, so it relies on adapter order matching seat order.
     */
    private OnItemChildClickListener childClickListener = new OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // 只取图片的点击事件
            if ((view.getId() == R.id.iv_pipe)) {
                // Any other child view id falls through without action.
                LogUtils.i("  通道  " );
                // Builds a command object with act set to remotePipe and sends it to the user
                // seated at this position through the hosting activity.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("act", "remotePipe");
                    ((HomeActivity)getContext()).sendUserObjectCmd("cmdUser", videoList.get(position).getUserID(), jsonObject);
                } catch (JSONException e) {
                    // A JSON failure is only printed; no command is sent in that case.
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Any tap on a grid item, whatever its position, asks the activity to start its shunt flow.
     */
    private OnItemClickListener onShunt = new OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            ((HomeActivity) getContext()).initShunt();
        }
    };
    /**
     * Seat index of the local user's own stream, or -1 until showStreamVideo sees it; setLocalSeat
     * does nothing while it is negative.
     */
    private int localSeat = -1;


    public SurfaceLayoutView(Context context) {
        super(context);
        // All child lookups, renderer setup and the first grid layout happen here, so the view is
        // usable as soon as it is constructed.
        initView(context);
    }

    /**
     * Posts to the UI thread, refreshes the adapter row for the seat, then shows the slot's first
     * child with no background, or hides it and gives it a black background. seat must be below
     * frameLayoutList's size of ten or get throws.
     */
    private void showVideo(int seat, boolean isPlay) {
        ((HomeActivity) getContext()).runOnUiThread(() -> {
            adapter.notifyItemChanged(seat);
            if (isPlay) {
                frameLayoutList.get(seat).getChildAt(0).setVisibility(View.VISIBLE);
                frameLayoutList.get(seat).getChildAt(0).setBackgroundResource(0);
            } else {
                frameLayoutList.get(seat).getChildAt(0).setVisibility(View.GONE);
                frameLayoutList.get(seat).getChildAt(0).setBackgroundResource(R.color.black);
            }
        });

    }

    /**
     * Releases all eleven renderers set up by initSurface; after this none of them can render, so
     * streams must not be attached again.
     */
    public void endDestroy() {
        mhd_surface_0.release();
        mhd_surface_1.release();
        mhd_surface_2.release();
        mhd_surface_3.release();
        mhd_surface_4.release();
        mhd_surface_5.release();
        mhd_surface_6.release();
        mhd_surface_7.release();
        mhd_surface_8.release();
        mhd_surface_9.release();
        mhd_surface_10.release();
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.mhd_layout_surface, this);

        // Screen width and real height become the area that all grid layouts divide up.
        width = DisplayUtils.getScreenWidth(getContext());
        height = DisplayUtils.getRealHeight(getContext());
        // For devices whose model string is hdx2 in any letter case, the measured height is
        // replaced by a fixed value.
        if (Build.MODEL.toLowerCase().equals("hdx2")) {
            height = 1080;
        }
        // Renderers and frames below must exist in the inflated layout; every later method
        // dereferences them without null checks.
        mhd_surface_1 = view.findViewById(R.id.mhd_surface_1);
        mhd_surface_2 = view.findViewById(R.id.mhd_surface_2);
        mhd_surface_3 = view.findViewById(R.id.mhd_surface_3);
        mhd_surface_4 = view.findViewById(R.id.mhd_surface_4);
        mhd_surface_5 = view.findViewById(R.id.mhd_surface_5);
        mhd_surface_6 = view.findViewById(R.id.mhd_surface_6);
        mhd_surface_7 = view.findViewById(R.id.mhd_surface_7);
        mhd_surface_8 = view.findViewById(R.id.mhd_surface_8);
        mhd_surface_9 = view.findViewById(R.id.mhd_surface_9);
        mhd_surface_10 = view.findViewById(R.id.mhd_surface_10);
        mhd_surface_0 = view.findViewById(R.id.mhd_surface_0);


        mhd_fragment_surface1 = view.findViewById(R.id.mhd_fragment_surface1);
        mhd_fragment_surface2 = view.findViewById(R.id.mhd_fragment_surface2);
        mhd_fragment_surface3 = view.findViewById(R.id.mhd_fragment_surface3);
        mhd_fragment_surface4 = view.findViewById(R.id.mhd_fragment_surface4);
        mhd_fragment_surface5 = view.findViewById(R.id.mhd_fragment_surface5);
        mhd_fragment_surface6 = view.findViewById(R.id.mhd_fragment_surface6);
        mhd_fragment_surface7 = view.findViewById(R.id.mhd_fragment_surface7);
        mhd_fragment_surface8 = view.findViewById(R.id.mhd_fragment_surface8);
        mhd_fragment_surface9 = view.findViewById(R.id.mhd_fragment_surface9);
        mhd_fragment_surface10 = view.findViewById(R.id.mhd_fragment_surface10);
        mhd_fragment_surface0 = view.findViewById(R.id.mhd_fragment_surface0);

        // Order here defines seat order; mhd_fragment_surface0 is left out because it is the
        // movable local overlay, not a seat.
        frameLayoutList.add(mhd_fragment_surface1);
        frameLayoutList.add(mhd_fragment_surface2);
        frameLayoutList.add(mhd_fragment_surface3);
        frameLayoutList.add(mhd_fragment_surface4);
        frameLayoutList.add(mhd_fragment_surface5);
        frameLayoutList.add(mhd_fragment_surface6);
        frameLayoutList.add(mhd_fragment_surface7);
        frameLayoutList.add(mhd_fragment_surface8);
        frameLayoutList.add(mhd_fragment_surface9);
        frameLayoutList.add(mhd_fragment_surface10);


        // Must be added in the same order as frameLayoutList so index i names the same slot in
        // both lists.
        surfaceViewRendererList.add(mhd_surface_1);
        surfaceViewRendererList.add(mhd_surface_2);
        surfaceViewRendererList.add(mhd_surface_3);
        surfaceViewRendererList.add(mhd_surface_4);
        surfaceViewRendererList.add(mhd_surface_5);
        surfaceViewRendererList.add(mhd_surface_6);
        surfaceViewRendererList.add(mhd_surface_7);
        surfaceViewRendererList.add(mhd_surface_8);
        surfaceViewRendererList.add(mhd_surface_9);
        surfaceViewRendererList.add(mhd_surface_10);

        mhd_rv = view.findViewById(R.id.mhd_rv);

        mhd_fl_content = view.findViewById(R.id.mhd_fl_content);
        mhd_rl_content = view.findViewById(R.id.mhd_rl_content);

        // Runs after mhd_rv is found, since it installs the adapter and layout manager on it.
        initLayout();

        // All eleven renderers, local one included, must be initialised before any stream is
        // attached to them.
        initSurface(mhd_surface_1);
        initSurface(mhd_surface_2);
        initSurface(mhd_surface_3);
        initSurface(mhd_surface_4);
        initSurface(mhd_surface_5);
        initSurface(mhd_surface_6);
        initSurface(mhd_surface_7);
        initSurface(mhd_surface_8);
        initSurface(mhd_surface_9);
        initSurface(mhd_surface_10);
        initSurface(mhd_surface_0);

        // Runs last because it iterates surfaceViewRendererList, which is only filled above.
        isFullScreen();
    }


    /**
     * Scans seats 0 up to ConstUtil.maxVideoNum and returns the first one no bean claims; with
     * beans on seats 0, 1 and 3 it returns 2. If every seat is claimed the loop never breaks and
     * seat 0 is returned.
     */
    private int getVideoSeat() {
        int seat = 0;
        for (int i = 0; i < ConstUtil.maxVideoNum; i++) {
            boolean isExist = checkVideoSeat(i);
            if (!isExist) {
                seat = i;
                break;
            }
        }
        return seat;
    }

    /**
     * Linear scan of videoList; a seat counts as taken when any bean's seat field equals it,
     * whatever its index.
     */
    private boolean checkVideoSeat(int seat) {
        boolean isExist = false;
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getSeat() == seat) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * An empty userId is ignored; userId must not be null, since equals is called on it. Only the
     * first bean with that user id is renamed, and its adapter row is refreshed by its seat
     * number.
     */
    public void editUserName(String userId, String userName) {
        if ("".equals(userId)) {
            return;
        }
        ((HomeActivity) getContext()).runOnUiThread(() -> {
            for (int i = 0; i < videoList.size(); i++) {
                if (userId.equals(videoList.get(i).getUserID())) {
                    videoList.get(i).setUserName(userName);
                    adapter.notifyItemChanged(videoList.get(i).getSeat());
                    break;
                }
            }
        });
    }

    /**
     * Work starts on a new thread and returns at once. With attributes present, userID, userName
     * and ptz come from them (each may be null if its key is missing); without attributes the
     * stream id serves as the user id and name and ptz stay empty.
     */
    public void playVideo(RemoteStream remoteStream) {
        new Thread(() -> {
            HashMap<String, String> attributes = remoteStream.getAttributes();
            String userId = remoteStream.id();
            String ptz = "";
            String userName = "";
            if (attributes != null) {
                userId = attributes.get("userID");
                userName = attributes.get("userName");
                ptz = attributes.get("ptz");
            }
            // The lock covers both picking a seat and writing the bean, so two streams arriving
            // together cannot pick the same free seat.
            synchronized (videoList) {
                int seat = getVideoSeat();
                // seat returned by getVideoSeat is also used as the list index, relying on index
                // and seat being the same.
                videoList.get(seat).setId(remoteStream.id());
                videoList.get(seat).setUserID(userId);
                videoList.get(seat).setUserName(userName);
                videoList.get(seat).setPtz(ptz);
                videoList.get(seat).setHasVideo(1);
                // Writing the seat marks it taken, so the next getVideoSeat skips it.
                videoList.get(seat).setSeat(seat);
                videoList.get(seat).setRemoteStream(remoteStream);
                // Only posts UI work; the actual attach happens later on the UI thread, after this
                // lock is released.
                showStreamVideo(seat, remoteStream);
            }
        }).start();

    }

    /**
     * Runs on the UI thread. Toggles the first ConstUtil.maxVideoNum children of the content
     * container; on hide it also hides every slot's video via showVideos (called once per child),
     * the local overlay container at child index 10 and the local frame's first child, and drops
     * media-overlay z-order on all renderers. Showing does not restore that z-order.
     */
    public void visSurface(boolean visible) {
        ((HomeActivity) getContext()).runOnUiThread(() -> {
            if (mhd_rl_content != null) {
                for (int i = 0; i < ConstUtil.maxVideoNum; i++) {
                    if (visible) {
                        mhd_rl_content.getChildAt(i).setVisibility(View.VISIBLE);
                    } else {
                        mhd_rl_content.getChildAt(i).setVisibility(View.GONE);
                        showVideos(false);
                    }
                }
                if (!visible) {
                    mhd_rl_content.getChildAt(10).setVisibility(View.GONE);
                    mhd_fragment_surface0.getChildAt(0).setVisibility(View.GONE);

                    mhd_surface_1.setZOrderMediaOverlay(false);
                    mhd_surface_2.setZOrderMediaOverlay(false);
                    mhd_surface_3.setZOrderMediaOverlay(false);
                    mhd_surface_4.setZOrderMediaOverlay(false);
                    mhd_surface_5.setZOrderMediaOverlay(false);
                    mhd_surface_6.setZOrderMediaOverlay(false);
                    mhd_surface_7.setZOrderMediaOverlay(false);
                    mhd_surface_8.setZOrderMediaOverlay(false);
                    mhd_surface_9.setZOrderMediaOverlay(false);
                    mhd_surface_10.setZOrderMediaOverlay(false);
                    mhd_surface_0.setZOrderMediaOverlay(false);
                }
            }
        });

    }

    /**
     * Not posted to the UI thread, so callers must already be on it; hides child index 10 of the
     * content container together with the local frame's first child, the same pair toggled
     * elsewhere.
     */
    public void hideLocalSurface() {
        mhd_rl_content.getChildAt(10).setVisibility(View.GONE);
        mhd_fragment_surface0.getChildAt(0).setVisibility(View.GONE);
    }

    /**
     * Supplies the bean that replaces a seat's entry when resetVideoList or removeStreamVideo
     * clears it.
     */
    public VideoBean resetVideoBean() {
        VideoBean videoBean = new VideoBean();
        videoBean.setId("");
        videoBean.setSeat(-1);
        videoBean.setUserID("");
        videoBean.setUserName("");
        videoBean.setPtz("");
        videoBean.setHasVideo(0);
        videoBean.setRemoteStream(null);
        return new VideoBean();
    }

    /**
     * First call fills ConstUtil.maxVideoNum new beans; later calls replace each entry with set,
     * keeping the list size and the same list instance that VideoAdapter holds.
     */
    public void resetVideoList() {
        if (videoList.size() == 0) {
            for (int i = 0; i < ConstUtil.maxVideoNum; i++) {
                videoList.add(new VideoBean());
            }
        } else {
            for (int i = 0; i < videoList.size(); i++) {
                videoList.set(i, resetVideoBean());
            }
        }
    }


    /**
     * Utils.getHvCount()[0] is the number of slots in use, also read by showVideos and
     * setLocalSeat, and [1] the grid's span count. Vertical scrolling is turned off so the grid
     * stays fixed over the video slots.
     */
    private void initLayout() {
        resetVideoList();
        adapter = new VideoAdapter(Utils.getHvCount()[0], videoList);
        mhd_rv.addItemDecoration(new RBaseItemDecorationFFF());
        gridLayoutManager = new WrapContentGridLayoutManager(getContext(), Utils.getHvCount()[1]) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        mhd_rv.setLayoutManager(gridLayoutManager);
        mhd_rv.setAdapter(adapter);
        adapter.setOnItemClickListener(onShunt);
        adapter.setOnItemChildClickListener(childClickListener);

    }

    /*重新设定adapter*/
    private void resetDataAdapter() {
        ((HomeActivity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setLayout(Utils.getHvCount()[0]);
                gridLayoutManager = new WrapContentGridLayoutManager(getContext(), Utils.getHvCount()[1], RecyclerView.VERTICAL, false) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                mhd_rv.setLayoutManager(gridLayoutManager);
                adapter.notifyDataSetChanged();
            }
        });

    }

    // 初始化SurfaceView
    private void initSurface(SurfaceViewRenderer surfaceView) {
        // All renderers share the one root EGL context from EglBaseUtils; frames are scaled to fit
        // with their aspect ratio kept, and media-overlay z-order places these surfaces above
        // other SurfaceViews in the window.
        surfaceView.init(EglBaseUtils.getInstance().rootEglBase.getEglBaseContext(), null);
        surfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        surfaceView.setEnableHardwareScaler(true);
        surfaceView.setZOrderMediaOverlay(true);

    }

    // 初始化布局
    public void initSetLayout(int layout) {
        // The adapter reset is posted, but resetVideoLayout runs at once on the calling thread and
        // changes view params, so this must be called on the UI thread.
        resetDataAdapter();
        resetVideoLayout(layout, frameLayoutList);
    }

    // 播放远程视频
    public void showStreamVideo(int seat, RemoteStream stream) {
        ((HomeActivity) getContext()).runOnUiThread(() -> {
            // Seats from ConstUtil.maxVideoNum upward are dropped, since no renderer slot exists
            // for them.
            if (seat >= ConstUtil.maxVideoNum) {
                return;
            }
            if (stream != null) {
                SurfaceViewRenderer surfaceViewRenderer = surfaceViewRendererList.get(seat);
                HashMap<String, String> attributes = stream.getAttributes();
                // A stream counts as the local user's own video when its userID matches the stored
                // user id and its stype is v; it then goes to mhd_surface_0 instead of the seat's
                // renderer.
                if (attributes != null && attributes.get("userID").equals(SP.getUserId()) && attributes.get("stype").equals("v")) {
                    // 本地视频
                    if (((HomeActivity) getContext()).localStream != null) {
                        // The local user's own stream is played muted.
                        stream.disableAudio();
                        ((HomeActivity) getContext()).runOnUiThread(() -> {
                            localSeat = seat;
                            // In immobilization mode the overlay is shown where it is, without
                            // repositioning through setLocalSeat.
                            if (((HomeActivity) getContext()).isImmobilization()) {
                                mhd_rl_content.getChildAt(10).setVisibility(View.VISIBLE);
                                mhd_fragment_surface0.getChildAt(0).setVisibility(View.VISIBLE);
                            } else {
                                // With monitorModel set to 1, only a server-type user gets the
                                // overlay container shown and placed; other users have the
                                // container hidden while the frame's child is made visible.
                                if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("monitorModel"))) {
                                    if (ConstUtil.isServer.equals(SP.getUserType())) {
                                        mhd_rl_content.getChildAt(10).setVisibility(View.VISIBLE);
                                        mhd_fragment_surface0.getChildAt(0).setVisibility(View.VISIBLE);
                                        setLocalSeat();
                                    } else {
                                        mhd_rl_content.getChildAt(10).setVisibility(View.GONE);
                                        mhd_fragment_surface0.getChildAt(0).setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    setLocalSeat();
                                }
                            }
                        });
                        // 本地视频
                        if (!"1".equals(((HomeActivity) getContext()).jsonRoom.optString("limitAllVideo"))) {
                            if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("monitorModel"))) {
                                if (ConstUtil.isServer.equals(SP.getUserType())) {
                                    ((HomeActivity) getContext()).localStream.attach(mhd_surface_0);
                                }
                            } else {
                                if (SP.getVideo()) {
                                    ((HomeActivity) getContext()).localStream.attach(mhd_surface_0);
                                }
                            }
                        }
                    }
                } else {
                    // Remote streams render into the seat's own renderer, so the seat's slot frame
                    // carries the video.
                    stream.attach(surfaceViewRenderer);
                }
                // Posts again, so the adapter refresh and slot visibility change follow the
                // attach.
                showVideo(seat, true);
            }
        });
    }

    // 移除视频视图
    public void removeStreamVideo(RemoteStream stream) {
        ((HomeActivity) getContext()).runOnUiThread(() -> {
            if (stream != null) {
                for (int i = 0; i < videoList.size(); i++) {
                    VideoBean videoBean = videoList.get(i);
                    if (videoBean != null) {
                        if (stream.id().equals(videoBean.getId())) {
                            int seat = videoBean.getSeat();
                            videoList.set(seat, resetVideoBean());
                            showVideo(seat, false);
                            break;
                        }
                    }
                }
            }
        });
    }

    // 隐藏本地视图
    public void hideLocalStream() {
        ((HomeActivity) getContext()).runOnUiThread(() -> {
            if (SP.getLayout(4) == 0) {
                mhd_rl_content.getChildAt(10).setVisibility(View.GONE);
                mhd_fragment_surface0.getChildAt(0).setVisibility(View.GONE);
                mhd_surface_0.setVisibility(View.GONE);
                for (int i = 0; i < frameLayoutList.size(); i++) {
                    frameLayoutList.get(i).getChildAt(0).setVisibility(View.GONE);
                }
            }
        });

    }

    // 重置LayoutParams
    private void resetLayoutParams(List<RelativeLayout.LayoutParams> paramsList, int length) {
        try {
            for (int i = 0; i < frameLayoutList.size(); i++) {
                if (length <= i) {
                    paramsList.get(i).width = 0;
                    paramsList.get(i).height = 0;
                    frameLayoutList.get(i).setLayoutParams(paramsList.get(i));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Ten per-slot params rebuilt on every resetVideoLayout call, in seat order, so
     * resetLayoutParams can zero the unused tail.
     */
    private List<RelativeLayout.LayoutParams> paramsList = new ArrayList<>();

    /**
     * Lays slots out with absolute setX/setY in a content area of width by height, using integer
     * division for sizes. Counts 1, 2, 3, 4, 6 and 8 have their own grids; any other value, for
     * example 5 or 9, falls through to the ten-slot grid of five columns by two rows.
     */
    private void resetVideoLayout(int gird, List<FrameLayout> list) {
        if (list.size() == 0) {
            hideLocalStream();
            return;
        }
        // The content container is sized to the full measured area so the slot offsets below line
        // up with it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
        params.height = height;
        params.width = width;
        mhd_rl_content.setLayoutParams(params);
        RelativeLayout.LayoutParams paramsFld1 = new RelativeLayout.LayoutParams(width, height);
        RelativeLayout.LayoutParams paramsFld2 = new RelativeLayout.LayoutParams(width, height);
        RelativeLayout.LayoutParams paramsFld3 = new RelativeLayout.LayoutParams(width, height);
        RelativeLayout.LayoutParams paramsFld4 = new RelativeLayout.LayoutParams(width, height);
        RelativeLayout.LayoutParams paramsFld5 = new RelativeLayout.LayoutParams(width, height);
        RelativeLayout.LayoutParams paramsFld6 = new RelativeLayout.LayoutParams(width, height);
        RelativeLayout.LayoutParams paramsFld7 = new RelativeLayout.LayoutParams(width, height);
        RelativeLayout.LayoutParams paramsFld8 = new RelativeLayout.LayoutParams(width, height);
        RelativeLayout.LayoutParams paramsFld9 = new RelativeLayout.LayoutParams(width, height);
        RelativeLayout.LayoutParams paramsFld10 = new RelativeLayout.LayoutParams(width, height);
        RelativeLayout.LayoutParams paramsFld0 = new RelativeLayout.LayoutParams(width, height);

        paramsList.clear();
        paramsList.add(paramsFld1);
        paramsList.add(paramsFld2);
        paramsList.add(paramsFld3);
        paramsList.add(paramsFld4);
        paramsList.add(paramsFld5);
        paramsList.add(paramsFld6);
        paramsList.add(paramsFld7);
        paramsList.add(paramsFld8);
        paramsList.add(paramsFld9);
        paramsList.add(paramsFld10);

        mhd_rl_content.getChildAt(0).setVisibility(View.GONE);

        switch (gird) {
            // Single slot fills the container; the other nine are collapsed by resetLayoutParams.
            case 1:
                paramsFld1.width = ViewGroup.LayoutParams.MATCH_PARENT;
                paramsFld1.height = ViewGroup.LayoutParams.MATCH_PARENT;
                list.get(0).setLayoutParams(paramsFld1);
                list.get(0).setX(0.0f);
                list.get(0).setY(0.0f);
                resetLayoutParams(paramsList, 1);
                break;
            // Two side-by-side columns, each width/2 wide and full height.
            case 2:

                paramsFld1.height = height;
                paramsFld1.width = width / 2;
                paramsFld2.height = height;
                paramsFld2.width = width / 2;
                list.get(0).setLayoutParams(paramsFld1);
                list.get(1).setLayoutParams(paramsFld2);
                list.get(0).setX(0.0f);
                list.get(0).setY(0.0f);
                list.get(1).setX(width / 2.0f);
                list.get(1).setY(0);
                resetLayoutParams(paramsList, 2);
                break;
            // Three columns; the last x is width minus width/3, so with width 1000 the x values
            // are 0, 333.33 and 667, and the last slot ends on the right edge.
            case 3:

                paramsFld1.width = width / 3;
                paramsFld1.height = height;
                paramsFld2.width = width / 3;
                paramsFld2.height = height;
                paramsFld3.width = width / 3;
                paramsFld3.height = height;
                list.get(0).setLayoutParams(paramsFld1);
                list.get(1).setLayoutParams(paramsFld2);
                list.get(2).setLayoutParams(paramsFld3);
                list.get(0).setX(0.0f);
                list.get(0).setY(0.0f);
                list.get(1).setX(width / 3.0f);
                list.get(1).setY(0);
                list.get(2).setX((float) width - width / 3);
                list.get(2).setY(0);
                resetLayoutParams(paramsList, 3);
                break;
            // Two by two; with 1920 by 1080 each slot is 960 by 540, with slot 3 at (960, 540).
            case 4:
                paramsFld2.height = height / 2;
                paramsFld2.width = width / 2;
                paramsFld1.height = height / 2;
                paramsFld1.width = width / 2;

                paramsFld4.height = height / 2;
                paramsFld4.width = width / 2;
                paramsFld3.height = height / 2;
                paramsFld3.width = width / 2;

                list.get(0).setLayoutParams(paramsFld1);
                list.get(1).setLayoutParams(paramsFld2);

                list.get(2).setLayoutParams(paramsFld3);
                list.get(3).setLayoutParams(paramsFld4);


                list.get(0).setX(0.0f);
                list.get(0).setY(0.0f);

                list.get(1).setX(width / 2.0f);
                list.get(1).setY(0);


                list.get(2).setX(0.0f);
                list.get(2).setY(height / 2);


                list.get(3).setX(width / 2.0f);
                // height minus height/2 equals height/2 for even heights; with height 1081 slot 3
                // sits at y 541 while slot 2 sits at 540.
                list.get(3).setY((float) height - height / 2);

                resetLayoutParams(paramsList, 4);
                break;

            // Three columns by two rows, each slot width/3 by height/2, second row starting at y
            // height/2.
            case 6:

                paramsFld1.width = width / 3;
                paramsFld1.height = height / 2;

                paramsFld2.width = width / 3;
                paramsFld2.height = height / 2;

                paramsFld3.width = width / 3;
                paramsFld3.height = height / 2;


                paramsFld4.height = height / 2;
                paramsFld4.width = width / 3;

                paramsFld5.height = height / 2;
                paramsFld5.width = width / 3;

                paramsFld6.height = height / 2;
                paramsFld6.width = width / 3;

                list.get(0).setLayoutParams(paramsFld1);
                list.get(1).setLayoutParams(paramsFld2);
                list.get(2).setLayoutParams(paramsFld3);

                list.get(3).setLayoutParams(paramsFld4);
                list.get(4).setLayoutParams(paramsFld5);
                list.get(5).setLayoutParams(paramsFld6);

                list.get(0).setX(0.0f);
                list.get(0).setY(0.0f);
                list.get(1).setX(width / 3.0f);
                list.get(1).setY(0f);
                list.get(2).setX((float) width - width / 3);
                list.get(2).setY(0f);

                list.get(3).setX(0);
                list.get(3).setY(height / 2);
                list.get(4).setX(width / 3.0f);
                list.get(4).setY(height / 2);
                list.get(5).setX(width - width / 3.0f);
                list.get(5).setY(height / 2);
                resetLayoutParams(paramsList, 6);

                break;
            // Four columns by two rows; with width 1920 each slot is 480 wide and the x values are
            // 0, 480, 960 and 1440.
            case 8:
                paramsFld1.height = height / 2;
                paramsFld1.width = width / 4;
                paramsFld2.height = height / 2;
                paramsFld2.width = width / 4;

                paramsFld3.height = height / 2;
                paramsFld3.width = width / 4;
                paramsFld4.height = height / 2;
                paramsFld4.width = width / 4;

                paramsFld5.height = height / 2;
                paramsFld5.width = width / 4;
                paramsFld6.height = height / 2;
                paramsFld6.width = width / 4;

                paramsFld7.height = height / 2;
                paramsFld7.width = width / 4;
                paramsFld8.height = height / 2;
                paramsFld8.width = width / 4;


                list.get(0).setLayoutParams(paramsFld1);
                list.get(1).setLayoutParams(paramsFld2);
                list.get(2).setLayoutParams(paramsFld3);
                list.get(3).setLayoutParams(paramsFld4);

                list.get(4).setLayoutParams(paramsFld5);
                list.get(5).setLayoutParams(paramsFld6);
                list.get(6).setLayoutParams(paramsFld7);
                list.get(7).setLayoutParams(paramsFld8);


                list.get(0).setX(0.0f);
                list.get(0).setY(0.0f);
                list.get(1).setX(width / 4.0f);
                list.get(1).setY(0);
                list.get(2).setX(width - width / 2.0f);
                list.get(2).setY(0);
                list.get(3).setX(width - width / 4.0f);
                list.get(3).setY(0);

                list.get(4).setX(0.0f);
                list.get(4).setY(height / 2.0f);
                list.get(5).setX(width / 4.0f);
                list.get(5).setY(height / 2);
                list.get(6).setX(width - width / 2.0f);
                list.get(6).setY(height / 2);
                list.get(7).setX(width - width / 4.0f);
                list.get(7).setY(height / 2);

                resetLayoutParams(paramsList, 8);
                break;
            // Five columns by two rows; with width 1920 each slot is 384 wide and slot k of a row
            // sits at x 384 times k.
            default:
                paramsFld1.height = height / 2;
                paramsFld1.width = width / 5;
                paramsFld2.height = height / 2;
                paramsFld2.width = width / 5;

                paramsFld3.height = height / 2;
                paramsFld3.width = width / 5;
                paramsFld4.height = height / 2;
                paramsFld4.width = width / 5;

                paramsFld5.height = height / 2;
                paramsFld5.width = width / 5;
                paramsFld6.height = height / 2;
                paramsFld6.width = width / 5;

                paramsFld7.height = height / 2;
                paramsFld7.width = width / 5;
                paramsFld8.height = height / 2;
                paramsFld8.width = width / 5;

                paramsFld9.height = height / 2;
                paramsFld9.width = width / 5;
                paramsFld10.height = height / 2;
                paramsFld10.width = width / 5;


                list.get(0).setLayoutParams(paramsFld1);
                list.get(1).setLayoutParams(paramsFld2);
                list.get(2).setLayoutParams(paramsFld3);
                list.get(3).setLayoutParams(paramsFld4);
                list.get(4).setLayoutParams(paramsFld5);

                list.get(5).setLayoutParams(paramsFld6);
                list.get(6).setLayoutParams(paramsFld7);
                list.get(7).setLayoutParams(paramsFld8);
                list.get(8).setLayoutParams(paramsFld9);
                list.get(9).setLayoutParams(paramsFld10);


                list.get(0).setX(0.0f);
                list.get(0).setY(0.0f);
                list.get(1).setX(width / 5.0f);
                list.get(1).setY(0);
                list.get(2).setX(width / 5.0f * 2);
                list.get(2).setY(0);
                list.get(3).setX(width / 5.0f * 3);
                list.get(3).setY(0);
                list.get(4).setX(width / 5.0f * 4);
                list.get(4).setY(0);

                list.get(5).setX(0.0f);
                list.get(5).setY(height / 2.0f);
                list.get(6).setX(width / 5.0f);
                list.get(6).setY(height / 2.0f);
                list.get(7).setX(width / 5.0f * 2);
                list.get(7).setY(height / 2.0f);
                list.get(8).setX(width / 5.0f * 3);
                list.get(8).setY(height / 2.0f);
                list.get(9).setX(width / 5.0f * 4);
                list.get(9).setY(height / 2.0f);

                resetLayoutParams(paramsList, 10);

                break;
        }
        // Visibility is applied after sizing, then the local overlay is moved to match the new
        // slot positions.
        visFrameLayout(gird);
        setLocalSeat();
    }

    /**
     * 设置本地座位
     */
    private void setLocalSeat() {
        if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("monitorModel"))) {
            if (!ConstUtil.isServer.equals(SP.getUserType())) {
                return;
            }
        }
        new Thread(() -> {
            try {
                // The overlay takes its size from the renderer's current getWidth and getHeight,
                // which only change after a layout pass; this delay comes before that read.
                Thread.sleep(50);
                if (localSeat >= 0) {
                    ((HomeActivity) getContext()).runOnUiThread(() -> {
                        for (int i = 0; i < surfaceViewRendererList.size(); i++) {
                            if (localSeat == i) {
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                                // Seat 0 with SP.getLayout(4) at 1 gives the overlay MATCH_PARENT
                                // (-1) in both directions; any other case copies the renderer's
                                // current size.
                                if (localSeat == 0 && SP.getLayout(4) == 1) {
                                    params.width = -1;
                                    params.height = -1;
                                } else {
                                    params.width = surfaceViewRendererList.get(localSeat).getWidth();
                                    params.height = surfaceViewRendererList.get(localSeat).getHeight();
                                }
                                mhd_fragment_surface0.setLayoutParams(params);


                                // In immobilization mode the overlay stays hidden, whatever the
                                // seat.
                                if (((HomeActivity) getContext()).isImmobilization()) {
                                    mhd_rl_content.getChildAt(10).setVisibility(View.GONE);
                                    mhd_fragment_surface0.getChildAt(0).setVisibility(View.GONE);
                                } else {
                                    // The overlay is shown only when the local seat is among the
                                    // Utils.getHvCount()[0] slots in use; with four slots in use
                                    // and localSeat 5 it is hidden.
                                    if (Utils.getHvCount()[0] > localSeat) {
                                        if (localSeat == 1 && SP.getLayout(4) == 1) {
                                            mhd_rl_content.getChildAt(10).setVisibility(View.GONE);
                                            mhd_fragment_surface0.getChildAt(0).setVisibility(View.GONE);
                                        } else if (localSeat == 0 && SP.getLayout(4) == 1) {
                                            mhd_fragment_surface0.setX(0f);
                                            mhd_fragment_surface0.setY(0f);
                                            mhd_rl_content.getChildAt(10).setVisibility(View.VISIBLE);
                                            mhd_fragment_surface0.getChildAt(0).setVisibility(View.VISIBLE);
                                        } else {
                                            // Copies the slot frame's X and Y, set in
                                            // resetVideoLayout, so the overlay covers exactly that
                                            // seat.
                                            mhd_fragment_surface0.setX(frameLayoutList.get(i).getX());
                                            mhd_fragment_surface0.setY(frameLayoutList.get(i).getY());
                                            mhd_rl_content.getChildAt(10).setVisibility(View.VISIBLE);
                                            mhd_fragment_surface0.getChildAt(0).setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        mhd_rl_content.getChildAt(10).setVisibility(View.GONE);
                                        mhd_fragment_surface0.getChildAt(0).setVisibility(View.GONE);
                                    }
                                }

                                // Only one index can equal localSeat, so the loop stops after
                                // handling it.
                                break;
                            }
                        }

                    });
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    // frameLayout展示策略
    private void visFrameLayout(int gird) {
        if (((HomeActivity) getContext()).isImmobilization()) {
            for (int i = 0; i < ConstUtil.maxVideoNum; i++) {
                frameLayoutList.get(i).getChildAt(0).setVisibility(View.GONE);
                surfaceViewRendererList.get(i).setVisibility(View.GONE);
            }
        } else {
            if (gird <= ConstUtil.maxVideoNum) {
                for (int i = 0; i < ConstUtil.maxVideoNum; i++) {
                    if (gird > i) {
                        frameLayoutList.get(i).setVisibility(View.VISIBLE);
                        surfaceViewRendererList.get(i).setVisibility(View.VISIBLE);
                    } else {
                        frameLayoutList.get(i).setVisibility(View.GONE);
                        surfaceViewRendererList.get(i).setVisibility(View.GONE);
                    }
                }
            } else {
                for (int i = 0; i < ConstUtil.maxVideoNum; i++) {
                    frameLayoutList.get(i).getChildAt(0).setVisibility(View.VISIBLE);
                    surfaceViewRendererList.get(i).setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Not posted to the UI thread. When showing, only slots below Utils.getHvCount()[0] have their
     * first child made visible and the rest are hidden; the local frame's first child simply
     * follows isShow.
     */
    public void showVideos(boolean isShow) {
        for (int i = 0; i < frameLayoutList.size(); i++) {
            if (isShow) {
                if (Utils.getHvCount()[0] > i) {
                    frameLayoutList.get(i).getChildAt(0).setVisibility(View.VISIBLE);
                } else {
                    frameLayoutList.get(i).getChildAt(0).setVisibility(View.GONE);
                }
            } else {
                frameLayoutList.get(i).getChildAt(0).setVisibility(View.GONE);
            }

        }
        if (isShow) {
            mhd_fragment_surface0.getChildAt(0).setVisibility(View.VISIBLE);
        } else {
            mhd_fragment_surface0.getChildAt(0).setVisibility(View.GONE);
        }


    }

    /**
     * Reads the stored full-screen setting: -1 is MATCH_PARENT so video fills its slot, -2 is
     * WRAP_CONTENT so it takes its own size; either way it is centred in the slot frame. One
     * params instance is applied to all ten seat renderers and to mhd_surface_0.
     */
    public void isFullScreen() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(0, 0);
        if (SP.getFullScreen()) {
            params.width = -1;
            params.height = -1;
            rlParams.width = -1;
            rlParams.height = -1;
        } else {
            params.width = -2;
            params.height = -2;
            rlParams.width = -2;
            rlParams.height = -2;
        }
        params.gravity = Gravity.CENTER;
        for (int i = 0; i < surfaceViewRendererList.size(); i++) {
            surfaceViewRendererList.get(i).setLayoutParams(params);
        }
        mhd_surface_0.setLayoutParams(params);
    }
}
