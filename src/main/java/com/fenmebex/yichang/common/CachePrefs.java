/*
 * Stores member identity, login state, device and debug settings, upgrade state and app counters
 * as key/value pairs in one prefs file. Every getter and setter opens that file through getPrefs,
 * reads or writes one key, and setters commit straight away. Login is derived rather than stored:
 * it is true only while a non-empty member id is saved. getRefId is the one getter that also
 * writes: on first use it seeds the referral id from the app's CHANNEL meta-data. The two counters
 * are read-then-write, so each increase depends on the value just read.
 */
package com.fenmebex.yichang.common;

import android.content.Context;
import android.text.TextUtils;

import com.fenmebex.library.prefs.SharedPrefs;
import com.fenmebex.library.utils.AppUtils;

public class CachePrefs {
    /**
     * Every key in this class lives in this single file, so all the keys below must stay distinct
     * or they overwrite one another.
     */
    private static final String PREFS_FILE_NAME = "member_information.xml";

    /**
     * Doubles as the login flag: isLogin checks only whether this value is non-empty.
     */
    private static final String KEY_MEMBER_ID = "memberId";
    private static final String KEY_REF_ID = "refId";
    private static final String KEY_AUTHORIZE_CODE = "authorizeCode";
    private final static String KEY_FULL_NAME = "realName";
    private final static String KEY_GENDER = "userGender";
    private static final String KEY_ALIAS_NAME = "aliasName";
    private static final String KEY_PHONE_NUMBER = "phoneNumber";
    private static final String KEY_XG_TOKEN = "xgToken";

    /**
     * These host and module selections are plain strings that read back as "" when never set.
     */
    private static final String KEY_SELECTED_HYBRID_DEVELOPER = "selectedHybridDeveloper";
    private static final String KEY_SELECTED_HYBRID_MODULE = "selectedHybridModule";
    private static final String KEY_SELECTED_SERVER_HOST = "selectedServerHost";
    private static final String KEY_EDITED_SERVER_HOST = "editedServerHost";

    // Launch times
    private static final String KEY_APP_LAUNCHED_TIMES = "appLaunchedTimes";
    // 是否忽略升级
    protected static final String KEY_NEW_VERSION_IGNORED = "newVersionIgnored";
    /**
     * Read back as 0L when no download id has been stored or after removeUpgradeDownloadId.
     */
    protected static final String KEY_UPGRADE_DOWNLOAD_ID = "upgradeDownloadId";

    // 是否显示过用户引导页面
    protected static final String KEY_HAS_DISPLAYED_USER_GUIDANCE = "hasDisplayedUserGuidance";
    private static final String KEY_NEW_VERSION_CHECK_COUNT = "newVersionCheckCount";

    private static final String KEY_HYBRID_VERSION_PREFIX = "hybridVersion_";
    private static final String KEY_HYBRID_REPLACED_NEW_VERSION_PREFIX = "hybridAlreadyReplacedNewVersion_";

    // 欢迎页面广告
    private static final String KEY_WELCOME_PICTURE_URL = "welcomePictureUrl";
    private static final String KEY_CAR_START_CITY_INFO = "carStartCityInfo";
    private static final String KEY_CAR_END_CITY_INFO = "carEndCityInfo";

    /**
     * Looks the prefs object up again on every call instead of holding it in a field.
     */
    private static SharedPrefs getPrefs(Context context) {
        return SharedPrefs.getPrefs(context, PREFS_FILE_NAME);
    }

    public static String getMemberId(Context context) {
        // Gives "" when nothing is stored, which isLogin reads as logged out.
        return getPrefs(context).getString(KEY_MEMBER_ID, "");
    }

    public static void setMemberId(Context context, String memberId) {
        getPrefs(context).putString(KEY_MEMBER_ID, memberId).commit();
    }

    /**
     * Saving an empty member id through setMemberId makes this false.
     */
    public static boolean isLogin(Context context) {
        String memberId = getMemberId(context);

        return !TextUtils.isEmpty(memberId);
    }

    public static String getRefId(Context context) {
        // The stored value wins; the channel meta-data is read only while nothing is stored.
        String refId = getPrefs(context).getString(KEY_REF_ID, "");
        if (TextUtils.isEmpty(refId)) {
            // 第一次安装APP时，接受用户安装中的渠道号
            refId = AppUtils.getAppMetaData(context).getString("CHANNEL");
            if (!TextUtils.isEmpty(refId)) {
                // Drops the "channel_" part, so "channel_abc" becomes "abc" before it is put under
                // KEY_REF_ID.
                refId = refId.replace("channel_", "");
                getPrefs(context).putString(KEY_REF_ID, refId);
            }
        }

        // When both the stored value and CHANNEL are empty, the empty meta-data value is returned
        // as it is.
        return refId;
    }

    /**
     * 获取用户Authorize Code
     */
    public static String getAuthorizeCode(Context context) {
        // This getter and the name, gender, phone and token getters call the one-argument
        // getString of the SharedPrefs wrapper, unlike the getters above that pass "" as the
        // default.
        return getPrefs(context).getString(KEY_AUTHORIZE_CODE);
    }

    /**
     * 设置用户Authorize Code
     */
    public static void setKeyAuthorizeCode(Context context, String authorizeCode) {
        getPrefs(context).putString(KEY_AUTHORIZE_CODE, authorizeCode).commit();
    }

    public static String getUserGender(Context context) {
        return getPrefs(context).getString(KEY_GENDER);
    }

    public static void setUserGender(Context context, String gender) {
        getPrefs(context).putString(KEY_GENDER, gender).commit();
    }

