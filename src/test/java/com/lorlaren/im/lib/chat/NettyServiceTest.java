/*
 * Checks the chat service end to end against the stub server. A fresh user logs in, the next
 * service the main screen started must be NettyService with the IM id, and the test then runs that
 * service itself. The only probe is the server's count of heartbeats for the user id, which await
 * polls while running the main looper: -1 is read as no connection, 0 or more as logged in.
 */
package com.lorlaren.im.lib.chat;

import static com.quavarix.dyrsty.AppFlow.logIn;
import static com.quavarix.dyrsty.AppFlow.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.login.Accounts;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** After login the IM service connects to the IM server of im_host, authenticates and sends heartbeats. */
@RunWith(AppTestRunner.class)
public class NettyServiceTest {

    @Test
    public void afterLoginTheChatServiceAuthenticatesAndSendsHeartbeats() {
        Map<String, Object> user = Accounts.newUser("即时通讯");
        MainActivity main = logIn(Accounts.phone(user), Accounts.PASSWORD);
        Intent start = shadowOf(main).getNextStartedService();
        assertEquals(NettyService.class.getName(), start.getComponent().getClassName());
        // The IM id is the user's id plus 200000, for example 57 gives 200057; a missing extra
        // reads 0 and fails.
        assertEquals(200000 + Accounts.id(user), start.getIntExtra(NettyService.IM_UUID, 0));
        // Robolectric does not run a started service, so the test builds it from the captured
        // intent and runs onCreate and then onStartCommand.
        ServiceController<NettyService> service = Robolectric.buildService(NettyService.class, start).create().startCommand(0, 1);
        int id = Accounts.id(user);
        try {
            await("the IM login", 10, () -> server().imHeartbeats(id) >= 0);
            await("a heartbeat (one each 30 s)", 40, () -> server().imHeartbeats(id) >= 1);
        } finally {
            // Destroyed in finally, so the connection does not outlive a failed wait.
            service.destroy();
        }
        await("the connection closed", 10, () -> server().imHeartbeats(id) == -1);
    }

    private static void await(String what, int seconds, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Runs the main thread's queued work between checks, so callbacks posted there can
            // take effect.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
