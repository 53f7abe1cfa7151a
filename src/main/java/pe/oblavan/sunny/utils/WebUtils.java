/*
 * Network helpers: reading a request body into a string, and finding a local IPv4 address to
 * report.
 */
package pe.oblavan.sunny.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

public class WebUtils {

    /**
     * Reads to the end of the stream and decodes it as UTF-8, with invalid byte sequences
     * replaced; the stream is not closed here.
     */
    public static String readBody(InputStream inputStream) throws IOException {
        return new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * This machine's first non-loopback IPv4 address, read from its network interfaces; null when
     * it has none.
     */
    public static String getHostIp() throws SocketException {
        // Interfaces and their addresses are checked in the order the platform lists them, so on a
        // host with several networks the result follows that order.
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                    return address.getHostAddress();
                }
            }
        }
        return null;
    }

}
