/*
 * Walks one node of a new site from acceptance to its record sheet. The test picks the node in the
 * site's plan, passes every check in the acceptance steps, then lands in
 * ForNodeRecordListActivity. There it fills the node's only sheet and skips on to FinishActivity.
 * It borrows the site setup from SiteFixture, the form helpers from RecordSheetTest and the sheet
 * wait from NodeAcceptanceTest. Private fields are read through ReflectionHelpers, so waits end
 * only once the asynchronous loads have set them.
 */
package com.quavarix.dyrsty.pages.record;

import static com.quavarix.dyrsty.AppFlow.*;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ProjectNodeInfo;
import com.quavarix.dyrsty.bean.RecordSheetBean;
import com.quavarix.dyrsty.pages.FinishActivity;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.site.ProjectNodeActivity;
import com.quavarix.dyrsty.pages.workbench.SiteFixture;
import com.quavarix.dyrsty.pages.workbench.node.AcceptanceNodeDetailActivity;
import com.quavarix.dyrsty.pages.workbench.node.AcceptanceStepActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Record sheets for a node: after a node's acceptance its sheets come (ForNodeRecordListActivity); one is filled there. */
@RunWith(AppTestRunner.class)
public class NodeSheetTest {

    static List<RecordSheetBean> rows(ForNodeRecordListActivity list) {
        // The sheets come straight from the list's adapter data, so the list must be showing
        // before this is called.
        return ((BaseQuickAdapter) ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter()).getData();
    }

    @Test
    public void fillTheNodesSheetAfterItsAcceptance() throws Exception {
        // The nanoTime remainder, below 100000, keeps the site name short while keeping it apart
        // from other runs.
        String site = "记录表苑 " + System.nanoTime() % 100000;
        SiteFixture.newSite(site, 30.25, 120.17);
        MainActivity main = logIn();
        SiteFixture.pickSite(main, site);
        openTile(main, "project_plan_list");
        ProjectNodeActivity plan = follow(main, ProjectNodeActivity.class);
        RecyclerView nodes = plan.findViewById(R.id.rv_list);
        // A one-element array lets the lambda record the index; the loop keeps the last matching
        // row.
        int[] at = {-1};
        waitUntil("the node 水电验收", () -> {
            List<?> data = ((BaseQuickAdapter) nodes.getAdapter()).getData();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) instanceof ProjectNodeInfo && "水电验收".equals(((ProjectNodeInfo) data.get(i)).getName())) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        clickRow(nodes, at[0]);
        AcceptanceNodeDetailActivity detail = follow(plan, AcceptanceNodeDetailActivity.class);
        waitUntil("the add button", () -> detail.findViewById(R.id.wjbb_detail_btn).getVisibility() == android.view.View.VISIBLE);
        // The fields are read by name, so renaming projectBase or data in the activity would leave
        // this wait unable to pass.
        waitUntil("the site's status and the node", () -> org.robolectric.util.ReflectionHelpers.getField(detail, "projectBase") != null
                && org.robolectric.util.ReflectionHelpers.getField(detail, "data") != null);
        press(detail, R.id.wjbb_detail_btn);
        AcceptanceStepActivity step = follow(detail, AcceptanceStepActivity.class);
        waitUntil("step 1", () -> step.findViewById(R.id.ll_container) != null
                && ((LinearLayout) step.findViewById(R.id.ll_container)).getChildCount() > 0);
        LinearLayout checks = step.findViewById(R.id.ll_container);
        // Every check item of step 1 is marked passed before button_panel moves on to step 2.
        for (int i = 0; i < checks.getChildCount(); i++) {
            checks.getChildAt(i).findViewById(R.id.iv_pass).performClick();
        }
        press(step, R.id.button_panel);
        // Step 2 is recognised by its acceptance input having been given text.
        waitUntil("step 2", () -> step.findViewById(R.id.et_add_acceptance_input) != null
                && !((EditText) step.findViewById(R.id.et_add_acceptance_input)).getText().toString().isEmpty());
        com.quavarix.dyrsty.pages.workbench.node.NodeAcceptanceTest.waitForSheets(step);
        press(step, R.id.wjbb_add_project_change_btn);

        ForNodeRecordListActivity sheets = follow(step, ForNodeRecordListActivity.class);
        // It waits for exactly one sheet and for the page to allow editing, both loaded from the
        // server.
        waitUntil("the node's sheet and the edit permission", () -> rows(sheets).size() == 1
                && org.robolectric.util.ReflectionHelpers.<Boolean>getField(sheets, "isCanEdit"));
        assertEquals("水电验收记录表", rows(sheets).get(0).getName());
        // Status 0 is an unfilled sheet; it becomes 1 after filling, as the wait below shows.
        assertEquals(0, rows(sheets).get(0).getStatus());
        clickRow(sheets.findViewById(R.id.recycler_view), 0);
        RecordInfoActivity info = follow(sheets, RecordInfoActivity.class);
        // Ten children is the full form of this sheet, the same count RecordSheetTest uses for it.
        waitUntil("the form and the site's status", () -> RecordSheetTest.form(info).getChildCount() == 10
                && org.robolectric.util.ReflectionHelpers.getField(info, "projectBase") != null);
        RecordSheetTest.fillRequired(info, "王五班组");
        press(info, R.id.add_btn);
        // Once the form finishes, the same list activity reloads and shows the sheet as filled.
        waitUntil("the filled sheet", () -> info.isFinishing() && rows(sheets).size() == 1 && rows(sheets).get(0).getStatus() == 1);
        assertEquals("陈建国", rows(sheets).get(0).getFill_user_name());

        // clickText returns whether it found and tapped the text in the header.
        assertTrue(clickText(sheets.findViewById(R.id.head_view), "跳过"));
        FinishActivity done = follow(sheets, FinishActivity.class);
        // FinishActivity is told the node's name through the project_name extra, and the sheet
        // list closes behind it.
        assertEquals("水电验收", done.getIntent().getStringExtra("project_name"));
        assertTrue(sheets.isFinishing());
    }
}
