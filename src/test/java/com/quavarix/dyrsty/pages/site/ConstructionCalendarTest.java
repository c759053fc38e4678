/*
 * Checks the construction calendar against a new site whose plan has exactly five nodes dated
 * today. Its row must show three of them and a "还有2项" link. The link starts ProjectNodeActivity
 * for that site, and the row itself opens SiteDetailActivity. Rows are found with SiteSteps.find
 * and read with rowView, rows and texts.
 */
package com.quavarix.dyrsty.pages.site;

import static com.quavarix.dyrsty.AppFlow.*;
import static com.quavarix.dyrsty.pages.site.SiteSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ConstructionCalendarInfo;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.workbench.SiteFixture;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The construction calendar: today's work of each site, three shown and the rest behind "还有N项". */
@RunWith(AppTestRunner.class)
public class ConstructionCalendarTest {

    @Test
    public void todaysWorkShowsThreeNodesAndTheRestOpensTheSitesPlan() {
        String name = "日历苑" + System.nanoTime() % 100000;
        int site = SiteFixture.newSite(name, 30.2, 120.1);
        // The plan dates use the same yyyy-MM-dd form, and "today" is the test machine's clock.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<Map<String, Object>> nodes = SiteFixture.nodes(site);
        for (int i = 0; i < nodes.size(); i++) {
            // The first five nodes fall on today and the rest lie in the past, so five count as
            // today's work: three shown and 5 - 3 = 2 behind the link. A plan of fewer than five
            // nodes would break these counts.
            nodes.get(i).put("plan_start_date", i < 5 ? today : "2000-01-01");
            nodes.get(i).put("plan_end_date", i < 5 ? today : "2000-01-02");
        }
        MainActivity main = logIn();
        openTile(main, "project_calendar");
        ConstructionCalendarActivity calendar = follow(main, ConstructionCalendarActivity.class);
        RecyclerView sites = calendar.findViewById(R.id.recycler_view);
        waitUntil("the site's day", () -> SiteSteps.<ConstructionCalendarInfo>find(sites, s -> s.getId() == site) >= 0);
        // find returns the row's index, or a negative value while the site is not listed yet.
        int at = SiteSteps.<ConstructionCalendarInfo>find(sites, s -> s.getId() == site);
        View row = rowView(sites, at);
        assertEquals(3, rows(row.findViewById(R.id.rv_item_list)).size());
        assertTrue(texts(row).contains("还有2项"));
        clickText(row, "还有2项");
        // The link only starts the plan page, so the started intent is read instead of following
        // it.
        Intent plan = shadowOf(calendar).getNextStartedActivity();
        assertEquals(ProjectNodeActivity.class.getName(), plan.getComponent().getClassName());
        // A default of 0 makes a missing site_id fail against the real id.
        assertEquals(site, plan.getIntExtra("site_id", 0));

        // The row's header view, not the link, opens the site's detail page.
        row.findViewById(R.id.wj_single_row_view).performClick();
        SiteDetailActivity detail = follow(calendar, SiteDetailActivity.class);
        waitUntil("the site", () -> texts(detail.findViewById(R.id.tv_site_name)).contains(name));
    }
}
