/*
 * Drives the main activity's workbench tab through logged-in flows. The test picks a current site
 * through the site picker, opens module tiles and checks either which page they start with which
 * site id, or which toast they show instead, and follows an article row into its web page. The
 * helpers tab and pickSite find the shown fragment and drive the picker, and assertNoPageStarted
 * drains the activity's queue of started intents. modulesGuardTheSiteStatus first creates its own
 * site through the app's service call, so each run picks a site with a fresh house number.
 */
package com.quavarix.dyrsty.pages.workbench;

import static com.quavarix.dyrsty.AppFlow.click;
import static com.quavarix.dyrsty.AppFlow.clickRow;
import static com.quavarix.dyrsty.AppFlow.follow;
import static com.quavarix.dyrsty.AppFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavarix.dyrsty.AppFlow;
import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.pages.workform.WorkFormTest;
import com.quavarix.dyrsty.pages.site.CreateSiteStep2Activity;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.ProjectInfoBean;
import com.quavarix.dyrsty.bean.Workbench;
import com.quavarix.dyrsty.pages.ArticleWebActivity;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.site.ProjectNodeActivity;
import com.quavarix.dyrsty.pages.site.SiteDetailActivity;
import com.quavarix.dyrsty.widget.ShowSelectSiteView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The workbench tab, its current site, module tiles with their guards, and articles. */
@RunWith(AppTestRunner.class)
public class WorkbenchTabTest {

    /**
     * Returns the first fragment of that type held by the main activity's fragment manager. The
     * tab must have been shown first by clicking its radio button, or no such fragment is found
     * and an AssertionError is thrown.
     */
    public static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** In the site picker, searches the site of that name and taps it. */
    public static void pickSite(SelectProjectActivity picker, String name) {
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitUntil("the sites", () -> !rows.getData().isEmpty()); // the first load's reply, before the search
        EditText search = picker.findViewById(R.id.et_select_project);
        search.setText(name);
        // The search starts from the search icon. The wait below needs exactly one row with that
        // exact name, so a name shared by several sites times out.
        picker.findViewById(R.id.iv_search).performClick();
        waitUntil("the site " + name, () -> rows.getData().size() == 1
                && name.equals(((ProjectInfoBean) rows.getItem(0)).getName()));
        clickRow(list, 0);
    }

    /** Asserts that no page of the app was started (the system's permission requests aside). */
    static void assertNoPageStarted(MainActivity main) {
        // getNextStartedActivity pops one intent per call, so the loop also empties the queue. Any
        // intent that names a component, which means an app page, fails the assertion.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertEquals(null, next.getComponent());
        }
    }

    @Test
    public void switchesSiteOpensModulesWithGuardsAndArticles() {
        MainActivity main = AppFlow.logIn();
        click(main, R.id.rb_4);
        View bench = tab(main, TabWorkbenchFragment.class).getView();
        ShowSelectSiteView siteView = bench.findViewById(R.id.view_show_site);
        // The workbench fills its current site after the tab loads, so the test waits for it
        // before switching sites.
        waitUntil("a current site", () -> siteView.getSiteBean() != null);

        siteView.performClick();
        // The assertions below expect this seeded site to carry id 3 in each page's "site_id"
        // extra.
        pickSite(follow(main, SelectProjectActivity.class), "滨江天地 5-1801 黄磊");
        assertEquals("滨江天地 5-1801 黄磊", ((TextView) siteView.findViewById(R.id.tv_site_name)).getText().toString());

        // openTile taps the tile with that key. The project_plan_list tile opens the node page for
        // the current site.
        AppFlow.openTile(main, "project_plan_list");
        ProjectNodeActivity nodes = follow(main, ProjectNodeActivity.class);
        assertEquals(3, nodes.getIntent().getIntExtra("site_id", 0));

        bench.findViewById(R.id.tv_into_site).performClick();
        assertEquals(3, follow(main, SiteDetailActivity.class).getIntent().getIntExtra("site_id", 0));

        // the article list: an item's des (zf://article?id=N) opens that article
        RecyclerView articles = bench.findViewById(R.id.recycler_view_list);
        // The article list fills only after its request returns, so the item count is polled
        // before the first item is read.
        waitUntil("the articles", () -> articles.getAdapter().getItemCount() > 0);
        Workbench first = (Workbench) ((BaseQuickAdapter) articles.getAdapter()).getItem(0);
        assertEquals("zf://article?id=1", first.getDes());
        clickRow(articles, 0);
        ArticleWebActivity article = follow(main, ArticleWebActivity.class);
        TextView title = article.findViewById(R.id.tv_news_title);
        // The article page sets its title after it loads, so the test waits until it equals the
        // list item's title.
        waitUntil("the article", () -> first.getTitle().equals(title.getText().toString()));
    }

    /** The module tiles' guards by the current site's status: not started, plan not made, finished. */
    @Test
    public void modulesGuardTheSiteStatus() {
        MainActivity main = AppFlow.logIn();
        // nanoTime mod 100000 gives a house number such as "9-12345", so reruns against the same
        // server make a picker name that is unlikely to clash with an earlier site.
        String house = "9-" + System.nanoTime() % 100000;
        RequestParams site = new RequestParams();
        site.put("nickname", "周敏");
        site.put("phone", "13900001111");
        site.put("city_id", "330100");
        site.put("build_name", "阳光花园");
        site.put("address", "浙江省杭州市西湖区文三路268号");
        site.put("house_number", house);
        site.put("sign_radius", "200");
        site.put("contract_start_date", "2026-12-01");
        site.put("contract_end_date", "2027-03-01");
        site.put("item_type", "1");
        // reply runs the service call and returns its response. The code "1000" is the success
        // code that SiteFixture.api also checks, and the description becomes the assertion
        // message. getData is the new site's id, which is compared below.
        BaseResponse created = WorkFormTest.reply(o -> GeneralServiceBiz.getInstance(main).projectSave(site, o));
        assertEquals(created.getDescription(), "1000", created.getCode());

        click(main, R.id.rb_4);
        View bench = tab(main, TabWorkbenchFragment.class).getView();
        bench.findViewById(R.id.view_show_site).performClick();
        pickSite(follow(main, SelectProjectActivity.class), "阳光花园 " + house + " 周敏"); // status 1, plan_step 0
        // reset clears earlier toasts, so lastToast reads only the toast of this tile.
        for (String tile : new String[]{"project_diary", "inspect_report_add", "project_stop_record"}) {
            ShadowToast.reset();
            AppFlow.openTile(main, tile);
            assertEquals(tile, "工地尚未开工", AppFlow.lastToast());
        }
        assertNoPageStarted(main);
        // With plan_step 0 the tile opens the plan step page, which carries the id as a String
        // extra, hence the String.valueOf comparison.
        AppFlow.openTile(main, "project_index"); // no plan yet: its plan step
        assertEquals(String.valueOf(created.getData()),
                follow(main, CreateSiteStep2Activity.class).getIntent().getStringExtra("site_id"));

        bench.findViewById(R.id.view_show_site).performClick();
        pickSite(follow(main, SelectProjectActivity.class), "滨江天地 5-1801 黄磊"); // finished
        // All seven tiles must refuse the finished site with the same toast.
        for (String tile : new String[]{"project_diary", "project_patrol_add", "inspect_report_add", "materal_record",
                "project_stop_record", "project_change", "form_list"}) {
            ShadowToast.reset();
            AppFlow.openTile(main, tile);
            assertEquals(tile, "工地已完工", AppFlow.lastToast());
        }
        // None of the seven tiles may have started a page.
        assertNoPageStarted(main);
    }
}
