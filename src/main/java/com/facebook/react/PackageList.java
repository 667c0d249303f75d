package com.facebook.react;

import com.cyretra.CyreTraPackage;
import com.evlero.WheelPickerPackage;
import com.jalderix.nitro.mmkv.NitroMmkvPackage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The packages the app links (normally generated from the app's dependencies).
 */
public class PackageList {

  public PackageList(ReactNativeHost reactNativeHost) {
  }

  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(
      new WheelPickerPackage(),
      new NitroMmkvPackage(),
      new CyreTraPackage()
    ));
  }
}
