/*
 * Holds the program's shared constants: response status codes, string keys, permission button
 * names, int request and result codes, status and type values, and relative server API paths.
 * Nothing is computed here; callers read the fields directly, and nested interfaces group them by
 * topic, with PATH for endpoints, BUTTON for permission names and so on. Most fields are final and
 * have literal values, so they are compile-time constants copied into the code that uses them;
 * changing a value means recompiling those callers. A few fields are not final and act as shared,
 * reassignable state.
 */
package com.quavarix.dyrsty.utils;

/**
 * Every member is static, so the class is used without an instance. Fields declared inside the
 * nested interfaces are public, static and final whether or not those modifiers are written.
 */
public class Constants {

    /** 无权限状态码 */
    public static final String RESPONSE_NO_PERMISSIONS = "1005";
    /** 成功状态码 */
    public static final String RESPONSE_OK = "1000";

    /**
     * Status code "1001". Every RESPONSE_ value is a string, not a number, so a received code has
     * to be compared with equals; == compares references and is not a reliable test for equal
     * text.
     */
    public static final String RESPONSE_ERROR = "1001";
    /** Token过期，需要重新登录状态码 */
    public static final String RESPONSE_RELOGIN = "1004";

    /**
     * Code "2001" is the only RESPONSE_ value outside the 1xxx range. A check on the leading digit
     * alone would not group it with the others.
     */
    public static final String RESPONSE_4_COMPANY_APPLY = "2001";

    /**
     * This code, "1400", and RESPONSE_REPEAT, "1401", form a 14xx pair that is separate from the
     * 100x codes above.
     */
    public static final String RESPONSE_NO_CLUE = "1400";

    public static final String RESPONSE_REPEAT = "1401";

    /**
     * The keys from here on are plain strings, and a value set under a key is found only by
     * exactly the same text. Renaming a constant is harmless, but changing its text breaks any
     * lookup whose counterpart still uses the old text.
     */
    public static final String USER_KEY = "USER_KEY";
    public static final String PHONE = "phone";
    public static final String PASSWORD = "password";
    public static final String ADDRESS = "address";
    public static final String ADDRESS_NAME = "address_name";
    public static final String VERSION = "version";
    /**
     * The text does not follow the constant's name: USER_BASE_ID is the key "admin_user_id". Use
     * the constant rather than rebuilding the key from its name.
     */
    public static final String USER_BASE_ID = "admin_user_id";
    /**
     * Unlike the keys around it, PAGE_SIZE holds a value rather than a key. It is the string "24",
     * which can be sent as text directly; code that needs the number must parse it to get 24.
     */
    public static final String PAGE_SIZE = "24";
    public static final String PAGE = "page";
    /**
     * This key has the same simple name as PATH.CITY_LIST but a different value.
     * Constants.CITY_LIST is "city_list", while Constants.PATH.CITY_LIST is an API path, so the
     * qualifier decides which one is meant.
     */
    public static final String CITY_LIST = "city_list";
    public static final String BUILDING_NAME = "building_name";
    public static final String PROVINCE_ID = "province_id";
    public static final String CITY_ID = "city_id";
    public static final String AREA_ID = "area_id";
    /**
     * These are the short keys "lat" and, on the next line, "lng". LATITUDE and LONGITUDE further
     * down are separate keys spelled out in full, so a value written under one pair is not found
     * under the other.
     */
    public static final String LAT = "lat";
    public static final String LNG = "lng";
    /**
     * The key is camel case, "cityName", unlike the snake_case keys around it.
     * TRANSFORM_HAS_PHONE, LOCATIONSTR and ISGUIDED also use camel case.
     */
    public static final String CITY_NAME = "cityName";
    public static final String SITE_NAME = "site_name";
    public static final String TYPE_ID = "type_id";
    public static final String STYLE_ID = "style_id";
    public static final String PRICE_ID = "price_id";
    public static final String CONTACT = "contact";
    public static final String COMPANY_ID = "company_id";
    public static final String SITE_ID = "site_id";
    public static final String ACCEPT_ID = "accept_id";
    public static final String IS_AGREE = "is_agree";
    public static final String PROVINCE_NAME = "province_name";
    public static final String DELAY_DAY = "delay_day";
    public static final String EDIT_BILL = "edit_bill";
    public static final String SHOW_TITLE = "show_title";
    public static final String BOOK_ITEM_DATA = "book_item_data";
    public static final String CLEAR_CLUE_RELATE = "clear_clue_relate";
    public static final String TRANSFORM_HAS_PHONE = "transformHasPhone";
    public static final String ENGINEER_TEAM_IDS = "engineer_team_ids";
    public static final String TEAM_MEMBER_ID = "team_member_id";
    public static final String PROJECT_ID = "project_id";
    /**
     * Like USER_KEY, the text is upper case and identical to the constant's name, unlike most keys
     * here. PERSON_IDS and NODE below follow the same form.
     */
    public static final String NODE_IDS = "NODE_IDS";
    public static final String NODE_NAME = "node_name";
    /**
     * PROJECT_NODE_ID maps to plain "node_id", without the project prefix its name carries.
     */
    public static final String PROJECT_NODE_ID = "node_id";
    public static final String PROJECT_INFO = "project_info";
    public static final String PROJECT_COVER = "project_cover";
    public static final String PROJECT_RAND_COVER = "project_rand_cover";
    /**
     * PROJECT_STATUS_STAGE holds "project_status", the same text as
     * CONFIG_ITEM_NAME.PROJECT_STATUS. The two are separate constants, so editing one leaves the
     * other unchanged.
     */
    public static final String PROJECT_STATUS_STAGE = "project_status";
    public static final String PROJECT_SHOW_TITLE = "project_show_title";
    public static final String PROJECT_SHOW_SUB_TITLE = "project_show_sub_title";
    public static final String PERSON_IDS = "PERSON_IDS";
    public static final String NODE = "NODE";
    public static final String SELECTED_EMPLOYEE_ID = "selected_employee_id";
    public static final String SELECTED_EMPLOYEE_POSITION = "selected_employee_position";
    public static final String EMPLOYEE_TYPE = "employee_type";
    /**
     * LOCATIONSTR holds the camel-case key "userLocation"; neither word of the name appears in the
     * text as written.
     */
    public static final String LOCATIONSTR = "userLocation";
    public static final String IS_MANUAL_BUILDING = "is_manual_building";
    /**
     * The key splits the word into "land_lord_name", so a lookup spelled "landlord_name" would not
     * match it.
     */
    public static final String LANDLORD_NAME = "land_lord_name";
    /** 给自己用的user id */
    public static String WJ_UID = "wj_uid";
    /**
     * USERNAME is not final and has no initializer, so it reads null until some code assigns it,
     * and every reader then sees the last value stored. WJ_UID above is also non-final. Neither is
     * a compile-time constant, so neither can be used as a switch case label.
     */
    public static String USERNAME;

