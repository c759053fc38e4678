/*
 * Drives the project-change screens end to end under the custom runner, starting each test from a
 * freshly built site and a login. openForm, picker and handBack chain the form to the
 * affected-node picker and carry the picker's answer back by hand. The first test saves a change
 * and then reads it back through the list, the detail, the readers and the fixture's node rows.
 * The second walks the refusals of the tile, the form and the picker in the order the code raises
 * them.
 */
package com.quavarix.dyrsty.pages.workbench.change;

import static com.quavarix.dyrsty.AppFlow.clickRow;
import static com.quavarix.dyrsty.AppFlow.follow;
import static com.quavarix.dyrsty.AppFlow.lastToast;
import static com.quavarix.dyrsty.AppFlow.type;
import static com.quavarix.dyrsty.AppFlow.waitUntil;
import static com.quavarix.dyrsty.pages.workbench.SiteFixture.data;
import static com.quavarix.dyrsty.pages.workbench.SiteFixture.headMenu;
import static com.quavarix.dyrsty.pages.workbench.SiteFixture.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.quavarix.dyrsty.AppFlow;
import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ProjectChange;
import com.quavarix.dyrsty.bean.Reader;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.select.SelectEffectedNodeListActivity;
import com.quavarix.dyrsty.pages.workbench.SiteFixture;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A change with cost and a delay of the nodes it affects; its list, detail and readers; the checks of form and picker. */
@RunWith(AppTestRunner.class)
public class ProjectChangeTest {

    /**
     * The site is chosen first because the tile acts on the current site; follow then returns the
     * activity that the main screen started.
     */
    static AddChangeActivity openForm(MainActivity main, String site) {
        SiteFixture.pickSite(main, site);
        AppFlow.openTile(main, "project_change");
        return follow(main, AddChangeActivity.class);
    }

    /** The affected-node picker the form's node row opens, its nodes loaded. */
    static SelectEffectedNodeListActivity picker(Activity form) {
        AppFlow.click(form, R.id.wjsrv_add_acceptance_node);
        SelectEffectedNodeListActivity picker = follow(form, SelectEffectedNodeListActivity.class);
        // Returns only once ten nodes have loaded, so callers can click rows by index without
        // racing the load; the test site's plan is expected to hold exactly ten nodes.
        waitUntil("the nodes", () -> data(picker.findViewById(R.id.rv_list)).size() == 10);
        return picker;
    }

