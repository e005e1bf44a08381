package com.brasavo.waimai_business;

public final class Manifest {

  public static final class permission {
    public static final String JPUSH_MESSAGE="com.brasavo.waimai_business.permission.JPUSH_MESSAGE";
  }
}
