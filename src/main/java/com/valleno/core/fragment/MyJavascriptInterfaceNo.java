/*
 * Bridge for JavaScript in a WebView: each annotated method copies its string arguments into a
 * Bundle under fixed keys and posts it as a Message to the given Handler.
 */
package com.valleno.core.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

class MyJavascriptInterfaceNo {
    Handler handler;

    WebView theWebView;

    MyJavascriptInterfaceNo(WebView theWebView,Handler handler) {
        this.theWebView = theWebView;
        this.handler=handler;
    }

    /**
     * what stays 0, so the receiver tells commands apart by the "cmd" value in the Bundle.
     */
    @JavascriptInterface
    public void sendCmd(String cmd,String o) {

        //JavaScript调用给 android程序 回传数据
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString("cmd", cmd);
        data.putString("o", o);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * Like sendCmd, but also sends the "userID" and "userName" keys.
     */
    @JavascriptInterface
    public void sendObjectCmd(String cmd,String userID,String userName,String o) {

        //JavaScript调用给 android程序 回传数据
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString("cmd", cmd);
        data.putString("userID", userID);
        data.putString("userName", userName);
        data.putString("o", o);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
