package com.quavarix.dyrsty;

/**
 * Custom permission names built from the application id com.quavarix.zf.
 */
public final class Manifest {
  public static final class permission {
    public static final String MESSAGE = "com.quavarix.zf.push.permission.MESSAGE";
    public static final String C2D_MESSAGE = "com.quavarix.zf.permission.C2D_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.quavarix.zf.permission.MIPUSH_RECEIVE";
  }
}
