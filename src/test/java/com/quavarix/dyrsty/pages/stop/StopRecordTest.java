/*
 * Drives the stop-record flow through the UI against a fixture site that each test creates with a
 * unique name. Each test logs in, picks that site on the workbench and opens the stop form through
 * its tile. The first test picks reasons, a description and a delayed node, and hands the node
 * picker's result back to the form by hand. It then saves, reads the record back through the stop
 * list, its detail and its reader list, and restarts the site, checking the status stored in the
 * projects row. The second test checks the guards: no form for a site in status 10, the toasts for
 * empty fields, and no restart button on a running site.
 */
package com.quavarix.dyrsty.pages.stop;

import static com.quavarix.dyrsty.AppFlow.clickRow;
import static com.quavarix.dyrsty.AppFlow.follow;
import static com.quavarix.dyrsty.AppFlow.lastToast;
import static com.quavarix.dyrsty.AppFlow.type;
import static com.quavarix.dyrsty.AppFlow.waitUntil;
import static com.quavarix.dyrsty.pages.workbench.SiteFixture.data;
import static com.quavarix.dyrsty.pages.workbench.SiteFixture.headMenu;
import static com.quavarix.dyrsty.pages.workbench.SiteFixture.press;
import static com.quavarix.dyrsty.pages.workbench.SiteFixture.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavarix.dyrsty.AppFlow;
import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.Reader;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.select.SelectEffectedNodeListActivity;
import com.quavarix.dyrsty.pages.site.SiteDetailActivity;
import com.quavarix.dyrsty.pages.workbench.SiteFixture;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Stop a site (reasons from the config, a delayed node); the stop list, detail and readers; the restart; the checks. */
@RunWith(AppTestRunner.class)
public class StopRecordTest {

    /**
     * Picks the site first because the tile acts on the workbench's current site, then returns the
     * form the tile started so callers can fill it or reach its head menu.
     */
    static AddStopRecordActivity openForm(MainActivity main, String site) {
        SiteFixture.pickSite(main, site);
        AppFlow.openTile(main, "project_stop_record");
        return follow(main, AddStopRecordActivity.class);
    }

    /** The site's page from the workbench's current site. */
    static SiteDetailActivity sitePage(MainActivity main, String site) {
        // Relies on a current site already chosen through openForm or pickSite, and waits until
        // the page's decor view shows the site name so later lookups find the loaded page, not an
        // empty layout.
        SiteFixture.bench(main).findViewById(R.id.tv_into_site).performClick();
        SiteDetailActivity page = follow(main, SiteDetailActivity.class);
        waitUntil("the site's page", () -> shows(page.getWindow().getDecorView(), site));
        return page;
    }

