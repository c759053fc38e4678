/*
 * Declares the app's HTTP endpoints as a Retrofit interface. GET methods send their arguments as
 * URL query parameters. POST methods are form-url-encoded and send theirs as body fields. Every
 * method returns an RxJava Observable of the BaseResponse envelope, typed with the payload the
 * converter should build: a single bean, a plain List, or the paged BaseListResponseData wrapper.
 * Methods whose envelope is left raw carry no payload type. Related calls pair up through shared
 * path families, such as reading a form's info and then saving its data, or reading a customer's
 * basic info and then posting an update.
 */
package com.quavarix.dyrsty.net;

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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Retrofit turns each method into one HTTP call once it builds an implementation of this
 * interface. With the RxJava adapter, the request is only made when something subscribes to the
 * returned Observable, so creating the Observable sends nothing. The response body is converted
 * into the generic type given inside BaseResponse.
 */
public interface GeneralServiceApi {

    /**
     * Retrofit resolves paths that start with "/" from the host root of the base URL and drops any
     * path the base URL has. Paths without the slash, like the next one, are appended to the base
     * URL's own path. The two forms only reach the same place when the base URL has no path of its
     * own.
     */
    @GET("/api/zf/zxb/app/company/info")
    Observable<BaseResponse<CompanyInfo>> getCompanyInfo(@QueryMap RequestParams params);

    /**
     * The paged payload arrives inside BaseListResponseData. This call pairs with projectPlanApply
     * and projectPlanCopy further down, which act on a chosen template plan.
     */
    @GET("api/zf/v1/app/template/plan/list")
    Observable<BaseResponse<BaseListResponseData<TemplateBean>>> getTemplateList(@QueryMap RequestParams params);
    
    @GET("/api/zf/v1/app/task/list")
    Observable<BaseResponse<BaseListResponseData<Workform>>> getAppTaskList(@QueryMap RequestParams params);

    /**
     * Takes no arguments, so the request is the bare path. The payload is a plain List rather than
     * the paged wrapper most list calls here use.
     */
    @GET("/api/zf/v1/app/common/city/list")
    Observable<BaseResponse<List<City>>> getCityList();

    @GET("api/zf/v1/app/task/todo/list")
    Observable<BaseResponse<List<TaskBean>>> getTodoList(@QueryMap RequestParams params);

    @GET("api/zf/v1/app/project/map/list")
    Observable<BaseResponse<BaseListResponseData<ProjectInfoBean>>> getProjectMapList(@QueryMap RequestParams params);

    @GET("/api/zf/v1/app/project/list")
    Observable<BaseResponse<BaseListResponseData<ProjectInfoBean>>> getProjectList(@QueryMap RequestParams params);

    @GET("api/zf/v1/app/message/type/list")
    Observable<BaseResponse<BaseListResponseData<MessageBean>>> getMessageTypeList(@QueryMap RequestParams params);

    /**
     * Although the path sits next to the message type list, the payload here is a plain List of
     * MessageBean, not the paged wrapper that getMessageTypeList returns.
     */
    @GET("api/zf/v1/app/message/list")
    Observable<BaseResponse<List<MessageBean>>> getSortMessageListData(@QueryMap RequestParams params);

    /**
     * Takes a plain String map instead of RequestParams. Query encoding and the null-value rule
     * are the same.
     */
    @GET("/api/zf/v1/app/modular/workbench/list")
    Observable<BaseResponse<BaseListResponseData<Workbench>>> getModularWorkbenchList(@QueryMap Map<String, String> params);

    @GET("/api/zf/v1/app/company/user/list")
    Observable<BaseResponse<List<UserBean>>> getCompanyUserList(@QueryMap RequestParams params);

    @GET("/api/zf/v1/app/project/customer/list")
    Observable<BaseResponse<BaseListResponseData<Customer>>> getProjectCustomerList(@QueryMap RequestParams params);

    /**
     * The path names a list, but the converter maps the payload into one CustomerVisit object.
     * That class therefore has to match whatever JSON shape the endpoint returns.
     */
    @GET("/api/zf/v1/app/project/return/visit/list")
    Observable<BaseResponse<CustomerVisit>> getProjectReturnVisitList(@QueryMap RequestParams params);

