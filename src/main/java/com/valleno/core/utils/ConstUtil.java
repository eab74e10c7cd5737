/*
 * Prepares and persists session state for a meeting client through process-wide static fields and
 * helpers. userObject enriches a user JSON with role flags and device details, then copies its
 * fields into SP. roomObject builds a fresh room JSON of defaults, and setSP copies selected room
 * values into SP based on the given user's userType. urlObject turns a query string into JSON, and
 * getDomainip and getProxyDomainip rewrite a host string using a "key,val;key,val" proxy mapping.
 */
package com.valleno.core.utils;

import android.os.Build;

import com.valleno.core.utils.common.SP;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members; the public fields are mutable and shared by every caller in the
 * process.
 */
public final class ConstUtil {
    /**
     * These server fields start empty and nothing in this class assigns them.
     */
    public static String httpRoot = "";
    public static String httpsServer = "";
    public static String DOMAIN = "meetingsite.example";
    public static String httpDomainip = "";
    public static String privacy_url = "";
    public static String appMall = "0";

    public static String proxy = "/proxy.jsp";
    /**
     * Same path as proxy, without the leading slash.
     */
    public static String proxy2 = "proxy.jsp";
    public static String tcUpload = "tcUpload";
    /**
     * These three values match the userType strings userObject writes; setSP compares the stored
     * userType against isUser.
     */
    public static String isAdmin = "isAdmin";
    public static String isUser = "isUser";
    public static String isServer = "isServer";
    /**
     * Private and never reassigned in this class, so isPostMethod returns false as the code
     * stands.
     */
    private static String REQUEST_METHOD = "GET";
    public static String parse = "application/json;charset=UTF-8";
    public static String intentType = "";
    public static int maxVideoNum = 10;

    public static String https = "";

