/*
 * Checks the site detail page: which entries its permission ids give and where each one leads,
 * plus its progress feed. Sites and diaries are made in the fixture with random name suffixes,
 * then the detail is opened from the site list after logging in. Each entry's started intent is
 * taken from the shadow and built into a real activity to prove it opens. The feed test likes and
 * comments on the first row and expects the listed bean to change in place.
 */
package com.quavarix.dyrsty.pages.site;

import static com.quavarix.dyrsty.AppFlow.*;
import static com.quavarix.dyrsty.pages.site.SiteSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.PageButtonBean;
import com.quavarix.dyrsty.bean.SiteProcessBean;
import com.quavarix.dyrsty.pages.site.decoratefile.DecorationFileActivity;
import com.quavarix.dyrsty.pages.site.material.MaterialApproachRecordsActivity;
import com.quavarix.dyrsty.pages.site.serviceteam.ServiceTeamActivity;
import com.quavarix.dyrsty.pages.stop.StopRecordActivity;
import com.quavarix.dyrsty.pages.workbench.SiteFixture;
import com.quavarix.dyrsty.pages.workbench.acceptance.AcceptanceReportActivity;
import com.quavarix.dyrsty.pages.workbench.change.ProjectChangeListActivity;
import com.quavarix.dyrsty.pages.workbench.sign.SiteSignRecordActivity;
import com.quavarix.dyrsty.pages.workbench.visit.CustomerVisitDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.Map;

/** The site detail: its entries behind the permission ids, and its progress feed. */
@RunWith(AppTestRunner.class)
public class SiteDetailTest {

    /**
     * Logs in, opens the named site from the list, and waits until both the entries and this
     * site's name have loaded.
     */
    private static SiteDetailActivity openDetail(String name) {
        SiteDetailActivity detail = openFromList(logIn(), name, SiteDetailActivity.class);
        waitUntil("the site's entries", () -> !rows(detail.findViewById(R.id.rv_entry)).isEmpty()
                && texts(detail.findViewById(R.id.tv_site_name)).contains(name));
        return detail;
    }

    @Test
    public void eachEntryOpensItsPageOfTheSite() {
        String name = "入口苑" + System.nanoTime() % 100000;
        SiteFixture.newSite(name, 30.2, 120.1);
        SiteDetailActivity detail = openDetail(name);
        // A LinkedHashMap keeps the entries in insertion order for the loop, while the assert
        // below compares them as a set, regardless of order.
        Map<String, Class<? extends Activity>> pages = new LinkedHashMap<>();
        pages.put("project_plan_list", ProjectNodeActivity.class);
        pages.put("project_patrol_read", SiteSignRecordActivity.class);
        pages.put("inspect_report_read", AcceptanceReportActivity.class);
        pages.put("materal_record_read", MaterialApproachRecordsActivity.class);
        pages.put("project_stop_record_read", StopRecordActivity.class);
        pages.put("project_change_read", ProjectChangeListActivity.class);
        pages.put("return_visit_read", CustomerVisitDetailActivity.class);
        pages.put("project_service_team", ServiceTeamActivity.class);
        pages.put("project_archives", DecorationFileActivity.class);
        pages.put("client_evaluate", CustomerRemarkActivity.class);
        pages.put("project_inspect_invite", SiteQRCodeActivity.class);
        RecyclerView entries = detail.findViewById(R.id.rv_entry);
        // The page must show exactly these eleven identifiers, no more and no fewer.
        assertEquals(pages.keySet(), rows(entries).stream().map(b -> ((PageButtonBean.ButtonListBean) b).getIdentifier())
                .collect(java.util.stream.Collectors.toSet()));
        assertFalse(detail.findViewById(R.id.tv_restart).isShown()); // project_restart is no entry
        for (Map.Entry<String, Class<? extends Activity>> page : pages.entrySet()) {
            clickRow(entries, SiteSteps.<PageButtonBean.ButtonListBean>find(entries, b -> page.getKey().equals(b.getIdentifier())));
            // getNextStartedActivity takes the intent off the shadow's queue, so each turn sees
            // only the intent its own click started.
            Intent started = shadowOf(detail).getNextStartedActivity();
            assertEquals(page.getKey(), page.getValue().getName(), started.getComponent().getClassName());
            // Robolectric does not launch started activities, so each page is built from the
            // captured intent to prove it opens with that intent.
            Activity opened = Robolectric.buildActivity(page.getValue(), started).setup().get();
            // The QR page loads its code image after opening, so it is waited for before the page
            // is closed.
            if (opened instanceof SiteQRCodeActivity) {
                ImageView code = opened.findViewById(R.id.iv_qrcode);
                waitUntil("the site's code", () -> code.getDrawable() != null);
            }
            opened.finish();
        }
    }

    @Test
    public void theFeedTakesALikeAndACommentInPlace() {
        String name = "动态详情苑" + System.nanoTime() % 100000;
        int site = SiteFixture.newSite(name, 30.2, 120.1);
        String content = "地暖铺设" + System.nanoTime() % 100000;
        // The diary is saved with only the project, node, content and attachment fields.
        SiteFixture.api("api/zf/v1/app/project/diary/save", "project_id", site + "", "node_id",
                SiteFixture.nodes(site).get(0).get("id") + "", "content", content, "attachment", "[\"uploads/p.png\"]");
        SiteDetailActivity detail = openDetail(name);
        RecyclerView feed = detail.findViewById(R.id.rv_list);
        waitUntil("the progress", () -> SiteSteps.<SiteProcessBean>find(feed, d -> content.equals(d.getContent())) >= 0);
        // The bean in row 0 is held, on the expectation that the new diary is listed first. The
        // waits below read that same object.
        SiteProcessBean diary = SiteSteps.<SiteProcessBean>rows(feed).get(0);
        rowView(feed, 0).findViewById(R.id.tv_praise_num).performClick();
        // The like must update the held bean in place: is_like becomes 1 and the like total goes
        // from 0 to 1.
        waitUntil("the like", () -> diary.getIs_like() == 1 && diary.getLike_list().getTotal() == 1);
        rowView(feed, 0).findViewById(R.id.tv_comment_num).performClick();
        reply(detail, "进度很快");
        // The comment must also land in the held bean, as its only entry.
        waitUntil("the comment", () -> diary.getComment_list().getTotal() == 1
                && "进度很快".equals(diary.getComment_list().getList().get(0).getContent()));
        // The row's view shows the comment too, not just the bean.
        assertTrue(texts(rowView(feed, 0)).contains("进度很快"));
    }
}
