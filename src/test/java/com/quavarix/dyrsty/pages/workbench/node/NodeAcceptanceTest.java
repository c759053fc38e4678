/*
 * Drives a plan node's acceptance through the UI. openNode walks from the site's plan tile to the
 * node's detail and waits until its add button can act. The other helpers read the detail's tabs,
 * tap step 1's items and read step 2's content. Several waits read private fields of activities
 * and fragments by reflection, so they depend on those field names.
 */
package com.quavarix.dyrsty.pages.workbench.node;

import static com.quavarix.dyrsty.AppFlow.clickRow;
import static com.quavarix.dyrsty.AppFlow.follow;
import static com.quavarix.dyrsty.AppFlow.lastToast;
import static com.quavarix.dyrsty.AppFlow.type;
import static com.quavarix.dyrsty.AppFlow.waitUntil;
import static com.quavarix.dyrsty.pages.workbench.SiteFixture.data;
import static com.quavarix.dyrsty.pages.workbench.SiteFixture.press;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quavarix.dyrsty.AppFlow;
import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ProjectNodeInfo;
import com.quavarix.dyrsty.bean.SiteProcessBean;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.record.ForNodeRecordListActivity;
import com.quavarix.dyrsty.pages.site.ProjectNodeActivity;
import com.quavarix.dyrsty.pages.workbench.SiteFixture;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** A node's acceptance from the site's plan: check items, steps 1 and 2, the dynamic it makes; the steps' checks. */
@RunWith(AppTestRunner.class)
public class NodeAcceptanceTest {

    /** Opens the acceptance step of the node from the plan list of the site's tile; returns the node's detail. */
    static AcceptanceNodeDetailActivity openNode(MainActivity main, String site, String node) {
        SiteFixture.pickSite(main, site);
        AppFlow.openTile(main, "project_plan_list");
        ProjectNodeActivity plan = follow(main, ProjectNodeActivity.class);
        View nodes = plan.findViewById(R.id.rv_list);
        // A one-element array lets the lambda store the found index; it stays -1 until a row's
        // name matches, and when several rows match, the last one wins.
        int[] at = {-1};
        waitUntil("the node " + node, () -> {
            for (int i = 0; i < data(nodes).size(); i++) {
                at[0] = node.equals(((ProjectNodeInfo) data(nodes).get(i)).getName()) ? i : at[0];
            }
            return at[0] >= 0;
        });
        clickRow((android.support.v7.widget.RecyclerView) nodes, at[0]);
        AcceptanceNodeDetailActivity detail = follow(plan, AcceptanceNodeDetailActivity.class);
        waitUntil("the add button", () -> detail.findViewById(R.id.wjbb_detail_btn).getVisibility() == View.VISIBLE);
        // the button's handler reads the site's status and the node, which arrive separately
        waitUntil("the site's status and the node", () -> org.robolectric.util.ReflectionHelpers.getField(detail, "projectBase") != null
                && org.robolectric.util.ReflectionHelpers.getField(detail, "data") != null);
        return detail;
    }

    static View tab(AcceptanceNodeDetailActivity detail, Class<? extends Fragment> type) {
        // Returns the list of the first fragment of the given class; that tab's view must already
        // exist, and a missing tab fails the test with the class name.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps pass or fail on a check item row of step 1. */
    static void check(AcceptanceStepActivity step, int row, boolean pass) {
        ((LinearLayout) step.findViewById(R.id.ll_container)).getChildAt(row).findViewById(pass ? R.id.iv_pass : R.id.iv_no).performClick();
    }

    /**
     * Gives -1 while step 1's container is not in the layout yet, so a wait for a given item count
     * keeps polling instead of failing.
     */
    static int checks(AcceptanceStepActivity step) {
        LinearLayout items = step.findViewById(R.id.ll_container);
        return items == null ? -1 : items.getChildCount();
    }

    /** Waits for the node's record sheets, which step 2 loads to choose the page after it. */
    public static void waitForSheets(AcceptanceStepActivity step) {
        // The page opened after saving depends on this list, so pressing save before it fills
        // could lead somewhere other than the sheet page.
        waitUntil("the node's record sheets", () -> step.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof AcceptanceStep2Fragment
                        && !org.robolectric.util.ReflectionHelpers.<List<?>>getField(f, "sheetBeanList").isEmpty()));
    }