    /**
     * Presses the picker's submit, then hands its result code and intent to the form as the answer
     * to the activity the form last started for result; without this the form never sees the
     * chosen nodes or the new delay.
     */
    static void handBack(Activity form, Activity picker) {
        press(picker, R.id.wj_submit);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void addsAChangeThatDelaysNodesAndReadsIt() {
        // The suffix, from 0 to 99999, makes it unlikely that a lookup by name hits a site left by
        // an earlier run.
        String site = "变更苑 " + System.nanoTime() % 100000;
        int id = SiteFixture.newSite(site, 30.29, 120.19);
        MainActivity main = AppFlow.logIn();
        AddChangeActivity form = openForm(main, site);
        type(form, R.id.et_add_project_change_input, "厨房改为开放式");
        type(form, R.id.et_add_project_change_money_right, "1200");
        // With the adjust switch on, saving needs affected nodes and a delay, as the second test
        // shows.
        AppFlow.click(form, R.id.sb_add_project_change_is_adjust);
        type(form, R.id.et_add_project_change_prolong_right, "1");
        SelectEffectedNodeListActivity picker = picker(form);
        clickRow(picker.findViewById(R.id.rv_list), 1); // 水电改造
        clickRow(picker.findViewById(R.id.rv_list), 3); // 防水施工
        // The picker's plus button adds a day: the 1 typed on the form arrives as 1, leaves as 2,
        // and the assertion below reads that 2 on the form.
        AppFlow.click(picker, R.id.iv_add);
        handBack(form, picker);
        assertEquals("2", AppFlow.text(form, R.id.et_add_project_change_prolong_right));
        press(form, R.id.wjbb_add_project_change_btn);
        waitUntil("the change saved", form::isFinishing);

        // Opening the form again and taking the first head menu item is the way into the current
        // site's change list.
        AddChangeActivity again = openForm(main, site);
        headMenu(again, 0); // 当前工地
        ProjectChangeListActivity changes = follow(again, ProjectChangeListActivity.class);
        RecyclerView list = changes.findViewById(R.id.recycler_view);
        waitUntil("the change", () -> data(list).size() == 1);
        assertEquals("厨房改为开放式", ((ProjectChange) data(list).get(0)).getDescription());
        clickRow(list, 0);
        ChangeDetailActivity first = follow(changes, ChangeDetailActivity.class);
        // Waiting on the money text lets the detail's asynchronous load finish before the period
        // is read.
        waitUntil("the detail", () -> "费用¥1200".equals(AppFlow.text(first, R.id.tv_change_detail_money)));
        assertEquals("工期2天", AppFlow.text(first, R.id.tv_change_detail_period));
        // the reader list loads beside the info that marks it read: the next opening lists me
        clickRow(list, 0);
        ChangeDetailActivity detail = follow(changes, ChangeDetailActivity.class);
        waitUntil("me among the readers", () -> data(detail.findViewById(R.id.recycler_view)).size() == 1
                && "陈建国".equals(((Reader) data(detail.findViewById(R.id.recycler_view)).get(0)).getUser_name()));
        // 水电改造 was planned 2026-12-02..12-08: two days later now
        assertEquals("2026-12-10", SiteFixture.nodes(id).get(1).get("plan_end_date"));
    }

    @Test
    public void finishedSiteAndTheChecksOfFormAndPicker() {
        String site = "变更规则苑 " + System.nanoTime() % 100000;
        int id = SiteFixture.newSite(site, 30.34, 120.24);
        // Writing status 100 into the fixture's row sets up a finished site without going through
        // the app.
        SiteFixture.row("projects", id).put("status", 100);
        MainActivity main = AppFlow.logIn();
        SiteFixture.pickSite(main, site);
        AppFlow.openTile(main, "project_change");
        assertEquals("工地已完工", lastToast());
        // No activity was started, so the tile stopped at the toast.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Status 20 makes the site unfinished again, so the form opens.
        SiteFixture.row("projects", id).put("status", 20);
        AddChangeActivity form = openForm(main, site);
        press(form, R.id.wjbb_add_project_change_btn);
        assertEquals("请输入变更内容", lastToast());
        type(form, R.id.et_add_project_change_input, "加装地暖");
        AppFlow.click(form, R.id.sb_add_project_change_is_adjust);
        press(form, R.id.wjbb_add_project_change_btn);
        assertEquals("请选择受影响的节点", lastToast());
        type(form, R.id.et_add_project_change_prolong_right, "1");
        // The delay of 1 typed above is where the picker starts, so its minus button is refused at
        // the one-day floor.
        SelectEffectedNodeListActivity picker = picker(form);
        press(picker, R.id.wj_submit);
        assertEquals("内容不能为空", lastToast());
        AppFlow.click(picker, R.id.iv_subtract);
        assertEquals("至少延长一天", lastToast());
        // One chosen node lets the hand-back's submit go through.
        clickRow(picker.findViewById(R.id.rv_list), 0);
        handBack(form, picker);
        type(form, R.id.et_add_project_change_prolong_right, "");
        press(form, R.id.wjbb_add_project_change_btn);
        assertEquals("请输入延长天数", lastToast());
        // Both 1.5 and 0 get the same refusal: only a whole number of at least one day passes.
        type(form, R.id.et_add_project_change_prolong_right, "1.5");
        press(form, R.id.wjbb_add_project_change_btn);
        assertEquals("请输入正确的延长时间", lastToast());
        type(form, R.id.et_add_project_change_prolong_right, "0");
        press(form, R.id.wjbb_add_project_change_btn);
        assertEquals("请输入正确的延长时间", lastToast());
    }
}
