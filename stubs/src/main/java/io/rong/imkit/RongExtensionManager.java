// Stand-in for RongCloud IM kit 2.x (IM service, not rebuilt): the members this app calls; no network.
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

/**
 * The registered extension modules; as in the kit, it starts with the DefaultExtensionModule.
 */
public class RongExtensionManager {

    private static final RongExtensionManager INSTANCE = new RongExtensionManager();

    private final List<IExtensionModule> modules = new ArrayList<>();

    private RongExtensionManager() {
        modules.add(new DefaultExtensionModule());
    }

    public static RongExtensionManager getInstance() {
        return INSTANCE;
    }

    public List<IExtensionModule> getExtensionModules() {
        return modules;
    }

    public void unregisterExtensionModule(IExtensionModule module) {
        modules.remove(module);
    }
}
