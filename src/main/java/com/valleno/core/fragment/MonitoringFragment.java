/*
 * Shows the monitoring screen: one WebRTC renderer for a remote stream and one for the user's own
 * local video, plus a list of name/value rows built from the stored user and room JSON. After the
 * layout is found, init prepares both renderers, notifies the listener, and then lays the screen
 * out according to the room's monitor mode. Callers push streams in through initMonitoringStream
 * and remove them through onEndedStream. Both methods keep streamServer and streamSelf current and
 * post every view change to the UI thread. The host activity must be a HomeActivity, since its
 * jsonRoom and localStream are read directly.
 */
package com.valleno.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.adapter.MvsViewAdapter;
import com.valleno.core.base.BaseFragment;
import com.valleno.core.bean.MvsBean;
import com.valleno.core.utils.DateUtils;
import com.valleno.core.utils.DisplayUtils;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.common.EglBaseUtils;
import com.valleno.core.utils.common.SP;
import com.valleno.sdk.conference.RemoteStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

/**
 * 监控页面
 */

public class MonitoringFragment extends BaseFragment {


    SurfaceViewRenderer svr_monitoring_server;
    SurfaceViewRenderer svr_monitoring_self;
    TextView tv_monitoring_server_name;
    TextView tv_monitoring_self_name;
    TextView tv_monitoring;
    RelativeLayout rl_monitoring_content;
    FrameLayout fl_monitoring_loading;
    /**
     * Last non-null stream passed with type 0; cleared when onEndedStream sees the same id, and
     * its attributes are read by editNickname.
     */
    private RemoteStream streamServer;
    /**
     * Last non-null stream passed with any other type; only its presence is used, to choose
     * between the self renderer and the loading frame, while the video drawn comes from the
     * activity's localStream.
     */
    private RemoteStream streamSelf;
    private MonitoringListener listener;
    private MvsViewAdapter mvsViewAdapter;
    /**
     * Rows handed to the adapter; showMvsDate rewrites one of them in place, so the adapter and
     * this list must stay the same objects.
     */
    private List<MvsBean> mvsViewArray = new ArrayList<>();
    /**
     * Name/value pairs parsed from the user JSON before rows with an empty value are dropped.
     */
    private List<MvsBean> mvsViewData = new ArrayList<>();
    /**
     * Loop position where getMvsData last met the value "date"; -1 until then, and showMvsDate
     * does nothing while it is negative.
     */
    private int mvsDate = -1;

    private RelativeLayout mvsViewBox;
    RecyclerView rvMvsView;


    /**
     * The first seven views come from the inflated view passed in, while the list box and list are
     * looked up through the fragment's own findViewById.
     */
    private void initView(View view) {
        rl_monitoring_content = (RelativeLayout) view.findViewById(R.id.rl_monitoring_content);
        fl_monitoring_loading = (FrameLayout) view.findViewById(R.id.fl_monitoring_loading);
        svr_monitoring_server = (SurfaceViewRenderer) view.findViewById(R.id.svr_monitoring_server);
        svr_monitoring_self = (SurfaceViewRenderer) view.findViewById(R.id.svr_monitoring_self);
        tv_monitoring_server_name = (TextView) view.findViewById(R.id.tv_monitoring_server_name);
        tv_monitoring_self_name = (TextView) view.findViewById(R.id.tv_monitoring_self_name);
        tv_monitoring = (TextView) view.findViewById(R.id.tv_monitoring);

        mvsViewBox = (RelativeLayout) findViewById(R.id.mvsViewBox);
        rvMvsView = (RecyclerView) findViewById(R.id.rvMvsView);
    }