    public static final String VOICE_MP3_FILE = "voice_mp3_file";
    public static final String VOICE_WAV_FILE = "voice_wav_file";
    /**
     * The key text is "voice_mp3_duration", which includes mp3 although the constant's name does
     * not.
     */
    public static final String VOICE_DURATION = "voice_mp3_duration";

    public static final String VOICE_TEXT = "voice_text";
    /**
     * CLUE_ENTRY is not final, unlike the other CLUE_ keys here. Any code can reassign it, and
     * readers always get its current value rather than a copy fixed at compile time.
     */
    public static String CLUE_ENTRY = "clue_entry";
    public static final String CLUE_ID = "clue_id";
    public static final String CLUE_APPLY_ID = "clue_apply_id";
    public static final String CLUE_FROM_ID = "clue_from_id";
    public static final String CLUE_FROM_NAME = "clue_from_name";
    public static final String CLUE_SOURCE_ID = "clue_source_id";
    public static final String CLUE_SOURCE_NAME = "clue_source_name";
    public static final String CLUE_HEAD = "clue_head";
    public static final String CLUE_IS_APPEAL = "clue_is_appeal";
    public static final String CLUE_POSITION = "clue_position";
    public static final String ISGUIDED = "isGuided";
    /** 在百度获取的cityid */
    public static final String BAIDU_CITY_ID = "baidu_city_id";
    //经度
    public static final String LONGITUDE = "longitude";
    //纬度
    public static final String LATITUDE = "latitude";
    //所在城市
    public static final String CITY = "city";
    //具体地址
    public static final String LOCATION = "location";

    /**
     * This is a string key. It is distinct from the int REQUEST_BUILDING below despite the similar
     * name.
     */
    public static final String REQUEST_BUILDING_KEY = "request_building_key";

    /**
     * The value is Chinese display text meaning "all cities", not a snake_case key. Any comparison
     * against it depends on this exact wording.
     */
    public static final String FILTER_ALL =  "全部城市";

    /**
     * 1093 and REQUEST_CONTENT_TEXT's 1094 are consecutive int codes. RELEVANCE_CLUE_REQUEST
     * further down uses 1096.
     */
    public static final int REQUEST_BUILDING = 1093;

    public static final int REQUEST_CONTENT_TEXT = 1094;

    /**
     * User levels run from 0 to 3 in the order normal, authenticated, VIP, refused. Because 0 is
     * the first level, an int field left at Java's default of 0 equals USER_NORMAL.
     */
    public static final int USER_NORMAL = 0;

    public static final int USER_NORMAL_AUTHENTICATION = 1;

    public static final int USER_VIP = 2;

    public static final int USER_REFUSE = 3;

    /**
     * Company certification states use 0 to 3, the same numbers as the USER_ levels above but with
     * their own meaning. A raw 2, for example, is USER_VIP in one set and CERTIFICATION_SUCCESS in
     * this one.
     */
    public interface COMPANY_INFO_STATUS {

        //未提交认证
        public static final int NO_SUBMIT = 0;

        //待审核
        public static final int TO_BE_AUDITED = 1;

        //认证通过
        public static final int CERTIFICATION_SUCCESS = 2;

        //认证拒绝
        public static final int CERTIFICATION_REJECTED = 3;

    }

    /**
     * 虚拟巡检
     * 巡检状态(图标)0正常1异常
     */
    public static final String INSPECTION_NORMAL = "0";

