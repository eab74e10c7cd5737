/*
 * Shows a room's uploaded files in a RecyclerView and handles each row's actions: rename, preview,
 * download, toggle visibility, delete, and open the file in the room. The list comes from a
 * listUploadFile request sent through ProxyUtil. The same list instance is handed to MyFileAdapter
 * and changed in place, and every change is followed by notifyDataSetChanged. Rename, delete and
 * visibility requests change the local row only after the server answers "Success", then post an
 * EventUserList built from a FileActivity helper. Downloads report back through the handler's
 * message codes 0 to 3, which drive the progress dialog.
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

import androidx.annotation.NonNull;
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
 * Implements OnItemChildClickListener so that taps on a row's icons reach onItemChildClick with
 * the adapter position.
 */
public class OthersFilesFragment extends BaseFragment implements OnItemChildClickListener {
    private RecyclerView rv;
    /**
     * Never reassigned; initHttp clears and refills it so the adapter keeps reading this same
     * instance.
     */
    private List<FileBean.FileListBean> data = new ArrayList<>();
    private MyFileAdapter myFileAdapter;
    private Gson gson;
    /**
     * Raw user JSON string, parsed twice in init: into UserMessage, and into a JSONObject to read
     * "roomAdmin".
     */
    private String user;
    private ProxyUtil proxyUtil;
    private UserMessage userMessage;
    private RoomBean roomBean;
    /**
     * Passed to the adapter at creation; notifyData(key, status) replaces it later through the
     * adapter setter.
     */
    private String seeFlag;
    private String downloadFlag;
    /**
     * Created when message 2 arrives, updated by message 1 and closed by message 3; null until the
     * first download starts.
     */
    private ProgressDialog progressDialogDownLoad;
    /**
     * Request code and permission pair used only on the pre-Android 13 path of
     * verifyStoragePermissions.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Stores all four values as strings under fixed keys; init and initData read them back with
     * the same keys.
     */
    public static OthersFilesFragment newInstance(String msg, String user, String seeFlag,
                                                  String downloadFlag) {
        Bundle args = new Bundle();
        args.putString("msg", msg);
        args.putString("user", user);
        args.putString("seeFlag", seeFlag);
        args.putString("downloadFlag", downloadFlag);
        OthersFilesFragment fragment = new OthersFilesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setView() {
        return R.layout.mhd_fragment_others_file;
    }

    @Override
    protected void init(View view) {
        // The arguments must have been set through newInstance, or getArguments() returns null
        // here.
        seeFlag = getArguments().getString("seeFlag");
        downloadFlag = getArguments().getString("downloadFlag");
        gson = new Gson();
        user = getArguments().getString("user");
        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        userMessage = gson.fromJson(user, UserMessage.class);
        roomBean = gson.fromJson(getArguments().getString("msg"), RoomBean.class);
        // If the user JSON has no "roomAdmin", getString throws and the adapter stays null and is
        // never attached; notifyData checks for that null.
        try {
            JSONObject jsonObject = new JSONObject(user);
            myFileAdapter = new MyFileAdapter(data, jsonObject.getString("roomAdmin"), userMessage.getId(), 1, seeFlag, downloadFlag);
            LogUtils.i(" id " +jsonObject.getString("roomAdmin"));
            rv.setAdapter(myFileAdapter);
            myFileAdapter.setOnItemChildClickListener(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Created after the adapter block, so a JSON failure above does not stop later network
        // calls.
        proxyUtil = new ProxyUtil();
    }

    /**
     * 更改公开状态
     *
     * @param id         文件id
     * @param publicFile 0为隐藏，1为公开
     */
    public void makeData(String id, int publicFile) {
        // Linear search by id; only the first match is changed and the loop returns at once. When
        // no id matches, nothing happens, e.g. publicFile 0 becomes "0" on the matching row.
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getId().equals(id)) {
                    data.get(i).setPublicFile(publicFile + "");
                    notifyData();
                    return;
                }
            }
        }
    }

