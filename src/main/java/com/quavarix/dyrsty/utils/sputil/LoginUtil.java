/*
 * Persists login-related data in the private SharedPreferences file named by LOGIN_SP and exposes
 * static helpers around it, plus input validators that touch no storage. Objects such as the login
 * result, user details and company info are stored as JSON strings through the String putData
 * overload. They are read back by parsing, and any exception is logged and turned into null.
 * Accessors like getUserId, getAppToken and hasPwd build on those readers and catch the failure
 * that follows when they return null. The validated phone number is kept in its own preferences
 * file, so deleteAll and deleteAllWithoutLastUserName leave it untouched.
 */
package com.quavarix.dyrsty.utils.sputil;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.haopinjia.base.common.utils.JLog;
import com.haopinjia.base.common.utils.JsonConverter;
import com.quavarix.dyrsty.bean.CompanyInfo;
import com.quavarix.dyrsty.bean.LoginResult;
import com.quavarix.dyrsty.bean.User;

import java.util.regex.Pattern;

public class LoginUtil {
    private static final String TAG = LoginUtil.class.getSimpleName();
    public static final String LOGIN_RESULT = "login_result";
    public static final String USER_INFO = "user_info";
    public static final String COMPANY_INFO = "company_info";

    /**
     * Name of the preferences file that holds every key in this class except the validated phone.
     */
    private static String LOGIN_SP = "login_sp";
    /**
     * Used both as a preferences file name and as the key inside that file by saveValidPhone and
     * getValidPhone.
     */
    private static String LOGIN_PHONE = "login_phone";
    private static String IS_BIND_PHONE = "is_bind_phone";
    private static String LAST_USERNAME = "last_username";

    /**
     * 清除所有的信息
     *
     * @param context
     */
    public static void deleteAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(LOGIN_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // clear() drops every key in LOGIN_SP, including LAST_USERNAME, and commit() writes
        // synchronously before returning.
        editor.clear();
        editor.commit();
    }

    /**
     * 清除除了登录用户名以外的所有信息
     *
     * @param context
     */
    public static void deleteAllWithoutLastUserName(Context context) {
        // The username must be read before the clear below or it would already be gone. It is then
        // written back with a second commit, so afterwards the file holds only LAST_USERNAME, set
        // to "" if none was saved.
        String username = getLastUsername(context);
        SharedPreferences sp = context.getSharedPreferences(LOGIN_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
        editor.putString(LAST_USERNAME, username);
        editor.commit();
    }

    /**
     * 保存绑定手机号的状态
     */
    public static void saveBindState(Context context, int isBindState) {
        putData(context, IS_BIND_PHONE, isBindState);
    }

    public static int getBindState(Context context) {
        int state = 0;
        try {
            SharedPreferences sp = context.getSharedPreferences(LOGIN_SP, Context.MODE_PRIVATE);

            // Returns 0 both when the key was never saved and when the read throws, so callers
            // cannot tell the two apart.
            state = sp.getInt(IS_BIND_PHONE, 0);
        } catch (Exception e) {
            JLog.e(TAG, e.toString());
        }
        return state;
    }

    /**
     * 保存用户详情信息
     */
    public static void saveUserInfo(Context context, User userInfo) {
        putData(context, USER_INFO, JsonConverter.toJsonString(userInfo));
    }

    public static User getUserInfo(Context context) {
        User userInfo = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(LOGIN_SP, Context.MODE_PRIVATE);
            // A parse exception is logged and leaves userInfo null, so callers must handle a null
            // result.
            userInfo = JsonConverter.parseObjectFromJsonString(sp.getString(USER_INFO, ""), User.class);
        } catch (Exception e) {
            JLog.e(TAG, e.toString());
        }
        return userInfo;
    }

    /**
     * 保存公司信息
     *
     * @param context
     * @param companyInfo
     */
    public static void saveCompanyInfo(Context context, CompanyInfo companyInfo) {
        putData(context, COMPANY_INFO, JsonConverter.toJsonString(companyInfo));
    }

