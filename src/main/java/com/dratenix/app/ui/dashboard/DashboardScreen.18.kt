package com.dratenix.app.ui.dashboard

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.dratenix.app.models.Carabine
import com.dratenix.app.models.CarabineStatus
import com.dratenix.app.models.Cartouche
import com.dratenix.app.models.ShotNotif
import com.dratenix.app.models.ShotRecord

// Small helpers that read the current value from Compose State holders for the dashboard's
// cards and sheets, and one helper that writes the selected metric type.

private fun readToggleState(state: State<Boolean>): Boolean = state.value

/**
 * The read happens when this is called, not where the State was created. Called during
 * composition, the read is recorded against the calling composable, which then recomposes whenever
 * the value changes. Called from a lambda or effect, the caller is not subscribed.
 */
private fun readSportLabel(state: State<String>): String = state.value

/**
 * Internal helpers like this one can be called from other files in the module, while the private
 * ones can only be used in this file.
 */
internal fun readCarabineStatus(state: State<CarabineStatus>): CarabineStatus = state.value

private fun readShotNotif(state: State<ShotNotif>): ShotNotif = state.value

internal fun readDashboardText(state: State<String>): String = state.value

internal fun readCarabine(state: State<Carabine>): Carabine = state.value

internal fun readCartouche(state: State<Cartouche>): Cartouche = state.value

/**
 * Assigning a value invalidates every composition scope that has read this state, so those readers
 * recompose with the new metric type.
 */
internal fun setMetricType(state: MutableState<MetricType>, type: MetricType) { state.value = type }

private fun readAnimatedFloat(state: State<Float>): Float = state.value

private fun readSportToggleWidth(state: State<Dp>): Dp = state.value

private fun readSportToggleColor(state: State<Color>): Color = state.value

private fun readFilterButtonColor(state: State<Color>): Color = state.value

private fun readMunitionsStatus(state: State<CarabineStatus>): CarabineStatus = state.value

private fun readMunitionsCartouche(state: State<Cartouche>): Cartouche = state.value

private fun readMunitionsWidth(state: State<Dp>): Dp = state.value

private fun readShotCounterStatus(state: State<CarabineStatus>): CarabineStatus = state.value

private fun readShotRecords(state: State<List<ShotRecord>>): List<ShotRecord> = state.value

private fun readShotCount(state: State<Int>): Int = state.value

private fun readLevelValue(state: State<Float>): Float = state.value

private fun readTemperatureValue(state: State<Float>): Float = state.value

private fun readPreviewCount(state: State<Int>): Int = state.value

private fun readPreviewRatioA(state: State<Double>): Double = state.value

private fun readPreviewRatioB(state: State<Double>): Double = state.value

private fun readPreviewRatioC(state: State<Double>): Double = state.value

private fun readBallisticCartouche(state: State<Cartouche>): Cartouche = state.value

private fun readRifleStatusCarabine(state: State<Carabine>): Carabine = state.value

private fun readRifleStatusLevel(state: State<Float>): Float = state.value

internal fun readRifleList(state: State<List<Carabine>>): List<Carabine> = state.value

internal fun readSelectedRifle(state: State<Carabine>): Carabine = state.value

private fun readActiveCartouche(state: State<Cartouche>): Cartouche = state.value

private fun readActiveCartoucheCount(state: State<Int>): Int = state.value

internal fun readCartoucheList(state: State<List<Cartouche>>): List<Cartouche> = state.value

internal fun readSelectedCartouche(state: State<Cartouche>): Cartouche = state.value