    public static String getFullName(Context context) {
        return getPrefs(context).getString(KEY_FULL_NAME);
    }

    public static void setFullName(Context context, String fullName) {
        getPrefs(context).putString(KEY_FULL_NAME, fullName).commit();
    }

    public static String getAliasName(Context context) {
        return getPrefs(context).getString(KEY_ALIAS_NAME);
    }

    public static void setAliasName(Context context, String aliasName) {
        getPrefs(context).putString(KEY_ALIAS_NAME, aliasName).commit();
    }

    public static String getPhoneNumber(Context context) {
        return getPrefs(context).getString(KEY_PHONE_NUMBER);
    }

    public static void setPhoneNumber(Context context, String phoneNumber) {
        getPrefs(context).putString(KEY_PHONE_NUMBER, phoneNumber).commit();
    }

    public static String getXGToken(Context context) {
        return getPrefs(context).getString(KEY_XG_TOKEN);
    }

    public static void setXGToken(Context context, String token) {
        getPrefs(context).putString(KEY_XG_TOKEN, token).commit();
    }

    public static String getSelectedHybridDeveloper(Context context) {
        return getPrefs(context).getString(KEY_SELECTED_HYBRID_DEVELOPER, "");
    }

    public static void setSelectedHybridDeveloper(Context context, String developer) {
        getPrefs(context).putString(KEY_SELECTED_HYBRID_DEVELOPER, developer).commit();
    }

    public static String getSelectedHybridModule(Context context) {
        return getPrefs(context).getString(KEY_SELECTED_HYBRID_MODULE, "");
    }

    public static void setSelectedHybridModule(Context context, String module) {
        getPrefs(context).putString(KEY_SELECTED_HYBRID_MODULE, module).commit();
    }

    public static String getSelectedServerHost(Context context) {
        return getPrefs(context).getString(KEY_SELECTED_SERVER_HOST, "");
    }

    public static void setSelectedServerHost(Context context, String selectedServerHost) {
        getPrefs(context).putString(KEY_SELECTED_SERVER_HOST, selectedServerHost).commit();
    }

    public static String getEditedServerHost(Context context) {
        return getPrefs(context).getString(KEY_EDITED_SERVER_HOST, "");
    }

    public static void setKeyEditedServerHost(Context context, String editedServerHost) {
        getPrefs(context).putString(KEY_EDITED_SERVER_HOST, editedServerHost).commit();
    }

    // region 记录应用启动次数，以及是否忽略升级

    public static int getAppLaunchedTimes(Context context) {
        // Reading leaves the count as it is; only increaseAppLaunchedTimes raises it.
        return getPrefs(context).getInt(KEY_APP_LAUNCHED_TIMES, 0);
    }

    /**
     * Reads the current count (0 if never set), adds one and writes it back, so a stored 3 becomes
     * 4.
     */
    public static void increaseAppLaunchedTimes(Context context) {
        int times = getAppLaunchedTimes(context);

        // The pre-increment means the raised value, not the old one, is stored.
        getPrefs(context).putInt(KEY_APP_LAUNCHED_TIMES, ++times).commit();
    }

    public static boolean isNewVersionIgnored(Context context) {
        return getPrefs(context).getBoolean(KEY_NEW_VERSION_IGNORED, false);
    }

    /**
     * Only sets the flag to true; nothing in this class writes false back.
     */
    public static void ignoreNewVersion(Context context) {
        getPrefs(context).putBoolean(KEY_NEW_VERSION_IGNORED, true).commit();
    }

    public static long getUpgradeDownloadId(Context context) {
        return getPrefs(context).getLong(KEY_UPGRADE_DOWNLOAD_ID, 0L);
    }

    public static void setUpgradeDownloadId(Context context, long downloadId) {
        getPrefs(context).putLong(KEY_UPGRADE_DOWNLOAD_ID, downloadId).commit();
    }

    /**
     * Deletes the key itself, so getUpgradeDownloadId falls back to 0 again.
     */
    public static void removeUpgradeDownloadId(Context context) {
        getPrefs(context).remove(KEY_UPGRADE_DOWNLOAD_ID).commit();
    }

    public static boolean hasDisplayedUserGuidance(Context context) {
        return getPrefs(context).getBoolean(KEY_HAS_DISPLAYED_USER_GUIDANCE, false);
    }

    public static void setDisplayedUserGuidance(Context context) {
        getPrefs(context).putBoolean(KEY_HAS_DISPLAYED_USER_GUIDANCE, true).commit();
    }

    public static int getNewVersionCheckCount(Context context) {
        return getPrefs(context).getInt(KEY_NEW_VERSION_CHECK_COUNT, 0);
    }

    /**
     * Resets to 0, the same value a fresh install reads.
     */
    public static void clearNewVersionCheckCount(Context context) {
        getPrefs(context).putInt(KEY_NEW_VERSION_CHECK_COUNT, 0).commit();
    }

    /**
     * Same read-plus-one-write pattern as increaseAppLaunchedTimes: a count of 2 becomes 3.
     */
    public static void increaseNewVersionCount(Context context) {
        int count = getNewVersionCheckCount(context);

        getPrefs(context).putInt(KEY_NEW_VERSION_CHECK_COUNT, ++count).commit();
    }

    public static void setWelcomePictureUrl(Context context, String pictureUrl) {
        getPrefs(context).putString(KEY_WELCOME_PICTURE_URL, pictureUrl).commit();
    }

    public static String getWelcomePictureUrl(Context context) {
        // Returns "1", not an empty string, when no picture URL has been stored.
        return getPrefs(context).getString(KEY_WELCOME_PICTURE_URL, "1");
    }
}