    /**
     * The payload is typed as a single UserBean even though the path names a list.
     */
    @GET("/api/zf/v1/app/project/owner/list")
    Observable<BaseResponse<UserBean>> getProjectOwnerList(@QueryMap RequestParams params);

    /**
     * The payload is one ServiceTeamBean rather than a List, so the team's members are read from
     * inside that bean.
     */
    @GET("/api/zf/v1/app/project/user/list")
    Observable<BaseResponse<ServiceTeamBean>> getProjectUserList(@QueryMap RequestParams params);

    @GET("api/zf/v1/app/use/form/list")
    Observable<BaseResponse<BaseListResponseData<RecordSheetBean>>> getRecordSheetListData(@QueryMap RequestParams params);

    /**
     * Reads a form under the use/form path family. submitNodeForm posts that form's data back to
     * the same family, and submitDeleteSheet removes an entry from it.
     */
    @GET("api/zf/v1/app/use/form/info")
    Observable<BaseResponse<FormInfoBean>> getNodeFormInfoData(@QueryMap Map<String, String> params);

    /**
     * Returns paged ProjectNodeInfo entries. getProjectNodeInfo fetches one node using the same
     * bean type.
     */
    @GET("/api/zf/v1/app/project/node/list")
    Observable<BaseResponse<BaseListResponseData<ProjectNodeInfo>>> getProjectNodeList(@QueryMap RequestParams params);

    @GET("api/zf/v1/app/project/warranty/list")
    Observable<BaseResponse<BaseListResponseData<ProjectWarrantBean>>> getProjectWarrantList(@QueryMap RequestParams params);

    @GET("api/zf/v1/app/project/base")
    Observable<BaseResponse<ProjectBase>> getProjectBase(@QueryMap RequestParams params);

    @GET("api/zf/v1/app/project/reviews/list")
    Observable<BaseResponse<BaseListResponseData<ProjectRemarkBean>>> getProjectReviewsList(@QueryMap RequestParams params);

    @GET("api/zf/v1/app/project/reviews/service/list")
    Observable<BaseResponse<BaseListResponseData<ServiceRemarkBean>>> getServiceReviewsList(@QueryMap RequestParams params);

    @GET("api/zf/v1/app/project/supplier/list")
    Observable<BaseResponse<List<SupplierBean>>> getSupplierList(@QueryMap RequestParams params);

    /**
     * Same response type as getNodeFormInfoData, but served from the plain form path family.
     * submitFormInfoData and submitProjectForm post to that family.
     */
    @GET("api/zf/v1/app/form/info")
    Observable<BaseResponse<FormInfoBean>> getFormInfoData(@QueryMap Map<String, String> params);

    @GET("/api/zf/v1/app/project/node/info")
    Observable<BaseResponse<ProjectNodeInfo>> getProjectNodeInfo(@QueryMap RequestParams params);

    @GET("api/zf/v1/app/project/info")
    Observable<BaseResponse<ProjectInfoBean>> getProjectInfo(@QueryMap RequestParams params);

    /**
     * The stage nodes come back as a plain List, while getProjectIndexNode returns its nodes
     * through the paged wrapper.
     */
    @GET("api/zf/v1/app/project/stage/node")
    Observable<BaseResponse<List<StageNodeBean>>> getProjectStageNode(@QueryMap RequestParams params);

    @GET("api/zf/v1/app/project/index/node")
    Observable<BaseResponse<BaseListResponseData<IndexNodeInfo>>> getProjectIndexNode(@QueryMap RequestParams params);

    @GET("api/zf/v1/app/project/diary/info")
    Observable<BaseResponse<ProgressDetailBean>> getProjectDiaryInfo(@QueryMap RequestParams params);

    @GET("/api/zf/v1/app/project/diary/list")
    Observable<BaseResponse<BaseListResponseData<SiteProcessBean>>> getProjectDiaryList(@QueryMap RequestParams params);

