/*
 * Shows a room's files in two tabs and lets the user pick one local file, upload it with a
 * progress bar and register it with the room. Room and user JSON arrive as intent extras from
 * start(), and initView parses them, builds the allowed extension list and adds both fragments.
 * The browse button leads through a visitor check and runtime permissions to FsActivity, then to
 * onActivityResult, which sets the conversion flag and calls initFile. The upload callback either
 * saves at once or starts a 2-second polling loop through handler, initCheck and initDownloadFlag;
 * initSaveUpload then registers the file and posts an EventUserList. The fields fileName,
 * fileSize, fileType, fileUrl and conver carry values between these asynchronous steps, and each
 * step reads what the one before it left there.
 */
package com.valleno.core.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.valleno.core.Iinterface.FileService;
import com.valleno.core.Iinterface.IBeanCallback;
import com.valleno.core.R;
import com.valleno.core.base.BaseActivity;
import com.valleno.core.bean.FileBean;
import com.valleno.core.bean.RoomBean;
import com.valleno.core.bean.UserMessage;
import com.valleno.core.event.EventEditRoom;
import com.valleno.core.event.EventUserList;
import com.valleno.core.fragment.MyFileFragment;
import com.valleno.core.fragment.OthersFilesFragment;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.CountUtils;
import com.valleno.core.utils.DisplayUtils;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.ProxyUtil;
import com.valleno.core.utils.ToolUtil;
import com.valleno.core.utils.common.SP;
import com.valleno.core.utils.file.FileRequestBody;
import com.valleno.core.utils.file.RetrofitCallback;
import com.valleno.core.utils.fileselector.FileSelector;
import com.valleno.core.utils.fileselector.fileselection.FileSelectConstant;
import com.valleno.core.utils.fileselector.fileselection.FsActivity;
import com.valleno.core.utils.network.RetrofitUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Description:文件
 */
