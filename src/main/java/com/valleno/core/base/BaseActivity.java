/*
 * Gives each screen a shared startup and teardown sequence. onCreate calls the subclass hooks in a
 * fixed order: initWindow, then setContentView with getLayoutRes(), then initView and initData,
 * then wires the back button. Between the layout and initView it sets the picture library's
 * language from the stored setting and registers the screen with AppManager and EventBus;
 * onDestroy undoes both registrations and dismisses any open dialogs. A type 1 EventBase event
 * pops a sign-in dialog, and helpers cover toasts, a loading dialog, popup placement and
 * RecyclerView layout managers.
 */
package com.valleno.core.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public abstract class BaseActivity extends AppCompatActivity {

    //当前语言状态：0 简体，1 繁体，2 其他
    private int status;
    private TextView tv_title;//公共标题
    private RadioButton rb_back;//公共返回按键
    public Toast toast;
    /**
     * Only the most recent loading dialog is kept: each showAndroidDialog call replaces this
     * reference, so androidLoadingDismiss closes just the latest one.
     */
    private LoadingDialog androidLoadingDialog;
    /**
     * Built on each type 1 event and dismissed in onDestroy if one was ever created.
     */
    private SignInDialog signInDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**
         * 页面创建。
         */
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features such as those in window() can
        // only be requested before content is set.
        initWindow();
        setContentView(getLayoutRes());
        // "cn" maps to 0, "tw" to 1 and every other value to 2, the same mapping attachBaseContext
        // uses.
        if (SP.getLanguage().equals("cn")) {
            status=0;
        } else if (SP.getLanguage().equals("tw")) {
            status=1;
        } else {
            status=2;
        }
        PictureLanguageUtils.setAppLanguage(getBaseContext(),status);
        AppManager.getInstance().addActivity(this);
        // Paired with the unregister call in onDestroy; without it onEventMainThread would never
        // receive events.
        EventBus.getDefault().register(this);
        // initBack runs after initView and initData, so the subclass layout is already inflated
        // when rb_back is looked up.
        initView(savedInstanceState);
        initData();
        initBack();
    }
    protected abstract void initWindow();
    protected void initBack(){
        /**
         *   通用返回键
         */
        rb_back=(RadioButton) findViewById(R.id.rb_back);
        if(rb_back!=null){
            rb_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // backResult runs before finish, so a subclass can set its result while the
                    // activity is still open.
                    backResult();
                    finish();
                }
            });
        }
    }

    /**
     * Empty by default; override it to prepare a result before the back button finishes the
     * screen.
     */
    protected void backResult(){

    }

    protected abstract int getLayoutRes();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();

    /**
     * Call only after setContentView, such as from initView, or the lookup finds no tv_title and
     * the text is silently skipped.
     */
    protected void initTitle(String titleName){
        /**
         *   初始化公共标题
         */

        tv_title = (TextView) findViewById(R.id.tv_title);
        if(tv_title!=null) {
            tv_title.setText(titleName);
        }

    }
    /**
     * Helper meant to be called from initWindow, which onCreate runs before setContentView, as
     * requestWindowFeature requires.
     */
    protected void window(){

        /**
         *   初始化配置
         */

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                // 设置全屏，保持屏幕常亮
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    /**
     * Can be called from any thread because the toast is created inside runOnUiThread; each call
     * replaces the shared toast field.
     */
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
                toast.setText(msg);
                toast.show();

            }
        });

    }
    public void showLongToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
                toast.setText(msg);
                toast.show();
            }
        });

    }

    /**
     * Runs before onCreate and wraps the base context with the language index, so resources
     * resolve in the stored language from the start.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        //绑定语言
        super.attachBaseContext(PictureContextWrapper.wrap(newBase,SP.getLanguage().equals("cn")? 0 : SP.getLanguage().equals("tw")? 1 : 2));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the registrations made in onCreate, so this finished screen no longer receives
        // events and AppManager no longer tracks it.
        AppManager.getInstance().removeActivity(this);
        EventBus.getDefault().unregister(this);
        if (signInDialog != null) {
            signInDialog.dismiss();
        }
        androidLoadingDismiss();

    }
    /**
     * ThreadMode.MAIN delivers on the main thread; only type 1 is handled, and its time value is
     * passed to the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBase event) {
        if (event.type == 1) {
            initSignInDialogaa(event.time);
        }
    }

    /**
     * Called from the main thread, where runOnUiThread runs the block at once; each event creates
     * a new dialog, and only the last one stays in signInDialog.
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
                        // The dialog's list callback posts a new EventUserList with code 10 and
                        // tag "sign" for other subscribers.
                        EventBus.getDefault().post(new EventUserList(10, "sign", ""));
                    }
                });
                signInDialog.show();
            }
        });
    }

    /**
     * From API 21 the private PopupWindow field mLayoutInScreen is set by reflection to bool; if
     * the field cannot be found or set, the stack trace is printed and the popup is left as it
     * was.
     */
    protected void initPop( PopupWindow pop,boolean bool) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                mLayoutInScreen.setAccessible(bool);
                mLayoutInScreen.set(pop, bool);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * All four overloads lead to the two-argument form, defaulting to an empty message and
     * backType false.
     */
    public void showAndroidDialog(){
        showAndroidDialog("");
    }
    public void showAndroidDialog(String msg) {
        showAndroidDialog(msg, false);
    }

    public void showAndroidDialog(boolean backType){
        showAndroidDialog("",backType);
    }
    public void showAndroidDialog(String msg, boolean backType){
        androidLoadingDialog = new LoadingDialog().setOnTouchBack(backType);
        // For msg == null, "".equals(msg) is false, so the msg != null test decides; both null and
        // "" keep the dialog's default hint.
        if (!"".equals(msg) && msg != null) {
            androidLoadingDialog.setHintMsg(msg);
        }
        // Uses the platform fragment manager, not the support one, for the dialog tag
        // "AndroidLoadingDialog".
        if (getFragmentManager() != null) {
            androidLoadingDialog.show(getFragmentManager(), "AndroidLoadingDialog");
        }
    }
    /**
     * Null until the first showAndroidDialog call, so calling this earlier, as onDestroy may, does
     * nothing.
     */
    public void androidLoadingDismiss() {
        if (androidLoadingDialog != null) {
            androidLoadingDialog.dismiss();
        }
    }
    /**
     * Vertical and horizontal list managers; the overloads that take spanCount return a
     * GridLayoutManager laid out in that direction.
     */
    protected RecyclerView.LayoutManager getLinearVERTICAL(){
        return new LinearLayoutManager(getBaseContext());
    }
    protected RecyclerView.LayoutManager getLinearHORIZONTAL(){
        return new LinearLayoutManager(getBaseContext(),LinearLayoutManager.HORIZONTAL,false);
    }
    protected RecyclerView.LayoutManager getLinearHORIZONTAL(int spanCount){
        return new GridLayoutManager(getBaseContext(),spanCount,LinearLayoutManager.HORIZONTAL,false);
    }
    protected RecyclerView.LayoutManager getLinearVERTICAL(int spanCount){
        return new GridLayoutManager(getBaseContext(),spanCount,LinearLayoutManager.VERTICAL,false);
    }
    //获取当前上下文
    public Activity getActivity(){
        // Returns the activity itself, for use inside anonymous classes where this refers to the
        // Runnable or listener.
        return BaseActivity.this;
    }
}
