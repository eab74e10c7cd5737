/*
 * Downloads a URL through a Retrofit FileService and streams the body into the public Downloads
 * directory, reporting through a DownloadListener. download enqueues the call, checks for a body
 * and hands the writing to a new thread. writeResponseToDisk resolves the target file, and
 * writeFileFromIS copies the stream in 8192-byte chunks with percentage progress. initDownload
 * wraps this with toasts for start, success and failure.
 */
package com.valleno.core.utils;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import com.valleno.core.Iinterface.DownloadListener;
import com.valleno.core.Iinterface.FileService;
import com.valleno.core.R;
import com.valleno.core.utils.network.RetrofitUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadUtil {
    public DownloadUtil() {
    }

    public static void download(String url, String path,  DownloadListener downloadListener) {
        RetrofitUtils.getInstance().getGsonRetrofit().create(FileService.class).download(url).enqueue(new Callback<ResponseBody>() {
            @Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LogUtils.i("  body  " + response.body());
                // A missing body, as Retrofit gives for an error status, is reported as a failure
                // before any thread is started.
                if (response.body() == null) {
                    downloadListener.onFail("网络请求失败");
                    return;
                }
                // Writing runs on its own thread, and exceptions thrown there are swallowed, so
                // only the IOException path reaches onFail.
                new Thread(new Runnable() {
                    @Override public void run() {
                        if (response.body() != null) {
                            try {
                                writeResponseToDisk(path, response,downloadListener);
                            } catch (Exception e) {
                            }
                        }
                    }
                }).start();
            }

            @Override public void onFailure(Call<ResponseBody> call, Throwable t) {
                downloadListener.onFail("网络请求失败");
            }
        });
    }

    /**
     * Returns the public "aDemo" directory, creating it if missing.
     */
    public static File getDownDirs() {
        File path = Environment.getExternalStoragePublicDirectory("aDemo");
        if (!path.exists())
            path.mkdirs();
        return path;
    }

    /**
     * path is a file name relative to the public Downloads directory; an existing file there is
     * overwritten.
     */
    private static void writeResponseToDisk(String path, Response<ResponseBody> mResponse, DownloadListener downloadListener) {
        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File mFile = new File(downloadDir, path);
        InputStream is = mResponse.body().byteStream();
        long totalLength = mResponse.body().contentLength();
        writeFileFromIS( mFile, is, totalLength, downloadListener);
    }

    private static int sBufferSize = 8192;

    /**
     * Callbacks run on the worker thread: onStart first, onProgress after each chunk, then
     * onFinish or onFail. Progress is 100*written/total, so 16384 of 65536 bytes reports 25.
     */
    private static void writeFileFromIS(File file, InputStream is, long totalLength, DownloadListener downloadListener) {
        downloadListener.onStart();
        // A failed createNewFile is only logged; FileOutputStream below creates the file itself
        // when it can.
        if (!file.exists()) {
            try {
                file.createNewFile();
                Log.d("path", "create sucessful");
            } catch (IOException e) {
                Log.d("path", "create failed");
                e.printStackTrace();
            }
        }
        BufferedOutputStream os = null;
        long currentLength = 0;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            byte[] data = new byte[sBufferSize];
            int len;
            while ((len = is.read(data, 0, sBufferSize)) != -1) {
                os.write(data, 0, len);
                currentLength += len;
                downloadListener.onProgress((int) (100 * currentLength / totalLength));
            }

            downloadListener.onFinish(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.i("  IOE " + e.toString());
            downloadListener.onFail("IOException");
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * 调用自身即可直接下载
     *
     * @param url  下载地址
     * @param path 保存到下载目录的文件名
     */
    public static void initDownload(Activity activity, String url, String path) {
        // path is only the file name; the listener shows toasts on the given activity and logs
        // progress.
        LogUtils.i("----  url  " + url + "  " + path);
        download(url, path, new DownloadListener() {
            @Override public void onStart() {
                LogUtils.i("----  onStart");
                ToolUtil.show(activity,activity.getString(R.string.start_download));
            }

            @Override public void onProgress(int currentLength) {
                LogUtils.i("----  onProgress  " + currentLength);
            }

            @Override public void onFinish(String localPath) {
                LogUtils.i("----  onFinish  " + localPath);
                ToolUtil.show(activity,activity.getString(R.string.download_successful));

            }

            @Override public void onFail(String errorInfo) {
                LogUtils.i("----  onFail  " + errorInfo);
                ToolUtil.show(activity,activity.getString(R.string.download_failed));
            }
        });

    }

}
