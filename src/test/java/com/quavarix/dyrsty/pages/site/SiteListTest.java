/*
 * Walks one user path through the site pages, end to end: log in, open the all-sites tile, narrow
 * the list by a status in the strip, open one site's detail, then reach its service team and
 * rename the owner. Each page is reached with follow from the page that launched it. Rows are
 * always read from the adapter's data, so each wait polls until the backend's rows have arrived.
 */
package com.quavarix.dyrsty.pages.site;

import static com.quavarix.dyrsty.AppFlow.*;
import static com.quavarix.dyrsty.pages.site.SiteSteps.*;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.Item;
import com.quavarix.dyrsty.bean.PageButtonBean;
import com.quavarix.dyrsty.bean.ProjectInfoBean;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.site.serviceteam.ServiceTeamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Sites. */
@RunWith(AppTestRunner.class)
public class SiteListTest {

    /** The status strip narrows the site list; a site opens on its detail, whose service team edits the owner. */
    @Test
    public void listFiltersByStatusAndDetailEditsTheOwner() {
        MainActivity main = logIn();
        openTile(main, "project_all");
        SiteListActivity list = follow(main, SiteListActivity.class);
        RecyclerView sites = list.findViewById(R.id.rv_building_list);
        // The list loads asynchronously, so finding or clicking rows before this would only see an
        // empty adapter.
        waitUntil("the site list", () -> !rows(sites).isEmpty());

        RecyclerView strip = list.findViewById(R.id.rv_site_type);
        clickRow(strip, SiteSteps.<Item>find(strip, i -> "已完工".equals(i.getName())));
        // Both checks are needed: allMatch passes on an empty list, and a list that has not been
        // filtered yet is still non-empty.
        waitUntil("the finished sites", () -> !rows(sites).isEmpty()
                && rows(sites).stream().allMatch(p -> ((ProjectInfoBean) p).getStatus() == 100));
        // find returns -1 when no row matches, and get below would then throw; the site is
        // expected among the filtered rows.
        int site = SiteSteps.<ProjectInfoBean>find(sites, p -> p.getName().startsWith("滨江天地"));
        // a finished site's row shows its last date, not its add date
        ProjectInfoBean finished = SiteSteps.<ProjectInfoBean>rows(sites).get(site);
        // If the two dates were equal, the next assertion could not tell which of them the row
        // shows.
        assertNotEquals(finished.getAdd_date(), finished.getLast_date());
        assertEquals(finished.getLast_date(), ((TextView) rowView(sites, site).findViewById(R.id.tv_site_date)).getText().toString());
        clickRow(sites, site);

        SiteDetailActivity detail = follow(list, SiteDetailActivity.class);
        RecyclerView entries = detail.findViewById(R.id.rv_entry);
        waitUntil("the site's entries", () -> !rows(entries).isEmpty()
                && texts(detail.findViewById(R.id.tv_site_name)).contains("滨江天地"));
        assertTrue(texts(detail.findViewById(R.id.tv_site_status)).contains("已完工"));
        // The node diagram loads apart from the entries, so it gets its own wait.
        waitUntil("the node diagram", () -> !rows(detail.findViewById(R.id.rv_node)).isEmpty());
        clickRow(entries, SiteSteps.<PageButtonBean.ButtonListBean>find(entries, b -> "project_service_team".equals(b.getIdentifier())));

        ServiceTeamActivity team = follow(detail, ServiceTeamActivity.class);
        waitUntil("the owner and the edit-owner link", () -> team.findViewById(R.id.tv_edit_owner).isShown()
                && texts(team.findViewById(R.id.wj_owner_info)).contains("黄磊"));
        click(team, R.id.tv_edit_owner);
        EditOwnerActivity owner = follow(team, EditOwnerActivity.class);
        // The nanoTime suffix (0 to 999) makes the name differ from the current owner's text, so
        // the last wait cannot pass on the old name.
        String name = "黄磊" + System.nanoTime() % 1000;
        typeIn(owner.findViewById(R.id.wj_name), name);
        press(owner, R.id.wj_save);
        // The edit page finishing marks the save; the team page under it is still alive, and it is
        // then polled for the new name.
        waitUntil("the owner saved", owner::isFinishing);
        waitUntil("the new owner on the team page", () -> texts(team.findViewById(R.id.wj_owner_info)).contains(name));
    }
}
