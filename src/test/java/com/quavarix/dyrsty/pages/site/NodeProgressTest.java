/*
 * Walks one node's progress from the workbench's plan list to its diary. The list is narrowed with
 * the construction filter, one node is opened, and progress with text and a camera photo is added
 * from it. The photo comes through the shadowed camera and must finish uploading before
 * publishing. Publishing leads to the finish page, and the node detail underneath then lists the
 * new entry with its single attachment.
 */
package com.quavarix.dyrsty.pages.site;

import static com.quavarix.dyrsty.AppFlow.*;
import static com.quavarix.dyrsty.pages.site.SiteSteps.*;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ProjectNodeInfo;
import com.quavarix.dyrsty.bean.SiteProcessBean;
import com.quavarix.dyrsty.pages.FinishActivity;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.workbench.SiteFixture;
import com.quavarix.dyrsty.widget.WaterMarkTextPicUpdate;
import com.haopinjia.base.common.utils.ProgressDialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Nodes and progress. */
@RunWith(AppTestRunner.class)
@Config(shadows = SiteFixture.JpegCamera.class)
public class NodeProgressTest {

    /** The type filter narrows the node list; progress with a photo added on a node shows in its diary list. */
    @Test
    public void progressAddedOnAFilteredNodeShowsInItsDiary() {
        String site = "进展苑" + System.nanoTime() % 100000;
        SiteFixture.newSite(site, 30.24, 120.14);
        // The device is placed at the site's own coordinates.
        SiteFixture.locateAt(30.24, 120.14);
        MainActivity main = logIn();
        SiteFixture.pickSite(main, site);
        openTile(main, "project_plan_list");
        ProjectNodeActivity nodes = follow(main, ProjectNodeActivity.class);
        RecyclerView list = nodes.findViewById(R.id.rv_list);
        waitUntil("the nodes", () -> !rows(list).isEmpty());
        // The unfiltered list must hold some node that is not type 1, or the filter below would
        // prove nothing.
        assertTrue(rows(list).stream().anyMatch(n -> ((ProjectNodeInfo) n).getType() != 1));

        click(nodes, R.id.ll_project_plan);
        popupText("施工计划");
        waitUntil("the construction nodes", () -> !rows(list).isEmpty()
                && rows(list).stream().allMatch(n -> ((ProjectNodeInfo) n).getType() == 1));
        // The bean is captured before the click so its name can be matched on the detail page.
        ProjectNodeInfo node = SiteSteps.<ProjectNodeInfo>rows(list).get(0);
        clickRow(list, 0);

        ProjectNodeDetailActivity detail = follow(nodes, ProjectNodeDetailActivity.class);
        waitUntil("the node and its add button", () -> texts(detail.findViewById(R.id.wj_add_progress)).contains("添加进展")
                && texts(detail.findViewById(R.id.rv_list)).contains(node.getName()));
        press(detail, R.id.wj_add_progress);
        AddBuildProgressActivity add = follow(detail, AddBuildProgressActivity.class);
        waitUntil("the node's summary filled in", () -> !ProgressDialogUtil.isShowLoading());
        WaterMarkTextPicUpdate photos = add.findViewById(R.id.ctpu);
        String content = "水电开槽完成" + System.nanoTime() % 100000;
        ((TextView) photos.findViewById(R.id.et_edit_des)).setText(content);
        // The picture comes from the JpegCamera shadow set on the class.
        SiteFixture.takePhoto(add, photos.findViewById(R.id.grid_view));
        // Publishing needs at least one photo, so the wait covers both the count and the end of
        // the upload.
        waitUntil("the photo uploaded", () -> photos.getPicsSize() == 1 && !photos.isUploading());
        press(add, R.id.wj_publish_progress);

        FinishActivity finish = follow(add, FinishActivity.class);
        assertTrue(add.isFinishing());
        assertTrue(finish.findViewById(R.id.ll_invite_wx).isShown()); // the node's name and the share link came with it
        // The detail page stays under the finish page, and its list is expected to pick up the new
        // entry.
        RecyclerView diaries = detail.findViewById(R.id.rv_list);
        waitUntil("the progress in the node's diary", () -> SiteSteps.<SiteProcessBean>find(diaries,
                d -> content.equals(d.getContent()) && d.getAttach_list().size() == 1) >= 0);
    }
}
