/*
 * Holds the single toast that is currently shown in a static field and cancels it before a new one
 * is built. showAutoDismiss filters out empty input and picks a context. It then runs show right
 * away on the main thread, or posts show to a static handler bound to the main looper. The network
 * helper turns a request failure into one of four fixed messages, chosen by the exception's type,
 * and sends it down the same path.
 */
package com.haopinjia.base.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 短时提示。同一时间只显示一条，新的替换旧的；非主线程调用时转到主线程。
 */
public class ToastView {

    private static Toast toast;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showAutoDismiss(Context context, final CharSequence text) {
        // A null context, or text that is null or of length zero, shows nothing.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // When an application context exists it is used, so the static toast field does not keep
        // the caller's own context, such as an Activity, reachable.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(appContext, text);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    show(appContext, text);
                }
            });
        }
    }

    /**
     * 按请求失败的原因给出提示
     */
    public static void showNetWorkExceptionAutoDissmiss(Context context, Throwable throwable) {
        showAutoDismiss(context, getNetWorkExceptionMessage(throwable));
    }

    /**
     * The HTTP case is matched by the class-name suffix rather than by type, so any class whose
     * name ends in HttpException qualifies without being imported here; null and all other
     * throwables get the generic message.
     */
    static String getNetWorkExceptionMessage(Throwable throwable) {
        if (throwable instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后重试";
        } else if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
            return "网络连接失败，请检查网络";
        } else if (throwable != null && throwable.getClass().getName().endsWith("HttpException")) {
            return "服务器开小差了，请稍后重试";
        }
        return "网络异常，请稍后重试";
    }

    private static void show(Context context, CharSequence text) {
        // Only the main thread reaches show, through showAutoDismiss, so the static toast field is
        // read and replaced without locking.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
