/*
 * Walks every interface's addresses in enumeration order, so with several IPv4 candidates that
 * order decides which is returned.
 */
package util

import java.net.Inet4Address
import java.net.NetworkInterface

object NetworkUtils {
    // This device's first non-loopback IPv4 address, null when there is none.
    fun getLocalIpAddress(): String? = NetworkInterface.getNetworkInterfaces().asSequence()
        .flatMap { it.inetAddresses.asSequence() }
        .firstOrNull { it is Inet4Address && !it.isLoopbackAddress }?.hostAddress
}
