package com.valleno.core.activity;
import android.content.ClipData;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.valleno.core.Iinterface.HomeInterface;
import com.valleno.core.R;
import com.valleno.core.base.BaseActivity;
import com.valleno.core.fragment.VideoFragment;
import com.valleno.core.utils.DoubleClickListener;
import com.valleno.core.utils.HttpUtil;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.PublicationUtils;
import com.valleno.core.utils.common.SP;
import com.valleno.core.utils.stream.SubscribeUtils;
import com.valleno.core.view.dialog.VideoMoreDialog;
import com.valleno.sdk.base.ActionCallback;
import com.valleno.sdk.base.OwtError;
import com.valleno.sdk.conference.ConferenceClient;
import com.valleno.sdk.conference.RemoteMixedStream;
import com.valleno.sdk.conference.RemoteStream;
import com.valleno.sdk.conference.Subscription;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SurfaceViewRenderer;

//视频会议主界面
public class HomeActivity extends BaseActivity implements View.OnClickListener, ConferenceClient.ConferenceClientObserver, VideoFragment.VideoFragmentListener , VideoMoreDialog.OnListCkListener{

    public String _id;
    private HomeInterface homeInterface;
    private SurfaceViewRenderer mixedRenderer;
    private TextView mvn_1,mvn_2,mvn_3,mvn_4,mvn_5,mvn_6,mvn_7,mvn_8,mvn_9,mvn_10,mvn_11,mvn_12,mvn_13,
            mvn_14,mvn_15,mvn_16,mvn_17,mvn_18,mvn_19,mvn_20,mvn_21,mvn_22,mvn_23,mvn_24,mvn_25;
    private RelativeLayout rl_mixed_name_box;
    public JSONObject jsonRoom = new JSONObject();
    private VideoFragment videoFragment;
    /**
     * The single thread sends layout PATCH requests one at a time, in the order the drops
     * happened.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    public Subscription mixedSubscription;
    public RemoteStream mixedStream;
    public String httpsServer = "";
    public ConferenceClient conferenceClient;
    public boolean isConfluence = false;

    public HashMap<String, String> attributes = new HashMap<>();
    public boolean isSpeaker = true;
    public int screenWidth = 0,screenHeight = 0;
    /**
     * Both are set on a double-click of a mixed-stream label before
     * videoFragment.showZoomSubscribe() runs.
     */
    public String zoomStreamID = "";
    public String zoomUserName = "";

