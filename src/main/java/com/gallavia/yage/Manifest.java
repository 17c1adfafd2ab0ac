/*
 * Holds the app's custom permission name strings as constants, grouped in a nested permission
 * class.
 */
package com.gallavia.yage;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.gallavia.yage.permission.MIPUSH_RECEIVE";
    public static final String ZENRODOR_RECEIVE = "com.gallavia.yage.permission.ZENRODOR_RECEIVE";
    public static final String yage = "getui.permission.GetuiService.com.gallavia.yage";
  }
}
