/*
 * Holds the push message permission name as a string constant.
 */
package cn.tellazo.templates;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.sy.shouyi.permission.JPUSH_MESSAGE";
  }
}
