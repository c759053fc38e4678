/*
 * Sends the app's server requests through one shared GeneralServiceBiz, created lazily by
 * getInstance with double-checked locking. Each request takes an Observable from the
 * GeneralServiceApi object, subscribes and unsubscribes on the io scheduler and delivers on the
 * Android main thread. It then stores its Subscription in the inherited subscription field, so
 * unsubscribe() reaches only the most recent request started by any caller. The calls with
 * observers of their own cache the reply through AppDictSPUtil, AppInfoSPUtil or LocationSPUtil,
 * forward an item list through ItemListObserver, or ignore the reply; those observers drop errors
 * silently. All other calls give the caller's observer the raw reply, so checking the code and
 * data is the caller's job.
 */
package com.quavarix.dyrsty.net;

import android.content.Context;
import android.text.TextUtils;

import com.quavarix.dyrsty.bean.Acceptance;
import com.quavarix.dyrsty.bean.AcceptanceInfo;
import com.quavarix.dyrsty.bean.AcceptanceNode;
import com.quavarix.dyrsty.bean.AppInfo;
import com.quavarix.dyrsty.bean.ArticleBean;
import com.quavarix.dyrsty.bean.AttachmentFileBean;
import com.quavarix.dyrsty.bean.BaseListResponseData;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.Batch;
import com.quavarix.dyrsty.bean.BuildingBean;
import com.quavarix.dyrsty.bean.City;
import com.quavarix.dyrsty.bean.ClientFile;
import com.quavarix.dyrsty.bean.ClientFollow;
import com.quavarix.dyrsty.bean.ClueConfig;
import com.quavarix.dyrsty.bean.ClueFollow;
import com.quavarix.dyrsty.bean.ClueSea;
import com.quavarix.dyrsty.bean.CommentBean;
import com.quavarix.dyrsty.bean.CommentListBean;
import com.quavarix.dyrsty.bean.CompanyInfo;
import com.quavarix.dyrsty.bean.ConstructionCalendarInfo;
import com.quavarix.dyrsty.bean.Customer;
import com.quavarix.dyrsty.bean.CustomerVisit;
import com.quavarix.dyrsty.bean.DecorInfo;
import com.quavarix.dyrsty.bean.DecorationFileBean;
import com.quavarix.dyrsty.bean.DecorationInfo;
import com.quavarix.dyrsty.bean.FormInfoBean;
import com.quavarix.dyrsty.bean.IndexNodeInfo;
import com.quavarix.dyrsty.bean.InspectBean;
import com.quavarix.dyrsty.bean.InspectItemDiaryBean;
import com.quavarix.dyrsty.bean.InspectionItemBean;
import com.quavarix.dyrsty.bean.Item;
import com.quavarix.dyrsty.bean.MaterialApproachBean;
import com.quavarix.dyrsty.bean.MaterialDetailInfo;
import com.quavarix.dyrsty.bean.MessageBean;
import com.quavarix.dyrsty.bean.OwnerBasicInfo;
import com.quavarix.dyrsty.bean.OwnerInfo;
import com.quavarix.dyrsty.bean.PageButtonBean;
import com.quavarix.dyrsty.bean.PhotoQualityBean;
import com.quavarix.dyrsty.bean.ProgressDetailBean;
import com.quavarix.dyrsty.bean.ProjectBase;
import com.quavarix.dyrsty.bean.ProjectChange;
import com.quavarix.dyrsty.bean.ProjectCopyBean;
import com.quavarix.dyrsty.bean.ProjectInfoBean;
import com.quavarix.dyrsty.bean.ProjectNodeInfo;
import com.quavarix.dyrsty.bean.ProjectRemarkBean;
import com.quavarix.dyrsty.bean.ProjectWarrantBean;
import com.quavarix.dyrsty.bean.Reader;
import com.quavarix.dyrsty.bean.RecordSheetBean;
import com.quavarix.dyrsty.bean.ResultClueEntry;
import com.quavarix.dyrsty.bean.RoleBean;
import com.quavarix.dyrsty.bean.ServiceRemarkBean;
import com.quavarix.dyrsty.bean.ServiceTeamBean;
import com.quavarix.dyrsty.bean.ShareBean;
import com.quavarix.dyrsty.bean.SiteProcessBean;
import com.quavarix.dyrsty.bean.StageNodeBean;
import com.quavarix.dyrsty.bean.StopInfoBean;
import com.quavarix.dyrsty.bean.StopRecordBean;
import com.quavarix.dyrsty.bean.Summary;
import com.quavarix.dyrsty.bean.SupplierBean;
import com.quavarix.dyrsty.bean.TaskBean;
import com.quavarix.dyrsty.bean.TaskInfo;
import com.quavarix.dyrsty.bean.TaskProgress;
import com.quavarix.dyrsty.bean.TemplateBean;
import com.quavarix.dyrsty.bean.UserBean;
import com.quavarix.dyrsty.bean.Workbench;
import com.quavarix.dyrsty.bean.Workform;
import com.quavarix.dyrsty.service.CompanyInfoData;
import com.quavarix.dyrsty.utils.AppDictSPUtil;
import com.quavarix.dyrsty.utils.Constants;
import com.quavarix.dyrsty.utils.sputil.AppInfoSPUtil;
import com.quavarix.dyrsty.utils.sputil.LocationSPUtil;

