/*
 * Binds file rows for two views chosen by type: the user's own files (0) or a shared cloud list
 * (any other value). Each bind decides whether the row content shows and which action icons
 * appear, based on roomAdmin, seeFlag and downloadFlag. It also sets the file's type icon and size
 * text. Taps on the name and the five action icons reach the child click handler that
 * BaseQuickAdapter dispatches for the ids registered in the constructor. The flags can change
 * through their setters and take effect on the next bind.
 */
package com.valleno.core.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valleno.core.R;
import com.valleno.core.base.OnMultiTouchListener;
import com.valleno.core.bean.FileBean;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.Utils;
import com.valleno.core.utils.common.SP;

import java.util.List;

public class MyFileAdapter extends BaseQuickAdapter<FileBean.FileListBean, BaseViewHolder> {

    /**
     * 0 selects the own-file view; every other value takes the cloud branch.
     */
    private int type;

    /**
     * Compared with each file's owner in the cloud view; the own-file view uses SP.getUserId
     * instead.
     */
    private String userId;
    /**
     * "1" shows the conceal and delete icons in the cloud view.
     */
    private String roomAdmin;

    public String getSeeFlag() {
        return seeFlag;
    }

    public void setSeeFlag(String seeFlag) {
        this.seeFlag = seeFlag;
    }

    public String getDownloadFlag() {
        return downloadFlag;
    }

    public void setDownloadFlag(String downloadFlag) {
        this.downloadFlag = downloadFlag;
    }

    /**
     * "1" shows the examine icon for viewable types; any other value hides it. It must not be
     * null, since convert calls equals on it.
     */
    private String seeFlag;
    /**
     * "1" shows the download icon on every row; it must not be null either.
     */
    private String downloadFlag;
    private OnDoubleTap onDoubleTap;