    static String step2Content(AcceptanceStepActivity step) {
        EditText content = step.findViewById(R.id.et_add_acceptance_input);
        // Null until step 2's input exists, which lets the waits tell step 1 from step 2.
        return content == null ? null : content.getText().toString();
    }

    @Test
    public void checksItemsAndPublishesTheAcceptance() {
        String site = "节点验收苑 " + System.nanoTime() % 100000;
        SiteFixture.newSite(site, 30.26, 120.16);
        AcceptanceNodeDetailActivity detail = openNode(AppFlow.logIn(), site, "水电验收");
        View items = tab(detail, AcceptanceFragment.class);
        waitUntil("the check items", () -> data(items).size() == 3);

        press(detail, R.id.wjbb_detail_btn);
        AcceptanceStepActivity step = follow(detail, AcceptanceStepActivity.class);
        waitUntil("step 1", () -> checks(step) == 3);
        SiteFixture.headIcon(step); // ? : the node's standard
        AcceptanceStandardActivity standard = follow(step, AcceptanceStandardActivity.class);
        assertEquals("打压0.8MPa保持30分钟不降压；线路通电检测无误",
                ((android.widget.TextView) standard.findViewById(R.id.tv_change_detail_date)).getText().toString());
        // Only two of the three items are tapped, both as pass; the summary that step 2 prefills
        // counts just those, checked 2 and passed 2.
        check(step, 0, true);
        check(step, 1, true);
        press(step, R.id.button_panel);
        waitUntil("step 2 with the summary", () -> "水电验收检查2项，合格2项。".equals(step2Content(step)));
        waitForSheets(step);
        press(step, R.id.wjbb_add_project_change_btn);
        // the node has record sheets: they come next
        ForNodeRecordListActivity sheets = follow(step, ForNodeRecordListActivity.class);
        // The sheet page gets the node's name as an extra.
        assertEquals("水电验收", sheets.getIntent().getStringExtra("project_node_name"));

        // The dynamic tab is read from the detail, which stays open beneath the step; the new
        // entry carries the same summary text.
        View dynamic = tab(detail, AcceptanceDynamicFragment.class);
        waitUntil("the acceptance in the dynamic", () -> data(dynamic).size() == 1
                && "水电验收检查2项，合格2项。".equals(((SiteProcessBean) data(dynamic).get(0)).getContent()));
    }

    @Test
    public void stepsCheckRequiredItemsFailedPhotosContentAndExecutors() {
        String site = "验收步骤苑 " + System.nanoTime() % 100000;
        SiteFixture.newSite(site, 30.32, 120.22);
        AcceptanceNodeDetailActivity detail = openNode(AppFlow.logIn(), site, "闭水验收");
        press(detail, R.id.wjbb_detail_btn);
        AcceptanceStepActivity step = follow(detail, AcceptanceStepActivity.class);
        // This node has two items, and the first one is required.
        waitUntil("step 1", () -> checks(step) == 2);
        press(step, R.id.button_panel);
        assertEquals("蓄水时长 必填项未检查", lastToast());
        // A failed item needs photos; with none added, the next press is refused for that item.
        check(step, 0, false);
        check(step, 1, true);
        press(step, R.id.button_panel);
        assertEquals("蓄水时长项不合格照片不能为空", lastToast());
        // pass, then no again: the item is failed once more, so its photos are asked for (not "必填项未检查")
        check(step, 0, true);
        check(step, 0, false);
        // Clears the recorded toasts, since the expected text is the same as before; only a toast
        // from this press can then satisfy the assertion.
        ShadowToast.reset();
        press(step, R.id.button_panel);
        assertEquals("蓄水时长项不合格照片不能为空", lastToast());
        check(step, 0, true);
        press(step, R.id.button_panel);

        // Step 2 opens with its content prefilled, so a non-empty field marks its arrival.
        waitUntil("step 2", () -> step2Content(step) != null && !step2Content(step).isEmpty());
        type(step, R.id.et_add_acceptance_input, "");
        press(step, R.id.wjbb_add_project_change_btn);
        assertEquals("请输入验收内容", lastToast());
        type(step, R.id.et_add_acceptance_input, "闭水合格");
        // With the exception switch on, an executor is required, and none is picked here.
        AppFlow.click(step, R.id.sb_add_acceptance_exception);
        press(step, R.id.wjbb_add_project_change_btn);
        assertEquals("请选择执行人", lastToast());
    }
}
