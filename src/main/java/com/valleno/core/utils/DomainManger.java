/*
 * Resolves a conference server address into HTTPS root and proxy URLs, then logs the user into a
 * room. getDomainXml checks its input, shows a progress dialog and fetches domain.xml on a new
 * thread. The parsed RootBean sets httpRoot, httpPort and httpProxy and the shared ConstUtil
 * values. Then login asks the proxy for roomInfo, initLogin sends the login action, and
 * loginSuccess saves credentials and opens HomeActivity. These steps must run in this order,
 * because loginSuccess reads jsonRoom, which only the roomInfo reply fills. Each outcome goes to
 * the OnResult listener: 1000 for success, and a negative code for each failing step.
 */
package com.valleno.core.utils;

import android.app.Activity;
import android.app.FragmentManager;
import android.util.Log;

import com.valleno.core.Iinterface.IBeanCallback;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.bean.RootBean;
import com.valleno.core.utils.common.GlobalDialogManager;
import com.valleno.core.utils.common.SP;
import com.valleno.sdk.conference.ConferenceClientConfiguration;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DomainManger {
    /**
     * Parsed reply of the login action, set in initLogin's callback and read by loginSuccess.
     */
    private JSONObject objectUser;
    private String account;
    private String password;
    private String roomID;
    public String httpRoot = "";
    private String wbDomain, roomPwd;
    /**
     * Either empty (port 443 or no port) or a colon plus the port, so it can be appended straight
     * to a host.
     */
    private String httpPort = "";
    private String httpRoom = "";
    private String httpServer = "";
    private String httpProxy = "";
    private String _domain;//服务器域名
    /**
     * The listener is kept between calls. The overload without a listener leaves the last one in
     * place, so that listener also receives the results of later calls.
     */
    private OnResult onResult;
    private RootBean rootBean;

    /**
     * Holder idiom: the instance, and with it initHttp, is created on the first call only.
     */
    public static DomainManger getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static DomainManger INSTANCE = new DomainManger();
    }

    private DomainManger() {
        init();
        initHttp();
    }

    public void init() {
    }

    /**
     * Stores the listener before delegating, because every later step reports through this field
     * rather than through a parameter.
     */
    public void getDomainXml(Activity mActivity, FragmentManager manager, String domain, String _visitorFlag, String roomID, String account, String password, OnResult onResult) {
        this.onResult = onResult;
        getDomainXml(mActivity, manager, domain, _visitorFlag, roomID, account, password);
    }

    /**
     * Returns silently, without calling the listener, if the activity, manager, domain or room is
     * missing, or if a non-visitor lacks an account or password. A visitorFlag of "1" skips the
     * credential check.
     */
    public void getDomainXml(Activity mActivity, FragmentManager manager, String domain, String _visitorFlag, String roomID, String account, String password) {
        if (mActivity == null) return;
        if (manager == null) return;
        if ("".equals(domain) || domain == null) return;
        if ("".equals(roomID) || roomID == null) return;
        if (!"1".equals(_visitorFlag)) {
            if (account == null || "".equals(account) || password == null || "".equals(password)) return;
        }
        this.roomID = roomID;
        this.password = password;
        this.account = account;
        _domain = domain;

        // An address that fails Utils.isURL2 only produces a toast and a logged stack trace; the
        // lookup still goes on.
        if (!Utils.isURL2(domain)) {
            Log.e("TAG", "-----" + domain);
            ToolUtil.show(mActivity, mActivity.getString(R.string.etServerCorrect));
            try {
                throw new Exception(mActivity.getString(R.string.etServerCorrect));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This dialog is dismissed on every failure path and after the room reply.
        GlobalDialogManager.getInstance().show(manager);

        ConstUtil.DOMAIN = domain;

        // getRoomUrl also sets httpServer, httpRoom and ConstUtil.httpRoot, and the failure branch
        // below relies on that last value.
        String domainURL = getRoomUrl(domain);
        // The domain.xml fetch and the start of the login chain run on this new thread. The -1000
        // callback below is therefore delivered off the main thread.
        new Thread(() -> {
            rootBean = HttpUtil.domain(domainURL + "/domain.xml");
            if (rootBean != null) {
                if (rootBean.getHttpRoot().length() > 0) {
                    httpRoot = rootBean.getHttpRoot().toLowerCase().trim();
                } else {
                    httpRoot = "";
                }
                // Port rule: "443" becomes "", and any other value such as "8443" becomes ":8443".
                if (rootBean.getHttpPort().length() > 0) {
                    httpPort = rootBean.getHttpPort().toLowerCase().trim();
                    LogUtils.i(" httpPort  " + httpPort + "   ");
                    if ("443".equals(httpPort)) {
                        httpPort = "";
                    } else {
                        httpPort = ":" + httpPort;
                    }
                } else {
                    httpPort = "";
                }
                if (rootBean.getHttpProxy().length() > 0) {
                    httpProxy = rootBean.getHttpProxy().toLowerCase().trim();
                } else {
                    httpProxy = "";
                }
                if (rootBean.getHttpDomainip().length() > 0) {
                    ConstUtil.httpDomainip = rootBean.getHttpDomainip().toLowerCase().trim();
                } else {
                    ConstUtil.httpDomainip = "";
                }
                if ("".equals(httpRoot)) {
                    httpRoot = getHttpsDomain(ConstUtil.DOMAIN) + httpPort;
                } else {
                    httpRoot = getHttpsDomain(httpRoot) + httpPort;
                }

                // A non-empty domain IP overrides the root. The root is rebuilt from the typed
                // domain and then passed, with the IP, to ConstUtil.getProxyDomainip.
                if (!"".equals(ConstUtil.httpDomainip)) {
                    httpRoot = getHttpsDomain(ConstUtil.DOMAIN) + httpPort;
                    httpRoot = ConstUtil.getProxyDomainip(httpRoot, ConstUtil.httpDomainip);
                }

                httpProxy = httpRoot + httpProxy;
                ConstUtil.httpRoot = httpRoot;
                ConstUtil.proxy = rootBean.getHttpProxy().trim();
                LogUtils.i(" 请求  " + ConstUtil.DOMAIN + " https  " + ConstUtil.httpRoot + " == domain== " + ConstUtil.proxy + "  httpProxy " + httpProxy + "  " + httpRoot);
                // domainURL from getRoomUrl is passed on as the login server.
                login(mActivity, _visitorFlag, roomID, account, password, domainURL);
            } else {
                ConstUtil.httpRoot = httpRoot = getHttpsDomain(ConstUtil.httpRoot) + httpPort;
                httpProxy = httpRoot + "/proxy.jsp";
                ConstUtil.proxy = "proxy.jsp";
                LogUtils.i("=======失败  " + httpRoot + "\u3000\u3000" + httpPort + "  " + httpProxy);
                GlobalDialogManager.getInstance().dismiss();
                if (onResult != null) {
                    onResult.result(-1000, "domain xml error");
                }
            }
        }).start();
    }

    private String getDomainPort(String func) {
        if (func == null) return "";
        String[] strArr = func.split("//");
        if (strArr.length > 1) {
            func = strArr[1];
        }
        strArr = func.split("\\/");
        if (strArr.length > 0) {
            return strArr[0];
        }
        return func;
    }

    private String getHttpsDomain(String domain) {
        domain = getDomainPort(domain);
        LogUtils.i("-----获取https域名   " + domain);
        String[] stringArray = domain.split(":");
        if (stringArray.length > 0) {
            return "https://" + stringArray[0];
        }
        return "https://" + domain;
    }

    public String getRoomUrl(String domain) {
        if ("".equals(domain)) {
            return "";
        }
        if (domain.trim().equals("")) {
            return "";
        }
        domain = domain.trim().replace("https://", "");
        String[] stringArray = domain.split(":");
        if (stringArray.length == 1) {
            domain += ":3004";
        }
        httpServer = "https://" + domain;
        wbDomain = httpServer.substring(0, httpServer.indexOf(":"));
        ConstUtil.httpRoot = domain;
        httpRoom = httpServer + "/#/web/room?";
        return httpServer;
    }

    /**
     * Runs only after both replies succeeded, so jsonRoom already holds the merged room from
     * login. The user object gets the app version and is normalised by ConstUtil.userObject. Both
     * objects are then saved through ConstUtil.setSP and handed to HomeActivity.
     */
    private void loginSuccess(Activity mActivity) {
        try {
            jsonUser = objectUser.optJSONObject("user");
            SP.saveRoomId(roomID);
            SP.savePassword_login(password);
            jsonUser.put("version", Utils.getAppVersionName(mActivity));
            jsonUser = ConstUtil.userObject(jsonUser);

             LogUtils.i("     jsonUser   " + jsonUser.toString() + "  jsonRoom " + jsonRoom.toString() + " httpServer " + httpServer+"   httpProxy "+httpProxy);
            // A room-specific httpServer, when present, replaces the one from getRoomUrl for
            // HomeActivity.
            if (!"".equals(jsonRoom.optString("httpServer")) && jsonRoom.optString("httpServer") != null) {
                httpServer = Utils.httpServer(jsonRoom.optString("httpServer"));
            }
            ConstUtil.setSP(jsonUser, jsonRoom);
            HomeActivity.start(mActivity, jsonUser.toString(), jsonRoom.toString(), httpServer, httpProxy, false, 0);

            if (onResult != null) onResult.result(1000, "true");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * retCode is 1000 on success; negative codes name the failing step. -1000 is domain.xml, -1002
     * an empty server, -1003 and -1006 a rejected room or login, -1004 an unparsable reply, and
     * -1005 and -1007 request errors.
     */
    public interface OnResult {
        void result(int retCode, String errMsg);
    }

    /**
     * 接口
     */
    private void login(Activity mActivity, String _visitorFlag, String roomID, String account, String password, String etServer) {
        // First of the two proxy requests. It stores the login form through ToolUtil.setLoginData,
        // then asks for roomInfo and, on success, calls initLogin with the same credentials.
        if ("".equals(roomID)) {
            return;
        }
        String roomID_ = roomID;
        String account_ = account;
        String password_ = password;
        String etServer_ = etServer;
        LogUtils.i("login---------->roomID:" + roomID + " account:" + account + "  etServer " + etServer_ + "  1111  " + ConstUtil.httpRoot);
        // etServer is the domainURL from getRoomUrl, which is empty only for a blank domain.
        if (etServer_.trim().equals("")) {
            ToolUtil.show(mActivity, mActivity.getResources().getString(R.string.etServer));
            GlobalDialogManager.getInstance().dismiss();
            if (onResult != null)
                onResult.result(-1002, "login--->error:" + mActivity.getResources().getString(R.string.etServer));
            return;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("roomID", roomID_);
            jo.put("account", account_);
            jo.put("password", password_);
            jo.put("server", etServer_.trim());
            jo.put("lang", "");
            jo.put("visitorFlag", _visitorFlag);
            ToolUtil.setLoginData(mActivity, jo);
        } catch (JSONException e) {
            e.printStackTrace();
            GlobalDialogManager.getInstance().dismiss();
        }
        LogUtils.i("login---------->httpsServer:" + httpProxy + "  " + httpServer + "  " + ConstUtil.httpRoot);
        ProxyUtil proxyUtil = new ProxyUtil();
        // Each request starts from ProxyUtil.getMap's base parameters, and action selects the
        // server operation.
        Map<String, String> params = proxyUtil.getMap(mActivity);
        params.put("action", "roomInfo");
        params.put("roomID", roomID_.trim());
        proxyUtil.proxy("", params, new IBeanCallback() {
            @Override
            public void Success(Object data) {
                try {
                    JSONObject roomObject = new JSONObject(data.toString());
                    if ("Success".equals(roomObject.optString("result"))) {
                        // The reply's room is merged into the template from ConstUtil.roomObject,
                        // and roomPwd is read from the merged result.
                        jsonRoom = ConstUtil.roomObject();
                        jsonRoom = JsonUtils.resJsonObject(jsonRoom, roomObject.optJSONObject("room"));
                        roomPwd = jsonRoom.optString("roomPwd");
                        initLogin(mActivity, _visitorFlag, proxyUtil, roomID_, account_, password_);
                    } else {
                        ToolUtil.show(mActivity, roomObject.optString("resultInfo"));
                        GlobalDialogManager.getInstance().dismiss();
                        if (onResult != null)
                            onResult.result(-1003, "login--->error:" + roomObject.optString("resultInfo"));
                    }
                    // Reached after both branches, so the dialog closes as soon as the room reply
                    // is handled, while the login request may still be pending.
                    GlobalDialogManager.getInstance().dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    GlobalDialogManager.getInstance().dismiss();
                    if (onResult != null)
                        onResult.result(-1004, "login--->error:" + e.toString());
                }
            }

            @Override
            public void onError(String data) {
                ToolUtil.show(mActivity, data);
                GlobalDialogManager.getInstance().dismiss();
                if (onResult != null)
                    onResult.result(-1005, "login--->error:" + data);
            }
        });
    }

    /**
     * Second proxy request, with action login and trimmed credentials. A Success reply is kept in
     * objectUser and passed on to loginSuccess; any other result is reported as -1006.
     */
    private void initLogin(Activity mActivity, String _visitorFlag, ProxyUtil proxyUtil, String roomID_, String account_, String password_) {
        Map<String, String> params_ = proxyUtil.getMap(mActivity);
        params_.put("action", "login");
        params_.put("roomID", roomID_.trim());
        params_.put("account", account_.trim());
        params_.put("password", password_.trim());
        params_.put("visitorFlag", _visitorFlag);
        proxyUtil.proxy("", params_, new IBeanCallback() {
            @Override
            public void Success(Object data2) {
                try {
                    objectUser = new JSONObject(data2.toString());
                    if ("Success".equals(objectUser.optString("result"))) {
                        loginSuccess(mActivity);
                    } else {
                        ToolUtil.show(mActivity, objectUser.optString("resultInfo"));
                        GlobalDialogManager.getInstance().dismiss();
                        if (onResult != null)
                            onResult.result(-1006, "login--->error:" + objectUser.optString("resultInfo"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    GlobalDialogManager.getInstance().dismiss();
                    if (onResult != null)
                        onResult.result(-1004, "login--->error:" + e.toString());
                }
            }

            @Override
            public void onError(String data2) {
                ToolUtil.show(mActivity, data2);
                GlobalDialogManager.getInstance().dismiss();
                if (onResult != null)
                    onResult.result(-1007, "login--->error:" + data2);
            }
        });
    }

    /**
     * Objects shared between the login callbacks: jsonRoom is written in login and read in
     * loginSuccess.
     */
    private JSONObject jsonRoom, jsonUser;

    private void checkRoom(String roomId, Activity activity) {
        if ("".equals(roomId)) {
            return;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("action", "roomInfo");
            jo.put("roomID", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (httpProxy.equals("")) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonStr = HttpUtil.request(activity, httpProxy, "POST", jo.toString(), true);
                Log.i(toString(), "checkRoom---------->room jsonStr:" + jsonStr);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(jsonStr);
                            if ("Success".equals(object.optString("result"))) {
                                JSONObject roomJsonObject = object.getJSONObject("room");
                                if (roomJsonObject != null) {
                                    if ("1".equals(roomJsonObject.optString("visitor"))) {
                                    }
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }
                });
            }
        }).start();
    }


    private void initHttp() {
        HttpUtil.setUpINSECURESSLContext();
        ConferenceClientConfiguration.builder()
                .setHostnameVerifier(HttpUtil.hostnameVerifier).setSSLContext(HttpUtil.sslContext).build();
    }

}
