/*
 * Lays out up to ten remote video cells plus one overlay cell for the local camera inside a
 * fixed-size RelativeLayout, and keeps a RecyclerView grid with one label item per seat in step
 * with them. Seat state lives in maps held by the hosting HomeActivity: initSeat claims the first
 * free seat for a new stream, initSw and showStreamVideo attach it to that seat's renderer, and a
 * delayed handler message then shows or hides each cell and recomputes the cell geometry from the
 * stored layout mode. initDataAdapter rebuilds the label list from the same maps before the grid
 * is refreshed. Cell sizes and positions are set in pixels from the screen size captured at
 * construction, and the local overlay is moved onto its seat after a short delay so that measured
 * sizes are available. The context is cast to HomeActivity throughout, so the view must be hosted
 * by that activity.
 */
package com.valleno.core.utils.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.adapter.SplitScreenAdapter;
import com.valleno.core.bean.DisappearStreamBean;
import com.valleno.core.bean.SplitScreenBean;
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

/**
 * 播放视频窗口显示的LinearLayout
 */
public class SurfaceLayoutNewView extends LinearLayout {

    //窗口控件ID
    private SurfaceViewRenderer surface_1;
    private SurfaceViewRenderer surface_2;
    private SurfaceViewRenderer surface_3;
    private SurfaceViewRenderer surface_4;
    private SurfaceViewRenderer surface_5;
    private SurfaceViewRenderer surface_6;
    private SurfaceViewRenderer surface_7;
    private SurfaceViewRenderer surface_8;
    private SurfaceViewRenderer surface_9;
    private SurfaceViewRenderer surface_10;
    /**
     * Renderer for the local camera; it is kept out of surfaceViewRendererList so that list index
     * i always means seat i.
     */
    private SurfaceViewRenderer surface_0;

    private FrameLayout fragment_surface1;
    private FrameLayout fragment_surface2;
    private FrameLayout fragment_surface3;
    private FrameLayout fragment_surface4;
    private FrameLayout fragment_surface5;
    private FrameLayout fragment_surface6;
    private FrameLayout fragment_surface7;
    private FrameLayout fragment_surface8;
    private FrameLayout fragment_surface9;
    private FrameLayout fragment_surface10;
    /**
     * Holder of the local overlay renderer; it is sized and moved onto the local stream's seat by
     * the delayed step at the end of initLayout and by setLocalWH.
     */
    private FrameLayout fragment_surface0;

    /**
     * Shown only while no seat holds a stream; initCut toggles it through isAll.
     */
    private FrameLayout fl_content;
    /**
     * Fixed-size container whose children 0 to 9 are shown or hidden per seat, while child 10 is
     * toggled together with fragment_surface0's first child for the local overlay.
     */
    private RelativeLayout rl_content;


    /**
     * Grid of per-seat label items whose column count follows count()[1].
     */
    private RecyclerView rv;

    //窗口控件集合
    private List<SurfaceViewRenderer> surfaceViewRendererList = new ArrayList<>();
    /**
     * Seat and stream pairs appended by initSw and searched by disappearRemoteStream.
     */
    private List<DisappearStreamBean> disappearStreamList = new ArrayList<>();
    /**
     * Label items handed to the adapter; initDataAdapter clears and refills this same list, one
     * bean per seat, before notifyDataSetChanged is called.
     */
    List<SplitScreenBean> data = new ArrayList<>();

    private SplitScreenAdapter adapter;

    /**
     * Replaced with a new instance in initCut whenever the grid is refreshed, so its column count
     * matches the current layout mode.
     */
    private WrapContentGridLayoutManager gridLayoutManager;

    /**
     * Field initializers, including the lists, handler and click listeners declared further down,
     * run before this body, so they already exist when initView uses them.
     */
    public SurfaceLayoutNewView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Seat containers in seat order: index i holds fragment_surface(i+1); fragment_surface0 is
     * deliberately not in the list.
     */
    private List<FrameLayout> frameLayoutList = new ArrayList<>();


    /**
     * 延迟刷新窗口并刷新列表数据
     */
    public void initEnd() {
        // Message 0 is handled by handler, which re-applies cell visibility and geometry after the
        // 500 ms delay.
        handler.sendEmptyMessageDelayed(0, 500);
        // The label list is rebuilt at once, while the cells are redrawn only when the delayed
        // message arrives.
        initDataAdapter();
    }

