// React Native stand-in (its module-info provider): the runtime can't run here.
package moduleinfo;

import java.util.Map;

/** Tells the runtime which modules a package has, by name. */
public interface ModuleInfoProvider {
    Map getReactModuleInfos();
}
