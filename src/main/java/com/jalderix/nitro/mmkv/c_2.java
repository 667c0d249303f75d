package com.jalderix.nitro.mmkv;

import moduleinfo.ModuleInfoProvider;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Empty module package: getModule returns null for every name, and the info provider yields an
 * empty map.
 */
public class c_2 extends com.facebook.react.a_2 {
  static {
    a_2.c();
  }

  private static Map d() {
    return new HashMap<>();
  }

  @Override
  public NativeModule getModule(String name, ReactApplicationContext reactContext) {
    return null;
  }

  @Override
  public ModuleInfoProvider getReactModuleInfoProvider() {
    return () -> d();
  }
}
