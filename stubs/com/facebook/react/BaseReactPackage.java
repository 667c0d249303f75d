// React Native stand-in: the runtime (JavaScript engine, bridge, renderer) can't run here.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.facebook.react.module.model.ReactModuleInfoProvider;

/** A package that hands out its modules by name. */
public abstract class BaseReactPackage implements ReactPackage {
    public abstract NativeModule getModule(String name, ReactApplicationContext reactContext);

    public abstract ReactModuleInfoProvider getReactModuleInfoProvider();

    /** The modules its module info names, as getModule gives them. */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        for (Object name : getReactModuleInfoProvider().getReactModuleInfos().keySet()) {
            NativeModule module = getModule((String) name, reactContext);
            if (module != null) modules.add(module);
        }
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
