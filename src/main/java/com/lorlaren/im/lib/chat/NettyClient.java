/*
 * Runs the client connection on a one-thread Netty event loop that is created on demand. connect
 * starts an asynchronous connect. When it finishes, onConnectResult either stores the channel or
 * reports the error and schedules a retry on the same loop. A channel that goes inactive also
 * reports and retries. Decoded messages go to the listener on the event loop. Connection state is
 * shared between caller threads and the loop, so it changes under the instance lock, and isConnect
 * is volatile for lock-free reads.
 */
package com.lorlaren.im.lib.chat;

import android.util.Log;

import com.wangjia.im.common.proto.bean.ProtoMsgBuilder;

import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;

/**
 * The one TCP connection to the IM server at Const.HOST:Const.TCP_PORT. Messages are ProtoMsg
 * frames, each behind a varint32 length. A failed connect or a lost connection is retried every
 * RECONNECT_INTERVAL seconds, at most MAX_RECONNECT_NUM times in a row; a successful connect
 * clears the count.
 */
public class NettyClient {

    private static final String TAG = "NettyClient";
    /**
     * One initial try plus up to 10 retries, each waiting 5 s plus up to the 10 s connect timeout,
     * which is at most about 150 s before retrying stops.
     */
    private static final int MAX_RECONNECT_NUM = 10;
    private static final long RECONNECT_INTERVAL = 5;
    private static final int CONNECT_TIMEOUT_MILLIS = 10000;

    private static final NettyClient instance = new NettyClient();

    private EventLoopGroup group;
    private Channel channel;
    private NettyListener listener;
    private volatile boolean isConnect;
    /**
     * isConnecting and reconnectNum are read and written only under the instance lock.
     */
    private boolean isConnecting;
    private int reconnectNum;

    public static NettyClient getInstance() {
        return instance;
    }

    public void setListener(NettyListener listener) {
        this.listener = listener;
    }

    public boolean getConnectStatus() {
        return isConnect;
    }

    /**
     * Sets the number of reconnect attempts made so far.
     */
    public synchronized void setReconnectNum(int reconnectNum) {
        // Setting this back to 0 lets reconnect schedule retries again after it has stopped at the
        // cap; it does not start a connect by itself.
        this.reconnectNum = reconnectNum;
    }

    public synchronized void connect() {
        // Repeated calls while connected or connecting are ignored, so a scheduled retry and a
        // manual connect cannot open two channels.
        if (isConnect || isConnecting) {
            return;
        }
        isConnecting = true;
        // The loop is made lazily; after disconnect has shut the old loop down, a new one is made
        // here.
        if (group == null) {
            group = new NioEventLoopGroup(1);
        }
        Bootstrap bootstrap = new Bootstrap()
                .group(group)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, CONNECT_TIMEOUT_MILLIS)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ChannelPipeline pipeline = ch.pipeline();
                        // Netty runs inbound handlers first to last and outbound handlers last to
                        // first. So inbound data is split by varint length and then parsed, and
                        // outbound messages are encoded and then prefixed with their length.
                        // MessageHandler must stay last to receive the decoded messages.
                        pipeline.addLast(new ProtobufVarint32FrameDecoder());
                        pipeline.addLast(new ProtobufDecoder(ProtoMsgBuilder.ProtoMsg.getDefaultInstance()));
                        pipeline.addLast(new ProtobufVarint32LengthFieldPrepender());
                        pipeline.addLast(new ProtobufEncoder());
                        pipeline.addLast(new MessageHandler());
                    }
                });
        try {
            // Returns at once; the listener runs on the event loop when the attempt succeeds,
            // fails or times out.
            bootstrap.connect(Const.HOST, Const.TCP_PORT).addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) {
                    onConnectResult(future);
                }
            });
        } catch (Exception e) {
            // Handles exceptions thrown while the connect is being started rather than reported
            // through the future. Calling reconnect here is possible because the lock is
            // reentrant.
            Log.e(TAG, "connect " + Const.HOST + ":" + Const.TCP_PORT, e);
            isConnecting = false;
            report(NettyListener.STATUS_CONNECT_ERROR, String.valueOf(e.getMessage()));
            reconnect();
        }
    }

    private void onConnectResult(ChannelFuture future) {
        // Only the state change is made under the lock; the listener is called after the lock is
        // released, so listener code never runs while it holds the client lock.
        synchronized (this) {
            isConnecting = false;
            if (future.isSuccess()) {
                channel = future.channel();
                isConnect = true;
                reconnectNum = 0;
            }
        }
        if (future.isSuccess()) {
            report(NettyListener.STATUS_CONNECT_SUCCESS, "connect success");
        } else {
            report(NettyListener.STATUS_CONNECT_ERROR, String.valueOf(future.cause()));
            // reconnect raises the count, and its task calls connect, which comes back through
            // this method until a connect succeeds or the cap is reached.
            reconnect();
        }
    }

    private synchronized void reconnect() {
        // With the cap of 10, after the 10th retry is scheduled reconnectNum is 10, so if that
        // retry fails no 11th is scheduled; nothing is scheduled once the loop is gone or shutting
        // down.
        if (reconnectNum >= MAX_RECONNECT_NUM || group == null || group.isShuttingDown()) {
            return;
        }
        reconnectNum++;
        group.schedule(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        }, RECONNECT_INTERVAL, TimeUnit.SECONDS);
    }

    /**
     * Sends the message when connected; returns false, without calling the listener, otherwise.
     */
    public boolean sendMsgToServer(ProtoMsgBuilder.ProtoMsg.Builder msg, ChannelFutureListener listener) {
        // The channel is read once into a local so that clearing the field concurrently cannot
        // null it between the check and the write.
        Channel current = channel;
        if (!isConnect || current == null || !current.isActive()) {
            return false;
        }
        // The listener gets the write's outcome later on the event loop; true only means the write
        // was queued.
        current.writeAndFlush(msg.build()).addListener(listener);
        return true;
    }

    public synchronized void disconnect() {
        // Cleared first so sendMsgToServer refuses new messages at once.
        isConnect = false;
        if (group != null) {
            group.shutdownGracefully();
            group = null;
        }
        // This runs under the lock, so a channelInactive caused by the shutdown waits, then finds
        // channel null and returns; a deliberate disconnect therefore brings no closed report and
        // no retry.
        channel = null;
    }

    private void report(int statusCode, String text) {
        NettyListener current = listener;
        if (current != null) {
            current.onServiceStatusConnectChanged(statusCode, text);
        }
    }

    /**
     * Runs on the event loop thread, so message callbacks arrive there and not on the main thread.
     */
    private class MessageHandler extends SimpleChannelInboundHandler<ProtoMsgBuilder.ProtoMsg> {

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ProtoMsgBuilder.ProtoMsg msg) {
            NettyListener current = listener;
            if (current != null) {
                current.onMessageResponse(msg);
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            synchronized (NettyClient.this) {
                // A channel that is no longer the current one is ignored, so only losing the live
                // connection triggers a report and a retry.
                if (channel != ctx.channel()) {
                    return;
                }
                isConnect = false;
                channel = null;
            }
            report(NettyListener.STATUS_CONNECT_CLOSED, "connect closed");
            reconnect();
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            Log.e(TAG, "channel error", cause);
            // Closing the channel leads to channelInactive, which reports the close and retries.
            ctx.close();
        }
    }
}
