/*
 * App holds one Logger and one ads cooldown timer that every activity shares. MainActivity builds
 * a fresh MainViewModel in onCreate from those shared objects, new repositories and an MMKV over
 * the "mmkv" SharedPreferences. It keeps the view model in its own ViewModelStore, which onDestroy
 * clears.
 */
package app.main

import ads.AdsCooldownTimer
import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.ViewModelStore
import appconfig.AppConfigRepositoryLocal
import com.fastvpn.bnsc.R
import com.tencent.mmkv.MMKV
import config.ConfigRepository
import device.DeviceRepository
import logging.Logger
import service.UpdateLastSeenService
import text.TextRepositoryLocal
import user.UserRepository

class App : Application() {
    val logger = Logger()
    /**
     * 30_000 ms is 30 s, counted from App construction rather than per activity, because the timer
     * starts when it is created.
     */
    val adsCooldownTimer = AdsCooldownTimer(30_000)
}

class MainActivity : Activity() {
    private val viewModelStore = ViewModelStore()
    lateinit var viewModel: MainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast requires the manifest to name App as the application class, or onCreate throws
        // ClassCastException.
        val app = application as App
        viewModel = MainViewModel(
            app,
            MMKV(getSharedPreferences("mmkv", MODE_PRIVATE)),
            TextRepositoryLocal(app),
            AppConfigRepositoryLocal(),
            ConfigRepository(),
            UserRepository(),
            DeviceRepository(getString(R.string.backend_url)),
            UpdateLastSeenService(),
            app.adsCooldownTimer,
            app.logger
        )
        // Putting the view model in the store lets clear() in onDestroy clear it, which cancels
        // its viewModelScope.
        viewModelStore.put("main", viewModel)
    }

    override fun onDestroy() {
        viewModelStore.clear()
        super.onDestroy()
    }
}
