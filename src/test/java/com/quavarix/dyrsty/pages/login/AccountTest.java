/*
 * Tests the account pages against the test server, each test with its own user made through
 * Accounts. The avatar test picks a generated square picture from the album and makes one clip
 * attempt fail. It then clips, uploads and saves, and compares the file stored on the server byte
 * for byte with the clipped file. The password test is refused a wrong old password, changes it,
 * logs out, and checks that the old token is gone and the new password logs in. The last test
 * drops the token on the server and checks the app returns to login and stops NettyService.
 * openSettings and clickImageButton reach the settings from the messages tab, and photo and
 * readAll supply and read the bytes.
 */
package com.quavarix.dyrsty.pages.login;

import static com.quavarix.dyrsty.AppFlow.clickText;
import static com.quavarix.dyrsty.AppFlow.click;
import static com.quavarix.dyrsty.AppFlow.tapInDialog;
import static com.quavarix.dyrsty.AppFlow.follow;
import static com.quavarix.dyrsty.AppFlow.lastToast;
import static com.quavarix.dyrsty.AppFlow.logIn;
import static com.quavarix.dyrsty.AppFlow.press;
import static com.quavarix.dyrsty.AppFlow.server;
import static com.quavarix.dyrsty.AppFlow.type;
import static com.quavarix.dyrsty.AppFlow.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.haopinjia.base.common.pages.avatorselect.ClipImageActivity;
import com.haopinjia.base.common.widget.HeadView;
import com.lorlaren.im.lib.chat.NettyService;
import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.message.TabMessageTypeFragment;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Settings, user info with the avatar, modifying the password, logging out, a rejected token. */
@RunWith(AppTestRunner.class)
public class AccountTest {
    /**
     * The Robolectric application is used for permission grants, for LoginUtil's saved login state
     * and for the cache folder.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anAvatarPickedFromTheAlbumIsClippedUploadedAndSaved() throws IOException {
        // A user of its own means changing the avatar, changing the password and logging out leave
        // other tests' users untouched.
        Map<String, Object> user = Accounts.newUser("换头像");
        SettingActivity setting = openSettings(logIn(Accounts.phone(user), Accounts.PASSWORD));
        assertEquals("换头像", ((TextView) setting.findViewById(R.id.tv_name)).getText().toString());
        // The round name badge shows the nickname's first character: "换头像" gives "换".
        assertEquals("换", ((TextView) setting.findViewById(R.id.tv_name_img)).getText().toString());
        click(setting, R.id.rl_user_info);
        UserInfoActivtiy info = follow(setting, UserInfoActivtiy.class);

        // Storage permissions are granted before the header is tapped, so the album choice goes
        // straight to the picker.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(info, R.id.ll_header);
        tapInDialog("从手机相册选择");
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick is answered by hand with the generated photo's file URI, standing in for the
        // album app's result.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        ClipImageActivity clip = follow(info, ClipImageActivity.class);
        // a save that fails (a file where the clip folder goes) leaves the picture shown
        File blocked = new File(clip.getCacheDir(), "clip");
        // createNewFile returning true shows that nothing was at that path before.
        assertTrue(blocked.createNewFile());
        assertTrue(clickText(clip.getWindow().getDecorView(), "确定"));
        assertEquals("裁剪失败", lastToast());
        Object shown = org.robolectric.util.ReflectionHelpers.getField(clip, "clipView");
        // The private clipView and its bitmap are read by reflection, and the picture counts as
        // still shown while that bitmap is not recycled.
        assertFalse(org.robolectric.util.ReflectionHelpers.<Bitmap>getField(shown, "bitmap").isRecycled());
        // Removing the blocking file lets the second press of 确定 save the clip.
        assertTrue(blocked.delete());
        assertTrue(clickText(clip.getWindow().getDecorView(), "确定"));
        // Robolectric does not pass results between activities by itself, so the clip page's
        // result code and intent are handed to the user info page here.
        shadowOf(info).receiveResult(clip.getIntent(), shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        // The avatar view becoming visible marks the end of the upload.
        waitUntil("the upload", () -> info.findViewById(R.id.iv_user_head).getVisibility() == View.VISIBLE);
        press(info, R.id.btn_save);
        waitUntil("the save", info::isFinishing);

        String avatar = (String) Accounts.userOfToken(LoginUtil.getAppToken(app)).get("avatar_url");
        // The stored avatar must lie under the test server's files/ path, and the assertion
        // message is the URL itself.
        assertTrue(avatar, avatar.startsWith(server().baseUrl() + "files/"));
        assertEquals(avatar, LoginUtil.getUserInfo(app).getAvatar_url());
        // The clip page's result names the clipped file in its crop_image extra, and those bytes
        // are what the server must hold.
        byte[] clipped = Files.readAllBytes(new File(shadowOf(clip).getResultIntent().getStringExtra("crop_image")).toPath());
        try (InputStream in = new URL(avatar).openStream()) {
            assertArrayEquals(clipped, readAll(in));
        }
    }

    @Test
    public void thePasswordIsChangedAndLoggingOutEndsTheToken() {
        Map<String, Object> user = Accounts.newUser("改密码");
        SettingActivity setting = openSettings(logIn(Accounts.phone(user), Accounts.PASSWORD));
        assertEquals("修改密码", ((TextView) setting.findViewById(R.id.tv_show_pass_name)).getText().toString());
        click(setting, R.id.ll_set_password);
        ModifyPassWordActivity modify = follow(setting, ModifyPassWordActivity.class);
        // A wrong old password must be refused by the server, so its toast is waited for.
        type(modify, R.id.text_old_pwd, "111111");
        type(modify, R.id.text_new_pwd, "abcdef");
        type(modify, R.id.text_new_pwd_again, "abcdef");
        click(modify, R.id.login_btn_into);
        waitUntil("the server's refusal", () -> "原密码错误".equals(lastToast()));
        // Only the old password is retyped; the two new-password fields keep "abcdef".
        type(modify, R.id.text_old_pwd, Accounts.PASSWORD);
        click(modify, R.id.login_btn_into);
        waitUntil("the change", modify::isFinishing);
        assertEquals("密码修改成功", lastToast());

        // The token is kept before logging out so the server can be asked about it afterwards.
        String token = LoginUtil.getAppToken(app);
        click(setting, R.id.tv_login_out);
        tapInDialog("确定");
        follow(setting, LoginActivity.class);
        follow(setting, LoginActivity.class); // opened once more when the push logout completes
        // A null user for the old token shows that the server dropped it at logout.
        assertNull(Accounts.userOfToken(token));
        assertFalse(LoginUtil.isUserLogin(app));
        // Logging out clears the login but remembers the phone as the last username.
        assertEquals(Accounts.phone(user), LoginUtil.getLastUsername(app));
        // Logging in with the new password proves the change reached the server.
        logIn(Accounts.phone(user), "abcdef");
    }

    @Test
    public void aTokenTheServerRejectsSendsTheUserBackToLogin() {
        Map<String, Object> user = Accounts.newUser("被踢下线");
        MainActivity main = logIn(Accounts.phone(user), Accounts.PASSWORD);
        server().store().logout(LoginUtil.getAppToken(app)); // e.g. logged in on another phone
        click(main, R.id.rb_1); // refreshes the messages
        // The rejected request sends the app back to the login page with the 登录已失效 toast.
        follow(main, LoginActivity.class);
        assertEquals("登录已失效，请重新登录", lastToast());
        // The next service the application stopped is NettyService.
        assertEquals(NettyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(LoginUtil.isUserLogin(app));
        assertEquals(Accounts.phone(user), LoginUtil.getLastUsername(app));
    }

    /** Taps the head button of the messages tab, which opens the settings. */
    static SettingActivity openSettings(MainActivity main) {
        View page = null;
        // The view of the TabMessageTypeFragment among the main activity's fragments is taken, the
        // last one if there are several.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabMessageTypeFragment) {
                page = f.getView();
            }
        }
        HeadView head = page.findViewById(R.id.head_view);
        // The first shown, clickable image inside the head other than its left button opens the
        // settings.
        clickImageButton(head, head.getLeftBtn());
        return follow(main, SettingActivity.class);
    }

    private static boolean clickImageButton(View view, View except) {
        // The search is depth-first and stops at the first image whose click was handled; the
        // except view is skipped even if it matches.
        if (view instanceof ImageView && view != except && view.isShown() && view.hasOnClickListeners()) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickImageButton(((ViewGroup) view).getChildAt(i), except)) {
                    return true;
                }
            }
        }
        return false;
    }

    private File photo() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888); // square: its whole is the crop
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        // The picture is written as album.png in the app's cache folder and handed back as a file
        // for the pick result.
        File file = new File(app.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // read on a non-empty buffer returns at least one byte or -1 at the end, so the loop ends
        // only at end of stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
