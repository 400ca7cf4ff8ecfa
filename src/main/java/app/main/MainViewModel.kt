/*
 * Holds the main screen's state as LiveData fields, each exposed through a getter that returns the
 * mutable holder itself, so observers can also write to it. On creation it sets the disconnected
 * state, registers with the logger, writes device and app details only when the log is empty,
 * starts device registration and builds the formatted log list. updateLogList reads the logger's
 * entries and resolves each key through a lazily built string resolver. MMKV holds the
 * device-saved flag and a pending notification payload, which consumeNotification reads once and
 * removes.
 */
package app.main

import android.app.Application
import android.os.Build
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ads.AdsCooldownTimer
import appconfig.AppConfigRepositoryLocal
import com.fastvpn.bnsc.R
import com.tencent.mmkv.MMKV
import config.ConfigRepository
import device.DeviceRepository
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import org.json.JSONObject
import service.UpdateLastSeenService
import strings.StringCatalog
import strings.StringResolver
import text.TextRepositoryLocal
import user.UserRepository
import util.NetworkUtils

class MainViewModel(
    private val application: Application,
    val mmkv: MMKV,
    val textRepositoryLocal: TextRepositoryLocal,
    val appConfigRepositoryLocal: AppConfigRepositoryLocal,
    val configRepository: ConfigRepository,
    val userRepository: UserRepository,
    val deviceRepository: DeviceRepository,
    val updateLastSeenService: UpdateLastSeenService,
    val adsCooldownTimer: AdsCooldownTimer,
    val logger: Logger
) : ViewModel() {

    /**
     * Seeded once at construction from the timer; nothing in this class writes it afterwards.
     */
    private val _cooldownRemaining = MutableLiveData(adsCooldownTimer.remaining())
    val cooldownRemaining get() = _cooldownRemaining

    private val _cooldownTotal = MutableLiveData(adsCooldownTimer.duration())
    val cooldownTotal get() = _cooldownTotal

    /**
     * Filled from its own duration() call, so it starts equal to the total.
     */
    private val _cooldownDefault = MutableLiveData(adsCooldownTimer.duration())
    val cooldownDefault get() = _cooldownDefault

    private val _connectionStatus = MutableLiveData<Any>()
    val connectionStatus get() = _connectionStatus

    private val _serverList = MutableLiveData<List<Any>>()
    val serverList get() = _serverList

    private val _selectedServer = MutableLiveData<Event<Any>>()
    val selectedServer get() = _selectedServer

    private val _connectionTime = MutableLiveData<Long>()
    val connectionTime get() = _connectionTime

    private val _ipAddress = MutableLiveData<String>()
    val ipAddress get() = _ipAddress

    private val _downloadSpeed = MutableLiveData<Double>()
    val downloadSpeed get() = _downloadSpeed

    private val _uploadSpeed = MutableLiveData<Double>()
    val uploadSpeed get() = _uploadSpeed

    private val _logMessages = MutableLiveData<List<String>>()
    val logMessages get() = _logMessages

    private val _statusText = MutableLiveData<String>()
    val statusText get() = _statusText

    private val _errorMessage = MutableLiveData<Event<String>>()
    val errorMessage get() = _errorMessage

    private val _lastConnectedServer = MutableLiveData<Any?>()
    val lastConnectedServer get() = _lastConnectedServer

    private val _userEmail = MutableLiveData<String>()
    val userEmail get() = _userEmail

    private val _userName = MutableLiveData<String>()
    val userName get() = _userName

    private val _accountExpiry = MutableLiveData<String>()
    val accountExpiry get() = _accountExpiry

    private val _planName = MutableLiveData<String>()
    val planName get() = _planName

    private val _notificationEvent = MutableLiveData<Event<NotificationData?>>()
    val notificationEvent get() = _notificationEvent

    private val _connectionState = MutableLiveData<String>()
    val connectionState get() = _connectionState

    private val _lastSelectedCountry = MutableLiveData<String?>("")
    val lastSelectedCountry get() = _lastSelectedCountry

    private val _adsEnabled = MutableLiveData<Boolean?>(false)
    val adsEnabled get() = _adsEnabled

    private val _dialogVisibility = MutableLiveData<Event<Boolean>>()
    val dialogVisibility get() = _dialogVisibility

    private val _vpnEnabled = MutableLiveData<Boolean?>(false)
    val vpnEnabled get() = _vpnEnabled

    private val _searchQuery = MutableLiveData<String?>("")
    val searchQuery get() = _searchQuery

    private val _countryCode = MutableLiveData<String?>("00")
    val countryCode get() = _countryCode

    private val _regionList = MutableLiveData<Event<List<String?>?>>()
    val regionList get() = _regionList

    private val _mapSelection = MutableLiveData<Event<Any?>>()
    val mapSelection get() = _mapSelection

    private val _isConnected = MutableLiveData<Boolean>()
    val isConnected get() = _isConnected

    private val _trafficStats = MutableLiveData<Pair<Double, Double>>()
    val trafficStats get() = _trafficStats

    private val _serverStatusList = MutableLiveData<List<Pair<String, String>>>()
    val serverStatusList get() = _serverStatusList

    private val _speedTestResult = MutableLiveData<Triple<Double?, Double?, Double?>?>()
    val speedTestResult get() = _speedTestResult

    private val _connectionDetails = MutableLiveData<Pair<String, String>?>()
    val connectionDetails get() = _connectionDetails

    private val _dataUsage = MutableLiveData<Pair<Long, Long>?>()
    val dataUsage get() = _dataUsage

    private val _pingResult = MutableLiveData<Int?>()
    val pingResult get() = _pingResult

    private val _protocolName = MutableLiveData<String?>()
    val protocolName get() = _protocolName

    private val _serverLoad = MutableLiveData<Int?>()
    val serverLoad get() = _serverLoad

    /**
     * Both lazy fields are built by the same initializer type over this view model and computed on
     * first access. logStrings is cast to StringResolver in updateLogList and appStrings to
     * StringCatalog in getStringCatalog, and each cast throws if the built value is not that type.
     */
    val logStrings: Lazy<Any?> = lazy(StringCatalogInitializer(this))
    var pendingState: ba.d_2? = null
    val appStrings: Lazy<Any?> = lazy(StringCatalogInitializer(this))

    /**
     * Device details are logged only when the logger has no entries, so they go in once for a
     * fresh log rather than on every view model creation. updateLogList runs last, after those
     * writes.
     */
    init {
        setConnectionState("DISCONNECTED")
        logger.register(this)
        if (logger.getEntries().isEmpty()) {
            logDeviceInfo()
        }
        registerDevice()
        updateLogList()
    }

    fun getApplication(): Application {
        return application
    }

    fun getStringCatalog(): StringCatalog {
        // The first call triggers the lazy initializer, and later calls reuse the cached value.
        return appStrings.value as StringCatalog
    }

    override fun onCleared() {
        // Undoes the register call from init, so the logger stops referring to this view model
        // once it is cleared.
        logger.unregister(this)
    }

    // Runs the device registration job once, until the device is marked as saved
    fun registerDevice() {
        // An absent key reads as false, so the job runs until the flag is stored.
        if (mmkv.getBoolean("HAS_SAVED_DEVICE", false)) {
            return
        }
        // The job gets this view model, runs on the IO dispatcher, and is cancelled along with
        // viewModelScope when the view model is cleared.
        viewModelScope.launch(Dispatchers.IO, block = RegisterDeviceJob(this))
    }

    fun logDeviceInfo() {
        val deviceInfo = Build.MANUFACTURER + " " + Build.MODEL
        val androidVersion = Build.VERSION.RELEASE
        val sdkVersion = Build.VERSION.SDK_INT.toString()
        // Takes the first entry of SUPPORTED_ABIS, the device's preferred ABI.
        val abi = Build.SUPPORTED_ABIS[0]
        // Text parts are upper-cased with Locale.ROOT so the result does not depend on the device
        // language, e.g. "pixel" always becomes "PIXEL". The SDK number is digits and is left as
        // is.
        val mobileInfo = arrayOf<Any?>(
            deviceInfo.uppercase(Locale.ROOT),
            androidVersion.uppercase(Locale.ROOT),
            sdkVersion,
            abi.uppercase(Locale.ROOT)
        )
        // Passed as the argument array for LBL_APP_VERSION; the app name comes from resources, and
        // the other two values are fixed here.
        val appVersion = arrayOf<Any?>(getApplication().getString(R.string.app_name), "4.5.10", 23)
        logger.log("LBL_APP_VERSION", appVersion)
        logger.log("LBL_MOBILE_INFO", mobileInfo)
        // The local IP is passed on its own rather than inside an array like the two entries
        // above.
        logger.log("LBL_LOCAL_IP", NetworkUtils.getLocalIpAddress())
    }

    // Formats each log entry from its key and arguments; falls back to the raw key
    fun updateLogList() {
        val messages = mutableListOf<String>()
        for (log in logger.getEntries()) {
            var msg: String
            try {
                // Any exception from the cast, the lookup or the formatting drops to the catch
                // branch, so one bad entry never stops the loop.
                val text = (logStrings.value as StringResolver).resolve(
                    log.key,
                    log.key
                )
                msg = log.prefix() + " - " + text.format(*log.args).text
            } catch (e: Exception) {
                // For example, an entry whose formatting throws shows as its prefix, " - " and the
                // bare key, such as "prefix - LBL_LOCAL_IP".
                msg = log.prefix() + " - " + log.key
            }
            messages.add(msg)
        }
        // postValue allows this to run off the main thread, and the new list replaces the previous
        // one as a whole.
        _logMessages.postValue(messages)
    }

    fun hideDialog() {
        // Uses setValue, so this must be called on the main thread.
        _dialogVisibility.value = Event(false)
    }

    fun consumeNotification() {
        val payload = mmkv.decodeString("notification")
        if (payload != null) {
            // Removed before parsing, so the notification is delivered at most once even if this
            // runs again.
            mmkv.remove("notification")
            // JSONObject throws JSONException on malformed text, and by then the stored payload is
            // already gone.
            val json = JSONObject(payload)
            // optString returns an empty string for a missing field, so NotificationData never
            // gets null from here.
            _notificationEvent.value = Event(
                NotificationData(
                    title = json.optString("title"),
                    message = json.optString("message"),
                    image = json.optString("image")
                )
            )
        }
    }

    fun setConnectionState(state: String) {
        _connectionState.value = state
        // Every state other than exactly "DISCONNECTED" counts as connected; for example,
        // "CONNECTING" sets isConnected to true.
        _isConnected.value = state != "DISCONNECTED"
    }
}