    @GET("api/zf/v1/app/building/list")
    Observable<BaseResponse<BaseListResponseData<BuildingBean>>> getBuildingList(@QueryMap RequestParams params);

    /**
     * A single PageButtonBean describes the buttons for one page, based on the query it is given.
     */
    @GET("api/zf/v1/app/user/page/button/list")
    Observable<BaseResponse<PageButtonBean>> getPageButtonList(@QueryMap RequestParams params);

    @GET("api/zf/v1/app/form/list")
    Observable<BaseResponse<BaseListResponseData<RecordSheetBean>>> getProjectSheetList(@QueryMap RequestParams params);

    @GET("api/zf/v1/app/project/copy/list")
    Observable<BaseResponse<BaseListResponseData<ProjectCopyBean>>> getProjectCopyList(@QueryMap RequestParams params);

    @GET("api/zf/v1/app/project/material/info")
    Observable<BaseResponse<MaterialDetailInfo>> getProjectMaterialInfo(@QueryMap RequestParams params);

    /**
     * Fetches one stoppage record. getStopRecordListData pages through them, submitStopSave
     * creates one, and projectStopPageRestore ends one.
     */
    @GET("api/zf/v1/app/project/stoppage/info")
    Observable<BaseResponse<StopInfoBean>> getStopInfo(@QueryMap RequestParams params);

    @GET("api/zf/v1/app/project/stoppage/list")
    Observable<BaseResponse<BaseListResponseData<StopRecordBean>>> getStopRecordListData(@QueryMap RequestParams params);

    @GET("api/zf/v1/app/reader/list")
    Observable<BaseResponse<BaseListResponseData<Reader>>> getReadListData(@QueryMap RequestParams params);

    /**
     * Takes a plain String map rather than RequestParams.
     */
    @GET("/api/zf/v1/app/inspect/summary")
    Observable<BaseResponse<Summary>> getInspectSummary(@QueryMap Map<String, String> params);

    /**
     * The inspect items come back as a plain List of AcceptanceNode. The inspection list that
     * follows is paged and uses the Acceptance type instead.
     */
    @GET("/api/zf/v1/app/project/inspect/item/list")
    Observable<BaseResponse<List<AcceptanceNode>>> getProjectInspectItemList(@QueryMap RequestParams params);

    @GET("/api/zf/v1/app/inspect/list")
    Observable<BaseResponse<BaseListResponseData<Acceptance>>> getProjectInspectList(@QueryMap RequestParams params);



    @GET("api/zf/v1/app/perm/user/list")
    Observable<BaseResponse<List<UserBean>>>getPermUserList(@QueryMap RequestParams params);

    @GET("/api/zf/v1/app/task/info")
    Observable<BaseResponse<TaskInfo>> getAppTaskInfo(@QueryMap RequestParams params);

    @GET("/api/zf/v1/app/task/progress/list")
    Observable<BaseResponse<BaseListResponseData<TaskProgress>>> getAppTaskProgressList(@QueryMap RequestParams params);



    /**
     * Fetches one inspection in detail. submitProjectInspectCreate and submitInspectCheckItemSave
     * write under the same inspect path family.
     */
    @GET("/api/zf/v1/app/inspect/info")
    Observable<BaseResponse<AcceptanceInfo>> getProjectInspectInfo(@QueryMap RequestParams params);

    @GET("api/zf/v1/app/project/inspect/get/tpl")
    Observable<BaseResponse<List<InspectBean>>> getInspectTplListData(@QueryMap RequestParams params);

    /**
     * This call and getInspectItem both hit the same path and differ only in how the converter
     * reads the payload. Here it is read as paged InspectionItemBean; there it is read as a plain
     * List of InspectItemDiaryBean. Each caller gets whichever shape its method declares.
     */
    @GET("api/zf/v1/app/inspect/item/list/diary")
    Observable<BaseResponse<BaseListResponseData<InspectionItemBean>>> getInspectionListData(@QueryMap RequestParams params);

    @GET("api/zf/v1/app/inspect/item/list/diary")
    Observable<BaseResponse<List<InspectItemDiaryBean>>> getInspectItem(@QueryMap RequestParams params);

