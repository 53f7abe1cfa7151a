// Stand-in for the game server's cn.nukkit API, not the real server: see README and shared/host-api.md.
package cn.nukkit.utils;

/**
 * An RGBA image; the size of a legacy skin follows from its byte count.
 */
public class SerializedImage {

    public static final SerializedImage EMPTY = new SerializedImage(0, 0, new byte[0]);

    public final int width;
    public final int height;
    public final byte[] data;

    public SerializedImage(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }

    public static SerializedImage fromLegacy(byte[] data) {
        return switch (data.length) {
            case 64 * 32 * 4 -> new SerializedImage(64, 32, data);
            case 64 * 64 * 4 -> new SerializedImage(64, 64, data);
            case 128 * 128 * 4 -> new SerializedImage(128, 128, data);
            default -> throw new IllegalArgumentException("Unknown legacy skin size " + data.length);
        };
    }
}
