/*
 * Exposes the BLE link state from BLEManager and the stored rifle, cartridge, session and
 * analytics data from DataStore as StateFlows for the UI, and keeps the current session's shots
 * and recoil values in memory. Shots arrive through the onShotReceived callback set in init.
 * handleShot appends each shot to the session lists, whose derived average and maximum recoil
 * update from them, then passes the shot to the data store. Offline mode and the onboarding flag
 * persist in shared preferences, and offline mode is copied into bleManager at construction and on
 * every change. Most remaining methods forward directly to bleManager or dataStore.
 */
package com.dratenix.app.viewmodels

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.dratenix.app.ble.BLEManager
import com.dratenix.app.data.DataStore
import com.dratenix.app.models.AnalyticsDataPoint
import com.dratenix.app.models.Carabine
import com.dratenix.app.models.CarabineStatus
import com.dratenix.app.models.Cartouche
import com.dratenix.app.models.ShootingSession
import com.dratenix.app.models.ShotNotif
import com.dratenix.app.models.TimeRange

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class MainViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Each view model builds its own BLEManager, while the data store comes from
     * DataStore.getInstance instead of being constructed here.
     */
    val bleManager = BLEManager(application)
    val dataStore = DataStore.getInstance(application)

    // ── BLE ───────────────────────────────────────────────────────────────────
    val isConnected: StateFlow<Boolean>          = bleManager.isConnected
    val isScanning: StateFlow<Boolean>           = bleManager.isScanning
    val peripheralName: StateFlow<String>        = bleManager.peripheralName
    val status: StateFlow<CarabineStatus>        = bleManager.status
    val lastShot: StateFlow<ShotNotif?>          = bleManager.lastShot

    // ── Data store ────────────────────────────────────────────────────────────
    val carabines: StateFlow<List<Carabine>>            = dataStore.carabines
    val carabineSelectionnee: StateFlow<Carabine?>      = dataStore.carabineSelectionnee
    val cartouches: StateFlow<List<Cartouche>>          = dataStore.cartouches
    val cartoucheSelectionnee: StateFlow<Cartouche?>    = dataStore.cartoucheSelectionnee
    val analyticsDataPoints: StateFlow<List<AnalyticsDataPoint>> = dataStore.analyticsDataPoints
    val sessions: StateFlow<List<ShootingSession>>      = dataStore.sessions
    val totalShotsAllTime: StateFlow<Int>               = dataStore.totalShotsAllTime
    val totalCostAllTime: StateFlow<Double>             = dataStore.totalCostAllTime
    val averageRecoilAllTime: StateFlow<Double>         = dataStore.averageRecoilAllTime
    val maxRecoilAllTime: StateFlow<Double>             = dataStore.maxRecoilAllTime
    val totalCleaningCount: StateFlow<Int>              = dataStore.totalCleaningCount

    // ── Session courante ──────────────────────────────────────────────────────
    private val _sessionShots = MutableStateFlow<List<ShotNotif>>(emptyList())
    /**
     * Grows by one entry per handleShot call and is emptied only by endSession and
     * resetSessionStats.
     */
    val sessionShots: StateFlow<List<ShotNotif>> = _sessionShots.asStateFlow()

    private val _sessionRecoils = MutableStateFlow<List<Double>>(emptyList())
    val sessionRecoils: StateFlow<List<Double>> = _sessionRecoils.asStateFlow()

    /**
     * Eagerly keeps the average current even with no collector. For example, recoils [2.0, 4.0]
     * give 3.0, and an empty list gives 0.0 instead of the NaN that average() returns for no
     * elements.
     */
    val sessionAvgRecoil: StateFlow<Double> = _sessionRecoils
        .map { if (it.isEmpty()) 0.0 else it.average() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, 0.0)

    /**
     * For example, recoils [2.0, 4.0] give 4.0, and an empty list falls back to 0.0 through the
     * elvis operator.
     */
    val sessionMaxRecoil: StateFlow<Double> = _sessionRecoils
        .map { it.maxOrNull() ?: 0.0 }
        .stateIn(viewModelScope, SharingStarted.Eagerly, 0.0)

    // ── Préférences persistantes ──────────────────────────────────────────────
    private val prefs = application.getSharedPreferences("dratenix_prefs", Context.MODE_PRIVATE)

    /**
     * Read once from preferences at construction, and updated only by completeOnboarding.
     */
    private val _onboardingDone = MutableStateFlow(prefs.getBoolean("onboardingDone", false))
    val onboardingDone: StateFlow<Boolean> = _onboardingDone.asStateFlow()

    private val _offlineMode = MutableStateFlow(prefs.getBoolean("offlineMode", false))
    val offlineMode: StateFlow<Boolean> = _offlineMode.asStateFlow()

    /**
     * The preference is written with apply, which stores it asynchronously. Nothing in this class
     * sets the flag back to false.
     */
    fun completeOnboarding() {
        prefs.edit().putBoolean("onboardingDone", true).apply()
        _onboardingDone.value = true
    }

    /**
     * Turning offline mode off only clears the flag and does not restart scanning, so startScan
     * must be called again to reconnect.
     */
    fun setOfflineMode(enabled: Boolean) {
        _offlineMode.value = enabled
        bleManager.isOfflineMode = enabled
        prefs.edit().putBoolean("offlineMode", enabled).apply()
        if (enabled) {
            // A scan already running would still connect to the first box it finds.
            bleManager.stopScan()
            bleManager.disconnect()   // déconnecte immédiatement en mode hors ligne
        }
    }

    // ── Init ──────────────────────────────────────────────────────────────────
    init {
        // Copies the persisted mode into bleManager before any scan can start, so a restart in
        // offline mode does not reconnect.
        bleManager.isOfflineMode = _offlineMode.value
        // Every shot from the BLE layer goes through handleShot, which keeps the session lists and
        // the data store in step.
        bleManager.onShotReceived = { shot, st -> handleShot(shot, st) }
    }

    // ── Session ───────────────────────────────────────────────────────────────
    fun handleShot(shot: ShotNotif, st: CarabineStatus) {
        // Assigning a new list each time makes the StateFlow emit, because the longer list is not
        // equal to the previous one.
        _sessionShots.value  = _sessionShots.value  + shot
        _sessionRecoils.value = _sessionRecoils.value + shot.recul
        // The count is read after the append, so the first shot of a session is recorded with 1,
        // the second with 2, and so on.
        dataStore.recordShot(shot, st, _sessionShots.value.size)
        dataStore.recordShotGlobally(shot)
    }

    fun endSession() {
        // The data store closes the session first, and only then are the in-memory lists cleared,
        // so the next shot starts again at count 1.
        dataStore.endSession()
        _sessionShots.value  = emptyList()
        _sessionRecoils.value = emptyList()
    }

    /**
     * Unlike endSession, this does not call dataStore.endSession. It clears the local lists and
     * also resets the statistics on the BLE side.
     */
    fun resetSessionStats() {
        _sessionShots.value   = emptyList()
        _sessionRecoils.value = emptyList()
        bleManager.resetStats()
    }

    // ── BLE wrappers ──────────────────────────────────────────────────────────
    fun startScan()              = bleManager.startScan()
    /**
     * Each of these wrappers forwards to bleManager unchanged and returns whatever that call
     * returns.
     */
    fun disconnect()             = bleManager.disconnect()
    fun calibrer()               = bleManager.calibrer()
    fun resetCompteur()          = bleManager.resetCompteur()
    fun resetStats()             = bleManager.resetStats()
    fun wake()                   = bleManager.wake()
    fun sleep()                  = bleManager.sleep()
    fun setChargeur(v: Int)      = bleManager.setChargeur(v)
    fun setSeuil(v: Double)      = bleManager.setSeuil(v)
    fun setModeSimu(on: Boolean) = bleManager.setModeSimu(on)

    fun connectWiFi(ssid: String, pw: String) = bleManager.connectWiFi(ssid, pw)
    fun disconnectWiFi()                      = bleManager.disconnectWiFi()

    fun checkForUpdates()   = bleManager.checkForUpdates()
    fun downloadAndInstall() = bleManager.downloadAndInstall()
    fun cancelOTA()         = bleManager.cancelOTA()

    fun navAccueil()   = bleManager.navAccueil()
    fun navMenu()      = bleManager.navMenu()
    fun navTir()       = bleManager.navTir()
    fun navRecul()     = bleManager.navRecul()
    fun navCalibrage() = bleManager.navCalibrage()
    fun navReglages()  = bleManager.navReglages()
    fun btnValider()   = bleManager.btnValider()
    fun btnHaut()      = bleManager.btnHaut()
    fun btnBas()       = bleManager.btnBas()
    fun btnRetour()    = bleManager.btnRetour()

    // ── CRUD ──────────────────────────────────────────────────────────────────
    fun addCarabine(c: Carabine)         = dataStore.addCarabine(c)
    fun updateCarabine(c: Carabine)      = dataStore.updateCarabine(c)
    fun deleteCarabine(c: Carabine)      = dataStore.deleteCarabine(c)
    fun selectCarabine(c: Carabine?)     = dataStore.selectCarabine(c)

    fun addCartouche(c: Cartouche)       = dataStore.addCartouche(c)
    fun updateCartouche(c: Cartouche)    = dataStore.updateCartouche(c)
    fun deleteCartouche(c: Cartouche)    = dataStore.deleteCartouche(c)
    fun selectCartouche(c: Cartouche?)   = dataStore.selectCartouche(c)

    fun incrementCleaning()              = dataStore.incrementCleaningCount()
    /**
     * Overload that passes a specific rifle to the data store, whereas the version without
     * arguments lets the data store choose the target.
     */
    fun incrementCleaning(car: Carabine) = dataStore.incrementCleaningCount(car)

    fun resetGlobalStats()               = dataStore.resetGlobalStats()
    /**
     * Forwards to dataStore.clearData, so the name on this side differs from the method it calls.
     */
    fun clearAnalytics()                 = dataStore.clearData()
    fun filteredData(range: TimeRange)   = dataStore.filteredData(range)
}