    /**
     * 获取公司信息
     *
     * @param context
     * @return
     */
    public static CompanyInfo getCompanyInfo(Context context) {
        CompanyInfo companyInfo = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(LOGIN_SP, Context.MODE_PRIVATE);
            companyInfo = JsonConverter.parseObjectFromJsonString(sp.getString(COMPANY_INFO, ""), CompanyInfo.class);
        } catch (Exception e) {
            JLog.e(TAG, e.toString());
        }
        return companyInfo;
    }

    public static boolean hasPwd(Context context) {
        boolean hasPwd;
        int status = 0;
        try {
            // If getUserInfo returns null the dereference throws and the catch turns that into
            // false; only a stored pwd_status of exactly 1 yields true.
            status = getUserInfo(context).getPwd_status();
            hasPwd = status == 1;
        } catch (Exception e) {
            e.printStackTrace();
            hasPwd = false;
        }
        return hasPwd;
    }

    /**
     * Both putData overloads write one key into LOGIN_SP and commit synchronously, so a read right
     * after returns the new value.
     */
    public static void putData(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(LOGIN_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void putData(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(LOGIN_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 获取字符串值
     *
     * @param context
     * @param key
     */
    public static String getValueByKey(final Context context, final String key) {
        SharedPreferences sp = context.getSharedPreferences(LOGIN_SP, Context.MODE_PRIVATE);
        // Returns "" for a missing key; unlike the typed getters it has no try/catch around the
        // read.
        return sp.getString(key, "");
    }

    /**
     * 保存用户登陆返回值
     */
    public static void saveLoginResult(Context context, LoginResult loginResult) {
        putData(context, LOGIN_RESULT, JsonConverter.toJsonString(loginResult));
    }

    public static LoginResult getLoginResult(Context context) {
        LoginResult loginResult = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(LOGIN_SP, Context.MODE_PRIVATE);
            loginResult = JsonConverter.parseObjectFromJsonString(sp.getString(LOGIN_RESULT, ""), LoginResult.class);
        } catch (Exception e) {
            JLog.e(TAG, e.toString());
        }
        return loginResult;
    }

    /**
     * 保存用户已输入正确的手机号
     *
     */
    public static void saveValidPhone(Context context, String phone) {
        // Writes to the LOGIN_PHONE file rather than LOGIN_SP, which is why this value survives
        // both delete methods.
        SharedPreferences sp = context.getSharedPreferences(LOGIN_PHONE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(LOGIN_PHONE, phone);
        editor.commit();
    }

    /**
     * 获取用户已输入正确的手机号
     *
     * @return
     */
    public static String getValidPhone(Context context) {
        // Any exception in the read is swallowed without logging, and the method falls back to "".
        String phone = "";
        try {
            SharedPreferences sp = context.getSharedPreferences(LOGIN_PHONE, Context.MODE_PRIVATE);
            phone = sp.getString(LOGIN_PHONE, "");
        } catch (Exception e) {
        }
        return phone;
    }

    /**
     * 用户是否登录
     *
     * @return
     */
    public static boolean isUserLogin(Context context) {
        // Counts as logged in only when getLoginResult yields a non-null object; a parse exception
        // inside it produces null and therefore false.
        return getLoginResult(context) != null;
    }

    /**
     * 验证手机号是否有效
     *
     * @param phoneNum
     * @return
     */
    public static boolean isPhoneNumberValid(String phoneNum) {
        if (phoneNum == null || phoneNum.equals("")) {
            return false;
        }

        // Requires exactly 11 digits with a leading 1: "1" followed by ten digits matches, while
        // ten digits in total, a leading 2, or any space or '+' fails, so run formatPhoneNum first
        // on raw input.
        return Pattern.compile("^1[0-9]{10}$").matcher(phoneNum).matches();
    }

    /**
     * 检查并去除手机号码前的国际码
     *
     * @param phoneNum
     * @return 不包含国际码以及含有非数字字符的手机号码
     */
    public static String formatPhoneNum(String phoneNum) {
        // Removes every "+86" occurrence, wherever it appears, and every remaining non-digit, e.g.
        // "+86 123-4567" becomes "1234567". phoneNum must be non-null, since Pattern.matcher
        // throws on null.
        Pattern pattern = Pattern.compile("(\\+86)|[^0-9]");
        return pattern.matcher(phoneNum).replaceAll("");
    }

    /**
     * 验证邮箱是否有效
     *
     * @param email
     * @return
     */
    public static boolean isEmailValid(String email) {
        if (email == null || email.equals("")) {
            return false;
        }

        return Pattern.compile("[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\"
                + ".[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-"
                + "]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?").matcher(email).matches();
    }

    /**
     * 验证密码是否有效，需要字母和数字组成，并且不小于6位
     *
     * @param password
     * @return
     */
    public static boolean isPasswordValid(String password) {
        if (password == null || password.equals("")) {
            return false;
        }
        // The two lookaheads reject strings made only of digits or only of letters, and the class
        // allows letters and digits only, at least 6 long. So "abc123" passes, while "123456",
        // "abcdef", "abc12" and "abc12!" fail.
        return Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,}$")
                .matcher(password).matches();
    }

    /**
     * 获取用户ID
     *
     * @param context
     * @return
     */
    public static String getUserId(Context context) {
        try {
            // A null login result makes this throw, which the catch maps to "". A null or empty id
            // also becomes "", so callers never get null.
            String userId = getLoginResult(context).getLogin_user_id();
            return TextUtils.isEmpty(userId) ? "" : userId;
        } catch (Exception e) {
            JLog.e("LoginUtil getUserId", e.toString());
            return "";
        }
    }

    public static String getBaseUserId(Context context) {
        try {
            // Same fallback rules as getUserId, reading the base user id field instead.
            String userId = getLoginResult(context).getLogin_base_user_id();
            return TextUtils.isEmpty(userId) ? "" : userId;
        } catch (Exception e) {
            JLog.e("LoginUtil getUserId", e.toString());
            return "";
        }
    }

    /**
     * 获取Tokens
     *
     * @param context
     * @return
     */
    public static String getAppToken(Context context) {
        try {
            // Returns "" both when no login result could be read and when its token is null or
            // empty.
            String token = getLoginResult(context).getToken();
            return TextUtils.isEmpty(token) ? "" : token;
        } catch (Exception e) {
            JLog.e("LoginUtil getAppToken", e.toString());
            return "";
        }
    }

    /**
     * 获取最后登录的账号
     *
     * @param context
     */
    public static String getLastUsername(final Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences(LOGIN_SP, Context.MODE_PRIVATE);
            // Returns "" when nothing was saved or the read throws; deleteAllWithoutLastUserName
            // writes this value back after its clear.
            return sp.getString(LAST_USERNAME, "");
        } catch (Exception e) {
            JLog.e(TAG, e.toString());
            return "";
        }
    }

    /**
     * 保存最后登录的账号
     */
    public static void saveLastUsername(Context context, String username) {
        putData(context, LAST_USERNAME, username);
    }

}
