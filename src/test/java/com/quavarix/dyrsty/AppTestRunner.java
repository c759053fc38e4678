package com.quavarix.dyrsty;

import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.UserLoginBiz;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * Runs the app in Robolectric against the server replacement of stubs/server: the server runs once
 * per JVM, outside the sandbox, and the app's base URL setting points at it.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            System.setProperty("api.base.url", StubServer.start(0).baseUrl());
        } catch (java.io.IOException e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return Lifecycle.class;
    }

    /**
     * After each test the default EventBus and the biz singletons (which keep the Application they
     * were made with) are dropped, so that one test's screens and Application serve no longer the
     * next test.
     */
    public static class Lifecycle extends DefaultTestLifecycle {
        @Override
        public void afterTest(Method method) {
            super.afterTest(method);
            ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
            ReflectionHelpers.setStaticField(GeneralServiceBiz.class, "singleton", null);
            ReflectionHelpers.setStaticField(UserLoginBiz.class, "singleton", null);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver")
                .build();
    }
}