    @GET("api/zf/v1/app/company/role/list")
    Observable<BaseResponse<List<RoleBean>>> getProjectRoleList(@QueryMap RequestParams params);

    /**
     * Returns paged users for a role, where getProjectRoleList returns the roles themselves as a
     * plain List.
     */
    @GET("api/zf/v1/app/company/role/user/list")
    Observable<BaseResponse<BaseListResponseData<UserBean>>> getRoleUserList(@QueryMap RequestParams params);

    @GET("api/zf/v1/app/project/material/list")
    Observable<BaseResponse<BaseListResponseData<MaterialApproachBean>>> getMaterialRecordList(@QueryMap RequestParams params);

    /**
     * The attachment list comes back as one DecorationFileBean. getAttachmentFiles, by contrast,
     * returns paged AttachmentFileBean entries.
     */
    @GET("api/zf/v1/app/project/attachment/list")
    Observable<BaseResponse<DecorationFileBean>> getAttachmentList(@QueryMap RequestParams params);

    @GET("/api/zf/v1/app/project/attachment/files")
    Observable<BaseResponse<BaseListResponseData<AttachmentFileBean>>> getAttachmentFiles(@QueryMap RequestParams params);

    /**
     * The raw BaseResponse gives the converter no payload type, so callers can only rely on the
     * envelope itself.
     */
    @GET("api/zf/v1/app/project/xcx/code")
    Observable<BaseResponse> getXcxCode(@QueryMap RequestParams params);

    // ########### 线索管理相关 START ###########

    @GET("/api/zf/zxb/app/new/clue/list")
    Observable<BaseResponse<BaseListResponseData<ClueSea>>> getClueNewList(@QueryMap RequestParams params);

    /**
     * Returns plain List configuration entries from the common config path.
     */
    @GET("api/zf/v1/app/common/config/list")
    Observable<BaseResponse<List<ClueConfig>>> getCommonConfigList(@QueryMap RequestParams params);

    @FormUrlEncoded
    @POST("/api/zf/zxb/app/new/clue/create")
    Observable<BaseResponse<ResultClueEntry>> clueCreate(@FieldMap Map<String, String> params);

    /**
     * The clue configuration arrives as a plain List of Item, the same element type used by the
     * follow-tag, follow-type and source lists further down.
     */
    @GET("/api/zf/zxb/app/new/clue/config/list")
    Observable<BaseResponse<List<Item>>> getClueConfigList(@QueryMap RequestParams params);

    // ########### 线索管理相关 END ###########

    /**
     * get_project_change_list：变更管理列表
     * */
    @GET("/api/zf/v1/app/project/change/list")
    Observable<BaseResponse<BaseListResponseData<ProjectChange>>> getProjectChangeList(@QueryMap RequestParams params);


    /**
     * project_change_info：变更管理列表，变更单详情
     */
    @GET("/api/zf/v1/app/project/change/info")
    Observable<BaseResponse<ProjectChange>> getProjectChangeInfo(@QueryMap RequestParams params);

    /**
     * attachment_save:附件上传
     */
    @FormUrlEncoded
    @POST("api/zf/v1/app/project/attachment/save")
    Observable<BaseResponse<PhotoQualityBean>>attachmentSave(@FieldMap Map<String ,String> params);

    /**
     * attachment_del:附件删除
     */
    @FormUrlEncoded
    @POST("/api/zf/v1/app/project/attachment/del")
    Observable<BaseResponse> attachmentDel(@FieldMap Map<String ,String> params);

    // ###模板###
    @FormUrlEncoded
    @POST("api/zf/v1/app/project/plan/copy")
    Observable<BaseResponse> projectPlanCopy(@FieldMap Map<String, String> params);

    /**
     * Write calls with a raw BaseResponse like this one give only the envelope back. Success has
     * to be judged from its fields, since there is no payload to read.
     */
    @FormUrlEncoded
    @POST("api/zf/v1/app/project/start/set")
    Observable<BaseResponse> projectStartSet(@FieldMap Map<String, String> params);

