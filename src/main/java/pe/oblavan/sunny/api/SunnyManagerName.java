/*
 * Keys under which managers are stored in ManagerRegistry.
 */
package pe.oblavan.sunny.api;

public enum SunnyManagerName {
    GAME_MANAGER,
    RANK_MANAGER,
    SESSION_MANAGER
}
