/*
 * Checks rules of the site list against rows seeded directly through SiteFixture: which page a
 * tapped site opens, the restart control of a stopped site, the two sort orders, and the map's
 * nearby-site markers. The Place shadow, enabled by @Config, answers geocoding with the place
 * locateAt last set, so the map test can move the device between two map openings. Site names get
 * a nanoTime suffix so that rows from other tests never match.
 */
package com.quavarix.dyrsty.pages.site;

import static com.quavarix.dyrsty.AppFlow.*;
import static com.quavarix.dyrsty.pages.site.SiteSteps.*;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ProjectInfoBean;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.workbench.SelectProjectActivity;
import com.quavarix.dyrsty.pages.workbench.SiteFixture;
import com.quavarix.dyrsty.widget.ShowSelectSiteView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The site list's rules: where a site of the list opens, the restart of a stopped site, the map's nearby sites. */
@RunWith(AppTestRunner.class)
@Config(shadows = SiteSteps.Place.class)
public class SiteRulesTest {

    /**
     * Creates a site at a fixed point and then overwrites its status, plan_status and plan_step;
     * tests search the list by the returned name.
     */
    private static String newSite(String prefix, int status, int planStatus, int planStep) {
        // nanoTime mod 100000 keeps the suffix to at most five digits, and it still varies between
        // calls.
        String name = prefix + System.nanoTime() % 100000;
        int id = SiteFixture.newSite(name, 30.2, 120.1);
        SiteFixture.row("projects", id).put("status", status);
        SiteFixture.row("projects", id).put("plan_status", planStatus);
        SiteFixture.row("projects", id).put("plan_step", planStep);
        return name;
    }

    @Test
    public void aListedSiteOpensWhereItsPlanStands() {
        // The three sites differ only in plan_status and plan_step. The expected pages are:
        // plan_step 0 opens creation step 2, plan_step 1 opens step 3, and plan_status 10 with
        // step 2 opens nothing but shows a toast.
        String noStart = newSite("无开工日", 1, 0, 0);
        String noPlan = newSite("无计划", 1, 0, 1);
        String unpublished = newSite("未发布", 1, 10, 2);
        MainActivity main = logIn();
        openFromList(main, noStart, CreateSiteStep2Activity.class);
        openFromList(main, noPlan, CreateSiteStep3Activity.class);
        // null tells openFromList to follow no page, because only a toast is expected.
        openFromList(main, unpublished, null);
        assertEquals("工地计划尚未发布", lastToast());
    }

    @Test
    public void onlyAStoppedSiteShowsTheRestartThatSetsItRunning() {
        String running = newSite("施工苑", 20, 20, 2);
        String stopped = newSite("停工苑", 40, 20, 2);
        MainActivity main = logIn();
        SiteDetailActivity detail = openFromList(main, running, SiteDetailActivity.class);
        waitUntil("the running site", () -> texts(detail.findViewById(R.id.tv_site_status)).contains("施工中")
                && !rows(detail.findViewById(R.id.rv_entry)).isEmpty());
        // The check comes after the wait because the button is also hidden before the detail
        // loads, and the assertion would then prove nothing.
        assertFalse(detail.findViewById(R.id.tv_restart).isShown());

        SiteDetailActivity stop = openFromList(main, stopped, SiteDetailActivity.class);
        waitUntil("the restart button", () -> stop.findViewById(R.id.tv_restart).isShown());
        assertTrue(texts(stop.findViewById(R.id.tv_site_status)).contains("停工中"));
        click(stop, R.id.tv_restart);
        // Both parts are waited for together, so the test passes only when the status text and the
        // button state agree after the tap.
        waitUntil("the site running again", () -> texts(stop.findViewById(R.id.tv_site_status)).contains("施工中")
                && !stop.findViewById(R.id.tv_restart).isShown());
    }

    @Test
    public void theSortPutsTheNewestSiteFirstOrTheLastUpdatedOne() {
        String older = newSite("早建苑", 20, 20, 2);
        String newer = newSite("晚建苑", 20, 20, 2);
        // get() throws if no stored row has that name.
        Map<String, Object> a = SiteFixture.rows("projects").stream().filter(p -> older.equals(p.get("name"))).findFirst().get();
        Map<String, Object> b = SiteFixture.rows("projects").stream().filter(p -> newer.equals(p.get("name"))).findFirst().get();
        // The add dates put newer after older, and the last dates reverse that, so the two sort
        // orders must give opposite results.
        a.put("add_date", "2098-01-01 08:00:00");
        b.put("add_date", "2098-01-02 08:00:00");
        a.put("last_date", "2098-03-01 08:00:00"); // the older one changed last
        b.put("last_date", "2098-02-01 08:00:00");
        MainActivity main = logIn();
        openTile(main, "project_all");
        SiteListActivity list = follow(main, SiteListActivity.class);
        RecyclerView sites = list.findViewById(R.id.rv_building_list);
        // Before any sort is chosen, newer must be at 0 and older at 1; find gives -1 while a site
        // is missing, so the wait keeps polling.
        waitUntil("the newer site first", () -> SiteSteps.<ProjectInfoBean>find(sites, p -> newer.equals(p.getName())) == 0
                && SiteSteps.<ProjectInfoBean>find(sites, p -> older.equals(p.getName())) == 1);
        // Tapping the current sort label opens a popup, and popupText picks the other order from
        // it.
        clickText(sites, "按创建时间");
        popupText("按更新时间");
        waitUntil("the last updated site first", () -> SiteSteps.<ProjectInfoBean>find(sites, p -> older.equals(p.getName())) == 0
                && SiteSteps.<ProjectInfoBean>find(sites, p -> newer.equals(p.getName())) == 1);
    }

    @Test
    public void theMapMarksTheSitesNearTheUserAndATapPicksOne() {
        String name = "地图苑" + System.nanoTime() % 100000;
        // The site sits exactly where the second locateAt puts the device, one degree of latitude
        // and of longitude from the first place.
        SiteFixture.newSite(name, 31.5, 121.5);
        // From this place, one degree off on both axes, the map is expected to find no nearby site
        // and to show a toast.
        locateAt(32.5, 122.5, "南通市", "远郊");
        MainActivity main = logIn();
        View bench = SiteFixture.bench(main);
        bench.findViewById(R.id.view_show_site).performClick();
        SelectProjectActivity picker = follow(main, SelectProjectActivity.class);
        headIcon(picker);
        SiteMapActivity far = follow(picker, SiteMapActivity.class);
        waitUntil("no site near", () -> "附近没有工地".equals(lastToast()));
        // Closing this map returns to the picker, so headIcon can open a new map after the device
        // moves.
        far.finish();

        locateAt(31.5, 121.5, "上海市", "近处");
        headIcon(picker);
        SiteMapActivity map = follow(picker, SiteMapActivity.class);
        View mapView = map.findViewById(R.id.bmapView);
        // Taps the map's centre on each poll until the page finishes; the marker may not be drawn
        // on the first taps, and a tap on it picks the site and closes the map.
        waitUntil("the site's marker under the user", () -> {
            tapCentre(mapView);
            return map.isFinishing();
        });
        ShowSelectSiteView site = bench.findViewById(R.id.view_show_site);
        // The picked site must reach the workbench's site view, which proves the tap carried
        // through past the picker.
        waitUntil("the tapped site on the workbench", () -> name.equals(site.getSiteBean().getName()));
    }
}
