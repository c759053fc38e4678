package com.quavarix.dyrsty.net;

import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.File;
import com.quavarix.dyrsty.bean.LoginResult;
import com.quavarix.dyrsty.bean.UploadPhotoBean;
import com.quavarix.dyrsty.bean.User;
import com.quavarix.dyrsty.utils.Constants;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * The account calls of UserLoginBiz: login, logout, SMS codes, passwords, the user's info and the
 * uploads. Paths are those of Constants.PATH; reads are GET with the parameters as query, the rest
 * POST forms. Uploads are multipart: the signed parameters as parts and the file as part "file".
 */
public interface UserLoginApi {

    @FormUrlEncoded
    @POST(Constants.PATH.LOGIN)
    Observable<BaseResponse<LoginResult>> doLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(Constants.PATH.FAST_LOGIN)
    Observable<BaseResponse<LoginResult>> doFastLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(Constants.PATH.FAST_REGISTER)
    Observable<BaseResponse<LoginResult>> doFastRegister(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(Constants.PATH.LOGOUT)
    Observable<BaseResponse> doLogout(@FieldMap Map<String, String> params);

    /** Ends the login on the IM side as well, when the server rejected the token. */
    @FormUrlEncoded
    @POST(Constants.PATH.LOGOUT_PUSH_OUT)
    Observable<BaseResponse> logoutPushOut(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(Constants.PATH.GET_TEL_CODE)
    Observable<BaseResponse> getTelcode(@FieldMap Map<String, String> params);

    @Multipart
    @POST(Constants.PATH.UPLOAD_IMAGE)
    Observable<BaseResponse<List<UploadPhotoBean>>> uploadImg(@PartMap Map<String, RequestBody> params,
                                                             @Part MultipartBody.Part file);

    /** Voice recordings (mp3) go to the common upload of the zxb part of the API. */
    @Multipart
    @POST(Constants.PATH.APP_COMMON_UPLOAD)
    Observable<BaseResponse<File>> uploadMp3(@PartMap Map<String, RequestBody> params,
                                            @Part MultipartBody.Part file);

    @GET(Constants.PATH.USER_INFO)
    Observable<BaseResponse<User>> getUserInfo(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST(Constants.PATH.USER_UPDATE_INFO)
    Observable<BaseResponse> submitUserInfo(@FieldMap Map<String, String> params);

    /** Changes the password of the logged-in user (old_pwd when one is set, new_pwd, confirm_new_pwd). */
    @FormUrlEncoded
    @POST(Constants.PATH.UPDATE_PWD)
    Observable<BaseResponse> doResetPwd(@FieldMap Map<String, String> params);

    /** Forgotten password: sets a new one with an SMS code. */
    @FormUrlEncoded
    @POST(Constants.PATH.FIND_PWD)
    Observable<BaseResponse> doFindPwd(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(Constants.PATH.UPDATA_PWD)
    Observable<BaseResponse> doUpdataPwd(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(Constants.PATH.BIND_PHONE)
    Observable<BaseResponse> doBindPhone(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(Constants.PATH.USER_SET_PHONE_PWD)
    Observable<BaseResponse> doBindPhoneAndPwd(@FieldMap Map<String, String> params);
}
