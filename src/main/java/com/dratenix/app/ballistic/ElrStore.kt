package com.dratenix.app.ballistic

import android.content.Context
import android.content.SharedPreferences
import com.dratenix.app.models.AtmosphericConditions
import com.dratenix.app.models.BallisticPoint
import com.dratenix.app.models.Carabine
import com.dratenix.app.models.CarabineStatus
import com.dratenix.app.models.Cartouche
import com.dratenix.app.models.DriftParameters
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * État balistique partagé.
 * Recalcule la table balistique que si les paramètres ou la zone d'atmosphère ont changé ;
 * un recalcul planifié attend 500 ms (évite les calculs en rafale).
 */
object ElrStore {

    // ─── État UI (observable via StateFlow) ───────────────────────────────────────

    private val _currentTable = MutableStateFlow<List<BallisticPoint>>(emptyList())
    val currentTable: StateFlow<List<BallisticPoint>> = _currentTable.asStateFlow()

    private val _isComputing = MutableStateFlow(false)
    val isComputing: StateFlow<Boolean> = _isComputing.asStateFlow()

    /** Dernières conditions atmosphériques connues. */
    private val _lastAtmo = MutableStateFlow(
        AtmosphericConditions(temperatureC = 15.0, pressureHPa = 1013.25, humidityPct = 50.0)
    )
    val lastAtmo: StateFlow<AtmosphericConditions> = _lastAtmo.asStateFlow()

    // ─── Paramètres configurables ─────────────────────────────────────────────────

    private val _elrMode = MutableStateFlow(false)
    val elrMode: StateFlow<Boolean> = _elrMode.asStateFlow()

    private val _maxDistanceELR = MutableStateFlow(3000.0)
    val maxDistanceELR: StateFlow<Double> = _maxDistanceELR.asStateFlow()

    private val _driftParams = MutableStateFlow(DriftParameters())
    val driftParams: StateFlow<DriftParameters> = _driftParams.asStateFlow()

    private val _zeroPitchDeg = MutableStateFlow(0.0)
    val zeroPitchDeg: StateFlow<Double> = _zeroPitchDeg.asStateFlow()

    // ─── Fields internes ──────────────────────────────────────────────────────────

    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    private var prefs: SharedPreferences? = null

    private var pending: Job? = null
    private var job: Job? = null
    private var lastKey: String? = null
    /**
     * Zero lets the first atmosphere update pass the 5 s gate.
     */
    private var lastRecompute = 0L

    /** Dernier snapshot atmosphérique pour lequel la table a été calculée. */
    private var lastAtmoSnap: AtmosphericConditions? = null

    var lastCartouche: Cartouche? = null
        private set
    var lastCarabine: Carabine? = null
        private set

    // ─── Persistance ──────────────────────────────────────────────────────────────

    fun init(context: Context) {
        // Only the first call counts. The application context avoids keeping a shorter-lived
        // context alive.
        if (prefs != null) return
        prefs = context.applicationContext.getSharedPreferences("ballistic", Context.MODE_PRIVATE)
        prefs?.let { p ->
            if (p.contains("zeroPitchDeg"))
                _zeroPitchDeg.value = p.getFloat("zeroPitchDeg", 0f).toDouble()
            // Mutating a copy and assigning it makes the StateFlow emit. Mutating and reassigning
            // the same instance would not emit.
            val d = _driftParams.value.copy()
            if (p.contains("driftLat")) d.latitude = p.getFloat("driftLat", 45f).toDouble()
            if (p.contains("driftLon")) d.longitude = p.getFloat("driftLon", 2f).toDouble()
            _driftParams.value = d
        }
    }

    // ─── Setters ──────────────────────────────────────────────────────────────────

    fun setElrMode(on: Boolean) { _elrMode.value = on }
    fun setMaxDistanceELR(d: Double) { _maxDistanceELR.value = d }

    fun setDrift(d: DriftParameters) {
        _driftParams.value = d
        // Before init, the value is kept in memory only and is not persisted.
        prefs?.edit()
            ?.putFloat("driftLat", d.latitude.toFloat())
            ?.putFloat("driftLon", d.longitude.toFloat())
            ?.apply()
    }

    /** Met à jour une sous-valeur de [driftParams] via une lambda de mutation. */
    fun updateDrift(block: (DriftParameters) -> Unit) {
        // The copy keeps block from mutating the value observers currently hold.
        val cur = _driftParams.value.copy()
        block(cur)
        setDrift(cur)
    }

    fun calibrateZeroPitch(currentPitch: Double) {
        _zeroPitchDeg.value = currentPitch
        prefs?.edit()?.putFloat("zeroPitchDeg", currentPitch.toFloat())?.apply()
    }

    fun updateLocation(lat: Double, lon: Double) = updateDrift {
        it.latitude = lat
        it.longitude = lon
        // A latitude of exactly 0 counts as north.
        it.hemisphere = if (lat >= 0) DriftParameters.Hemisphere.NORTH else DriftParameters.Hemisphere.SOUTH
    }

    // ─── Mise à jour atmosphère ───────────────────────────────────────────────────

