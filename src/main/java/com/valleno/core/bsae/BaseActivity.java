/*
 * Base class for the app's activities. In onCreate it runs the subclass window setup, inflates the
 * subclass layout and applies the stored language to the picture library. It then registers with
 * AppManager and EventBus, binds ButterKnife, and calls initView, initData and initBack in that
 * order. onDestroy undoes the registrations and dismisses any open dialogs. An EventBase of type 1
 * opens a sign-in dialog, and helpers cover toasts, a loading dialog, room-setting JSON and
 * RecyclerView layout managers.
 */
package com.valleno.core.bsae;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.luck.picture.lib.PictureContextWrapper;
import com.luck.picture.lib.language.PictureLanguageUtils;
import com.valleno.core.R;
import com.valleno.core.event.EventBase;
import com.valleno.core.event.EventUserList;
import com.valleno.core.utils.AppManager;
import com.valleno.core.utils.common.SP;
import com.valleno.core.view.dialog.LoadingDialog;
import com.valleno.core.view.dialog.SignInDialog;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Shared by showToast so one Toast is reused; null until the first message.
     */
    public Toast toast;
    private TextView tv_title;
    private LinearLayout ll_image_back;
    private SignInDialog signInDialog;
    /**
     * Language code for the picture library: 0 for "cn", 1 for "tw", 2 for anything else; set in
     * onCreate.
     */
    private int status;
    /**
     * Holds only the most recently shown loading dialog, which androidLoadingDismiss and onDestroy
     * dismiss.
     */
    private LoadingDialog androidLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features such as the one requested in
        // window() cannot be requested once content has been added.
        initWindow();
        setContentView(getLayoutRes());
        // Maps the stored language to a code, e.g. "tw" gives 1 and "en" falls through to 2;
        // attachBaseContext repeats the same mapping.
        if (SP.getLanguage().equals("cn")) {
            status = 0;
        } else if (SP.getLanguage().equals("tw")) {
            status = 1;
        } else {
            status = 2;
        }
        PictureLanguageUtils.setAppLanguage(getBaseContext(), status);
        AppManager.getInstance().addActivity(this);
        // Paired with unregister in onDestroy; onEventMainThread below gives every subclass the
        // subscriber method EventBus requires at registration.
        EventBus.getDefault().register(this);
        // Binding after setContentView lets ButterKnife find the inflated views, and binding
        // before initView lets subclasses use the bound fields there.
        ButterKnife.bind(this);
        initView(savedInstanceState);
        initData();
        initBack();
    }

    /**
     * Wires the back button only when the layout contains ll_image_back; a click first calls
     * backResult, then finishes.
     */
    protected void initBack() {
        ll_image_back = (LinearLayout) findViewById(R.id.ll_image_back);
        if (ll_image_back != null) {
            ll_image_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backResult();
                    finish();
                }
            });
        }
    }

    /**
     * Looks the title view up on each call and does nothing if the layout has no tv_title.
     */
    protected void initTitle(String title) {
        tv_title = findViewById(R.id.tv_title);
        if (tv_title != null) {
            tv_title.setText(title);
        }
    }

    protected abstract void initData();


    protected abstract void initView(Bundle savedInstanceState);

    /**
     * Empty hook run just before finish when the back button is clicked; subclasses override it,
     * for example to call setResult.
     */
    protected void backResult() {

    }

    /**
     * Helper for subclasses to call from initWindow: hides the title bar and sets the fullscreen
     * and keep-screen-on flags.
     */
    protected void window() {
        //设置全屏和不标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected abstract void initWindow();

    protected abstract int getLayoutRes();

    public Activity getActivity() {
        return this;
    }

    /**
     * Posts to the UI thread so any thread may call it; the single reused Toast swaps its text
     * rather than queueing a new toast per message.
     */
    public void showToast(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(msg);
                }
                toast.show();
            }
        });
    }

    /**
     * Runs before onCreate, so the language code is computed here on its own and the base context
     * is wrapped by the picture library before the activity uses it.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        int status;
        if (SP.getLanguage().equals("cn")) {
            status = 0;
        } else if (SP.getLanguage().equals("tw")) {
            status = 1;
        } else {
            status = 2;
        }
        super.attachBaseContext(PictureContextWrapper.wrap(newBase, status));
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations made in onCreate and closes any dialog still showing, so it
        // does not outlive the activity.
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
        EventBus.getDefault().unregister(this);
        if (signInDialog != null) {
            signInDialog.dismiss();
        }
        androidLoadingDismiss();
    }

    /**
     * Delivered on the main thread; only events of type 1 act, opening the sign-in dialog with the
     * event's time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBase message) {
        if (message.type == 1) {
            initSignInDialogaa(message.time);
        }
    }

    /**
     * Builds a new dialog on each call and keeps it in signInDialog; its list callback posts an
     * EventUserList with type 10 and tag "sign" to other subscribers.
     */
    private void initSignInDialogaa(final long time) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                signInDialog = new SignInDialog(BaseActivity.this).builder();
                signInDialog.initTime(time);
                signInDialog.setClear(false);
                signInDialog.setOnListCkListener(new SignInDialog.OnListCkListener() {
                    @Override
                    public void onCkListener() {
                        EventBus.getDefault().post(new EventUserList(10, "sign", ""));
                    }
                });
                signInDialog.show();
            }
        });

    }


    // Sets PopupWindow's hidden mLayoutInScreen field through reflection
    protected void initPop(PopupWindow window, boolean isFull) {
        // Reflection is tried only on API 21 and up; on older versions the popup is left
        // unchanged.
        if (Build.VERSION.SDK_INT >= 21) {
            Field mLayoutInScreen;
            try {
                mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                mLayoutInScreen.setAccessible(isFull);
                mLayoutInScreen.set(window, isFull);

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a new object of room settings whose values are all the string flags "1" or "0"; a
     * JSONException is printed and the object built so far is returned.
     */
    public JSONObject roomObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("discussFlag", "1");
            jsonObject.put("videosFlag", "1");
            jsonObject.put("seeFlag", "1");
            jsonObject.put("downloadFlag", "1");
            jsonObject.put("enterOnMic", "0");
            jsonObject.put("monitorModel", "0");
            jsonObject.put("hostSyn", "1");
            jsonObject.put("switchLayout", "1");
            jsonObject.put("publicFile", "0");
            jsonObject.put("limitHost", "0");
            jsonObject.put("limitOnMic", "0");
            jsonObject.put("limitOnSs", "0");
            jsonObject.put("limitOnHw", "0");
            jsonObject.put("limitRecord", "0");
            jsonObject.put("limitAllVideo", "0");
            jsonObject.put("limitAllAudio", "0");
            jsonObject.put("limitAllMessage", "0");
            jsonObject.put("limitPopMessage", "0");
            jsonObject.put("limitPullStream", "0");
            jsonObject.put("limitPushStream", "0");
            jsonObject.put("limitMixedStream", "0");
            jsonObject.put("limitShare", "0");
            jsonObject.put("limitEditName", "0");
            jsonObject.put("limitEditPassword", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Each overload ends in showAndroidDialog(String, boolean), defaulting to an empty message and
     * isTouch false.
     */
    public void showAndroidDialog() {
        showAndroidDialog("");
    }

    public void showAndroidDialog(String str) {
        showAndroidDialog(str, false);
    }

    public void showAndroidDialog(boolean isTouch) {
        showAndroidDialog("", isTouch);
    }

    /**
     * Creates a new LoadingDialog on each call; an empty or null message keeps the dialog's own
     * hint.
     */
    public void showAndroidDialog(String str, boolean isTouch) {
        androidLoadingDialog = new LoadingDialog().setOnTouchBack(isTouch);
        if (!"".equals(str) && str != null) {
            androidLoadingDialog.setHintMsg(str);
        }
        androidLoadingDialog.show(getFragmentManager(), "AndroidLoadingDialog");
    }

    /**
     * Does nothing if no loading dialog has been shown yet.
     */
    public void androidLoadingDismiss() {
        if (androidLoadingDialog != null) {
            androidLoadingDialog.dismiss();
        }
    }

    /**
     * Built with the base context; the overloads that take spanCount return a GridLayoutManager,
     * e.g. getLinearVERTICAL(3) lays items in three columns scrolling vertically.
     */
    protected RecyclerView.LayoutManager getLinearVERTICAL() {
        return new LinearLayoutManager(getBaseContext());
    }

    protected RecyclerView.LayoutManager getLinearHORIZONTAL() {
        return new LinearLayoutManager(getBaseContext(), LinearLayoutManager.HORIZONTAL, false);
    }

    protected RecyclerView.LayoutManager getLinearHORIZONTAL(int spanCount) {
        return new GridLayoutManager(getBaseContext(), spanCount, LinearLayoutManager.HORIZONTAL, false);
    }

    protected RecyclerView.LayoutManager getLinearVERTICAL(int spanCount) {
        return new GridLayoutManager(getBaseContext(), spanCount, LinearLayoutManager.VERTICAL, false);
    }

}
