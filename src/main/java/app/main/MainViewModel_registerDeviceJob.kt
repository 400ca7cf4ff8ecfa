package app.main

import android.os.Build
import android.provider.Settings
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

// Sends this device to the backend and marks it saved once the backend took it.
class MainViewModel_registerDeviceJob(
    private val viewModel: MainViewModel,
    completion: Continuation<*>?,
    arity: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val androidId = Settings.Secure.getString(viewModel.getApplication().contentResolver, Settings.Secure.ANDROID_ID)
        if (viewModel.deviceRepository.register(androidId, Build.MODEL)) {
            viewModel.mmkv.putBoolean("HAS_SAVED_DEVICE", true)
        }
    }
}
