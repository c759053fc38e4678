/*
 * Drives customer return visits through the UI: a site's customer is found by search, and its
 * detail shows the owner. A visit is added there with a score, and the to-do and done tabs are
 * checked under their default and second sorts. tab opens the visit screen afresh from the
 * workbench each time, and sortBySecond works the list header's popup menu. Fixture API calls and
 * direct row edits set up visits, changes and statuses before login.
 */
package com.quavarix.dyrsty.pages.workbench.visit;

import static com.quavarix.dyrsty.AppFlow.clickRow;
import static com.quavarix.dyrsty.AppFlow.follow;
import static com.quavarix.dyrsty.AppFlow.lastToast;
import static com.quavarix.dyrsty.AppFlow.type;
import static com.quavarix.dyrsty.AppFlow.waitUntil;
import static com.quavarix.dyrsty.pages.workbench.SiteFixture.data;
import static com.quavarix.dyrsty.pages.workbench.SiteFixture.press;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.quavarix.dyrsty.AppFlow;
import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.Customer;
import com.quavarix.dyrsty.bean.CustomerVisit;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.workbench.SiteFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Find a customer, the owner on the detail, add a visit with its score; the to-do list's two sorts; the form's check. */
@RunWith(AppTestRunner.class)
public class CustomerVisitTest {

    /** The list of a tab (0 to-do, 1 done) of a customer screen opened from the workbench. */
    static View tab(MainActivity main, int tab) {
        AppFlow.openTile(main, "user_feedback");
        CustomerVisitActivity visits = follow(main, CustomerVisitActivity.class);
        // Fragments are taken by index, 0 for to-do and 1 for done; waiting for more than one row
        // gives the sorts something to order.
        View list = visits.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.recycler_view);
        waitUntil("the list", () -> data(list).size() > 1);
        return list;
    }

    /** Picks the second sort of the list's header. */
    static void sortBySecond(View list) {
        ((View) list.getParent()).findViewById(R.id.tv_sort).performClick();
        // Takes the latest popup the app showed, which is the sort menu just opened.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickRow(menu.getContentView().findViewById(R.id.rv_pop_menu), 1);
    }

    static String first(View list) {
        return ((Customer) data(list).get(0)).getProject_name();
    }

    @Test
    public void searchesACustomerAndAddsAVisit() {
        String site = "回访苑 " + System.nanoTime() % 100000;
        int id = SiteFixture.newSite(site, 30.28, 120.18);
        MainActivity main = AppFlow.logIn();
        AppFlow.openTile(main, "user_feedback");
        CustomerVisitActivity visits = follow(main, CustomerVisitActivity.class);
        SiteFixture.headIcon(visits);
        SearchCustomerActivity search = follow(visits, SearchCustomerActivity.class);
        type(search, R.id.et_select_project, site);
        AppFlow.click(search, R.id.iv_search);
        View found = search.findViewById(R.id.recycler_view);
        waitUntil("the customer", () -> data(found).size() == 1 && site.equals(first(found)));
        clickRow((RecyclerView) found, 0);

        CustomerVisitDetailActivity detail = follow(search, CustomerVisitDetailActivity.class);
        // The owner's nickname comes from the fixture's project row, matching what the detail's
        // title should show.
        String owner = (String) SiteFixture.row("projects", id).get("nickname");
        waitUntil("the owner in the title", () -> SiteFixture.shows(detail.findViewById(R.id.head_view), owner));
        waitUntil("the add button", () -> detail.findViewById(R.id.wjbb_project_change_btn).getVisibility() == View.VISIBLE);
        press(detail, R.id.wjbb_project_change_btn);
        AddCustomerVisitActivity form = follow(detail, AddCustomerVisitActivity.class);
        // The second appraisal choice is saved as score 4, as the assertion below checks.
        AppFlow.click(form, R.id.ll_visit_appraise2);
        type(form, R.id.et_add_project_change_input, "业主满意水电");
        press(form, R.id.wjbb_add_project_change_btn);
        waitUntil("the visit saved", form::isFinishing);
        // The form's result is handed to the detail by hand, after which the new visit is waited
        // for in the detail's list.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent,
                shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        View list = detail.findViewById(R.id.recycler_view);
        waitUntil("the visit", () -> data(list).size() == 1);
        CustomerVisit.ListBean visit = (CustomerVisit.ListBean) data(list).get(0);
        assertEquals("业主满意水电", visit.getContent());
        assertEquals(4, visit.getScore());
        // the to-do list sorts by the last visit: this customer comes first now
        View todo = tab(main, 0);
        waitUntil("the latest visit first", () -> site.equals(first(todo)));
    }

    @Test
    public void theSortsOfBothListsAndAVisitNeedsItsRecord() {
        String tag = " " + System.nanoTime() % 100000;
        String site = "晚开工苑" + tag;
        SiteFixture.newSite(site, 30.33, 120.23, "2031-01-01"); // starts after every other site
        int visited = SiteFixture.newSite("刚回访苑" + tag, 30.33, 120.24);
        // A visit saved through the API makes this site the latest visited, so it heads the to-do
        // list by default.
        SiteFixture.api("api/zf/v1/app/project/return/visit/save", "project_id", String.valueOf(visited), "content", "电话回访", "score", "6");
        int done = SiteFixture.newSite("刚完工苑" + tag, 30.33, 120.25);
        // Status 30 puts the site in the done tab, where the saved change makes it the newest.
        SiteFixture.row("projects", done).put("status", 30);
        SiteFixture.api("api/zf/v1/app/project/change/save", "project_id", String.valueOf(done), "description", "收尾"); // its last date now
        MainActivity main = AppFlow.logIn();
        View todo = tab(main, 0);
        waitUntil("the latest visit first", () -> ("刚回访苑" + tag).equals(first(todo)));
        sortBySecond(todo); // 开工时间
        waitUntil("the latest start first", () -> site.equals(first(todo)));

        View finished = tab(main, 1);
        waitUntil("the latest finished first", () -> ("刚完工苑" + tag).equals(first(finished)));
        sortBySecond(finished); // 保修状态
        waitUntil("those under warranty first", () -> ((Customer) data(finished).get(0)).getUnder_warranty() == 1);

        // The add-visit tile is opened straight from the workbench for the late-starting site, and
        // saving the empty form brings the record check.
        SiteFixture.pickSite(main, site);
        AppFlow.openTile(main, "return_visit_add");
        AddCustomerVisitActivity form = follow(main, AddCustomerVisitActivity.class);
        press(form, R.id.wjbb_add_project_change_btn);
        assertEquals("请输入回访记录", lastToast());
    }
}
