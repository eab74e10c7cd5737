/*
 * Renders chat rows with three layouts (text, image and file), keyed by item types 1, 2 and 3.
 * convert turns the item type into a kind and passes it to bindMessage, which decides whether a
 * whisper may be shown at all. It then calls initSetText, initSetImage or initSetFile. Each of
 * these puts the current user's messages (sender id equals SP.getUserId()) in the right-hand
 * container and everyone else's in the left. The header comes from getName. Text and file bodies
 * are HTML-escaped, then getFaceMsg turns [faceN] markers into image tags under
 * HomeActivity.httpsServer. Image taps are reported through OnClickListener with the image's
 * base64 data.
 */
package com.valleno.core.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.bean.ChatBean;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.Utils;
import com.valleno.core.utils.common.SP;
import com.valleno.core.utils.glide.ImageGlide;

import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class ChatAdapter extends BaseMultiItemQuickAdapter<ChatBean, BaseViewHolder> {

    /**
     * Optional listener; each image tap checks it for null before calling it.
     */
    private OnClickListener onClickListener;

    public interface OnClickListener {
        void onLeftImage(String str);

        void onRightImage(String str);
    }

    /**
     * Each ChatBean's item type must be 1, 2 or 3 to match one of these layouts. Taps on the left
     * avatar are delivered through the library's child-click listener, not through
     * OnClickListener.
     */
    public ChatAdapter(List<ChatBean> data) {
        super(data);
        addItemType(1, R.layout.mhd_item_chat);
        addItemType(2, R.layout.mhd_item_chat_image);
        addItemType(3, R.layout.mhd_item_chat_file);
        addChildClickViewIds(R.id.iv_left_header);

    }

    @Override
    protected void convert(BaseViewHolder helper, ChatBean item) {
        // The kind passed on differs from the view type: type 1 gives kind 0 (text), 2 gives 1
        // (image) and 3 gives 2 (file).
        switch (helper.getItemViewType()) {
            case 1:// 加载文字
                bindMessage(helper, item, 0);
                break;
            case 2://加载图片
                bindMessage(helper, item, 1);
                break;
            case 3://文件
                bindMessage(helper, item, 2);
                break;
            default:
                break;
        }
    }

    /**
     * The last argument passed to the initSet* methods is 2 for a received whisper, 1 for a sent
     * whisper and 0 for a public message. Of those methods, only initSetImage uses it, and only in
     * a log line; the side is chosen from the sender id.
     */
    private void bindMessage(BaseViewHolder helper, ChatBean chatBean, int type) {

        final RelativeLayout rl_left = helper.getView(R.id.rl_left);
        final RelativeLayout rl_right = helper.getView(R.id.rl_right);

        // A whisper is shown only to its recipient or its sender. For anyone else both containers
        // are set to GONE explicitly, because recycled rows may still have one of them visible.
        if ("1".equals(chatBean.getWhisper())) {
            if (SP.getUserId().equals(chatBean.getAcceptUserId())) {
                if (type == 1) {
                    initSetImage(helper, chatBean, 2);
                } else if (type == 2) {
                    initSetFile(helper, chatBean, 2);
                } else {
                    initSetText(helper, chatBean, 2);
                }
            } else if (SP.getUserId().equals(chatBean.getId())) {
                if (type == 1) {
                    initSetImage(helper, chatBean, 1);
                } else if (type == 2) {
                    initSetFile(helper, chatBean, 1);
                } else {
                    initSetText(helper, chatBean, 1);
                }
            } else {
                rl_right.setVisibility(View.GONE);
                rl_left.setVisibility(View.GONE);
            }
        } else {
            if (type == 1) {
                initSetImage(helper, chatBean, 0);
            } else if (type == 2) {
                initSetFile(helper, chatBean, 0);
            } else {
                initSetText(helper, chatBean, 0);
            }
        }
    }

    /**
     * 设置名称
     */
    private String getName(ChatBean chatBean) {
        // Builds the header label from who sent the message and who it is addressed to;
        // acceptUserId "0" means everyone. For example, a public message from "Ann" to "0" gives
        // "Ann" followed by the say string. The same message sent by the current user gives the
        // you and say strings joined by a space.
        String oldName = chatBean.getName();
        if (SP.getUserId().equals(chatBean.getId())) {
            if ("1".equals(chatBean.getWhisper())) {
                if ("0".equals(chatBean.getAcceptUserId())) {
                    return getContext().getString(R.string.you) + " " + getContext().getString(R.string.say);
                } else {
                    return getContext().getString(R.string.you_quietly) + chatBean.getAcceptName() + getContext().getString(R.string.say);
                }
            } else {
                if ("0".equals(chatBean.getAcceptUserId())) {
                    return getContext().getString(R.string.you) + " " + getContext().getString(R.string.say);
                } else {
                    if (chatBean.getAcceptName() != null && !"".equals(chatBean.getAcceptName())) {
                        return getContext().getString(R.string.you) + getContext().getString(R.string.correct) + chatBean.getAcceptName() + getContext().getString(R.string.say);
                    } else {
                        return getContext().getString(R.string.you) + " " + getContext().getString(R.string.say);
                    }
                }
            }
        } else {
            // For a whisper that the current user neither sent nor received, both branches return
            // the recipient's name plus the say string; bindMessage hides such rows anyway.
            if ("1".equals(chatBean.getWhisper())) {
                if (SP.getUserId().equals(chatBean.getAcceptUserId())) {
                    return oldName + getContext().getString(R.string.said_to_you_quietly);
                } else if ("0".equals(chatBean.getAcceptUserId())) {
                    return chatBean.getAcceptName() + getContext().getString(R.string.say);
                } else {
                    return chatBean.getAcceptName() + getContext().getString(R.string.say);
                }
            } else {
                if ("0".equals(chatBean.getAcceptUserId())) {
                    return oldName + getContext().getString(R.string.say);
                } else {
                    if (SP.getUserId().equals(chatBean.getAcceptUserId())) {
                        return oldName + getContext().getString(R.string.correct) + " " + getContext().getString(R.string.you) + " " + getContext().getString(R.string.say);
                    } else {
                        return oldName + getContext().getString(R.string.correct) + chatBean.getAcceptName() + getContext().getString(R.string.say);
                    }
                }
            }
        }
    }

    /**
     * The message is treated as a data URI, and everything after the first comma is decoded. With
     * no comma, indexOf gives -1, +1 gives 0, and the whole string is decoded.
     */
    private void initSetImage(BaseViewHolder helper, ChatBean chatBean, int type) {//图片

        final RelativeLayout rl_left = helper.getView(R.id.rl_left);
        final RelativeLayout rl_right = helper.getView(R.id.rl_right);

        String mgs = chatBean.getMsg();
        final String base64 = mgs.substring(mgs.indexOf(",") + 1);

        if (SP.getUserId().equals(chatBean.getId())) {

            rl_right.setVisibility(View.VISIBLE);
            rl_left.setVisibility(View.GONE);

            helper.setText(R.id.tv_right_name, getName(chatBean));
            ImageGlide.loaderHead(getContext(), chatBean.getImage(), helper.getView(R.id.iv_right_header));
            helper.setImageBitmap(R.id.iv_right_image, Utils.base64ToBitmap(base64));
            // The tap handler is set again on every bind, so a recycled view reports this row's
            // base64 and not a previous row's.
            helper.itemView.findViewById(R.id.iv_right_image).setOnClickListener(v -> {
                if (onClickListener != null) {
                    onClickListener.onRightImage(base64);
                }
            });
        } else {

            rl_right.setVisibility(View.GONE);
            rl_left.setVisibility(View.VISIBLE);

            LogUtils.i("图片空      " + getName(chatBean) + "  " + chatBean.getAcceptName() + "  " + type);

            helper.setText(R.id.tv_left_name, getName(chatBean));
            ImageGlide.loaderHead(getContext(), chatBean.getImage(), helper.getView(R.id.iv_left_header));
            helper.setImageBitmap(R.id.iv_left_image, Utils.base64ToBitmap(base64));
            helper.itemView.findViewById(R.id.iv_left_image).setOnClickListener(v -> {
                if (onClickListener != null) {
                    onClickListener.onLeftImage(base64);
                }
            });
        }
    }


    /**
     * Both the plain TextView and the HtmlTextView receive the message. The HTML version needs the
     * adapter's context to be a HomeActivity, because of the cast that reads httpsServer.
     */
    private void initSetText(BaseViewHolder helper, ChatBean chatBean, int type) {//文字

        final RelativeLayout rl_left = helper.getView(R.id.rl_left);
        final RelativeLayout rl_right = helper.getView(R.id.rl_right);

        if (SP.getUserId().equals(chatBean.getId())) {

            rl_right.setVisibility(View.VISIBLE);
            rl_left.setVisibility(View.GONE);

            helper.setText(R.id.tv_right_name, getName(chatBean));
            helper.setText(R.id.tv_right_text, chatBean.getMsg());

            ImageGlide.loaderHead(getContext(), chatBean.getImage(), helper.getView(R.id.iv_right_header));

            HtmlTextView htmlTextView = helper.getView(R.id.html_right_text);
            // The text is escaped before face substitution, so a message cannot add its own tags.
            // TextUtils.htmlEncode leaves square brackets alone, so the [faceN] markers survive.
            htmlTextView.setHtml(getFaceMsg(htmlEncode(chatBean.getMsg()), ((HomeActivity) getContext()).httpsServer),
                    new HtmlHttpImageGetter(htmlTextView));
        } else {

            rl_right.setVisibility(View.GONE);
            rl_left.setVisibility(View.VISIBLE);

            helper.setText(R.id.tv_left_name, getName(chatBean));
            helper.setText(R.id.tv_left_text, chatBean.getMsg());

            ImageGlide.loaderHead(getContext(), chatBean.getImage(), helper.getView(R.id.iv_left_header));

            HtmlTextView htmlTextView = helper.getView(R.id.html_left_text);
            htmlTextView.setHtml(getFaceMsg(htmlEncode(chatBean.getMsg()), ((HomeActivity) getContext()).httpsServer),
                    new HtmlHttpImageGetter(htmlTextView));
        }
    }

    /**
     * The file name and size go on two lines and get face substitution. Full-width spaces then
     * separate them from a download link whose URL is escaped. A null name, size or URL is shown
     * as the word "null".
     */
    private void initSetFile(BaseViewHolder helper, ChatBean chatBean, int type) {//文件
        final RelativeLayout rl_left = helper.getView(R.id.rl_left);
        final RelativeLayout rl_right = helper.getView(R.id.rl_right);

        if (SP.getUserId().equals(chatBean.getId())) {

            rl_right.setVisibility(View.VISIBLE);
            rl_left.setVisibility(View.GONE);

            helper.setText(R.id.tv_right_name, getName(chatBean));
            helper.setText(R.id.tv_right_text, chatBean.getMsg());

            ImageGlide.loaderHead(getContext(), chatBean.getImage(), helper.getView(R.id.iv_right_header));

            HtmlTextView htmlTextView = helper.getView(R.id.html_right_text);
            htmlTextView.setHtml(getFaceMsg(htmlEncode(chatBean.getFileName()) + "<br/>"
                    + htmlEncode(chatBean.getFileSize()), ((HomeActivity) getContext()).httpsServer) + "　　　　" +
                    "[<a href='" + htmlEncode(chatBean.getFileUrl()) + "'>" +
                    "下载</a>]", new HtmlHttpImageGetter(htmlTextView));
        } else {

            rl_right.setVisibility(View.GONE);
            rl_left.setVisibility(View.VISIBLE);

            helper.setText(R.id.tv_left_name, getName(chatBean));
            helper.setText(R.id.tv_left_text, chatBean.getMsg());

            ImageGlide.loaderHead(getContext(), chatBean.getImage(), helper.getView(R.id.iv_left_header));

            HtmlTextView htmlTextView = helper.getView(R.id.html_left_text);
            htmlTextView.setHtml(getFaceMsg(htmlEncode(chatBean.getFileName()) + "<br/>"
                    + htmlEncode(chatBean.getFileSize()), ((HomeActivity) getContext()).httpsServer) + "　　　　" +
                    "[<a href='" + htmlEncode(chatBean.getFileUrl()) + "'>" +
                    "下载</a>]", new HtmlHttpImageGetter(htmlTextView));
        }
    }

    /**
     * Example: mgs "hi[face3]ok" with result "S" gives "<span>hi</span><img
     * src=\"S/face/face(3).png\"><span>ok</span>". The text between "[" and "]" has "[face"
     * removed and becomes the number in the file name. A "[" with no later "]" stops the loop, and
     * the rest is kept as plain text.
     */
    public String getFaceMsg(String mgs, String result) {
        String value = "";
        while (mgs.indexOf("[") > -1) {
            int index1 = mgs.indexOf("[");
            int index2 = mgs.indexOf("]", index1);
            if (index2 < 0) {
                break;
            }
            value = value
                    + "<span>"
                    + mgs.substring(0, index1)
                    + "</span>"
                    + "<img src="
                    + "\""
                    + result
                    + "/face/face("
                    + mgs.substring(index1, index2).replace("[face", "")
                    + ").png"
                    + "\">";
            mgs = mgs.substring(index2 + 1, mgs.length());
        }

        value += "<span>" + mgs + "</span>";
        return value;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Returns the literal text "null" for null input instead of throwing.
     */
    private static String htmlEncode(String text) {
        return text == null ? "null" : TextUtils.htmlEncode(text);
    }
}
