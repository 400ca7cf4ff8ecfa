/*
 * A suspend function object that registers this device by its ANDROID_ID and model. It sets
 * HAS_SAVED_DEVICE only when the backend accepts the device.
 */
package app.main

import android.os.Build
import android.provider.Settings
import kotlinx.coroutines.CoroutineScope

// Sends this device to the backend and marks it saved once the backend took it.
class RegisterDeviceJob(private val viewModel: MainViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val androidId = Settings.Secure.getString(viewModel.getApplication().contentResolver, Settings.Secure.ANDROID_ID)
        // A false result writes nothing, so an earlier true flag is kept.
        if (viewModel.deviceRepository.register(androidId, Build.MODEL)) {
            viewModel.mmkv.putBoolean("HAS_SAVED_DEVICE", true)
        }
    }
}
