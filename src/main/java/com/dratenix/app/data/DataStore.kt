/*
 * Holds the app's shooting data in memory as StateFlows and persists it. All-time counters and the
 * selected cartridge and rifle ids go to SharedPreferences, while analytics points, sessions,
 * cartridges and rifles go to JSON files in the app's files directory. Loading runs synchronously
 * when the single instance is built. Mutators replace a flow's value with a new list or copy, then
 * save it; file writes queue on one IO thread, and the writes each shot triggers are debounced by
 * two seconds. A shot is counted by two separate calls: recordShotGlobally updates the all-time
 * figures, and recordShot stores a data point and bumps the selected rifle's counter.
 */
package com.dratenix.app.data

import android.content.Context
import com.dratenix.app.models.AnalyticsDataPoint
import com.dratenix.app.models.Carabine
import com.dratenix.app.models.CarabineStatus
import com.dratenix.app.models.Cartouche
import com.dratenix.app.models.ShootingSession
import com.dratenix.app.models.ShotNotif
import com.dratenix.app.models.StatisticalSummary
import com.dratenix.app.models.TimeRange
import java.io.File
import java.util.UUID
import kotlin.math.pow
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Built only through getInstance, so every caller shares the same flows and the same write queue.
 */
class DataStore private constructor(private val context: Context) {

    companion object {
        /**
         * Volatile lets the unsynchronized first read in getInstance see an instance that another
         * thread has fully published.
         */
        @Volatile private var instance: DataStore? = null
        fun getInstance(context: Context): DataStore {
            return instance ?: synchronized(this) {
                // Checked again under the lock so two threads racing past the first null check
                // build only one store. applicationContext is kept, so the singleton holds no
                // Activity.
                instance ?: DataStore(context.applicationContext).also { instance = it }
            }
        }
    }

    /**
     * SupervisorJob keeps a failed write from cancelling the scope, so later saves and debounce
     * jobs still run. Writes run one at a time in call order, so an older list never lands over a
     * newer one.
     */
    private val scope = CoroutineScope(Dispatchers.IO.limitedParallelism(1) + SupervisorJob())
    /**
     * Holds the all-time counters, the barrel life and the two selection ids. Float keys store
     * Doubles at Float precision, so values reloaded by loadGlobalStats can differ slightly from
     * the in-memory ones.
     */
    private val prefs = context.getSharedPreferences("dratenix_prefs", Context.MODE_PRIVATE)

    /**
     * ignoreUnknownKeys lets files carrying fields the models no longer declare still decode,
     * instead of failing and being set aside as .bak.
     */
    private val json = Json { ignoreUnknownKeys = true }

    // ── Points de données d'analyse (tous tirs, toutes sessions) ───────────────────────────
    private val _analyticsDataPoints = MutableStateFlow<List<AnalyticsDataPoint>>(emptyList())
    /**
     * Every recorded shot since the last clearData, across sessions. It feeds filteredData, the
     * per-cartridge and per-rifle counts, and endSession.
     */
    val analyticsDataPoints: StateFlow<List<AnalyticsDataPoint>> = _analyticsDataPoints.asStateFlow()

    // ── Historique des sessions ──────────────────────────────────────────────
    private val _sessions = MutableStateFlow<List<ShootingSession>>(emptyList())
    /**
     * Appended only by endSession; nothing here removes a session.
     */
    val sessions: StateFlow<List<ShootingSession>> = _sessions.asStateFlow()

    // ── Préférences de période de temps ──────────────────────────────────────
    private val _selectedTimeRange = MutableStateFlow(TimeRange.WEEK)
    val selectedTimeRange: StateFlow<TimeRange> = _selectedTimeRange.asStateFlow()

    // ── Statistiques globales ─────────────────────────────────────────────
    private val _totalShotsAllTime = MutableStateFlow(0)
    val totalShotsAllTime: StateFlow<Int> = _totalShotsAllTime.asStateFlow()

    private val _totalCostAllTime = MutableStateFlow(0.0)
    val totalCostAllTime: StateFlow<Double> = _totalCostAllTime.asStateFlow()

    /**
     * Its key is written only by saveGlobalStats, so until a first save each load starts it at the
     * moment of loading. getAverageShotsPerDay divides by the days since this date.
     */
    private val _firstUseDate = MutableStateFlow(System.currentTimeMillis())
    val firstUseDate: StateFlow<Long> = _firstUseDate.asStateFlow()