    /**
     * Mutates the passed object in place and returns that same instance. For example, identity "2"
     * gives userType isUser, roomAdmin "0" and visitor "0", while identity "1" gives visitor "1".
     * A null user throws an uncaught NullPointerException.
     */
    public static JSONObject userObject(JSONObject user) {
        try {
            String identity = "" + user.optString("identity");
            String userType = "";
            String roomAdmin = "";
            String visitor = "";
            // An empty or missing identity leaves any existing userType, roomAdmin and visitor
            // keys untouched, and those are what get saved below.
            if (!identity.equals("")) {
                if ("1".equals(identity)) {
                    userType = "isUser";
                    roomAdmin = "0";
                    visitor = "1";
                } else if ("2".equals(identity)) {
                    userType = "isUser";
                    roomAdmin = "0";
                    visitor = "0";

                } else if ("5".equals(identity)) {
                    userType = "isAdmin";
                    roomAdmin = "1";
                    visitor = "0";

                } else if ("4".equals(identity)) {
                    userType = "isServer";
                    roomAdmin = "1";
                    visitor = "0";

                } else {
                    userType = "isUser";
                    roomAdmin = "1";
                    visitor = "0";
                }
                user.put("userType", userType);
                user.put("roomAdmin", roomAdmin);
                user.put("visitor", visitor);
            }
            user.put("platform", "android");
            // No separator is added, so release 12 gives "Android12".
            user.put("os", "Android" + Build.VERSION.RELEASE);
            user.put("browser", Build.MANUFACTURER);
            user.put("model", Build.MODEL.toLowerCase());
            user.put("limitAudio", "");

            // The ptz key is added only for models isPtz matches; on other devices it stays absent
            // rather than "0".
            if (isPtz()) {
                user.put("ptz", "1");
            }
            // Visitor is saved first so the check on the next line reads this user's value. The
            // visitor account is overwritten only when visitor is "1"; otherwise the earlier
            // stored account remains.
            SP.saveVisitor(user.optString("visitor"));
            if ("1".equals(SP.getVisitor())) {
                SP.saveVisitorAccount(user.optString("account"));
            }
            SP.saveUserType(user.optString("userType"));
            SP.saveRoomAdmin(user.optString("roomAdmin"));
            SP.saveAccount(user.optString("account"));

            SP.savePassword(user.optString("password")); // 记录用户密码
            SP.saveHeadImage(user.optString("headImg")); // 记录用户头像
            SP.saveNikeName(user.optString("name"));
            SP.saveUserId(user.optString("id"));
            // The same serialized user is stored under two SP keys.
            SP.saveUserMessage(user.toString());
            SP.saveJsonUser(user.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Builds a new object on each call, so callers can change it without affecting later calls.
     * Most values are strings, but maxRecordLen and checkQueueTime are stored as ints; optString
     * reads them back as "150" and "1".
     */
    public static JSONObject roomObject() {
        JSONObject room = new JSONObject();
        try {
            room.put("vcs", "VP8,VP9,H264");
            room.put("frs", "6,12,15,24,30,48,60");
            // Extensions carry a leading dot and are separated by commas, the same shape
            // checkDlType expects in the room's downloadType.
            room.put("uploadType", ".gif,.png,.jpg,.jpeg,.webp,.mp3,.mp4,.pdf,.txt,.doc,.docx,.ppt,.pptx,.xls,.xlsx,.odt,.odp,.ods");
            room.put("maxRecordLen", 150);
            room.put("limitFeedback", "1");
            room.put("discussFlag", "1");
            room.put("videosFlag", "1");
            room.put("seeFlag", "1");
            room.put("downloadFlag", "1");
            room.put("enterOnMic", "0");
            room.put("monitorModel", "0");
            room.put("hostSyn", "1");
            room.put("switchLayout", "1");
            room.put("publicFile", "0");
            room.put("hideFile", "0");
            room.put("hideMessage", "0");
            room.put("hideEditRoomMode", "0");
            room.put("hideEditRoomName", "0");
            room.put("hideEditRoomPassword", "0");
            room.put("hideLockFlag", "0");
            room.put("hideVisitor", "0");
            room.put("hideSeeFlag", "0");
            room.put("hideDownloadFlag", "0");
            room.put("hideSaveChatFlag", "0");
            room.put("hideAutoMic", "0");
            room.put("hideEnterOnMic", "0");
            room.put("hideMonitorModel", "0");
            //隐藏课堂同步开关
            room.put("hideHostSyn", "0");
            room.put("hideSwitchLayout", "0");
            room.put("hidePublicFile", "0");
            room.put("hideLimitHost", "0");
            room.put("hideLimitOnMic", "0");
            room.put("hideLimitAllVideo", "0");
            room.put("hideLimitAllAudio", "0");
            room.put("hideLimitAllMessage", "0");
            room.put("hideLimitWhisper", "0");
            room.put("hideLimitPopMessage", "0");
            room.put("hideLimitMixedStream", "0");
            room.put("hideVideoObjectFit", "0");
            room.put("hideSsObjectFit", "0");
            room.put("hideLoopPlay", "0");
            room.put("hideLocalPhotograph", "0");
            room.put("hideDissolveRoom", "0");
            room.put("limitSs", "0");
            room.put("limitHw", "0");
            room.put("limitRec", "0");
            room.put("limitRoomSetting", "0");
            room.put("limitSetting", "0");
            room.put("limitNote", "0");
            room.put("limitUserInfo", "0");
            room.put("limitEditPassword", "0");
            room.put("limitRollcall", "0");
            room.put("limitVote", "0");
            room.put("limitPullStream", "0");
            room.put("limitPushStream", "0");
            room.put("limitPhotograph", "0");
            room.put("limitHost", "0");
            room.put("limitOnMic", "0");
            room.put("limitOnSs", "0");
            room.put("limitOnHw", "0");
            room.put("limitRecord", "0");
            room.put("limitAllVideo", "0");
            room.put("limitAllAudio", "0");
            room.put("limitAllMessage", "0");
            room.put("limitPopMessage", "0");
            room.put("limitMixedStream", "0");
            room.put("limitShare", "0");
            room.put("limitEditName", "0");
            room.put("checkQueueTime", 1);

            room.put("showWbLoadCount", "0");
            room.put("wbLoadCount", "0");
            room.put("sdFlag", "");
            room.put("beat", "0");
            room.put("endTipTime", "30");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return room;
    }

    /**
     * The first block runs only while SP's init flag is false. The publish and head-image settings
     * below run on every call. Each guarded key is applied only when it is non-empty, so a missing
     * key leaves the stored SP value as it was.
     */
    public static void setSP(JSONObject user, JSONObject room) {
        if (!SP.getSpInit()) {
            // The flag is set before any value is applied, so a later call skips this block even
            // if this room lacked some of the keys.
            SP.saveSpInit(true);

            if (room.optString("popMessage") != null && !"".equals(room.optString("popMessage"))) { // 区分弹幕
                // popMessage "1" stores true, and any other non-empty value such as "0" stores
                // false.
                if ("1".equals(room.optString("popMessage"))) {
                    SP.saveChatBbubbling(true);
                } else {
                    SP.saveChatBbubbling(false);
                }
            }

            if (room.optString("videoObjectFit") != null && !"".equals(room.optString("videoObjectFit"))) {
                // Only the exact value "cover" stores true.
                if ("cover".equals(room.optString("videoObjectFit"))) {
                    SP.saveTrumpet(true);
                } else {
                    SP.saveTrumpet(false);
                }
            }

            if (room.optString("ssObjectFit") != null && !"".equals(room.optString("ssObjectFit"))) {
                if ("".equals(room.optString("ssObjectFit"))) {
                    SP.saveScreen(true);
                } else {
                    SP.saveScreen(false);
                }
            }

            if (room.optString("loopPlay") != null && !"".equals(room.optString("loopPlay"))) {
                // Only the exact value "loop" enables loop play.
                if ("loop".equals(room.optString("loopPlay"))) {
                    SP.saveLoopPlay(true);
                } else {
                    SP.saveLoopPlay(false);
                }
            }

            if (room.optString("localPhotograph") != null && !"".equals(room.optString("localPhotograph"))) {
                if ("1".equals(room.optString("localPhotograph"))) {
                    SP.savePictures(true);
                } else {
                    SP.savePictures(false);
                }
            }
        }


        // This acts only when publishVideo is "0". A stored userType of isUser then saves false,
        // and any other type, such as isAdmin, saves true. Other publishVideo values leave SP
        // unchanged.
        if ("0".equals(room.optString("publishVideo"))) {
            if (ConstUtil.isUser.equals(user.optString("userType"))) {
                SP.savePublishVideo(false);
            } else {
                SP.savePublishVideo(true);
            }
        }

        // Same rule as publishVideo, applied to audio.
        if ("0".equals(room.optString("publishAudio"))) {
            if (ConstUtil.isUser.equals(user.optString("userType"))) {
                SP.savePublishAudio(false);
            } else {
                SP.savePublishAudio(true);
            }
        }

        // Unlike the settings above, this is always written: "1" stays "1", and any other or
        // missing value becomes "0".
        if ("1".equals(room.optString("limitHeadImg"))) {
            SP.saveLimitHeadImg("1");
        } else {
            SP.saveLimitHeadImg("0");
        }
    }

    /**
     * For example, "a=1&b=&c" gives {"flag":"1","a":"1","b":"","c":""}. "a=1=2" keeps only "1". A
     * repeated key keeps its last value, and a key named flag overwrites the preset "1". A null
     * string throws an uncaught NullPointerException.
     */
    public static JSONObject urlObject(String str) {
        JSONObject json = new JSONObject();
        try {
            json.put("flag", "1");
            String Parameters[] = str.split("\\&");
            for (String Parameter : Parameters) {
                // The limit of -1 keeps the trailing empty string, so "b=" splits into two parts
                // and gives an empty value rather than falling into the length-1 case.
                String[] param = Parameter.split("\\=", -1);
                json.put(param[0], param.length > 1 ? param[1] : "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static boolean isPostMethod() {
        if ("POST".equals(REQUEST_METHOD)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The model is lowercased before comparison, so matching ignores case.
     */
    public static boolean isPtz() {
        return Build.MODEL.toLowerCase().equals("c4z") || Build.MODEL.toLowerCase().equals("c8z") || Build.MODEL.toLowerCase().equals("c9z");
    }

    /**
     * This list contains every isPtz model, so any device where isPtz is true also returns true
     * here.
     */
    public static boolean isAio() {
        return Build.MODEL.toLowerCase().equals("i-5200")
                || Build.MODEL.toLowerCase().equals("rk3288") || Build.MODEL.toLowerCase().equals("tm68")
                || Build.MODEL.toLowerCase().equals("hdx2") || Build.MODEL.toLowerCase().equals("c4z")
                || Build.MODEL.toLowerCase().equals("c8z") || Build.MODEL.toLowerCase().equals("c9z")
                || Build.MODEL.toLowerCase().equals("i-5200");
    }

    /**
     * Matches one of the models in the isAio list.
     */
    public static boolean isNotBootAio() {
        return Build.MODEL.toLowerCase().equals("i-5200");
    }

    /**
     * The type is passed without its dot. Commas are wrapped around both the list and the search
     * term so that only whole entries match. For downloadType ".pdf,.docx", "pdf" matches but
     * "doc" does not, because ",.doc," is not found. A missing downloadType becomes ",," and never
     * matches a non-empty type.
     */
    public static boolean checkDlType(String type) {
        String downloadType = "," + SP.getRoomJson().optString("downloadType") + ",";
        return (downloadType.indexOf("," + "." + type + ",") > -1);
    }

    public static boolean isReverse() {
        return Build.MODEL.toLowerCase().equals("dreamglass");
    }

    /**
     * Maps null to the empty string and returns other text unchanged.
     */
    public static String trimNull(String text) {
        return text == null ? "" : text;
    }

    /**
     * The proxy format is "key01,val01;key02,val02", and a pair must split into exactly two fields
     * to be used.
     */
    public static String getProxyDomainip(String domainip, String proxy) {
        if (proxy != null && !"".equals(proxy)) {
            String[] split = proxy.split("\\;");
            if (split.length == 1) {
                String[] array = split[0].split("\\,");
                if (array.length == 2) {
                    String key01 = array[0], val01 = array[1];
                }
            } else if (split.length == 2) {
                String[] array1 = split[0].split("\\,"), array2 = split[1].split("\\,");
                if (array1.length == 2 && array2.length == 2) {
                    String key01 = array1[0], val01 = array1[1];
                    String key02 = array2[0], val02 = array2[1];
                    if (domainip.indexOf(key01) > -1) {
                        domainip = domainip.replace(key01, key02);
                    } else if (domainip.indexOf(key02) > -1) {
                        domainip = domainip.replace(key02, key01);
                    } else if (domainip.indexOf(val01) > -1) {
                        domainip = domainip.replace(val01, val02);
                    } else if (domainip.indexOf(val02) > -1) {
                        domainip = domainip.replace(val02, val01);
                    }
                }
            }
        }
        return domainip;
    }

    /**
     * Uses the same proxy format as getProxyDomainip, but first checks whether domainip already
     * contains hostname. A null domainip with a non-empty proxy throws an uncaught
     * NullPointerException.
     */
    public static String getDomainip(String domainip, String hostname, String proxy) {
        if (proxy != null && !"".equals(proxy)) {
            if (hostname != "" && domainip.indexOf(hostname) > -1) {
                // already points at the current host, nothing to switch
            } else {
                String[] split = proxy.split("\\;");
                if (split.length == 1) {
                    // With one pair, domainip toggles between key01 and val01, whichever it
                    // contains, and key01 is checked first.
                    String[] array = split[0].split("\\,");
                    if (array.length == 2) {
                        String key01 = array[0], val01 = array[1];
                        if (domainip.indexOf(key01) > -1) {
                            domainip = domainip.replace(key01, val01);
                        } else if (domainip.indexOf(val01) > -1) {
                            domainip = domainip.replace(val01, key01);
                        }
                    }
                } else if (split.length == 2) {
                    // With two pairs, hostname picks the branch. A hostname from one pair points
                    // domainip at the same-side entry of the other pair: key01 goes with key02,
                    // and val01 goes with val02. If hostname equals none of the four entries,
                    // domainip is returned unchanged.
                    String[] array46 = split[0].split("\\,"), array47 = split[1].split("\\,");
                    if (array46.length == 2 && array47.length == 2) {
                        String key01 = array46[0], val01 = array46[1];
                        String key02 = array47[0], val02 = array47[1];

                        if (hostname.equals(key01)) {
                            if (domainip.indexOf(key02) > -1) {
                                // already on the paired host
                            } else if (domainip.indexOf(val02) > -1) {
                                domainip = domainip.replace(val02, key02);
                            } else if (domainip.indexOf(val01) > -1) {
                                domainip = domainip.replace(val01, key01);
                            } else if (domainip.indexOf(key01) > -1) {
                                domainip = domainip.replace(key01, val01);
                            }
                        } else if (hostname.equals(val01)) {
                            // This mirrors the key01 case, with val02 as the target form and the
                            // first pair toggled as the fallback.
                            if (domainip.indexOf(val02) > -1) {
                                // already on the paired host
                            } else if (domainip.indexOf(key02) > -1) {
                                domainip = domainip.replace(key02, val02);
                            } else if (domainip.indexOf(val01) > -1) {
                                domainip = domainip.replace(val01, key01);
                            } else if (domainip.indexOf(key01) > -1) {
                                domainip = domainip.replace(key01, val01);
                            }
                        } else if (hostname.equals(key02)) {
                            // For a hostname from the second pair, the target is key01, and the
                            // fallback toggles the second pair.
                            if (domainip.indexOf(key01) > -1) {
                                // already on the paired host
                            } else if (domainip.indexOf(val01) > -1) {
                                domainip = domainip.replace(val01, key01);
                            } else if (domainip.indexOf(val02) > -1) {
                                domainip = domainip.replace(val02, key02);
                            } else if (domainip.indexOf(key02) > -1) {
                                domainip = domainip.replace(key02, val02);
                            }
                        } else if (hostname.equals(val02)) {
                            // This mirrors the key02 case, with val01 as the target.
                            if (domainip.indexOf(val01) > -1) {
                                // already on the paired host
                            } else if (domainip.indexOf(key01) > -1) {
                                domainip = domainip.replace(key01, val01);
                            } else if (domainip.indexOf(val02) > -1) {
                                domainip = domainip.replace(val02, key02);
                            } else if (domainip.indexOf(key02) > -1) {
                                domainip = domainip.replace(key02, val02);
                            }
                        }
                    }
                }
            }
        }
        // The input comes back unchanged whenever proxy is null or empty, or has more than two
        // pairs, or has a pair that does not split into exactly two fields.
        return domainip;
    }

}
