/*
 * Holds the app-scoped permission name string used for push messages.
 */
package com.calvatra.yiqian;

public final class Permissions {
  public static final class PushPermissions {
    public static final String MESSAGE_PERMISSION = "com.calvatra.yiqian.permission.JPUSH_MESSAGE";
  }
}