    private val _lastUseDate = MutableStateFlow(System.currentTimeMillis())
    val lastUseDate: StateFlow<Long> = _lastUseDate.asStateFlow()

    private val _averageRecoilAllTime = MutableStateFlow(0.0)
    val averageRecoilAllTime: StateFlow<Double> = _averageRecoilAllTime.asStateFlow()

    private val _maxRecoilAllTime = MutableStateFlow(0.0)
    val maxRecoilAllTime: StateFlow<Double> = _maxRecoilAllTime.asStateFlow()

    // ── État du nettoyage ────────────────────────────────────────────────
    private val _totalCleaningCount = MutableStateFlow(0)
    val totalCleaningCount: StateFlow<Int> = _totalCleaningCount.asStateFlow()

    private val _lastCleaningDate = MutableStateFlow<Long?>(null)
    val lastCleaningDate: StateFlow<Long?> = _lastCleaningDate.asStateFlow()

    // ── État d'usure / usure du canon ───────────────────────────────────────
    private val _estimatedBarrelLife = MutableStateFlow(5000) // tirs par défaut
    /**
     * Read as a divisor by updateBarrelWear. Both load and setBarrelLife replace 0 with 5000.
     */
    val estimatedBarrelLife: StateFlow<Int> = _estimatedBarrelLife.asStateFlow()

    /**
     * Derived rather than stored: updateBarrelWear recomputes it from the shot total and the
     * barrel life, and it is never written to prefs.
     */
    private val _currentBarrelWear = MutableStateFlow(0.0) // 0-100%
    val currentBarrelWear: StateFlow<Double> = _currentBarrelWear.asStateFlow()

    // ── Cartouches ───────────────────────────────────────────────────
    private val _cartouches = MutableStateFlow<List<Cartouche>>(emptyList())
    val cartouches: StateFlow<List<Cartouche>> = _cartouches.asStateFlow()

    private val _cartoucheSelectionnee = MutableStateFlow<Cartouche?>(null)
    val cartoucheSelectionnee: StateFlow<Cartouche?> = _cartoucheSelectionnee.asStateFlow()

    // ── Carabines ────────────────────────────────────────────────────
    private val _carabines = MutableStateFlow<List<Carabine>>(emptyList())
    val carabines: StateFlow<List<Carabine>> = _carabines.asStateFlow()

    private val _carabineSelectionnee = MutableStateFlow<Carabine?>(null)
    val carabineSelectionnee: StateFlow<Carabine?> = _carabineSelectionnee.asStateFlow()

    // Jobs de débouncement pour les écritures fréquentes
    private var analyticsDebounceJob: Job? = null
    /**
     * Each debounced save cancels the pending job and starts a new two-second wait. A burst of
     * shots therefore produces one write, two seconds after the last shot.
     */
    private var carabinesDebounceJob: Job? = null

    init {
        loadAll()
    }

    /**
     * Runs on the thread that first calls getInstance and reads every file there. The cartridge
     * and rifle loads may also queue preset writes.
     */
    private fun loadAll() {
        loadGlobalStats()
        loadCartouches()
        loadCarabines()
        loadAnalytics()
        loadSessions()
    }

    // ── Helpers de fichier ─────────────────────────────────────────────────

    private fun filesDir() = context.filesDir

    /**
     * Encoding happens inside the coroutine, on the value passed at call time. Any exception is
     * swallowed, so a failed write leaves the previous file in place and reports nothing.
     * writeText replaces the whole file.
     */
    private inline fun <reified T> saveToFile(value: T, name: String) {
        scope.launch {
            try {
                val data = json.encodeToString(value)
                File(filesDir(), "$name.json").writeText(data)
            } catch (_: Exception) {}
        }
    }

    /**
     * Runs on the calling thread. A missing file and one that cannot be read or decoded both
     * return null; an unreadable one is first kept aside as "$name.json.bak", so what callers then
     * write over it never erases its data.
     */
    private inline fun <reified T> loadFromFile(name: String): T? {
        return try {
            val file = File(filesDir(), "$name.json")
            if (file.exists()) json.decodeFromString<T>(file.readText()) else null
        } catch (_: Exception) { File(filesDir(), "$name.json").renameTo(File(filesDir(), "$name.json.bak")); null }
    }

