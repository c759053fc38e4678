package com.lorlaren.im.lib.utils;

public class IMUtils {

    /**
     * Id of the next message sent; every sender takes it with protoid++.
     */
    public static int protoid = 1;
}
