/*
 * Runs the acceptance flow end to end against the test server. SiteFixture makes a fresh running
 * site for each test, the user logs in and picks it, and the inspect_report_add tile opens the
 * notify form. The form opens the node and participant pickers for a result, and the test hands
 * each picker's result back to the form by hand with receiveResult. openReport reaches the report
 * list through the head menu and opens the one report's detail, where joining or declining changes
 * the button text and the invite row's state.
 */
package com.quavarix.dyrsty.pages.workbench.acceptance;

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

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavarix.dyrsty.AppFlow;
import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.Acceptance;
import com.quavarix.dyrsty.pages.FinishActivity;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.select.SelectAcceptancePersonActivity;
import com.quavarix.dyrsty.pages.select.SelectNodeListActivity;
import com.quavarix.dyrsty.pages.workbench.SiteFixture;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.quavarix.dyrsty.widget.WJSingleRowView;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Notify an acceptance (node and participants picked), its report list and detail; joining, declining, the checks. */
@RunWith(AppTestRunner.class)
public class AcceptanceReportTest {

    /** From the notify form, the report list of the current site and its first report's detail. */
    static AcceptanceDetailActivity openReport(AddAcceptanceActivity add) {
        headMenu(add, 0); // 当前工地
        AcceptanceReportActivity reports = follow(add, AcceptanceReportActivity.class);
        RecyclerView list = reports.findViewById(R.id.recycler_view);
        // The site is fresh, so exactly one report is expected. In both tests that report is on
        // the "闭水验收" node.
        waitUntil("the report", () -> data(list).size() == 1);
        assertEquals("闭水验收", ((Acceptance) data(list).get(0)).getName());
        clickRow(list, 0);
        return follow(reports, AcceptanceDetailActivity.class);
    }

    /** Waits for the site's people, whom the form preselects as participants (the add icon then hides). */
    static void waitForParticipants(AddAcceptanceActivity add) {
        // The hidden add icon is the signal that the form has loaded its default participants.
        waitUntil("the default participants", () -> add.findViewById(R.id.iv_add_acceptance_join_add).getVisibility() == View.GONE);
    }

    @Test
    public void notifiesAnAcceptanceAndJoinsIt() {
        // The nanoTime suffix keeps the site name distinct across runs, since the picker search
        // must end with exactly one matching row.
        String site = "验收提报苑 " + System.nanoTime() % 100000;
        SiteFixture.newSite(site, 30.25, 120.15);
        MainActivity main = AppFlow.logIn();
        SiteFixture.pickSite(main, site);
        AppFlow.openTile(main, "inspect_report_add");
        AddAcceptanceActivity add = follow(main, AddAcceptanceActivity.class);
        WJSingleRowView node = add.findViewById(R.id.wjsrv_add_acceptance_node);
        // The form loads its default node and participants after it opens, and both are awaited
        // before the test changes them.
        waitUntil("the first acceptance node", () -> "水电验收".equals(node.getRightText().getText().toString()));
        waitForParticipants(add);

        node.performClick();
        SelectNodeListActivity nodes = follow(add, SelectNodeListActivity.class);
        RecyclerView nodeList = nodes.findViewById(R.id.rv_list);
        // Plan 1 yields three acceptance nodes here, and row 1 is the one checked below as "闭水验收".
        waitUntil("the acceptance nodes", () -> data(nodeList).size() == 3);
        clickRow(nodeList, 1); // 闭水验收
        press(nodes, R.id.wj_submit);
        // Robolectric does not deliver the picker's result on its own. The form's pending request
        // intent is popped and passed, with the picker's result code and data, to the form's
        // result handling.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent,
                shadowOf(nodes).getResultCode(), shadowOf(nodes).getResultIntent());
        assertEquals("闭水验收", node.getRightText().getText().toString());

