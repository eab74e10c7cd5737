/*
 * Shows a full-width share panel over a dim backdrop and lists share targets in a single-column
 * RecyclerView. The constructor inflates the layout and fills the item list with init, then hands
 * that list to RfAdapter. Tapping a row calls initShare with that row's position, which picks the
 * action. Position 0 copies the URL stored through setUrl to the clipboard. Positions 1 and 2 call
 * wechatShare. Tapping above the panel closes the window.
 */
package com.valleno.core.view.popup;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valleno.core.R;

import java.util.ArrayList;
import java.util.List;

public class SharePopupWindow extends PopupWindow {
    private Activity activity;
    private View rootView;
    private List<ShareItem> list;
    private RecyclerView rv;
    /**
     * Uses the older android.text ClipboardManager, which offers setText for plain strings; the
     * cast in the constructor depends on this import.
     */
    private ClipboardManager myClipboard;
    private String showAndroidShare;
    /**
     * Read only by the copy action in initShare; if it is null or empty, that action closes the
     * popup without copying or showing a toast.
     */
    private String url;
    private String title;
    private String content;
    private Bitmap bitmap;

    /**
     * Indexed in step with the shareName string array in init, so entry i supplies the icon for
     * the row at position i; initShare keys its actions on the same positions.
     */
    private int[] iamge_url = {
            R.drawable.mhd_umeng_socialize_copyurl, R.drawable.mhd_umeng_socialize_wxcircle,
            R.drawable.mhd_umeng_socialize_wechat};

    public SharePopupWindow(Activity activity, String showAndroidShare) {
        this.showAndroidShare = showAndroidShare;
        LayoutInflater inflate = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        rootView = inflate.inflate(R.layout.mhd_popup_share, null);
        myClipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        rv = (RecyclerView) rootView.findViewById(R.id.rv);
        list = new ArrayList<>();
        // Adds only the first entry, so just the copy row is listed, and initShare's cases 1 and 2
        // cannot be reached from a tap.
        init(1);
        // A span count of 1 lays the grid out as a single vertical column.
        GridLayoutManager manager = new GridLayoutManager(activity, 1);
        rv.setLayoutManager(manager);
        rv.setAdapter(new RfAdapter(activity, list));
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Focusable, so the popup takes key input and the back key can close it.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimationTopFade);

        // Dismiss when the user taps above the share panel
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The panel's top is read on each touch, so it follows the current layout; y and
                // this value are both in rootView coordinates.
                int height = rootView.findViewById(R.id.my_share_liner).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every event, including ACTION_DOWN, so the later
                // ACTION_UP is still delivered to this listener.
                return true;
            }
        });

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(rootView);
    }

    /**
     * Builds length rows, taking titles and icons by the same index; length must not exceed 3 or
     * the iamge_url lookup throws, and the shareName array must have at least length entries. It
     * always returns null.
     */
    public Void init(int length) {
        for (int i = 0; i < length; i++) {
            ShareItem item = new ShareItem();
            item.setTitle(activity.getResources().getStringArray(R.array.shareName)[i]);
            item.setImg(iamge_url[i]);
            list.add(item);
        }
        return null;
    }

    class RfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final LayoutInflater mLayoutInflater;
        private Context mContext;
        private List<ShareItem> mData;

        public RfAdapter(Context context, List<ShareItem> data) {
            this.mContext = context;
            this.mData = data;
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = mLayoutInflater.inflate(R.layout.mhd_my_share_item, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ViewHolder) {
                final ViewHolder h = (ViewHolder) holder;
                ShareItem item = mData.get(position);
                h.ivImage.setImageResource(item.getImg());
                h.tvText.setText(item.getTitle());
                // The listener captures the position at bind time; every row has its own view
                // type, so a holder is never rebound to another position.
                h.rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("TAG", "--------12345-----" + position);
                        initShare(position);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        /**
         * Gives each position a distinct view type, so RecyclerView reuses a holder only for the
         * same row.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    /**
     * Each handled case closes the popup; a position above 2 falls through the switch and leaves
     * the popup open.
     */
    private void initShare(int position) {
        switch (position) {
            case 0:
                // Goes through the getter, so the value last set by setUrl is used.
                String url = getUrl();
                if (null != url && !url.isEmpty()) {
                    if (null != myClipboard) {
                        myClipboard.setText(url);
                        Log.e("TAG", "------------" + url);
                    }
                    // The toast is shown even when the clipboard service is null, as long as the
                    // URL is non-empty.
                    Toast.makeText(activity, R.string.copy_successfully, Toast.LENGTH_SHORT).show();
                }
                dismiss();
                break;
            case 1:
                wechatShare(1);
                dismiss();
                break;
            case 2:
                wechatShare(0);
                dismiss();
                break;
        }
    }

    /**
     * Scans all installed packages and returns true on the first exact package-name match; a null
     * list or no match gives false.
     */
    public static boolean isWeixinAvilible(Context context) {
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String pn = packageInfos.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void wechatShare(int flag) {
    }

    /**
     * 获取缩略图
     */
    public Bitmap createBitmapThumbnail(Bitmap bitmap) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.e("TAG", "---------" + width + "---AA--" + height);
        // The target is always 80 by 80, whatever the source proportions: a 400x200 source gets
        // scales 0.2 and 0.4, giving an 80x80 result that is squeezed horizontally.
        int newWidth = 80;
        int newHeight = 80;

        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        // Creating the bitmap through a scaling matrix with filtering on smooths the downscaled
        // pixels.
        matrix.postScale(scaleWidth, scaleHeight);

        // 得到新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Holds the text, icon and clickable container for one row; the click listener is attached to
     * the container rather than to the whole item view.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvText;
        ImageView ivImage;
        RelativeLayout rl;

        public ViewHolder(View itemView) {
            super(itemView);
            tvText = (TextView) itemView.findViewById(R.id.tv_share_text);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_share_image);
            rl = (RelativeLayout) itemView.findViewById(R.id.rl);
        }
    }

    /**
     * Row model pairing a display title with a drawable resource id.
     */
    class ShareItem {
        private String title;
        private int img;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getImg() {
            return img;
        }

        public void setImg(int img) {
            this.img = img;
        }

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Must be called before the copy row is tapped, because initShare reads the URL only at click
     * time.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getShowAndroidShare() {
        return showAndroidShare;
    }

    public void setShowAndroidShare(String showAndroidShare) {
        this.showAndroidShare = showAndroidShare;
    }
}
