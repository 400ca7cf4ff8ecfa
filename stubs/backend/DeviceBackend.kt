// Stand-in for the app's backend, which can't be had: an HTTP server on this machine that keeps
// each device posted to /devices and answers 200 when it took it.
package backend

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class DeviceBackend(port: Int) {
    val devices = CopyOnWriteArrayList<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    init {
        server.createContext("/devices") { exchange ->
            devices.add(exchange.requestBody.reader().readText())
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
