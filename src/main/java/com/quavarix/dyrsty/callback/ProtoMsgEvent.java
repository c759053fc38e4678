/*
 * Carries an int type code with a message string, both given at construction and both replaceable
 * by setters; nothing here reads or checks the pair.
 */
package com.quavarix.dyrsty.callback;

//socket消息
public class ProtoMsgEvent {

    private int proto_type;
    private String msg;

    public ProtoMsgEvent(int proto_type, String msg) {
        this.proto_type = proto_type;
        this.msg = msg;
    }

    public int getProto_type() {
        return proto_type;
    }

    public void setProto_type(int proto_type) {
        this.proto_type = proto_type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
