/*
 * Maps permission symbol strings to workbench icon resources and display names, and gates site
 * actions by the site's numeric status. getResId and getButtonName switch over the same symbols,
 * group each add/read pair together and treat worker_order_create like repair_work_order, so a
 * symbol added to one should be added to the other. Unknown symbols fall back to a default icon or
 * to the caller-supplied name. checkPermPass takes one of the SITE_STATUS_BUTTON_* codes and a
 * status value, shows a toast for each rejection and returns whether the action may proceed.
 */
package com.quavarix.dyrsty.utils.sputil;

import android.content.Context;

import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;

/**
 * Description: 权限字符串
 * projectList(工地列表)
 * ("project_create","创建工地"),
 * ("project_all","所有工地"),
 * <p>
 * siteMess(工地信息)
 * ("project_dynamic","工地动态"),
 * <p>
 * dayLog(日志)
 * ("project_index","施工日志"),
 * <p>
 * reportWork(上报工作)
 * ("project_diary","进度汇报"),
 * ("project_patrol_add","工地巡检"),
 * ("project_patrol_read","工地巡检"),
 * ("inspect_report_add","验收提报"),
 * ("inspect_report_read","验收提报"),
 * <p>
 * siteManage(工地管理)
 * ("project_calendar","施工日历"),
 * ("project_plan_list","施工计划"),
 * ("materal_record","材料记录"),
 * ("materal_record_read","材料记录"),
 * <p>
 * ("project_stop_record","停工记录"),//工地停工记录权限
 * ("project_stop_record_read","停工记录"),
 * ("project_change","工程变更"),//工地变更记录权限
 * ("project_change_read","工程变更"),
 * ("form_list","记录表"),
 * ("project_service_team","服务团队"),//工地服务团队权限
 * ("project_archives","装修档案"),
 * <p>
 * clientService(客户服务)
 * ("repair_work_order","整改工单"),
 * ("client_evaluate","客户评价"),
 * ("return_visit_read","回访记录"),//工地回访记录权限
 * ("return_visit_add","回访记录"),//工地回访记录权限
 */
public class PermSpUtil {

    /**
     * Action codes passed as the second argument of checkPermPass. Each of these constants has its
     * own case in that switch, which decides which statuses are rejected.
     */
    public static final int SITE_STATUS_BUTTON_INSPECTION = 1001;    //质量验收
    public static final int SITE_STATUS_BUTTON_ACCEPTANCE = 1002;    //竣工验收
    public static final int SITE_STATUS_BUTTON_MATERIAL = 1003;      //材料记录
    public static final int SITE_STATUS_BUTTON_STOP = 1004;          //停工记录
    public static final int SITE_STATUS_BUTTON_CHANG = 1005;         //工程变更
    public static final int SITE_STATUS_BUTTON_RECOR = 1006;         //回访记录
    public static final int SITE_STATUS_BUTTON_SITE_LOG = 1000;         //施工日志

    public static int getResId(String permSymbol) {
        int resId;

        // A null permSymbol makes the String switch throw a NullPointerException, so callers must
        // pass a non-null symbol; matching is exact and case-sensitive.
        switch (permSymbol) {
            case "project_create":
                resId = R.mipmap.ic_work_bench_chuangjian;
                break;
            case "project_all":
                resId = R.mipmap.ic_work_bench_gongdi;
                break;
            case "project_dynamic":
                resId = R.mipmap.ic_work_bench_dongtai;
                break;
            case "project_index":
                resId = R.mipmap.ic_work_bench_rizi;
                break;
            case "project_diary":
                resId = R.mipmap.ic_work_bench_jindu;
                break;
            // Add and read variants of a permission share one icon, so either grant shows the same
            // button image.
            case "project_patrol_add":
            case "project_patrol_read":
                resId = R.mipmap.ic_work_bench_xunjian;
                break;
            case "inspect_report_add":
            case "inspect_report_read":
                resId = R.mipmap.ic_work_bench_yanshoutibao;
                break;
            case "project_calendar":
                resId = R.mipmap.ic_work_bench_rili;
                break;
            case "project_plan_list":
                resId = R.mipmap.ic_work_bench_jihua;
                break;
            case "materal_record":
            case "materal_record_read":
                resId = R.mipmap.ic_work_bench_cailiao;
                break;
            case "project_stop_record":
            case "project_stop_record_read":
                resId = R.mipmap.ic_work_bench_tinggong;
                break;
            case "project_change":
            case "project_change_read":
                resId = R.mipmap.ic_work_bench_biangeng;
                break;
            case "form_list":
                resId = R.mipmap.ic_work_bench_jilu;
                break;
            case "project_service_team":
                resId = R.mipmap.ic_work_bench_fuwu;
                break;
            case "project_archives":
                resId = R.mipmap.ic_work_bench_dangan;
                break;
            // worker_order_create shares repair_work_order's icon here and its label in
            // getButtonName.
            case "repair_work_order":
            case "worker_order_create":
                resId = R.mipmap.ic_work_bench_zhenggai;
                break;
            case "client_evaluate":
                resId = R.mipmap.ic_work_bench_pingjia;
                break;
            case "return_visit_read":
            case "return_visit_add":
                resId = R.mipmap.ic_work_bench_huifangjilu;
                break;
            case "user_feedback":
                resId = R.mipmap.ic_work_bench_huifang_new;
                break;
            case "btn_gzt_clue_add"://添加线索
                resId = R.mipmap.ic_zf_clue_enter;
                break;
            case "btn_gzt_clue_list"://我的客户
                resId = R.mipmap.ic_zf_mine_client;
                break;
            case "btn_gzt_clut_resource"://公海
                resId = R.mipmap.ic_zf_hign_seas;
                break;
            // Any symbol not listed gets the generic default icon rather than failing, so new
            // server-side symbols still render.
            default:
                resId = R.mipmap.ic_work_bench_default;
        }

        return resId;
    }