    /**
     * 虚拟巡检
     * 巡检状态(图标)0正常1异常
     */
    public static final String INSPECTION_ABNORMAL = "1";

    /**
     * 点位详情类型,
     * 0:编辑项目信息,1:添加维修信息,2:添加日记,3:编辑甲方,4:创建点位的步骤
     */
    public interface TYPE {
        /**
         * Values 0 to 4 follow the order given in the comment above, one for each detail action. A
         * value outside 0 to 4 matches none of these constants.
         */
        public static final int EDIT_PROJECT_INFO = 0;
        public static final int ADD_REPAIR_INFO = 1;
        public static final int ADD_DIARY = 2;
        public static final int UPDATE_OWNER = 3;
        public static final int CREATE_SITE_STEP = 4;
    }

    //用到的button权限
    public interface BUTTON {
        /**
         * 甲方联系方式查看权限
         */
        public static final String ALLOW_OWNER_SEE = "allow_owner_see";
        //项目点位仪表盘
        public static final String PROJECT_INDEX = "project_index";
        /**
         * Each BUTTON value is a permission name matched by its exact text. Most read as the
         * snake_case form of the constant's name, but the clue entries near the end use btn_gzt_
         * values that do not.
         */
        public static final String PROJECT_DYNAMIC = "project_dynamic";
        public static final String PROJECT_INFO_EDIT = "project_info_edit";
        public static final String PROJECT_DIARY = "project_diary";
        public static final String PROJECT_CALENDAR = "project_calendar";
        public static final String PROJECT_PATROL_ADD = "project_patrol_add";
        public static final String PROJECT_PATROL_SIGN = "project_patrol_sign";
        public static final String PROJECT_DIARY_ADD = "project_diary_add";
        public static final String PROJECT_DIARY_DEL = "project_diary_del";
        public static final String PROJECT_PATROL_READ = "project_patrol_read";
        public static final String PROJECT_CHANGE = "project_change";
        public static final String PROJECT_CHANGE_ADD = "project_change_add";
        public static final String PROJECT_PLAN_LIST = "project_plan_list";
        public static final String PROJECT_SERVICE_TEAM = "project_service_team";
        public static final String PROJECT_STOP_RECORD = "project_stop_record";
        public static final String PROJECT_STOP_RECORD_ADD = "project_stop_record_add";
        public static final String PROJECT_RESTART = "project_restart";
        public static final String PROJECT_STOP_RECORD_READ = "project_stop_record_read";
        public static final String PROJECT_CHANGE_READ = "project_change_read";
        public static final String PROJECT_GUARANTEE_FIX_ADD = "project_guarantee_fix_add";
        /**
         * The inspect report permissions add, read and notice, on this line and nearby, share the
         * inspect_report_ prefix and are checked one by one, not as a group.
         */
        public static final String INSPECT_REPORT_ADD = "inspect_report_add";
        public static final String INSPECT_REPORT_READ = "inspect_report_read";
        public static final String REPAIR_WORK_ORDER = "repair_work_order";
        public static final String INSPECT_REPORT_NOTICE = "inspect_report_notice";
        public static final String TASK_PRODUCT_NOTICE_ADD = "task_product_notice_add";

        //项目归档
        public static final String PROJECT_ARCHIVES = "project_archives";
        //项目创建
        public static final String PROJECT_CREATE = "project_create";
        //服务团队管理
        public static final String SERVICE_TEAM_MANAGER = "service_team_manager";
        //服务团队管理-修改
        public static final String SERVICE_TEAM_EDIT = "service_team_edit";
        //设置专属服务
        public static final String PROJECT_SET_SERVICE = "project_set_service";
        //所有项目
        public static final String PROJECT_ALL = "project_all";
        //邀请甲方巡检
        public static final String PROJECT_INSPECT_INVITE = "project_inspect_invite";
        //客户评价
        public static final String CLIENT_EVALUATE = "client_evaluate";

        /**
         * 项目-表单列表
         */
        public static final String FORM_LIST = "form_list";
        /**
         * 项目-表单添加
         */
        public static final String FORM_ADD = "form_add";
        /**
         * 项目-表单编辑
         */
        public static final String FORM_EDIT = "form_edit";
        /**
         * 项目-联系客户按钮
         */
        public static final String CONTACT_CUSTOMER = "contact_customer";

        /**
         * 甲方回访新增
         */
        public static final String RETURN_VISIT_ADD = "return_visit_add";
        /**
         * 甲方回访查看
         */
        public static final String RETURN_VISIT_READ = "return_visit_read";
        /**
         * 项目-新增施工工单
         */
        public static final String WORKER_ORDER_CREATE = "worker_order_create";
        /**
         * 项目-管材记录新增
         */
        public static final String MATERAL_RECORD_ADD = "materal_record_add";
        /**
         * 项目-管材记录查看
         */
        public static final String MATERAL_RECORD_READ = "materal_record_read";

        /**
         * 项目-管材记录-施工物资管理
         */
        public static final String MATERAL_RECORD = "materal_record";
        /**
         * 公海
         */
        public static final String HIGH_SEAS = "btn_gzt_clut_resource";
        /**
         * 我的客户
         */
        public static final String MINE_CLIENT = "btn_gzt_clue_list";
        /**
         * 录入
         */
        public static final String CLUE_ENTER = "btn_gzt_clue_add";
        /**
         * 用户反馈
         */
        public static final String USER_FEEDBACK = "user_feedback";
        /**
         * 用户反馈建议
         */
        public static final String USER_FEEDBACK_ADD = "user_feedback_add";
    }