    /**
     * 编辑修改文件名称
     */
    public void editData(String id, String fileName) {
        // Same first-match-by-id search as makeData; applied only after the server accepted the
        // rename.
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getId().equals(id)) {
                    data.get(i).setFileName(fileName);
                    notifyData();
                    return;
                }
            }
        }
    }

    /**
     * Null check covers the case where init could not build the adapter.
     */
    private void notifyData() {
        if (myFileAdapter != null)
            myFileAdapter.notifyDataSetChanged();
    }

    /**
     * 删除文件
     */
    public void deleteData(String id) {
        // Removes by index and returns at once, so the indices that shift after the removal are
        // never visited.
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getId().equals(id)) {
                    data.remove(i);
                    notifyData();
                    return;
                }
            }
        }
    }

    /**
     * 添加文件到列表顶部
     */
    public void addData(FileBean.FileListBean bean) {
        // Inserting at 0 shifts every existing row's position by one, which is why makeUploadFile
        // keeps the row object rather than its index.
        data.add(0, bean);
        notifyData();
    }

    /**
     * Any key other than "seeFlag" is treated as the download flag.
     */
    public void notifyData(String key, String status) {
        if (myFileAdapter != null) {
            if ("seeFlag".equals(key))
                myFileAdapter.setSeeFlag(status);
            else
                myFileAdapter.setDownloadFlag(status);
            myFileAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The "msg" argument is passed along, but initHttp builds its request from SP.getRoomId()
        // and does not read that parameter.
        initHttp(getArguments().getString("msg"));
    }

    public void initHttp(String msg) {
        // Starts from the map ProxyUtil.getMap builds for the activity, then adds the action and
        // room id.
        Map<String, String> map = proxyUtil.getMap(getActivity());
        map.put("action", "listUploadFile");
        map.put("roomID", SP.getRoomId());
        proxyUtil.proxy("", map, new IBeanCallback() {
            @Override
            public void Success(Object data) {
                try {
                    JSONObject object = new JSONObject(data.toString());
                    // The "fileList" array is turned back into a string so Gson can map it into
                    // typed beans through TypeToken.
                    JSONArray array = object.optJSONArray("fileList");
                    List<FileBean.FileListBean> data1 = gson.fromJson(array.toString(),
                            new TypeToken<List<FileBean.FileListBean>>() {
                            }.getType());
                    // Replaces the contents rather than the list, so the adapter's reference stays
                    // valid; message 0 then refreshes the view through the handler.
                    OthersFilesFragment.this.data.clear();
                    OthersFilesFragment.this.data.addAll(data1);
                    handler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                showToast(msg);
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        LogUtils.i("== onItemChildClick " + position);
        // Branches on the id of the tapped child view; a tap anywhere else falls through to the
        // final branch.
        if (view.getId() == R.id.iv_amend) {//编辑文件名
            initEditFileName(position, data.get(position).getId());

        } else if (view.getId() == R.id.iv_examine) {//审查
            // The preview URL is built by ConstUtil.getDomainip from the row URL and the host
            // activity's wbDomain. getCount must be a decimal integer string, or parseInt throws.
            previewFile(ConstUtil.getDomainip(data.get(position).getUrl(),
                    ((FileActivity) getActivity()).roomBean.getWbDomain(), ConstUtil.httpDomainip
            ), Integer.parseInt(data.get(position).getCount()), data.get(position).getFileType());
        } else if (view.getId() == R.id.iv_download) {//下载
            verifyStoragePermissions(getActivity(),position);
        } else if (view.getId() == R.id.iv_conceal) {//隐藏
            // Flips visibility: a stored "1" requests 0, and any other number requests 1. For
            // example, "0" becomes 1 and "1" becomes 0.
            if (Integer.parseInt(data.get(position).getPublicFile()) == 1) {
                makeUploadFile(position, data.get(position).getId(), 0);
            } else {
                makeUploadFile(position, data.get(position).getId(), 1);
            }
        } else if (view.getId() == R.id.iv_delete) {//删除
            initDelete(position, data.get(position).getId());
        } else {
            // Opening a file in the room is allowed only for a server-type user, the host, or a
            // user who is both room admin and wb admin. Even then, nothing happens when
            // SP.getSip() is "1".
            if (ConstUtil.isServer.equals(SP.getUserType()) || (SP.getHostId() != null && SP.getUserId().equals(SP.getHostId())) ||
                    ("1".equals(SP.getRoomAdmin()) && "1".equals(SP.getWbAdmin()))) {
                if ("1".equals(SP.getSip())) return;
                LogUtils.i(" 点击   ----QQ  ");
                String domainip = ConstUtil.getDomainip(data.get(position).getUrl(),
                        ((FileActivity) getActivity()).roomBean.getWbDomain(), ConstUtil.httpDomainip
                );
                try {
                    // Audio and video are sent as event type 7 with only the resolved URL under
                    // "plFile", and the host activity then finishes.
                    if (data.get(position).getFileType().equals("mp4") || data.get(position).getFileType().equals("mp3")) {
                        JSONObject object = new JSONObject();
                        object.put("plFile", domainip);
                        EventBus.getDefault().post(
                                new EventUserList(null, 7, object));
                        getActivity().finish();
                    } else {
                        LogUtils.i(" 点击   ----AA  ");
                        // File types that ConstUtil.checkDlType accepts can only be downloaded, so
                        // the user gets a toast and no event is posted.
                        if (ConstUtil.checkDlType(data.get(position).getFileType())) {
                            ToolUtil.show(getActivity(), getString(R.string.file_only_download));
                        } else {
                            Gson gson = new Gson();
                            FileBean.FileListBean fileListBean = data.get(position);
                            // This overwrites the URL on the row in the list itself, so the row
                            // keeps the resolved domain URL afterward.
                            fileListBean.setUrl(domainip);
                            String json = gson.toJson(fileListBean);
                            JSONObject object = new JSONObject(json);
                            // The whole row is serialized and sent as event type 8 with "page" set
                            // to 1, and the host activity then finishes.
                            object.put("page", 1);
                            EventBus.getDefault().post(
                                    new EventUserList(null, 8, object));
                            getActivity().finish();
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.i(" 点击   ----AA  " + e.toString());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each download callback posts to the handler: onStart sends 2 to open the dialog, onProgress
     * sends 1 with the value, and onFinish and onFail send 3 to close it.
     */
    private void initDownload(String url, String fileName) {
        DownloadUtil.download(url, fileName, new DownloadListener() {
            @Override
            public void onStart() {
                LogUtils.i("----  onStart");
                // Once the fragment is detached, onStart shows no toast and no dialog is opened.
                if (getActivity() == null) return;
                ToolUtil.show(getActivity(), getString(R.string.start_download));
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onProgress(int currentLength) {
                LogUtils.i("----  onProgress  " + currentLength);
                Message message = new Message();
                message.what = 1;
                // The value travels boxed in obj and is cast back to Integer in case 1, on the
                // dialog's scale of 0 to 100.
                message.obj = currentLength;
                handler.sendMessage(message);
            }

            @Override
            public void onFinish(String path) {
                LogUtils.i("----  onFinish  " + path);
                // onFinish sends the dismiss message before showing the success toast. onFail
                // shows its toast first.
                if (getActivity() == null) return;
                handler.sendEmptyMessage(3);
                ToolUtil.show(getActivity(), getString(R.string.download_successful));
            }

            @Override
            public void onFail(String errorInfo) {
                LogUtils.i("----  onFail  " + errorInfo);
                if (getActivity() == null) return;
                ToolUtil.show(getActivity(), getString(R.string.download_failed));
                handler.sendEmptyMessage(3);
            }
        });
    }

    /**
     * Handler() binds to the looper of the thread that creates the fragment, so the dialog and
     * adapter updates run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0:
                    notifyData();
                    break;
                case 1:
                    if (progressDialogDownLoad != null) {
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

    /**
     * 提示框
     */
    private void downLoad(int radioButton) {
		// Builds a new dialog on each start. It cannot be cancelled by the user, so only message 3
		// closes it.
		progressDialogDownLoad = new ProgressDialog(getContext());
		progressDialogDownLoad.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialogDownLoad.setMessage(getString(R.string.downloading));
		progressDialogDownLoad.setCanceledOnTouchOutside(false);
		progressDialogDownLoad.setCancelable(false);
		progressDialogDownLoad.setMax(100);
		progressDialogDownLoad.show();
    }

    private void previewFile(String url, int count, String fileType) {
        // File type comparisons are case sensitive, so for example "PNG" falls through to the
        // document branch.
        if (fileType.equals("mp3")) {
            LogUtils.i("  " + url);
            PlayerActivity.start(getContext(), url);
        } else if (fileType.equals("mp4")) {
            LogUtils.i("  " + url);
            PlayerActivity.start(getContext(), url);
        } else if (fileType.equals("png") || fileType.equals("gif") || fileType.equals("jpg")
                || fileType.equals("jpeg") || fileType.equals("webp")) {
            // For images the same URL is repeated count times; a count of 0 gives the dialog an
            // empty list.
            List<String> urlList = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                urlList.add(url);
            }
            initImageDialog(count, urlList);
        } else {
            // 文档类文件按页转换为 png 图片
            String substring = url.substring(0, url.lastIndexOf("."));
            List<String> urlList = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                urlList.add(substring + "_" + (i + 1) + ".png");
                LogUtils.i("  " + urlList.get(i).toString());
            }
            initImageDialog(count, urlList);
        }
    }

    private void initImageDialog(int count, List<String> urlList) {
        // Content is set on the built dialog before it is shown, and initHW is called only after
        // show.
        final ImageViewDialog imageViewDialog = new ImageViewDialog(getActivity()).builder();
        imageViewDialog.setContent(count, urlList);
        imageViewDialog.show();
        imageViewDialog.initHW();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * On API 30 and above without all-files access, this opens the system settings screen and
     * returns false, so no download starts on that tap. Below API 30 it always returns true.
     */
    public static boolean checkStorageManagerPermission(Context context){
        if (Build.VERSION.SDK_INT >= 30) {
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                context.startActivity(intent);
                return false;
            } else {
                return true;
            }
        }else {
            return true;
        }
    }
    /**
     * Android 13 and later use only the all-files access check; earlier versions check the write
     * permission.
     */
    public void verifyStoragePermissions(Activity activity,int position) {
        //判读是否有写入的权限
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) { //android 版本为 13以上
            if (checkStorageManagerPermission(activity)) {
                verifyStoragePermissionsOk(activity,position);
            }
        } else {
            //没有写入的权限，去申请
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The request goes through the activity, and the download is not started on this
                // path, so the user must tap again after granting.
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            }else{
                verifyStoragePermissionsOk(activity,position);
            }
        }
    }
    /**
     * Makes the saved name end in the file type. "report.PDF" with type "pdf" stays as it is,
     * since only the name's suffix is lowercased. "report" with type "pdf" becomes "report.pdf".
     * "notes.txt" with type "pdf" becomes "notes.txt.pdf".
     */
    public void verifyStoragePermissionsOk(Activity activity,int position) {
        try {
            String fileName = data.get(position).getFileName();

            String fileType = data.get(position).getFileType();
            if (fileName.lastIndexOf(".") > -1) {
                String substring = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
                if (!fileType.equals(substring)) {
                    fileName = fileName + "." + fileType;
                }
            } else {
                fileName = fileName + "." + fileType;
            }
            // Downloads from the row's stored URL as is; the domain resolution used for preview is
            // not applied here.
            initDownload(data.get(position).getUrl(), fileName);
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除文件
     */
    private void initDelete(int position, String id) {
        // Only the yes button sends the delete request; the no button just closes the dialog.
        GeneralDialog generalDialog = new GeneralDialog(getContext()).builder();
        generalDialog.setMessage(getString(R.string.delete));
        generalDialog.setOnListCkListener(new GeneralDialog.OnListCkListener() {
            @Override
            public void onYesListener() {
                deleteUploadFile(position, id);
            }

            @Override
            public void onNoListener() {

            }
        });
        generalDialog.show();
    }

    /**
     * Sends the room id from the "msg" argument, together with the user's id, account and password
     * from the parsed user JSON.
     */
    private void deleteUploadFile(int position, String id) {
        Map<String, String> map = proxyUtil.getMap(getActivity());
        map.put("action", "deleteUploadFile");
        map.put("roomID", roomBean.getId());
        map.put("userID", userMessage.getId());
        map.put("account", userMessage.getAccount());
        map.put("password", userMessage.getPassword());
        map.put("id", id);
        proxyUtil.proxy("", map, new IBeanCallback() {
            @Override
            public void Success(Object data) {
                // When the fragment is detached, the reply is dropped before any toast or
                // FileActivity cast.
                if (getActivity() == null) return;
                LogUtils.i("   " + data.toString());
                if (data.toString() != null) {
                    DataBean dataBean = gson.fromJson(data.toString(), DataBean.class);
                    // Any result other than exactly "Success" is reported as a failed delete.
                    if (dataBean.getResult().equals("Success")) {
                        ToolUtil.show(getActivity(), getString(R.string.successfully_deleted));
                        // FileActivity.delete runs before the local removal, and the host activity
                        // must be a FileActivity for the cast. The row is then removed by id
                        // rather than by position.
                        EventBus.getDefault().post(new EventUserList(9, "delete",
                                ((FileActivity) getActivity()).delete(id)));
                        deleteData(id);
                    } else {
                        ToolUtil.show(getActivity(), getString(R.string.failed_to_delete));
                    }
                } else {
                    ToolUtil.show(getActivity(), "网络请求失败");
                }
            }

            @Override
            public void onError(String msg) {
                ToolUtil.show(getActivity(), msg);
            }
        });

    }

    /**
     * 编辑文件名
     */
    private void initEditFileName(int position, String id) {
        // The dialog starts with the row's current name. The new name is submitted from onClickNo,
        // and the dialog closes without waiting for the server.
        CompileDialog compileDialog = new CompileDialog(getContext()).builder();
        compileDialog.setOnClickListener(new CompileDialog.OnClickListener() {
            @Override
            public void onClickNo(View noView, String content) {
                editFileName(position, id, content);
                compileDialog.dismiss();
            }
        });
        compileDialog.setContent(data.get(position).getFileName());
        compileDialog.show();
    }

    /**
     * Same request fields as deleteUploadFile, plus the new name. The local row is renamed only
     * after a "Success" reply.
     */
    private void editFileName(int position, String id, String fileName) {
        Map<String, String> map = proxyUtil.getMap(getActivity());
        map.put("action", "editFileName");
        map.put("roomID", roomBean.getId());
        map.put("userID", userMessage.getId());
        map.put("account", userMessage.getAccount());
        map.put("password", userMessage.getPassword());
        map.put("id", id);
        map.put("fileName", fileName);
        proxyUtil.proxy("", map, new IBeanCallback() {
            @Override
            public void Success(Object data) {
                if (getActivity() == null) return;
                if (data.toString() != null) {
                    DataBean dataBean = gson.fromJson(data.toString(), DataBean.class);
                    if (dataBean.getResult().equals("Success")) {
                        ToolUtil.show(getActivity(), getString(R.string.successfully_modified));
                        // The event carries whatever FileActivity.edit returns for this id and
                        // name.
                        EventBus.getDefault().post(new EventUserList(9, "edit",
                                ((FileActivity) getActivity()).edit(id, fileName)));
                        editData(id, fileName);
                    } else {
                        ToolUtil.show(getActivity(), getString(R.string.fail_to_edit));
                    }
                } else {
                    ToolUtil.show(getActivity(), getString(R.string.fail_to_edit));
                }
                LogUtils.i("   " + data.toString());
            }

            @Override
            public void onError(String msg) {
                ToolUtil.show(getActivity(), msg);
            }
        });
    }

    /**
     * public2 is the requested visibility, 0 or 1, sent as a string and written to the row only
     * when the server answers "Success".
     */
    private void makeUploadFile(int position, String id, int public2) {
        Map<String, String> map = proxyUtil.getMap(getActivity());
        map.put("action", "makeUploadFile");
        map.put("roomID", roomBean.getId());
        map.put("userID", userMessage.getId());
        map.put("account", userMessage.getAccount());
        map.put("password", userMessage.getPassword());
        map.put("id", id);
        map.put("publicFile", public2 + "");
        // The row is taken now: the list may gain rows at the top before the reply.
        FileBean.FileListBean row = data.get(position);
        proxyUtil.proxy("", map, new IBeanCallback() {
            @Override
            public void Success(Object data) {
                if (getActivity() == null) return;
                if (data.toString() != null) {
                    DataBean dataBean = gson.fromJson(data.toString(), DataBean.class);
                    if (dataBean.getResult().equals("Success")) {
                        // The updated row is serialized to JSON and handed to FileActivity.make,
                        // and the result is posted as a type 9 "make" event.
                        row.setPublicFile(public2 + "");
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(gson.toJson(row));
                            LogUtils.i("  make   " + jsonObject);
                            EventBus.getDefault().post(new EventUserList(9, "make",
                                    ((FileActivity) getActivity()).make(row.getId(), jsonObject)));

                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtils.i("  make makemake  " + e.toString());
                        }
                        // Refreshes the list from the row object taken before the request, so the
                        // right row changes even if rows were added at the top.
                        myFileAdapter.notifyDataSetChanged();
                    } else {
                        ToolUtil.show(getActivity(), getString(R.string.fail_to_edit));
                    }

                } else {
                    ToolUtil.show(getActivity(), getString(R.string.fail_to_edit));
                }
                LogUtils.i("  " + data.toString());
            }

            @Override
            public void onError(String msg) {
                ToolUtil.show(getActivity(), msg);
            }
        });

    }
}