    // ── Statistiques globales ──────────────────────────────────────────────

    fun loadGlobalStats() {
        // Public, so it can reload the counters from prefs. Since apply updates the in-memory
        // prefs at once, a reload right after a save sees the saved values.
        _totalShotsAllTime.value = prefs.getInt("totalShotsAllTime", 0)
        _totalCostAllTime.value = prefs.getFloat("totalCostAllTime", 0f).toDouble()
        _firstUseDate.value = prefs.getLong("firstUseDate", System.currentTimeMillis())
        _lastUseDate.value = prefs.getLong("lastUseDate", System.currentTimeMillis())
        _averageRecoilAllTime.value = prefs.getFloat("avgRecoilAllTime", 0f).toDouble()
        _maxRecoilAllTime.value = prefs.getFloat("maxRecoilAllTime", 0f).toDouble()
        _totalCleaningCount.value = prefs.getInt("cleaningCount", 0)
        // -1 is the stored form of no cleaning date. Any value of zero or below becomes null.
        val ts = prefs.getLong("lastCleaningDate", -1)
        _lastCleaningDate.value = if (ts > 0) ts else null
        // Only exactly 0 is replaced; a negative life is kept as stored.
        _estimatedBarrelLife.value = prefs.getInt("barrelLife", 5000).let { if (it == 0) 5000 else it }
        updateBarrelWear()
    }

    private fun saveGlobalStats() {
        // apply updates the in-memory prefs immediately and writes to disk in the background, so
        // callers never wait on I/O here.
        prefs.edit()
            .putInt("totalShotsAllTime", _totalShotsAllTime.value)
            .putFloat("totalCostAllTime", _totalCostAllTime.value.toFloat())
            .putLong("firstUseDate", _firstUseDate.value)
            .putLong("lastUseDate", _lastUseDate.value)
            .putFloat("avgRecoilAllTime", _averageRecoilAllTime.value.toFloat())
            .putFloat("maxRecoilAllTime", _maxRecoilAllTime.value.toFloat())
            .putInt("cleaningCount", _totalCleaningCount.value)
            .putLong("lastCleaningDate", _lastCleaningDate.value ?: -1L)
            .putInt("barrelLife", _estimatedBarrelLife.value)
            .apply()
    }

    fun updateBarrelWear() {
        // The shot total is converted to Double first, so this is not integer division. Example:
        // 1200 shots over a 5000-shot life gives 24.0; 6000 shots gives 120 and is capped at 100.
        val wear = _totalShotsAllTime.value.toDouble() /
                _estimatedBarrelLife.value * 100.0
        _currentBarrelWear.value = minOf(wear, 100.0)
    }

    fun recordShotGlobally(shot: ShotNotif) {
        _totalShotsAllTime.value += 1
        _lastUseDate.value = System.currentTimeMillis()

        val n = _totalShotsAllTime.value
        // The first shot seeds both the mean and the maximum, so no earlier zero drags them down.
        if (n == 1) {
            _averageRecoilAllTime.value = shot.recul
            _maxRecoilAllTime.value = shot.recul
        } else {
            // Running mean without a stored history. Example: a mean of 10 over 3 shots plus a
            // recoil of 14 at n = 4 gives (10 × 3 + 14) / 4 = 11.
            _averageRecoilAllTime.value =
                (_averageRecoilAllTime.value * (n - 1) + shot.recul) / n
            if (shot.recul > _maxRecoilAllTime.value) {
                _maxRecoilAllTime.value = shot.recul
            }
        }

        // The cost uses the selected cartridge's price at the moment of the shot. With no
        // cartridge selected, the shot adds nothing to the total cost.
        _cartoucheSelectionnee.value?.let { cartouche ->
            _totalCostAllTime.value += cartouche.prixUnitaire
        }

        // Wear is recomputed before saving, but only the counters it depends on are persisted.
        updateBarrelWear()
        saveGlobalStats()
    }