    //施工
    public static final int NODE_TYPE_CONSTRUCTION = 1;
    //production product
    public static final int NODE_TYPE_PRODUCT = 2;
    //product accept
    public static final int NODE_TYPE_ACCEPT = 3;

    //绘图
    public static final int NODE_TYPE_RE = 4;

    /**
     * The RESULT_ codes 97, 132, 134 and 135 form their own block of numbers, separate from the
     * 27x request codes below.
     */
    public static final int RESULT_SUBMIT_OK = 97;
    //预订可编辑的item信息
    public static final int RESULT_2_PROJECT_BOOK_DETAIL_ACTIVITY = 132;

    //邀请员工
    public static final int RESULT_SELECT_PERSON = 134;

    /**
     * At 135, this code directly follows RESULT_SELECT_PERSON's 134.
     */
    public static final int RESULT_SELECT_NODE = 135;
    // 开城城市列表
    public static final int SELECT_CITY_REQUEST = 276;
    // 移交人员
    public static final int SELECT_MOVE_TO_EMPLOYEE_REQUEST = 277;
    // 选择员工职务
    public static final int SELECT_EMPLOYEE_POSITION_REQUEST = 278;
    // 选择线索来源
    public static final int SELECT_CLUE_SOURCE = 279;

    /**
     * Contact selection uses 292 and the calendar permission request uses 293. Both sit above the
     * 276 to 279 selection block.
     */
    public static final int SELECT_CONTACT_REQUEST = 292;

    public static final int CALENDAR_PERMISSION_REQUEST = 293;

    /**
     * At 803, this value is far from every other request code in this class.
     */
    public static final int REQUEST_LOCATION_PERMISSION = 803;

    /**
     * Address selection is a request/result pair with request value 1 and result value 2. Address
     * search, two lines down, uses 17 and 18 in the same way.
     */
    public static final int SELECT_ADDRESS_REQUEST_CODE = 1;
    public static final int SELECT_ADDRESS_RESULT_CODE = 2;
    public static final int SEARCH_ADDRESS_REQUEST_CODE = 17;
    public static final int SEARCH_ADDRESS_RESULT_CODE = 18;

    //选择话题页面
    public static final int SELECT_TOPIC_PAGE = 17;
    //选择话题页面返回
    public static final int SELECT_TOPIC_RESULT_CODE = 18;


    /**
     * These three page tags share the "page_" prefix; the text after it names topic, tribe and
     * workmate.
     */
    public static final String PAGE_TOPIC = "page_topic";

    public static final String PAGE_TRIBE = "page_tribe";

    public static final String PAGE_WORKMATE = "page_workmate";

    /**
     * Site status values rise in the order listed: 1, 10, 20, 30, 40 and 100, with gaps between
     * them. A stored status is matched by equality, so a value such as 25 matches none of them.
     */
    public static final int SITE_STATUS_READY = 1;//点位项目:准备中

    public static final int SITE_STATUS_UNSTART = 10;//点位项目:未开始

    public static final int SITE_STATUS_ING = 20;//点位项目:进行中

    public static final int SITE_STATUS_FINISH = 30;//点位项目:已完成

    public static final int SITE_STATUS_STOP = 40;//点位项目:已停工

    public static final int SITE_STATUS_BACK = 100;//点位项目:已归档

    /**
     * House part types run from 1 to 4 as room, hall, kitchen and toilet, so 0 matches none of
     * them.
     */
    public static final int HOUSE_TYPE_ROOM = 1;//房间

    public static final int HOUSE_TYPE_HALL = 2;//厅

    public static final int HOUSE_TYPE_KITCHEN = 3;//厨房

    public static final int HOUSE_TYPE_TOILET = 4;//卫生间

    /**
     * Sex values start at 1, so an int left at Java's default of 0 matches neither constant.
     */
    public static final int SEX_FEMALE = 1;//女

    public static final int SEX_MALE = 2;//男

    /**
     * LOADFRESH is 0 and LOADMORE is 1, giving a two-state choice between reloading and loading
     * more.
     */
    public static final int LOADFRESH = 0;

    public static final int LOADMORE = 1;

    /**
     * Two separate image counts, 9 here and MAX_IMAGE's 20 below. Code comparing against one is
     * not bound by the other.
     */
    public static final int SHOW_IMAGE_NUM = 9;

    public static final int MAX_IMAGE = 20;

    public static final int TODO_TASK_TYPE_TASK = 1;

    public static final int TODO_TASK_TYPE_ORDER = 2;

    /**
     * Schedule types are the strings "1" and "2", not ints. Compare them with equals; an int 1
     * never equals the string "1".
     */
    public static final String SCHEDULE_TYPE_DRIVER = "1";

    public static final String SCHEDULE_TYPE_PASSENGER = "2";

