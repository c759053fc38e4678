package com.lorlaren.im.lib.chat;

import com.wangjia.im.common.proto.bean.ProtoMsgBuilder;

/**
 * What NettyClient reports: connection changes and the messages the server sends.
 */
public interface NettyListener {

    int STATUS_CONNECT_SUCCESS = 200;
    int STATUS_CONNECT_CLOSED = 0;
    int STATUS_CONNECT_ERROR = 1;

    void onServiceStatusConnectChanged(int statusCode, String text);

    void onMessageResponse(ProtoMsgBuilder.ProtoMsg msg);
}