    /**
     * Applies a template plan. The template ids would come from getTemplateList.
     */
    @FormUrlEncoded
    @POST("api/zf/v1/app/project/plan/apply")
    Observable<BaseResponse> projectPlanApply(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/zf/v1/app/project/place/order")
    Observable<BaseResponse> projectPlaceOrder(@FieldMap Map<String, String> params);

    /**
     * Reads comments as one CommentListBean. commentCreate and likeSave post to the same object
     * path family.
     */
    @GET("api/zf/v1/app/object/comment/list")
    Observable<BaseResponse<CommentListBean>> getCommentList(@QueryMap RequestParams params);

    /**
     * Returns the stored comment as a CommentBean, which lets a caller show it without fetching
     * the list again.
     */
    @FormUrlEncoded
    @POST("api/zf/v1/app/object/comment/create")
    Observable<BaseResponse<CommentBean>> commentCreate(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/zf/v1/app/object/like/save")
    Observable<BaseResponse> likeSave(@FieldMap Map<String, String> params);


    /**
     * Posts to the use/form family that getNodeFormInfoData reads from.
     */
    @FormUrlEncoded
    @POST("api/zf/v1/app/use/form/data/save")
    Observable<BaseResponse> submitNodeForm(@FieldMap Map<String, String> params);

    /**
     * Posts to the plain form family that getFormInfoData reads from.
     */
    @FormUrlEncoded
    @POST("api/zf/v1/app/form/data/save")
    Observable<BaseResponse> submitFormInfoData(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/zf/v1/app/project/modify")
    Observable<BaseResponse> projectEdit(@FieldMap Map<String, String> params);

    /**
     * Creates a project, where projectEdit modifies one. Both send every field in the map as form
     * data.
     */
    @FormUrlEncoded
    @POST("api/zf/v1/app/project/create")
    Observable<BaseResponse> projectSave(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/zf/v1/app/form/save")
    Observable<BaseResponse> submitProjectForm(@FieldMap Map<String, String> params);

    /**
     * Publishing an inspection diary returns a ShareBean, as inspection creation and project diary
     * saving also do.
     */
    @FormUrlEncoded
    @POST("/api/zf/v1/app/inspect/diary/publish")
    Observable<BaseResponse<ShareBean>> submitInspectDiaryPublish(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/api/zf/v1/app/inspect/invite/user/status/update")
    Observable<BaseResponse> submitProjectInspectStatusUpdate(@FieldMap Map<String, String> params);

    /**
     * Saving check items returns a Batch payload rather than only the envelope.
     */
    @FormUrlEncoded
    @POST("/api/zf/v1/app/inspect/check/item/save")
    Observable<BaseResponse<Batch>> submitInspectCheckItemSave(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/api/zf/v1/app/inspect/create")
    Observable<BaseResponse<ShareBean>> submitProjectInspectCreate(@FieldMap Map<String, String> params);

    /**
     * Removes an entry under the use/form family that getNodeFormInfoData reads.
     */
    @FormUrlEncoded
    @POST("api/zf/v1/app/use/form/remove")
    Observable<BaseResponse> submitDeleteSheet(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/api/zf/v1/app/project/return/visit/save")
    Observable<BaseResponse> submitProjectReturnVisitSave(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/api/zf/v1/app/project/change/save")
    Observable<BaseResponse> submitProjectChangeSave(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/zf/v1/app/project/stoppage/save")
    Observable<BaseResponse> submitStopSave(@FieldMap Map<String, String> params);

    /**
     * Restores a project from a stoppage that submitStopSave recorded.
     */
    @FormUrlEncoded
    @POST("api/zf/v1/app/project/stoppage/restore")
    Observable<BaseResponse> projectStopPageRestore(@FieldMap Map<String, String> params);

    /**
     * Saves the project's user assignments. getProjectUserList reads them back as a
     * ServiceTeamBean.
     */
    @FormUrlEncoded
    @POST("api/zf/v1/app/project/user/save")
    Observable<BaseResponse> projectUserSave(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/zf/v1/app/message/read")
    Observable<BaseResponse> submitMessageReader(@FieldMap Map<String, String> params);

    /**
     * Adds a warranty record. getProjectWarrantList pages through them.
     */
    @FormUrlEncoded
    @POST("api/zf/v1/app/project/warranty/add")
    Observable<BaseResponse> projectWarrantAdd(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/zf/v1/app/project/owner/modify")
    Observable<BaseResponse> projectOwnerModify(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/zf/v1/app/project/material/save")
    Observable<BaseResponse> projectMatrialAdd(@FieldMap Map<String, String> params);

    /**
     * Saving a diary returns a ShareBean. projectDiaryDel removes one, and getProjectDiaryList
     * pages through them.
     */
    @FormUrlEncoded
    @POST("/api/zf/v1/app/project/diary/save")
    Observable<BaseResponse<ShareBean>> projectDiarySave(@FieldMap Map<String, String> params);

    /**
     * Deletes a project diary entry.
     */
    @FormUrlEncoded
    @POST("api/zf/v1/app/project/diary/del")
    Observable<BaseResponse> projectDiaryDel(@FieldMap Map<String, String> params);

    //### 验收安排
    @FormUrlEncoded
    @POST("api/zf/v1/app/project/inspect/save")
    Observable<BaseResponse> submitInspectSave(@FieldMap Map<String, String> params);

    //### 上报设备推送token

    @FormUrlEncoded
    @POST("api/zf/v1/app/common/setdevicetoken")
    Observable<BaseResponse>uploadUserPush(@FieldMap Map<String ,String> params);

    //### 版本信息

    @GET("api/zf/v1/app/common/appinfo")
    Observable<BaseResponse<AppInfo>> fetchAppInfo();


    /**
     * 获取文章详情
     */
    @GET("api/zf/v1/app/story/info")
    Observable<BaseResponse<ArticleBean>> getArticleInfo(@QueryMap RequestParams params);

    /**
     * 根据定位信息获取对应城市
     * */
    @GET("api/zf/v1/app/common/city/locate")
    Observable<BaseResponse<City>> getCityIdBtBaiduCode(@QueryMap HashMap<String, String> params);



    /**
     * 获取施工日历中的数据
     */
    @GET("api/zf/v1/app/task/construction/calendar")
    Observable<BaseResponse<BaseListResponseData<ConstructionCalendarInfo>>> getConstructionCalendarData(@QueryMap RequestParams params);

    // ## 客户档案

    @GET("/api/zf/zxb/app/new/clue/owner/basic/info")
    Observable<BaseResponse<OwnerInfo>> getOwnerBasicInfo(@QueryMap RequestParams params);


    /**
     * Reads the owner's requirement info as paged DecorationInfo. getUpdateRequirementInfo reads
     * it instead as the DecorInfo bean used for editing.
     */
    @GET("/api/zf/zxb/app/new/clue/owner/requirement/info")
    Observable<BaseResponse<BaseListResponseData<DecorationInfo>>> getClueOwnerRequirementInfo(@QueryMap RequestParams params);

    /**
     * Lists a clue's deals as paged ClientFollow entries. clueDealCreate adds one.
     */
    @GET("/api/zf/zxb/app/new/clue/deal/list")
    Observable<BaseResponse<BaseListResponseData<ClientFollow>>> getClueDealList(@QueryMap RequestParams params);


    @GET("/api/zf/zxb/app/new/clue/follow/tag/list")
    Observable<BaseResponse<List<Item>>> getClueFollowTagList(@QueryMap RequestParams params);

    /**
     * Despite the get prefix, this is a form-encoded POST that claims a clue, and it returns only
     * the envelope.
     */
    @FormUrlEncoded
    @POST("/api/zf/zxb/app/new/clue/claim")
    Observable<BaseResponse> getClueNewClaim(@FieldMap Map<String, String> params);


    // ######## 跟进记录 #########
    @GET("/api/zf/zxb/app/new/clue/follow/list")
    Observable<BaseResponse<BaseListResponseData<ClueFollow>>> getClueFollowList(@QueryMap RequestParams params);

    /**
     * Returns follow types as a plain List of Item, separate from the follow tag list above.
     */
    @GET("/api/zf/zxb/app/new/clue/follow/type/tag/list")
    Observable<BaseResponse<List<Item>>> getClueFollowTypeList(@QueryMap RequestParams params);

    /**
     * Creates a deal under the clue path family that getClueDealList reads from.
     */
    @FormUrlEncoded
    @POST("/api/zf/zxb/app/new/clue/deal/create")
    Observable<BaseResponse> clueDealCreate(@FieldMap Map<String, String> params);

    // 任务

    @FormUrlEncoded
    @POST("/api/zf/v1/app/task/create")
    Observable<BaseResponse> submitAppTaskCreate(@FieldMap Map<String, String> params);

    /**
     * Updates a task's execution status under the exec path. The next method posts to the task
     * status path, so the two are separate server actions.
     */
    @FormUrlEncoded
    @POST("/api/zf/v1/app/task/exec/status/update")
    Observable<BaseResponse> submitAppExecStatusUpdate(@FieldMap Map<String, String> params);

    /**
     * The method name mentions progress, but the path updates the task's status.
     * submitAppTaskProgressCreate is the call that adds a progress entry.
     */
    @FormUrlEncoded
    @POST("/api/zf/v1/app/task/status/update")
    Observable<BaseResponse> submitAppTaskProgressUpdate(@FieldMap Map<String, String> params);

    /**
     * Adds a progress entry. getAppTaskProgressList pages through these entries.
     */
    @FormUrlEncoded
    @POST("/api/zf/v1/app/task/progress/create")
    Observable<BaseResponse> submitAppTaskProgressCreate(@FieldMap Map<String, String> params);

    /**
     * Hands a task over to another executive.
     */
    @FormUrlEncoded
    @POST("/api/zf/v1/app/task/transfer/executive")
    Observable<BaseResponse> submitTransferExecutive(@FieldMap Map<String, String> params);

    /**
     * Edits an existing task, where submitAppTaskCreate posts a new one.
     */
    @FormUrlEncoded
    @POST("/api/zf/v1/app/task/update")
    Observable<BaseResponse> submitAppTaskEdit(@FieldMap Map<String, String> params);

    /**
     * Returns clue sources as a plain List of Item.
     */
    @GET("/api/zf/zxb/app/new/clue/source/list")
    Observable<BaseResponse<List<Item>>> getClueSourceList(@QueryMap RequestParams params);

    /**
     * Posts edited basic owner info. getOnwerUpdateBasicInfo supplies the current values to edit.
     */
    @FormUrlEncoded
    @POST("/api/zf/zxb/app/new/clue/owner/update/basic")
    Observable<BaseResponse> updateBasicInfo(@FieldMap Map<String, String> params);

    /**
     * Returns an OwnerBasicInfo for editing, separate from the OwnerInfo that getOwnerBasicInfo
     * returns for display.
     */
    @GET("/api/zf/zxb/app/new/clue/owner/update/basic/info")
    Observable<BaseResponse<OwnerBasicInfo>> getOnwerUpdateBasicInfo(@QueryMap RequestParams params);

    /**
     * Posts edited requirements. getUpdateRequirementInfo supplies the current values to edit.
     */
    @FormUrlEncoded
    @POST("/api/zf/zxb/app/new/clue/owner/update/requirement")
    Observable<BaseResponse> updateRequirement(@FieldMap Map<String, String> params);

    /**
     * Reads requirement data as DecorInfo, the edit form that pairs with updateRequirement.
     */
    @GET("/api/zf/zxb/app/new/clue/owner/update/requirement/info")
    Observable<BaseResponse<DecorInfo>> getUpdateRequirementInfo(@QueryMap RequestParams params);

    /**
     * Reads the owner's summary as a single ClientFile payload.
     */
    @GET("/api/zf/zxb/app/new/clue/owner/summary/info")
    Observable<BaseResponse<ClientFile>> getClueOwnerSummaryInfo(@QueryMap RequestParams params);


}