    /**
     * This field and PILE_LAYOUT_NUM_DEATIL below are non-final ints starting at 2 and 5. Any code
     * can reassign them, and because they are not compile-time constants, readers see the current
     * value.
     */
    public static int PILE_LAYOUT_NUM_LIST = 2;

    public static int PILE_LAYOUT_NUM_DEATIL = 5;


    /**
     * The image pick, camera capture, crop and camera codes are the consecutive values 34 to 37.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 34;
    public static final int REQUEST_CODE_CAPTURE_CAMEIA = 35;
    public static final int CROP_RESULT_CODE = 36;
    public static final int REQUEST_CAMERA_CODE = 37;

    /**
     * The storage codes continue the run at 38, and 39 is used for the sharing case.
     */
    public static final int REQUEST_EXTERNAL_STORAGE_CODE = 38;
    public static final int REQUEST_EXTERNAL_STORAGE_CODE_FOR_SHARE = 39;

    /**
     * 1096 continues the 109x block begun by REQUEST_BUILDING.
     */
    public static final int RELEVANCE_CLUE_REQUEST = 1096;

    /**
     * These names are close but the values differ: REQUEST_CODE_SELECT_PROJECT is 57 and
     * REQUEST_SELECT_PROJECT_CODE is 67. Use the one whose value the matching handler checks.
     */
    public static final int REQUEST_CODE_SELECT_PROJECT = 57;
    public static final int REQUEST_SELECT_PROJECT_CODE = 67;
    public static final int REQUEST_WORK_FORM_CODE = 66;

    /**
     * Two mode values for expense lists: 128 for home and 129 for detail.
     */
    public static final int EXPENSES_ADAPTER_HOME = 128;
    public static final int EXPENSES_ADAPTER_DETAIL = 129;

    /**
     * Seven tag names; each text is the lowercase snake_case form of its constant's name.
     */
    public interface COMPANY_TAG {
        public static final String BUDGET = "budget";
        public static final String HOUSE_TYPE = "house_type";
        public static final String COOPERATE = "cooperate";
        public static final String DECORATE_TYPE = "decorate_type";
        public static final String DECORATE_REASON = "decorate_reason";
        public static final String STYLE = "style";
        public static final String LIVING_CONDITIONS = "living_conditions";
    }

    /**
     * Names of configuration items. Each text equals the lowercase form of its constant's name, so
     * "project_status" here is the same text as PROJECT_STATUS_STAGE in the outer class.
     */
    public interface CONFIG_ITEM_NAME {
        //项目状态-已归档
        public static final String PROJECT_STATUS = "project_status";
        //维保状态
        public static final String GUARANTEE_STATUS = "guarantee_status";
        //施工节点状态
        public static final String BUILD_NODE_STATUS = "build_node_status";
        //工艺节点状态
        public static final String PRODUCT_NODE_STATUS = "product_node_status";
        //巡检节点的状态
        public static final String INSPECT_NODE_STATUS = "inspect_node_status";
        //仪表盘-甲方备注的通用标签
        public static final String ITEM_TYPE = "item_type";
        //仪表盘-创建维保的维保类型
        public static final String WARRANTY_TYPE = "warranty_type";
        //维保回访的回访评分
        public static final String RETURN_VISIT_SCORE = "return_visit_score";
        //装修方式
        public static final String DECORATION_MODE = "decoration_mode";
        //工单筛选类型
        public static final String WORK_ORDER_FILTER_TYPE = "work_order_filter_type";
        //工单筛选工单状态
        public static final String WORK_ORDER_FILTER_STATUS = "work_order_filter_status";
    }

    /**
     * Client page tags. Only DECOR_INFO_PAGE carries a "_page" suffix in its text.
     */
    public interface CLIENT_PAGE {
        public static final String CLIENT_INFO = "client_info";
        public static final String DECOR_INFO_PAGE = "decor_info_page";
        public static final String CLIENT_FOLLOW = "client_follow";
    }

    /**
     * Tag group names used for clue data. The text of each equals its constant's name in
     * lowercase.
     */
    public interface TAG_NAME {
        //线索来源
        public static final String CLUE_SOURCE = "clue_source";
        //沟通方式
        public static final String FOLLOW_TYPE = "follow_type";
        //标签
        public static final String FOLLOW_TAG = "follow_tag";
        //客户配置
        public static final String CLUE_CONFIG = "clue_config";
    }

    /**
     * Relative server API paths. Two prefixes appear, api/zf/v1/app and api/zf/zxb/app. Some paths
     * begin with a slash and others do not, so code that joins them to a base address must accept
     * both forms.
     */
    public interface PATH {

        String LOGIN = "api/zf/v1/app/login";
        //登出
        String LOGOUT = "api/zf/v1/app/login_out";
        String LOGOUT_PUSH_OUT = "api/zf/v1/app/common/im/login/out";
        //添加用户设备token到IM
        String ADD_USER_PUSH = "api/zf/v1/app/common/setdevicetoken";
        /**
         * FAST_LOGIN is "fast_login", while the matching FAST_REGISTER further down is plain
         * "register"; the two paths do not share a naming pattern.
         */
        String FAST_LOGIN = "api/zf/v1/app/fast_login";

