/*
 * Drives the work-form pages end to end under Robolectric against the server reached through
 * AppFlow. Each test logs in through AppFlow, taps through MainActivity's tabs and the pages they
 * open, and waits for list and detail contents that load asynchronously before asserting on them.
 * Forms are made either through the create page or directly with createForm, which sends the
 * request through GeneralServiceBiz and blocks in reply until a response arrives. Names carry
 * System.nanoTime() so rowOf can single out one form among those left by other runs. A page
 * started for a result needs returnResult before its starter sees that result, and choose and
 * chooseMenu must follow the click that opened their popup or dialog.
 */
package com.quavarix.dyrsty.pages.workform;

import static com.quavarix.dyrsty.AppFlow.click;
import static com.quavarix.dyrsty.AppFlow.clickRow;
import static com.quavarix.dyrsty.AppFlow.follow;
import static com.quavarix.dyrsty.AppFlow.pickPersons;
import static com.quavarix.dyrsty.AppFlow.press;
import static com.quavarix.dyrsty.AppFlow.type;
import static com.quavarix.dyrsty.AppFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavarix.dyrsty.AppFlow;
import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.Item;
import com.quavarix.dyrsty.bean.TaskInfo;
import com.quavarix.dyrsty.bean.TaskProgress;
import com.quavarix.dyrsty.bean.Workform;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.workbench.SelectProjectActivity;
import com.quavarix.dyrsty.pages.workbench.TabWorkbenchFragment;
import com.quavarix.dyrsty.pages.workbench.WorkbenchTabTest;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;

import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import rx.Observer;

/** Work forms: create, list by status and type, detail, progress, finish. */
@RunWith(AppTestRunner.class)
public class WorkFormTest {

