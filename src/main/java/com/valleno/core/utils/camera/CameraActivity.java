/*
 * Runs a camera screen that previews, captures one JPEG, saves it under DCIM/Camera and then
 * either keeps it locally or uploads it. onResume opens camera id 0 and attaches a CameraPreview,
 * onPause detaches and releases it, and frontAndBack swaps cameras on the same surface holder. A
 * tap starts a touch focus that ends through either the autofocus callback or a 3-second timeout.
 * takePhoto stores the JPEG bytes in imageData and shows the confirm layout. Save writes them to a
 * file named after the entered title; unless local saving is set, initFile uploads it, the
 * callback parses the reply, and initSaveUpload registers the file with the server and posts an
 * EventUserList.
 */
package com.valleno.core.utils.camera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valleno.core.Iinterface.FileService;
import com.valleno.core.Iinterface.IBeanCallback;
import com.valleno.core.R;
import com.valleno.core.base.BaseActivity;
import com.valleno.core.bean.DataBean;
import com.valleno.core.event.EventUserList;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.ProxyUtil;
import com.valleno.core.utils.ToolUtil;
import com.valleno.core.utils.common.SP;
import com.valleno.core.utils.file.FileRequestBody;
import com.valleno.core.utils.file.RetrofitCallback;
import com.valleno.core.utils.network.RetrofitUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class CameraActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static final String KEY_IMAGE_PATH = "imagePath";
    // 预览界面
    private FrameLayout mPreviewLayout;

    // 绘制聚焦区域
    private OverCameraView mOverCameraView;

    private RelativeLayout mConfirmLayout;// 拍照保存控件


    private ImageButton  mPhotoButton;

    private ImageButton  mCancleSaveButton;

    private ImageButton  mSaveButton;

    private RadioButton mFlashButton;

    // 相机,聚焦定时器
    private Camera mCamera;
    /**
     * Created with the activity, so the focus timeout and its Toast and view updates run on the
     * thread that created the activity.
     */
    private Handler mHandler = new Handler();
    /**
     * Focus timeout posted by onTouchEvent; the autofocus callback removes it when focus finishes
     * first.
     */
    private Runnable mRunnable;

    // 相机设置
    private Camera.Parameters mParameters;

    // 相机标志变量,--聚焦--拍照--闪光灯控制
    private boolean isTakePhoto = false;
    /**
     * Torch state, shown on the flash button's icon through initDrawableImageResource.
     */
    private boolean isFlashing = false;
    /**
     * Set on each accepted tap and cleared by the autofocus callback or the timeout; while it is
     * set, further taps are ignored.
     */
    private boolean isFoucing = false;
    /**
     * 1 while camera id 0 (from onResume) or a back-facing camera is open, 0 after frontAndBack
     * opened a front-facing one; the flash button only acts at 1.
     */
    private int cameraPosition = 1;
    /**
     * Path of the last saved photo, deleted after the server replies to the upload when it is not
     * kept locally.
     */
    private String path;
    private ImageView iv_back;
    private TextView tv_title;
    private EditText et_content;
    private CheckBox cb_local, cb_open;
    private RadioButton iv_front_and_back;
    /**
     * Taken from the intent extras; when empty or null, initSaveUpload fills them from
     * ConstUtil.httpRoot, and the filled uploadUrl then steers later uploads in initFile.
     */
    private String uploadUrl, uploadRoot;
    /**
     * fileSize, fileUrl and fileType are filled from the upload reply in callback.onSuccess and
     * then sent by initSaveUpload.
     */
    private long fileSize = 0;
    private String fileType;
    private String fileUrl = "";
    private String fileName;
    private Gson gson;
    /**
     * "1" when the open checkbox is checked, else "0"; set in initSaveUpload.
     */
    private String publicFile;
    private ProgressDialog progressDialogDownLoad;
    /**
     * Holder of the current preview surface, reused by frontAndBack to attach a newly opened
     * camera.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * JPEG bytes from the last capture; null before a capture and after a retake.
     */
    private byte[] imageData;
    private CameraPreview mPreview;

    @Override
    protected void initWindow() {
        window();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.mhd_activity_camre_layout;
    }

    @Override
    protected void initView(Bundle bundle) {
        // Read once here; an empty or missing value falls back to defaults at upload time.
        uploadUrl = getIntent().getStringExtra("uploadUrl");
        uploadRoot = getIntent().getStringExtra("uploadRoot");
        gson = new Gson();
        initView();
        setOnclickListener();
    }

    @Override
    protected void initData() {

    }

    /**
     * Walks the camera ids and opens the first one facing the other way (CameraInfo facing 1 is
     * front, 0 is back), releasing the current camera first. From position 1 it opens a front
     * camera, sets 0 and resets the torch flag and icon to off, because the new camera has not
     * been given torch mode. If no camera faces the other way, nothing changes.
     */
    private void frontAndBack() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // 得到摄像头的个数
        int cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            if (cameraPosition == 1) {
                if (info.facing == 1) {
                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera = null;
                    mCamera = Camera.open(i);
                    try {
                        // The new camera is attached to the existing surface before startPreview
                        // so its frames appear in the same view.
                        mCamera.setPreviewDisplay(surfaceHolder);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mCamera.startPreview();
                    cameraPosition = 0;
                    isFlashing = false;
                    initDrawableImageResource();
                    break;
                }
            } else {
                if (info.facing == 0) {
                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera = null;
                    mCamera = Camera.open(i);
                    try {
                        mCamera.setPreviewDisplay(surfaceHolder);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mCamera.startPreview();
                    cameraPosition = 1;
                    break;
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onPause normally releases the camera and nulls the field already; this covers the case
        // where a camera is still held.
        if (mCamera != null) {
            //释放
            mCamera.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 相机实例化，创建预览，及其他自定义View
        mCamera = Camera.open(0);
        mParameters = mCamera.getParameters();
        CameraPreview preview = new CameraPreview(this, mCamera);
        mPreview = preview;
        mOverCameraView = new OverCameraView(this);
        // Adding the view creates its surface; onPause removes it, so each resume adds exactly one
        // preview.
        mPreviewLayout.addView(preview);
        LogUtils.i("getDisplayOrientation  " + preview.getDisplayOrientation());
        // Kept so frontAndBack can attach a different camera to this surface.
        surfaceHolder= preview.getHolder();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Preview view and camera are torn down together so that onResume can add a fresh preview
        // and open camera 0 again.
        if (mPreview != null) {
            mPreviewLayout.removeView(mPreview);
            mPreview = null;
        }
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        // onResume opens camera 0 again with the torch off.
        cameraPosition = 1;
        isFlashing = false;
        initDrawableImageResource();
    }

    /**
     * Starts the screen with the upload address and root as extras. FLAG_ACTIVITY_NEW_TASK lets a
     * non-activity context start it, and CLEAR_TOP with SINGLE_TOP reuses an instance already on
     * top of the stack.
     */
    public static void start(Context context,String uploadUrl,String uploadRoot) {
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra("uploadUrl", uploadUrl);
        intent.putExtra("uploadRoot", uploadRoot);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private void setOnclickListener() {
        //返回键
        iv_back.setOnClickListener(this);

        mCancleSaveButton.setOnClickListener(this);

        mFlashButton.setOnClickListener(this);

        mPhotoButton.setOnClickListener(this);

        mSaveButton.setOnClickListener(this);

        iv_front_and_back.setOnClickListener(this);
    }


    /**
     * Enables or disables all the screen's buttons together; onClick brackets savePhoto with false
     * and true, and runOnUiThread runs the block at once when already on the UI thread, so that
     * order holds.
     */
    private void initClick(boolean b) {
        runOnUiThread(() -> {
            iv_back.setClickable(b);
            mCancleSaveButton.setClickable(b);

            mFlashButton.setClickable(b);

            mPhotoButton.setClickable(b);

            mSaveButton.setClickable(b);
            iv_front_and_back.setClickable(b);
        });
    }


    public static void startMe(Activity activity, int requestCode) {


    }



    /**
     * 聚焦处理类-方法1，实现自动聚焦回调接口
     */
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // Focus finished, successfully or not: unlock taps, clear the drawn focus rectangle
            // and cancel the pending timeout.
            isFoucing = false;
            mOverCameraView.setFoucuing(false);
            mOverCameraView.disDrawTouchFocusRect();
            mHandler.removeCallbacks(mRunnable);
        }
    };

    /**
     * 对焦事件,为点击事件添加触发事件并延时强制聚焦解锁
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Only ACTION_DOWN starts focus, and only when no focus is pending. Without a camera, or
        // while a captured photo awaits confirmation, the rectangle and autofocus request are
        // skipped, but the lock and timeout are still set, so taps resume after 3 seconds at the
        // latest.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!isFoucing) {
                float x = event.getX();
                float y = event.getY();

                isFoucing = true;

                if (mCamera != null && !isTakePhoto) {
                    mOverCameraView.setTouchFoucusRect(mCamera, autoFocusCallback, x, y);
                }

                // If autofocus has not reported within 3000 ms, this shows a toast and unlocks
                // focus the same way the callback does.
                mRunnable = () -> {
                    Toast.makeText(CameraActivity.this, "自动聚焦超时,请调整合适的位置拍摄！", Toast.LENGTH_SHORT).show();
                    isFoucing = false;
                    mOverCameraView.setFoucuing(false);
                    mOverCameraView.disDrawTouchFocusRect();
                };
                mHandler.postDelayed(mRunnable, 3000);
            }
        }
        return super.onTouchEvent(event);
    }

    // 拍照
    private void takePhoto() {
        // Set before takePicture and cleared only by cancleSavePhoto, so capture and tap focus
        // stay blocked until a retake or the end of an upload. Only the JPEG callback, the fourth
        // argument, is given.
        isTakePhoto = true;
        // 获取照片
        mCamera.takePicture(null, null, null, (data, camera) -> {
            //设置控制布局显示
            mConfirmLayout.setVisibility(View.VISIBLE);
            // Kept for savePhoto, which writes these bytes when the user confirms.
            imageData = data;

            // 拍摄照片后暂停预览
            mCamera.stopPreview();
        });
    }

    /**
     * setCompoundDrawables draws nothing without bounds, so the drawable gets its minimum width
     * and height.
     */
    private Drawable getDrawable(Context context, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }


    private void initDrawableImageResource() {
        // Picks the open or closed flash icon from isFlashing and places it to the left of the
        // flash button's text.
        int resId = isFlashing ? R.drawable.mhd_flash_open : R.drawable.mhd_flash_close;
        mFlashButton.setCompoundDrawables(getDrawable(getBaseContext(), resId), null, null, null);
    }

    //切换闪光灯
    private void switchFlash() {
        // The flag and icon switch first; the parameters then request torch or off mode, and a
        // device that rejects this shows a toast.
        isFlashing = !isFlashing;
        initDrawableImageResource();
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            String flashMode = isFlashing ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            parameters.setFlashMode(flashMode);
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            Toast.makeText(CameraActivity.this, "该设备不支持闪光灯", Toast.LENGTH_SHORT).show();
        }
    }

    // 重拍
    private void cancleSavePhoto() {
        // 恢复原有预览,设置标志位
        mConfirmLayout.setVisibility(View.GONE);
        // Restarts the preview stopped in takePhoto. imageData is cleared so a later save has
        // nothing stale. While paused there is no camera; onResume starts the preview.
        if (mCamera != null) {
            mCamera.startPreview();
        }
        imageData = null;
        // Re-enables capture and tap focus.
        isTakePhoto = false;
    }

    /*
     * 按钮点击事件
     */

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Capture needs a non-blank title because the title becomes the
        // file name.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.take_photo_button) {
            //防止连拍
            if (!isTakePhoto) {
                // trim makes whitespace-only input count as empty.
                if(et_content.getText().toString().trim().length()>0){
                    takePhoto();

                }else{
                    showToast(getString(R.string.please_enter_title));
                }
            }
        } else if (id == R.id.flash_button) {
            if (cameraPosition == 1) {
                switchFlash();
            }
        } else if (id == R.id.save_button) {
            // The save button stays hidden after a save and reappears only on retake.
            runOnUiThread(() -> {
                mSaveButton.setVisibility(View.GONE);
            });
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Buttons stay disabled while savePhoto writes, rotates and then keeps or starts
            // uploading the file; the upload goes on after they are re-enabled, with the
            // non-cancelable progress dialog in front.
            initClick(false);
            savePhoto();
            initClick(true);
        } else if (id == R.id.cancle_save_button) {
            // Retake shows the save button again before restarting the preview.
            runOnUiThread(() -> {
                mSaveButton.setVisibility(View.VISIBLE);
            });
            cancleSavePhoto();
        } else if (id == R.id.iv_front_and_back) {
            frontAndBack();
        }
    }


    /**
     * Binds views and checkboxes. cb_local is hidden in both branches; SP.getPictures() only
     * decides whether it is checked (keep locally, no upload) and whether cb_open is shown for
     * choosing a public upload.
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        mPreviewLayout = (FrameLayout) findViewById(R.id.camera_preview_layout);
        mConfirmLayout = (RelativeLayout) findViewById(R.id.ll_confirm_layout);
        mPhotoButton = (ImageButton) findViewById(R.id.take_photo_button);
        mCancleSaveButton = (ImageButton) findViewById(R.id.cancle_save_button);
        mSaveButton = (ImageButton) findViewById(R.id.save_button);
        mFlashButton = (RadioButton) findViewById(R.id.flash_button);
        iv_front_and_back = (RadioButton) findViewById(R.id.iv_front_and_back);
        et_content = (EditText) findViewById(R.id.et_content);
        cb_open = (CheckBox) findViewById(R.id.cb_open);
        cb_local = (CheckBox) findViewById(R.id.cb_local);
        cb_local.setOnCheckedChangeListener(this);
        cb_open.setOnCheckedChangeListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.take_pictures);
        cb_open.setChecked(false);
        if (SP.getPictures()) {
            cb_local.setVisibility(View.GONE);
            cb_local.setChecked(true);
            cb_open.setVisibility(View.GONE);

        } else {
            cb_local.setVisibility(View.GONE);
            cb_local.setChecked(false);
            cb_open.setVisibility(View.VISIBLE);
        }


    }

    //保存



    private void savePhoto() {
        // Target is DCIM/Camera/<take_pictures text>_<title>.jpg, so a later shot with the same
        // title writes to the same file. The title box is then cleared, so the next capture needs
        // a new title.
        String imagePath = "";
        File imageFile = null;
        FileOutputStream fileOutputStream = null;
        boolean written = false;
        // 照片保存目录
        String sdfTemp = Environment.getExternalStorageDirectory().getPath() + File.separator + "DCIM"
                + File.separator + "Camera";
        File file = new File(sdfTemp);
        // 判断文件是否已经存在，不存在则创建
        if (!file.exists()) {
            // mkdirs also creates any missing parent folders.
            file.mkdirs();
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        imagePath = file.getAbsolutePath() + File.separator + getString(R.string.take_pictures)+"_" + et_content.getText().toString() + ".jpg";
        et_content.setText("");
        LogUtils.i("  imagePath " + imagePath);
        // Remembered so the local copy can be deleted once the server has replied.
        path = imagePath;
        // 文件写入到创建文件中。
        imageFile = new File(imagePath);
        try {
            fileOutputStream = new FileOutputStream(imageFile);
            fileOutputStream.write(imageData);
            // Set only after the whole array was written; the finally block uses it to skip
            // post-processing when writing failed.
            written = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                    // Stream opened but writing failed: nothing after this runs for the photo.
                    if (!written) {
                        return;
                    }
                    // Post-processing runs only when the bytes were written. The saved JPEG is
                    // decoded, turned by -90 degrees and written back over the same path.
                    Bitmap bitmap = BitmapUtils.setTakePicktrueOrientation(0, BitmapFactory.decodeFile(imagePath));
                    BitmapUtils.saveBitmap(BitmapUtils.rotateBitmapByDegree(bitmap, -90), imagePath);
                    // Local mode only confirms the save; otherwise the progress dialog opens
                    // before the upload starts so that progress and result have a dialog to update
                    // and close.
                    if (cb_local.isChecked()) {
                        showToast(getString(R.string.saved_successfully));
                    } else {
                        uploadingProgress();
                        initUp(imagePath);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Horizontal dialog scaled 0 to 100, matching the percentage from onLoading; back and outside
     * taps cannot cancel it, so the screen waits for progressDismiss.
     */
    private void uploadingProgress() {
        progressDialogDownLoad = new ProgressDialog(CameraActivity.this);
        progressDialogDownLoad
                .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialogDownLoad.setMessage(getString(R.string.uploading));
        progressDialogDownLoad.setCanceledOnTouchOutside(false);
        progressDialogDownLoad.setCancelable(false);
        progressDialogDownLoad.setMax(100);
        progressDialogDownLoad.show();

    }

    /**
     * Closes the dialog on the UI thread and, when one was shown, also runs cancleSavePhoto so the
     * preview restarts and capture is unlocked for the next shot.
     */
    private void progressDismiss() {
        runOnUiThread(() -> {
            if (progressDialogDownLoad != null) {
                progressDialogDownLoad.dismiss();
                cancleSavePhoto();
            }
        });
    }

    /**
     * Empty paths are ignored. The "mhd_jpg" type set here is later replaced by the type parsed
     * from the upload reply.
     */
    private void initUp(String s) {
        if (s.length() > 0) {
            s = s.substring(1, s.length());
            fileType = "mhd_jpg";
            initFile(new File(s), SP.getUserId(), "0");
        }
    }

    /**
     * Builds a multipart part named "fileRootDir" with the file's name, wrapped in FileRequestBody
     * together with callback. A non-empty uploadUrl is called through uploadOneFileNo, otherwise
     * ConstUtil.tcUpload through uploadOneFile; both carry the user id, the public flag ("0" from
     * initUp) and "courseware".
     */
    private void initFile(File file, String userID, String publicFile) {
        fileName = file.getName();
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        String mhd_jpg = "courseware";
        FileRequestBody fileRequestBody = new FileRequestBody(requestFile, callback);
        MultipartBody.Part body = MultipartBody.Part.createFormData("fileRootDir", file.getName(), fileRequestBody);
        Call call;
        if (!"".equals(uploadUrl) && uploadUrl != null) {
            LogUtils.i("/////////getUploadUrl    11    " + uploadUrl);
            call = RetrofitUtils.getInstance().getGsonRetrofit().create(FileService.class).uploadOneFileNo(uploadUrl, true, body, userID, publicFile, mhd_jpg);

        } else {
            LogUtils.i("/////////getUploadUrl    222    " + ConstUtil.https + ConstUtil.httpRoot + ConstUtil.tcUpload);
            call = RetrofitUtils.getInstance().getGsonRetrofit().create(FileService.class).uploadOneFile(ConstUtil.tcUpload, true, body, userID, publicFile, mhd_jpg);
        }
        // Asynchronous: the result arrives in callback, which then continues with initSaveUpload
        // or closes the dialog.
        call.enqueue(callback);

    }

    private RetrofitCallback callback = new RetrofitCallback() {
        @Override
        public void onSuccess(Call call, Response response, int count) {
            LogUtils.i("TAG  onSuccess -  " + response.body() + "   " + count);
            if (response.body() != null && !"".equals(response.body())) {
                // The body is split on '&': the second segment without its first 9 characters is
                // the size, the third without its first 4 is the url. For example
                // "a&abcdefghi2048&abcdf/p.jpg" gives size 2048, url "f/p.jpg" and type "jpg".
                // Segments that are missing leave the previous values.
                String[] str = response.body().toString().split("\\&");
                if (str.length >= 2) {
                    fileSize = Long.parseLong(str[1].substring(9, str[1].length()));
                }
                if (str.length >= 3) {
                    fileUrl = str[2].substring(4, str[2].length());
                }
                // Takes everything after the first '.', so a url without a dot yields the whole
                // url (indexOf -1 plus 1 is 0).
                fileType = fileUrl.substring(fileUrl.indexOf('.') + 1);

                LogUtils.i("上传：：：  " + fileSize + "  " + fileUrl + "  " + fileType + "   " + response.body());
                initSaveUpload(fileName, fileSize, fileType, fileUrl, 1);
            } else {
                ToolUtil.show(CameraActivity.this, getString(R.string.upload_failed));
                progressDismiss();
            }
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            LogUtils.i("TAG  call -  " + t.toString());
            ToolUtil.show(CameraActivity.this, getString(R.string.upload_failed));
            progressDismiss();
        }

        @Override
        public void onLoading(long total, long progress) {
            super.onLoading(total, progress);
            // Percentage sent, e.g. 512 of 2048 gives 25; progress is multiplied before dividing
            // so integer division does not round every value below total to 0.
            int prog = (int) (progress * 100 / total);
            LogUtils.i("TAG  进度条 -  " + total + " qqw " + progress + "  " + prog);
            runOnUiThread(() -> {
                if (progressDialogDownLoad != null) {
                    progressDialogDownLoad.setProgress(prog);
                }
            });
        }
    };


    /**
     * Removes the MediaStore row whose DATA column equals the path, then the file itself, so the
     * gallery keeps no entry for a removed file.
     */
    private void delete(String USER_FOLDERPath) {
        File file = new File(USER_FOLDERPath);
        // 同时删除媒体库记录和文件本身
        getContentResolver().delete(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + "=?",
                new String[]{USER_FOLDERPath});
        file.delete();
    }

    private void initSaveUpload(String fileName, long size, String fileType, String url, int count) {
        // Read at upload completion, so the checkbox state at that moment is what gets sent.
        publicFile = cb_open.isChecked() ? "1" : "0";
        // A missing upload address falls back to a fixed address when httpRoot contains one of two
        // known host prefixes, else to httpRoot + "/tcUpload".
        if ("".equals(uploadUrl) || uploadUrl == null) {
            if (ConstUtil.httpRoot.indexOf("https://examplecloud") > -1 || ConstUtil.httpRoot.indexOf("https://www.examplecloud") > -1) {
                uploadUrl = "https://www.examplecloud.example/tcUpload";
            } else {
                uploadUrl = ConstUtil.httpRoot + "/tcUpload";
            }
        }
        if ("".equals(uploadRoot) || uploadRoot == null) {
            uploadRoot = uploadUrl.replace("tcUpload", "");
        }
        url = uploadRoot + url;
        ProxyUtil proxyUtil = new ProxyUtil();
        // Request fields start from ProxyUtil's map for this activity; the action, session values
        // from SP and the parsed file details are added.
        Map<String, String> prams = proxyUtil.getMap(getActivity());
        prams.put("action", "saveUploadFile");
        prams.put("roomID", SP.getRoomId());
        prams.put("userID", SP.getUserId());
        prams.put("account", SP.getAccount());
        prams.put("password", SP.getPassword());
        prams.put("fileSize", "" + fileSize);
        prams.put("fileName", fileName);
        prams.put("fileType", fileType);
        prams.put("count", "" + count);
        prams.put("publicFile", publicFile);
        prams.put("url", url);
        String finalUrl = url;
        proxyUtil.proxy("", prams, new IBeanCallback() {
            @Override
            public void Success(Object response) {
                // The dialog closes and the preview restarts whatever the reply says.
                progressDismiss();
                if (response.toString() != null) {
                    DataBean dataBean = gson.fromJson(response.toString(), DataBean.class);
                    // Only a result of exactly "Success" counts; then an EventUserList with code 9
                    // and action "add" carries {act: add, file: {...}} built by add and file for
                    // its subscribers.
                    if (dataBean.getResult().equals("Success")) {
                        ToolUtil.show(CameraActivity.this, getString(R.string.upload_successfully));
                        EventBus.getDefault().post(new EventUserList(
                                9, "add", add(file(fileName, fileType, "" + fileSize, finalUrl, count, publicFile, dataBean.getId(), SP.getUserId()))));

                    } else {
                        ToolUtil.show(CameraActivity.this, getString(R.string.upload_failed));
                    }
                } else {
                    ToolUtil.show(CameraActivity.this, getString(R.string.upload_failed));

                }

                // The local copy is deleted after any reply when it is not kept locally; onError
                // keeps it.
                if (!cb_local.isChecked()) {
                    delete(path);
                }
            }

            @Override
            public void onError(String error) {
                ToolUtil.show(CameraActivity.this, error);
                progressDismiss();
            }
        });
    }

    /**
     * Wraps a file record as {"act":"add","file":object}; a JSONException is printed and the
     * object built so far is returned.
     */
    public JSONObject add(JSONObject object) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("act", "add");
            jsonObject.put("file", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Collects the file record fields; count is stored as a number, fileSize as a string.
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

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 勾选状态在保存和上传时读取
    }

}