import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The app's calls to the company's API, one method for each GeneralServiceApi endpoint. A call
 * runs on the io scheduler and reports to its observer on the main thread. The parameters a
 * caller passes already carry the login and device values (see RequestParams).
 * <p>
 * Some calls take no parameters or report to something other than an Observer: the config list
 * (cached per column for AppDictSPUtil), the app info, the city of a Baidu city code, the company
 * info, the company's clue tag lists (CompanyInfoData listeners), the user lists, the role list
 * and the push device token. Those build their parameters here.
 */
public class GeneralServiceBiz extends BaseBiz {
    /**
     * Built once in the constructor and shared by every request method.
     */
    private GeneralServiceApi api;
    /**
     * volatile so that a thread reading it outside the lock sees a fully constructed instance,
     * which the double-checked locking in getInstance relies on.
     */
    private static volatile GeneralServiceBiz singleton;

    /**
     * Private, so getInstance is the only way to build the object; BaseBiz stores the application
     * context when one exists.
     */
    private GeneralServiceBiz(Context _context) {
        super(_context);
        // The context passed to ServerApiManager here is the one given to the constructor, not the
        // application context BaseBiz stored.
        api = ServerApiManager.getInstance(_context).getApi(GeneralServiceApi.class);
    }

    /**
     * Only the first call's context is used; later calls get the same object whatever context they
     * pass.
     */
    public static GeneralServiceBiz getInstance(Context context) {
        // This unlocked check keeps every call after creation free of synchronization.
        if (singleton == null) {
            synchronized (GeneralServiceBiz.class) {
                // Checked again under the lock, so two threads that both saw null do not build two
                // instances.
                if (singleton == null) {
                    singleton = new GeneralServiceBiz(context);
                }
            }
        }
        return singleton;
    }

    // ########### 参数或回调与接口不同的请求 ###########

