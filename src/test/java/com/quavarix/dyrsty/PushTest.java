/*
 * Drives the app's push handling through PushAgent's click and message handlers and through
 * MipushActivity, and checks the activities started, the unread count, the badge broadcasts and
 * the update dialog. Each test first logs in through AppFlow, or deliberately does not, and builds
 * its UMessages with push(). It then reads back started activities, broadcasts and notifications
 * from Robolectric's shadows. The shadows' queues of started activities are consumed as they are
 * read, so stale starts are drained before any check that a push started nothing. The update test
 * changes the server's app_info row and restores it in finally.
 */
package com.quavarix.dyrsty;

import static com.quavarix.dyrsty.AppFlow.click;
import static com.quavarix.dyrsty.AppFlow.logIn;
import static com.quavarix.dyrsty.AppFlow.tapInDialog;
import static com.quavarix.dyrsty.AppFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.WebViewActivity;
import com.quavarix.dyrsty.pages.login.Accounts;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.site.SiteDetailActivity;
import com.quavarix.dyrsty.pages.workform.WorkFormDetailActivity;
import com.quavarix.dyrsty.utils.sputil.AppInfoSPUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Pushes open the pages their URLs name; the unread count and badge; the update dialog. */
@RunWith(AppTestRunner.class)
public class PushTest {
    /**
     * The action the app's badge counts are broadcast under; lastBadge scans the recorded
     * broadcasts for it, and the unread test registers a launcher for it before logging in.
     */
    private static final String BADGE = "android.intent.action.BADGE_COUNT_UPDATE";
    /**
     * Read per test instance: JUnit makes a new instance for each test, and Robolectric creates a
     * new application for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPushClickOpensThePageItsUrlNames() throws JSONException {
        logIn();
        // The click handler is called directly with the application as context, so the page start
        // is recorded on the application's shadow rather than an activity's.
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, push("zf://work_form?id=7"));
        Intent page = shadowOf(app).getNextStartedActivity();
        // The work_form address's id value 7 reaches the page as the TASK_ID int extra.
        assertEquals(WorkFormDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(7, page.getIntExtra(WorkFormDetailActivity.TASK_ID, 0));
        // A start from a non-activity context needs FLAG_ACTIVITY_NEW_TASK on Android, so its
        // absence would make the real start fail.
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void vendorPushesOpenMainThenThePageAndOnlyAddressesOfAPageOpenOne() throws JSONException {
        // Logged out, a vendor push leads only to the login screen; the null check after it proves
        // nothing else was queued.
        MipushActivity loggedOut = vendorPush("zf://site?id=1");
        assertEquals(LoginActivity.class.getName(), next(loggedOut).getComponent().getClassName());
        assertNull(shadowOf(loggedOut).getNextStartedActivity());

        logIn();
        // Logged in, the same push starts MainActivity, then the site page, and finishes
        // MipushActivity.
        MipushActivity mipush = vendorPush("zf://site?id=1");
        Intent site = next(mipush); // the latest start comes first
        assertEquals(SiteDetailActivity.class.getName(), site.getComponent().getClassName());
        // The address's id=1 arrives as the site_id extra.
        assertEquals(1, site.getIntExtra("site_id", 0));
        assertEquals(MainActivity.class.getName(), shadowOf(mipush).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mipush.isFinishing());

        // An http(s) address opens WebViewActivity with the whole address as its url extra.
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, push("https://example.com/notice"));
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/notice", web.getStringExtra("url"));
        // Empties the application's queue so that each null check below sees only what its own
        // push started.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // earlier starts (the main screen's permission request) are not the push's
        }
        // Three addresses that must start nothing: an unknown page name, a non-numeric id, and a
        // scheme that is neither the app's own nor http(s).
        for (String none : new String[]{"zf://nowhere?id=1", "zf://work_form?id=x", "ftp://example.com/a"}) {
            PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, push(none));
            assertNull(none, shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void theUnreadCountShowsOnTheMainScreenAndTheBadgeAndAPushAddsOne() throws JSONException {
        // A new user keeps the counts free of other seeded messages.
        Map<String, Object> user = Accounts.newUser("未读消息");
        // Unread messages: 3 of type 1 plus 1 of type 2; the 2 read ones of type 2 are left out,
        // giving 4.
        message(user, 1, 0, 3);
        message(user, 2, 0, 1);
        message(user, 2, 1, 2); // read ones do not count
        // A resolvable launcher for the badge action is registered in the package manager before
        // the app starts counting.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "com.example.launcher.Badges";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(BADGE), launcher);

        MainActivity main = logIn(Accounts.phone(user), Accounts.PASSWORD);
        TextView count = main.findViewById(R.id.tv_num);
        waitUntil("the unread count", () -> count.getVisibility() == View.VISIBLE);
        assertEquals("4", count.getText().toString());
        assertEquals(4, AppInfoSPUtil.getUnReadNum(app));
        // The same 4 is shown, saved in preferences and broadcast as badge_count.
        assertEquals(4, lastBadge());

        // A received, not clicked, push goes through the message handler: it raises the badge by
        // one, 4 to 5, and posts a notification whose text is the push body's text.
        PushAgent.getInstance(app).getMessageHandler().handleMessage(app, push("zf://work_form?id=7"));
        assertEquals(5, lastBadge());
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals("新的工单", shown.get(shown.size() - 1).extras.getString(Notification.EXTRA_TEXT));

        // 96 more unread of type 1; the refresh recounts from the server, so the result is 4 + 96
        // = 100, not 101 with the push's local increment.
        message(user, 1, 0, 96);
        click(main, R.id.rb_1); // refreshes the messages
        waitUntil("100 unread", () -> AppInfoSPUtil.getUnReadNum(app) == 100);
        // Above 99 the view shows 99+ while preferences and the badge keep the full 100.
        assertEquals("99+", count.getText().toString());
        assertEquals(100, lastBadge());
    }

    @Test
    public void anAppInfoOfANewerVersionAsksForTheUpdate() {
        // the app's own fetch at start must not land after the one below (getAppInfo is never null)
        Map<String, Object> info = Accounts.first("app_info");
        // The seeded version and address are kept so the finally block can put them back.
        Object version = info.get("app_version");
        waitUntil("the start's app info", () -> version.equals(AppInfoSPUtil.getAppInfo(app).getApp_version()));
        Object url = info.get("app_url");
        try {
            // The server's row is changed in place, so the next fetchAppInfo returns the new
            // version and address.
            info.put("app_version", "1.0.1");
            info.put("app_url", "https://example.com/zf-1.0.1.apk");
            GeneralServiceBiz.getInstance(app).fetchAppInfo();
            waitUntil("the new app info", () -> AppInfoSPUtil.isLatestVersion(app));
            MainActivity main = logIn();
            tapInDialog("立即更新");
            // The update button opens the apk's address with ACTION_VIEW and finishes the main
            // screen.
            Intent browser = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("https://example.com/zf-1.0.1.apk", browser.getDataString());
            assertTrue(main.isFinishing());
        } finally {
            // The stub server runs once per JVM, so without this restore later tests would see
            // version 1.0.1.
            info.put("app_version", version);
            info.put("app_url", url);
        }
    }

    /**
     * The body carries title, text and after_open go_custom; custom is a JSON string, not an
     * object, holding the url, and msg_id takes System.nanoTime so messages get distinct ids.
     */
    private static UMessage push(String url) throws JSONException {
        JSONObject body = new JSONObject().put("title", "工单").put("text", "新的工单").put("after_open", "go_custom")
                .put("custom", new JSONObject().put("url", url).toString());
        return new UMessage(new JSONObject().put("msg_id", "m" + System.nanoTime()).put("body", body));
    }

