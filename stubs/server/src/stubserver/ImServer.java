package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.wangjia.im.common.proto.bean.AuthMsgBuilder;
import com.wangjia.im.common.proto.bean.ProtoMsgBuilder;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the company's IM server: a netty TCP server on 127.0.0.1 that speaks the frames
 * of the app's IM client (NettyClient): ProtoMsg messages, each behind a varint32 length. It
 * answers the auth request (proto_type 20101, an AuthRequest body): a token that the API server
 * replacement issued, for the user of that imuuid, is accepted with an auth answer (20102, body
 * "1000"); any other is refused (body "1004") and the connection closed. Heartbeats (40200) only
 * keep the connection alive: the client expects no answer to them. A connection that sends
 * nothing for 3 heartbeat periods (90 s) is closed. It keeps, by user id, whether the user's
 * connection is authenticated and how many heartbeats it sent.
 */
final class ImServer {
    static final int AUTH_REQUEST = 20101;
    static final int AUTH_ANSWER = 20102;
    static final int HEARTBEAT = 40200;
    private static final int IDLE_SECONDS = 90;

    private final Store store;
    private final Map<Integer, Integer> heartbeats = new ConcurrentHashMap<>();
    private final EventLoopGroup group = new NioEventLoopGroup(1);
    private Channel channel;

    private ImServer(Store store) {
        this.store = store;
    }

    /** Starts the IM server on 127.0.0.1 at the port (0: a free one). */
    static ImServer start(Store store, int port) {
        ImServer server = new ImServer(store);
        server.channel = new ServerBootstrap()
                .group(server.group)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline()
                                .addLast(new IdleStateHandler(IDLE_SECONDS, 0, 0, TimeUnit.SECONDS))
                                .addLast(new ProtobufVarint32FrameDecoder())
                                .addLast(new ProtobufDecoder(ProtoMsgBuilder.ProtoMsg.getDefaultInstance()))
                                .addLast(new ProtobufVarint32LengthFieldPrepender())
                                .addLast(new ProtobufEncoder())
                                .addLast(server.new Session());
                    }
                })
                .bind(new InetSocketAddress("127.0.0.1", port))
                .syncUninterruptibly()
                .channel();
        return server;
    }

    int port() {
        return ((InetSocketAddress) channel.localAddress()).getPort();
    }

    /** Heartbeats of the user's authenticated connections, or -1 when none is authenticated now. */
    int heartbeats(int userId) {
        return heartbeats.getOrDefault(userId, -1);
    }

    /** One client connection; it knows its user once the auth request was accepted. */
    private final class Session extends SimpleChannelInboundHandler<ProtoMsgBuilder.ProtoMsg> {
        private JSONObject user;

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ProtoMsgBuilder.ProtoMsg msg) {
            if (msg.getProtoType() == AUTH_REQUEST) {
                auth(ctx, msg);
            } else if (msg.getProtoType() == HEARTBEAT && user != null) {
                heartbeats.merge(user.getIntValue("id"), 1, Integer::sum);
            }
            // HEARTBEAT and anything else: reading it was enough (the idle timer restarts).
        }

        private void auth(ChannelHandlerContext ctx, ProtoMsgBuilder.ProtoMsg msg) {
            JSONObject found = null;
            try {
                AuthMsgBuilder.AuthRequest request = AuthMsgBuilder.AuthRequest.parseFrom(msg.getMsg());
                found = store.userOfToken(request.getImtoken());
                if (found != null && found.getIntValue("imuuid") != request.getImuuid()) {
                    found = null;
                }
            } catch (InvalidProtocolBufferException e) {
                found = null;
            }
            user = found;
            if (user != null) {
                heartbeats.putIfAbsent(user.getIntValue("id"), 0);
            }
            ProtoMsgBuilder.ProtoMsg answer = ProtoMsgBuilder.ProtoMsg.newBuilder()
                    .setProtoType(AUTH_ANSWER)
                    .setPid(msg.getPid())
                    .setSendTimeMillis(System.currentTimeMillis())
                    .setMsg(ByteString.copyFrom(user != null ? "1000" : "1004", StandardCharsets.UTF_8))
                    .build();
            if (user != null) {
                ctx.writeAndFlush(answer);
            } else {
                ctx.writeAndFlush(answer).addListener(ChannelFutureListener.CLOSE);
            }
        }

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object event) throws Exception {
            if (event instanceof IdleStateEvent) {
                ctx.close();
            } else {
                super.userEventTriggered(ctx, event);
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            if (user != null) {
                heartbeats.remove(user.getIntValue("id"));
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }
}
