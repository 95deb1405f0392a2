/*
 * Holds the shared ballistic state as read-only StateFlows and recomputes the trajectory table on
 * a background coroutine. Callers push atmosphere, drift and pitch updates. recomputeTable reads a
 * snapshot of the current atmosphere and drift, so those updates must come before the call to
 * count. Each finished table and each pitch change re-derives the estimated distance from the
 * table and the calibrated zero pitch.
 */
package com.dratenix.app.ballistic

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
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Central observable store for ballistic computation.
 */
class BallisticStore {

    companion object {
        val shared = BallisticStore()
    }

    /**
     * The Default dispatcher keeps the engine off the main thread. SupervisorJob keeps one failed
     * compute job from cancelling the scope, so later recomputes can still launch.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private var computeJob: Job? = null

    // ── Observable state ──────────────────────────────────────────────
    private val _currentTable = MutableStateFlow<List<BallisticPoint>>(emptyList())
    val currentTable: StateFlow<List<BallisticPoint>> = _currentTable.asStateFlow()

    private val _isComputing = MutableStateFlow(false)
    val isComputing: StateFlow<Boolean> = _isComputing.asStateFlow()

    private val _atmo = MutableStateFlow(
        AtmosphericConditions()
    )
    val atmo: StateFlow<AtmosphericConditions> = _atmo.asStateFlow()

    private val _drift = MutableStateFlow(DriftParameters())
    val drift: StateFlow<DriftParameters> = _drift.asStateFlow()

    private val _zeroPitchDeg = MutableStateFlow(0.0)
    val zeroPitchDeg: StateFlow<Double> = _zeroPitchDeg.asStateFlow()

    private val _currentPitchDeg = MutableStateFlow(0.0)
    val currentPitchDeg: StateFlow<Double> = _currentPitchDeg.asStateFlow()

    private val _estimatedDistance = MutableStateFlow<Double?>(null)
    val estimatedDistance: StateFlow<Double?> = _estimatedDistance.asStateFlow()

    // ── Compute table ---------------------------------------------------------
    fun recomputeTable(
        cartouche: Cartouche,
        carabine: Carabine? = null
    ) {
        // Cancelling the previous job means only the latest request should publish. Cancellation
        // only takes effect at check points such as ensureActive below.
        computeJob?.cancel()
        computeJob = scope.launch {
            _isComputing.value = true
            val table = BallisticEngine.computeTrajectoryELR(
                cartouche, _atmo.value, _drift.value, carabine, cartouche.zeroRange
            )
            // A job cancelled while the engine was running stops here, so its stale table is never
            // published.
            ensureActive()
            _currentTable.value = table
            _isComputing.value = false
            updateEstimatedDistance()
        }
    }

    fun updateAtmo(status: CarabineStatus) {
        // Only the atmosphere changes here. The table is not recomputed until recomputeTable runs
        // again.
        _atmo.value = _atmo.value.copy(
            status.tempDHT,
            status.pres,
            status.hum
        )
    }

    fun updateAtmo(atmo: AtmosphericConditions) {
        _atmo.value = atmo
    }

    fun updateDrift(drift: DriftParameters) {
        _drift.value = drift
    }

    fun calibrateZero() {
        // The current pitch becomes the zero reference. The distance estimate is not refreshed
        // until the next pitch update or table.
        _zeroPitchDeg.value = _currentPitchDeg.value
    }

    fun updatePitch(pitch: Double) {
        _currentPitchDeg.value = pitch
        updateEstimatedDistance()
    }

    private fun updateEstimatedDistance() {
        val table = _currentTable.value
        // With no table there is nothing to look up, so the estimate is cleared rather than left
        // stale.
        if (table.isEmpty()) { _estimatedDistance.value = null; return }
        val result = BallisticEngine.estimateDistanceFromPitch(
            _currentPitchDeg.value, _zeroPitchDeg.value, table
        )
        // Only the first element of the engine's result is kept. A null result also clears the
        // estimate.
        _estimatedDistance.value = result?.first
    }
}
