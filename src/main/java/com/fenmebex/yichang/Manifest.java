/*
 * Groups the app's custom permission name strings as constants under a nested permission class.
 */
package com.fenmebex.yichang;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.fenmebex.yichang.permission.C2D_MESSAGE";
    public static final String MESSAGE = "com.fenmebex.yichang.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.fenmebex.yichang.permission.MIPUSH_RECEIVE";
  }
}
