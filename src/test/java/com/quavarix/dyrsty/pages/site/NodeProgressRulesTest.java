/*
 * Checks the rules around a site's nodes and progress entries through the real pages, with sites
 * and diaries made directly in the fixture. The fixture's site and node ids tie those rows to what
 * the pages list. Each test makes its own site with a random name suffix and finds rows by unique
 * content rather than by position. The main page is always logged in first and its tiles open the
 * pages. Several checks read the fixture's tables directly, such as diaries and place_orders, to
 * see what the app stored, not just what it shows.
 */
package com.quavarix.dyrsty.pages.site;

import static com.quavarix.dyrsty.AppFlow.*;
import static com.quavarix.dyrsty.pages.site.SiteSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.CommentBean;
import com.quavarix.dyrsty.bean.ProjectNodeInfo;
import com.quavarix.dyrsty.bean.SiteProcessBean;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.workbench.SiteFixture;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.quavarix.dyrsty.pages.select.SelectNodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Map;

/** Nodes and progress, their rules: what adding progress needs, hiding and deleting a diary, likes, comments and replies. */
@RunWith(AppTestRunner.class)
public class NodeProgressRulesTest {

    /** A site of its own, picked on the workbench, with one progress entry (a photo) on its first node; returns the site. */
    private static int siteWithProgress(String name, String content) {
        // The site is placed at fixed coordinates, and its id is what the diary call below needs.
        int site = SiteFixture.newSite(name, 30.2, 120.1);
        // The first node's id is taken as the fixture stores it, so it can be compared with
        // ProjectNodeInfo ids with equals.
        Object node = SiteFixture.nodes(site).get(0).get("id");
        // The entry starts visible to the owner (is_show_owner "1"), which the hide test then
        // flips to 0.
        SiteFixture.api("api/zf/v1/app/project/diary/save", "project_id", site + "", "node_id", node + "", "content", content,
                "attachment", "[\"uploads/p.png\"]", "type", "1", "node_status", "1", "is_show_owner", "1");
        return site;
    }

    @Test
    public void addingProgressNeedsANodeThenContentThenAPhoto() {
        String site = "进度苑" + System.nanoTime() % 100000;
        SiteFixture.newSite(site, 30.2, 120.1);
        MainActivity main = logIn();
        SiteFixture.pickSite(main, site);
        openTile(main, "project_diary");
        SelectNodeActivity select = follow(main, SelectNodeActivity.class);
        // Submitting before any node is chosen must be refused with a toast, checked next.
        press(select, R.id.wj_submit);
        assertEquals("请选择节点", lastToast());
        ExpandableListView nodes = select.findViewById(R.id.expand_listView);
        // The adapter is set once the stages load; until then it is null and has no groups.
        waitUntil("the stages", () -> nodes.getExpandableListAdapter() != null && nodes.getExpandableListAdapter().getGroupCount() > 0);
        // A child only has a visible row once its group is expanded. After expanding group 0, its
        // first child sits at flat position 1, just below the group row at 0.
        nodes.expandGroup(0);
        int child = nodes.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        nodes.performItemClick(null, child, 0);
        press(select, R.id.wj_submit);

        AddBuildProgressActivity add = follow(select, AddBuildProgressActivity.class);
        // The add page loads the node's summary behind a loading dialog, and pressing publish
        // earlier would race that load.
        waitUntil("the node's summary filled in", () -> !ProgressDialogUtil.isShowLoading());
        // The three presses check the refusals in order: content is asked for first, then at least
        // one photo.
        press(add, R.id.wj_publish_progress);
        assertEquals("请填写内容", lastToast());
        ((TextView) add.findViewById(R.id.ctpu).findViewById(R.id.et_edit_des)).setText("墙面找平");
        press(add, R.id.wj_publish_progress);
        assertEquals("至少上传一张照片", lastToast());
        // Each refusal leaves the add page open.
        assertFalse(add.isFinishing());
    }

