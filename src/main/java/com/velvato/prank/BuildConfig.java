package com.velvato.prank;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
