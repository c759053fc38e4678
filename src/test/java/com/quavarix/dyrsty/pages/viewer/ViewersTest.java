package com.quavarix.dyrsty.pages.viewer;

import static com.quavarix.dyrsty.AppFlow.follow;
import static com.quavarix.dyrsty.AppFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.quavarix.dyrsty.AppFlow;
import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.PhotoQualityBean;
import com.quavarix.dyrsty.pages.ArticleWebActivity;
import com.quavarix.dyrsty.pages.FileWebViewActivity;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.WebViewActivity;
import com.quavarix.dyrsty.pages.workbench.TabWorkbenchFragment;
import com.quavarix.dyrsty.utils.ModularJumpUtil;
import com.quavarix.dyrsty.widget.big_pic.PhotoPageActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class ViewersTest {

    @Test
    public void aWorkbenchArticleOpensTheArticlePage() {
        MainActivity main = AppFlow.logIn();
        // rb_4 switches the main screen to the workbench tab, whose fragment view exists only
        // after that, hence the wait on bench.
        main.findViewById(R.id.rb_4).performClick();
        waitUntil("the workbench", () -> bench(main) != null);
        RecyclerView articles = bench(main).findViewById(R.id.recycler_view_list);
        // More than one item is needed because row 1 is the one clicked.
        waitUntil("the articles", () -> articles.getAdapter().getItemCount() > 1);
        AppFlow.clickRow(articles, 1); // des zf://article?id=2

        ArticleWebActivity page = follow(main, ArticleWebActivity.class);
        waitUntil("the article", () -> AppFlow.text(page, R.id.tv_news_title).equals("新版工地巡检规范"));
        assertEquals("2026-12-10 09:00:00", AppFlow.text(page, R.id.tv_news_date));
        WebView web = page.findViewById(R.id.myWebView);
        // The body reaches the web view through loadDataWithBaseURL, so the shadow's last such
        // call holds the article's HTML.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("每个在建工地每周巡检不少于两次"));
    }

    @Test
    public void addressesOpenTheirViewers() {
        // A bare activity, built and set up by Robolectric, is enough to record the intents that
        // modularJump starts.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ModularJumpUtil.modularJump(from, "http://example.com/notice.html");
        Intent web = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The web address is passed on unchanged under the "url" extra.
        assertEquals("http://example.com/notice.html", web.getStringExtra("url"));

        // a push click starts from the application: the page opens in a new task
        ModularJumpUtil.modularJump(RuntimeEnvironment.getApplication(), "zf://file?url=http://h/a.png&title=图纸");
        // The intent is read through the bare activity's shadow even though the application
        // started it; the check depends on both sharing one record of started activities.
        Intent file = shadowOf(from).getNextStartedActivity();
        assertEquals(FileWebViewActivity.class.getName(), file.getComponent().getClassName());
        assertTrue((file.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        FileWebViewActivity viewer = Robolectric.buildActivity(FileWebViewActivity.class, file).setup().get();
        // For a picture the viewer wraps the url in an img tag, with the two spaces exactly as
        // expected here.
        assertEquals("<img  src=\"http://h/a.png\">",
                shadowOf((WebView) viewer.findViewById(R.id.myWebView)).getLastLoadDataWithBaseURL().data);

        // a file that is no picture shows nothing; unknown pages and bad ids open nothing
        Intent pdf = new Intent(file).putExtra("url", "http://h/a.pdf");
        viewer = Robolectric.buildActivity(FileWebViewActivity.class, pdf).setup().get();
        assertNull(shadowOf((WebView) viewer.findViewById(R.id.myWebView)).getLastLoadDataWithBaseURL());
        // An unknown zf page, a work_form with a non-numeric id and a scheme other than http or zf
        // must each open nothing; one null check covers all three because none of them may leave
        // an intent.
        ModularJumpUtil.modularJump(from, "zf://nowhere?id=1");
        ModularJumpUtil.modularJump(from, "zf://work_form?id=x");
        ModularJumpUtil.modularJump(from, "ftp://h/a");
        assertNull(shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void thePhotoPagerCountsItsPagesAndOffersNoDeleteToCallersThatForbidIt() {
        List<PhotoQualityBean> photos = new ArrayList<>();
        // Three photos with ids 1 to 3 and distinct big paths give the pager three pages.
        for (int i = 1; i <= 3; i++) {
            PhotoQualityBean photo = new PhotoQualityBean();
            photo.setId(i);
            photo.setPath_big("http://h/" + i + ".jpg");
            photos.add(photo);
        }
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The start index is zero-based, so 1 shows 2/3; false forbids deleting, which hides
        // iv_delete.
        PhotoPageActivity.startActivity(from, photos, 1, false);
        PhotoPageActivity pager = Robolectric.buildActivity(PhotoPageActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals("2/3", AppFlow.text(pager, R.id.tv_index));
        ((android.support.v4.view.ViewPager) pager.findViewById(R.id.view_pager)).setCurrentItem(2);
        assertEquals("3/3", AppFlow.text(pager, R.id.tv_index));
        assertEquals(android.view.View.GONE, pager.findViewById(R.id.iv_delete).getVisibility());
    }

    @Test
    public void aLongPressSavesThePhotoToTheGallery() throws java.io.IOException {
        // Writes a real 8x8 PNG into the cache, so the pager has a local file that decodes.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "site.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoQualityBean photo = new PhotoQualityBean();
        photo.setPath_big(file.getAbsolutePath());
        List<PhotoQualityBean> photos = new ArrayList<>();
        photos.add(photo);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoPageActivity.startActivity(from, photos, 0, false);
        PhotoPageActivity pager = Robolectric.buildActivity(PhotoPageActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Idling lets the pager build its first page before that page's child is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("1/1", AppFlow.text(pager, R.id.tv_index));
        ((android.view.ViewGroup) pager.findViewById(R.id.view_pager)).getChildAt(0)
                .findViewById(R.id.imageView).performLongClick();
        AppFlow.tapInDialog("保存图片");
        // The toast is awaited rather than asserted at once, since saving may finish after the tap
        // returns.
        waitUntil("the saved photo", () -> "图片已保存到相册".equals(AppFlow.lastToast()));
    }

    /**
     * Returns the view of the first workbench fragment that has one, or null while the tab is not
     * built yet; callers poll it with waitUntil.
     */
    private static android.view.View bench(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabWorkbenchFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }
}