    /**
     * Fetches every config list (project_status, item_type, ...) and caches each under its
     * column for AppDictSPUtil.getConfigItemByColumn. Then runs onSaved, if given, on the main
     * thread; a failed fetch leaves the cache as it was and does not run it.
     */
    public void getConfigList(final Runnable onSaved) {
        // Overwrites subscription. For example, after getConfigList and then fetchAppInfo,
        // unsubscribe() stops only fetchAppInfo, and the config fetch runs to its end.
        // unsubscribeOn(io) makes the cancel work run on an io thread rather than the caller's
        // thread.
        subscription = api.getCommonConfigList(new RequestParams()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<List<ClueConfig>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Empty, so a network or parse error saves nothing, logs nothing and never
                    // runs onSaved.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseResponse<List<ClueConfig>> response) {
                        // An OK code with null data counts as a failure here, while an OK reply
                        // with an empty list is still passed to saveConfigList.
                        if (Constants.RESPONSE_OK.equals(response.getCode()) && response.getData() != null) {
                            AppDictSPUtil.saveConfigList(context, response.getData());
                            // onSaved may be null, and it runs only after saveConfigList has
                            // returned.
                            if (onSaved != null) {
                                onSaved.run();
                            }
                        }
                    }
                });
    }

    /** Fetches the app's version info and keeps it for the update check (AppInfoSPUtil). */
    public void fetchAppInfo() {
        // Unlike most calls, no parameters are passed to the API method here.
        subscription = api.fetchAppInfo().subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<AppInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseResponse<AppInfo> response) {
                        // Only the code is checked, so an OK reply with null data is passed to
                        // saveAppInfo as null.
                        if (Constants.RESPONSE_OK.equals(response.getCode())) {
                            AppInfoSPUtil.saveAppInfo(context, response.getData());
                        }
                    }
                });
    }

    /**
     * Asks the server which of its cities a Baidu city code names, and keeps the answer
     * (LocationSPUtil.saveBaiduCodeLocation).
     */
    public void getCityIdBtBaiduCode(String baiduCityCode) {
        // TextUtils.isEmpty covers both null and ""; returning here starts no request and leaves
        // subscription holding the previous one.
        if (TextUtils.isEmpty(baiduCityCode)) {
            return;
        }
        RequestParams params = new RequestParams();
        // The code goes under the Constants.BAIDU_CITY_ID key, next to whatever keys RequestParams
        // adds itself.
        params.put(Constants.BAIDU_CITY_ID, baiduCityCode);
        subscription = api.getCityIdBtBaiduCode(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<City>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseResponse<City> response) {
                        // A non-OK code, null data or an error leaves the saved location as it
                        // was.
                        if (Constants.RESPONSE_OK.equals(response.getCode()) && response.getData() != null) {
                            LocationSPUtil.saveBaiduCodeLocation(context, response.getData());
                        }
                    }
                });
    }

    /**
     * Passes no parameters to the API method, and the caller's observer receives the raw reply.
     */
    public void getCityList(Observer<BaseResponse<List<City>>> observer) {
        subscription = api.getCityList().subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * A fresh RequestParams with no key added here.
     */
    public void getCompanyInfo(Observer<BaseResponse<CompanyInfo>> observer) {
        subscription = api.getCompanyInfo(new RequestParams()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /** The users of the company; with a project id, those that can work on that project. */
    public void getCompanyUserList(String projectId, Observer<BaseResponse<List<UserBean>>> observer) {
        RequestParams params = new RequestParams();
        // For example, null or "" leaves the PROJECT_ID key out, while "15" sends it with the
        // value 15.
        if (!TextUtils.isEmpty(projectId)) {
            params.put(Constants.PROJECT_ID, projectId);
        }
        subscription = api.getCompanyUserList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /** The users whose data the logged-in user may see. */
    public void getPermUserList(Observer<BaseResponse<List<UserBean>>> observer) {
        // A bare List of UserBean, the same data type getCompanyUserList returns.
        subscription = api.getPermUserList(new RequestParams()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /** The company's roles, each with its first page of users. */
    public void getProjectRoleList(Observer<BaseResponse<List<RoleBean>>> observer) {
        // A bare List of RoleBean; getRoleUserList returns UserBean rows in a BaseListResponseData
        // instead.
        subscription = api.getProjectRoleList(new RequestParams()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /** Tells the server the push device token of this device, for the logged-in user. */
    public void uploadUserPush(String deviceToken) {
        RequestParams params = new RequestParams();
        // The key is written as a literal here, not taken from Constants.
        params.put("device_token", deviceToken);
        subscription = api.uploadUserPush(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    // Empty like onCompleted and onError, so success, a non-OK code and a failure
                    // all end the same way, and nothing is retried.
                    @Override
                    public void onNext(BaseResponse response) {
                    }
                });
    }

    /** 公司跟进标签列表: reported to the listener only on success. */
    public void getClueFollowTagList(final CompanyInfoData.OnGetFollowTagListListener listener) {
        // The four tag-list calls differ only in their endpoint and in which listener method their
        // ItemListObserver calls.
        subscription = api.getClueFollowTagList(new RequestParams()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ItemListObserver() {
                    @Override
                    void onItems(List<Item> items) {
                        // Called on the main thread without a null check, so the listener passed
                        // in must not be null.
                        listener.followTag(items);
                    }
                });
    }

    /** 公司线索来源列表 */
    public void getClueSourceList(final CompanyInfoData.OnGetClueSourceListListener listener) {
        // Same flow as getClueFollowTagList, delivering to clueSource.
        subscription = api.getClueSourceList(new RequestParams()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ItemListObserver() {
                    @Override
                    void onItems(List<Item> items) {
                        listener.clueSource(items);
                    }
                });
    }

    /** 公司跟进方式列表 */
    public void getClueFollowTypeList(final CompanyInfoData.OnGetFollowTypeListListener listener) {
        // Same flow, delivering to followType.
        subscription = api.getClueFollowTypeList(new RequestParams()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ItemListObserver() {
                    @Override
                    void onItems(List<Item> items) {
                        listener.followType(items);
                    }
                });
    }

    /** 公司线索配置列表 */
    public void getClueConfigList(final CompanyInfoData.OnGetClueConfigListListener listener) {
        // Same flow, delivering to clueConfig.
        subscription = api.getClueConfigList(new RequestParams()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ItemListObserver() {
                    @Override
                    void onItems(List<Item> items) {
                        listener.clueConfig(items);
                    }
                });
    }

    /** Hands the list of a successful reply to onItems; failures and errors are dropped. */
    private abstract static class ItemListObserver implements Observer<BaseResponse<List<Item>>> {
        @Override
        public void onCompleted() {
        }

        /**
         * Empty, so when the request fails the listener gets no call at all.
         */
        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(BaseResponse<List<Item>> response) {
            // An OK reply with an empty list still reaches onItems; only a non-OK code or null
            // data stops it.
            if (Constants.RESPONSE_OK.equals(response.getCode()) && response.getData() != null) {
                onItems(response.getData());
            }
        }

        /**
         * Package-private and abstract; each anonymous subclass above routes the list to one
         * CompanyInfoData listener method.
         */
        abstract void onItems(List<Item> items);
    }

    // ########### 与接口一一对应的请求 ###########

    public void getTemplateList(RequestParams params, Observer<BaseResponse<BaseListResponseData<TemplateBean>>> observer) {
        // From here on, each method passes the caller's params unchanged to the API method of the
        // same name, and its observer gets every reply, error and completion on the main thread.
        // This one returns TemplateBean rows inside BaseListResponseData.
        subscription = api.getTemplateList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns Workform rows, whose nested ExecutiveUsersBean holds only nickname and avatar_url;
     * getAppTaskInfo returns the full TaskInfo of one task.
     */
    public void getAppTaskList(RequestParams params, Observer<BaseResponse<BaseListResponseData<Workform>>> observer) {
        subscription = api.getAppTaskList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The data is a bare List of TaskBean, not wrapped in BaseListResponseData like most list
     * calls here.
     */
    public void getTodoList(RequestParams params, Observer<BaseResponse<List<TaskBean>>> observer) {
        subscription = api.getTodoList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Same reply type as getProjectList, so one observer class can take either reply; only the
     * endpoint differs.
     */
    public void getProjectMapList(RequestParams params, Observer<BaseResponse<BaseListResponseData<ProjectInfoBean>>> observer) {
        subscription = api.getProjectMapList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns ProjectInfoBean rows; getProjectInfo returns a single ProjectInfoBean.
     */
    public void getProjectList(RequestParams params, Observer<BaseResponse<BaseListResponseData<ProjectInfoBean>>> observer) {
        subscription = api.getProjectList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns MessageBean rows inside BaseListResponseData.
     */
    public void getMessageTypeList(RequestParams params, Observer<BaseResponse<BaseListResponseData<MessageBean>>> observer) {
        subscription = api.getMessageTypeList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The same MessageBean element type as getMessageTypeList, but as a bare List.
     */
    public void getSortMessageListData(RequestParams params, Observer<BaseResponse<List<MessageBean>>> observer) {
        subscription = api.getSortMessageListData(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Takes a Map<String, String> rather than a RequestParams, and returns Workbench rows.
     */
    public void getModularWorkbenchList(Map<String, String> params, Observer<BaseResponse<BaseListResponseData<Workbench>>> observer) {
        subscription = api.getModularWorkbenchList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns Customer rows in the list wrapper.
     */
    public void getProjectCustomerList(RequestParams params, Observer<BaseResponse<BaseListResponseData<Customer>>> observer) {
        subscription = api.getProjectCustomerList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Despite List in its name, the data is a single CustomerVisit object.
     */
    public void getProjectReturnVisitList(RequestParams params, Observer<BaseResponse<CustomerVisit>> observer) {
        subscription = api.getProjectReturnVisitList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Despite List in its name, the data is one UserBean, not a list.
     */
    public void getProjectOwnerList(RequestParams params, Observer<BaseResponse<UserBean>> observer) {
        subscription = api.getProjectOwnerList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The data is a ServiceTeamBean: the owner plus the RolesBean list, either of which may be
     * null.
     */
    public void getProjectUserList(RequestParams params, Observer<BaseResponse<ServiceTeamBean>> observer) {
        subscription = api.getProjectUserList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns RecordSheetBean rows; getProjectSheetList returns the same reply type from its own
     * endpoint.
     */
    public void getRecordSheetListData(RequestParams params, Observer<BaseResponse<BaseListResponseData<RecordSheetBean>>> observer) {
        subscription = api.getRecordSheetListData(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Takes a Map, and the data is a FormInfoBean, the same type getFormInfoData returns.
     */
    public void getNodeFormInfoData(Map<String, String> params, Observer<BaseResponse<FormInfoBean>> observer) {
        subscription = api.getNodeFormInfoData(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns ProjectNodeInfo rows, the element type StageNodeBean.nodes also holds.
     */
    public void getProjectNodeList(RequestParams params, Observer<BaseResponse<BaseListResponseData<ProjectNodeInfo>>> observer) {
        subscription = api.getProjectNodeList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns ProjectWarrantBean rows in the list wrapper.
     */
    public void getProjectWarrantList(RequestParams params, Observer<BaseResponse<BaseListResponseData<ProjectWarrantBean>>> observer) {
        subscription = api.getProjectWarrantList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns a single ProjectBase object rather than a list.
     */
    public void getProjectBase(RequestParams params, Observer<BaseResponse<ProjectBase>> observer) {
        subscription = api.getProjectBase(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns ProjectRemarkBean rows; getServiceReviewsList right below uses ServiceRemarkBean
     * instead.
     */
    public void getProjectReviewsList(RequestParams params, Observer<BaseResponse<BaseListResponseData<ProjectRemarkBean>>> observer) {
        subscription = api.getProjectReviewsList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns ServiceRemarkBean rows in the list wrapper.
     */
    public void getServiceReviewsList(RequestParams params, Observer<BaseResponse<BaseListResponseData<ServiceRemarkBean>>> observer) {
        subscription = api.getServiceReviewsList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * A bare List of SupplierBean, each with name, linkman and phone strings.
     */
    public void getSupplierList(RequestParams params, Observer<BaseResponse<List<SupplierBean>>> observer) {
        subscription = api.getSupplierList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Takes a Map, and the data is a FormInfoBean, the same type as getNodeFormInfoData.
     */
    public void getFormInfoData(Map<String, String> params, Observer<BaseResponse<FormInfoBean>> observer) {
        subscription = api.getFormInfoData(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns one ProjectNodeInfo, the row type of getProjectNodeList.
     */
    public void getProjectNodeInfo(RequestParams params, Observer<BaseResponse<ProjectNodeInfo>> observer) {
        subscription = api.getProjectNodeInfo(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns one ProjectInfoBean, the row type of getProjectList and getProjectMapList.
     */
    public void getProjectInfo(RequestParams params, Observer<BaseResponse<ProjectInfoBean>> observer) {
        subscription = api.getProjectInfo(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * A bare List of StageNodeBean. Each stage brings its own ProjectNodeInfo list, so the nodes
     * arrive grouped by stage in one reply.
     */
    public void getProjectStageNode(RequestParams params, Observer<BaseResponse<List<StageNodeBean>>> observer) {
        subscription = api.getProjectStageNode(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns IndexNodeInfo rows in the list wrapper.
     */
    public void getProjectIndexNode(RequestParams params, Observer<BaseResponse<BaseListResponseData<IndexNodeInfo>>> observer) {
        subscription = api.getProjectIndexNode(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns one ProgressDetailBean.
     */
    public void getProjectDiaryInfo(RequestParams params, Observer<BaseResponse<ProgressDetailBean>> observer) {
        subscription = api.getProjectDiaryInfo(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns SiteProcessBean rows in the list wrapper.
     */
    public void getProjectDiaryList(RequestParams params, Observer<BaseResponse<BaseListResponseData<SiteProcessBean>>> observer) {
        subscription = api.getProjectDiaryList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns BuildingBean rows in the list wrapper.
     */
    public void getBuildingList(RequestParams params, Observer<BaseResponse<BaseListResponseData<BuildingBean>>> observer) {
        subscription = api.getBuildingList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns one PageButtonBean object, not a list.
     */
    public void getPageButtonList(RequestParams params, Observer<BaseResponse<PageButtonBean>> observer) {
        subscription = api.getPageButtonList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns RecordSheetBean rows, the same reply type as getRecordSheetListData.
     */
    public void getProjectSheetList(RequestParams params, Observer<BaseResponse<BaseListResponseData<RecordSheetBean>>> observer) {
        subscription = api.getProjectSheetList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns ProjectCopyBean rows in the list wrapper.
     */
    public void getProjectCopyList(RequestParams params, Observer<BaseResponse<BaseListResponseData<ProjectCopyBean>>> observer) {
        subscription = api.getProjectCopyList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns one MaterialDetailInfo; getMaterialRecordList lists MaterialApproachBean rows
     * instead.
     */
    public void getProjectMaterialInfo(RequestParams params, Observer<BaseResponse<MaterialDetailInfo>> observer) {
        subscription = api.getProjectMaterialInfo(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns one StopInfoBean, which adds user_name, the delay fields, a description and images
     * to what a StopRecordBean row carries.
     */
    public void getStopInfo(RequestParams params, Observer<BaseResponse<StopInfoBean>> observer) {
        subscription = api.getStopInfo(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns StopRecordBean rows, each with the id that StopInfoBean lacks.
     */
    public void getStopRecordListData(RequestParams params, Observer<BaseResponse<BaseListResponseData<StopRecordBean>>> observer) {
        subscription = api.getStopRecordListData(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns Reader rows in the list wrapper.
     */
    public void getReadListData(RequestParams params, Observer<BaseResponse<BaseListResponseData<Reader>>> observer) {
        subscription = api.getReadListData(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Takes a Map and returns one Summary object.
     */
    public void getInspectSummary(Map<String, String> params, Observer<BaseResponse<Summary>> observer) {
        subscription = api.getInspectSummary(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * A bare List of AcceptanceNode.
     */
    public void getProjectInspectItemList(RequestParams params, Observer<BaseResponse<List<AcceptanceNode>>> observer) {
        subscription = api.getProjectInspectItemList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns Acceptance rows; getProjectInspectInfo returns one AcceptanceInfo.
     */
    public void getProjectInspectList(RequestParams params, Observer<BaseResponse<BaseListResponseData<Acceptance>>> observer) {
        subscription = api.getProjectInspectList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns one TaskInfo, whose executive_users and cc_users use TaskInfo.ExecutiveUsersBean,
     * not Workform's class.
     */
    public void getAppTaskInfo(RequestParams params, Observer<BaseResponse<TaskInfo>> observer) {
        subscription = api.getAppTaskInfo(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns TaskProgress rows in the list wrapper.
     */
    public void getAppTaskProgressList(RequestParams params, Observer<BaseResponse<BaseListResponseData<TaskProgress>>> observer) {
        subscription = api.getAppTaskProgressList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns one AcceptanceInfo object.
     */
    public void getProjectInspectInfo(RequestParams params, Observer<BaseResponse<AcceptanceInfo>> observer) {
        subscription = api.getProjectInspectInfo(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * A bare List of InspectBean.
     */
    public void getInspectTplListData(RequestParams params, Observer<BaseResponse<List<InspectBean>>> observer) {
        subscription = api.getInspectTplListData(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns InspectionItemBean rows in the list wrapper.
     */
    public void getInspectionListData(RequestParams params, Observer<BaseResponse<BaseListResponseData<InspectionItemBean>>> observer) {
        subscription = api.getInspectionListData(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * A bare List of InspectItemDiaryBean.
     */
    public void getInspectItem(RequestParams params, Observer<BaseResponse<List<InspectItemDiaryBean>>> observer) {
        subscription = api.getInspectItem(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns UserBean rows in the list wrapper, unlike the bare UserBean lists of
     * getCompanyUserList and getPermUserList.
     */
    public void getRoleUserList(RequestParams params, Observer<BaseResponse<BaseListResponseData<UserBean>>> observer) {
        subscription = api.getRoleUserList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns MaterialApproachBean rows in the list wrapper.
     */
    public void getMaterialRecordList(RequestParams params, Observer<BaseResponse<BaseListResponseData<MaterialApproachBean>>> observer) {
        subscription = api.getMaterialRecordList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns one DecorationFileBean, while getAttachmentFiles lists AttachmentFileBean rows.
     */
    public void getAttachmentList(RequestParams params, Observer<BaseResponse<DecorationFileBean>> observer) {
        subscription = api.getAttachmentList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns AttachmentFileBean rows in the list wrapper.
     */
    public void getAttachmentFiles(RequestParams params, Observer<BaseResponse<BaseListResponseData<AttachmentFileBean>>> observer) {
        subscription = api.getAttachmentFiles(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * A raw BaseResponse: the observer can read getCode but gets no typed data object.
     */
    public void getXcxCode(RequestParams params, Observer<BaseResponse> observer) {
        subscription = api.getXcxCode(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns ClueSea rows in the list wrapper.
     */
    public void getClueNewList(RequestParams params, Observer<BaseResponse<BaseListResponseData<ClueSea>>> observer) {
        subscription = api.getClueNewList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Takes a Map, and the data is a ResultClueEntry.
     */
    public void clueCreate(Map<String, String> params, Observer<BaseResponse<ResultClueEntry>> observer) {
        subscription = api.clueCreate(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns ProjectChange rows; getProjectChangeInfo returns a single ProjectChange.
     */
    public void getProjectChangeList(RequestParams params, Observer<BaseResponse<BaseListResponseData<ProjectChange>>> observer) {
        subscription = api.getProjectChangeList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns one ProjectChange, the row type of getProjectChangeList.
     */
    public void getProjectChangeInfo(RequestParams params, Observer<BaseResponse<ProjectChange>> observer) {
        subscription = api.getProjectChangeInfo(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Takes a Map, and the data is a PhotoQualityBean, the element type of TaskInfo.file_list and
     * StopInfoBean.image.
     */
    public void attachmentSave(Map<String, String> params, Observer<BaseResponse<PhotoQualityBean>> observer) {
        subscription = api.attachmentSave(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * A raw BaseResponse, so the observer gets only the code, with no typed data.
     */
    public void attachmentDel(Map<String, String> params, Observer<BaseResponse> observer) {
        subscription = api.attachmentDel(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * projectPlanCopy through projectPlaceOrder all take a Map and report only a raw BaseResponse.
     */
    public void projectPlanCopy(Map<String, String> params, Observer<BaseResponse> observer) {
        subscription = api.projectPlanCopy(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void projectStartSet(Map<String, String> params, Observer<BaseResponse> observer) {
        subscription = api.projectStartSet(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void projectPlanApply(Map<String, String> params, Observer<BaseResponse> observer) {
        subscription = api.projectPlanApply(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void projectPlaceOrder(Map<String, String> params, Observer<BaseResponse> observer) {
        subscription = api.projectPlaceOrder(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns one CommentListBean rather than a list wrapper.
     */
    public void getCommentList(RequestParams params, Observer<BaseResponse<CommentListBean>> observer) {
        subscription = api.getCommentList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Takes a Map, and the data is a CommentBean.
     */
    public void commentCreate(Map<String, String> params, Observer<BaseResponse<CommentBean>> observer) {
        subscription = api.commentCreate(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * A raw BaseResponse, so the observer sees only the code.
     */
    public void likeSave(Map<String, String> params, Observer<BaseResponse> observer) {
        subscription = api.likeSave(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * submitNodeForm, submitFormInfoData, projectEdit, projectSave and submitProjectForm all send
     * a Map and get a raw BaseResponse.
     */
    public void submitNodeForm(Map<String, String> params, Observer<BaseResponse> observer) {
        subscription = api.submitNodeForm(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void submitFormInfoData(Map<String, String> params, Observer<BaseResponse> observer) {
        subscription = api.submitFormInfoData(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void projectEdit(Map<String, String> params, Observer<BaseResponse> observer) {
        subscription = api.projectEdit(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void projectSave(Map<String, String> params, Observer<BaseResponse> observer) {
        subscription = api.projectSave(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void submitProjectForm(Map<String, String> params, Observer<BaseResponse> observer) {
        subscription = api.submitProjectForm(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The data is a ShareBean, the same type submitProjectInspectCreate and projectDiarySave
     * return.
     */
    public void submitInspectDiaryPublish(Map<String, String> params, Observer<BaseResponse<ShareBean>> observer) {
        subscription = api.submitInspectDiaryPublish(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Takes a Map and gets a raw reply, so the observer decides from the code alone.
     */
    public void submitProjectInspectStatusUpdate(Map<String, String> params, Observer<BaseResponse> observer) {
        subscription = api.submitProjectInspectStatusUpdate(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The data is a Batch object.
     */
    public void submitInspectCheckItemSave(Map<String, String> params, Observer<BaseResponse<Batch>> observer) {
        subscription = api.submitInspectCheckItemSave(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns ShareBean data, like submitInspectDiaryPublish.
     */
    public void submitProjectInspectCreate(Map<String, String> params, Observer<BaseResponse<ShareBean>> observer) {
        subscription = api.submitProjectInspectCreate(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * A raw BaseResponse with no typed data.
     */
    public void submitDeleteSheet(Map<String, String> params, Observer<BaseResponse> observer) {
        subscription = api.submitDeleteSheet(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * A raw reply; getProjectReturnVisitList above returns a CustomerVisit.
     */
    public void submitProjectReturnVisitSave(Map<String, String> params, Observer<BaseResponse> observer) {
        subscription = api.submitProjectReturnVisitSave(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * A raw reply; getProjectChangeList and getProjectChangeInfo return ProjectChange data.
     */
    public void submitProjectChangeSave(Map<String, String> params, Observer<BaseResponse> observer) {
        subscription = api.submitProjectChangeSave(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * A raw reply; getStopInfo and getStopRecordListData return the stoppage beans.
     */
    public void submitStopSave(Map<String, String> params, Observer<BaseResponse> observer) {
        subscription = api.submitStopSave(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Takes a Map and gets a raw reply.
     */
    public void projectStopPageRestore(Map<String, String> params, Observer<BaseResponse> observer) {
        subscription = api.projectStopPageRestore(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * A raw reply; getProjectUserList returns the ServiceTeamBean.
     */
    public void projectUserSave(Map<String, String> params, Observer<BaseResponse> observer) {
        subscription = api.projectUserSave(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * A raw reply; getReadListData lists Reader rows.
     */
    public void submitMessageReader(Map<String, String> params, Observer<BaseResponse> observer) {
        subscription = api.submitMessageReader(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * A raw reply; getProjectWarrantList lists ProjectWarrantBean rows.
     */
    public void projectWarrantAdd(Map<String, String> params, Observer<BaseResponse> observer) {
        subscription = api.projectWarrantAdd(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * A raw reply; getProjectOwnerList returns a UserBean.
     */
    public void projectOwnerModify(Map<String, String> params, Observer<BaseResponse> observer) {
        subscription = api.projectOwnerModify(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * A raw reply; getProjectMaterialInfo returns a MaterialDetailInfo.
     */
    public void projectMatrialAdd(Map<String, String> params, Observer<BaseResponse> observer) {
        subscription = api.projectMatrialAdd(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns ShareBean data, unlike projectDiaryDel below, whose reply is raw.
     */
    public void projectDiarySave(Map<String, String> params, Observer<BaseResponse<ShareBean>> observer) {
        subscription = api.projectDiarySave(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void projectDiaryDel(Map<String, String> params, Observer<BaseResponse> observer) {
        subscription = api.projectDiaryDel(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * A raw reply, unlike submitInspectCheckItemSave, which returns a Batch.
     */
    public void submitInspectSave(Map<String, String> params, Observer<BaseResponse> observer) {
        subscription = api.submitInspectSave(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns one ArticleBean.
     */
    public void getArticleInfo(RequestParams params, Observer<BaseResponse<ArticleBean>> observer) {
        subscription = api.getArticleInfo(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns ConstructionCalendarInfo rows in the list wrapper.
     */
    public void getConstructionCalendarData(RequestParams params, Observer<BaseResponse<BaseListResponseData<ConstructionCalendarInfo>>> observer) {
        subscription = api.getConstructionCalendarData(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The data is an OwnerInfo, while getOnwerUpdateBasicInfo returns an OwnerBasicInfo.
     */
    public void getOwnerBasicInfo(RequestParams params, Observer<BaseResponse<OwnerInfo>> observer) {
        subscription = api.getOwnerBasicInfo(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns DecorationInfo rows in the list wrapper; getUpdateRequirementInfo returns a
     * DecorInfo instead.
     */
    public void getClueOwnerRequirementInfo(RequestParams params, Observer<BaseResponse<BaseListResponseData<DecorationInfo>>> observer) {
        subscription = api.getClueOwnerRequirementInfo(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns ClientFollow rows in the list wrapper.
     */
    public void getClueDealList(RequestParams params, Observer<BaseResponse<BaseListResponseData<ClientFollow>>> observer) {
        subscription = api.getClueDealList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Named get, but it sends a Map and returns a raw reply, like the write calls.
     */
    public void getClueNewClaim(Map<String, String> params, Observer<BaseResponse> observer) {
        subscription = api.getClueNewClaim(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns ClueFollow rows in the list wrapper.
     */
    public void getClueFollowList(RequestParams params, Observer<BaseResponse<BaseListResponseData<ClueFollow>>> observer) {
        subscription = api.getClueFollowList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Takes a Map and gets a raw reply.
     */
    public void clueDealCreate(Map<String, String> params, Observer<BaseResponse> observer) {
        subscription = api.clueDealCreate(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The task calls from here to submitAppTaskEdit send a Map and get a raw reply; getAppTaskInfo
     * returns a TaskInfo.
     */
    public void submitAppTaskCreate(Map<String, String> params, Observer<BaseResponse> observer) {
        subscription = api.submitAppTaskCreate(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void submitAppExecStatusUpdate(Map<String, String> params, Observer<BaseResponse> observer) {
        subscription = api.submitAppExecStatusUpdate(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void submitAppTaskProgressUpdate(Map<String, String> params, Observer<BaseResponse> observer) {
        subscription = api.submitAppTaskProgressUpdate(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void submitAppTaskProgressCreate(Map<String, String> params, Observer<BaseResponse> observer) {
        subscription = api.submitAppTaskProgressCreate(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * A raw reply, so the observer sees the code only.
     */
    public void submitTransferExecutive(Map<String, String> params, Observer<BaseResponse> observer) {
        subscription = api.submitTransferExecutive(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void submitAppTaskEdit(Map<String, String> params, Observer<BaseResponse> observer) {
        subscription = api.submitAppTaskEdit(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * A raw reply; getOnwerUpdateBasicInfo returns OwnerBasicInfo data.
     */
    public void updateBasicInfo(Map<String, String> params, Observer<BaseResponse> observer) {
        subscription = api.updateBasicInfo(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns one OwnerBasicInfo; getOwnerBasicInfo returns an OwnerInfo instead.
     */
    public void getOnwerUpdateBasicInfo(RequestParams params, Observer<BaseResponse<OwnerBasicInfo>> observer) {
        subscription = api.getOnwerUpdateBasicInfo(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * A raw reply; getUpdateRequirementInfo returns a DecorInfo.
     */
    public void updateRequirement(Map<String, String> params, Observer<BaseResponse> observer) {
        subscription = api.updateRequirement(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns one DecorInfo object.
     */
    public void getUpdateRequirementInfo(RequestParams params, Observer<BaseResponse<DecorInfo>> observer) {
        subscription = api.getUpdateRequirementInfo(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns one ClientFile object rather than a list.
     */
    public void getClueOwnerSummaryInfo(RequestParams params, Observer<BaseResponse<ClientFile>> observer) {
        subscription = api.getClueOwnerSummaryInfo(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