        String GET_TEL_CODE = "api/zf/v1/app/common/telcode";
        /**
         * FIND_PWD sits under reset/pwd. Three password paths exist with different text: this one,
         * UPDATE_PWD under user/update/password and UPDATA_PWD under update/pwd.
         */
        String FIND_PWD = "api/zf/v1/app/reset/pwd";
        //绑定手机号
        String BIND_PHONE = "api/zf/v1/app/user/bind/phone";

        String UPDATE_PWD = "api/zf/v1/app/user/update/password";

        String FETCH_APP_INFO = "api/zf/v1/app/common/appinfo";

        /**
         * FETCH_CITY_LIST differs from CITY_LIST further down only in that CITY_LIST starts with a
         * slash.
         */
        String FETCH_CITY_LIST = "api/zf/v1/app/common/city/list";

        /**
         * This path has the same text as COMMON_CONFIG_LIST further down. The constants are
         * independent, so editing one leaves the other as it was.
         */
        String FETCH_CONFIG_LIST = "api/zf/v1/app/common/config/list";

        String GET_CITY_ID_BY_BAIDU_CODE = "api/zf/v1/app/common/city/locate";

        String BUILDING_LIST = "api/zf/v1/app/building/list";

        //获取篇文章详情
        String ARTICLE_INFO = "api/zf/v1/app/story/info";
        String USER_INFO = "api/zf/v1/app/user/info";
        //文章评论添加
        String COMMENT_CREATE = "api/zf/v1/app/object/comment/create";
        //评论列表
        String COMMENT_LIST = "api/zf/v1/app/object/comment/list";
        //文章)点击喜欢/取消
        String LIKE_SAVE = "api/zf/v1/app/object/like/save";
        //上传图片
        String APP_COMMON_UPLOAD = "/api/zf/zxb/app/common/upload";
        //线索来源列表
        String CLUE_SOURCE_LIST = "/api/zf/zxb/app/new/clue/source/list";
        /**
         * The clue paths from here share the prefix /api/zf/zxb/app/new/clue, with per-owner paths
         * under /owner.
         */
        String CLUE_CONFIG_LIST = "/api/zf/zxb/app/new/clue/config/list";
        String CLUE_FOLLOW_TAG_LIST = "/api/zf/zxb/app/new/clue/follow/tag/list";
        String CLUE_CREATE = "/api/zf/zxb/app/new/clue/create";
        String CLUE_FOLLOW_TYPE_LIST = "/api/zf/zxb/app/new/clue/follow/type/tag/list";

        String CLUE_DEAL_LIST = "/api/zf/zxb/app/new/clue/deal/list";
        String CLUE_DEAL_CREATE = "/api/zf/zxb/app/new/clue/deal/create";

        String CLUE_OWNER_INFO = "/api/zf/zxb/app/new/clue/owner/info";
        String CLUE_OWNER_SUMMARY_INFO = "/api/zf/zxb/app/new/clue/owner/summary/info";
        String CLUE_OWNER_REQUIREMENT_INFO = "/api/zf/zxb/app/new/clue/owner/requirement/info";
        //更新客户信息
        String OWNER_UPDATE_BASIC_INFO = "/api/zf/zxb/app/new/clue/owner/update/basic";

        //客户操作的owner_id
        String OWNER_BASIC_INFO = "/api/zf/zxb/app/new/clue/owner/basic/info";

        /**
         * OWNER_GET_BASIC_INFO is OWNER_UPDATE_BASIC_INFO's path with /info appended.
         * GET_REQUIREMENT_INFO and UPDATE_REQUIREMENT below differ in the same way.
         */
        String OWNER_GET_BASIC_INFO = "/api/zf/zxb/app/new/clue/owner/update/basic/info";

        String GET_REQUIREMENT_INFO = "/api/zf/zxb/app/new/clue/owner/update/requirement/info";

        String UPDATE_REQUIREMENT = "/api/zf/zxb/app/new/clue/owner/update/requirement";

        String CLUE_NEW_LIST = "/api/zf/zxb/app/new/clue/list";

        String CLUE_NEW_CLAIM = "/api/zf/zxb/app/new/clue/claim";

        String CLUE_FOLLOW_LIST = "/api/zf/zxb/app/new/clue/follow/list";

        /**
         * COMPANY_INFO uses the zxb prefix but is not under the clue section.
         */
        String COMPANY_INFO = "/api/zf/zxb/app/company/info";

        //项目列表
        String PROJECT_LIST = "/api/zf/v1/app/project/list";
        //项目成员列表
        String PROJECT_USER_LIST = "/api/zf/v1/app/project/user/list";
        String PROJECT_OWNER_LIST = "/api/zf/v1/app/project/owner/list";
        //模块列表
        String MODULAR_WORKBENCH_LIST = "/api/zf/v1/app/modular/workbench/list";
        //任务列表
        String TODO_LIST = "api/zf/v1/app/task/todo/list";