    /**
     * Leaves the all-time counters untouched; those are updated by recordShotGlobally. The point
     * captures the current time, the shot's angles, recoil and barrel temperature, the status
     * readings and whichever cartridge and rifle are selected now (null if none). index is stored
     * as given.
     */
    fun recordShot(shot: ShotNotif, status: CarabineStatus, index: Int) {
        val dp = AnalyticsDataPoint(
            timestamp = System.currentTimeMillis(),
            roll = shot.roll,
            pitch = shot.pitch,
            recoil = shot.recul,
            canonTemp = shot.canon,
            ambientTemp = status.tempDHT,
            pressure = status.pres,
            humidity = status.hum,
            shotIndex = index,
            cartoucheID = _cartoucheSelectionnee.value?.id,
            carabineID = _carabineSelectionnee.value?.id
        )

        // Incrémenter le compteur de tirs de la carabine sélectionnée
        _carabineSelectionnee.value?.let { selected ->
            val idx = _carabines.value.indexOfFirst { it.id == selected.id }
            // If the selected rifle is no longer in the list, the shot is not counted on any
            // rifle.
            if (idx >= 0) {
                val updated = _carabines.value.toMutableList()
                updated[idx] = updated[idx].copy(totalShots = updated[idx].totalShots + 1)
                _carabines.value = updated
                // The selection is replaced with the updated copy so it keeps matching the list
                // entry that later updates look up by id.
                _carabineSelectionnee.value = updated[idx]
                saveCarabinesDebounced()
            }
        }

        // A new list is assigned rather than mutated in place, so the StateFlow sees a changed
        // value and emits it.
        _analyticsDataPoints.value = _analyticsDataPoints.value + dp
        saveAnalyticsDebounced()
    }

    /**
     * Counts a cleaning both globally and on the selected rifle. Unlike shots, the rifle list is
     * saved at once rather than debounced.
     */
    fun incrementCleaningCount() {
        _totalCleaningCount.value += 1
        _lastCleaningDate.value = System.currentTimeMillis()
        saveGlobalStats()

        // Mettre à jour la carabine sélectionnée
        _carabineSelectionnee.value?.let { selected ->
            val idx = _carabines.value.indexOfFirst { it.id == selected.id }
            if (idx >= 0) {
                val updated = _carabines.value.toMutableList()
                updated[idx] = updated[idx].copy(
                    totalCleaningCount = updated[idx].totalCleaningCount + 1,
                    lastCleaningDate = System.currentTimeMillis()
                )
                _carabines.value = updated
                _carabineSelectionnee.value = updated[idx]
                // Writes the rifle list and also refreshes the stored selection key.
                saveCarabines()
            }
        }
    }

    /**
     * The count is taken from the list's current entry for that id, not from the passed object, so
     * a stale copy cannot roll the counter back.
     */
    fun incrementCleaningCount(forCarabine: Carabine) {
        val idx = _carabines.value.indexOfFirst { it.id == forCarabine.id }
        if (idx >= 0) {
            val updated = _carabines.value.toMutableList()
            updated[idx] = updated[idx].copy(
                totalCleaningCount = updated[idx].totalCleaningCount + 1,
                lastCleaningDate = System.currentTimeMillis()
            )
            _carabines.value = updated
            if (_carabineSelectionnee.value?.id == forCarabine.id) {
                _carabineSelectionnee.value = updated[idx]
            }
            saveCarabines()
        }

        // The global counters go up even when the rifle is not found in the list.
        _totalCleaningCount.value += 1
        _lastCleaningDate.value = System.currentTimeMillis()
        saveGlobalStats()
    }

    /**
     * Resets only the all-time figures. Barrel life, analytics points, sessions and each rifle's
     * own counters are kept; wear drops to 0.
     */
    fun resetGlobalStats() {
        _totalShotsAllTime.value = 0
        _totalCostAllTime.value = 0.0
        _firstUseDate.value = System.currentTimeMillis()
        _lastUseDate.value = System.currentTimeMillis()
        _averageRecoilAllTime.value = 0.0
        _maxRecoilAllTime.value = 0.0
        _totalCleaningCount.value = 0
        _lastCleaningDate.value = null
        updateBarrelWear()
        saveGlobalStats()
    }

    fun setBarrelLife(life: Int) {
        // Zero falls back to 5000, as on load, so updateBarrelWear never divides by zero.
        _estimatedBarrelLife.value = if (life == 0) 5000 else life
        updateBarrelWear()
        saveGlobalStats()
    }

    fun setSelectedTimeRange(range: TimeRange) {
        _selectedTimeRange.value = range
    }

