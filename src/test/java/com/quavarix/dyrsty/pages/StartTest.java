/*
 * Covers the app's start on a fresh install and with a stored login. The first test waits for
 * JApplication's start-up fetches, then follows the splash to the guide and the login. The second
 * logs in, clears what a start reloads, runs onCreate again on the same application, and waits for
 * the user, the company, the IM address and four company lists to come back before the splash
 * opens the main screen.
 */
package com.quavarix.dyrsty.pages;

import static com.quavarix.dyrsty.AppFlow.click;
import static com.quavarix.dyrsty.AppFlow.follow;
import static com.quavarix.dyrsty.AppFlow.logIn;
import static com.quavarix.dyrsty.AppFlow.server;
import static com.quavarix.dyrsty.AppFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.bumptech.glide.request.target.ViewTarget;
import com.lorlaren.im.lib.chat.Const;
import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.JApplication;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.Item;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.utils.sputil.AppInfoSPUtil;
import com.quavarix.dyrsty.utils.sputil.CompanyInfoSpUtils;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** JApplication's start and the splash, on a fresh install and logged in. */
@RunWith(AppTestRunner.class)
public class StartTest {
    private final JApplication app = (JApplication) RuntimeEnvironment.getApplication();

    @Test
    public void aFreshInstallGoesFromTheSplashThroughTheGuideToTheLogin() {
        // JApplication's start fetches the app info and registers for push; the splash is built
        // only after both have landed.
        waitUntil("the app info", () -> "400-000-0000".equals(AppInfoSPUtil.getAppInfo(app).getApp_tel()));
        waitUntil("the push registration", () -> !AppInfoSPUtil.getDeviceToken(app).isEmpty());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        GuideActivity guide = follow(splash, GuideActivity.class);
        assertTrue(splash.isFinishing());
        View toLogin = guide.findViewById(R.id.ll_login);
        // The login entry stays hidden until the last of the four guide pages, index 3.
        assertEquals(View.GONE, toLogin.getVisibility());
        ((ViewPager) guide.findViewById(R.id.guide_pager)).setCurrentItem(3);
        assertEquals(View.VISIBLE, toLogin.getVisibility());
        click(guide, R.id.tv_login_btn);
        follow(guide, LoginActivity.class);
    }

    @Test
    public void aLoggedInStartLoadsTheUserCompanyAndListsAndOpensTheMainScreen() {
        // The login stores a token, so the start below takes the logged-in path.
        logIn();
        // What the next start loads again is cleared first.
        LoginUtil.saveUserInfo(app, null);
        LoginUtil.saveCompanyInfo(app, null);
        CompanyInfoSpUtils.saveFollwTagList(app, "1follow_tag", new ArrayList<Item>());
        CompanyInfoSpUtils.saveClueSourceTagList(app, "1clue_source", new ArrayList<Item>());
        CompanyInfoSpUtils.saveFollowTypeList(app, "1follow_type", new ArrayList<Item>());
        CompanyInfoSpUtils.saveClueConfigList(app, "1clue_config", new ArrayList<Item>());
        // Emptying the IM address lets the assertions below prove that the start set it again.
        Const.HOST = "";
        Const.TCP_PORT = 0;

        // The app starts again, its login kept (a new process: Glide's tag id is free again).
        ReflectionHelpers.setStaticField(ViewTarget.class, "tagId", null);
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        app.onCreate();

        waitUntil("the user and the company", () -> LoginUtil.getUserInfo(app) != null
                && LoginUtil.getCompanyInfo(app) != null);
        assertEquals("陈建国", LoginUtil.getUserInfo(app).getLogin_nickname());
        assertEquals("示例装饰工程有限公司", LoginUtil.getCompanyInfo(app).getName());
        // im_host "127.0.0.1:<port>" is split into the IM server's host and port
        assertEquals("127.0.0.1", Const.HOST);
        // The port half of im_host is the stub server's IM port.
        assertEquals(server().imPort(), Const.TCP_PORT);
        waitUntil("the company's lists", () -> full(CompanyInfoSpUtils.getFollwTagList(app, "1follow_tag"))
                && full(CompanyInfoSpUtils.getClueSourceTagList(app, "1clue_source"))
                && full(CompanyInfoSpUtils.getFollowTypeList(app, "1follow_type"))
                && full(CompanyInfoSpUtils.getClueConfigList(app, "1clue_config")));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With the login stored, the splash goes to MainActivity instead of the guide.
        follow(splash, MainActivity.class);
    }

    /**
     * Null and empty both count as not yet loaded.
     */
    private static boolean full(List<Item> list) {
        return list != null && !list.isEmpty();
    }
}