    @Test
    public void aDiaryHiddenFromTheOwnerThenDeletedLeavesTheNodesDiary() {
        String name = "隐藏苑" + System.nanoTime() % 100000;
        String content = "吊顶龙骨完成" + System.nanoTime() % 100000;
        int site = siteWithProgress(name, content);
        MainActivity main = logIn();
        SiteFixture.pickSite(main, name);
        openTile(main, "project_plan_list");
        ProjectNodeActivity nodes = follow(main, ProjectNodeActivity.class);
        RecyclerView list = nodes.findViewById(R.id.rv_list);
        // The node id comes from the fixture, so the row is found by id rather than by position.
        Object first = SiteFixture.nodes(site).get(0).get("id");
        waitUntil("the first node", () -> SiteSteps.<ProjectNodeInfo>find(list, n -> first.equals(n.getId())) >= 0);
        clickRow(list, SiteSteps.<ProjectNodeInfo>find(list, n -> first.equals(n.getId())));
        ProjectNodeDetailActivity detail = follow(nodes, ProjectNodeDetailActivity.class);
        RecyclerView diaries = detail.findViewById(R.id.rv_list);
        waitUntil("the diary", () -> SiteSteps.<SiteProcessBean>find(diaries, d -> content.equals(d.getContent())) >= 0
                && texts(detail.findViewById(R.id.wj_add_progress)).contains("添加进展"));
        // The index is kept and reused by the next two steps, on the expectation that the row
        // stays in place while it is hidden.
        int at = SiteSteps.<SiteProcessBean>find(diaries, d -> content.equals(d.getContent()));
        // stored is the fixture's own row map for this diary, taken before any change.
        Map<String, Object> stored = SiteFixture.rows("diaries").stream().filter(d -> content.equals(d.get("content"))).findFirst().get();

        rowView(diaries, at).findViewById(R.id.iv_more).performClick();
        popupText("隐藏");
        // The hide is checked on the listed bean and then on the fixture row. The assert on
        // stored, fetched earlier, passes only if the fixture updates that map in place.
        waitUntil("hidden from the owner", () -> SiteSteps.<SiteProcessBean>rows(diaries).get(at).getIs_show_owner() == 0);
        assertEquals(0, stored.get("is_show_owner"));
        rowView(diaries, at).findViewById(R.id.iv_more).performClick();
        popupText("删除");
        // Deleting asks for confirmation in a dialog before the call is made.
        tapInDialog("确定");
        waitUntil("the diary gone", () -> SiteSteps.<SiteProcessBean>find(diaries, d -> content.equals(d.getContent())) < 0);
        // Map equality checks that no row equal to the deleted diary is left in the table.
        assertFalse(SiteFixture.rows("diaries").contains(stored));
    }

    @Test
    public void theDynamicListOpensProgressThatTakesALikeACommentAndAReply() {
        String content = "瓷砖铺贴完成" + System.nanoTime() % 100000;
        // The site is never picked on the workbench here, so the progress is found in the dynamic
        // list by its unique content alone.
        siteWithProgress("动态苑" + System.nanoTime() % 100000, content);
        MainActivity main = logIn();
        openTile(main, "project_dynamic");
        SiteDynamicListActivity dynamic = follow(main, SiteDynamicListActivity.class);
        RecyclerView list = dynamic.findViewById(R.id.rv_list);
        waitUntil("the progress", () -> SiteSteps.<SiteProcessBean>find(list, d -> content.equals(d.getContent())) >= 0);
        clickRow(list, SiteSteps.<SiteProcessBean>find(list, d -> content.equals(d.getContent())));
        ProgressDetailActivity progress = follow(dynamic, ProgressDetailActivity.class);
        waitUntil("its detail", () -> texts(progress.findViewById(R.id.rv_list)).contains(content));

        click(progress, R.id.ll_bottom_like);
        // The like shows up as the logged-in user's name in the detail list.
        waitUntil("the like", () -> texts(progress.findViewById(R.id.rv_list)).contains("陈建国"));
        click(progress, R.id.ll_bottom_comment);
        // An empty reply is refused with a toast before anything is sent.
        reply(progress, "");
        assertEquals("请填写回复内容", lastToast());
        reply(progress, "颜色不错");
        RecyclerView comments = progress.findViewById(R.id.rv_list);
        waitUntil("the comment", () -> SiteSteps.<CommentBean>find(comments, c -> "颜色不错".equals(c.getContent())) >= 0);
        // Clicking the comment makes the next reply answer it, which the wait checks through the
        // reply's to-user name.
        clickRow(comments, SiteSteps.<CommentBean>find(comments, c -> "颜色不错".equals(c.getContent())));
        reply(progress, "谢谢");
        waitUntil("the reply", () -> SiteSteps.<CommentBean>find(comments, c -> "谢谢".equals(c.getContent())
                && "陈建国".equals(c.getTo_user_name())) >= 0);
    }

