package com.lorlaren.im.lib.chat;

/**
 * Address of the IM server. The app sets both from the user's im_host ("host:port") before the
 * chat service starts.
 */
public class Const {

    public static String HOST = "";
    public static int TCP_PORT;
}
