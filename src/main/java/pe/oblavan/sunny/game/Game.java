/*
 * Immutable entry for one game: texts, texture, server and two flags.
 */
package pe.oblavan.sunny.game;

public record Game(String name, String title, String subtitle, String texture, String server, boolean dev, boolean direct) { }
