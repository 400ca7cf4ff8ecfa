/*
 * Registers a device over HttpURLConnection and reduces the outcome to a Boolean.
 */
package device

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

class DeviceRepository(private val baseUrl: String) {
    // Posts the device as JSON; true when the backend took it.
    fun register(androidId: String?, model: String): Boolean = try {
        // Nothing adds a separator, so baseUrl must end in "/" for the path to become .../devices.
        val connection = URL(baseUrl + "devices").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use {
            it.write(JSONObject().put("androidId", androidId).put("model", model).toString().toByteArray())
        }
        // Reading responseCode sends the request, and any status but 200, even 201, counts as
        // failure.
        connection.responseCode == 200
    } catch (e: IOException) {
        false
    }
}
