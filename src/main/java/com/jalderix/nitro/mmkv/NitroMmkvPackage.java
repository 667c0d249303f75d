/*
 * Calls NitroMmkvOnLoad.initializeNative once, when the class is first initialized and before any
 * instance exists. The package provides no React modules: getModule returns null for every name,
 * and the info provider returns an empty map.
 */
package com.jalderix.nitro.mmkv;

import com.facebook.react.module.model.ReactModuleInfoProvider;

import com.facebook.react.BaseReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.HashMap;
import java.util.Map;

public class NitroMmkvPackage extends BaseReactPackage {
  static {
    NitroMmkvOnLoad.initializeNative();
  }

  private static Map emptyModuleInfos() {
    return new HashMap<>();
  }

  @Override
  public NativeModule getModule(String name, ReactApplicationContext reactContext) {
    return null;
  }

  @Override
  public ReactModuleInfoProvider getReactModuleInfoProvider() {
    return () -> emptyModuleInfos();
  }
}