        //项目详情
        String PROJECT_INFO = "api/zf/v1/app/project/info";
        //项目签约节点详情
        String PROJECT_STAGE_NODE = "api/zf/v1/app/project/stage/node";
        //创建签约
        String PROJECT_SAVE = "api/zf/v1/app/project/create";
        //编辑签约
        String PROJECT_EDIT = "api/zf/v1/app/project/modify";
        String PROJECT_PLACE_ORDER = "api/zf/v1/app/project/place/order";
        //变更单详情
        String PROJECT_CHANGE_INFO = "/api/zf/v1/app/project/change/info";
        //变更单列表
        String PROJECT_CHANGE_LIST = "/api/zf/v1/app/project/change/list";
        //新增/编辑变更单
        String PROJECT_CHANGE_SAVE = "/api/zf/v1/app/project/change/save";
        //工单详情
        String APP_TASK_INFO = "/api/zf/v1/app/task/info";
        //工单新增
        String APP_TASK_CREATE = "/api/zf/v1/app/task/create";
        //工单编辑
        String APP_TASK_EDIT = "/api/zf/v1/app/task/update";
        //工单列表
        String APP_TASK_LIST = "/api/zf/v1/app/task/list";
        //指派人员
        String TASK_TRANSFER_EXECUTIVE = "/api/zf/v1/app/task/transfer/executive";
        //开工/完成工单
        String APP_EXEC_STATUS_UPDATE = "/api/zf/v1/app/task/exec/status/update";
        //工单进展列表
        String APP_TASK_PROGRESS_LIST = "/api/zf/v1/app/task/progress/list";
        //新增工单进展
        String APP_TASK_PROGRESS_CREATE = "/api/zf/v1/app/task/progress/create";
        //开始/完成 / 取消一个工单进展
        String APP_TASK_PROGRESS_UPDATE = "/api/zf/v1/app/task/status/update";

        /**
         * The role list path is company/role/list. ROLE_USER_LIST further down adds a user segment
         * to the same base.
         */
        String PROJECT_ROLE_LIST = "api/zf/v1/app/company/role/list";
        //项目组员保存
        String PROJECT_USER_SAVE = "api/zf/v1/app/project/user/save";

        String COMMON_CONFIG_LIST = "api/zf/v1/app/common/config/list";

        /**
         * This upload path uses the v1 prefix. APP_COMMON_UPLOAD above is a different string under
         * the zxb prefix.
         */
        String UPLOAD_IMAGE = "/api/zf/v1/app/common/upload";

        String READER_LIST = "api/zf/v1/app/reader/list";

        //新版form表单提交
        String APP_FORM_SAVE = "api/zf/v1/app/form/save";

        /**
         * The message paths type/list, list and read share the api/zf/v1/app/message base.
         */
        String MESSAGE_TYPE_LIST = "api/zf/v1/app/message/type/list";

        String USE_FORM_REMOVE = "api/zf/v1/app/use/form/remove";

        String SORT_MESSAGE = "api/zf/v1/app/message/list";

        String SET_MESSAGE_READER = "api/zf/v1/app/message/read";

        /**
         * APP_FORM_DATA_SAVE includes a use segment, "use/form/data/save", while FORM_DATA_SAVE on
         * the next line is "form/data/save". They are different paths.
         */
        String APP_FORM_DATA_SAVE = "api/zf/v1/app/use/form/data/save";

        String FORM_DATA_SAVE = "api/zf/v1/app/form/data/save";

        String CITY_LIST = "/api/zf/v1/app/common/city/list";

        String INSPECTION_RECORD = "api/zf/v1/app/inspect/item/list/diary";

        String INSPECT_SAVE = "api/zf/v1/app/project/inspect/save";

        /**
         * This has the same path text as INSPECTION_RECORD. The two constants are separate, so
         * editing one does not change the other.
         */
        String INSPECT_ITEM_LIST = "api/zf/v1/app/inspect/item/list/diary";

        String COMPANY_USER_LIST = "/api/zf/v1/app/company/user/list";

        String PROJECT_INDEX_NODE = "api/zf/v1/app/project/index/node";

        String FAST_REGISTER = "api/zf/v1/app/register";

        //项目阶段列表
        String TEMPLATE_PLAN_LIST = "api/zf/v1/app/template/plan/list";

        String PROJECT_BASE = "api/zf/v1/app/project/base";

        String PROJECT_PLAN_APPLY = "api/zf/v1/app/project/plan/apply";

        String PROJECT_PLAN_COPY = "api/zf/v1/app/project/plan/copy";
        //修改项目经理
        String PROJECT_OWNER_MODIFY = "api/zf/v1/app/project/owner/modify";

        //日记详情
        String PROJECT_DIARY_INFO = "api/zf/v1/app/project/diary/info";
        //日记删除
        String PROJECT_DIARY_DEL = "api/zf/v1/app/project/diary/del";
        //察点记录
        String PROJECT_MAP_LIST = "api/zf/v1/app/project/map/list";
        //选择甲方
        String PERM_USER_LIST = "api/zf/v1/app/perm/user/list";
        //登录用户模块
        String PAGE_BUTTON_LIST = "api/zf/v1/app/user/page/button/list";

        /**
         * The path ends in inspect/get/tpl under project.
         */
        String NSPECT_TPL = "api/zf/v1/app/project/inspect/get/tpl";

        String USER_UPDATE_INFO = "api/zf/v1/app/user/info/update";

        /**
         * The stoppage paths save, info, restore and list all share the project/stoppage base.
         */
        String PROJECT_STOPPAGE_SAVE = "api/zf/v1/app/project/stoppage/save";

