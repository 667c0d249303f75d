// React Native stand-in (its module-info provider): the runtime can't run here.
package com.facebook.react.module.model;

import java.util.Map;

/** Tells the runtime which modules a package has, by name. */
public interface ReactModuleInfoProvider {
    Map getReactModuleInfos();
}