    fun getAverageShotsPerDay(): Double {
        // Whole days by integer division, with at least 1. Example: 300 shots over 2.5 days gives
        // 2 days and 150 shots a day; any span under two days counts as one.
        val daysSinceFirst = (System.currentTimeMillis() - _firstUseDate.value) / 86_400_000L
        return _totalShotsAllTime.value.toDouble() / maxOf(daysSinceFirst, 1L)
    }

    fun getProjectedBarrelEndDate(): Long {
        val shotsPerDay = getAverageShotsPerDay()
        // With no shots, the projection falls back to one year from now.
        if (shotsPerDay <= 0) return System.currentTimeMillis() + 365L * 86_400_000
        // Past the barrel life this is negative, so the projected date falls before now. Example:
        // 5000 − 1200 = 3800 shots left at 50 a day gives 76 days.
        val remaining = _estimatedBarrelLife.value.toDouble() - _totalShotsAllTime.value
        val daysRemaining = remaining / shotsPerDay
        return System.currentTimeMillis() + (daysRemaining * 86_400_000).toLong()
    }

    // ── Fonctions d'analyse ────────────────────────────────────────────────

    fun filteredData(range: TimeRange): List<AnalyticsDataPoint> {
        // A range without seconds means no limit, so the full list is returned. The cutoff is
        // inclusive.
        val secs = range.seconds ?: return _analyticsDataPoints.value
        val threshold = System.currentTimeMillis() - (secs * 1000)
        return _analyticsDataPoints.value.filter { it.timestamp >= threshold }
    }

    /**
     * An empty input returns an all-zero summary, which also avoids average and max on an empty
     * list.
     */
    fun getStatistics(points: List<AnalyticsDataPoint>): StatisticalSummary {
        if (points.isEmpty()) return StatisticalSummary(
            meanRecoil = 0.0, minRecoil = 0.0, maxRecoil = 0.0,
            stdDevRecoil = 0.0, medianRecoil = 0.0, meanCanonTemp = 0.0,
            maxCanonTemp = 0.0, groupSizeMOA = 0.0, groupSizeMrad = 0.0,
            shotCount = 0, consistencyScore = 0.0
        )

        // Sorted once so the minimum, maximum and median can be read by position.
        val recoils = points.map { it.recoil }.sorted()
        val avg = recoils.average()
        val max = recoils.last()
        val min = recoils.first()
        // Population variance: it divides by the number of shots, not by that number minus one.
        val variance = recoils.map { (it - avg).pow(2) }.average()
        val stdDev = sqrt(variance)
        // Example: recoils [3, 5, 8, 10] give (5 + 8) / 2 = 6.5; [3, 5, 8] give 5.
        val median = if (recoils.size % 2 == 0)
            (recoils[recoils.size / 2 - 1] + recoils[recoils.size / 2]) / 2.0
        else recoils[recoils.size / 2]

        // The coefficient of variation as a percentage, subtracted from 100 and clamped at 0. The
        // 0.01 floor keeps a zero mean from dividing by zero. Example: a mean of 10 and a
        // deviation of 1 give 90.
        val consistency = maxOf(
            0.0, 100.0 - (stdDev / maxOf(avg, 0.01) * 100.0)
        )

        val avgTemp = points.map { it.canonTemp }.average()
        val maxTemp = points.map { it.canonTemp }.max()
        val avgDispMOA = points.map { it.dispersionMOA }.average()
        // One milliradian is about 3.438 MOA, so an average of 3.438 MOA gives 1.0 mrad.
        val avgDispMils = avgDispMOA / 3.438

        return StatisticalSummary(
            meanRecoil = avg,
            maxRecoil = max,
            minRecoil = min,
            stdDevRecoil = stdDev,
            medianRecoil = median,
            meanCanonTemp = avgTemp,
            maxCanonTemp = maxTemp,
            groupSizeMOA = avgDispMOA,
            groupSizeMrad = avgDispMils,
            shotCount = points.size,
            consistencyScore = consistency
        )
    }

    /**
     * Saved immediately, and a pending debounced save also writes whatever list is current when it
     * fires.
     */
    fun clearData() {
        _analyticsDataPoints.value = emptyList()
        saveAnalytics()
    }

