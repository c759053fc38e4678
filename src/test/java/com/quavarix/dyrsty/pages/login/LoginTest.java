/*
 * Drives the login screens through Robolectric with the AppFlow helpers: type fills a view, click
 * taps it, follow returns the activity that was started, and waitUntil polls until a server reply
 * has arrived. Each test builds its own LoginActivity, and most create a fresh user through
 * Accounts.newUser. A test that needs an SMS code reads the code the test server stored for that
 * phone. The outcome is judged from the last toast, view visibility, the next started activity and
 * what LoginUtil saved.
 */
package com.quavarix.dyrsty.pages.login;

import static com.quavarix.dyrsty.AppFlow.click;
import static com.quavarix.dyrsty.AppFlow.follow;
import static com.quavarix.dyrsty.AppFlow.lastToast;
import static com.quavarix.dyrsty.AppFlow.logIn;
import static com.quavarix.dyrsty.AppFlow.server;
import static com.quavarix.dyrsty.AppFlow.type;
import static com.quavarix.dyrsty.AppFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.utils.sputil.CompanyInfoSpUtils;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Logging in with an SMS code or a password, the checks and reply codes, finding the password. */
@RunWith(AppTestRunner.class)
public class LoginTest {
    /**
     * The application context is used only for the final isUserLogin check, because the failing
     * logins never reach a MainActivity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void smsCodeLoginCountsDownAndOpensTheMainScreenWithTheUserSaved() {
        Map<String, Object> user = Accounts.newUser("短信登录");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_input_username, Accounts.phone(user));
        click(login, R.id.btn_regain_code);
        // Sending the code is asynchronous, so the countdown views are checked only after the
        // success toast has appeared.
        waitUntil("the code sent", () -> "验证码已发送".equals(lastToast()));
        TextView countDown = login.findViewById(R.id.text_count_down);
        assertEquals(View.GONE, login.findViewById(R.id.btn_regain_code).getVisibility());
        assertEquals(View.VISIBLE, countDown.getVisibility());
        // The pattern accepts 50s to 59s, so this wait passes once the counter is running and
        // shows a value in the fifties.
        waitUntil("the countdown", () -> countDown.getText().toString().matches("5\\ds"));

        // The code comes from the test server's store for this phone, which is the code the server
        // just sent.
        type(login, R.id.login_input_password, server().store().sentCode(Accounts.phone(user)));
        click(login, R.id.login_btn_into);
        MainActivity main = follow(login, MainActivity.class);

        // The saved token is resolved back to its server-side user and compared by id, which
        // proves the token belongs to this new user and not merely that some token was saved.
        assertEquals(Accounts.id(user), ((Number) Accounts.userOfToken(LoginUtil.getAppToken(main)).get("id")).intValue());
        assertEquals("短信登录", LoginUtil.getUserInfo(main).getLogin_nickname());
        assertEquals(Accounts.phone(user), LoginUtil.getLastUsername(main));
        // The company's tag lists arrive after the main screen opens, so this waits for the list
        // under the key "1follow_tag" to be filled.
        waitUntil("the company's tag lists", () -> CompanyInfoSpUtils.getFollwTagList(main, "1follow_tag") != null
                && !CompanyInfoSpUtils.getFollwTagList(main, "1follow_tag").isEmpty());
    }

    @Test
    public void loginChecksTheInputAndShowsTheServersMessageForEachReplyCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Input checks run locally and toast at once, so assertEquals can read lastToast without
        // waiting; only the server replies further down need waitUntil.
        click(login, R.id.login_btn_into);
        assertEquals("请输入手机号", lastToast());
        // This has ten digits, one short of a valid number such as the next one, so the format
        // check fires.
        type(login, R.id.login_input_username, "1380000000");
        click(login, R.id.login_btn_into);
        assertEquals("手机号格式不正确", lastToast());
        type(login, R.id.login_input_username, "13900009999"); // valid, not registered
        click(login, R.id.login_btn_into);
        assertEquals("请输入验证码", lastToast());
        click(login, R.id.btn_regain_code);
        waitUntil("the server's refusal", () -> "该手机号未注册".equals(lastToast()));
        // The send was refused, so the regain button is back and no countdown runs.
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_regain_code).getVisibility()); // countdown ended
        type(login, R.id.login_input_username, com.quavarix.dyrsty.AppFlow.PHONE);
        // The seeded account is registered but has no matching code, so the server refuses the
        // code itself.
        type(login, R.id.login_input_password, "000000");
        click(login, R.id.login_btn_into);
        waitUntil("a wrong code refused", () -> "验证码错误或已失效".equals(lastToast()));

        click(login, R.id.tv_change_login_type); // password login
        click(login, R.id.login_btn_into);
        // The password input is the same view id that held the wrong code, yet the check asks for
        // a password.
        assertEquals("请输入密码", lastToast());
        type(login, R.id.login_input_password, "wrong-password");
        click(login, R.id.login_btn_into);
        waitUntil("the server's message", () -> "手机号或密码错误".equals(lastToast()));
        // After every refusal no activity was started and no login was saved.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(!LoginUtil.isUserLogin(app));
    }

    @Test
    public void findPasswordSetsANewPasswordThroughAnSmsCode() {
        Map<String, Object> user = Accounts.newUser("找回密码");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_input_username, Accounts.phone(user));
        // The phone typed on the login screen is carried into FindPwdActivity's phone field.
        click(login, R.id.login_btn_forget_password_text);
        FindPwdActivity find = follow(login, FindPwdActivity.class);
        assertEquals(Accounts.phone(user), ((TextView) find.findViewById(R.id.et_phone)).getText().toString());
        click(find, R.id.btn_regain_code);
        waitUntil("the code sent", () -> "验证码已发送".equals(lastToast()));
        type(find, R.id.et_code, server().store().sentCode(Accounts.phone(user)));
        type(find, R.id.text_new_pwd, "654321");
        type(find, R.id.text_new_pwd_again, "654320");
        click(find, R.id.btn_submit);
        // The mismatch is caught before any request, so the toast is already there.
        assertEquals("两次输入的新密码不一致", lastToast());
        type(find, R.id.text_new_pwd_again, "654321");
        click(find, R.id.btn_submit);
        // The page finishes only after the server accepts the reset; the toast is checked
        // afterwards.
        waitUntil("the reset", find::isFinishing);
        assertEquals("密码已重置，请登录", lastToast());

        // A fresh login with the new password succeeding shows that the server stored it.
        assertNotNull(logIn(Accounts.phone(user), "654321"));
    }
}
