/*
 * Static typed accessors over the private SharedPreferences file "meeting", reached through the
 * Context that ContentUtils.init stores. Each save/get pair binds one fixed key to the generic
 * saveString, saveBoolean, saveInt and getString, getBoolean, getInt helpers at the bottom, and
 * each of those calls getSharedPreferences first. Before a context is set, saves are silently
 * dropped and gets return their default, so init has to run first. Room and user data are kept as
 * JSON strings and parsed on each read.
 */
package com.valleno.core.utils.common;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SP {

	/**
	 * Preference key names. The private ones are reachable only through the typed accessors below,
	 * while the public ones can also be passed to the generic helpers.
	 */
	private static final String ACCOUNT = "account";

	private static final String VISITOR_ACCOUNT = "visitorAccount";

	private static final String NIKE_NAME = "nickname";

	private static final String LIMIT_HEAD_IMG = "limitHeadImg";

	private static final String USER_ID = "userId";

	private static final String ECHO = "echo";

	private static final String AUDIO = "audio";

	private static final String VIDEO = "video";

	private static final String GROUPING_FLAG = "groupingFlag";

	private static final String CHAT_BUBBLLING = "chat_bubbling";

	private static final String WBADMIN = "wbAdmin";

	private static final String ROOMADMIN = "roomAdmin";

	private static final String HOSTID = "hostID";

	private static final String USERTYPE = "userType";

	private static final String PUBLISH_AUDIO = "publishAudio";

	private static final String PUBLISH_VIDEO = "publishVideo";

	private static final String LAYOUT = "layout";

	private static final String RoomMaxUsers = "RoomMaxUsers";

	private static final String PASSWORD_LOGIN = "password_login";

	private static final String ROOM_ID = "roomId";

	private static final String SELECTID = "select_id";

	private static final String LANGUAGE = "language";

	private static final String DEFAULT_LANG = "defaultLang";

	public static final String VP = "vp";

	public static final String RATE = "rate";

	public static final String HW = "hw";

	public static final String KB = "kb";

	public static final String SCREEN_HW = "screenHW";

	public static final String SCREEN_KB = "screenKB";

	public static final String PFBL = "pfbl";

	/**
	 * Fallback values: getVp, getRate, getHW, getKB, getScreenHW, getScreenKB and getPfbl return
	 * the matching one while their key has never been saved.
	 */
	public static final String initVc = "VP8";

	public static final String initFr = "24";

	public static final String initFbl = "640x480";

	public static final String initKbps = "64KB/S";

	public static final String initSFbl = "1280x720";

	public static final String initSkbps = "160KB/S";

	public static final String initPFbl = "1280x720";

	public static final String initHFbl = "1280x720";

	public static final String initHkbps = "160KB/S";

	private static final String PASSWORD = "password";

	private static final String HEAD_IMG = "headImg";

	private static final String USER = "userMessage";

	private static final String SIP = "sip";

	private static final String PICTURES = "Pictures";

	private static final String LOOP_PLAY = "loop_play";

	private static final String TRUMOET = "trumpet";

	private static final String SCREEN = "screen";

	private static final String FULL_SCREEN = "fullScreen";

	private static final String JMFLAG = "jmFlag";

	public static final String DIFFER_TIME = "differTime";

	private static final String G_ID = "gID";

	private static final String VISITOR = "visitor";

	private static final String SP_INIT = "spInit";

	private static final String JSON_ROOM = "jsonRoom";

	private static final String JSON_USER = "jsonUser";


	public static void saveSpInit(boolean spInit) {
		saveBoolean(SP_INIT, spInit);
	}

	/**
	 * False until saveSpInit(true) has been committed, and also whenever no context is set.
	 */
	public static boolean getSpInit() {
		return getBoolean(SP_INIT, false);
	}


	public static void saveJsonRoom(String jsonRoom) {
		// The string is stored as given, without checking that it parses; bad JSON only shows up
		// when getRoomJson reads it.
		saveString(JSON_ROOM, jsonRoom);
	}

	public static String getJsonRoom() {
		return getString(JSON_ROOM);
	}

	/**
	 * Never returns null. When nothing is stored or no context is set, the result is an empty
	 * JSONObject, and a string that does not parse, such as "{", also yields an empty object after
	 * its stack trace is printed.
	 */
	public static JSONObject getRoomJson() {
		JSONObject jsonRoom = new JSONObject();
		try {
			String json = getJsonRoom();
			if (json != null) {
				jsonRoom = new JSONObject(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonRoom;
	}

	public static void saveJsonUser(String jsonUser) {
		saveString(JSON_USER, jsonUser);
	}

	public static String getJsonUser() {
		return getString(JSON_USER);
	}

	/**
	 * Same contract as getRoomJson, applied to the string saved under jsonUser.
	 */
	public static JSONObject getUserJson() {
		JSONObject jsonUser = new JSONObject();
		try {
			String json = getJsonUser();
			if (json != null) {
				jsonUser = new JSONObject(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonUser;
	}

	//图片消息保存
	public static void savePictures(boolean pictures) {
		saveBoolean(PICTURES, pictures);
	}

	/**
	 * Reads false when unsaved, through the one-argument getBoolean.
	 */
	public static boolean getPictures() {
		return getBoolean(PICTURES);
	}

	//点击小喇叭，禁用/启用无麦收听按钮
	public static void saveTrumpet(boolean trumpet) {
		saveBoolean(TRUMOET, trumpet);
	}

	public static boolean getTrumpet() {
		// Defaults to true, unlike getPictures and getLoopPlay, which read false when unsaved.
		return getBoolean(TRUMOET, true);
	}

	public static void saveLoopPlay(boolean loop_play) {
		saveBoolean(LOOP_PLAY, loop_play);
	}

	public static boolean getLoopPlay() {
		return getBoolean(LOOP_PLAY);
	}


	public static void saveScreen(boolean screen) {
		saveBoolean(SCREEN, screen);
	}

	/**
	 * Screen reads false and full screen reads true when neither has been saved, so the two flags
	 * start with opposite values.
	 */
	public static boolean getScreen() {
		return getBoolean(SCREEN, false);
	}


	public static void saveFullScreen(boolean fullScreen) {
		saveBoolean(FULL_SCREEN, fullScreen);
	}

	public static boolean getFullScreen() {
		return getBoolean(FULL_SCREEN, true);
	}


	public static void saveJmFlag(String jmFlag) {
		saveString(JMFLAG, jmFlag);
	}

	public static String getJmFlag() {
		return getString(JMFLAG);
	}

	//SIP开关
	public static void saveSip(String sip) {
		saveString(SIP, sip);
	}

	public static String getSip() {
		return getString(SIP);
	}

	public static void saveSelectID(String selectID) {
		saveString(SELECTID, selectID);
	}


	public static String getSelectID() {
		return getString(SELECTID);
	}


	/**
	 * The limit is stored and returned as a string; no parsing happens here, so callers receive
	 * exactly what was saved.
	 */
	public static void saveRoomMaxUsers(String roomMaxUsers) {
		saveString(RoomMaxUsers, roomMaxUsers);
	}


	public static String getRoomMaxUsers() {
		return getString(RoomMaxUsers);
	}


	public static void savePassword_login(String password_login) {
		saveString(PASSWORD_LOGIN, password_login);
	}


	public static String getPassword_login() {
		return getString(PASSWORD_LOGIN);
	}

	public static void saveLayout(int layout) {
		saveInt(LAYOUT, layout);
	}

	/**
	 * The only int-valued accessor pair. The caller supplies the default, which is also returned
	 * when no context is set.
	 */
	public static int getLayout(int defaultVal) {
		return getInt(LAYOUT, defaultVal);
	}


	public static void saveUserType(String userType) {
		saveString(USERTYPE, userType);
	}


	public static String getUserType() {
		return getString(USERTYPE);
	}


	public static void saveVisitor(String visitor) {
		saveString(VISITOR, visitor);
	}


	public static String getVisitor() {
		return getString(VISITOR);
	}


	public static void saveVisitorAccount(String visitorAccount) {
		saveString(VISITOR_ACCOUNT, visitorAccount);
	}


	public static String getVisitorAccount() {
		return getString(VISITOR_ACCOUNT);
	}


	public static void saveHostId(String hostId) {
		saveString(HOSTID, hostId);
	}



	public static String getHostId() {
		return getString(HOSTID);
	}



	public static void saveRoomAdmin(String roomAdmin) {
		saveString(ROOMADMIN, roomAdmin);
	}



	public static String getRoomAdmin() {
		return getString(ROOMADMIN);
	}


	public static void saveWbAdmin(String wbAdmin) {
		saveString(WBADMIN, wbAdmin);
	}


	public static String getWbAdmin() {
		return getString(WBADMIN);
	}


	public static void saveChatBbubbling(boolean chatBubbling) {
		saveBoolean(CHAT_BUBBLLING, chatBubbling);
	}


	/**
	 * This flag and the video, audio, publish, grouping and echo flags below all read true until
	 * false is saved.
	 */
	public static boolean getChatBbubbling() {
		return getBoolean(CHAT_BUBBLLING, true);
	}


	public static void saveVideo(boolean video) {
		saveBoolean(VIDEO, video);
	}


	public static boolean getVideo() {
		return getBoolean(VIDEO, true);
	}


	public static void saveAudio(boolean audio) {
		saveBoolean(AUDIO, audio);
	}


	public static boolean getAudio() {
		return getBoolean(AUDIO, true);
	}


	public static void savePublishVideo(boolean publishVideo) {
		saveBoolean(PUBLISH_VIDEO, publishVideo);
	}


	public static boolean getPublishVideo() {
		return getBoolean(PUBLISH_VIDEO, true);
	}


	public static void savePublishAudio(boolean publishAudio) {
		saveBoolean(PUBLISH_AUDIO, publishAudio);
	}


	public static boolean getPublishAudio() {
		return getBoolean(PUBLISH_AUDIO, true);
	}


	public static void saveGroupingFlag(boolean group) {
		saveBoolean(GROUPING_FLAG, group);
	}


	public static boolean getGroupingFlag() {
		return getBoolean(GROUPING_FLAG, true);
	}


	public static void saveEcho(boolean echo) {
		saveBoolean(ECHO, echo);
	}


	public static boolean getEcho() {
		return getBoolean(ECHO, true);
	}


	public static void saveVp(String vp) {
		saveString(VP, vp);
	}


	/**
	 * With no saved value this yields initVc, so a first call returns "VP8". Saving null removes
	 * the key and restores that fallback.
	 */
	public static String getVp() {
		return getString(VP, initVc);
	}


	public static void saveRate(String rate) {
		saveString(RATE, rate);
	}


	public static String getRate() {
		return getString(RATE, initFr);
	}


	public static void saveHW(String hw) {
		saveString(HW, hw);
	}


	public static String getHW() {
		return getString(HW, initFbl);
	}


	public static void saveKB(String kb) {
		saveString(KB, kb);
	}


	public static String getKB() {
		return getString(KB, initKbps);
	}


	public static void saveScreenHW(String shw) {
		saveString(SCREEN_HW, shw);
	}


	public static String getScreenHW() {
		return getString(SCREEN_HW, initSFbl);
	}


	public static void saveScreenKB(String skbps) {
		saveString(SCREEN_KB, skbps);
	}


	public static String getScreenKB() {
		return getString(SCREEN_KB, initSkbps);
	}


	public static void savePfbl(String pfbl) {
		saveString(PFBL, pfbl);
	}


	public static String getPfbl() {
		return getString(PFBL, initPFbl);
	}


	public static void savePassword(String password) {
		saveString(PASSWORD, password);
	}


	public static String getPassword() {
		return getString(PASSWORD);
	}


	public static void saveHeadImage(String headImg) {
		saveString(HEAD_IMG, headImg);
	}


	public static String getHeadImage() {
		return getString(HEAD_IMG);
	}


	public static void saveUserMessage(String userMessage) {
		saveString(USER, userMessage);
	}


	public static String getUserMessage() {
		return getString(USER);
	}


	public static void saveUserId(String userId) {
		saveString(USER_ID, userId);
	}


	public static String getUserId() {
		return getString(USER_ID);
	}


	public static void saveAccount(String account) {
		saveString(ACCOUNT, account);
	}


	public static String getAccount() {
		return getString(ACCOUNT);
	}


	public static void saveNikeName(String nikeName) {
		saveString(NIKE_NAME, nikeName);
	}


	public static String getNikeName() {
		return getString(NIKE_NAME);
	}


	public static void saveLimitHeadImg(String limitHeadImg) {
		saveString(LIMIT_HEAD_IMG, limitHeadImg);
	}



	public static String getLimitHeadImg() {
		return getString(LIMIT_HEAD_IMG);
	}



	public static void saveRoomId(String roomId) {
		saveString(ROOM_ID, roomId);
	}



	public static String getRoomId() {
		return getString(ROOM_ID);
	}


	public static String getGID() {
		return getString(G_ID);
	}


	public static void saveGID(String gID) {
		saveString(G_ID, gID);
	}


	/**
	 * Falls back to the string "0" instead of null, so an unsaved value still reads as a
	 * numeric-looking string.
	 */
	public static String getDifferTime() {
		return getString(DIFFER_TIME, "0");
	}


	public static void saveDifferTime(String differTime) {
		saveString(DIFFER_TIME, differTime);
	}


	/**
	 * Each language gets its own key: saveDefaultLang("en", "x") writes "x" under
	 * "defaultLang_en", which getDefaultLang("en") reads back. A null lang gives the key
	 * "defaultLang_null".
	 */
	public static void saveDefaultLang(String lang, String defaultLang) {
		saveString(DEFAULT_LANG + "_" + lang, defaultLang);
	}


	public static String getDefaultLang(String lang) {
		return getString(DEFAULT_LANG + "_" + lang);
	}


	public static void saveLanguage(String language) {
		saveString(LANGUAGE, language);
	}


	/**
	 * A saved value, even "", is returned unchanged, because both final branches read LANGUAGE and
	 * use the computed value only as a fallback. With nothing saved, the fallback comes from the
	 * device locale's country in lower case. "CN" gives "cn" and "TW" gives "tw", while any other
	 * country, such as "US", gives "en". An empty country is replaced by "cn" first.
	 */
	public static String getLanguage() {
		String defaultLanguage = getString(LANGUAGE);
		if (defaultLanguage == null || "".equals(defaultLanguage)) {
			defaultLanguage = Locale.getDefault().getCountry().toLowerCase();
		}
		if (defaultLanguage == null || "".equals(defaultLanguage)) {
			defaultLanguage = "cn";
		}
		if ("cn".equals(defaultLanguage) || "tw".equals(defaultLanguage)) {
			return getString(LANGUAGE, defaultLanguage);
		}
		return getString(LANGUAGE, "en");
	}

	/**
	 * The stored value still wins. The argument serves as the fallback only when it is "cn" or
	 * "tw", and any other argument, null included, falls back to "en".
	 */
	public static String getLanguage(String defaultLanguage) {
		if ("cn".equals(defaultLanguage) || "tw".equals(defaultLanguage)) {
			return getString(LANGUAGE, defaultLanguage);
		}
		return getString(LANGUAGE, "en");
	}


	public static void saveString(String key, String val) {
		// Without a context the write is dropped and the caller gets no signal.
		if (getSharedPreferences() == null) {
			return;
		}
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		if (editor != null) {
			editor.putString(key, val);
			// commit writes synchronously on the calling thread. A null val removes the key on
			// Android, so the typed getters fall back to their defaults afterwards.
			editor.commit();
		}
	}

	public static String getString(String key) {

		// Returns null both for an absent key and when no context is set, so callers cannot tell
		// the two apart.
		if (getSharedPreferences() == null) {
			return null;
		}
		return getSharedPreferences().getString(key, null);
	}

	public static String getString(String key, String defaultVal) {

		if (getSharedPreferences() == null) {
			return defaultVal;
		}
		return getSharedPreferences().getString(key, defaultVal);
	}

	/**
	 * Same drop-and-commit rules as saveString.
	 */
	public static void saveBoolean(String key, boolean val) {

		if (getSharedPreferences() == null) {
			return;
		}

		SharedPreferences.Editor editor = getSharedPreferences().edit();
		if (editor != null) {
			editor.putBoolean(key, val);
			editor.commit();
		}
	}

	public static boolean getBoolean(String key, boolean defaultVal) {
		if (getSharedPreferences() == null) {
			return defaultVal;
		}
		return getSharedPreferences().getBoolean(key, defaultVal);
	}

	public static boolean getBoolean(String key) {
		// Defaults to false in both the absent-key and no-context cases.
		if (null == getSharedPreferences()) {
			return false;
		}
		return getSharedPreferences().getBoolean(key, false);
	}

	/**
	 * Returns -1 when the key is absent or no context is set; a stored -1 reads the same.
	 */
	public static int getInt(String key) {

		if (getSharedPreferences() == null) {
			return -1;
		}
		return getSharedPreferences().getInt(key, -1);
	}

	public static int getInt(String key, int defaultVal) {

		if (getSharedPreferences() == null) {
			return defaultVal;
		}
		return getSharedPreferences().getInt(key, defaultVal);
	}

	/**
	 * Same drop-and-commit rules as saveString; within this class only saveLayout calls it.
	 */
	public static void saveInt(String key, int val) {

		if (getSharedPreferences() == null) {
			return;
		}

		SharedPreferences.Editor editor = getSharedPreferences().edit();
		if (editor != null) {
			editor.putInt(key, val);
			editor.commit();
		}
	}

	static SharedPreferences getSharedPreferences() {
		// Looks up the context on every call, so init may run after this class loads. Each helper
		// above calls this twice, once to check for null and once to use the result, and both
		// calls reach the same named file.
		if (ContentUtils.getInstance().context == null)
			return null;

		// The file name "meeting" and private mode are shared by every key in this class, so all
		// of them live in one file.
		return ContentUtils.getInstance().context.getSharedPreferences("meeting", Activity.MODE_PRIVATE);
	}

}
