/*
 * Exposes the plugin singleton, which is null until Sunny.onLoad runs.
 */
package pe.oblavan.sunny.api;

import pe.oblavan.sunny.Sunny;

public class SunnyAPI {

    public static Sunny getManagers() {
        return Sunny.getInstance();
    }

}
