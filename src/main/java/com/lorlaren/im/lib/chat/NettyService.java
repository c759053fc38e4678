/*
 * Maintains the IM connection held by NettyClient.getInstance() and authenticates it.
 * onStartCommand stores the credentials from the starting intent, registers this service as the
 * client's listener, and calls connect. When the listener reports a successful connect,
 * authenticData sends those credentials as an auth message. A single scheduler thread sends a
 * heartbeat every 30 seconds, NetworkReceiver calls connect again when Wi-Fi or mobile data
 * becomes active, and onDestroy tears all of this down.
 */
package com.lorlaren.im.lib.chat;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lorlaren.im.lib.utils.IMUtils;
import com.wangjia.im.common.proto.bean.AuthMsgBuilder;
import com.wangjia.im.common.proto.bean.ProtoMsgBuilder;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NettyService extends Service implements NettyListener {

    /**
     * These are the extra keys that onStartCommand reads from the starting intent. IM_UUID must be
     * put as an int and the other three as strings.
     */
    public static final String IM_TOKEN = "im_token";
    public static final String IM_UUID = "im_uuid";
    public static final String IM_APP_KEY = "im_app_key";
    public static final String DEVICE_UUID = "device_uuid";

    private static String sessionId;

    private NetworkReceiver receiver;
    private String im_token;
    private String device_uuid;
    /**
     * Holds the int default 0 until onStartCommand runs; both the heartbeat and the auth message
     * send it as the sender id.
     */
    private int im_uuid;
    private String im_app_key;
    private ScheduledExecutorService mScheduledExecutorService;

    /**
     * Stops future heartbeats, though a run already in progress may finish. Nulling the field
     * makes a second call do nothing.
     */
    private void shutdown() {
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdown();
            mScheduledExecutorService = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 动态注册网络变化广播（系统广播，需通过Context注册）
        receiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy, so the receiver is active for exactly the
        // service's lifetime.
        registerReceiver(receiver, filter);

        // 每30秒发送一次心跳
        mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first heartbeat fires after 30 s and then every 30 s. Runs share the single
        // scheduler thread, so a slow run delays the next one instead of overlapping it.
        mScheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {

                ProtoMsgBuilder.ProtoMsg.Builder sendmsg = ProtoMsgBuilder.ProtoMsg.newBuilder();
                sendmsg.setProtoType(40200);
                // protoid is also incremented in authenticData on another thread. Locking
                // IMUtils.class makes the read-and-increment atomic against any code that takes
                // the same lock, so such messages get distinct pids.
                synchronized (IMUtils.class) {
                    sendmsg.setPid(IMUtils.protoid++);
                }
                sendmsg.setFromid(im_uuid);
                sendmsg.setBMultiSync(true);
                sendmsg.setSendTimeMillis(System.currentTimeMillis());

                // A failed write is only logged and written to file; nothing retries it before the
                // next 30-second tick.
                NettyClient.getInstance().sendMsgToServer(sendmsg, new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture future) {
                        if (future.isSuccess()) {                // 回调
                            Log.e("chat", "Write heartbeat successful");
                        } else {
                            Log.e("chat", "Write heartbeat error");
                            WriteLogUtil.writeLogByThread("heartbeat error");
                        }
                    }
                });
            }
        }, 30, 30, TimeUnit.SECONDS);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        {
            // getExtras() must return non-null here. START_NOT_STICKY below means the system does
            // not restart the service with a null intent after killing it.
            im_token = intent.getExtras().getString(IM_TOKEN);
            im_uuid = intent.getExtras().getInt(IM_UUID);
            im_app_key = intent.getExtras().getString(IM_APP_KEY);
            device_uuid = intent.getExtras().getString(DEVICE_UUID);

            // The listener is set before connect so that the status callback from the connecting
            // thread reaches onServiceStatusConnectChanged.
            NettyClient.getInstance().setListener(this);
            connect();
        }

        return START_NOT_STICKY;
    }

    @Override
    public void onServiceStatusConnectChanged(int statusCode, String text) {
        Log.e("connect status:%d", "" + statusCode);
        // Only a success status leads to authentication. Any other status is just logged; the next
        // connect attempt comes from NetworkReceiver.
        if (statusCode == STATUS_CONNECT_SUCCESS) {

            authenticData();

        } else {

            WriteLogUtil.writeLogByThread("tcp connect error");
        }
    }


    @Override
    public void onMessageResponse(final ProtoMsgBuilder.ProtoMsg msg) {
    }

    /**
     * Builds an AuthRequest from the stored credentials and embeds its protobuf bytes in the msg
     * field of the common ProtoMsg envelope. It runs on whichever thread delivers the connect
     * callback.
     */
    private void authenticData() {

        AuthMsgBuilder.AuthRequest.Builder mAuthRequest = AuthMsgBuilder.AuthRequest.newBuilder();

        mAuthRequest.setImuuid(im_uuid);
        mAuthRequest.setImtoken(im_token);
        mAuthRequest.setAppkey(im_app_key);
        mAuthRequest.setDeviceIdentifier(device_uuid);
        // The current time in milliseconds, so each auth attempt carries a different channel id.
        mAuthRequest.setChannelId(System.currentTimeMillis());
        mAuthRequest.setSdkVersion(1);

        final ProtoMsgBuilder.ProtoMsg.Builder sendmsg = ProtoMsgBuilder.ProtoMsg.newBuilder();
        sendmsg.setProtoType(20101);
        synchronized (IMUtils.class) {
            sendmsg.setPid(IMUtils.protoid++);
        }
        sendmsg.setFromid(im_uuid);
        sendmsg.setBMultiSync(true);
        sendmsg.setSendTimeMillis(System.currentTimeMillis());
        sendmsg.setMsg(mAuthRequest.build().toByteString());
        NettyClient.getInstance().sendMsgToServer(sendmsg, new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                if (future.isSuccess()) {
                    Log.d("chat", "Write auth successful");
                } else {
                    Log.d("chat", "Write auth error");
                    WriteLogUtil.writeLogByThread("tcp auth error");
                }
            }
        });
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding always throws, so clients have to start the service with the extras above.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Does nothing while the client reports connected. Otherwise the connect runs on a new thread,
     * because both callers, onStartCommand and onReceive, run on the main thread.
     */
    private void connect() {
        //判断连接状态是否是已经连接了
        if (!NettyClient.getInstance().getConnectStatus()) {                //未连接

            new Thread(new Runnable() {
                @Override
                public void run() {
                    //开启线程连接
                    NettyClient.getInstance().connect();
                }
            }).start();
        }
    }

    /**
     * Reconnect triggers and heartbeats are stopped first. Then the client's reconnect counter is
     * reset to 0 and it disconnects, so a later start of the service begins fresh.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销广播
        unregisterReceiver(receiver);
        shutdown();

        //重连次数清零
        NettyClient.getInstance().setReconnectNum(0);
        //断开连接
        NettyClient.getInstance().disconnect();
    }

    /**
     * 监听网络变化的BroadcastReceiver
     */
    public class NetworkReceiver extends BroadcastReceiver {

        /**
         * An inner, non-static class, so that it can call the enclosing service's connect.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // With no active network, or an active type other than Wi-Fi or mobile, the connection
            // is left alone.
            if (networkInfo != null && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)) {
                connect();
            }
        }
    }
}