        add.findViewById(R.id.rl_work_create_do).performClick();
        SelectAcceptancePersonActivity persons = follow(add, SelectAcceptancePersonActivity.class);
        RecyclerView personList = persons.findViewById(R.id.rv_person_list);
        waitUntil("the site's people", () -> data(personList).size() == 2);
        clickRow(personList, 0); // the owner off: the manager stays
        press(persons, R.id.wj_sumit);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent,
                shadowOf(persons).getResultCode(), shadowOf(persons).getResultIntent());

        press(add, R.id.wjbb_add_acceptance_btn);
        // Submitting opens the finish page, which carries the node name in "project_name".
        assertEquals("闭水验收", follow(add, FinishActivity.class).getIntent().getStringExtra("project_name"));

        // Opening the tile again gives a fresh form, and openReport walks from it to the report
        // just made.
        AppFlow.openTile(main, "inspect_report_add");
        AcceptanceDetailActivity detail = openReport(follow(main, AddAcceptanceActivity.class));
        WJBlueButton join = detail.findViewById(R.id.wjbb_detail_btn);
        // Only the manager was left as a participant, so the detail lists one invite.
        waitUntil("the invited", () -> data(detail.findViewById(R.id.recycler_view)).size() == 1);
        join.getText().performClick();
        waitUntil("joined", () -> "已确认参加".equals(join.getText().getText().toString()));
    }

    @Test
    public void finishedSiteChecksAndDeclining() {
        String site = "验收规则苑 " + System.nanoTime() % 100000;
        // The id is used to find the site's nodes in plan order and to edit its store row. Index 4
        // is the fifth node that the api call below is made for.
        int id = SiteFixture.newSite(site, 30.31, 120.21);
        // someone else notified this user of the acceptance of 闭水验收
        SiteFixture.api("api/zf/v1/app/inspect/create", "node_id", String.valueOf(SiteFixture.nodes(id).get(4).get("id")),
                "content", "请到场", "start_date", "2026-12-20 09:00", "end_date", "2026-12-20 12:00",
                "participant", "[{\"user_id\":1,\"is_external\":0}]");
        // Status 30 is written straight into the server's store, and the tile then refuses the
        // site with the finished toast and starts no page.
        SiteFixture.row("projects", id).put("status", 30);
        MainActivity main = AppFlow.logIn();
        SiteFixture.pickSite(main, site);
        AppFlow.openTile(main, "inspect_report_add");
        assertEquals("工地已完工", lastToast()); // 30 counts as finished here
        assertNull(shadowOf(main).getNextStartedActivity());

        // The status goes back to running, and the site is picked again so that the app reads the
        // new status.
        SiteFixture.row("projects", id).put("status", 20);
        SiteFixture.pickSite(main, site);
        AppFlow.openTile(main, "inspect_report_add");
        AddAcceptanceActivity add = follow(main, AddAcceptanceActivity.class);
        EditText content = add.findViewById(R.id.et_add_acceptance_input);
        waitUntil("the suggested content", () -> content.getText().length() > 0);
        waitForParticipants(add);
        // A single space replaces the suggested content, and the form rejects it as blank with
        // "请输入提报内容".
        type(add, R.id.et_add_acceptance_input, " ");
        press(add, R.id.wjbb_add_acceptance_btn);
        assertEquals("请输入提报内容", lastToast());
        add.findViewById(R.id.rl_work_create_do).performClick();
        SelectAcceptancePersonActivity persons = follow(add, SelectAcceptancePersonActivity.class);
        RecyclerView list = persons.findViewById(R.id.rv_person_list);
        waitUntil("the people", () -> data(list).size() == 2);
        clickRow(list, 0);
        // Both people are now unselected, and submitting the person picker is answered by the
        // toast checked below.
        clickRow(list, 1); // nobody left
        press(persons, R.id.wj_sumit);
        assertEquals("内容不能为空", lastToast());

        // This test's own submit was refused, so the one report found is the one that the api call
        // at the start created for user 1.
        AcceptanceDetailActivity detail = openReport(add);
        WJBlueButton answer = detail.findViewById(R.id.wjbb_detail_btn);
        waitUntil("the answer buttons", () -> answer.getVisibility() == View.VISIBLE);
        // Opening the detail marks the user's invite as read.
        assertEquals("已读", invite(detail)); // opened
        answer.getLeftText().performClick(); // 不参加
        waitUntil("declined", () -> "已确认不参加".equals(answer.getText().getText().toString()));
        assertEquals("反馈成功", lastToast());
        // After declining, the same invite row reads "不参加".
        assertEquals("不参加", invite(detail));
    }

    /** The state that the detail's first invite row shows. */
    static String invite(AcceptanceDetailActivity detail) {
        // rowView gives the view of row 0 of the detail's list, and the state text is read from
        // that view.
        return ((TextView) AppFlow.rowView(detail.findViewById(R.id.recycler_view), 0)
                .findViewById(R.id.tv_item_change_detail_state)).getText().toString();
    }
}
