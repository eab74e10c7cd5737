/*
 * Collects unrelated static helpers: file size and name formatting, random names and colours, text
 * and regex checks, Base64 image conversion with downsampling, a layout grid lookup, click
 * throttling, version and device checks, emoticon HTML, JSON payload builders and server address
 * formatting. The only shared state is lastClickTime, used by isFastClick, and the cached result
 * of isPhoneRunning. Both are static and shared by every caller in the process.
 */
package com.valleno.core.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.valleno.core.utils.common.SP;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * Time of the most recent isFastClick call, shared by every caller. It starts at zero, so the
     * first call always passes.
     */
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 1500;
    //文件转换
    public static final String byteToString(long fileSize) {
        DecimalFormat format = new DecimalFormat("0.00");
        if (fileSize / (1 << 30) >= 1) {
            return format.format((float) fileSize / (1 << 30)) + " GB   ";
        }
        else if (fileSize / (1 << 20) >= 1) {
            return format.format((float) fileSize / (1 << 20)) + " MB   ";
        }
        else if (fileSize / (1 << 10) >= 1) {
            return format.format((float) fileSize / (1 << 10)) + " KB   ";
        }
        else {
            return fileSize + " B   ";
        }
    }
    public static String getFileName(String fileFullName) {
        // The forward slash wins; the backslash is tried only when there is no forward slash.
        int slash = fileFullName.lastIndexOf("/");
        if(slash == -1) {
            slash =  fileFullName.lastIndexOf("\\");
        }
        // Strips the directory and the last extension: "/sd/a.b.txt" gives "a.b", and a name with
        // no dot is returned whole.
        String fileName = fileFullName.substring(slash+1);
        if (fileName.lastIndexOf(".") == -1) {
            return fileName;
        }
        return fileName.substring(0,fileName.lastIndexOf("."));
    }
    /**
     *  获取文件类型
     */
    public static String getFileSuffix(String path){
        if (path == null){
            return "";
        }
        String suffix = "";
        // Returns the lowercased text after the last dot; null input or a path with no dot gives
        // "".
        if (path.lastIndexOf(".") > -1) {
            suffix = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
        }
        return suffix ;
    }

    /**
     *  加上　","
     */
    public static String getSuffixs(String value){
        // Drops every comma-separated entry that contains "/" and rejoins the rest:
        // "jpg,image/png,gif" gives "jpg,gif".
        String[] values = value.split("\\,");
        String newValue = "";
        for (int i = 0;i<values.length;i++){
            if (values[i].indexOf("/") == -1){
                newValue += values[i] +",";
            }
        }
        // Removes the trailing comma left by the loop. An input whose entries are all dropped
        // returns "".
        if(newValue.length() > 0 && newValue.lastIndexOf(",") + 1 == newValue.length()){
            newValue = newValue.substring(0, newValue.length()-1);
        }
        return newValue ;
    }
    /**
     *  生成随机名称
     */
    public static String randName(){
        String secureRand = DateUtils.getRandom() + "";
        // Appends four characters taken from a value between 0 and 10000, zero-padded by
        // magnitude: 42.7 gives "0042", 3.14 gives "0003" and 1234.5 gives "1234".
        Double randValue = Math.random() * 10000;
        if (randValue < 10){
            secureRand += "000" + randValue.toString().substring(0,1);
        }else if (randValue < 100){
            secureRand += "00" + randValue.toString().substring(0,2);
        }else if (randValue < 1000){
            secureRand += "0" + randValue.toString().substring(0,3);
        }else {
            secureRand += randValue.toString().substring(0,4);
        }
        return secureRand;
    }

    /***
     * 随机颜色
     */
    public static String getRndColor(){
        String[] colorRnd= new String[]{
                "#2FD9CF",
                "#56DB85",
                "#89A9E8",
                "#F5F496",
                "#FBC300",
                "#AE48F5",
                "#B9FA5D",
                "#F2C14B"
        };
        // floor(random * 8) spans 0 to 7, so each entry is equally likely.
        return colorRnd[(int)Math.floor((Math.random()*colorRnd.length))] ;
    }

    public static String getRandColorCode() {
        String r,g,b;
        Random random = new Random();
        // Each channel is 0 to 255 in hex. Single digits are padded, so 10 becomes "0A" and the
        // result is always six characters with no "#".
        r = Integer.toHexString(random.nextInt(256)).toUpperCase();
        g = Integer.toHexString(random.nextInt(256)).toUpperCase();
        b = Integer.toHexString(random.nextInt(256)).toUpperCase();

        r = r.length()==1 ? "0" + r : r ;
        g = g.length()==1 ? "0" + g : g ;
        b = b.length()==1 ? "0" + b : b ;

        return r+g+b;
    }

    /** Whether the text is an int above 0; text that is no int, or too long for one, is not. */
    public static boolean isPositiveInt(String s) {
        try {
            return Integer.parseInt(s) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isUnEmpty(String str){
        boolean flag = true;
        //为空或空字符
        if(str == null || str.equals("")){
            flag = false;

        }
        return flag;
    }

    /***
     * 位图转 base64 字符串
     * @param bitmap
     * @return
     */
    public static String bitmapToString(Bitmap bitmap){

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //参数100表示不压缩
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] baos2=baos.toByteArray();
        // Base64.CRLF keeps line wrapping and ends each line with CR LF, so the encoded text
        // contains line breaks.
        String test= "data:img/png;base64," + Base64.encodeToString(baos2, Base64.CRLF);
        return test;
    }

    /***
     * base64 转图片
     * @param base64
     * @return
     */
    public static Bitmap base64ToBitmap(String base64){
        // The string is decoded as it is, so the "data:" prefix that bitmapToString adds must be
        // removed first. Bytes that are not an image give null from decodeByteArray.
        byte[] bytes = Base64.decode(base64.toString().trim(),Base64.CRLF);
        return BitmapFactory.decodeByteArray(bytes,0,bytes.length);
    }

    /***
     * 按采样率压缩
     * @param imagePath
     * @return
     */
    public static Bitmap getSmallBitmap(String imagePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, 480, 800);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // The second pass decodes at the chosen sample size, aiming at about 480 by 800.
        return BitmapFactory.decodeFile(imagePath, options);
    }

    //计算图片的缩放值
    private static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Images within 480 by 800 stay at 1. Otherwise the smaller of the two rounded ratios is
        // used, so neither side drops far below its target: 1080 by 1920 gives round(2.25)=2 and
        // round(2.4)=2, so 2.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /***
     * 把位图图片转化成String
     * */
    public static String bitmapToString64(String filePath) {
        // filePath must name a decodable image. Otherwise getSmallBitmap gives null and compress
        // cannot run on it.
        Bitmap bitmap = getSmallBitmap(filePath);
        String string = null;
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
        byte[] bytes = bStream.toByteArray();
        Log.d("d", "压缩后的大小=" + bytes.length);
        string = "data:image/png;base64,"+ Base64.encodeToString(bytes, Base64.CRLF);
        return string;
    }

    /**
     * Maps the stored layout value 1 to 7 to a pair, for example 5 to {6, 3}. Any other value
     * gives {-1, -1}, which callers must treat as no layout.
     */
    public static int[] getHvCount() {
        int maxVideo = SP.getLayout(4);
        if (maxVideo == 1) {
            return new int[]{1, 1};
        }else if (maxVideo == 2) {
            return new int[]{2, 2};
        }else if (maxVideo == 3) {
            return new int[]{3, 3};
        }else if (maxVideo == 4) {
            return new int[]{4, 2};
        }else if (maxVideo == 5) {
            return new int[]{6, 3};
        }else if (maxVideo == 6) {
            return new int[]{8, 4};
        }else if (maxVideo == 7) {
            return new int[]{10, 5};
        }


        return new int[]{-1, -1};
    }

    /**
     * {tile count, grid columns} of the stored layout, as getHvCount; {-1, -1} for none.
     */
    public static int[] count(Context context) {
        return getHvCount();
    }

    /**
     * Same lookup with a different table: the second value is 1 for layouts 1 to 3 and 2 for
     * layouts 4 to 7. Unknown values fall back to {1, 1} instead of {-1, -1}.
     */
    private int[] countAA(Context context) {
        int maxVideo = SP.getLayout(4);
        if (maxVideo == 1) {
            return new int[]{1, 1};
        }else if (maxVideo == 2) {
            return new int[]{2, 1};
        }else if (maxVideo == 3) {
            return new int[]{3, 1};
        }else if (maxVideo == 4) {
            return new int[]{4, 2};
        }else if (maxVideo == 5) {
            return new int[]{6, 2};
        }else if (maxVideo == 6) {
            return new int[]{8, 2};
        }else if (maxVideo == 7) {
            return new int[]{10, 2};
        }


        return new int[]{1, 1};
    }

    /***
     *防止重复点击
     * */
    public static boolean isFastClick() {
        return isFastClick(MIN_CLICK_DELAY_TIME);
    }

    /**
     * Returns true when at least minTime ms have passed since the previous call, and false for a
     * click that comes sooner.
     */
    public static boolean isFastClick(int minTime) {
        long time = System.currentTimeMillis();
        boolean isOk = true;
        if (time - lastClickTime < minTime) {
            isOk = false;
        }
        // The time is updated even on rejected calls, so steady tapping keeps blocking. With 1500
        // ms, calls 1000 and 2000 ms after a passed click both give false, and a call at 3600 ms
        // passes.
        lastClickTime = time;
        return isOk;
    }

    /**
     * 获取版本号
     * @return 当前应用的版本号
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;

            LogUtils.i("versionCode   "+versionName+"  "+pi.versionCode);
            // A null or empty versionName becomes "", and a lookup failure is logged and also
            // leaves "".
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }
    public static int getMinVersionName(String version){
        if (version == null) {
            return 0;
        }
        // Returns the third dot-separated part as an int: "1.2.3" gives 3 and "1.2" gives 0. A
        // non-numeric third part such as "3-beta" throws NumberFormatException.
        String[] temp = version.split("\\.");
        if (temp.length == 3) return Integer.parseInt(temp[2]);
        return 0;
    }

    /**
     * 判断设备是手机还是平板，true：手机、false：平板
     *
     * @param context
     * @return
     */
    public static boolean isMobileDevice(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;

        // Small, normal and undefined size classes sort below LARGE, so all three count as a
        // phone.
        return screenLayout < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getFaceMsg(String text,String server) {
        String htmlText = "";
        int index = text.indexOf("[");
        while(index> -1){
            int lastIndex = text.indexOf("]", index);
            if (lastIndex == -1) {
                break;
            }
            htmlText += "<span>" + TextUtils.htmlEncode(text.substring(0,index)) + "</span>";
            String imgName = text.substring(index, lastIndex).replace("[face","");
            htmlText += "<img src=\""+server+"/face/face(" +TextUtils.htmlEncode(imgName)+ ").png\">";
            text = text.substring(lastIndex +1 , text.length());
            index = text.indexOf("[");
        }
        htmlText += "<span>" + TextUtils.htmlEncode(text) + "</span>";

        return htmlText;
    }

    /** 可接受文件类型*/
    public static boolean checkWbType(String img) {
        // Same list as ToolUtil.checkWbType: exact lowercase extensions without the dot.
        return "gif".equals(img)
                || "png".equals(img)
                || "jpg".equals(img)
                || "jpeg".equals(img)
                || "webp".equals(img)
                ||"mp3".equals(img)
                ||"mp4".equals(img);
    }


    /**
     * 验证手机号
     * @param tel
     * @return
     */
    public static boolean isMobile(String tel) {
        // Whole-string match of an 11-character number: "1", then one character from the bracketed
        // class, then nine digits. A null tel throws, since matcher needs a string.
        String regex = "^1[3,4,5,6,7,8,9]\\d{9}$";
        return match(regex, tel);
    }

    /***
     * 验证只能为汉子、英文字母、数字的帐号
     *
     * @param str
     * @return
     */
    public static boolean isAccount(String str) {
        // Accepts 5 to 15 characters from the CJK range, letters, digits, space and underscore,
        // with leading and trailing whitespace allowed outside that count.
        String regex = "^\\s*[\\u4e00-\\u9fa5 A-Za-z0-9 _]{5,15}\\s*$";
        return match(regex, str);
    }
    /**
     * 验证网址（仅检查非空）
     *
     * @param str
     * @return
     */
    public static boolean isURL2(String str) {
        if (str == null || "".equals(str)) {
            return false;
        }

        return true;
    }

    private static boolean match(String regex, String str) {
        // The pattern is compiled on every call, and matches() requires the whole string to fit.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    public static JSONObject startJsonObject(String id) {
        // Builds
        // {"audio":{"from":id,"format":{...}},"video":{"from":id,"format":{...},"parameters":{"keyFrameInterval":2}}},
        // taking both tracks from the same id. On a JSONException the partly filled object is
        // still returned.
        JSONObject json = new JSONObject();
        try {
            JSONObject audio = new JSONObject();
            audio.put("from", id);
            JSONObject audioFormat = new JSONObject();
            audioFormat.put("codec", "aac");
            audioFormat.put("sampleRate", 48000);
            audioFormat.put("channelNum", 2);
            audio.put("format", audioFormat);

            JSONObject video = new JSONObject();
            video.put("from", id);
            JSONObject videoFormat = new JSONObject();
            videoFormat.put("codec", "h264");
            videoFormat.put("profile", "CB");
            video.put("format", videoFormat);
            JSONObject parameters = new JSONObject();
            parameters.put("keyFrameInterval", 2);
            video.put("parameters", parameters);
            json.put("audio", audio);
            json.put("video", video);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
    public static JSONObject add(JSONObject jsonObject) {
        // Wraps the given object as {"act":"add","file":jsonObject}.
        JSONObject object = new JSONObject();
        try {
            object.put("act", "add");
            object.put("file", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static Drawable getDrawable(Context context,int drawableId){
        Drawable downDrawable = context.getResources().getDrawable(drawableId);
        // Sets the bounds to the drawable's minimum size, because setCompoundDrawables needs
        // explicit bounds before it can draw.
        downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
        return downDrawable;
    }

    /**
     * Result of the first isPhoneRunning call, kept for the life of the process; sIsChecked marks
     * it as filled.
     */
    private static boolean sIsPhoneRunCache;
    private static boolean sIsChecked;

    public static boolean isPhoneRunning(Context context) {
        if (!sIsChecked) {
            // All four checks must agree. && stops at the first false, so later checks, such as
            // the battery query, are skipped.
            sIsPhoneRunCache = checkScreenIsPhone(context) && checkScreenLayoutIsPhone(context)
                    && checkTelephonyIsPhone(context) && checkBatteryIsPhone(context);
            sIsChecked = true;
        }
        return sIsPhoneRunCache;
    }

    /**
     * 根据屏幕尺寸判断，手机大约小于 6.5 inch
     */
    private static boolean checkScreenIsPhone(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Diagonal in inches from pixels over dpi: 1080 by 2340 at 400 dpi gives sqrt(2.7^2 +
        // 5.85^2), about 6.44, so it counts as a phone.
        double diagonalInch =
                Math.sqrt(Math.pow(metrics.widthPixels / metrics.xdpi, 2) + Math.pow(metrics.heightPixels / metrics.ydpi, 2));
        if (diagonalInch < 6.5) {
            return true;
        }
        return false;
    }

    /**
     * 判断 layout 是否为 small 或者 normal
     */
    private static boolean checkScreenLayoutIsPhone(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (size <= Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            return true;
        }
        return false;
    }

    /**
     * 根据 phone type 是否是 0 判断的
     */
    private static boolean checkTelephonyIsPhone(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Any radio type other than PHONE_TYPE_NONE counts as a phone.
        if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是充电状态
     */
    private static boolean checkBatteryIsPhone(Context context) {
        // A null receiver returns the last sticky battery intent without registering anything.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_FULL;

        int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

        // Gives false only when the battery reports full and is plugged into AC. Missing extras
        // read as -1 and give true.
        return !isCharging || !acCharge;
    }

    public static String httpServer(String server){
        String ipPort = server.toLowerCase().replace("https://","");
        if(ipPort.indexOf(":") ==  -1){
            ipPort = ipPort+":3004";
        }
        ipPort = "https://" + ipPort;

        return ipPort;
    }

    public static String getDeviceUUid(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Returns whatever MD5Util.getMD5 makes of the ANDROID_ID setting.
        return MD5Util.getMD5(deviceId);
    }

    public static String getDateDir(){
        // Joins the strings DateUtils.getString returns for "yyyyMM" and "dd" into a two-level
        // directory path ending in "/".
        return DateUtils.getString("yyyyMM") + "/" + DateUtils.getString("dd") + "/";
    }

}