    /**
     * Met à jour [lastAtmo] et déclenche un recalcul de la table
     * balistique si les conditions ont changé significativement ET que le délai
     * minimal de 5 s est respecté.
     */
    fun updateAtmo(status: CarabineStatus, cartouche: Cartouche?, carabine: Carabine?) {
        val cur = AtmosphericConditions(status.tempDHT, status.pres, status.hum)
        val prev = lastAtmoSnap
        val changed = prev == null ||
            kotlin.math.abs(cur.temperatureC - prev.temperatureC) > 1.0 ||
            kotlin.math.abs(cur.pressureHPa  - prev.pressureHPa)  > 2.0 ||
            kotlin.math.abs(cur.humidityPct  - prev.humidityPct)  > 5.0
        // lastAtmo is updated on every reading, even when no recompute follows.
        _lastAtmo.value = cur
        // The change is measured against the snapshot of the last computation, not the previous
        // reading. A slow drift therefore adds up until it crosses a limit. No recompute is
        // scheduled while one is running, within 5 s of the last start, or when cartouche is null.
        if (changed && !_isComputing.value && System.currentTimeMillis() - lastRecompute >= 5_000L) {
            cartouche?.let { scheduleRecompute(it, carabine) }
        }
    }

    // ─── Recalcul ─────────────────────────────────────────────────────────────────

    fun scheduleRecompute(cartouche: Cartouche, carabine: Carabine?) {
        // Each call restarts the 500 ms wait, so only the last call in a burst computes.
        pending?.cancel()
        pending = scope.launch {
            delay(500)
            recomputeTable(cartouche, carabine)
        }
    }

    /**
     * Relance le calcul de la table balistique si les paramètres ou la zone d'atmosphère
     * ont changé. Utilise les dernières conditions atmosphériques connues.
     * @param force true pour contourner la déduplication.
     */
    fun recomputeTable(cartouche: Cartouche, carabine: Carabine?, force: Boolean = false) {
        lastCartouche = cartouche
        lastCarabine = carabine

        // Clearing the table while still recording the cartouche makes estimateDistanceLive return
        // null. A pending or running computation for a previous cartouche is cancelled, so it
        // can't bring its table back.
        if (!cartouche.hasBallisticData) {
            pending?.cancel(); job?.cancel()
            _isComputing.value = false
            _currentTable.value = emptyList()
            return
        }

        // Outside ELR mode the range is capped at 1000 m.
        val targetMax = if (_elrMode.value) _maxDistanceELR.value else 1000.0
        val drift = _driftParams.value
        val atmo = _lastAtmo.value

        // Wind values are rounded before keying, so small sensor noise doesn't force a recompute.
        // For example, speeds 3.456 and 3.459 both give "3.46", and directions 90.3 and 89.8 both
        // give "90".
        val key = listOf(
            cartouche.id, cartouche.muzzleVelocity, cartouche.ballisticCoefficientG1,
            cartouche.ballisticCoefficientG7, cartouche.poidsGrains, cartouche.bulletLength,
            cartouche.zeroRange, cartouche.bulletDiameter, targetMax,
            drift.latitude, "%.2f".format(drift.windSpeedMS),
            "%.0f".format(drift.windDirectionDeg),
            "%.0f".format(drift.shootingAzimuthDeg),
            drift.hemisphere,
            carabine?.id, carabine?.twistRateInches, carabine?.twistDirection,
            carabine?.longueurCanon
        ).joinToString(",")

        // Skip si rien d'important n'a changé (sauf force=true)
        val prev = lastAtmoSnap
        // Skipped only when the key matches, each atmosphere reading is within the same limits
        // used in updateAtmo, and a table already exists. An empty table is always recomputed,
        // even with identical inputs.
        if (!force && key == lastKey && prev != null
            && kotlin.math.abs(prev.temperatureC - atmo.temperatureC) <= 1.0
            && kotlin.math.abs(prev.pressureHPa - atmo.pressureHPa) <= 2.0
            && kotlin.math.abs(prev.humidityPct - atmo.humidityPct) <= 5.0
            && _currentTable.value.isNotEmpty()) return

        // Key, snapshot and timestamp are stored before the computation finishes. A call with the
        // same inputs made during the computation is skipped only once the table is non-empty.
        lastKey = key
        lastAtmoSnap = atmo
        lastRecompute = System.currentTimeMillis()
        _isComputing.value = true
        // Only the latest job should publish. A cancelled job stops before the assignment and
        // leaves the table and isComputing to the new job.
        job?.cancel()
        job = scope.launch {
            val tbl = BallisticEngine.computeTrajectoryELR(
                cartouche = cartouche,
                atmo = atmo,
                drift = drift,
                carabine = carabine,
                zeroDistM = cartouche.zeroRange,
                maxDistM = targetMax
            )
            ensureActive()
            _currentTable.value = tbl
            _isComputing.value = false
        }
    }

    /** Recalcule avec la dernière cartouche connue. */
    fun recompute() {
        lastCartouche?.let { recomputeTable(it, lastCarabine) }
    }

    // ─── Requête distance live ────────────────────────────────────────────────────

    /**
     * Estime la distance cible depuis la table balistique courante.
     * @return null si aucune cartouche, pas de données balistiques ou table vide.
     */
    fun estimateDistanceLive(pitchDeg: Double): Triple<Double, Double, Double>? {
        // Returns null until recomputeTable has run at least once.
        val cartouche = lastCartouche ?: return null
        if (!cartouche.hasBallisticData) return null
        if (_currentTable.value.isEmpty()) return null
        return BallisticEngine.estimateDistanceFromPitch(
            pitchDeg = pitchDeg,
            zeroPitchDeg = _zeroPitchDeg.value,
            table = _currentTable.value
        )
    }
}