    @Override
    protected int setView() {
        return R.layout.mhd_fragment_monitoring;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void init(View mContentView) {
        initView(mContentView);
        initSurface(svr_monitoring_server);
        initSurface(svr_monitoring_self);
        if (listener != null) {
            listener.onMonitoring();
        }

        initFirst();
    }

    /**
     * 初始化首页
     */
    private void initFirst() {
        // Single-monitor mode means the room flag "monitorModelOne" is "1" and the user type is
        // not "isServer"; the same test is repeated in come, initMonitoringStream and
        // onEndedStream.
        if ("1".equals(((HomeActivity) getActivity()).jsonRoom.optString("monitorModelOne")) && !"isServer".equals(SP.getUserType())) {
            RelativeLayout.LayoutParams paramSelf = (RelativeLayout.LayoutParams) svr_monitoring_self.getLayoutParams();
            paramSelf.width = ViewGroup.LayoutParams.MATCH_PARENT;
            paramSelf.height = ViewGroup.LayoutParams.MATCH_PARENT;
            svr_monitoring_self.setLayoutParams(paramSelf);

            RelativeLayout.LayoutParams paramSelfName = (RelativeLayout.LayoutParams) tv_monitoring_self_name.getLayoutParams();
            paramSelfName.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            paramSelfName.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // The self renderer fills the parent, so the name label is pinned top-left with 20 px
            // margins; it is made screen-wide, with an equal negative right margin offsetting that
            // width against the right edge.
            paramSelfName.topMargin = 20;
            paramSelfName.leftMargin = 20;
            paramSelfName.width = DisplayUtils.getScreenWidth(getContext());
            paramSelfName.rightMargin = -DisplayUtils.getScreenWidth(getContext());
            tv_monitoring_self_name.setLayoutParams(paramSelfName);

            getMvsData();

        } else {
            // The self surface is drawn above the server surface, giving a small self view over
            // the remote video.
            svr_monitoring_self.setZOrderMediaOverlay(true);
        }
        come();
    }

    public void getMvsData() {
        String mvsList = SP.getRoomJson().optString("mvsList");
        String[] mvsListSplit = mvsList.split(",");
        mvsViewData.clear();
        mvsViewArray.clear();

        String mvs = SP.getUserJson().optString("mvs");
        if (!"".equals(mvs)) {
            String[] mvsSplit = mvs.split("@,@");

            for (int i = 0; i < mvsSplit.length && mvsSplit.length <= mvsListSplit.length; i++) {
                String str = "" + mvsSplit[i];
                String[] split2 = str.split("@_@");
                // Entries without exactly one separator are skipped; "x@_@" splits to one part
                // because trailing empty strings are removed.
                if (split2.length == 2) {
                    MvsBean mvsBean = new MvsBean();
                    mvsBean.setMvsName(split2[0]);
                    mvsBean.setMvsValue(split2[1]);
                    mvsViewData.add(mvsBean);
                }
            }
        }


        // At most one row per mvsList slot, and rows whose value is empty are left out.
        for (int i = 0; i < mvsListSplit.length && i < mvsViewData.size(); i++) {
            MvsBean mvsBean = new MvsBean();
            if (!"".equals(mvsViewData.get(i).getMvsValue())) {
                mvsBean.setMvsName(mvsViewData.get(i).getMvsName());
                mvsBean.setMvsValue(mvsViewData.get(i).getMvsValue());
                mvsViewArray.add(mvsBean);

                if ("date".equals(mvsViewData.get(i).getMvsValue())) {
                    mvsDate = i;
                }
            }
        }

        // A new adapter and layout manager are installed on every call, so repeated calls replace
        // the list rather than append to it.
        mvsViewAdapter = new MvsViewAdapter(mvsViewArray);
        rvMvsView.setLayoutManager(new LinearLayoutManager(getContext()));
        rvMvsView.setAdapter(mvsViewAdapter);

        showMvsDate();
    }


    /**
     * Replaces the date row's value with the current time from DateUtils and refreshes only that
     * row; it returns early when the fragment has no activity.
     */
    public void showMvsDate() {
        if (((HomeActivity) getActivity()) == null) return;
        ((HomeActivity) getActivity()).runOnUiThread(() -> {
            if (mvsDate < 0) return;
            mvsViewArray.get(mvsDate).setMvsValue(DateUtils.getTimeSecond());
            mvsViewAdapter.notifyItemChanged(mvsDate);
        });
    }


    /**
     * 来流时，如果是开启的一主多显，显示默认界面
     */
    private void come() {
        if ("1".equals(((HomeActivity) getActivity()).jsonRoom.optString("monitorModelOne")) && !"isServer".equals(SP.getUserType())) {
            svr_monitoring_server.setVisibility(View.GONE);
            tv_monitoring_server_name.setVisibility(View.GONE);
            if (streamSelf == null) {
                svr_monitoring_self.setVisibility(View.GONE);
                fl_monitoring_loading.setVisibility(View.VISIBLE);
            } else {
                svr_monitoring_self.setVisibility(View.VISIBLE);
                fl_monitoring_loading.setVisibility(View.GONE);
            }
        } else {
            svr_monitoring_self.setZOrderMediaOverlay(true);
        }
    }

    /**
     * Uses the shared root EGL context from EglBaseUtils and must run before attach; onDestroy
     * releases what it sets up. Aspect-fit scaling letterboxes rather than crops.
     */
    private void initSurface(SurfaceViewRenderer svr) {
        svr.init(EglBaseUtils.getInstance().rootEglBase.getEglBaseContext(), null);
        svr.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        svr.setEnableHardwareScaler(true);
    }

    /**
     * Type 0 is the remote stream and any other type is the self stream. The stream is stored even
     * when isEnable is false, but views change only when it is true.
     */
    public void initMonitoringStream(RemoteStream stream, int type, boolean isEnable) {
        if (getActivity() == null) return;
        if (type == 0) {
            if (stream != null) {
                streamServer = stream;
                if (isEnable) {
                    // In single-monitor mode the remote video is never attached; only the content
                    // area and the list box are revealed.
                    if ("1".equals(((HomeActivity) getActivity()).jsonRoom.optString("monitorModelOne")) && !"isServer".equals(SP.getUserType())) {
                        ((HomeActivity) getActivity()).runOnUiThread(() -> {
                            svr_monitoring_server.setVisibility(View.GONE);
                            tv_monitoring_server_name.setVisibility(View.GONE);
                            rl_monitoring_content.setVisibility(View.VISIBLE);
                            tv_monitoring.setVisibility(View.VISIBLE);

                            mvsViewBox.setVisibility(View.VISIBLE);
                        });
                    } else {
                        ((HomeActivity) getActivity()).runOnUiThread(() -> {
                            svr_monitoring_server.setVisibility(View.VISIBLE);
                            fl_monitoring_loading.setVisibility(View.GONE);
                            HashMap<String, String> attributes = stream.getAttributes();
                            // Label text comes from the stream attribute "userName".
                            tv_monitoring_server_name.setText(attributes.get("userName"));
                            tv_monitoring_server_name.setVisibility(View.VISIBLE);
                            rl_monitoring_content.setVisibility(View.VISIBLE);
                            tv_monitoring.setVisibility(View.VISIBLE);
                        });
                        // Attach runs on the calling thread, outside the posted runnable.
                        showStreamVideo(streamServer, svr_monitoring_server);
                    }
                }
            }
        } else {
            if (stream != null) {
                streamSelf = stream;
                if (isEnable) {
                    ((HomeActivity) getActivity()).runOnUiThread(() -> {
                        svr_monitoring_self.setVisibility(View.VISIBLE);
                        tv_monitoring_self_name.setText(SP.getNikeName() + getString(R.string.my));
                        tv_monitoring_self_name.setVisibility(View.VISIBLE);
                        rl_monitoring_content.setVisibility(View.VISIBLE);
                        tv_monitoring.setVisibility(View.VISIBLE);

                        if ("1".equals(((HomeActivity) getActivity()).jsonRoom.optString("monitorModelOne")) && !"isServer".equals(SP.getUserType())) {
                            mvsViewBox.setVisibility(View.VISIBLE);
                            fl_monitoring_loading.setVisibility(View.GONE);
                        }
                    });
                    // The self renderer shows the activity's local stream, not the remote stream
                    // passed in.
                    if (((HomeActivity) getContext()).localStream != null) {
                        ((HomeActivity) getContext()).localStream.attach(svr_monitoring_self);
                    }
                }

            }
        }
    }

    /**
     * A null stream leaves the renderer untouched.
     */
    public void showStreamVideo(RemoteStream stream, SurfaceViewRenderer svr) {
        if (stream != null) {
            stream.attach(svr);
        }
    }

    /**
     * 下流时调用
     */
    public void onEndedStream(RemoteStream stream) {
        if (getActivity() == null) return;
        if (stream != null) {
            // Streams are matched by id, so an ended stream that is neither stored stream changes
            // nothing.
            if (streamServer != null && stream.id().equals(streamServer.id())) {
                ((HomeActivity) getActivity()).runOnUiThread(() -> {
                    svr_monitoring_server.setVisibility(View.GONE);
                    fl_monitoring_loading.setVisibility(View.VISIBLE);
                    tv_monitoring_server_name.setVisibility(View.GONE);
                    streamServer = null;
                });
            }
        }
        if (stream != null) {
            if (streamSelf != null && stream.id().equals(streamSelf.id())) {
                if (((HomeActivity) getActivity()) == null) return;
                ((HomeActivity) getActivity()).runOnUiThread(() -> {
                    svr_monitoring_self.setVisibility(View.GONE);
                    tv_monitoring_self_name.setVisibility(View.GONE);

                    streamSelf = null;
                    if ("1".equals(((HomeActivity) getActivity()).jsonRoom.optString("monitorModelOne")) && !"isServer".equals(SP.getUserType())) {
                        mvsViewBox.setVisibility(View.GONE);
                    }
                });
            }
        }

        // When called on the UI thread, runOnUiThread runs the runnables at once, so both fields
        // are already cleared when this check runs.
        if (streamServer == null && streamSelf == null) {
            if (((HomeActivity) getActivity()) == null) return;
            ((HomeActivity) getActivity()).runOnUiThread(() -> {
                rl_monitoring_content.setVisibility(View.GONE);
                tv_monitoring.setVisibility(View.GONE);
            });
        }
    }

    /**
     * 修改昵称
     */
    public void editNickname(String userId, String nickname) {
        getActivity().runOnUiThread(() -> {
            if (SP.getUserId().equals(userId)) {
                tv_monitoring_self_name.setText(nickname + getString(R.string.my));
            } else {
                if (null != streamServer) {
                    HashMap<String, String> attributes = streamServer.getAttributes();
                    if (null != attributes) {
                        if (userId.equals(attributes.get("userID"))) {
                            tv_monitoring_server_name.setText(nickname);
                        }
                    }
                }
            }
        });
    }

    /**
     * Must be set before init for onMonitoring to be delivered.
     */
    public void setListener(MonitoringListener listener) {
        this.listener = listener;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.i("监控显示或关掉    ");
        if (!hidden) {
            if (rl_monitoring_content != null) {
                getActivity().runOnUiThread(() -> {
                    // Both renderers are shown first, then come hides them again as single-monitor
                    // mode requires.
                    svr_monitoring_server.setVisibility(View.VISIBLE);
                    if (svr_monitoring_self != null) {
                        svr_monitoring_self.setVisibility(View.VISIBLE);
                    }
                    come();
                });
            }
        } else {
            if (rl_monitoring_content != null) {
                getActivity().runOnUiThread(() -> {
                    svr_monitoring_server.setVisibility(View.GONE);
                    svr_monitoring_self.setVisibility(View.GONE);
                    // The overlay flag is cleared while hidden; come sets it again outside
                    // single-monitor mode when the fragment is shown.
                    svr_monitoring_self.setZOrderMediaOverlay(false);
                });
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (svr_monitoring_self != null) {
            svr_monitoring_self.release();
        }
        if (svr_monitoring_server != null) {
            svr_monitoring_server.release();
        }
    }

    /**
     * Single callback, fired from init once both renderers are ready.
     */
    public interface MonitoringListener {
        void onMonitoring();
    }
}