    public MyFileAdapter(List<FileBean.FileListBean> data, String roomAdmin, String userId, int type, String seeFlag, String downloadFlag) {
        super(R.layout.mhd_item_my_file, data);
        this.roomAdmin = roomAdmin;
        this.type = type;
        this.userId = userId;
        this.seeFlag = seeFlag;
        this.downloadFlag = downloadFlag;
        LogUtils.i("999  " + seeFlag + "  " + downloadFlag);
        // Each id registered here makes BaseQuickAdapter report taps on that view to its child
        // click listener.
        addChildClickViewIds(R.id.tv_content);
        addChildClickViewIds(R.id.iv_amend);
        addChildClickViewIds(R.id.iv_examine);
        addChildClickViewIds(R.id.iv_download);
        addChildClickViewIds(R.id.iv_conceal);
        addChildClickViewIds(R.id.iv_delete);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileBean.FileListBean item) {
        RelativeLayout rl_content = helper.getView(R.id.rl_content);
        // In the own-file view, rows owned by someone else collapse their content, and amend,
        // conceal and delete are all shown.
        if (type == 0) {//0 我的文件  1云盘
            if (SP.getUserId().equals(item.getUserID())) {//我的文件
                rl_content.setVisibility(View.VISIBLE);
            } else {
                rl_content.setVisibility(View.GONE);
            }
            helper.setGone(R.id.iv_amend, false);
            helper.setGone(R.id.iv_conceal, false);
            helper.setGone(R.id.iv_delete, false);
        } else {
            // In the cloud view, the user's own files and other users' non-public files are
            // hidden, so only public files from others show. roomAdmin "1" hides amend but keeps
            // conceal and delete; anyone else sees none of the three.
            if (userId.equals(item.getUserID())) {
                rl_content.setVisibility(View.GONE);
            } else {
                // getPublicFile must hold an integer string, since parseInt throws on anything
                // else, including null.
                if (Integer.parseInt(item.getPublicFile()) == 1) {//云盘公开的文件
                    rl_content.setVisibility(View.VISIBLE);
                } else {
                    rl_content.setVisibility(View.GONE);
                }
            }
            if (roomAdmin.equals("1")) {
                helper.setGone(R.id.iv_amend, true);
                helper.setGone(R.id.iv_conceal, false);
                helper.setGone(R.id.iv_delete, false);
            } else {
                helper.setGone(R.id.iv_amend, true);
                helper.setGone(R.id.iv_conceal, true);
                helper.setGone(R.id.iv_delete, true);
            }
        }
        // The examine icon follows seeFlag for types where checkDlType is false. For other types, it
        // is hidden.
        if (!ConstUtil.checkDlType(item.getFileType())) {//文件查看
            if (seeFlag.equals("1")) {
                helper.setGone(R.id.iv_examine, false);
            } else {
                helper.setGone(R.id.iv_examine, true);
            }
        } else {
            helper.setGone(R.id.iv_examine, true);
        }
        if (downloadFlag.equals("1")) {
            helper.setGone(R.id.iv_download, false);
        } else {
            helper.setGone(R.id.iv_download, true);
        }

        helper.setText(R.id.tv_content, item.getFileName());
        // Concatenation turns a null size into the text "null", which the check below maps to "0".
        // The string itself is never null at this point.
        String fileSize = "" + item.getFileSize();
        if (fileSize == null || "".equals(fileSize) || "null".equals(fileSize)) {
            fileSize = "0";
        }
        // parseInt limits the size to the int range; a larger number throws NumberFormatException.
        helper.setText(R.id.tv_kb, Utils.byteToString(Integer.parseInt(fileSize)));
        if (Integer.parseInt(item.getPublicFile()) == 1) {//文件共用
            helper.setImageResource(R.id.iv_conceal, R.drawable.mhd_btn_p_1);
        } else {
            helper.setImageResource(R.id.iv_conceal, R.drawable.mhd_btn_p_0);
        }
        // Types are matched exactly and case-sensitively. webp reuses the jpg icon, and a null or
        // empty type gets the default rectangle.
        if (item.getFileType() != null && !item.getFileType().equals("")) {
            if (item.getFileType().equals("doc")) {
                helper.setImageResource(R.id.iv_image, R.drawable.mhd_doc);
            } else if (item.getFileType().equals("docx")) {
                helper.setImageResource(R.id.iv_image, R.drawable.mhd_docx);
            } else if (item.getFileType().equals("gif")) {
                helper.setImageResource(R.id.iv_image, R.drawable.mhd_gif);
            } else if (item.getFileType().equals("jpeg")) {
                helper.setImageResource(R.id.iv_image, R.drawable.mhd_jpeg);
            } else if (item.getFileType().equals("jpg")) {
                helper.setImageResource(R.id.iv_image, R.drawable.mhd_jpg);
            } else if (item.getFileType().equals("webp")) {
                helper.setImageResource(R.id.iv_image, R.drawable.mhd_jpg);
            } else if (item.getFileType().equals("mp3")) {
                helper.setImageResource(R.id.iv_image, R.drawable.mhd_mp3);
            } else if (item.getFileType().equals("mp4")) {
                helper.setImageResource(R.id.iv_image, R.drawable.mhd_mp4);
            } else if (item.getFileType().equals("pdf")) {
                helper.setImageResource(R.id.iv_image, R.drawable.mhd_pdf);
            } else if (item.getFileType().equals("txt")) {
                helper.setImageResource(R.id.iv_image, R.drawable.mhd_txt);
            } else if (item.getFileType().equals("png")) {
                helper.setImageResource(R.id.iv_image, R.drawable.mhd_png);
            } else if (item.getFileType().equals("ppt")) {
                helper.setImageResource(R.id.iv_image, R.drawable.mhd_ppt);
            } else if (item.getFileType().equals("pptx")) {
                helper.setImageResource(R.id.iv_image, R.drawable.mhd_pptx);
            } else if (item.getFileType().equals("xls")) {
                helper.setImageResource(R.id.iv_image, R.drawable.mhd_xls);
            } else if (item.getFileType().equals("xlsx")) {
                helper.setImageResource(R.id.iv_image, R.drawable.mhd_xlsx);
            } else if (item.getFileType().equals("zip")) {
                helper.setImageResource(R.id.iv_image, R.drawable.mhd_zip);
            } else if (item.getFileType().equals("rar")) {
                helper.setImageResource(R.id.iv_image, R.drawable.mhd_rar);
            } else if (item.getFileType().equals("7z")) {
                helper.setImageResource(R.id.iv_image, R.drawable.mhd_7z);
            }
        } else {
            helper.setImageResource(R.id.iv_image, R.drawable.mhd_wb_rectangle_1);
        }
    }

    /**
     * Installs an OnMultiTouchListener on the row content: a single tap only logs, and a double
     * tap passes the position to onDoubleTap when one is set. The position is captured at install
     * time, so that listener always reports the same position.
     */
    private void doubleTap(RelativeLayout rl_content, int position) {
        rl_content.setOnTouchListener(new OnMultiTouchListener(new OnMultiTouchListener.MyClickCallBack() {
            @Override
            public void oneClick() {
                LogUtils.i("  单击 666 " + position);
            }

            @Override
            public void doubleClick() {
                LogUtils.i("  双击 666 " + position);
                if (onDoubleTap != null) onDoubleTap.onDoubleClick(position);
            }
        }));
    }

    public void setOnDoubleTap(OnDoubleTap onDoubleTap) {
        this.onDoubleTap = onDoubleTap;
    }

    /**
     * One callback per action icon, each taking the row position.
     */
    public interface OnItemChildClick {
        //修改
        void amend(int pos);

        //查看
        void examine(int pos);

        //下载
        void download(int pos);

        //公开
        void conceal(int pos);

        //删除
        void delete(int pos);
    }

    /**
     * Receives the position that doubleTap captured.
     */
    public interface OnDoubleTap {
        void onDoubleClick(int pos);
    }
}
