/*
 * Receives download start, progress length, saved local path or failure text.
 */
package com.valleno.core.Iinterface;

public interface DownloadListener {
    void onStart();
    void onProgress(int currentLength);
    void onFinish(String localPath);
    void onFail(String errorInfo);
}
