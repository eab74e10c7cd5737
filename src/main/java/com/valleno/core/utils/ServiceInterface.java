package com.valleno.core.utils;

/**
 * Shared string constants: JSON field names checked in proxy replies, the error text passed to
 * onError, and server path pieces.
 */
public class ServiceInterface {
    //网络请求失败字段
    public static final String networkError = "网络请求失败";

    /*
    公共字段
     */
    public static final String result = "result";   //返回值的是否为成功字段
    public static final String resultInfo = "resultInfo";   //错误信息
    public static final String Proxy = "Proxy";     // 代理
    public static final String success = "Success";     //成功字段


    public static final String WX_APPID = "YOUR_WX_APP_ID";


    //服务器代理
    public final static String fileProxy = "/proxy.jsp";
    //上传
    public final static String TC_UPLOAD = "/tcUpload?tcUpload=true";
    public static final String BOOLEAN_PARAM = "BOOLEAN_PARAM";

    public static final String tcUpload = "tcUpload";


}