    /** Sends one request of the app's biz and returns its reply. */
    public static BaseResponse reply(Consumer<Observer<BaseResponse>> request) {
        // A one-element array lets the anonymous Observer store the response, since it cannot
        // assign a captured local variable.
        BaseResponse[] reply = new BaseResponse[1];
        request.accept(new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed request becomes an AssertionError that carries the error as its cause,
                // rather than leaving reply[0] null.
                throw new AssertionError(e);
            }

            @Override
            public void onNext(BaseResponse response) {
                reply[0] = response;
            }
        });
        // Only onNext fills reply[0], and onCompleted does nothing, so a request that completes
        // without a response never satisfies this condition.
        waitUntil("the reply", () -> reply[0] != null);
        return reply[0];
    }

    /** Creates a work form on the server as the logged-in user (test data). */
    public static int createForm(Context context, int siteId, String des, String date, String executives) {
        // The fixed task_type and business_type values are sent as given. executives is passed
        // through unchanged; the tests use a bracketed id list such as "[1,3]", which the detail
        // page later shows as two executives (0 / 2 人完成).
        RequestParams params = new RequestParams();
        params.put("task_type", "2");
        params.put("business_type", "1");
        params.put("obj_id", siteId + "");
        params.put("des", des);
        params.put("plan_end_date", date);
        params.put("executive", executives);
        BaseResponse reply = reply(o -> GeneralServiceBiz.getInstance(context).submitAppTaskCreate(params, o));
        // Any code other than "1000" fails here, with the server's description as the failure
        // message.
        assertEquals(reply.getDescription(), "1000", reply.getCode());
        // String.valueOf followed by parseInt accepts the new form's id whether data arrives as a
        // number or as a numeric string; anything else throws NumberFormatException.
        return Integer.parseInt(String.valueOf(reply.getData()));
    }

    /**
     * Returns the index of the first adapter row whose Workform name equals name, or -1. Tests
     * wait on >= 0 or < 0 to see a form appear in or leave the list. Every row is cast to
     * Workform, so the list must hold only work forms.
     */
    static int rowOf(RecyclerView list, String name) {
        List<?> rows = ((BaseQuickAdapter) list.getAdapter()).getData();
        for (int i = 0; i < rows.size(); i++) {
            if (name.equals(((Workform) rows.get(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the entry of the filter popup that shows that text. */
    static void choose(String text) {
        // Takes the popup window that Robolectric recorded last, so this must run right after the
        // click that opened the filter popup; a later popup would be searched instead.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.recycler_view);
        List<?> items = ((BaseQuickAdapter) list.getAdapter()).getData();
        for (int i = 0; i < items.size(); i++) {
            if (text.equals(((Item) items.get(i)).getName())) {
                clickRow(list, i);
                return;
            }
        }
        // An entry missing from the popup fails with its text rather than tapping nothing.
        throw new AssertionError("no " + text + " in the popup");
    }

    /** Hands the result of a finished page back to the page that started it. */
    static void returnResult(Activity from, Activity page) {
        // The result code and data are read only once the page is finishing, so values it sets
        // just before finish() are included.
        waitUntil(page.getClass().getSimpleName() + " done", page::isFinishing);
        // Robolectric does not deliver results by itself. receiveResult calls from's
        // onActivityResult, using page's start intent to match the pending request code.
        shadowOf(from).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    @Test
    public void createdFormIsListedFilteredProgressedAndFinished() {
        MainActivity main = AppFlow.logIn();
        // rb_3 shows the work-form tab, whose fragment view the rest of this test reads.
        click(main, R.id.rb_3);
        View tab = WorkbenchTabTest.tab(main, TabWorkformFragment.class).getView();
        tab.findViewById(R.id.tv_workform_add_btn).performClick();
        // The add button first asks for a site; picking one leads on to CreateWorkFormActivity.
        WorkbenchTabTest.pickSite(follow(main, SelectProjectActivity.class), "阳光花园 3-1202 张伟");

        CreateWorkFormActivity create = follow(main, CreateWorkFormActivity.class);
        // System.nanoTime() makes the description unique, so rowOf finds this form and no earlier
        // one with the same text.
        String des = "更换卫生间地漏" + System.nanoTime();
        type(create, R.id.et_work_create_input, des);
        click(create, R.id.rl_work_create_do);
        // Two executives here give user_num 2 and the 0 / 2 count checked below; the copy list
        // gets one person.
        pickPersons(create, "陈建国", "王强");
        click(create, R.id.rl_work_create_copy);
        pickPersons(create, "林晓");
        press(create, R.id.wjbb_work_create_btn);
        // Without this step, the create page's result never reaches main.
        returnResult(main, create);

        RecyclerView list = tab.findViewById(R.id.recycler_view);
        waitUntil("the new form", () -> rowOf(list, des) >= 0);
        Workform row = (Workform) ((BaseQuickAdapter) list.getAdapter()).getItem(rowOf(list, des));
        // Nobody has finished yet: 0 of the 2 executives.
        assertEquals(2, row.getUser_num());
        assertEquals(0, row.getUser_finish_num());

        // the type filter: not copied to the user, but executed by him
        Object workforms = WorkbenchTabTest.tab(main, TabWorkformFragment.class);
        // The filter entries load into private fields of the fragment, which are read by
        // reflection; choose() needs those entries before a filter popup is opened.
        waitUntil("the filters' entries", () -> ReflectionHelpers.getField(workforms, "workOrderStatusItems") != null
                && ReflectionHelpers.getField(workforms, "workOrderTypeItems") != null);
        tab.findViewById(R.id.ll_workform_filter2).performClick();
        choose("抄送我的");
        // The cc filter hides the form, so the test waits for the form to leave the list instead
        // of checking at once.
        waitUntil("the cc filter", () -> rowOf(list, des) < 0);
        // The filter's label switches to the chosen entry.
        assertEquals("抄送我的", ((TextView) tab.findViewById(R.id.ll_workform_filter2_text)).getText().toString());
        tab.findViewById(R.id.ll_workform_filter2).performClick();
        choose("我执行的");
        waitUntil("the executive filter", () -> rowOf(list, des) >= 0);

        clickRow(list, rowOf(list, des));
        WorkFormDetailActivity detail = follow(main, WorkFormDetailActivity.class);
        TextView done = detail.findViewById(R.id.tv_work_form_detail_do_complete);
        // 0 / 2 matches user_finish_num 0 and user_num 2 seen on the list row.
        waitUntil("the detail", () -> "0 / 2 人完成".equals(done.getText().toString()));

        detail.findViewById(R.id.tv_blue_btn_left).performClick(); // 添加进展
        AddWorkProgressActivity add = follow(detail, AddWorkProgressActivity.class);
        type(add, R.id.et_work_create_input, "旧地漏已拆除");
        press(add, R.id.wjbb_work_create_btn);
        returnResult(detail, add);
        RecyclerView progress = detail.findViewById(R.id.recycler_view);
        waitUntil("the progress", () -> {
            List<?> rows = ((BaseQuickAdapter) progress.getAdapter()).getData();
            // The new progress must be the first row, ahead of any older entry.
            return !rows.isEmpty() && "旧地漏已拆除".equals(((TaskProgress) rows.get(0)).getContent());
        });

        press(detail, R.id.wjbb_detail_btn); // 完成工单, as the creator
        AppFlow.tapInDialog("确认");
        waitUntil("the form finished", detail::isFinishing);
        // Once finished, the form drops out of the current list; choosing 已完成 in the status filter
        // brings it back with status 20.
        waitUntil("the finished form off the open list", () -> rowOf(list, des) < 0);
        tab.findViewById(R.id.ll_workform_filter1).performClick();
        choose("已完成");
        waitUntil("the finished form", () -> rowOf(list, des) >= 0);
        assertEquals(20, ((Workform) ((BaseQuickAdapter) list.getAdapter()).getItem(rowOf(list, des))).getStatus());
    }

    /** Opens the detail's more menu and returns its entries. */
    static List<?> menu(WorkFormDetailActivity detail) {
        // The more button is found by position: the head view's third child, then that child's
        // second child. A change to the child order of the head layout breaks this lookup. The
        // returned data are the dialog's entry strings, which the tests compare as lists.
        ViewGroup head = detail.findViewById(R.id.head_view);
        ((ViewGroup) head.getChildAt(2)).getChildAt(1).performClick(); // the more button
        RecyclerView list = AppFlow.dialogWith(R.id.rv_home_filter_list).findViewById(R.id.rv_home_filter_list);
        return ((BaseQuickAdapter) list.getAdapter()).getData();
    }

    /**
     * Taps an entry of the menu dialog that menu() left open; the dialog is found again by its
     * list id.
     */
    static void chooseMenu(String entry) {
        RecyclerView list = AppFlow.dialogWith(R.id.rv_home_filter_list).findViewById(R.id.rv_home_filter_list);
        clickRow(list, ((BaseQuickAdapter) list.getAdapter()).getData().indexOf(entry));
    }

    @Test
    public void inputChecksOfCreateAndProgress() {
        MainActivity main = AppFlow.logIn();
        AppFlow.openTile(main, "worker_order_create");
        CreateWorkFormActivity create = follow(main, CreateWorkFormActivity.class);
        // Empty content is refused first, with a toast.
        press(create, R.id.wjbb_work_create_btn);
        assertEquals("请输入工单内容", AppFlow.lastToast());
        // Content made only of spaces counts as empty too.
        type(create, R.id.et_work_create_input, "   ");
        press(create, R.id.wjbb_work_create_btn);
        assertEquals("请输入工单内容", AppFlow.lastToast());
        type(create, R.id.et_work_create_input, "修补阳台瓷砖");
        press(create, R.id.wjbb_work_create_btn);
        // With content set, the missing executive is the next refusal, and the page stays open.
        assertEquals("请选择执行人", AppFlow.lastToast());
        assertEquals(false, create.isFinishing());

        // A form made on the server supplies the id that AddWorkProgressActivity needs when it is
        // started directly.
        int id = createForm(main, 1, "进展检查" + System.nanoTime(), "", "[1]");
        AddWorkProgressActivity.startActivity(main, id, "");
        AddWorkProgressActivity add = follow(main, AddWorkProgressActivity.class);
        // A single space is rejected as empty on the progress page as well.
        type(add, R.id.et_work_create_input, " ");
        press(add, R.id.wjbb_work_create_btn);
        assertEquals("请输入内容", AppFlow.lastToast());
        assertEquals(false, add.isFinishing());
    }

    /** The site's rectification list: all executives done asks the creator to confirm; the creator closes. */
    @Test
    public void rectificationAsksTheCreatorToConfirmAndTheCreatorCloses() {
        MainActivity main = AppFlow.logIn();
        String name = "补刷卫生间墙面" + System.nanoTime();
        // There is one executive, "[1]", so one finished executive gives the 1 / 1 count below.
        int id = createForm(main, 1, name, "", "[1]");
        RequestParams done = new RequestParams();
        done.put("tid", id + "");
        // Exec status 20 for this form is sent straight to the server as the logged-in user,
        // before the site list is opened.
        done.put("status", "20");
        assertEquals("1000", reply(o -> GeneralServiceBiz.getInstance(main).submitAppExecStatusUpdate(done, o)).getCode());

        // rb_4 shows the workbench, where the site is chosen before the rectification tile is
        // opened.
        click(main, R.id.rb_4);
        View bench = WorkbenchTabTest.tab(main, TabWorkbenchFragment.class).getView();
        bench.findViewById(R.id.view_show_site).performClick();
        WorkbenchTabTest.pickSite(follow(main, SelectProjectActivity.class), "阳光花园 3-1202 张伟");
        AppFlow.openTile(main, "repair_work_order");
        RectificationWorkFormActivity site = follow(main, RectificationWorkFormActivity.class);
        RecyclerView rows = site.findViewById(R.id.recycler_view);
        waitUntil("the site's form", () -> rowOf(rows, name) >= 0);
        View label = AppFlow.rowView(rows, rowOf(rows, name)).findViewById(R.id.wjl_workbench_site_tag);
        assertEquals(View.VISIBLE, label.getVisibility());
        // With the exec status set, the row's tag is visible and reads 请确认.
        assertEquals("请确认", ((TextView) label.findViewById(R.id.tv_wj_label)).getText().toString());

        clickRow(rows, rowOf(rows, name));
        WorkFormDetailActivity detail = follow(site, WorkFormDetailActivity.class);
        waitUntil("the detail", () -> "1 / 1 人完成".equals(AppFlow.text(detail, R.id.tv_work_form_detail_do_complete)));
        assertEquals("完成工单", AppFlow.text(detail, R.id.tv_blue_btn_right));
        // the executive's part is done: no transfer
        assertEquals(java.util.Arrays.asList("编辑工单", "关闭工单", "取消"), menu(detail));
        chooseMenu("关闭工单");
        AppFlow.tapInDialog("确认");
        waitUntil("the form closed", detail::isFinishing);
        assertEquals("操作成功", AppFlow.lastToast());

        // The closed form stays in the site's list; reopening it shows the 已关闭 tag and hides the
        // detail button.
        clickRow(rows, rowOf(rows, name));
        WorkFormDetailActivity closed = follow(site, WorkFormDetailActivity.class);
        waitUntil("the closed form", () -> "已关闭".equals(((TextView) closed.findViewById(R.id.wjl_item_work_detail_tag)
                .findViewById(R.id.tv_wj_label)).getText().toString()));
        assertEquals(View.GONE, closed.findViewById(R.id.wjbb_detail_btn).getVisibility());
    }

    @Test
    public void creatorEditsAndAnExecutiveTransfers() {
        MainActivity main = AppFlow.logIn();
        String name = "安装厨房吊柜" + System.nanoTime();
        // There are two executives, "[1,3]", so the detail starts at 0 / 2 and the menu offers
        // 转派工单.
        createForm(main, 1, name, "", "[1,3]");
        click(main, R.id.rb_3);
        click(main, R.id.rb_3); // again: reload
        View tab = WorkbenchTabTest.tab(main, TabWorkformFragment.class).getView();
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        waitUntil("the form", () -> rowOf(list, name) >= 0);
        clickRow(list, rowOf(list, name));
        WorkFormDetailActivity detail = follow(main, WorkFormDetailActivity.class);
        waitUntil("the detail", () -> "0 / 2 人完成".equals(AppFlow.text(detail, R.id.tv_work_form_detail_do_complete)));

        assertEquals(java.util.Arrays.asList("编辑工单", "转派工单", "关闭工单", "取消"), menu(detail));
        chooseMenu("编辑工单");
        CreateWorkFormActivity edit = follow(detail, CreateWorkFormActivity.class);
        assertEquals(name, AppFlow.text(edit, R.id.et_work_create_input));
        String renamed = name + "改";
        type(edit, R.id.et_work_create_input, renamed);
        press(edit, R.id.wjbb_work_create_btn);
        // The detail shows the new name once the edit is saved, without being reopened.
        waitUntil("the edited detail", () -> renamed.equals(AppFlow.text(detail, R.id.tv_item_work_complete_name)));

        menu(detail);
        chooseMenu("转派工单");
        // The transfer target is picked from the detail page, then confirmed in the dialog.
        pickPersons(detail, "赵敏");
        AppFlow.tapInDialog("确认");
        waitUntil("the form transferred", detail::isFinishing);
        assertEquals("转派成功", AppFlow.lastToast());

        waitUntil("the form", () -> rowOf(list, renamed) >= 0);
        clickRow(list, rowOf(list, renamed));
        WorkFormDetailActivity after = follow(main, WorkFormDetailActivity.class);
        // The count stays at 2, so the transfer replaces an executive rather than adding one; 赵敏
        // is listed first, ahead of 王强.
        waitUntil("the detail", () -> "0 / 2 人完成".equals(AppFlow.text(after, R.id.tv_work_form_detail_do_complete)));
        after.findViewById(R.id.rl_executive_users).performClick();
        JoinPersonActivity persons = follow(after, JoinPersonActivity.class);
        List<?> rows = ((BaseQuickAdapter) ((RecyclerView) persons.findViewById(R.id.rv_person_list)).getAdapter()).getData();
        assertEquals("赵敏", ((TaskInfo.ExecutiveUsersBean) rows.get(0)).getNickname());
        assertEquals("王强", ((TaskInfo.ExecutiveUsersBean) rows.get(1)).getNickname());
    }

    /** A token the server no longer takes sends the message tab back to login; the work-form tab says so too. */
    @Test
    public void anExpiredLoginSendsTheTabsBackToLogin() {
        MainActivity main = AppFlow.logIn();
        // The token is ended on the server's store directly, so the app still holds it and sends
        // it.
        AppFlow.server().store().logout(LoginUtil.getAppToken(main));
        click(main, R.id.rb_1); // the showing message tab again: reload
        follow(main, LoginActivity.class);
        assertEquals("登录已失效，请重新登录", AppFlow.lastToast());

        // Clearing the toasts keeps the message tab's toast from satisfying the check on the
        // work-form tab.
        ShadowToast.reset();
        click(main, R.id.rb_3);
        // The second click reloads the tab, as in the edit test.
        click(main, R.id.rb_3);
        waitUntil("the work-form tab's message", () -> "登录已失效，请重新登录".equals(AppFlow.lastToast()));
    }
}
