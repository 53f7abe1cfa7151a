/*
 * Contract for managers that ManagerRegistry starts through initializeManagers.
 */
package pe.oblavan.sunny.api;

public interface SunnyManager {

    void init();

}