    /**
     * Returns early with no points, so no empty session is stored. It summarizes every point since
     * the last clearData, not only those since the previous session, and leaves the points in
     * place.
     */
    fun endSession() {
        val dataPoints = _analyticsDataPoints.value
        if (dataPoints.isEmpty()) return

        val recoils = dataPoints.map { it.recoil }
        val now = System.currentTimeMillis()

        // date is the moment the session ends. Weather comes from the last point only, and
        // wind is fixed.
        val session = ShootingSession(
            date = now,
            carabineId = _carabineSelectionnee.value?.id,
            cartoucheId = _cartoucheSelectionnee.value?.id,
            shotCount = dataPoints.size,
            totalRecoil = recoils.sum(),
            maxRecoil = recoils.max(),
            avgRecoil = recoils.average(),
            groupSizeMOA = dataPoints.map { it.dispersionMOA }.average(),
            weather = dataPoints.lastOrNull()?.let { dp ->
                ShootingSession.WeatherConditions(
                    temperature = dp.ambientTemp,
                    pressure = dp.pressure,
                    humidity = dp.humidity,
                    windSpeed = 0.0,
                    windDirection = "N/A"
                )
            }
        )

        // Appended and written without debounce.
        _sessions.value = _sessions.value + session
        saveSessions()
    }

    private fun loadAnalytics() {
        // A missing or unreadable file leaves an empty list.
        _analyticsDataPoints.value = loadFromFile<List<AnalyticsDataPoint>>("AnalyticsData") ?: emptyList()
    }

    private fun saveAnalytics() {
        saveToFile(_analyticsDataPoints.value, "AnalyticsData")
    }

    private fun saveAnalyticsDebounced() {
        analyticsDebounceJob?.cancel()
        // The job reads the list when it fires, not when it is scheduled, so the latest points are
        // written.
        analyticsDebounceJob = scope.launch {
            delay(2000)
            saveAnalytics()
        }
    }

    private fun loadSessions() {
        _sessions.value = loadFromFile<List<ShootingSession>>("ShootingSessions") ?: emptyList()
    }

    private fun saveSessions() {
        saveToFile(_sessions.value, "ShootingSessions")
    }

    // ── Gestion des cartouches ─────────────────────────────────────────

    fun loadCartouches() {
        // Restores the list, then the selection from prefs.
        var loaded = loadFromFile<List<Cartouche>>("CartouchesData")

        // Absent or unreadable data is replaced by the presets, which are then written back over
        // the file (an unreadable one is kept aside first).
        if (loaded == null) {
            loaded = Cartouche.presets
            saveToFile(loaded, "CartouchesData")
        }
        _cartouches.value = loaded

        // A stored id that is not a valid UUID, or that matches no cartridge in the list, leaves
        // nothing selected.
        val selectedIDStr = prefs.getString("SelectedCartouche", null)
        val selectedID = selectedIDStr?.let { runCatching { UUID.fromString(it) }.getOrNull() }
        _cartoucheSelectionnee.value = if (selectedID != null) {
            _cartouches.value.firstOrNull { it.id == selectedID }
        } else null
    }

    private fun saveCartouches() {
        saveToFile(_cartouches.value, "CartouchesData")
        // The selection key is written only when something is selected. selectCartouche(null) and
        // deleteCartouche remove it.
        _cartoucheSelectionnee.value?.let {
            prefs.edit().putString("SelectedCartouche", it.id.toString()).apply()
        }
    }

    /**
     * The cartridge is appended as given; update and delete later match entries by id.
     */
    fun addCartouche(c: Cartouche) {
        _cartouches.value = _cartouches.value + c
        saveCartouches()
    }

    /**
     * Every entry with that id is replaced. If none matches, the list is unchanged but still
     * saved.
     */
    fun updateCartouche(c: Cartouche) {
        _cartouches.value = _cartouches.value.map {
            if (it.id == c.id) c else it
        }
        if (_cartoucheSelectionnee.value?.id == c.id) {
            _cartoucheSelectionnee.value = c
        }
        saveCartouches()
    }

    /**
     * The selection is cleared only when it is the deleted cartridge, and its prefs key is removed
     * with it.
     */
    fun deleteCartouche(c: Cartouche) {
        _cartouches.value = _cartouches.value.filter { it.id != c.id }
        if (_cartoucheSelectionnee.value?.id == c.id) {
            _cartoucheSelectionnee.value = null
            prefs.edit().remove("SelectedCartouche").apply()
        }
        saveCartouches()
    }