        String STOP_INFO = "api/zf/v1/app/project/stoppage/info";

        String PROJECT_STOPPAGE_RESTORE = "api/zf/v1/app/project/stoppage/restore";

        String STOP_RECORD = "api/zf/v1/app/project/stoppage/list";

        String SUPPLIER_LIST = "api/zf/v1/app/project/supplier/list";

        String PROJECT_COPY_LIST = "api/zf/v1/app/project/copy/list";

        String UPDATA_PWD = "api/zf/v1/app/update/pwd";

        String ROLE_USER_LIST = "api/zf/v1/app/company/role/user/list";

        String USER_SET_PHONE_PWD = "api/zf/v1/app/user/set/phone/pwd";

        String PROJECT_START_SET = "api/zf/v1/app/project/start/set";

        String USE_FORM_LIST = "api/zf/v1/app/use/form/list";

        String PROJECT_INSPECT_ITEM_LIST = "/api/zf/v1/app/project/inspect/item/list";

        String INSPECT_SUMMARY = "/api/zf/v1/app/inspect/summary";

        /**
         * Review paths: the general list on this line and the service list on the next, both under
         * project/reviews.
         */
        String PROJECT_REVIEWS_LIST = "api/zf/v1/app/project/reviews/list";

        String PROJECT_REVIEWS_SERVICE_LIST = "api/zf/v1/app/project/reviews/service/list";

        String PROJECT_WARRANTY_LIST = "api/zf/v1/app/project/warranty/list";
        //新增维保
        String PROJECT_WARRANTY_ADD = "api/zf/v1/app/project/warranty/add";

        String PROJECT_XCX_CODE = "api/zf/v1/app/project/xcx/code";

        /**
         * The material paths info, save and list share project/material.
         */
        String PROJECT_MATERIAL_INFO = "api/zf/v1/app/project/material/info";

        String PROJECT_MATERIAL_SAVE = "api/zf/v1/app/project/material/save";

        String PROJECT_MATERIAL_LIST = "api/zf/v1/app/project/material/list";

        /**
         * PROJECT_FORM_INFO is "form/info", while NODE_FORM_INFO further down is "use/form/info".
         * They differ by the use segment.
         */
        String PROJECT_FORM_INFO = "api/zf/v1/app/form/info";
        //设计出图表单列表
        String PROJECT_SHEET_LIST = "api/zf/v1/app/form/list";

        String CONSTRUCTION_CALENDAR = "api/zf/v1/app/task/construction/calendar";

        //客户附件
        String ATTACHMENT_FILES = "/api/zf/v1/app/project/attachment/files";

        /**
         * Of the attachment paths, only ATTACHMENT_FILES and ATTACHMENT_DEL start with a slash;
         * ATTACHMENT_SAVE and ATTACHMENT_LIST do not.
         */
        String ATTACHMENT_DEL = "/api/zf/v1/app/project/attachment/del";

        String ATTACHMENT_SAVE = "api/zf/v1/app/project/attachment/save";

        String ATTACHMENT_LIST = "api/zf/v1/app/project/attachment/list";
        /**
       * 虚拟巡检
       */
       String INSPECT_DIARY_PUBLISH = "/api/zf/v1/app/inspect/diary/publish";
       //巡检保存
       String INSPECT_CHECK_ITEM_SAVE = "/api/zf/v1/app/inspect/check/item/save";
       //虚拟巡检新增
       String PROJECT_INSPECT_CREATE = "/api/zf/v1/app/inspect/create";
       //虚拟巡检列表
       String PROJECT_INSPECT_LIST = "/api/zf/v1/app/inspect/list";
       //虚拟巡检详情
       String PROJECT_INSPECT_INFO = "/api/zf/v1/app/inspect/info";
       //虚拟巡检修改人员状态
       String PROJECT_INSPECT_STATUS_UPDATE = "/api/zf/v1/app/inspect/invite/user/status/update";

       /**
        * 回访
        */
       //列表
       String PROJECT_RETURN_VISIT_LIST = "/api/zf/v1/app/project/return/visit/list";
       //新增回访
       String PROJECT_RETURN_VISIT_SAVE = "/api/zf/v1/app/project/return/visit/save";

       /**
        *项目标签
        */
       String PROJECT_CUSTOMER_LIST = "/api/zf/v1/app/project/customer/list";

       /**
        * 项目日记
        */
       //日记列表
       String PROJECT_DIARY_LIST = "/api/zf/v1/app/project/diary/list";
       //新增/编辑日记
       String PROJECT_DIARY_SAVE = "/api/zf/v1/app/project/diary/save";

       /**
        *施工进度列表,公用oid、type
        */
       String PROJECT_NODE_LIST  = "/api/zf/v1/app/project/node/list";

       //获取指定工作台表单最新版本
       String NODE_FORM_INFO  = "api/zf/v1/app/use/form/info";

       /**
        * PROJECT_NODE_INFO shares the /api/zf/v1/app/project/node base with PROJECT_NODE_LIST,
        * ending in info instead of list.
        */
       String PROJECT_NODE_INFO  = "/api/zf/v1/app/project/node/info";
    }
}