public class FileActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Request code for the FsActivity picker; onActivityResult matches it to read the
     * "selector_bundle_paths" list.
     */
    private static final int FILE_SELECTOR_REQUEST_CODE = 0x7E0;
    private RadioGroup rgContent;
    RadioButton rb_back;
    private View viewMyFile, view_progress, view_others_files;
    private FrameLayout fragment_content;
    private FragmentTransaction transaction;
    private MyFileFragment myFileFragment;
    private OthersFilesFragment othersFilesFragment;
    private FragmentManager fragmentManager;
    String fileRoot = "";
    private TextView tv_file;
    private RadioButton tv_browse;
    /**
     * msg and user keep the raw room and user JSON so they can be handed to both fragments.
     * publicFile is sent with saveUploadFile, and a type-2 EventEditRoom can replace it. fileName,
     * fileType, fileUrl and conver are filled during an upload.
     */
    private String msg, user, seeFlag, downloadFlag, fileUrl = "", fileType, fileName, conver, publicFile = "0";//publicFile 课件是否对学生公开，1：公开，0：不公开
    public RoomBean roomBean;
    private UserMessage userMessage;
    /**
     * Set from the plain upload reply or from the status poll. initSaveUpload sends this field
     * rather than its own parameter, and both callers pass this field anyway.
     */
    private long fileSize = 0;
    private Gson gson;
    private String uploadType = "";
    /**
     * Full width of the progress bar, which is the screen width minus 100. It stays 0 when the
     * screen width is not positive, and then the bar never grows.
     */
    private int width;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen. CLEAR_TOP together
     * with SINGLE_TOP reuses an existing instance instead of stacking a new one. Every extra set
     * here is read back in initView.
     */
    public static void start(Context context, String msg, String user, String seeFlag, String downloadFlag, String publicFile, String uploadType) {
        Intent intent = new Intent(context, FileActivity.class);
        intent.putExtra("msg", msg);
        intent.putExtra("user", user);
        intent.putExtra("seeFlag", seeFlag);
        intent.putExtra("downloadFlag", downloadFlag);
        intent.putExtra("publicFile", publicFile);
        intent.putExtra("uploadType", uploadType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void initWindow() {
        window();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.mhd_activity_file;
    }

    /**
     * Runs on the main thread because it changes fragment lists. event.type selects the branch,
     * and any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventEditRoom event) {
        // Forwards the key/value change to both lists, since the affected file may be shown in
        // either tab.
        if (event.type == 1) {//公开，不公开
            myFileFragment.notifyData(event.key, event.value);
            othersFilesFragment.notifyData(event.key, event.value);
        } else if (event.type == 2) {//课件是否对学生公开转发，学生到达
            // Only updates the flag, so the new value takes effect on the next saveUploadFile
            // call.
            publicFile = event.value;
        } else if (event.type == 3) {//文件增删改转发  公开课件发出去 及 我的文件 学生全员看
            // The change is nested under "o", and its "act" selects add, delete, edit or make. An
            // unknown act does nothing.
            JSONObject jsonObject = event.jsonObject.optJSONObject("o");
            String act = jsonObject.optString("act");
            // Adds from the local user are skipped here; the local user's own additions arrive as
            // type 4 instead.
            if (act.equals("add")) {
                //增加其他人文件或者公开课件
                if (!event.jsonObject.optString("userID").equals(SP.getUserId())) {
                    FileBean.FileListBean listBean = gson.fromJson(jsonObject.optJSONObject("file").toString(), FileBean.FileListBean.class);
                    othersFilesFragment.addData(listBean);
                }
            } else if (act.equals("delete")) {
                // Delete and edit are applied to both lists by id, because either list may hold
                // the file.
                othersFilesFragment.deleteData(jsonObject.optString("id"));
                myFileFragment.deleteData(jsonObject.optString("id"));
            } else if (act.equals("edit")) {
                othersFilesFragment.editData(jsonObject.optString("id"), jsonObject.optString("fileName"));
                myFileFragment.editData(jsonObject.optString("id"), jsonObject.optString("fileName"));
            } else if (act.equals("make")) {
                // Reads the id and the publicFile value from the nested "file" object. optInt
                // yields 0 when the key is missing.
                othersFilesFragment.makeData(jsonObject.optJSONObject("file").optString("id"), jsonObject.optJSONObject("file").optInt("publicFile"));
                myFileFragment.makeData(jsonObject.optJSONObject("file").optString("id"), jsonObject.optJSONObject("file").optInt("publicFile"));
            }
        } else if (event.type == 4) {//课件自己是否展示成功组装成的文件增删改
            // Mirror of the type-3 add: only adds whose userID matches the local user are applied,
            // and they go into the others list.
            JSONObject jsonObject = event.jsonObject.optJSONObject("o");
            String act = jsonObject.optString("act");
            if (act.equals("add")) {
                if (event.jsonObject.optString("userID").equals(SP.getUserId())) {
                    FileBean.FileListBean listBean = gson.fromJson(jsonObject.optJSONObject("file").toString(), FileBean.FileListBean.class);
                    othersFilesFragment.addData(listBean);
                }
            }
        }
    }

    /**
     * Builds the file record that initSaveUpload wraps with add() and posts. Its keys are the
     * fields that the add branches of onEventMainThread parse back into a FileListBean.
     */
    private JSONObject file(String fileName, String fileType, String fileSize, String url, int count, String publicFile, String id, String userID) {
        JSONObject object = new JSONObject();
        try {
            object.put("fileName", fileName);
            object.put("fileType", fileType);
            object.put("fileSize", fileSize);
            object.put("url", url);
            object.put("count", count);
            object.put("publicFile", publicFile);
            object.put("id", id);
            object.put("userID", userID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * The envelopes from add, make, edit and delete carry "act" plus the keys that the type-3
     * branch reads: file, id and fileName. A JSONException is only printed, and the object is
     * returned partly filled.
     */
    public JSONObject add(JSONObject file) {
        JSONObject object = new JSONObject();
        try {
            object.put("act", "add");
            object.put("file", file);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Wraps a changed file record together with its id under act "make".
     */
    public JSONObject make(String id, JSONObject file) {
        JSONObject object = new JSONObject();
        try {
            object.put("act", "make");
            object.put("file", file);
            object.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Carries only the id and the new name, which is what the edit branch passes to editData.
     */
    public JSONObject edit(String id, String fileName) {
        JSONObject object = new JSONObject();
        try {
            object.put("act", "edit");
            object.put("fileName", fileName);
            object.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Carries only the id, because deleteData needs nothing else.
     */
    public JSONObject delete(String id) {
        JSONObject object = new JSONObject();
        try {
            object.put("act", "delete");
            object.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        gson = new Gson();
        // A missing or empty extra falls back to the built-in extension list that the picker uses
        // as its filter.
        if ("".equals(getIntent().getStringExtra("uploadType")) || getIntent().getStringExtra("uploadType") == null) {
            uploadType = ".gif,.png,.jpg,.jpeg,.webp,.mp3,.mp4,.pdf,.txt,.doc,.docx,.ppt,.pptx,.xls,.xlsx,.odt,.odp,.ods";
        } else {
            uploadType = getIntent().getStringExtra("uploadType");
        }
        // The room's extra types are appended after a comma. For example, an uploadType of ".pdf"
        // and a downloadType of ".zip" give ".pdf,.zip".
        String str = ConstUtil.trimNull(SP.getRoomJson().optString("downloadType"));
        if (!"".equals(str)) {
            uploadType = uploadType + "," + str;
        }
        // getStringExtra returns null when the extra is absent, so this can replace the default
        // "0" with null.
        publicFile = getIntent().getStringExtra("publicFile");
        seeFlag = getIntent().getStringExtra("seeFlag");
        downloadFlag = getIntent().getStringExtra("downloadFlag");
        msg = getIntent().getStringExtra("msg");
        user = getIntent().getStringExtra("user");

        tv_file = findViewById(R.id.tv_file);
        view_progress = findViewById(R.id.view_progress);
        // Both beans come from the JSON passed to start(). A null string makes Gson return null.
        userMessage = gson.fromJson(user, UserMessage.class);//用户信息
        roomBean = gson.fromJson(msg, RoomBean.class);//房间信息
        rgContent = findViewById(R.id.rg_content);
        rb_back = findViewById(R.id.rb_back);
        viewMyFile = findViewById(R.id.view_my_file);
        view_others_files = findViewById(R.id.view_others_files);
        fragment_content = findViewById(R.id.fragment_content);
        tv_browse = findViewById(R.id.tv_browse);
        tv_browse.setOnClickListener(this);
        myFileFragment = MyFileFragment.newInstance(msg, user, seeFlag, downloadFlag);//我的文件
        othersFilesFragment = OthersFilesFragment.newInstance(msg, user, seeFlag, downloadFlag);//其他人文件
        fragmentManager = getSupportFragmentManager();
        // Both fragments are added once and then only shown or hidden. Each keeps its state, and
        // event updates still reach the hidden one.
        fragmentManager.beginTransaction().add(R.id.fragment_content, myFileFragment).add(R.id.fragment_content, othersFilesFragment)
                .show(myFileFragment).hide(othersFilesFragment).commit();
        rgContent.setOnCheckedChangeListener(this);
        rb_back.setOnClickListener(this);
        // Width is measured once here; onLoading scales the progress bar against it.
        if (DisplayUtils.getScreenWidth(getBaseContext()) > 0) {
            width = DisplayUtils.getScreenWidth(getBaseContext()) - 100;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A new transaction is needed on every change, because a FragmentTransaction can be
        // committed only once.
        transaction = fragmentManager.beginTransaction();
        if (checkedId == R.id.rb_my_file) {
            viewMyFile.setVisibility(View.VISIBLE);
            view_others_files.setVisibility(View.INVISIBLE);
            transaction.show(myFileFragment).hide(othersFilesFragment);
        } else if (checkedId == R.id.rb_others_files) {
            transaction.show(othersFilesFragment).hide(myFileFragment);
            view_others_files.setVisibility(View.VISIBLE);
            viewMyFile.setVisibility(View.INVISIBLE);
        }
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // The back radio button is handled as a click, not through the group listener, so it only
        // closes the screen.
        if (v.getId() == R.id.rb_back) {
            finish();

        } else if (v.getId() == R.id.tv_browse) {
            // A visitor flag of "1" blocks uploading before any permission prompt appears.
            if ("1".equals(SP.getVisitor())) {
                ToolUtil.show(FileActivity.this, getString(R.string.visitor_not_upload));
                return;
            }
            requestPermission(true);
        }
    }

    /**
     * 通过 FileSelector 选择文件
     */
    private void selectFile() {
        // Opens FileSelector for a single file under fileRoot, filtered by the four categories.
        // Request code 100 sends its result to the first branch of onActivityResult.
        ArrayList<String> types = new ArrayList<>();
        types.add("image");
        types.add("video");
        types.add("doc");
        types.add("audio");
        Intent fileSelector = new FileSelector.Builder(FileActivity.this)
                .setFileRoot(fileRoot)
                .setIsMultiple(false)
                .setMaxCount(1)
                .setFilters(types)
                .getIntent();
        startActivityForResult(fileSelector, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from FileSelector. The first eight characters of the first path are dropped to
        // get a file path. Any exception, including an empty or too-short entry, is swallowed and
        // nothing is uploaded.
        if (resultCode == RESULT_OK && requestCode == 100 && data != null) {
            try {
                ArrayList<String> selectedFileNames = data.getStringArrayListExtra("file_path_list");
                if (selectedFileNames.size() > 0) {
                    String path = selectedFileNames.get(0).substring(8, selectedFileNames.get(0).length());
                    // The extension is the text after the last dot. For "/a/b.pdf" it is "pdf";
                    // with no dot, lastIndexOf gives -1 and the whole path is kept.
                    fileType = path.substring(path.lastIndexOf(".") + 1);
                    LogUtils.i("---   " + path + " 后缀 " + fileType + "   tcUpload " + ConstUtil.tcUpload + "  " + selectedFileNames.get(0));
                    // Media extensions are uploaded as they are (conver "0"). Other types stay "0"
                    // only when ConstUtil.checkDlType accepts them, and otherwise get "1" so the
                    // server converts them. The comparison is case-sensitive, so "PNG" goes to
                    // checkDlType.
                    if (fileType.equals("mp3") || fileType.equals("mp4") || fileType.equals("png") || fileType.equals("gif") || fileType.equals("jpg") || fileType.equals("jpeg") || fileType.equals("webp")) {
                        conver = "0";
                    } else {
                        if (ConstUtil.checkDlType(fileType)) {
                            conver = "0";
                        } else {
                            conver = "1";
                        }
                    }
                    File file = new File(path);
                    initFile(file, userMessage.getId(), conver);//文件上传、服务器转码
                }
            } catch (Exception e) {
                //do Nothing
            }

        } else if (resultCode == RESULT_OK && requestCode == FILE_SELECTOR_REQUEST_CODE) {
            // Result from FsActivity: only the first path is used, with its first character
            // dropped, and it then follows the same conversion choice as above.
            ArrayList<String> selectedFileNames = data.getStringArrayListExtra("selector_bundle_paths");
            if (selectedFileNames.size() > 0) {
                String path = selectedFileNames.get(0).substring(1, selectedFileNames.get(0).length());
                fileType = path.substring(path.lastIndexOf(".") + 1);
                LogUtils.i("---   " + path + " 后缀 " + fileType + "   tcUpload " + ConstUtil.tcUpload + "  ");
                if (fileType.equals("mp3") || fileType.equals("mp4") || fileType.equals("png") || fileType.equals("gif") || fileType.equals("jpg") || fileType.equals("jpeg") || fileType.equals("webp")) {
                    conver = "0";
                } else {
                    if (ConstUtil.checkDlType(fileType)) {
                        conver = "0";
                    } else {
                        conver = "1";
                    }
                }
                File file = new File(path);
                initFile(file, userMessage.getId(), conver);//文件上传、服务器转码
            }
        }
    }


    /**
     * 上传文件
     */
    private void initFile(File file, String userID, String convert) {
        // Stored because initSaveUpload needs the original name after the asynchronous reply
        // arrives.
        fileName = file.getName();
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // FileRequestBody wraps the body so that sending bytes reports progress to
        // callback.onLoading.
        FileRequestBody requestBody = new FileRequestBody(requestFile, callback);
        // The file is sent in the multipart field "fileRootDir", using its own name as the
        // filename.
        MultipartBody.Part body = MultipartBody.Part.createFormData("fileRootDir", file.getName(), requestBody);
        Retrofit retrofit = RetrofitUtils.getInstance().getGsonRetrofit();
        // The room's uploadUrl is used when it is set; otherwise the request goes through
        // uploadOneFile with ConstUtil.tcUpload. The same callback object receives both progress
        // and the result.
        if (roomBean != null) {
            if ("".equals(roomBean.getUploadUrl()) || roomBean.getUploadUrl() == null) {
                retrofit.create(FileService.class).uploadOneFile(ConstUtil.tcUpload, true, body, userID, convert, "courseware").enqueue(callback);

            } else {
                retrofit.create(FileService.class).uploadOneFileNo(roomBean.getUploadUrl(), true, body, userID, convert, "courseware").enqueue(callback);
            }
        } else {
            retrofit.create(FileService.class).uploadOneFile(ConstUtil.tcUpload, true, body, userID, convert, "courseware").enqueue(callback);
        }
    }

    /**
     * 文件上传Callback
     */
    private RetrofitCallback callback = new RetrofitCallback() {

        // Shows the failure and, on the UI thread, resets the bar and the prompt text so another
        // file can be chosen.
        @Override
        public void onFailure(Call call, Throwable t) {
            LogUtils.i("TAG  call -  " + t.toString());
            ToolUtil.show(FileActivity.this, getString(R.string.upload_failed));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view_progress.setBackgroundResource(R.color.white);
                    tv_file.setText(getString(R.string.please_select_file));
                }
            });
        }

        @Override
        public void onSuccess(Call call, Response response, int Mark) {
            LogUtils.i("TAG  onSuccess -  " + response.body() + "    RetrofitCallbackname " + Mark + "   conver   " + conver);
            String str = "";
            if (response.body() != null) {
                // For unconverted uploads the reply body is split on "&". The second segment,
                // minus its first nine characters, is parsed as the size, and the third segment,
                // minus its first four, is the URL. A non-numeric size makes Long.parseLong throw.
                if (conver.equals("0")) {//0：表示原样上传；1：文件上传前先转码
                    str = response.body().toString();
                    String[] array = str.split("&");
                    if (array.length >= 2) {
                        fileSize = Long.parseLong(array[1].substring(9, array[1].length()));
                    }
                    if (array.length >= 3) {
                        fileUrl = array[2].substring(4, array[2].length());
                    }
                    // The type is taken again from the returned URL. With fewer than three
                    // segments, fileUrl keeps its earlier value.
                    fileType = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
                    LogUtils.i("tc99----上传：：：  " + fileSize + "  " + fileUrl + "  fileName " + fileName + "  " + fileType + "   " + response.body());
                    // An unconverted file is saved with a page count of 1.
                    initSaveUpload(fileName, fileSize, fileType, fileUrl, 1);
                } else {
                    // Converted uploads are not final yet: the text changes and a status check is
                    // queued after 2000 ms.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_file.setText(getString(R.string.file_is_being_converted));
                        }
                    });
                    handler.sendEmptyMessageDelayed(0, 2000);
                }
            }
        }

        @Override
        public void onLoading(final long total, long current) {
            super.onLoading(total, current);
            // Progress is computed in long arithmetic before the cast, so 512 of 2048 gives 25.
            // total must be non-zero.
            int jd = (int) (current * 100 / total);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view_progress.getLayoutParams();
                    params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    // The bar width is the full width scaled by the share that CountUtils returns
                    // for jd out of 100.
                    params.width = (int) (width * CountUtils.percentageDouble(jd, 100.0));
                    view_progress.setBackgroundResource(R.color.color_switch_checked);
                    view_progress.setLayoutParams(params);
                }
            });
        }
    };
    /**
     * Created during field initialization on the main thread, so messages run there. Message 0
     * runs one status check, and each check that is not yet finished posts 0 again, which forms
     * the polling loop.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int i = msg.what;
            if (i == 0) {
                LogUtils.i("继续转换====  ");
                initCheck();
            }
        }
    };

    /**
     * The status URL is the room's uploadUrl when it is set; otherwise it is https + httpRoot +
     * "/" + tcUpload.
     */
    private void initCheck() {
        if (roomBean != null) {
            if ("".equals(roomBean.getUploadUrl()) || roomBean.getUploadUrl() == null) {
                initDownloadFlag(ConstUtil.https + ConstUtil.httpRoot + "/" + ConstUtil.tcUpload);
            } else {
                initDownloadFlag(roomBean.getUploadUrl());
            }
        } else {
            initDownloadFlag(ConstUtil.https + ConstUtil.httpRoot + "/" + ConstUtil.tcUpload);
        }
    }

    private void initDownloadFlag(String url) {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("action", "checkUploadStatus");
        parameter.put("userID", SP.getUserId());
        // The random value makes each poll request differ from the one before.
        parameter.put("rnd", Math.random());
        Retrofit retrofit = RetrofitUtils.getInstance().getGsonRetrofit();
        // The full URL with a trailing "?" is passed as is, and the map supplies the query
        // parameters.
        retrofit.create(FileService.class).checkUploadStatus(url + "?", parameter).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!"".equals(response.body()) && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        int totalPage = jsonObject.optInt("totalPage");
                        int count = jsonObject.optInt("count");

                        // Pages present with a count of 0, a count of 0 or less, or an empty body
                        // all schedule another check in 2 s. A positive count ends polling and
                        // saves the file. A JSON error ends polling without resetting the UI.
                        if (totalPage > 0 && count == 0) {
                            //0个网页，再2秒后，继续处理
                            handler.sendEmptyMessageDelayed(0, 2000);
                        } else if (count > 0) {
                            // The server's converted size, type and URL replace the values set
                            // during upload.
                            fileSize = jsonObject.optLong("fileSize");
                            fileType = jsonObject.optString("fileType");
                            fileUrl = jsonObject.optString("url");
                            LogUtils.i("tc99---上传：：：  " + fileName + "  " + fileSize + " httpRoot " + ConstUtil.https + ConstUtil.httpRoot + " fileUrl " + fileUrl + "  " + fileType + "   " + response.body());
                            initSaveUpload(fileName, fileSize, fileType, fileUrl, count);
                            LogUtils.i("   " + response.body() + " 定时 " + totalPage + "   " + count);
                        } else {
                            handler.sendEmptyMessageDelayed(0, 2000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.i("   " + response.body() + " 定时  gg  " + e.toString());
                    }
                } else {
                    handler.sendEmptyMessageDelayed(0, 2000);
                    LogUtils.i("   " + response.body() + " 定时  超时 ");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LogUtils.i("=========  " + t.toString());
                ToolUtil.show(FileActivity.this, getString(R.string.upload_failed));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view_progress.setBackgroundResource(R.color.white);
                        tv_file.setText(getString(R.string.please_select_file));
                    }
                });
            }
        });
    }

    /**
     * Resolves a public URL for the uploaded file and registers it with the room through
     * saveUploadFile.
     */
    private void initSaveUpload(String fileName, long fileSize, String fileType, String url, int count) {
        LogUtils.i("tc99-----initSaveUpload  " + roomBean.getId() + "  getAccount " + userMessage.getAccount() + "   " + fileName + "  " + fileSize + "  " + fileType + "  " + url + "  " + count + "   " + roomBean.getUploadUrl() + "   " + ConstUtil.httpRoot + "  " + roomBean.getUploadRoot());
        String uploadUrl = roomBean.getUploadUrl();
        // Without a room uploadUrl, a fixed upload path on one known host is chosen when httpRoot
        // contains that host's prefix; otherwise the path is httpRoot + "/tcUpload".
        if ("".equals(uploadUrl) || uploadUrl == null) {
            if (ConstUtil.httpRoot.indexOf(("https://" + "classhub")) > -1 || ConstUtil.httpRoot.indexOf(("https://www." + "classhub")) > -1) {
                uploadUrl = "https://www." + "classhub" + ".example/tcUpload";
            } else {
                uploadUrl = ConstUtil.httpRoot + "/tcUpload";
            }
        } else {
            uploadUrl = roomBean.getUploadUrl();
        }
        String uploadRoot = roomBean.getUploadRoot();
        // Without a room uploadRoot, the root is uploadUrl with "tcUpload" removed, so
        // "root/tcUpload" becomes "root/".
        if ("".equals(uploadRoot) || uploadRoot == null) {
            uploadRoot = uploadUrl.replace("tcUpload", "");
        } else {
            uploadRoot = roomBean.getUploadRoot();
        }
        String httpUrl;
        // Any URL that contains "http" anywhere, in any case, is kept. Other URLs are treated as
        // relative, so "files/a.pdf" becomes "root/files/a.pdf".
        if (url.toLowerCase().indexOf("http") == -1) {
            httpUrl = uploadRoot + url;
        } else {
            httpUrl = url;
        }
        LogUtils.i("tc99---uploadRoot+httpUrl   " + httpUrl + "   uploadRoot " + uploadRoot);
        ProxyUtil proxyUtil = new ProxyUtil();
        // The request starts from ProxyUtil's base map and adds the room, the user's credentials
        // and the file fields.
        Map<String, String> parameter = proxyUtil.getMap(getActivity());
        parameter.put("action", "saveUploadFile");
        parameter.put("roomID", roomBean.getId());
        parameter.put("userID", userMessage.getId());
        parameter.put("account", userMessage.getAccount());
        parameter.put("password", userMessage.getPassword());
        parameter.put("fileSize", this.fileSize + "");
        parameter.put("fileName", fileName);
        parameter.put("fileType", fileType);
        parameter.put("count", count + "");
        parameter.put("publicFile", publicFile);//0:课件不公开，1：课件公开
        parameter.put("url", httpUrl);
        proxyUtil.proxy("", parameter, new IBeanCallback() {
            @Override
            public void Success(final Object object) {
                // The bar and the prompt text are reset before the result is checked, whatever the
                // outcome.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view_progress.setBackgroundResource(R.color.white);
                        tv_file.setText(getString(R.string.please_select_file));
                    }
                });
                if (object.toString() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(object.toString());
                        String result = jsonObject.optString("result");
                        // Only the exact result "Success" counts. The add envelope, with the
                        // server's new id, is posted as EventUserList type 9, and then the
                        // own-files list reloads from the room JSON.
                        if ("Success".equals(result)) {
                            EventBus.getDefault().post(new EventUserList(9, "add", add(file(fileName, fileType, FileActivity.this.fileSize + "", httpUrl, count, publicFile, jsonObject.optString("id"),SP.getUserId()))));
                            if (myFileFragment != null) {
                                myFileFragment.initHttp(msg);
                            }
                        } else {
                            ToolUtil.show(FileActivity.this, getString(R.string.upload_failed));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.i(" JSONException  " + e.toString());
                        ToolUtil.show(FileActivity.this, getString(R.string.upload_failed));
                    }
                } else {
                    ToolUtil.show(FileActivity.this, getString(R.string.upload_failed));
                }
            }

            @Override
            public void onError(String msg) {
                ToolUtil.show(FileActivity.this, msg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view_progress.setBackgroundResource(R.color.white);
                        tv_file.setText(getString(R.string.please_select_file));
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery once the screen is destroyed, so no event reaches fragments after
        // they are gone.
        EventBus.getDefault().unregister(this);
    }

    private void requestPermission(boolean isPick) {
        String permissions[];
        // From API 33 on, the three media-read permissions are needed; before that, the storage
        // read and write pair is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }
        for (String permission : permissions) {
            // If any permission is missing, the whole set is requested with code 100 and the
            // method returns. onRequestPermissionsResult continues the flow from there.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, 100);
                LogUtils.i("tc99---------requestPermission------>permission:" + permission);
                return;
            }
        }

        requestPermissionSucceed(isPick);
    }

    public void requestPermissionSucceed(boolean isPick) {
        // Opens FsActivity in folder mode with the extension filter, and its result comes back
        // under FILE_SELECTOR_REQUEST_CODE.
        if (isPick) {
            Intent fileSelectorIntent = new Intent();
            fileSelectorIntent.setClass(getApplicationContext(), FsActivity.class);
            fileSelectorIntent.putExtra("selector_request_code_key", FileSelectConstant.SELECTOR_MODE_FOLDER);
            fileSelectorIntent.putExtra("uploadType", uploadType);
            startActivityForResult(fileSelectorIntent, FILE_SELECTOR_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The picker opens only when the result has exactly the number of entries requested for
        // this API level and all of them are granted; any denial shows a toast instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (requestCode == 100 && grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                requestPermissionSucceed(true);
            } else {
                Toast.makeText(this, R.string.please_open_permissions, Toast.LENGTH_LONG).show();
            }
        } else {
            if (requestCode == 100 && grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                requestPermissionSucceed(true);
            } else {
                Toast.makeText(this, R.string.please_open_permissions, Toast.LENGTH_LONG).show();
            }
        }
    }
}