    /** Opens the node detail of the site's first product node (type 2), through the workbench's plan list. */
    private static ProjectNodeDetailActivity productNode(MainActivity main, int site) {
        // chooseSite is given the fixture's site id here, where the other tests pick sites by
        // name.
        chooseSite(main, site);
        openTile(main, "project_plan_list");
        ProjectNodeActivity nodes = follow(main, ProjectNodeActivity.class);
        RecyclerView list = nodes.findViewById(R.id.rv_list);
        // Type 2 marks the product nodes this helper is after.
        waitUntil("a product node", () -> SiteSteps.<ProjectNodeInfo>find(list, n -> n.getType() == 2) >= 0);
        // The bean is captured before the click so its name can be matched on the detail page.
        ProjectNodeInfo product = SiteSteps.<ProjectNodeInfo>rows(list).get(SiteSteps.<ProjectNodeInfo>find(list, n -> n.getType() == 2));
        clickRow(list, SiteSteps.<ProjectNodeInfo>find(list, n -> n.getType() == 2));
        ProjectNodeDetailActivity detail = follow(nodes, ProjectNodeDetailActivity.class);
        // On a product node the button reads as an order reminder, not as adding progress, and
        // that label is what the wait checks.
        waitUntil("the node and its order reminder", () -> texts(detail.findViewById(R.id.wj_add_progress)).contains("下单提醒")
                && texts(detail.findViewById(R.id.rv_list)).contains(product.getName()));
        return detail;
    }

    @Test
    public void anOrderReminderIsRefusedOnAFinishedSiteAndKeptWithItsDateOnARunningOne() {
        int finished = SiteFixture.newSite("完工苑" + System.nanoTime() % 100000, 30.2, 120.1);
        // Status 100 is written straight into the fixture's project row; the app answers it with
        // the finished-site toast.
        SiteFixture.row("projects", finished).put("status", 100);
        int running = SiteFixture.newSite("下单苑" + System.nanoTime() % 100000, 30.2, 120.1);
        MainActivity main = logIn();
        ProjectNodeDetailActivity done = productNode(main, finished);
        ((WJBlueButton) done.findViewById(R.id.wj_add_progress)).getLeftText().performClick();
        assertEquals("工地已完工", lastToast());
        // The first detail is closed before a second is opened from the same main page.
        done.finish();

        ProjectNodeDetailActivity node = productNode(main, running);
        ((WJBlueButton) node.findViewById(R.id.wj_add_progress)).getLeftText().performClick();
        // Idling commits the menu dialog so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment menu = (DialogFragment) node.getSupportFragmentManager().findFragmentByTag("dialog");
        // Row 1 is the menu's second entry, which opens the date dialog.
        clickRow(menu.getDialog().findViewById(R.id.rv_home_filter_list), 1);
        // The date dialog is shown in turn and needs another idle before it can be found.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment date = (DialogFragment) node.getSupportFragmentManager().findFragmentByTag("date");
        // The count taken before sending lets the new reminder be found at index before, on the
        // expectation that the table appends.
        int before = SiteFixture.rows("place_orders").size();
        ((WJBlueButton) date.getDialog().findViewById(R.id.wj_send_remind)).getText().performClick();
        waitUntil("the reminder kept", () -> SiteFixture.rows("place_orders").size() == before + 1);
        Map<String, Object> order = SiteFixture.rows("place_orders").get(before);
        assertEquals(running, ((Number) order.get("project_id")).intValue());
        // late_time must begin with a yyyy-MM-dd date, for example "2024-05-01 …".
        assertTrue(String.valueOf(order.get("late_time")).matches("\\d{4}-\\d{2}-\\d{2}.*"));
    }
}
