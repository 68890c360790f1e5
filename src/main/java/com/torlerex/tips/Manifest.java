/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package com.torlerex.tips;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.torlerex.tips.permission.C2D_MESSAGE";
  }
}