    @Test
    public void stopsASiteListsTheStopAndRestartsIt() {
        // The nanoTime remainder, 0 to 99999, keeps the name unique per run, so shows() and the
        // one-row list check cannot match a site left by another test.
        String site = "停工苑 " + System.nanoTime() % 100000;
        int id = SiteFixture.newSite(site, 30.30, 120.20);
        MainActivity main = AppFlow.logIn();
        AddStopRecordActivity form = openForm(main, site);
        RecyclerView reasons = form.findViewById(R.id.recycler_view);
        // The reason list must hold five entries, and rows 1 and 2 below are clicked by position,
        // so they depend on this order.
        assertEquals(5, data(reasons).size());
        clickRow(reasons, 1); // 材料未到
        clickRow(reasons, 2); // 天气原因
        type(form, R.id.et_edit_des, "瓷砖未到货");
        // The switch turns on the delay part of the form, and only then does ll_node open the node
        // picker.
        AppFlow.click(form, R.id.swicth_button);
        AppFlow.click(form, R.id.ll_node);
        SelectEffectedNodeListActivity picker = follow(form, SelectEffectedNodeListActivity.class);
        RecyclerView nodes = picker.findViewById(R.id.rv_list);
        // All ten nodes must be loaded because row 5 is chosen by position.
        waitUntil("the nodes", () -> data(nodes).size() == 10);
        clickRow(nodes, 5); // 瓷砖铺贴
        // Two taps of iv_add raise the delay from its starting one day to three, the value checked
        // once the result is back in the form.
        AppFlow.click(picker, R.id.iv_add);
        AppFlow.click(picker, R.id.iv_add);
        press(picker, R.id.wj_submit);
        // The picker's result code and intent are delivered to the form against the request it
        // started, as the system would on finish; without this the form never sees the chosen node
        // or days.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("3", AppFlow.text(form, R.id.tv_delay_day)); // one day (today to today) and two more
        press(form, R.id.submit_btn);
        // The form finishing is the only sign here that the save went through.
        waitUntil("the stop saved", form::isFinishing);

        // Reopening the form gives its head menu, whose first entry lists the current site's stop
        // records.
        AddStopRecordActivity again = openForm(main, site);
        headMenu(again, 0); // 当前工地
        StopRecordActivity stops = follow(again, StopRecordActivity.class);
        RecyclerView list = stops.findViewById(R.id.recycler_view);
        // A fresh site has no other stops, so exactly one row can only be the stop just saved.
        waitUntil("the stop", () -> data(list).size() == 1);
        clickRow(list, 0);
        StopRecordDetailActivity first = follow(stops, StopRecordDetailActivity.class);
        waitUntil("the detail", () -> "瓷砖未到货".equals(AppFlow.text(first, R.id.tv_des)));
        assertEquals("整体工期延长3天", AppFlow.text(first, R.id.tv_stop_day_numb));
        View tags = first.findViewById(R.id.flowtaglayout);
        assertTrue(shows(tags, "材料未到") && shows(tags, "天气原因"));
        // the reader list loads beside the info that marks it read: the next opening lists me
        clickRow(list, 0);
        StopRecordDetailActivity detail = follow(stops, StopRecordDetailActivity.class);
        // The adapter is looked up again on each poll, so the check sees the data as it reloads
        // after the second opening.
        waitUntil("me among the readers", () -> data(detail.findViewById(R.id.recycler_view)).size() == 1
                && "陈建国".equals(((Reader) data(detail.findViewById(R.id.recycler_view)).get(0)).getUser_name()));

        // The restart button only turns visible once the page has loaded the site as stopped;
        // clicking it must write status 20 to the site's row.
        View restart = sitePage(main, site).findViewById(R.id.tv_restart);
        waitUntil("the restart button", () -> restart.getVisibility() == View.VISIBLE);
        restart.performClick();
        // String.valueOf lets the check hold whether the row keeps the status as a number or as
        // text.
        waitUntil("the site running again", () -> "20".equals(String.valueOf(SiteFixture.row("projects", id).get("status"))));
    }

    @Test
    public void unstartedSiteTheChecksAndNoRestartWhileRunning() {
        String site = "停工规则苑 " + System.nanoTime() % 100000;
        int id = SiteFixture.newSite(site, 30.35, 120.25);
        // Status 10 puts the site before its start, so the tile must only toast and start nothing.
        SiteFixture.row("projects", id).put("status", 10); // planned, not started
        MainActivity main = AppFlow.logIn();
        SiteFixture.pickSite(main, site);
        AppFlow.openTile(main, "project_stop_record");
        assertEquals("工地尚未开工", lastToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Setting 20 on the same row makes the site running without creating another.
        SiteFixture.row("projects", id).put("status", 20);
        AddStopRecordActivity form = openForm(main, site);
        // With nothing chosen the reason check fails first; once a reason is picked and the delay
        // is switched on, the missing node is the next failure.
        press(form, R.id.submit_btn);
        assertEquals("停工原因不能为空", lastToast());
        clickRow(form.findViewById(R.id.recycler_view), 0);
        AppFlow.click(form, R.id.swicth_button);
        press(form, R.id.submit_btn);
        assertEquals("节点不能为空", lastToast());
        // A running site, never stopped in this test, keeps its restart button GONE.
        assertEquals(View.GONE, sitePage(main, site).findViewById(R.id.tv_restart).getVisibility());
    }
}