    private void switchFragment(Fragment fragment) {
        // commitAllowingStateLoss lets the swap happen even after onSaveInstanceState without
        // throwing IllegalStateException. The change can be lost if the activity state is
        // restored.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    /** 显示视频画面 **/
    public void showStreamVideo(RemoteStream stream, SurfaceViewRenderer surfaceViewRenderer ){
        // Does nothing until homeInterface has been set.
        if (homeInterface!=null) {
            homeInterface.showVideo(stream,surfaceViewRenderer);
        }
    }

    /** 显示合流视频画面 **/
    public void showMixedStreamVideo(){
        if (mixedStream != null && conferenceClient!=null) {
            conferenceClient.subscribe(mixedStream, SubscribeUtils.getSubscribeOptions1280_720(mixedStream), new ActionCallback<Subscription>() {
                @Override
                public void onSuccess(Subscription subscription) {
                    if (subscription == null) return;

                    LogUtils.i("tc99===========显示合流   " + mixedStream +  "   onSuccess");
                    // These are set only after the subscription succeeds. A failed subscribe is
                    // logged and leaves the earlier subscription and flag untouched.
                    isConfluence = true;
                    mixedSubscription = subscription;

                    if(mixedRenderer !=null){
                        mixedStream.attach(mixedRenderer);
                    }
                    // The mixed subscription's audio follows isSpeaker at the moment the
                    // subscription succeeds.
                    if(isSpeaker){
                        PublicationUtils.openSpeaker(subscription);
                    }else {
                        PublicationUtils.closeSpeaker(subscription);
                    }

                    // With limitMixedName set to "1", no name overlay is built for the mixed
                    // stream. Otherwise the current layout is fetched once over HTTP, and later
                    // changes arrive through onLayoutChange.
                    if(!"1".equals(jsonRoom.optString("limitMixedName"))){
                        getMixedStreamLayout(mixedStream.id(),"","");
                        mixedStream.addObserver(new RemoteMixedStream.RemoteMixedStreamObserver() {
                            @Override
                            public void onEnded() {

                            }

                            @Override
                            public void onLayoutChange(List<RemoteMixedStream.Region> regions) {
                                if(regions ==null) return;
                                // Every label is cleared before the new regions are applied, so
                                // names from the previous layout do not stay visible. Both calls
                                // post to the UI thread in order, so the clears always run before
                                // the placements.
                                for(int i =1; i<=25; i++){
                                    setMixedStreamName(""+i,"","",0,0,0,0);
                                }

                                if(regions.size()>0){
                                    for(int i =0; i<regions.size();i++){
                                        RemoteMixedStream.Region rg = regions.get(i);
                                        if(rg!=null && rg.regionId!=null && !"".equals(rg.regionId)){
                                            RemoteStream remoteStream = getRemoteStreamByID(rg.streamId);
                                            String streamName = "";

                                            if(remoteStream !=null){
                                                HashMap attributes = remoteStream.getAttributes();
                                                if(attributes !=null){
                                                    // When a stream has attributes, both the userID and
                                                    // userName entries are required here. A stream
                                                    // without attributes is labelled with its stream id
                                                    // instead.
                                                    String userID = attributes.get("userID").toString();
                                                    streamName = attributes.get("userName").toString();

                                                    // The local user's own region gets the R.string.my
                                                    // suffix.
                                                    if(SP.getUserId().equals(userID)){
                                                        streamName = streamName + getString(R.string.my);
                                                    }
                                                }else {
                                                    streamName =rg.streamId;
                                                }

                                                if("1".equals(jsonRoom.optString("hideVideoUserName"))){
                                                    streamName = "";
                                                }

                                                HashMap para = rg.parameters;

                                                // Only values in "numerator/denominator" form are
                                                // accepted. A plain value such as "0" splits into
                                                // one part and that region gets no label.
                                                if(para!=null && para.get("left").toString().split("/").length ==2 && para.get("top").toString().split("/").length ==2 && para.get("width").toString().split("/").length ==2 && para.get("height").toString().split("/").length ==2){
                                                    // Each fraction is scaled by the screen size. For
                                                    // example, left "1/3" with screenWidth 1080 gives x
                                                    // = 360. Until screenWidth and screenHeight are set
                                                    // they stay 0, and every label is placed at the
                                                    // top-left inset.
                                                    float left =  Float.parseFloat(para.get("left").toString().split("/")[0])/ Float.parseFloat(para.get("left").toString().split("/")[1]);
                                                    float top =  Float.parseFloat(para.get("top").toString().split("/")[0])/ Float.parseFloat(para.get("top").toString().split("/")[1]);
                                                    float width =  Float.parseFloat(para.get("width").toString().split("/")[0])/ Float.parseFloat(para.get("width").toString().split("/")[1]);
                                                    float height =  Float.parseFloat(para.get("height").toString().split("/")[0])/ Float.parseFloat(para.get("height").toString().split("/")[1]);

                                                    setMixedStreamName(rg.regionId, rg.streamId,streamName,(int)(left*screenWidth),(int)(top *screenHeight),(int)(width *screenWidth),(int)(height*screenHeight));
                                                }
                                            }
                                        }
                                    }
                                }


                            }

                            @Override
                            public void onUpdated() {

                            }

                            @Override
                            public void onActiveAudioInputChange(String s) {

                            }
                        });
                    }

                }

                @Override
                public void onFailure(OwtError err) {
                    LogUtils.i("Failed to subscribe "+err.errorMessage);
                }
            });
        }
    }

    /**
     * This shows or hides the whole name overlay. GONE also removes it from the layout.
     */
    public void setMixedStreamNameBox(boolean show){
        runOnUiThread(() -> {
            if(show){
                rl_mixed_name_box.setVisibility(View.VISIBLE);
            }else{
                rl_mixed_name_box.setVisibility(View.GONE);
            }
        });
    }

    public void setMixedStreamName(String mvn, String transitionName, String username, int x, int y, int width, int height){
        // Callers include the HTTP thread and the SDK observer, so all view changes are posted to
        // the UI thread.
        runOnUiThread(() -> {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // The label is inset 30 px from the region's left and top edges. Its size is reduced
            // by 60 below, so it sits 30 px inside every side. A 360-wide region gives a 300-wide
            // label starting at x+30.
            params.leftMargin = x+30;
            params.topMargin = y+30;
            TextView tv = null;
            // Only region ids "1" to "25" have a label. Any other id is ignored.
            if("1".equals(mvn)){
                tv =mvn_1;
            }else  if("2".equals(mvn)){
                tv =mvn_2;
            }else  if("3".equals(mvn)){
                tv =mvn_3;
            }else  if("4".equals(mvn)){
                tv =mvn_4;
            }else  if("5".equals(mvn)){
                tv =mvn_5;
            }else  if("6".equals(mvn)){
                tv =mvn_6;
            }else  if("7".equals(mvn)){
                tv =mvn_7;
            }else  if("8".equals(mvn)){
                tv =mvn_8;
            }else  if("9".equals(mvn)){
                tv =mvn_9;
            }else  if("10".equals(mvn)){
                tv =mvn_10;
            }else  if("11".equals(mvn)){
                tv =mvn_11;
            }else  if("12".equals(mvn)){
                tv =mvn_12;
            }else  if("13".equals(mvn)){
                tv =mvn_13;
            }else  if("14".equals(mvn)){
                tv =mvn_14;
            }else  if("15".equals(mvn)){
                tv =mvn_15;
            }else  if("16".equals(mvn)){
                tv =mvn_16;
            }else  if("17".equals(mvn)){
                tv =mvn_17;
            }else  if("18".equals(mvn)){
                tv =mvn_18;
            }else  if("19".equals(mvn)){
                tv =mvn_19;
            }else  if("20".equals(mvn)){
                tv =mvn_20;
            }else  if("21".equals(mvn)){
                tv =mvn_21;
            }else  if("22".equals(mvn)){
                tv =mvn_22;
            }else  if("23".equals(mvn)){
                tv =mvn_23;
            }else  if("24".equals(mvn)){
                tv =mvn_24;
            }else  if("25".equals(mvn)){
                tv =mvn_25;
            }

            if(tv!=null){
                tv.setText(username);
                // The transition name holds the stream id for this region. The drag source and the
                // double-click zoom both read it back from the view.
                tv.setTransitionName(transitionName);
                tv.setTag(mvn);

                // An empty name hides the label. Because hideVideoUserName blanks every name, that
                // flag also removes the drag and double-click targets.
                if("".equals(username)){
                    tv.setVisibility(View.GONE);
                }else {
                    tv.setVisibility(View.VISIBLE);
                    tv.setWidth(width-60);
                    tv.setHeight(height-60);
                    tv.setLayoutParams(params);

                    // Only a room admin ("1") can drag a name onto another region to swap the
                    // streams shown there.
                    if("1".equals(SP.getRoomAdmin())){
                        tv.setOnLongClickListener(view -> {
                            ClipData dragData = ClipData.newPlainText("streamID", transitionName);
                            view.startDrag(dragData, new View.DragShadowBuilder(view), null, 0);
                            return false;
                        });

                        // Returning true for every drag event, including ACTION_DRAG_STARTED,
                        // keeps this view receiving the drag, so ACTION_DROP reaches it. The drop
                        // carries the dragged label's stream id, and the target's tag holds its
                        // region id.
                        tv.setOnDragListener((v, event) -> {
                            if(event.getAction() ==  DragEvent.ACTION_DROP){
                                dragMVideo(event.getClipData().getItemAt(0).getText().toString(),v.getTag().toString());
                            }

                            return true;
                        });
                    }

                    // With limitZoomMixedVideo set to "1", no click listener is attached at all. A
                    // single tap then no longer shows the control bar either.
                    if(!"1".equals(jsonRoom.optString("limitZoomMixedVideo"))){
                        tv.setOnClickListener(new DoubleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                showControlBar();
                            }

                            @Override
                            public void onDoubleClick(View v) {
                                if(videoFragment !=null){
                                    // The zoom target is recorded before videoFragment is asked to
                                    // subscribe to it.
                                    zoomStreamID = v.getTransitionName();
                                    zoomUserName = username;
                                    videoFragment.showZoomSubscribe();
                                }
                            }

                        });
                    }
                }
            }


        });
    }

    public void dragMVideo(String streamID, String mvn){
        executor.execute(() -> {
            // With limitMixedStream set to "1", drops are ignored and no request is sent.
            if(!jsonRoom.optString("limitMixedStream").equals("1")){
                try {
                    if(mixedStream !=null){
                        JSONArray array = new JSONArray();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("op","replace");
                        // Region ids are 1-based, while the layout array in the JSON Patch path is
                        // 0-based. Dropping on label "3" replaces /info/layout/2/stream. mvn must
                        // parse as an integer, because only JSONException is caught here.
                        jsonObject.put("path","/info/layout/"+(Integer.parseInt(mvn)-1)+"/stream");
                        jsonObject.put("value",streamID);
                        array.put(jsonObject);
                        HttpUtil.request(this,
                                httpsServer+"/rooms/"+((HomeActivity) getActivity())._id+"/streams/"+mixedStream.id(),
                                "PATCH",
                                array.toString(),
                                true);
                    }
                } catch (JSONException e) {
                    Log.i(toString(), "dragMVideo-----e:"+e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    public void editMixNickname(String userID, String userName) {
        // Names are refreshed only when SP.getLayout(0) is 0.
        if(SP.getLayout(0) == 0 ){
            if(mixedStream !=null) getMixedStreamLayout(mixedStream.id(), userID, userName);
        }
    }

    /** 获取布局信息 **/
    public void getMixedStreamLayout(String streamID, String userID, String userName){
        // The URI is built on the calling thread. The request runs on a new thread because it
        // blocks on the network.
        String uri = ((HomeActivity) getActivity()).httpsServer+"/rooms/"+((HomeActivity) getActivity())._id+"/streams/"+streamID;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.request((HomeActivity) getActivity(), uri, "POST",null,true);
                try {
                    // If the response is not valid JSON, the exception is printed and the overlay
                    // keeps its current state.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject info = jsonObject.optJSONObject("info");
                    if(info!=null){
                        JSONArray layout = info.optJSONArray("layout");
                        if(layout !=null){
                            // Both userID and userName must be non-empty to rename only that
                            // user's labels. If either one is empty, the whole overlay is rebuilt
                            // from the layout.
                            if(!"".equals(userID) && !"".equals(userName)){
                                editMixedStreamMvn(layout,userID,userName);
                            }else {
                                setMixedStreamLayouts(layout);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void editMixedStreamMvn(JSONArray array, String userID, String userName){
        if(array ==null) return;
        try {
            for(int i =0;i<array.length();i++){
                JSONObject layout = array.getJSONObject(i);
                if(layout !=null){
                    String stream = layout.optString("stream");
                    if (stream == null) continue;

                    if(stream !=""){
                        RemoteStream remoteStream = getRemoteStreamByID(stream);
                        if (remoteStream == null) continue;

                        HashMap attributes = remoteStream.getAttributes();
                        // Only labels whose stream belongs to userID are renamed. Position and
                        // visibility are left unchanged, so a label hidden earlier stays hidden.
                        if (attributes != null && userID.equals(attributes.get("userID").toString())){
                            JSONObject region = layout.getJSONObject("region");
                            if(region !=null){
                                String id = region.optString("id");
                                TextView tv = null;
                                if("1".equals(id)){
                                    tv =mvn_1;
                                }else  if("2".equals(id)){
                                    tv =mvn_2;
                                }else  if("3".equals(id)){
                                    tv =mvn_3;
                                }else  if("4".equals(id)){
                                    tv =mvn_4;
                                }else  if("5".equals(id)){
                                    tv =mvn_5;
                                }else  if("6".equals(id)){
                                    tv =mvn_6;
                                }else  if("7".equals(id)){
                                    tv =mvn_7;
                                }else  if("8".equals(id)){
                                    tv =mvn_8;
                                }else  if("9".equals(id)){
                                    tv =mvn_9;
                                }else  if("10".equals(id)){
                                    tv =mvn_10;
                                }else  if("11".equals(id)){
                                    tv =mvn_11;
                                }else  if("12".equals(id)){
                                    tv =mvn_12;
                                }else  if("13".equals(id)){
                                    tv =mvn_13;
                                }else  if("14".equals(id)){
                                    tv =mvn_14;
                                }else  if("15".equals(id)){
                                    tv =mvn_15;
                                }else  if("16".equals(id)){
                                    tv =mvn_16;
                                }else  if("17".equals(id)){
                                    tv =mvn_17;
                                }else  if("18".equals(id)){
                                    tv =mvn_18;
                                }else  if("19".equals(id)){
                                    tv =mvn_19;
                                }else  if("20".equals(id)){
                                    tv =mvn_20;
                                }else  if("21".equals(id)){
                                    tv =mvn_21;
                                }else  if("22".equals(id)){
                                    tv =mvn_22;
                                }else  if("23".equals(id)){
                                    tv =mvn_23;
                                }else  if("24".equals(id)){
                                    tv =mvn_24;
                                }else  if("25".equals(id)){
                                    tv =mvn_25;
                                }

                                if(tv!=null){
                                    if(SP.getUserId().equals(userID)){
                                        userName = userName + getString(R.string.my);
                                    }

                                    if("1".equals(jsonRoom.optString("hideVideoUserName"))){
                                        userName = "";
                                    }

                                    tv.setText(userName);
                                }
                            }

                        }

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setMixedStreamLayouts(JSONArray array){
        // This clears all 25 labels even when array is null, so a null layout hides every name.
        for(int i =1; i<=25; i++){
            setMixedStreamName(""+i,"","",0,0,0,0);
        }
        if(array ==null) return;
        try {
            for(int i =0;i<array.length();i++){
                JSONObject layout = array.getJSONObject(i);
                if(layout !=null){
                    String stream = layout.optString("stream");
                    if(stream !=null && stream !=""){
                        RemoteStream remoteStream = getRemoteStreamByID(stream);
                        if(remoteStream !=null){
                            String streamName = "";

                            HashMap attributes = remoteStream.getAttributes();
                            if(attributes !=null){
                                String userID = attributes.get("userID").toString();
                                streamName = attributes.get("userName").toString();
                                if(SP.getUserId().equals(userID)){
                                    streamName = streamName + getString(R.string.my);
                                }
                            }else {
                                streamName = stream;
                            }

                            if("1".equals(jsonRoom.optString("hideVideoUserName"))){
                                streamName = "";
                            }

                            JSONObject region = layout.getJSONObject("region");
                            // The area fractions are read the same way as the region parameters in
                            // onLayoutChange.
                            if(region != null && region.getJSONObject("area")!=null){
                                String id = region.optString("id");
                                JSONObject area = region.getJSONObject("area");
                                if( area.optString("left").split("/").length ==2 && area.optString("top").split("/").length ==2 && area.optString("width").split("/").length ==2 && area.optString("height").split("/").length ==2){
                                    float left =  Float.parseFloat(area.optString("left").split("/")[0])/ Float.parseFloat(area.optString("left").split("/")[1]);
                                    float top =  Float.parseFloat(area.optString("top").split("/")[0])/ Float.parseFloat(area.optString("top").split("/")[1]);
                                    float width =  Float.parseFloat(area.optString("width").split("/")[0])/ Float.parseFloat(area.optString("width").split("/")[1]);
                                    float height =  Float.parseFloat(area.optString("height").split("/")[0])/ Float.parseFloat(area.optString("height").split("/")[1]);

                                    setMixedStreamName(id,stream,streamName,(int)(left*screenWidth),(int)(top *screenHeight),(int)(width *screenWidth),(int)(height*screenHeight));
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