    /**
     * 流消失时查找其所在位置
     */
    public void disappearRemoteStream(RemoteStream remoteStream) {
        // Nothing to search when no stream has been recorded by initSw.
        if (disappearStreamList == null || disappearStreamList.size() <= 0) return;
        for (int i = 0; i < disappearStreamList.size(); i++) {
            DisappearStreamBean bean = disappearStreamList.get(i);
            // Matching is by stream id, so the first entry recorded for that id is the one found.
            if (bean != null && bean.getRemoteStream().id().equals(remoteStream.id())) {
                // Only the seat of the matching entry is logged; no view, map or list is changed
                // here.
                LogUtils.e("关掉111   " + bean.getSeat());
                return;
            }
        }
    }


    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view; only
     * message 0 is acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 0) {

                // Seats 0 up to hashMap.size()-1 are visited; a seat counts as filled when its
                // stream id is neither null nor empty.
                for (int i = 0; i < ((HomeActivity) getContext()).hashMap.size(); i++) {
                    if (((HomeActivity) getContext()).hashMap.get(i) != null && !((HomeActivity) getContext()).hashMap.get(i).equals("")) {
                        initBack(i, true);
                    } else {
                        initBack(i, false);
                    }
                }
                // count()[0] is the number of cells for the stored mode, for example mode 5 gives
                // six cells, which initLayout then positions.
                initSetLayout(count()[0]);
                ((HomeActivity) getContext()).sScreenSharing();
            }
        }
    };

    /**
     * 功能描述：根据该位置是否有流 显示或隐藏视频窗口
     */
    private void initBack(int type, boolean vis) {
        // Acts as a bounds check: only a type from 0 to 9 reaches initVis, any other value does
        // nothing.
        for (int j = 0; j < surfaceViewRendererList.size(); j++) {
            if (type == j) {
                initVis(surfaceViewRendererList.get(j), vis, type);
                break;
            }
        }
    }

    /**
     * Runs on the UI thread; a filled seat clears the black backgrounds and shows rl_content child
     * type and the frame's first child, an empty seat paints them black and hides them.
     */
    private void initVis(SurfaceViewRenderer surfaceViewRenderer, boolean vis, int type) {
        ((HomeActivity) getContext()).runOnUiThread(() -> {
            if (vis) {
                surfaceViewRenderer.setBackgroundResource(0);
                rl_content.getChildAt(type).setBackgroundResource(0);
                rl_content.getChildAt(type).setVisibility(VISIBLE);
                frameLayoutList.get(type).getChildAt(0).setVisibility(VISIBLE);
                frameLayoutList.get(type).getChildAt(0).setBackgroundResource(0);
            } else {
                surfaceViewRenderer.setBackgroundResource(R.color.black);
                rl_content.getChildAt(type).setBackgroundResource(R.color.black);
                rl_content.getChildAt(type).setVisibility(GONE);
                frameLayoutList.get(type).getChildAt(0).setVisibility(GONE);
                frameLayoutList.get(type).getChildAt(0).setBackgroundResource(R.color.black);
            }
        });
    }

    /**
     * 功能描述：缓存流
     * 保存屏幕位置对应的流
     */
    public void initSeat(RemoteStream remoteStream) {
        // When the stored layout mode is 0 the stream is not seated at all and nothing below runs.
        if (SP.getLayout(4) == 0) {
            return;
        }
        // Only keys 0 up to size()-1 are checked and a seat is free when get returns null, which
        // covers a key mapped to null; the lowest free seat gets the stream and initSw attaches
        // it.
        HashMap<Integer, RemoteStream> hashMapSeat = ((HomeActivity) getContext()).hashMapSeat;
        for (int i = 0; i < hashMapSeat.size(); i++) {
            if (hashMapSeat.get(i) == null) {
                hashMapSeat.put(i, remoteStream);
                initSw(i, remoteStream);
                break;
            }
        }

        /**
         * 保存屏幕位置对应的流
         */
        for (int i = 0; i < ((HomeActivity) getContext()).hashMap.size(); i++) {
            // This search runs independently of the one above; each picks the lowest free index of
            // its own map, a seat being free here when its id is null or empty.
            if (((HomeActivity) getContext()).hashMap.get(i) == null || ((HomeActivity) getContext()).hashMap.get(i).equals("")) {
                // With attributes, the user ID, name and ptz values are copied from them; without,
                // the stream id stands in as the user ID, with a fixed label and an empty ptz.
                if (remoteStream.getAttributes() != null) {
                    ((HomeActivity) getContext()).hashMapUserID.put(i, remoteStream.getAttributes().get("userID"));
                    ((HomeActivity) getContext()).hashMapUserName.put(i, remoteStream.getAttributes().get("userName"));
                    ((HomeActivity) getContext()).hashMapPtz.put(i, remoteStream.getAttributes().get("ptz"));
                } else {
                    ((HomeActivity) getContext()).hashMapUserID.put(i, remoteStream.id());
                    ((HomeActivity) getContext()).hashMapUserName.put(i, "拉流");
                    ((HomeActivity) getContext()).hashMapPtz.put(i, "");
                }
                ((HomeActivity) getContext()).hashMap.put(i, remoteStream.id());
                // Only one seat is claimed per call.
                break;
            }
        }

        ((HomeActivity) getContext()).runOnUiThread(() -> {
            // initVideo rebuilds the labels and shows the seat containers, then the cells are laid
            // out for the first element returned by Utils.count.
            initVideo();
            initLayout(Utils.count(getContext())[0], frameLayoutList);
        });

    }

    /**
     * 功能描述：将流显示到对应位置的窗口
     */
    public void initSw(int type, RemoteStream remoteStream) {
        // type is the seat index chosen by initSeat; the stream is recorded before it is attached.
        LogUtils.e("=====type   " + type + "   " + remoteStream.id());
        disappearStreamList.add(new DisappearStreamBean(type, remoteStream));
        // Acts as a bounds check: only a type from 0 to 9 gets a renderer, other values attach
        // nothing.
        for (int j = 0; j < surfaceViewRendererList.size(); j++) {
            if (type == j) {
                showStreamVideo(type, remoteStream, surfaceViewRendererList.get(j));
                break;
            }
        }
        // Each call posts its own delayed message, so several streams arriving together trigger
        // several refreshes.
        handler.sendEmptyMessageDelayed(0, 500);
    }

    /*
     * 功能描述： 切割屏幕
     */
    private int[] count() {
        // Maps the stored layout mode to {cell count, grid columns}: 1 gives {1,1}, 2 gives {2,2},
        // 3 gives {3,3}, 4 gives {4,2}, 5 gives {6,3}, 6 gives {8,4}, 7 gives {10,5}, and any
        // other value {-1,-1}. For example mode 6 means eight cells in four columns, two rows.
        int l;
        l = SP.getLayout(4);
        if (l == 1) {
            return new int[]{1, 1};
        } else if (l == 2) {
            return new int[]{2, 2};
        } else if (l == 3) {
            return new int[]{3, 3};
        } else if (l == 4) {
            return new int[]{4, 2};
        } else if (l == 5) {
            return new int[]{6, 3};
        } else if (l == 6) {
            return new int[]{8, 4};
        } else if (l == 7) {
            return new int[]{10, 5};
        } else {
            return new int[]{-1, -1};
        }
    }

    /**
     * Releases the renderers of all ten seats and the local overlay; a released renderer draws
     * nothing until init is called on it again.
     */
    public void endDestroy() {

        surface_0.release();
        surface_1.release();
        surface_2.release();
        surface_3.release();
        surface_4.release();
        surface_5.release();
        surface_6.release();
        surface_7.release();
        surface_8.release();
        surface_9.release();
        surface_10.release();

    }

    /**
     * Pixel size captured in initView; every cell size and position in initLayout is derived from
     * these two values.
     */
    int width;
    int height;

    /**
     * 功能描述： 初始化 SurfaceView
     */
    private void initView(Context context) {
        // Inflating with this view as root attaches the layout's children to it, so the returned
        // view is this view itself.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.mhd_layout_surface_new, this);

        width = DisplayUtils.getScreenWidth(getContext());
        // The real height is used, so the grid spans the full display height rather than the
        // usable area.
        height = DisplayUtils.getRealHeight(getContext());

        LogUtils.e(Build.MODEL.toLowerCase() + "===================== A  " + height + "  " + width);
        // On the model "hdx2" the measured height is overridden with 1080.
        if (Build.MODEL.toLowerCase().equals("hdx2")) {
            height = 1080;
        }

        surface_1 = view.findViewById(R.id.surface_1);
        surface_2 = view.findViewById(R.id.surface_2);
        surface_3 = view.findViewById(R.id.surface_3);
        surface_4 = view.findViewById(R.id.surface_4);
        surface_5 = view.findViewById(R.id.surface_5);
        surface_6 = view.findViewById(R.id.surface_6);
        surface_7 = view.findViewById(R.id.surface_7);
        surface_8 = view.findViewById(R.id.surface_8);
        surface_9 = view.findViewById(R.id.surface_9);
        surface_10 = view.findViewById(R.id.surface_10);
        surface_0 = view.findViewById(R.id.surface_0);


        fragment_surface1 = view.findViewById(R.id.fragment_surface1);
        fragment_surface2 = view.findViewById(R.id.fragment_surface2);
        fragment_surface3 = view.findViewById(R.id.fragment_surface3);
        fragment_surface4 = view.findViewById(R.id.fragment_surface4);
        fragment_surface5 = view.findViewById(R.id.fragment_surface5);
        fragment_surface6 = view.findViewById(R.id.fragment_surface6);
        fragment_surface7 = view.findViewById(R.id.fragment_surface7);
        fragment_surface8 = view.findViewById(R.id.fragment_surface8);
        fragment_surface9 = view.findViewById(R.id.fragment_surface9);
        fragment_surface10 = view.findViewById(R.id.fragment_surface10);
        fragment_surface0 = view.findViewById(R.id.fragment_surface0);

        // Seat order is fixed here: seat i maps to fragment_surface(i+1) and surface_(i+1).
        frameLayoutList.add(fragment_surface1);
        frameLayoutList.add(fragment_surface2);
        frameLayoutList.add(fragment_surface3);
        frameLayoutList.add(fragment_surface4);
        frameLayoutList.add(fragment_surface5);
        frameLayoutList.add(fragment_surface6);
        frameLayoutList.add(fragment_surface7);
        frameLayoutList.add(fragment_surface8);
        frameLayoutList.add(fragment_surface9);
        frameLayoutList.add(fragment_surface10);


        surfaceViewRendererList.add(surface_1);
        surfaceViewRendererList.add(surface_2);
        surfaceViewRendererList.add(surface_3);
        surfaceViewRendererList.add(surface_4);
        surfaceViewRendererList.add(surface_5);
        surfaceViewRendererList.add(surface_6);
        surfaceViewRendererList.add(surface_7);
        surfaceViewRendererList.add(surface_8);
        surfaceViewRendererList.add(surface_9);
        surfaceViewRendererList.add(surface_10);
        // rv has to be assigned before initLayout() below, which attaches the adapter to it.
        rv = view.findViewById(R.id.rv);


        fl_content = view.findViewById(R.id.fl_content);
        rl_content = view.findViewById(R.id.rl_content);


        // The no-argument initLayout builds the label grid; the overloaded one with a layout value
        // positions the video cells.
        initLayout();

        // Every renderer, the local one included, is initialised with the shared EGL context
        // before any stream can attach to it.
        initSurface(surface_1);
        initSurface(surface_2);
        initSurface(surface_3);
        initSurface(surface_4);
        initSurface(surface_5);
        initSurface(surface_6);
        initSurface(surface_7);
        initSurface(surface_8);
        initSurface(surface_9);
        initSurface(surface_10);
        initSurface(surface_0);
        // Applied after init so the renderers receive their size and centring from the full-screen
        // setting.
        isFullScreen();
    }

    /**
     * Runs on the UI thread and toggles rl_content children 0 to 9; hiding also hides the local
     * overlay, while showing leaves the overlay as showStreamVideo and the alignment step left it.
     */
    public void visSurface(boolean visibility) {
        ((HomeActivity) getContext()).runOnUiThread(() -> {

            if (rl_content != null) {
                for (int i = 0; i < 10; i++) {
                    if (visibility) {
                        rl_content.getChildAt(i).setVisibility(VISIBLE);
                    } else {
                        rl_content.getChildAt(i).setVisibility(GONE);
                    }
                }
                if (!visibility) {
                    rl_content.getChildAt(10).setVisibility(GONE);
                    fragment_surface0.getChildAt(0).setVisibility(GONE);
                }
            }
        });
    }


    /**
     * Not posted to the UI thread, so it must be called from the UI thread.
     */
    public void visLocalSurface() {
        rl_content.getChildAt(10).setVisibility(GONE);
        fragment_surface0.getChildAt(0).setVisibility(GONE);
    }

    /**
     * Builds the adapter once at startup with ten placeholder items (layout 1, empty texts) so the
     * grid has items before any seat data exists; initDataAdapter later replaces them.
     */
    private void initLayout() {


        for (int i = 0; i < 10; i++) {
            SplitScreenBean splitScreenBean = new SplitScreenBean();
            splitScreenBean.setLayout(1);
            splitScreenBean.setUserID("");
            splitScreenBean.setUserName("");
            splitScreenBean.setPtz("");
            data.add(splitScreenBean);
        }

        LogUtils.e("112  " + data.size() + "    " + count()[0] + "  " + count()[1]);
        // count() reads the stored mode on each call, so the adapter and the column count both
        // follow the current mode.
        adapter = new SplitScreenAdapter(count()[0], data);
        rv.addItemDecoration(new RBaseItemDecorationFFF());
        // Vertical scrolling is disabled so the grid stays fixed over the video cells.
        gridLayoutManager = new WrapContentGridLayoutManager(getContext(), count()[1]) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        rv.setLayoutManager(gridLayoutManager);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(onShunt);
        adapter.setOnItemChildClickListener(childClickListener);


    }

    /**
     * Only a click on iv_pipe acts: it sends an object with act "remotePipe" through
     * sendUserObjectCmd to the user ID of the clicked item; clicks on other child views are
     * ignored.
     */
    private OnItemChildClickListener childClickListener = new OnItemChildClickListener() {
        @Override
        public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
            if (view.getId() == R.id.iv_pipe) {
                LogUtils.e("  通道  ");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("act", "remotePipe");

                    ((HomeActivity) getContext()).sendUserObjectCmd("cmdUser", data.get(position).getUserID(), jsonObject);
                } catch (JSONException e) {
                    // A JSONException from building the object is only printed, and nothing is
                    // sent.
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * A click anywhere on an item hands control to the activity's initShunt, whatever the
     * position.
     */
    private OnItemClickListener onShunt = new OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            ((HomeActivity) getContext()).initShunt();
        }
    };

    /**
     * Runs on the UI thread: passes the current cell count to the adapter and installs a new
     * layout manager with the current column count before notifyDataSetChanged.
     */
    private void initCut() {
        ((HomeActivity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setLayout(count()[0]);
                gridLayoutManager = new WrapContentGridLayoutManager(getContext(), count()[1], RecyclerView.VERTICAL, false) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                rv.setLayoutManager(gridLayoutManager);
                adapter.notifyDataSetChanged();

                // isAll is true when at least one seat holds a stream, and then fl_content is
                // hidden.
                if (isAll()) {
                    fl_content.setVisibility(View.GONE);
                } else {
                    fl_content.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Public entry point that refreshes the labels, user names from pullStreamsList included.
     */
    public void pullStreams() {
        initDataAdapter();
    }

    /**
     * Renames seats from pullStreamsList: for each seat i and entry j, when the seat's user ID
     * equals the entry's "id", its "name" becomes the seat's user name; a later matching entry
     * overwrites an earlier one.
     */
    private void initPull() {
        if (((HomeActivity) getContext()).hashMap == null || ((HomeActivity) getContext()).hashMap.size() <= 0) return;
        for (int i = 0; i < ((HomeActivity) getContext()).hashMap.size(); i++) {
            // Returns from the whole method, not just the inner loop, when the pull list is
            // missing or empty.
            if (((HomeActivity) getContext()).pullStreamsList == null || ((HomeActivity) getContext()).pullStreamsList.length() <= 0) return;
            for (int j = 0; j < ((HomeActivity) getContext()).pullStreamsList.length(); j++) {
                try {
                    if (((HomeActivity) getContext()).hashMapUserID.get(i).equals(((JSONObject) ((HomeActivity) getContext()).pullStreamsList.get(j)).optString("id"))) {
                        ((HomeActivity) getContext()).hashMapUserName.put(i, ((JSONObject) ((HomeActivity) getContext()).pullStreamsList.get(j)).optString("name"));
                    }
                } catch (JSONException e) {
                }
            }
        }
    }

    /**
     * initPull runs first so the refreshed names are copied into the beans built below.
     */
    private void initDataAdapter() {
        initPull();
        data.clear();
        // With an unknown mode (count gives -1) or no seats, data stays empty and the grid is
        // refreshed with no items.
        if (count()[0] != -1 && ((HomeActivity) getContext()).hashMap != null && ((HomeActivity) getContext()).hashMap.size() > 0) {

            for (int i = 0; i < ((HomeActivity) getContext()).hashMap.size(); i++) {

                SplitScreenBean splitScreenBean = new SplitScreenBean();
                // Example: hashMap {0:"a", 1:""} gives two beans, the first with layout 1 and the
                // seat's user details, the second with layout 0 and empty texts.
                if (((HomeActivity) getContext()).hashMap.get(i) != null && !((HomeActivity) getContext()).hashMap.get(i).equals("")) {
                    splitScreenBean.setLayout(1);
                    splitScreenBean.setUserID(((HomeActivity) getContext()).hashMapUserID.get(i));
                    splitScreenBean.setUserName(((HomeActivity) getContext()).hashMapUserName.get(i));
                    splitScreenBean.setPtz(((HomeActivity) getContext()).hashMapPtz.get(i));
                } else {
                    splitScreenBean.setLayout(0);
                    splitScreenBean.setUserID("");
                    splitScreenBean.setUserName("");
                    splitScreenBean.setPtz("");
                }

                data.add(splitScreenBean);
            }
        }
        // initCut posts the grid refresh to the UI thread, so the new items appear after this
        // method returns.
        initCut();

    }

    /**
     * Returns true as soon as any seat has a non-empty stream id, and false when none has one, an
     * empty map included.
     */
    private boolean isAll() {
        for (int i = 0; i < ((HomeActivity) getContext()).hashMap.size(); i++) {
            if (((HomeActivity) getContext()).hashMap.get(i) != null && !((HomeActivity) getContext()).hashMap.get(i).equals("")) {
                return true;
            }
        }
        return false;
    }


    /**
     * 功能描述：   初始化surface控件
     */
    private void initSurface(SurfaceViewRenderer surface) {

        //开辟新资源
        surface.init(EglBaseUtils.getInstance().rootEglBase.getEglBaseContext(), null);
        // Aspect fit keeps the whole frame visible, leaving bars where the cell's shape differs
        // from the video's.
        surface.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        surface.setEnableHardwareScaler(true);
        // Places this surface above other surfaces in the same window, so the local overlay can
        // sit over the seat renderers.
        surface.setZOrderMediaOverlay(true);
    }


    /**
     * 功能描述： 初始化布局
     */
    public void initVideo() {
        initDataAdapter();
        visSurface(true);
    }

    /**
     * Public entry that lays out the given number of cells over the ten seat containers.
     */
    public void initSetLayout(int layout) {
        initLayout(layout, frameLayoutList);
    }

    /**
     * 功能描述：拉流视频流到SurFaceViewRenderer上播放
     */
    public void showStreamVideo(int type, RemoteStream remoteStream, SurfaceViewRenderer surfaceViewRenderer) {
        LogUtils.e("*****=====new=====高处理播放就好   " + surface_0.getHeight() + "  " + surface_0.getWidth() + "  " + surfaceViewRenderer.getPivotX() + "  " + surfaceViewRenderer.getPivotY() + "  " + type + "  XX  " + surfaceViewRenderer.getX() + " YY " + surfaceViewRenderer.getY());


        // A null stream is ignored and nothing is attached.
        if (remoteStream != null) {
            HashMap<String, String> attributes = remoteStream.getAttributes();
            // A stream whose userID attribute equals the logged-in user and whose stype is "v" is
            // treated as this user's own camera coming back; it is shown through localStream on
            // surface_0 rather than on the seat's renderer.
            if (attributes != null && attributes.get("userID").equals(SP.getUserId()) && attributes.get("stype").equals("v")) {
                // Without a local stream nothing is attached for this seat.
                if (((HomeActivity) getContext()).localStream != null) {
                    // Audio of the returned copy is disabled.
                    remoteStream.disableAudio();
                    ((HomeActivity) getContext()).runOnUiThread(() -> {
                        // localSeat is set inside the UI-thread runnable, so it changes only once
                        // the UI thread runs it; the alignment step in initLayout reads it 50 ms
                        // after layout.
                        localSeat = type;
                        // Immobilization hides the overlay; with monitorModel "1" a server user
                        // shows child 10 and the frame child while other users hide child 10 but
                        // show the frame child; otherwise both are shown.
                        if (((HomeActivity) getContext()).isImmobilization()) {
                            rl_content.getChildAt(10).setVisibility(GONE);
                            fragment_surface0.getChildAt(0).setVisibility(GONE);
                        } else {
                            if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("monitorModel"))) {
                                if (ConstUtil.isServer.equals(SP.getUserType())) {
                                    rl_content.getChildAt(10).setVisibility(VISIBLE);
                                    fragment_surface0.getChildAt(0).setVisibility(VISIBLE);
                                } else {
                                    rl_content.getChildAt(10).setVisibility(GONE);
                                    fragment_surface0.getChildAt(0).setVisibility(VISIBLE);
                                }
                            } else {
                                rl_content.getChildAt(10).setVisibility(VISIBLE);
                                fragment_surface0.getChildAt(0).setVisibility(VISIBLE);
                            }
                        }
                    });
                    // The local stream is attached unless limitAllVideo is "1": with monitorModel
                    // "1" only server-type users attach it, otherwise it is attached only when
                    // SP.getVideo() is true.
                    if (!"1".equals(((HomeActivity) getContext()).jsonRoom.optString("limitAllVideo"))) {
                        if ("1".equals(((HomeActivity) getContext()).jsonRoom.optString("monitorModel"))) {
                            if (ConstUtil.isServer.equals(SP.getUserType())) {
                                ((HomeActivity) getContext()).localStream.attach(surface_0);
                            }
                        } else {
                            if (SP.getVideo()) {
                                ((HomeActivity) getContext()).localStream.attach(surface_0);
                            }
                        }
                    }
                    LogUtils.e("=====================本地流QAQ ");
                }
            } else {
                LogUtils.e("=====================远程流 ");
                // Every other stream is attached to the renderer of its own seat.
                remoteStream.attach(surfaceViewRenderer);
            }
        }
    }

    /**
     * Seat index of the local stream, or -1 while unknown; at -1 the overlay alignment is skipped.
     */
    private int localSeat = -1;

    /**
     * 功能描述： 隐藏本地流
     */
    public void hideLocalStream() {
        ((HomeActivity) getContext()).runOnUiThread(() -> {
            // Acts only in layout mode 0, hiding the local overlay, surface_0 and every seat
            // frame's first child; in other modes nothing changes.
            if (SP.getLayout(4) == 0) {
                rl_content.getChildAt(10).setVisibility(GONE);
                fragment_surface0.getChildAt(0).setVisibility(GONE);
                surface_0.setVisibility(GONE);
                for (int i = 0; i < frameLayoutList.size(); i++) {
                    frameLayoutList.get(i).getChildAt(0).setVisibility(GONE);
                }
            }
        });
    }


    /*
       屏幕切割
     */
    List<RelativeLayout.LayoutParams> paramsList = new ArrayList<>();


    /**
     * Collapses every cell at index size or above to 0 by 0 using that cell's own params object;
     * for example size 4 zeroes cells 4 to 9. Any exception, such as a short params list, ends the
     * loop silently.
     */
    private void zero(List<RelativeLayout.LayoutParams> layoutParams, int size) {
        try {
            for (int i = 0; i < frameLayoutList.size(); i++) {
                if (size <= i) {
                    layoutParams.get(i).width = 0;
                    layoutParams.get(i).height = 0;
                    frameLayoutList.get(i).setLayoutParams(layoutParams.get(i));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 功能描述： 切割屏幕
     */
    private void initLayout(int layout, List<FrameLayout> frameLayoutList) {

        // With no containers only hideLocalStream runs and no geometry is set.
        if (frameLayoutList.size() == 0) {
            hideLocalStream();
            return;
        }

        // LayoutParams here resolves to the inherited LinearLayout.LayoutParams, sizing rl_content
        // to the full captured width and height.
        LayoutParams rl_content_lp = new LayoutParams(0, 0);
        rl_content_lp.height = height;
        rl_content_lp.width = width;
        rl_content.setLayoutParams(rl_content_lp);
        // Each cell gets a fresh params object starting at full size; the cases below overwrite
        // the used ones and zero shrinks the rest.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(width, height);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(width, height);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(width, height);
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(width, height);
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(width, height);
        RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(width, height);
        RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(width, height);
        RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(width, height);
        RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(width, height);
        RelativeLayout.LayoutParams layoutParams10 = new RelativeLayout.LayoutParams(width, height);

        // Filled in by the delayed alignment step below, which sizes the local overlay to its
        // seat.
        RelativeLayout.LayoutParams layoutParams_local = new RelativeLayout.LayoutParams(width, height);

        // Rebuilt on each call so zero works on this call's params objects.
        paramsList.clear();
        paramsList.add(layoutParams1);
        paramsList.add(layoutParams2);
        paramsList.add(layoutParams3);
        paramsList.add(layoutParams4);
        paramsList.add(layoutParams5);
        paramsList.add(layoutParams6);
        paramsList.add(layoutParams7);
        paramsList.add(layoutParams8);
        paramsList.add(layoutParams9);
        paramsList.add(layoutParams10);

        // Child 0 of rl_content is hidden before every re-layout; initVis and visSurface are what
        // show it again.
        rl_content.getChildAt(0).setVisibility(GONE);
        // layout is a cell count: 1, 2, 3, 4, 6 and 8 have their own case; any other value, 10 and
        // the -1 of an unknown mode included, falls to the ten-cell grid.
        switch (layout) {
            // A single cell fills the container at its origin.
            case 1:
                layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams1.height = ViewGroup.LayoutParams.MATCH_PARENT;
                frameLayoutList.get(0).setLayoutParams(layoutParams1);

                frameLayoutList.get(0).setX(0);
                frameLayoutList.get(0).setY(0);
                zero(paramsList, 1);
                break;
            // Two cells side by side at full height; with a 1920 by 1080 screen each is 960 by
            // 1080, at x 0 and 960.
            case 2:
                frameLayoutList.get(0).setX(0);
                frameLayoutList.get(0).setY(0);
                frameLayoutList.get(1).setX(width / 2.0F);
                frameLayoutList.get(1).setY(0);
                layoutParams1.height = height;
                layoutParams1.width = width / 2;
                layoutParams2.height = height;
                layoutParams2.width = width / 2;


                frameLayoutList.get(0).setLayoutParams(layoutParams1);
                frameLayoutList.get(1).setLayoutParams(layoutParams2);
                zero(paramsList, 2);
                break;
            // Three full-height columns; with width 1920 each is 640 wide at x 0, 640 and 1280,
            // while with width 1000 each is 333 wide at x 0, 333.33 and 667.
            case 3:
                layoutParams1.width = width / 3;
                layoutParams1.height = height;
                layoutParams2.width = width / 3;
                layoutParams2.height = height;
                layoutParams3.width = width / 3;
                layoutParams3.height = height;

                frameLayoutList.get(0).setLayoutParams(layoutParams1);
                frameLayoutList.get(1).setLayoutParams(layoutParams2);
                frameLayoutList.get(2).setLayoutParams(layoutParams3);

                frameLayoutList.get(0).setX(0);
                frameLayoutList.get(0).setY(0);

                frameLayoutList.get(1).setX(width / 3.0F);
                frameLayoutList.get(1).setY(0);
                frameLayoutList.get(2).setX(width - width / 3);
                frameLayoutList.get(2).setY(0);

                zero(paramsList, 3);
                break;
            // Two by two grid; with 1920 by 1080 each cell is 960 by 540 at (0,0), (960,0),
            // (0,540) and (960,540). The second row's y is height - height/2, which equals
            // height/2 for an even height.
            case 4:
                layoutParams2.width = width / 2;
                layoutParams2.height = height / 2;
                layoutParams1.width = width / 2;
                layoutParams1.height = height / 2;

                layoutParams4.width = width / 2;
                layoutParams4.height = height / 2;
                layoutParams3.width = width / 2;
                layoutParams3.height = height / 2;

                frameLayoutList.get(0).setLayoutParams(layoutParams1);
                frameLayoutList.get(1).setLayoutParams(layoutParams2);
                frameLayoutList.get(2).setLayoutParams(layoutParams3);
                frameLayoutList.get(3).setLayoutParams(layoutParams4);

                frameLayoutList.get(0).setX(0);
                frameLayoutList.get(0).setY(0);

                frameLayoutList.get(1).setX(width / 2.0F);
                frameLayoutList.get(1).setY(0);
                frameLayoutList.get(2).setX(0);
                frameLayoutList.get(2).setY(height / 2);
                frameLayoutList.get(3).setX(width / 2.0F);
                frameLayoutList.get(3).setY(height - height / 2);

                zero(paramsList, 4);
                break;

            // Three columns by two rows; with 1920 by 1080 each cell is 640 by 540, at x 0, 640
            // and 1280 in both rows.
            case 6:

                layoutParams1.width = width / 3;
                layoutParams1.height = height / 2;
                layoutParams2.width = width / 3;
                layoutParams2.height = height / 2;
                layoutParams3.width = width / 3;
                layoutParams3.height = height / 2;

                layoutParams4.height = height / 2;
                layoutParams4.width = width / 3;
                layoutParams5.height = height / 2;
                layoutParams5.width = width / 3;
                layoutParams6.height = height / 2;
                layoutParams6.width = width / 3;

                frameLayoutList.get(0).setLayoutParams(layoutParams1);
                frameLayoutList.get(1).setLayoutParams(layoutParams2);
                frameLayoutList.get(2).setLayoutParams(layoutParams3);

                frameLayoutList.get(3).setLayoutParams(layoutParams4);
                frameLayoutList.get(4).setLayoutParams(layoutParams5);
                frameLayoutList.get(5).setLayoutParams(layoutParams6);

                frameLayoutList.get(0).setX(0);
                frameLayoutList.get(0).setY(0);
                frameLayoutList.get(1).setX(width / 3.0F);
                frameLayoutList.get(1).setY(0);
                frameLayoutList.get(2).setX(width - width / 3);
                frameLayoutList.get(2).setY(0);
                frameLayoutList.get(3).setX(0);
                frameLayoutList.get(3).setY(height / 2);
                frameLayoutList.get(4).setX(width / 3.0F);
                frameLayoutList.get(4).setY(height / 2);
                frameLayoutList.get(5).setX(width - width / 3.0F);
                frameLayoutList.get(5).setY(height / 2);
                zero(paramsList, 6);
                break;

            // Four columns by two rows; with 1920 by 1080 each cell is 480 by 540, at x 0, 480,
            // 960 and 1440 in both rows.
            case 8:

                frameLayoutList.get(0).setX(0);
                frameLayoutList.get(0).setY(0);
                frameLayoutList.get(1).setX(width / 4.0F);
                frameLayoutList.get(1).setY(0);
                frameLayoutList.get(2).setX(width - width / 2.0F);
                frameLayoutList.get(2).setY(0);
                frameLayoutList.get(3).setX(width - width / 4.0F);
                frameLayoutList.get(3).setY(0);

                frameLayoutList.get(4).setX(0);
                frameLayoutList.get(4).setY(height / 2.0F);
                frameLayoutList.get(5).setX(width / 4.0F);
                frameLayoutList.get(5).setY(height / 2);
                frameLayoutList.get(6).setX(width - width / 2.0F);
                frameLayoutList.get(6).setY(height / 2);
                frameLayoutList.get(7).setX(width - width / 4.0F);
                frameLayoutList.get(7).setY(height / 2);


                layoutParams1.width = width / 4;
                layoutParams1.height = height / 2;
                layoutParams2.width = width / 4;
                layoutParams2.height = height / 2;
                layoutParams3.width = width / 4;
                layoutParams3.height = height / 2;
                layoutParams4.width = width / 4;
                layoutParams4.height = height / 2;
                layoutParams5.width = width / 4;
                layoutParams5.height = height / 2;
                layoutParams6.width = width / 4;
                layoutParams6.height = height / 2;
                layoutParams7.width = width / 4;
                layoutParams7.height = height / 2;
                layoutParams8.width = width / 4;
                layoutParams8.height = height / 2;


                frameLayoutList.get(0).setLayoutParams(layoutParams1);
                frameLayoutList.get(1).setLayoutParams(layoutParams2);
                frameLayoutList.get(2).setLayoutParams(layoutParams3);
                frameLayoutList.get(3).setLayoutParams(layoutParams4);

                frameLayoutList.get(4).setLayoutParams(layoutParams5);
                frameLayoutList.get(5).setLayoutParams(layoutParams6);
                frameLayoutList.get(6).setLayoutParams(layoutParams7);
                frameLayoutList.get(7).setLayoutParams(layoutParams8);
                zero(paramsList, 8);
                break;

            // Five columns by two rows for ten cells; with 1920 by 1080 each is 384 by 540, at x
            // 0, 384, 768, 1152 and 1536 in both rows.
            default:

                frameLayoutList.get(0).setX(0);
                frameLayoutList.get(0).setY(0);
                frameLayoutList.get(1).setX(width / 5.0F);
                frameLayoutList.get(1).setY(0);
                frameLayoutList.get(2).setX(width / 5.0F * 2.0F);
                frameLayoutList.get(2).setY(0);
                frameLayoutList.get(3).setX(width / 5.0F * 3.0F);
                frameLayoutList.get(3).setY(0);
                frameLayoutList.get(4).setX(width / 5.0F * 4.0F);
                frameLayoutList.get(4).setY(0);

                frameLayoutList.get(5).setX(0);
                frameLayoutList.get(5).setY(height / 2.0F);
                frameLayoutList.get(6).setX(width / 5.0F);
                frameLayoutList.get(6).setY(height / 2.0F);
                frameLayoutList.get(7).setX(width / 5.0F * 2.0F);
                frameLayoutList.get(7).setY(height / 2.0F);
                frameLayoutList.get(8).setX(width / 5.0F * 3.0F);
                frameLayoutList.get(8).setY(height / 2.0F);
                frameLayoutList.get(9).setX(width / 5.0F * 4.0F);
                frameLayoutList.get(9).setY(height / 2.0F);

                layoutParams1.height = (height / 2);
                layoutParams1.width = (width / 5);
                layoutParams2.height = (height / 2);
                layoutParams2.width = (width / 5);
                layoutParams3.height = (height / 2);
                layoutParams3.width = (width / 5);
                layoutParams4.height = (height / 2);
                layoutParams4.width = (width / 5);
                layoutParams5.height = (height / 2);
                layoutParams5.width = (width / 5);
                layoutParams6.height = (height / 2);
                layoutParams6.width = (width / 5);
                layoutParams7.height = (height / 2);
                layoutParams7.width = (width / 5);
                layoutParams8.height = (height / 2);
                layoutParams8.width = (width / 5);
                layoutParams9.height = (height / 2);
                layoutParams9.width = (width / 5);
                layoutParams10.height = (height / 2);
                layoutParams10.width = (width / 5);


                frameLayoutList.get(0).setLayoutParams(layoutParams1);
                frameLayoutList.get(1).setLayoutParams(layoutParams2);
                frameLayoutList.get(2).setLayoutParams(layoutParams3);
                frameLayoutList.get(3).setLayoutParams(layoutParams4);
                frameLayoutList.get(4).setLayoutParams(layoutParams5);

                frameLayoutList.get(5).setLayoutParams(layoutParams6);
                frameLayoutList.get(6).setLayoutParams(layoutParams7);
                frameLayoutList.get(7).setLayoutParams(layoutParams8);
                frameLayoutList.get(8).setLayoutParams(layoutParams9);
                frameLayoutList.get(9).setLayoutParams(layoutParams10);
                zero(paramsList, 10);


                break;
        }

        // Shows the first layout cells and hides the rest, unless immobilization hides them all.
        visFrameLayout(layout);

        // 等待布局完成后，把本地流窗口对齐到其所在位置
        new Thread(() -> {
            try {
                Thread.sleep(50);
                // The 50 ms wait lets the new cell sizes be measured before they are read below;
                // with no local seat nothing is aligned.
                if (localSeat >= 0) {
                    ((HomeActivity) getContext()).runOnUiThread(() -> {
                        for (int i = 0; i < surfaceViewRendererList.size(); i++) {
                            if (localSeat == i) {
                                // Seat 0 in layout mode 1 fills the container; in any other case
                                // the overlay copies the measured size of the seat's renderer.
                                if (localSeat == 0 && SP.getLayout(4) == 1) {
                                    layoutParams_local.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                    layoutParams_local.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                } else {
                                    layoutParams_local.width = surfaceViewRendererList.get(localSeat).getWidth();
                                    layoutParams_local.height = surfaceViewRendererList.get(localSeat).getHeight();
                                }
                                fragment_surface0.setLayoutParams(layoutParams_local);
                                // Immobilization keeps the overlay hidden wherever the seat is.
                                if (((HomeActivity) getContext()).isImmobilization()) {
                                    rl_content.getChildAt(10).setVisibility(GONE);
                                    fragment_surface0.getChildAt(0).setVisibility(GONE);
                                } else {
                                    // The overlay is shown only when its seat lies inside the
                                    // current grid; a seat beyond the cell count is hidden
                                    // together with surface_0.
                                    if (count()[0] > localSeat) {
                                        // In layout mode 1 seat 1 hides the overlay, seat 0 puts
                                        // it at the origin, and any other seat gets the position
                                        // of that seat's frame.
                                        if (localSeat == 1 && SP.getLayout(4) == 1) {
                                            rl_content.getChildAt(10).setVisibility(GONE);
                                            fragment_surface0.getChildAt(0).setVisibility(GONE);
                                        } else if (localSeat == 0 && SP.getLayout(4) == 1) {
                                            fragment_surface0.setX(0);
                                            fragment_surface0.setY(0);
                                            rl_content.getChildAt(10).setVisibility(VISIBLE);
                                            fragment_surface0.getChildAt(0).setVisibility(VISIBLE);
                                        } else {
                                            fragment_surface0.setX(frameLayoutList.get(i).getX());
                                            fragment_surface0.setY(frameLayoutList.get(i).getY());
                                            rl_content.getChildAt(10).setVisibility(VISIBLE);
                                            fragment_surface0.getChildAt(0).setVisibility(VISIBLE);
                                        }
                                    } else {
                                        rl_content.getChildAt(10).setVisibility(GONE);
                                        fragment_surface0.getChildAt(0).setVisibility(GONE);
                                        surface_0.setVisibility(GONE);
                                    }
                                }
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

    /*
         按布局显示或隐藏窗口
       */
    private void visFrameLayout(int layout) {
        // Immobilization hides every seat frame's first child and every renderer, while the frames
        // keep their own visibility.
        if (((HomeActivity) getContext()).isImmobilization()) {
            for (int i = 0; i < 10; i++) {
                frameLayoutList.get(i).getChildAt(0).setVisibility(GONE);
                surfaceViewRendererList.get(i).setVisibility(GONE);
            }
        } else {
            // For example layout 6 shows containers and renderers 0 to 5 and hides 6 to 9; -1
            // hides all ten.
            if (layout <= 10) {
                for (int i = 0; i < 10; i++) {
                    if (layout > i) {
                        frameLayoutList.get(i).setVisibility(VISIBLE);
                        surfaceViewRendererList.get(i).setVisibility(VISIBLE);
                    } else {
                        frameLayoutList.get(i).setVisibility(GONE);
                        surfaceViewRendererList.get(i).setVisibility(GONE);
                    }
                }
            } else {
                // A layout above 10 shows every seat frame's first child and every renderer.
                for (int i = 0; i < 10; i++) {
                    frameLayoutList.get(i).getChildAt(0).setVisibility(VISIBLE);
                    surfaceViewRendererList.get(i).setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * When showing, only the first count()[0] seats are shown and the rest hidden; when hiding,
     * every seat is hidden. The local frame's child follows the flag directly.
     */
    public void initScreen(boolean visibility) {
        for (int i = 0; i < frameLayoutList.size(); i++) {
            if (visibility) {
                if (count()[0] > i) {
                    frameLayoutList.get(i).getChildAt(0).setVisibility(VISIBLE);
                } else {
                    frameLayoutList.get(i).getChildAt(0).setVisibility(GONE);
                }
            } else {
                frameLayoutList.get(i).getChildAt(0).setVisibility(GONE);
            }
        }
        if (visibility) {
            fragment_surface0.getChildAt(0).setVisibility(VISIBLE);
        } else {
            fragment_surface0.getChildAt(0).setVisibility(GONE);
        }
    }

    /**
     * A single params object is shared by all ten seat renderers and surface_0: full screen makes
     * them match their frame, otherwise they wrap their content, centred in either case.
     */
    public void isFullScreen() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);
        RelativeLayout.LayoutParams layoutParams_local = new RelativeLayout.LayoutParams(0, 0);
        if (SP.getFullScreen()) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams_local.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams_local.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams_local.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams_local.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        layoutParams.gravity = Gravity.CENTER;
        for (int i = 0; i < surfaceViewRendererList.size(); i++) {
            surfaceViewRendererList.get(i).setLayoutParams(layoutParams);
        }
        surface_0.setLayoutParams(layoutParams);
    }

    /**
     * Sizes the local frame to its seat renderer after the same 50 ms wait as initLayout, but
     * neither moves it nor changes its visibility.
     */
    private void setLocalWH() {
        RelativeLayout.LayoutParams layoutParams_local = new RelativeLayout.LayoutParams(0, 0);
        if (localSeat >= 0) {
            for (int i = 0; i < surfaceViewRendererList.size(); i++) {
                if (localSeat == i) {
                    // The lambda needs an effectively final copy of the loop index.
                    int val = i;
                    new Thread(() -> {
                        try {
                            Thread.sleep(50);
                            ((HomeActivity) getContext()).runOnUiThread(() -> {
                                if (localSeat == 0 && SP.getLayout(4) == 1) {
                                    layoutParams_local.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                    layoutParams_local.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                } else {
                                    layoutParams_local.width = surfaceViewRendererList.get(val).getWidth();
                                    layoutParams_local.height = surfaceViewRendererList.get(val).getHeight();
                                }
                                fragment_surface0.setLayoutParams(layoutParams_local);
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }).start();

                    break;
                }
            }
        }
    }


}