    /**
     * The argument is not checked against the list. saveCartouches then stores its id, or nothing
     * when it is null.
     */
    fun selectCartouche(c: Cartouche?) {
        _cartoucheSelectionnee.value = c
        if (c == null) prefs.edit().remove("SelectedCartouche").apply()
        saveCartouches()
    }

    /**
     * Current selected price times the all-time shot count. Example: 0.5 per cartridge and 400
     * shots gives 200; with no selection it returns 0.
     */
    fun getCoutTotalSession(): Double {
        val cartouche = _cartoucheSelectionnee.value ?: return 0.0
        return cartouche.prixUnitaire * _totalShotsAllTime.value
    }

    /**
     * Counts in-memory points tagged with this cartridge, so it restarts after clearData. The
     * cartridge's current price applies to all of them. Example: 120 shots at 0.5 give 60.
     */
    fun coutPour(cartouche: Cartouche): Double {
        val shotsWithAmmo = _analyticsDataPoints.value.count { it.cartoucheID == cartouche.id }
        return shotsWithAmmo * cartouche.prixUnitaire
    }

    // ── Gestion des carabines ─────────────────────────────────────────

    fun loadCarabines() {
        // Unlike cartridges, the preset fallback also selects the first preset.
        val loaded = loadFromFile<List<Carabine>>("CarabinesData")

        if (loaded != null) {
            _carabines.value = loaded
        } else {
            _carabines.value = Carabine.presets
            // saveCarabines stores this preset's id, and because apply updates the in-memory prefs
            // at once, the restore below reads it back.
            _carabineSelectionnee.value = Carabine.presets.firstOrNull()
            saveCarabines()
        }

        // Restaurer la sélection
        val selectedIDStr = prefs.getString("SelectedCarabine", null)
        val selectedID = selectedIDStr?.let { runCatching { UUID.fromString(it) }.getOrNull() }
        // Only a parsed id overrides the selection. An id that matches no rifle clears it,
        // including a preset chosen just above.
        if (selectedID != null) {
            _carabineSelectionnee.value = _carabines.value.firstOrNull { it.id == selectedID }
        }
    }

    private fun saveCarabines() {
        saveToFile(_carabines.value, "CarabinesData")
        // As with cartridges, selectCarabine(null) and deleteCarabine remove the key.
        _carabineSelectionnee.value?.let {
            prefs.edit().putString("SelectedCarabine", it.id.toString()).apply()
        }
    }

    private fun saveCarabinesDebounced() {
        carabinesDebounceJob?.cancel()
        // Same two-second debounce as analytics. The list and selection are read when the job
        // fires.
        carabinesDebounceJob = scope.launch {
            delay(2000)
            saveCarabines()
        }
    }

    /**
     * Appended as given, with no check on the id.
     */
    fun addCarabine(c: Carabine) {
        _carabines.value = _carabines.value + c
        saveCarabines()
    }

    /**
     * Replaces the entries with that id and refreshes the selection if it is the same rifle, so
     * both views stay equal.
     */
    fun updateCarabine(c: Carabine) {
        _carabines.value = _carabines.value.map {
            if (it.id == c.id) c else it
        }
        if (_carabineSelectionnee.value?.id == c.id) {
            _carabineSelectionnee.value = c
        }
        saveCarabines()
    }

    /**
     * Removing the selected rifle clears the selection and its prefs key before the list is saved.
     */
    fun deleteCarabine(c: Carabine) {
        _carabines.value = _carabines.value.filter { it.id != c.id }
        if (_carabineSelectionnee.value?.id == c.id) {
            _carabineSelectionnee.value = null
            prefs.edit().remove("SelectedCarabine").apply()
        }
        saveCarabines()
    }

    /**
     * As with cartridges, a null selection removes the key; otherwise saveCarabines stores the new
     * id.
     */
    fun selectCarabine(c: Carabine?) {
        _carabineSelectionnee.value = c
        if (c == null) prefs.edit().remove("SelectedCarabine").apply()
        saveCarabines()
    }

    /**
     * Counts the in-memory points tagged with this rifle. Unlike the rifle's own totalShots, this
     * drops after clearData.
     */
    fun getShotsForCarabine(carabine: Carabine): Int {
        return _analyticsDataPoints.value.count { it.carabineID == carabine.id }
    }
}
