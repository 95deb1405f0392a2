package com.dratenix.app.ui.ballistic

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import com.dratenix.app.ballistic.ElrStore
import com.dratenix.app.models.Carabine
import com.dratenix.app.models.DriftParameters
import com.dratenix.app.ui.dashboard.f
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.IosSection
import com.dratenix.app.ui.ios.IosSegmentedControl
import com.dratenix.app.ui.ios.IosSlider
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.color
import com.dratenix.app.viewmodels.MainViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

/** Saves the twist rate on the selected rifle, then recomputes once the new rifle is selected. */
internal fun saveDvCanon(vm: MainViewModel, recompute: () -> Unit, tw: Double) {
    vm.carabineSelectionnee.value?.let { vm.updateCarabine(it.copy(twistRateInches = tw)) }
    recomputeLater(vm, recompute)
}

/** Runs recompute on a later turn of the main loop, after the current change has been applied. */
internal fun recomputeLater(vm: MainViewModel, recompute: () -> Unit) {
    vm.viewModelScope.launch { yield(); recompute() }
}

/** Réglages de dérive : vent, azimut de tir, latitude (GPS), pas et sens de rayure ; rose des vents. */
@Composable
fun DeriveView(vm: MainViewModel) {
    val context = LocalContext.current
    val drift by ElrStore.driftParams.collectAsState()
    val table by ElrStore.currentTable.collectAsState()
    val carabine by vm.carabineSelectionnee.collectAsState()
    val measurer = rememberTextMeasurer()
    val recompute = { recompute(vm.cartoucheSelectionnee.value, vm.carabineSelectionnee.value) }
    val latText = remember(drift.latitude) { mutableStateOf(f("%.4f", drift.latitude)) }
    val twistText = remember(carabine?.twistRateInches) { mutableStateOf(carabine?.twistRateInches?.let { f("%.1f", it) } ?: "") }

    val loc = remember { DvLocation(context) }
    DisposableEffect(loc) { DvLocationDisposable(loc) }
    LaunchedEffect(loc.location) {
        loc.location?.let { ElrStore.updateLocation(it.latitude, it.longitude); recompute() }
    }
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { res ->
        if (res.values.any { it }) loc.request() else loc.denied = true
    }
    // The sliders only store their value; the table follows 500 ms after the last change.
    LaunchedEffect(drift) {
        vm.cartoucheSelectionnee.value?.let { ElrStore.scheduleRecompute(it, vm.carabineSelectionnee.value) }
    }

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Canvas(Modifier.fillMaxWidth().height(240.dp), onDraw = WindRoseDraw(drift, measurer))
        Text(
            f("Vent latéral %.1f m/s · de face %.1f m/s", drift.crosswindMS, drift.headwindMS),
            style = IosFont.caption.color(Ios.cyan),
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )

        IosSection("Vent") {
            IosSlider(drift.windSpeedMS.toFloat(), WindSpeedChange, 0f..20f, tint = Ios.blue, label = "Vitesse", format = "%.1f m/s")
            IosSlider(drift.windDirectionDeg.toFloat(), WindDirectionChange, 0f..359f, tint = Ios.blue, label = "Direction", format = "%.0f°")
        }
        IosSection("Tir") {
            IosSlider(drift.shootingAzimuthDeg.toFloat(), AzimuthSliderChange, 0f..359f, tint = Ios.orange, label = "Azimut (${cardinal(drift.shootingAzimuthDeg)})", format = "%.0f°")
            Row(Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                listOf(0.0, 45.0, 90.0, 135.0, 180.0, 225.0, 270.0, 315.0).forEach { d ->
                    BalChip(cardinal(d), Ios.orange, onClick = AzimuthExactApply(recompute, d))
                }
            }
        }
        IosSection("Position") {
            Row(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("Latitude", style = IosFont.body)
                BalRoundedField(latText.value, LatTextChange(latText), "45.0", width = 80.dp, onCommit = LatitudeApply(latText, recompute))
                BalChip(
                    when { loc.isUpdating -> "GPS…"; loc.denied -> "GPS refusé"; else -> "GPS" },
                    Ios.blue, icon = Sf.location
                ) {
                    if (loc.granted) loc.request()
                    else permission.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
                }
            }
            IosSegmentedControl(DriftParameters.Hemisphere.entries, drift.hemisphere, HemisphereLabel, HemisphereChange(recompute),
                Modifier.padding(horizontal = 16.dp, vertical = 6.dp))
        }
        carabine?.let { c ->
            IosSection("Canon — ${c.nom}") {
                Row(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("Twist 1:", style = IosFont.body)
                    BalRoundedField(twistText.value, TwistTextChange(twistText), "10", width = 60.dp, onCommit = TwistDoubleApply(twistText, vm, recompute))
                    Text("\"", style = IosFont.body)
                }
                Row(Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    listOf(7, 8, 9, 10, 11, 12, 14).forEach { tw ->
                        BalChip("1:$tw", Ios.green, onClick = TwistIntApply(tw, twistText, vm, recompute))
                    }
                }
                IosSegmentedControl(Carabine.TwistDirection.entries, c.twistDirection, TwistDirectionLabel, TwistDirectionChange(vm, recompute),
                    Modifier.padding(horizontal = 16.dp, vertical = 6.dp))
            }
        }
        Column(Modifier.padding(horizontal = 16.dp)) { DriftBreakdownCard(table, 500.0) }
    }
}
