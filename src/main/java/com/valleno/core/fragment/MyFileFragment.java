/*
 * Shows a room's uploaded files in a list and lets the user preview, download, rename, delete or
 * flip the public flag of each one. init reads the arguments packed by newInstance and builds the
 * adapter over the shared data list. initData then fetches the list through ProxyUtil, and the
 * handler redraws the rows. Rename, delete and public-flag changes each send a server request; on
 * a "Success" result they post an EventUserList with code 9 and update the local row. Downloads
 * pass a storage permission check, and DownloadUtil callbacks drive a progress dialog through
 * handler messages 1 to 3.
 */
package com.valleno.core.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valleno.core.Iinterface.DownloadListener;
import com.valleno.core.Iinterface.IBeanCallback;
import com.valleno.core.R;
import com.valleno.core.activity.FileActivity;
import com.valleno.core.activity.PlayerActivity;
import com.valleno.core.adapter.MyFileAdapter;
import com.valleno.core.base.BaseFragment;
import com.valleno.core.bean.DataBean;
import com.valleno.core.bean.FileBean;
import com.valleno.core.bean.RoomBean;
import com.valleno.core.bean.UserMessage;
import com.valleno.core.event.EventUserList;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.DownloadUtil;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.ProxyUtil;
import com.valleno.core.utils.ToolUtil;
import com.valleno.core.utils.common.SP;
import com.valleno.core.view.dialog.CompileDialog;
import com.valleno.core.view.dialog.GeneralDialog;
import com.valleno.core.view.dialog.ImageViewDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的文件
 */
public class MyFileFragment extends BaseFragment implements OnItemChildClickListener {
    /**
     * Request code sent with PERMISSIONS_STORAGE to ActivityCompat.requestPermissions on releases
     * below Android 13.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Created in init only when the user JSON has a "roomAdmin" field; it stays null otherwise,
     * which is why notifyData checks it before use.
     */
    private MyFileAdapter myFileAdapter;
    /**
     * Visibility and download flags, read from the arguments in init and handed to the adapter;
     * notifyData(key, value) can change them later.
     */
    private String seeFlag,downloadFlag;
    /**
     * The adapter holds this same list object, so it is only mutated in place and each change is
     * followed by a redraw.
     */
    private List<FileBean.FileListBean> data=new ArrayList<>();
    private Gson gson=new Gson();
    private UserMessage userMessage;
    private RoomBean roomBean;
    private String user;
    /**
     * Replaced by each downLoad call; handler messages 1 and 3 act on whichever dialog is current.
     */
    private ProgressDialog progressDialogDownLoad;
    private RecyclerView rv;
    /**
     * Set at the end of init; the request methods read it, so init has to run before any of them.
     */
    private ProxyUtil proxyUtil;

