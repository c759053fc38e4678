/*
 * Wraps the login and account endpoints of UserLoginApi as RxJava calls that run the request and
 * its unsubscription on the io scheduler and deliver results to the caller's Observer on the
 * Android main thread. One shared instance, built from the first Context passed to getInstance,
 * holds the API proxy and reassigns the inherited subscription field on every call. Account calls
 * add the stored base user id and app token to the caller's parameters, while the login and
 * register calls add the device token. Upload calls build multipart bodies: getCommonMap adds
 * device and app fields, getSign derives a sign field from all of them, and a file part carries
 * the chosen file.
 */
package com.quavarix.dyrsty.net;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.haopinjia.base.common.utils.EncryptUtil;
import com.haopinjia.base.common.utils.NetWorkUtil;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.File;
import com.quavarix.dyrsty.bean.LoginResult;
import com.quavarix.dyrsty.bean.UploadPhotoBean;
import com.quavarix.dyrsty.bean.User;
import com.quavarix.dyrsty.utils.RunTimeConstant;
import com.quavarix.dyrsty.utils.sputil.AppInfoSPUtil;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserLoginBiz extends BaseBiz {
    /**
     * Media type used for every text part and for the file part built here, so a file's type is
     * never derived from its extension.
     */
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";
    /**
     * Obtained once from ServerApiManager in the constructor; every request method goes through
     * this one proxy.
     */
    private UserLoginApi loginApi;
    /**
     * volatile so a thread that sees a non-null value in getInstance also sees a fully constructed
     * instance.
     */
    private static volatile UserLoginBiz singleton;

    private UserLoginBiz(Context _context) {
        super(_context);
        loginApi = ServerApiManager.getInstance(_context).getApi(UserLoginApi.class);
    }

    /**
     * Double-checked locking: the unlocked test skips the monitor once the instance exists, and
     * the locked test stops two racing first callers from building two instances. Only the first
     * caller's Context reaches the constructor; contexts passed later are ignored.
     */
    public static UserLoginBiz getInstance(Context context) {
        if (singleton == null) {
            synchronized (UserLoginBiz.class) {
                if (singleton == null) {
                    singleton = new UserLoginBiz(context);
                }
            }
        }
        return singleton;
    }

    /**
     * The device token is read through the application context and overwrites any caller value
     * under that key. Unlike the fast login and register calls, this one does not call
     * unsubscribe() before replacing subscription.
     */
    public void doNormalLogin(RequestParams requestParams, Observer<BaseResponse<LoginResult>> subscriber) {
        requestParams.put("device_token", AppInfoSPUtil.getDeviceToken(context
                .getApplicationContext()));
        subscription = loginApi.doLogin(requestParams).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void doFastLogin(RequestParams requestParams, Observer<BaseResponse<LoginResult>> subscriber) {
        // Runs the inherited unsubscribe() while subscription still refers to the previous
        // request, before it is overwritten below.
        unsubscribe();
        requestParams.put("device_token", AppInfoSPUtil.getDeviceToken(context
                .getApplicationContext()));
        subscription = loginApi.doFastLogin(requestParams).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Same sequence as doFastLogin, sent to the fast register endpoint.
     */
    public void doFastRegister(RequestParams requestParams, Observer<BaseResponse<LoginResult>> subscriber) {
        unsubscribe();
        requestParams.put("device_token", AppInfoSPUtil.getDeviceToken(context
                .getApplicationContext()));
        subscription = loginApi.doFastRegister(requestParams).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 退出登陆
     */
    public void userLogout(Observer<BaseResponse> subscriberOnNextListener) {
        unsubscribe();
        // A fresh map is built rather than taking caller parameters, so the logout request carries
        // only the stored user id and token.
        Map<String, String> map = new HashMap<String, String>();
        map.put("login_base_user_id", LoginUtil.getBaseUserId(context));
        map.put("token", LoginUtil.getAppToken(context));
        subscription = loginApi.doLogout(map).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriberOnNextListener);
    }

    /**
     * The caller supplies the whole parameter map; nothing from stored login state is added here.
     */
    public void userLogoutPushOut(Map<String, String> userLogout, Observer<BaseResponse> subscriberOnNextListener) {
        unsubscribe();
        subscription = loginApi.logoutPushOut(userLogout).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriberOnNextListener);
    }

    public void getTelCode(Map<String, String> registTel, Observer<BaseResponse> subscriberOnNextListener) {
        unsubscribe();
        subscription = loginApi.getTelcode(registTel).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriberOnNextListener);
    }

    /**
     * Sends the caller's fields, the common device fields and a sign as text parts, and the file
     * at filePath as the part named "file". No unsubscribe() call is made first.
     */
    public void uploadImg(RequestParams requestParams, String filePath, Observer<BaseResponse<List<UploadPhotoBean>>> subscriberOnNextListener) {
        subscription = loginApi.uploadImg(getPartMap(requestParams), prepareFilePart("file", filePath)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriberOnNextListener);
    }

    /**
     * Same multipart path as uploadImg; only the endpoint and the result type differ.
     */
    public void uploadMp3(RequestParams requestParams, String filePath, Observer<BaseResponse<File>> subscriberOnNextListener) {
        subscription = loginApi.uploadMp3(getPartMap(requestParams), prepareFilePart("file", filePath)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriberOnNextListener);
    }

    public void getUserInfo(RequestParams requestParams, Observer<BaseResponse<User>> subscriberOnNextListener) {
        // These puts overwrite any caller-supplied user id or token with the stored ones; each
        // account method below adds the same pair.
        requestParams.put("login_base_user_id", LoginUtil.getBaseUserId(context));
        requestParams.put("token", LoginUtil.getAppToken(context));
        subscription = loginApi.getUserInfo(requestParams).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriberOnNextListener);
    }

    public void submitUserInfo(RequestParams requestParams, Observer<BaseResponse> subscriberOnNextListener) {
        requestParams.put("login_base_user_id", LoginUtil.getBaseUserId(context));
        requestParams.put("token", LoginUtil.getAppToken(context));
        subscription = loginApi.submitUserInfo(requestParams).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriberOnNextListener);
    }

    /**
     * 重置密码
     */
    public void doResetPwd(RequestParams requestParams, Observer<BaseResponse> subscriberOnNextListener) {
        requestParams.put("login_base_user_id", LoginUtil.getBaseUserId(context));
        requestParams.put("token", LoginUtil.getAppToken(context));
        subscription = loginApi.doResetPwd(requestParams).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriberOnNextListener);
    }


    // 忘记密码
    public void doFindPwd(RequestParams requestParams, Observer<BaseResponse> subscriberOnNextListener) {
        requestParams.put("login_base_user_id", LoginUtil.getBaseUserId(context));
        requestParams.put("token", LoginUtil.getAppToken(context));
        subscription = loginApi.doFindPwd(requestParams).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriberOnNextListener);
    }

    /**
     * 修改密码
     */
    public void doUpdataPwd(RequestParams requestParams, Observer<BaseResponse> subscriberOnNextListener) {
        requestParams.put("login_base_user_id", LoginUtil.getBaseUserId(context));
        requestParams.put("token", LoginUtil.getAppToken(context));
        subscription = loginApi.doUpdataPwd(requestParams).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriberOnNextListener);
    }

    /**
     * 只绑定手机号
     */
    public void doBindPhone(RequestParams requestParams, Observer<BaseResponse> subscriberOnNextListener) {
        requestParams.put("login_base_user_id", LoginUtil.getBaseUserId(context));
        requestParams.put("token", LoginUtil.getAppToken(context));
        subscription = loginApi.doBindPhone(requestParams).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriberOnNextListener);
    }

    public void doBindPhoneAndPwd(RequestParams requestParams, Observer<BaseResponse> subscriberOnNextListener) {
        requestParams.put("login_base_user_id", LoginUtil.getBaseUserId(context));
        requestParams.put("token", LoginUtil.getAppToken(context));
        subscription = loginApi.doBindPhoneAndPwd(requestParams).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriberOnNextListener);
    }

    /**
     * The common fields are added first, so they appear both as parts and in the signature input.
     * Keys whose value is null get no part.
     */
    private Map<String, RequestBody> getPartMap(RequestParams requestParams) {
        Map<String, RequestBody> stringobjectHashMap = new HashMap<>();
        requestParams = getCommonMap(requestParams);
        for (String s : requestParams.keySet()) {
            if (requestParams.get(s) != null) {
                stringobjectHashMap.put(s, createPartFromString(requestParams.get(s)));
            }
        }
        // Added after the loop and computed from requestParams, which never holds "sign", so the
        // sign value is not part of its own input.
        stringobjectHashMap.put("sign", createPartFromString(getSign(requestParams)));
        return stringobjectHashMap;
    }

    /**
     * Mutates and returns the same params object, so the caller's RequestParams keeps these fields
     * after the call. Each field is added only when its source is non-null, and a later put
     * replaces any earlier value under the same key.
     */
    private RequestParams getCommonMap(RequestParams params) {
        if (RunTimeConstant.DEVICE_IMEI != null) {
            params.put("imei", RunTimeConstant.DEVICE_IMEI);
        }

        if (RunTimeConstant.DEVICE_ANDROIDID != null) {
            params.put("android_id", RunTimeConstant.DEVICE_ANDROIDID);
        }

        if (RunTimeConstant.ANDROID_MAC_ID != null) {
            params.put("wlan_address", RunTimeConstant.ANDROID_MAC_ID);
        }

        // This timestamp and the time in getSign come from separate clock reads, so they can
        // differ by the time elapsed between the two calls.
        if (String.valueOf(System.currentTimeMillis()) != null) {
            params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        }

        if (RunTimeConstant.APP_IDENTIFIER != null) {
            params.put("app_identifier", RunTimeConstant.APP_IDENTIFIER);
        }

        if (RunTimeConstant.SERVER_VERSION != null) {
            params.put("app_server_version", RunTimeConstant.SERVER_VERSION);
        }

        if (RunTimeConstant.APP_VERSION != null) {
            params.put("app_version", RunTimeConstant.APP_VERSION);
        }

        if (ImeiUtils.getImeiAndSystem() != null) {
            params.put("device_uuid", ImeiUtils.getImeiAndSystem());
        }

        if (RunTimeConstant.DEVICE_MODEL != null) {
            params.put("device_model", RunTimeConstant.DEVICE_MODEL);
        }

        if (RunTimeConstant.ROM_NAME != null) {
            params.put("system_name", RunTimeConstant.ROM_NAME);
        }

        if (RunTimeConstant.ROM_VERSION != null) {
            params.put("system_version", RunTimeConstant.ROM_VERSION);
        }

        if (RunTimeConstant.MAC_OS != null) {
            params.put("os_name", RunTimeConstant.MAC_OS);
        }

        if (RunTimeConstant.MAC_OS_V != null) {
            params.put("os_version", RunTimeConstant.MAC_OS_V);
        }

        if (NetWorkUtil.getNetworkType(context) != null) {
            params.put("net_type", NetWorkUtil.getNetworkType(context));
        }

        if (RunTimeConstant.APP_NAME != null) {
            params.put("app_name", RunTimeConstant.APP_NAME);
        }

        // The same MAC value already sent as wlan_address is sent again under a second key.
        if (RunTimeConstant.ANDROID_MAC_ID != null) {
            params.put("android_mac_id", RunTimeConstant.ANDROID_MAC_ID);
        }

        // TextUtils.isEmpty is true for both null and "", so an empty stored id or token adds
        // nothing.
        if (!TextUtils.isEmpty(LoginUtil.getBaseUserId(context))) {
            params.put("login_base_user_id", LoginUtil.getBaseUserId(context));
        }

        if (!TextUtils.isEmpty(LoginUtil.getAppToken(context))) {
            params.put("token", LoginUtil.getAppToken(context));
        }

        return params;
    }

    @NonNull
    private RequestBody createPartFromString(String descriptionString) {
        // Each text value becomes its own body with the multipart media type; OkHttp encodes the
        // string as UTF-8 because that type names no charset.
        return RequestBody.create(
                MediaType.parse(MULTIPART_FORM_DATA), descriptionString);
    }

    @NonNull
    private MultipartBody.Part prepareFilePart(String partName, String fileUri) {
        // Fully qualified because File in this file refers to the imported bean class. The path
        // must name a readable file when the request is written, since OkHttp reads the file body
        // at that point.
        java.io.File file = new java.io.File(fileUri);

        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse(MULTIPART_FORM_DATA),
                        file
                );

        // The upload file name is the last path segment: "/sdcard/a/rec.mp3" gives "rec.mp3".
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    // MD5 over the salted, sorted parameter list; the signature carries its expiry time as suffix
    private String getSign(RequestParams requestParams) {
        // Every entry becomes a "key=value" string; a null value is formatted as the text "null",
        // even though getPartMap sends no part for it.
        List<String> paramsList = new ArrayList<>();
        for (Map.Entry<String, String> entry : requestParams.entrySet()) {
            paramsList.add(String.format("%s=%s", entry.getKey(), entry.getValue()));
        }
        // Plain String order on the whole "key=value" text, so '=' (61) sorts before '_' (95):
        // "a=2" comes before "a_b=1".
        Collections.sort(paramsList, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        // Current milliseconds plus the SYNCH_TIMESTAMP offset, truncated to seconds, then moved
        // 15 seconds ahead. With 10,500 ms and an offset of 0, this gives 10 + 15 = 25.
        long time = (System.currentTimeMillis() + RunTimeConstant.SYNCH_TIMESTAMP) / 1000 + 15;
        // Joins the fixed prefix, the time and the sorted pairs with "&", for example
        // prefix&25&a=2&a_b=1.
        String sign = String.format("SIGN_SALT_PLACEHOLDER&%d&%s",
                time, TextUtils.join("&", paramsList));
        // Uri.decode turns percent-escapes back into characters before hashing. Only characters 12
        // through 19 of the digest string are kept, eight in all, and the decimal time is
        // appended, so with time 25 the sign is those eight characters followed by "25".
        String encodeSign = EncryptUtil.encrypt(Uri.decode(
                sign
        ), "MD5").substring(12, 20) + time;
        return encodeSign;
    }
}
