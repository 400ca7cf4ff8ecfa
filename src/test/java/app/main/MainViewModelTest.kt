/*
 * Robolectric tests that start MainActivity to obtain a fresh MainViewModel and check its LiveData
 * values, log lines, device saving and notification handling. Within a test every activity shares
 * one App, so the logger, cooldown timer and preferences persist across the view models that the
 * test creates.
 */
package app.main

import android.os.Build
import android.os.Looper
import androidx.lifecycle.viewModelScope
import backend.DeviceBackend
import com.fastvpn.bnsc.R
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import util.NetworkUtils

@RunWith(RobolectricTestRunner::class)
class MainViewModelTest {
    /**
     * Read on each use; it is the one application instance that the activities of this test share.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App
    /**
     * The same preferences that MainActivity wraps in MMKV, so they show what the view model
     * stored.
     */
    private val preferences get() = app.getSharedPreferences("mmkv", 0)

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).create()

    private fun viewModel() = start().get().viewModel

    private fun lines(viewModel: MainViewModel): List<String> {
        // Runs the pending main-looper work so posted LiveData updates land before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        // Keeps only what follows the first " - ", so the expected lines carry no time.
        return viewModel.logMessages.value!!.map { it.substringAfter(" - ") }
    }

    private fun saved(viewModel: MainViewModel): Boolean {
        // Joins every coroutine child of viewModelScope, so the registration has finished before
        // the flag is read.
        runBlocking { viewModel.viewModelScope.coroutineContext.job.children.forEach { it.join() } }
        return preferences.getBoolean("HAS_SAVED_DEVICE", false)
    }

    @Test
    fun startPublishesStateCooldownAndDeviceInfoOnce() {
        val viewModel = viewModel()
        val timer = app.adsCooldownTimer
        assertEquals(listOf("DISCONNECTED", false), listOf(viewModel.connectionState.value, viewModel.isConnected.value))
        assertEquals(
            listOf(timer.remaining(), timer.duration(), timer.duration()),
            listOf(viewModel.cooldownRemaining.value, viewModel.cooldownTotal.value, viewModel.cooldownDefault.value)
        )
        val device = "${Build.MANUFACTURER} ${Build.MODEL}".uppercase()
        val info = "Device: $device, Android ${Build.VERSION.RELEASE} (SDK 35), ${Build.SUPPORTED_ABIS[0].uppercase()}"
        val expected = listOf("Fast VPN v4.5.10 (23)", info, "Local IP: ${NetworkUtils.getLocalIpAddress()}")
        assertEquals(expected, lines(viewModel))
        // A second view model shares app.logger yet shows only three lines, so the start lines are
        // logged once, not once per view model.
        assertEquals(expected, lines(viewModel()))
        // One minute exceeds the 30 s cooldown, so remaining() clamps to 0.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1))
        assertEquals(0L, timer.remaining())
    }

    @Test
    fun startSavesDeviceOnceTheBackendTookIt() {
        // Nothing listens yet, so the post fails with an IOException and the flag stays unset.
        assertEquals(false, saved(viewModel()))
        // Listens on the port of backend_url, so DeviceRepository reaches this server.
        val backend = DeviceBackend(URL(app.getString(R.string.backend_url)).port)
        try {
            assertEquals(true, saved(viewModel()))
            // A third start runs while the flag is set; single() below then requires that it
            // posted nothing.
            saved(viewModel())
            // Each stored entry is the posted JSON body, so it contains the model.
            assertEquals(true, backend.devices.single().contains(Build.MODEL))
        } finally {
            backend.stop()
        }
    }

    @Test
    fun logListFollowsLoggerUntilCleared() {
        val activity = start()
        val viewModel = activity.get().viewModel
        app.logger.log("LBL_LOCAL_IP", "127.0.0.2")
        app.logger.log("NO_SUCH_TEXT", arrayOf<Any?>(1))
        app.logger.log("LBL_APP_VERSION", arrayOf<Any?>("name only"))
        // drop(3) skips the start lines; an unknown key and a version line given one argument are
        // both expected as their bare key.
        assertEquals(listOf("Local IP: 127.0.0.2", "NO_SUCH_TEXT", "LBL_APP_VERSION"), lines(viewModel).drop(3))
        activity.destroy()
        app.logger.log("LBL_LOCAL_IP", "127.0.0.3")
        // After destroy the view model no longer follows the logger: it still has 3 start lines
        // plus 3 logged ones.
        assertEquals(6, lines(viewModel).size)
    }

    @Test
    fun notificationConnectionStateAndDialog() {
        val viewModel = viewModel()
        // The JSON has no image, and the expected NotificationData below uses "" for it.
        preferences.edit().putString("notification", """{"title":"T","message":"M"}""").apply()
        viewModel.consumeNotification()
        val event = viewModel.notificationEvent.value!!
        assertEquals(NotificationData("T", "M", ""), event.content)
        assertEquals(null, preferences.getString("notification", null))
        viewModel.consumeNotification()
        // With nothing stored, a second consume keeps the same Event object.
        assertSame(event, viewModel.notificationEvent.value)
        viewModel.setConnectionState("CONNECTED")
        assertEquals(true, viewModel.isConnected.value)
        viewModel.setConnectionState("DISCONNECTED")
        assertEquals(false, viewModel.isConnected.value)
        viewModel.hideDialog()
        assertEquals(false, viewModel.dialogVisibility.value!!.content)
    }
}
