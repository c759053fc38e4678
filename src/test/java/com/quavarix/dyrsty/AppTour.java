package com.quavarix.dyrsty;

import static com.quavarix.dyrsty.AppFlow.PASSWORD;
import static com.quavarix.dyrsty.AppFlow.PHONE;
import static com.quavarix.dyrsty.AppFlow.click;
import static com.quavarix.dyrsty.AppFlow.follow;
import static com.quavarix.dyrsty.AppFlow.type;
import static com.quavarix.dyrsty.AppFlow.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlaren.im.lib.chat.Const;
import com.lorlaren.im.lib.chat.NettyService;
import com.quavarix.dyrsty.pages.GuideActivity;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.SplashActivity;
import com.quavarix.dyrsty.pages.login.Accounts;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (not a test: the suite runs only *Test classes): runs the app from its
 * launcher against the server replacement, the way a user on a fresh install goes through it:
 * JApplication, the splash, the guide, the login with the seeded user, the main screen and its
 * four tabs, and the IM service that the main screen starts. For each screen it prints the activity
 * and its visible texts and saves a PNG under the folder of the system property {@code tour.dir}
 * (default target/tour).
 * <pre>mvn -B -q test -Dtest=AppTour -Dsurefire.failIfNoSpecifiedTests=false</pre>
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = JApplication.class)
public class AppTour {
    private final File dir = new File(System.getProperty("tour.dir", "target/tour"));
    private int shot;

    @Test
    public void tour() {
        System.out.println("Application: " + JApplication.getInstance().getClass().getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash, "splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the splash posts its fade-in
        GuideActivity guide = follow(splash, GuideActivity.class); // the fade runs 2 s, then the guide (fresh install)
        for (int page = 0; page < 4; page++) {
            ((ViewPager) guide.findViewById(R.id.guide_pager)).setCurrentItem(page, false);
            show(guide, "guide page " + (page + 1));
        }
        click(guide, R.id.tv_login_btn);
        LoginActivity login = follow(guide, LoginActivity.class);
        show(login, "login (SMS code)");
        click(login, R.id.tv_change_login_type);
        type(login, R.id.login_input_username, PHONE);
        type(login, R.id.login_input_password, PASSWORD);
        show(login, "login (password)");
        click(login, R.id.login_btn_into);
        MainActivity main = follow(login, MainActivity.class);
        // Robolectric records the services that the app starts; the phone's part is to run it
        Intent im = shadowOf(main).getNextStartedService();
        ServiceController<NettyService> service = Robolectric.buildService(NettyService.class, im).create().startCommand(0, 1);
        int user = Accounts.id(Accounts.userOfToken(LoginUtil.getAppToken(main)));
        waitUntil("the IM login", () -> AppFlow.server().imHeartbeats(user) >= 0);
        System.out.println("IM: " + NettyService.class.getName() + " connected to " + Const.HOST + ":" + Const.TCP_PORT
                + ", the IM server's authenticated connection of user " + user);
        int[] tabs = {R.id.rb_1, R.id.rb_2, R.id.rb_3, R.id.rb_4};
        for (int i = 0; i < tabs.length; i++) {
            ((android.widget.RadioButton) main.findViewById(tabs[i])).setChecked(true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the tab's replies
            show(main, "main tab " + (i + 1) + " " + ((TextView) main.findViewById(tabs[i])).getText());
        }
        service.destroy();
        System.out.println("PNGs in " + dir.getAbsolutePath());
    }

    /** Prints the screen's activity and visible texts and saves a PNG of it. */
    private void show(Activity activity, String title) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        for (int frame = 0; frame < 10; frame++) { // frames let scrolls (a tab's page) run to their end
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            decor.draw(new Canvas(bitmap));
        }
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        shot++;
        System.out.println("== " + shot + ". " + title + ": " + activity.getClass().getName());
        System.out.println("   " + String.join(" | ", texts));
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", shot, title.replaceAll("[^A-Za-z0-9]+", "-")));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0
                    ? text.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod
                    ? "******" : text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (!shown.trim().isEmpty()) {
                texts.add(shown.trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
