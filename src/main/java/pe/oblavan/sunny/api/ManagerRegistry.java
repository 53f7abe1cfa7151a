/*
 * Keeps one SunnyManager per SunnyManagerName in a map. Registering under a name that is already
 * taken replaces the old manager. initializeManagers calls init on each manager in HashMap order,
 * not in registration order.
 */
package pe.oblavan.sunny.api;

import java.util.HashMap;
import java.util.Map;

public class ManagerRegistry {

    private final Map<SunnyManagerName, SunnyManager> managers = new HashMap<>();

    public void registerManager(SunnyManagerName managerName, SunnyManager manager) {
        this.managers.put(managerName, manager);
    }

    public void unregisterManager(SunnyManagerName managerName) {
        this.managers.remove(managerName);
    }

    public void initializeManagers() {
        for (SunnyManager manager : managers.values()) {
            manager.init();
        }
    }

    public SunnyManager getManager(SunnyManagerName managerName) {
        return managers.get(managerName);
    }

    public Map<SunnyManagerName, SunnyManager> getManagers() {
        // Returns the live map, so changes made through it change the registry.
        return managers;
    }

}
