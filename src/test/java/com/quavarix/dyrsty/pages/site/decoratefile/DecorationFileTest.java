/*
 * Drives site 1's decoration file across three tabs: project info with photo groups and an upload,
 * attachment files opened as an image or a PDF, and repairs added through a form. page finds a
 * tab's fragment view by class, and rows reads the adapter data of that view's rv_list, so each
 * step waits on data rather than on drawn views. For the PDF, the test calls the WebView's
 * page-finished callback and the JavaScript bridge itself.
 */
package com.quavarix.dyrsty.pages.site.decoratefile;

import static com.quavarix.dyrsty.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.AttachmentFileBean;
import com.quavarix.dyrsty.bean.DecorationFileBean;
import com.quavarix.dyrsty.bean.ProjectWarrantBean;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.PDFWebview;
import com.quavarix.dyrsty.pages.site.AddRepairInfoActivity;
import com.quavarix.dyrsty.pages.workbench.SiteFixture;
import com.quavarix.dyrsty.widget.big_pic.PhotoPageActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** A site's decoration file: project info and photo groups with an upload, attachment files, repairs. */
@RunWith(AppTestRunner.class)
public class DecorationFileTest {

    /**
     * Returns the view of the first fragment of that class that has one, or null while the tab is
     * not built yet; callers poll on that null.
     */
    static View page(DecorationFileActivity file, Class<? extends Fragment> type) {
        for (Fragment f : file.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * Each tab's list uses the id rv_list, so one reader serves all three; the cast is unchecked,
     * and T is whatever bean the caller expects.
     */
    static <T> List<T> rows(View page) {
        return ((BaseQuickAdapter) ((RecyclerView) page.findViewById(R.id.rv_list)).getAdapter()).getData();
    }

    @Test
    public void projectInfoPhotosFilesAndRepairs() throws Exception {
        MainActivity main = logIn();
        chooseSite(main, 1);
        openTile(main, "project_archives");
        DecorationFileActivity file = follow(main, DecorationFileActivity.class);

        View info = page(file, ProjectInfoFragment.class);
        LinearLayout items = info.findViewById(R.id.ll_item_container);
        // Waits for both the info items and the four photo groups, so the indexes used below
        // exist.
        waitUntil("the project info", () -> items.getChildCount() > 0 && rows(info).size() == 4);
        assertEquals("工地标题：", ((TextView) items.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("阳光花园 3-1202 张伟", ((TextView) items.getChildAt(0).findViewById(R.id.tv_name_content)).getText().toString());
        List<DecorationFileBean.PhotoBean> groups = rows(info);
        assertEquals("施工现场", groups.get(2).getName());
        // The count before the upload lets the wait below look for exactly one more photo, at
        // index photosBefore.
        int photosBefore = groups.get(2).getList().size();
        waitUntil("the upload button", () -> rowView(info.findViewById(R.id.rv_list), 2).findViewById(R.id.iv_upload_photo).getVisibility() == View.VISIBLE);
        rowView(info.findViewById(R.id.rv_list), 2).findViewById(R.id.iv_upload_photo).performClick();
        // The upload button starts an activity for a result; its intent is taken here and answered
        // with one chosen photo.
        Intent picker = shadowOf(file).getNextStartedActivityForResult().intent;
        shadowOf(file).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(photoFile())))
                .putExtra("GROUP_TYPE", 3));
        waitUntil("the saved photo", () -> {
            List<DecorationFileBean.PhotoBean> g = rows(info);
            // The new photo must also have an id above zero, not merely a row in the list.
            return g.get(2).getList().size() == photosBefore + 1 && g.get(2).getList().get(photosBefore).getId() > 0;
        });

        click(file, R.id.rb_2);
        waitUntil("the files page", () -> page(file, FileListFragment.class) != null);
        View files = page(file, FileListFragment.class);
        // Captured locals must be effectively final, so the lambda records both positions in an
        // array; -1 means not found yet.
        int[] at = {-1, -1};
        waitUntil("the attachment files", () -> {
            List<AttachmentFileBean> list = rows(files);
            for (int i = 0; i < list.size(); i++) {
                if ("水电施工图.pdf".equals(list.get(i).getFile_name())) {
                    at[0] = i;
                } else if ("image/png".equals(list.get(i).getMime_type())) {
                    at[1] = i;
                }
            }
            return at[0] >= 0 && at[1] >= 0;
        });
        int pdf = at[0];
        int image = at[1];
        // The path is read before any click so the JavaScript call below can be compared with it.
        String pdfPath = DecorationFileTest.<AttachmentFileBean>rows(files).get(pdf).getFile_path();
        clickRow(files.findViewById(R.id.rv_list), image);
        follow(file, PhotoPageActivity.class);
        clickRow(files.findViewById(R.id.rv_list), pdf);
        PDFWebview viewer = follow(file, PDFWebview.class);
        WebView web = viewer.findViewById(R.id.web);
        assertEquals("file:///android_asset/pdf.html", shadowOf(web).getLastLoadedUrl());
        // Opening and closing each asset fails the test if pdf.html or one of its scripts is
        // missing.
        for (String asset : new String[] {"pdf.html", "pdf.min.js", "pdf.worker.min.js"}) {
            RuntimeEnvironment.getApplication().getAssets().open(asset).close();
        }
        // Robolectric never finishes a page nor runs its JavaScript: finish pdf.html here and read back the call
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/pdf.html");
        waitUntil("the getpdf2 call", () -> shadowOf(web).getLastLoadedUrl().startsWith("javascript: getpdf2("));
        assertEquals("javascript: getpdf2('" + pdfPath + "')",
                Pattern.compile("\\\\u(\\p{XDigit}{4})").matcher(shadowOf(web).getLastLoadedUrl()).replaceAll(
                        m -> Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16)))));
        // pdf.html's call once the PDF is drawn, which the WebView makes on its JavaScript thread
        Object bridge = shadowOf(web).getJavascriptInterface("client");
        Throwable[] thrown = {null};
        // dismissProgress is run on a separate thread, off the main one, as a WebView calls its
        // bridge; any throwable is kept and checked after join.
        Thread js = new Thread(() -> {
            try {
                org.robolectric.util.ReflectionHelpers.callInstanceMethod(bridge, "dismissProgress");
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        js.start();
        js.join();
        assertNull(thrown[0]);
        // The bar's hiding is waited for rather than asserted at once, since it need not happen on
        // the bridge thread.
        waitUntil("the progress bar gone", () -> viewer.findViewById(R.id.pro).getVisibility() == View.GONE);

        click(file, R.id.rb_3);
        waitUntil("the repairs page", () -> page(file, RepairInfoFragment.class) != null);
        View repairs = page(file, RepairInfoFragment.class);
        waitUntil("the add button", () -> repairs.findViewById(R.id.wj_add_repair_info).getVisibility() == View.VISIBLE);
        // The expected count comes from site 1's fixture rows; String.valueOf matches project_id
        // whether it is stored as a number or as text.
        int repairsBefore = (int) SiteFixture.rows("warranties").stream().filter(w -> "1".equals(String.valueOf(w.get("project_id")))).count();
        waitUntil("the site's repairs", () -> rows(repairs).size() == repairsBefore);
        repairs.findViewById(R.id.wj_add_repair_info).findViewById(R.id.tv_blue_btn_right).performClick();
        AddRepairInfoActivity add = follow(file, AddRepairInfoActivity.class);
        // Submitting the form in stages checks its order of validation: the item name is asked for
        // before the dates.
        press(add, R.id.submit_btn);
        assertEquals("请输入保修项目", lastToast());
        ((TextView) add.findViewById(R.id.wj_warrant_project).findViewById(R.id.et_info_content)).setText("水电管路");
        press(add, R.id.submit_btn);
        assertEquals("请选择保修期限", lastToast());
        add.findViewById(R.id.widget_date_start_panel).performClick();
        // Each date panel opens a dialog; confirming accepts whatever date the dialog shows.
        tapInDialog("确定");
        add.findViewById(R.id.widget_date_end_panel).performClick();
        tapInDialog("确定");
        press(add, R.id.submit_btn);
        // The new repair is expected as the last row.
        waitUntil("the new repair", () -> add.isFinishing() && rows(repairs).size() == repairsBefore + 1);
        List<ProjectWarrantBean> shown = rows(repairs);
        assertEquals("水电管路", shown.get(shown.size() - 1).getName());
    }
}