    /** A vendor channel's push click: MipushActivity with the push as its "body". */
    private MipushActivity vendorPush(String url) throws JSONException {
        // The vendor intent's body extra is a string wrapping a body object whose custom field is
        // again a string holding the url; setup() creates, starts and resumes the activity.
        JSONObject body = new JSONObject().put("custom", new JSONObject().put("url", url).toString());
        Intent intent = new Intent(app, MipushActivity.class).putExtra("body", new JSONObject().put("body", body).toString());
        return Robolectric.buildActivity(MipushActivity.class, intent).setup().get();
    }

    private static Intent next(Activity from) {
        // A one-element array lets the lambda keep the intent it polled, since a lambda cannot
        // assign a local.
        Intent[] next = new Intent[1];
        waitUntil("a started activity", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Inserts howMany rows into the server's messages table for the user; the type also changes
     * the send_date string and the title numbers the rows from 0.
     */
    private static void message(Map<String, Object> user, int type, int read, int howMany) {
        for (int i = 0; i < howMany; i++) {
            Accounts.insert("messages", "user_id", Accounts.id(user), "type", type, "title", "消息" + i,
                    "content", "内容", "project_name", "", "send_date", "2026-12-1" + type + " 10:00:00", "is_read", read);
        }
    }

    /**
     * Returns the badge_count of the last badge broadcast, or -1 if none was sent or it lacked the
     * extra.
     */
    private int lastBadge() {
        int count = -1;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (BADGE.equals(sent.getAction())) {
                count = sent.getIntExtra("badge_count", -1);
            }
        }
        return count;
    }
}