    public static String getButtonName(String permSymbol, String defaultName) {
        String name;

        // Same symbol set and grouping as getResId, and a null permSymbol throws here too.
        switch (permSymbol) {
            case "project_create":
                name = "创建工地";
                break;
            case "project_all":
                name = "所有工地";
                break;
            case "project_dynamic":
                name = "工地动态";
                break;
            case "project_index":
                name = "施工日志";
                break;
            case "project_diary":
                name = "进度汇报";
                break;
            case "project_patrol_add":
            case "project_patrol_read":
                name = "工地巡检";
                break;
            case "inspect_report_add":
            case "inspect_report_read":
                name = "验收提报";
                break;
            case "project_calendar":
                name = "施工日历";
                break;
            case "project_plan_list":
                name = "施工计划";
                break;
            case "materal_record":
            case "materal_record_read":
                name = "材料记录";
                break;
            case "project_stop_record":
            case "project_stop_record_read":
                name = "停工记录";
                break;
            case "project_change":
            case "project_change_read":
                name = "工程变更";
                break;
            case "form_list":
                name = "记录表";
                break;
            case "project_service_team":
                name = "服务团队";
                break;
            case "project_archives":
                name = "装修档案";
                break;
            case "repair_work_order":
            case "worker_order_create":
                name = "整改工单";
                break;
            case "client_evaluate":
                name = "客户评价";
                break;
            case "return_visit_read":
            case "return_visit_add":
                name = "回访记录";
                break;
            // user_feedback gets its own label and its own icon in getResId, separate from the
            // return_visit pair.
            case "user_feedback":
                name = "客户回访";
                break;
            case "btn_gzt_clue_add":
                name = "线索录入";
                break;
            case "btn_gzt_clue_list":
                name = "我的客户";
                break;
            case "btn_gzt_clut_resource":
                name = "公海";
                break;
            // Unknown symbols return defaultName unchanged, which is null if the caller passes
            // null.
            default:
                name = defaultName;
        }

        return name;
    }

    /**
     * Description: 检查工地权限是否合格
     *
     * @param siteStatus      工地的状态
     * @param SITE_STATUS_BUT 是操作的权限
     * @return boolean
     */
    public static boolean checkPermPass(Context context, int SITE_STATUS_BUT, int siteStatus) {
        // Note the parameter order: action code first, then site status. Status 0 is rejected for
        // every action before the switch, with its own toast, so it never reaches the per-action
        // rules.
        if (siteStatus == 0) {
            ToastView.showAutoDismiss(context, "工地状态未知");
            return false;
        }

        // Each case rejects specific statuses with a toast and returns false, and breaking out
        // means the action is allowed. Example: (SITE_STATUS_BUTTON_INSPECTION, 10) breaks and
        // returns true, while (SITE_STATUS_BUTTON_INSPECTION, 100) shows site_finish and returns
        // false.
        switch (SITE_STATUS_BUT) {
            case SITE_STATUS_BUTTON_INSPECTION:
            case SITE_STATUS_BUTTON_MATERIAL:
                if (100 == siteStatus) {
                    ToastView.showAutoDismiss(context, context.getResources().getString(R.string.site_finish));
                    return false;
                }
                break;
            case SITE_STATUS_BUTTON_SITE_LOG:
                // The site log is blocked at both ends: status 1 gets the site_unstart message and
                // 100 the site_finish message.
                if (1 == siteStatus) {
                    ToastView.showAutoDismiss(context, context.getResources().getString(R.string.site_unstart));
                    return false;
                }
                if (100 == siteStatus) {
                    ToastView.showAutoDismiss(context, context.getResources().getString(R.string.site_finish));
                    return false;
                }
                break;
            case SITE_STATUS_BUTTON_ACCEPTANCE:
                if (1 == siteStatus) {
                    ToastView.showAutoDismiss(context, context.getResources().getString(R.string.site_unstart));
                    return false;
                }
                // Acceptance also rejects 30 with the site_finish message, so
                // (SITE_STATUS_BUTTON_ACCEPTANCE, 30) returns false, whereas the inspection check
                // lets 30 through.
                if (100 == siteStatus || 30 == siteStatus) {
                    ToastView.showAutoDismiss(context, context.getResources().getString(R.string.site_finish));
                    return false;
                }
                break;
            case SITE_STATUS_BUTTON_STOP:
                // Stop records add 10 to the statuses that get site_unstart, so
                // (SITE_STATUS_BUTTON_STOP, 10) fails while (SITE_STATUS_BUTTON_CHANG, 10) passes.
                if (1 == siteStatus || 10 == siteStatus) {
                    ToastView.showAutoDismiss(context, context.getResources().getString(R.string.site_unstart));
                    return false;
                } else if (100 == siteStatus) {
                    ToastView.showAutoDismiss(context, context.getResources().getString(R.string.site_finish));
                    return false;
                }
                break;
            case SITE_STATUS_BUTTON_CHANG:
            case SITE_STATUS_BUTTON_RECOR:
                if (100 == siteStatus) {
                    ToastView.showAutoDismiss(context, context.getResources().getString(R.string.site_finish));
                    return false;
                }
                break;
            // Codes other than the constants above skip every per-status check and pass for any
            // nonzero status.
            default:
                break;
        }

        // Reached only when no rejection fired, and no toast is shown on success.
        return true;
    }
}
