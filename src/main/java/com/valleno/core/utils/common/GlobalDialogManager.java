/*
 * Keeps one LoadingDialog for the whole process and shows or hides it under the instance lock.
 * Calls do not nest, so three show calls followed by one dismiss leave it hidden.
 */
package com.valleno.core.utils.common;

import android.app.FragmentManager;

import com.valleno.core.view.dialog.LoadingDialog;

public class GlobalDialogManager {

    private LoadingDialog mLoadingDialog;

    /**
     * True from a successful show until the next dismiss; it stops either method from repeating
     * its action.
     */
    private boolean mIsShow;

    private GlobalDialogManager() {
        init();
    }

    public static GlobalDialogManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog();
        }
    }

    public synchronized void show(FragmentManager fragmentManager) {
        // A null manager skips showing and leaves mIsShow false.
        if (fragmentManager != null) {
            if (mLoadingDialog != null) {
                if (!mIsShow) {
                    mLoadingDialog.showAllowingStateLoss(fragmentManager, "loadingDialog");
                    mIsShow = true;
                }
            }
        }
    }

    public synchronized void dismiss() {
        if (mLoadingDialog != null) {
            if (mIsShow) {
                mLoadingDialog.dismissAllowingStateLoss();
                mIsShow = false;
            }
        }
    }

    private static class SingletonHolder {
        private static GlobalDialogManager INSTANCE = new GlobalDialogManager();

    }
}