    /**
     *
     * @param msg   房间信息
     * @param user  用户信息
     */
    public static MyFileFragment newInstance(String msg,String user,String seeFlag,String downloadFlag) {

        // The four strings are stored under the keys that init and initData read back.
        Bundle args = new Bundle();
        args.putString("msg",msg);
        args.putString("user",user);
        args.putString("seeFlag",seeFlag);
        args.putString("downloadFlag",downloadFlag);
        MyFileFragment fragment = new MyFileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setView() {
        return R.layout.mhd_fragment_my_file;
    }

    @Override
    protected void init(View view) {
        seeFlag = getArguments().getString("seeFlag");
        downloadFlag = getArguments().getString("downloadFlag");
        user = getArguments().getString("user");
        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The user JSON is parsed twice: by Gson into UserMessage for the id and credentials, and
        // by JSONObject below for the "roomAdmin" string.
        userMessage = gson.fromJson(user, UserMessage.class);
        roomBean = gson.fromJson(getArguments().getString("msg"), RoomBean.class);
        try {
            JSONObject jsonObject = new JSONObject(user);
            // getString throws JSONException when "roomAdmin" is absent; the catch then leaves the
            // adapter unbuilt and unattached, so no rows are drawn.
            myFileAdapter = new MyFileAdapter(data,jsonObject.getString("roomAdmin"),userMessage.getId(),0,seeFlag,downloadFlag);
            LogUtils.i(" id "+jsonObject.getString("roomAdmin")+"   "+userMessage.getId());
            myFileAdapter.setOnItemChildClickListener(this);
            rv.setAdapter(myFileAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.i(" 包工头  "+e.toString());
        }
        proxyUtil = new ProxyUtil();

    }

    /**
     * Sets publicFile, as a string, on the first row whose id matches, e.g. 1 becomes "1"; nothing
     * happens when no row matches.
     */
    public void makeData(String id,int publicFile){
        if(data!=null && data.size()>0){
            for(int j=0;j<data.size();j++){
                if(data.get(j).getId().equals(id)){
                    data.get(j).setPublicFile(publicFile+"");
                    notifyData();
                    break;
                }
            }
        }
    }
    /**
     * Removes only the first matching row; the break is needed because remove shifts the later
     * rows down one index.
     */
    public void deleteData(String id){
        if(data!=null && data.size()>0){
            for(int j=0;j<data.size();j++){
                if(data.get(j).getId().equals(id)){
                    data.remove(j);
                    notifyData();
                    break;
                }
            }
        }
    }
    /**
     * Renames the first row whose id matches and redraws; it does nothing for an unknown id.
     */
    public void editData(String id, String fileName){
        if(data!=null && data.size()>0){
            for(int j=0;j<data.size();j++){
                if(data.get(j).getId().equals(id)){
                    data.get(j).setFileName(fileName);
                    notifyData();
                    break;
                }
            }
        }
    }

    private void notifyData() {
        if(myFileAdapter!=null)
            myFileAdapter.notifyDataSetChanged();
    }

    /**
     * New rows go in at index 0 so the newest shows first, which shifts every existing row's
     * position by one.
     */
    public void addData(FileBean.FileListBean fileListBean){
        data.add(0, fileListBean);
        notifyData();
    }

    /**
     * Any key other than "seeFlag" is treated as the download flag, so ("downloadFlag","1") and
     * ("other","1") both call setDownloadFlag.
     */
    public void notifyData(String key, String value){
       if(myFileAdapter!=null) {
           if ("seeFlag".equals(key)) {
               myFileAdapter.setSeeFlag(value);
           } else {
               myFileAdapter.setDownloadFlag(value);
           }
           myFileAdapter.notifyDataSetChanged();
       }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initHttp(getArguments().getString("msg"));
    }


    /**
     * The request uses the room id stored in SP together with the auth map from ProxyUtil.
     */
    public void initHttp(String msg){
        Map<String, String> auth = proxyUtil.getMap(getActivity());
        auth.put("action","listUploadFile");
        auth.put("roomID",SP.getRoomId());
        proxyUtil.proxy("",auth, new IBeanCallback() {
            @Override
            public void Success(Object result)  {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    JSONArray optJSONArray = jsonObject.optJSONArray("fileList");
                    List<FileBean.FileListBean> fileListBeans= gson.fromJson(optJSONArray.toString(), new TypeToken<List<FileBean.FileListBean>>() {}.getType());
                    // The list is cleared and refilled rather than replaced, so the adapter keeps
                    // its reference; the redraw is handed to handler message 0.
                    data.clear();
                    data.addAll(fileListBeans);
                    handler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String e) {
                showToast(e);
            }
        });
    }

    /**
     * Message codes: 0 redraws the list, 1 sets progress from an Integer in obj, 2 builds and
     * shows a new progress dialog, and 3 dismisses it.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        notifyData();
                        break;
                    case 1:
                        if (progressDialogDownLoad != null) {
                            // obj must be an Integer, and the value is measured against the
                            // maximum of 100 set in downLoad.
                            progressDialogDownLoad.setProgress((Integer) msg.obj);
                        }
                        break;
                    case 2:
                        downLoad(0);
                        break;
                    case 3:
                        if (progressDialogDownLoad != null) {
                            progressDialogDownLoad.dismiss();
                        }
                        break;
                }
        }
    };

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        LogUtils.i("   post "+position);
        if(view.getId()==R.id.iv_amend){
            initEditFileName(position, data.get(position).getId());
        }else if(view.getId()==R.id.iv_examine){
            int pageSum=0;
            // The page count comes from the row's count string: "5" gives 5 pages, "0" gives 1,
            // and non-numeric text makes parseInt throw NumberFormatException.
            if(Integer.parseInt(data.get(position).getCount())!=0){
                pageSum=Integer.parseInt(data.get(position).getCount());
            }else {
                pageSum=1;
            }
            // The viewing URL is built from the file URL, the host activity's whiteboard domain
            // and ConstUtil.httpDomainip; the cast needs the host to be a FileActivity.
            openFileByType(ConstUtil.getDomainip(data.get(position).getUrl(), ((FileActivity) getActivity()).roomBean.getWbDomain(),ConstUtil.httpDomainip), pageSum, data.get(position).getFileType());

        }else if(view.getId()==R.id.iv_download){
            verifyStoragePermissions(getActivity(), position);
        }else if(view.getId()==R.id.iv_conceal){
            // A flag of "1" sends a request for 0 and any other number sends 1, so each tap flips
            // the state.
            if(Integer.parseInt(data.get(position).getPublicFile())==1){
                makeUploadFile(position,data.get(position).getId(),0);
            }else {
                makeUploadFile(position,data.get(position).getId(),1);
            }

        }else if(view.getId()==R.id.iv_delete){
            initDelete(position, data.get(position).getId());


        }else {
            //点击预览
            if(ConstUtil.isServer.equals(SP.getUserType()) || (SP.getHostId()!=null && SP.getUserId().equals(SP.getHostId())) || ("1".equals(SP.getRoomAdmin())&&"1".equals(SP.getWbAdmin()))){
                if ("1".equals(SP.getSip())){

                }else {
                    String url = ConstUtil.getDomainip(data.get(position).getUrl(), ((FileActivity) getActivity()).roomBean.getWbDomain(), ConstUtil.httpDomainip);
                    LogUtils.i(" url    " +url+ " getUrl:  "+data.get(position).getUrl()+" getWbDomain:  "+((FileActivity) getActivity()).roomBean.getWbDomain()+" getDomainip:  "+ConstUtil.httpDomainip);
                    try {
                        // Audio and video go out as event code 7 carrying only "plFile".
                        // Download-only types show a message, and the rest go out as code 8 with
                        // the full row and page 1; each sending path finishes the activity.
                        if (data.get(position).getFileType().equals("mp4")||data.get(position).getFileType().equals("mp3")) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("plFile", url);
                            EventBus.getDefault().post(new EventUserList(null, 7, jsonObject));
                            getActivity().finish();
                        }else {
                            if (ConstUtil.checkDlType(data.get(position).getFileType())){
                                ToolUtil.show(getActivity(),getString(R.string.file_only_download));
                            }else {
                                FileBean.FileListBean fileListBean=data.get(position);
                                // This writes the resolved URL into the row held in data, so the
                                // list keeps it after the event is sent.
                                fileListBean.setUrl(url);
                                JSONObject jsonObject = new JSONObject(gson.toJson(fileListBean));
                                jsonObject.put("page", 1);
                                EventBus.getDefault().post(new EventUserList(null, 8, jsonObject));
                                getActivity().finish();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

    }

    /**
     * onStart, onFinish and onFail return early when the fragment is detached; onProgress always
     * posts its message.
     */
    private void initDownload(String url, String suffix) {
        DownloadUtil.download(url, suffix, new DownloadListener() {
            @Override
            public void onStart() {
                LogUtils.i("tc99----  "+"onStart");
                if (getActivity() == null) return;
                ToolUtil.show(getActivity(),getString(R.string.start_download));
                // Message 2 creates the dialog; the handler then applies the later progress
                // messages to that dialog in the order they arrive.
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onProgress(int currentLength) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = currentLength;
                handler.sendMessage(msg);
            }

            @Override
            public void onFinish(String path) {
                if (getActivity() == null) return;
                // Message 3 closes the dialog before the success message appears.
                handler.sendEmptyMessage(3);
                ToolUtil.show(getActivity(),getString(R.string.download_successful));
            }

            @Override
            public void onFail(String errorInfo) {
                LogUtils.i("tc99----  "+"onFail  "+errorInfo);
                if (getActivity() == null) return;
                ToolUtil.show(getActivity(),getString(R.string.download_failed));
                handler.sendEmptyMessage(3);
            }
        });
    }


    /**
     * 启动下载
     */
    private void downLoad(int type) {
        // Each call builds a fresh dialog that cannot be cancelled by a tap and stores it in the
        // field that messages 1 and 3 use.
        progressDialogDownLoad = new ProgressDialog(getContext());
        progressDialogDownLoad.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialogDownLoad.setMessage(getString(R.string.downloading));
        progressDialogDownLoad.setCanceledOnTouchOutside(false);
        progressDialogDownLoad.setCancelable(false);
        progressDialogDownLoad.setMax(100);
        progressDialogDownLoad.show();
    }

    /**
     * mp3 and mp4 open in PlayerActivity. Images repeat the same URL pageSize times. Any other
     * type is shown as page images made by swapping the extension: "dir/doc.pdf" with 3 pages
     * gives doc_1.png, doc_2.png and doc_3.png.
     */
    private void openFileByType(String path, int pageSize, String fileType) {
        LogUtils.i(" url "+path);
    // Net path:
    if (fileType.equals("mp3")) {
        LogUtils.i("  "+path);
        PlayerActivity.start(getContext(),path);
    } else if (fileType.equals("mp4")) {
        LogUtils.i("  "+path);
        PlayerActivity.start(getContext(),path);
    } else {
        if (fileType.equals("png") || fileType.equals("gif")||fileType.equals("jpg")||fileType.equals("jpeg")||fileType.equals("webp")) {
            List<String> pathurl = new ArrayList<>();
            for (int j = 0; j < pageSize; j++) {
                pathurl.add(path);
            }
            initImageDialog(pageSize, pathurl);
        } else {
            String url = path.substring(0, path.lastIndexOf("."));
            List<String> pathurl = new ArrayList<>();
            // The click handler passes at least 1, so this is true for every call made from there.
            if (pageSize > 0) {
                for (int i = 0; i < pageSize; i++) {
                    pathurl.add(url + "_" + (i + 1) + ".png");
                    LogUtils.i("  "+pathurl.get(i).toString());
                }
              initImageDialog(pageSize,pathurl);
            }

        }
    }

}


    /**
     * show() comes before initHW(), in that order, on a newly built ImageViewDialog.
     */
    private void initImageDialog(int pageSize,List<String> path) {
        ImageViewDialog dialog = new ImageViewDialog(getActivity()).builder();
        dialog.setContent(pageSize,path);
        dialog.show();
        dialog.initHW();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // 检查11后 手机存储管理权限
    public static boolean checkStorageManagerPermission(Context context) {
        // On Android 11 and later, when all-files access is missing, it opens the system settings
        // screen for it and returns false; earlier releases always return true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                context.startActivity(intent);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }


    /**
     * 检查文件读写权限
     */
    public void verifyStoragePermissions(Activity activity, int type) {
        // On Android 13 and later only the all-files access check is used. Earlier releases need
        // the WRITE_EXTERNAL_STORAGE runtime permission; if it is missing, both permissions are
        // requested and no download starts in this call. type is the row position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkStorageManagerPermission(activity)) {
                verifyStoragePermissionsOk(activity, type);
            }
        } else {
            if (ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //没有读写权限，动态申请读写权限
                ActivityCompat.requestPermissions(activity,
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE);
            } else {
                verifyStoragePermissionsOk(activity, type);
            }

        }
    }

    public void verifyStoragePermissionsOk(Activity activity, int type) {
        try {
            // Ensures the saved name ends in the file type. "report" with type "pdf" becomes
            // "report.pdf", and "a.PDF" stays as it is because its extension is lowercased before
            // comparing. "a.txt" becomes "a.txt.pdf".
            String name = data.get(type).getFileName();
            String type_file = data.get(type).getFileType();
            if (name.lastIndexOf(".") > -1) {
                if (!type_file.equals(name.substring(name.lastIndexOf(".") + 1).toLowerCase())) {
                    name = name +"."+ type_file;
                }
            } else {
                name = name +"."+ type_file;
            }
            // Any exception, such as an index out of range, is caught here and only printed, so
            // the download does not start.
            initDownload(data.get(type).getUrl(), name);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void initDelete(int i, String id) {
        // Asks for confirmation first; only the yes button sends the delete request.
        GeneralDialog dialog = new GeneralDialog(getContext()).builder();
        dialog.setMessage(getString(R.string.delete));
        dialog.setOnListCkListener(new GeneralDialog.OnListCkListener() {
            @Override
            public void onYesListener() {
                deleteUploadFile(i,id);
            }

            @Override
            public void onNoListener() {

            }
        });
        dialog.show();

    }

    private void deleteUploadFile(int position,String id) {
        // Room id and credentials come from the parsed arguments rather than from SP.
        Map<String, String> auth = proxyUtil.getMap(getActivity());
        auth.put("action", "deleteUploadFile");
        auth.put("roomID", roomBean.getId());
        auth.put("userID", userMessage.getId());
        auth.put("account", userMessage.getAccount());
        auth.put("password", userMessage.getPassword());
        auth.put("id", id);
        proxyUtil.proxy("", auth, new IBeanCallback() {
            @Override
            public void Success(Object result) {
                if (getActivity() == null) return;
                LogUtils.i("   "+result.toString());
                if (result.toString() != null) {
                    DataBean bean = gson.fromJson(result.toString(), DataBean.class);
                    if (bean.getResult().equals("Success")) {
                        ToolUtil.show(getActivity(),getString(R.string.successfully_deleted));
                        // The activity's delete(id) result goes out as event code 9 "delete". The
                        // local row is then removed by id rather than by position, because
                        // positions may have shifted while the request was in flight.
                        EventBus.getDefault().post(new EventUserList(9,"delete",((FileActivity)getActivity()).delete(id)));
                        deleteData(id);
                    } else {
                        ToolUtil.show(getActivity(),getString(R.string.failed_to_delete));
                    }
                } else {
                    ToolUtil.show(getActivity(),"网络请求失败");
                }
            }

            @Override
            public void onError(String e) {
                ToolUtil.show(getActivity(),e);
            }
        });
    }

    private void initEditFileName(int i, String id) {
        // The dialog opens with the current name filled in; its onClickNo callback gets the edited
        // text, sends the rename and closes the dialog.
        CompileDialog dialog = new CompileDialog(getContext()).builder();
        dialog.setOnClickListener(new CompileDialog.OnClickListener() {
            @Override
            public void onClickNo(View v, String etValue) {
                editFileName(i,id,etValue);
                dialog.dismiss();
            }
        });
        dialog.setContent(data.get(i).getFileName());
        dialog.show();
    }

    private void editFileName(int position, String id, String fileName) {
        // Sends the new name with the room id, credentials and file id under the action
        // "editFileName".
        Map<String, String> auth = proxyUtil.getMap(getActivity());
        auth.put("action","editFileName");
        auth.put("roomID",roomBean.getId());
        auth.put("userID",userMessage.getId());
        auth.put("account",userMessage.getAccount());
        auth.put("password",userMessage.getPassword());
        auth.put("id",id);
        auth.put("fileName",fileName);
        proxyUtil.proxy("",auth, new IBeanCallback() {
            @Override
            public void Success(Object result) {
                if (getActivity() == null) return;
                if(result.toString()!=null){
                    DataBean bean = gson.fromJson(result.toString(), DataBean.class);
                    if(bean.getResult().equals("Success")) {
                        ToolUtil.show(getActivity(),getString(R.string.successfully_modified));
                        // On success it sends an event code 9 "edit" with the activity's edit(id,
                        // fileName) result, then renames the local row by id.
                        EventBus.getDefault().post(new EventUserList(9,"edit",((FileActivity)getActivity()).edit(id,fileName)));
                        editData(id,fileName);
                    }else {
                        ToolUtil.show(getActivity(),getString(R.string.fail_to_edit));
                    }
                }else{
                    ToolUtil.show(getActivity(), getString(R.string.fail_to_edit));
                }
                LogUtils.i("   "+result.toString());
            }

            @Override
            public void onError(String e) {
                ToolUtil.show(getActivity(),e);
            }
        });
    }

    private void makeUploadFile(int position, String id,int publicFile) {
        Map<String, String> auth = proxyUtil.getMap(getActivity());
        auth.put("action","makeUploadFile");
        auth.put("roomID",roomBean.getId());
        auth.put("userID",userMessage.getId());
        auth.put("account",userMessage.getAccount());
        auth.put("password",userMessage.getPassword());
        auth.put("id",id);
        auth.put("publicFile",publicFile+"");
        // The row is taken now: the list may gain rows at the top before the reply.
        FileBean.FileListBean row = data.get(position);
        proxyUtil.proxy("",auth, new IBeanCallback() {
            @Override
            public void Success(Object result) {
                if (getActivity() == null) return;
                if(result.toString()!=null){
                    DataBean bean = gson.fromJson(result.toString(), DataBean.class);
                    if(bean.getResult().equals("Success")) {
                        // The row's flag changes only after the server accepts it; the whole row
                        // is then serialized into the code 9 "make" event.
                        row.setPublicFile(publicFile + "");
                        try {
                            JSONObject jsonObject = new JSONObject(gson.toJson(row));
                            LogUtils.i("  make   "+jsonObject);
                            EventBus.getDefault().post(new EventUserList(9,"make",((FileActivity)getActivity()).make(row.getId(),jsonObject)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtils.i("  make makemake  "+e.toString());
                        }
                        myFileAdapter.notifyDataSetChanged();
                    }else {
                        ToolUtil.show(getActivity(),getString(R.string.fail_to_edit));
                    }
                }else{
                    ToolUtil.show(getActivity(), getString(R.string.fail_to_edit));
                }
                LogUtils.i("  "+result.toString());
            }

            @Override
            public void onError(String e) {
                ToolUtil.show(getActivity(),e);
            }
        });
    }
}
