/*
 * Shows a distance estimated live from the device pitch, measured against a calibrated zero pitch.
 * The estimate is redone when the table, pitch or zero pitch changes, and a null estimate shows a
 * placeholder. The calibration chip stores the current pitch as the new zero. That new zero
 * reaches the estimate through the collected zeroPitch key.
 */
package com.dratenix.app.ui.ballistic

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratenix.app.ballistic.ElrStore
import com.dratenix.app.ui.dashboard.f
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.color
import com.dratenix.app.viewmodels.MainViewModel

/** Distance en direct depuis le tangage du boîtier, par rapport au tangage de zéro. */
@Composable
fun TLDLiveView(vm: MainViewModel) {
    val status by vm.status.collectAsState()
    val table by ElrStore.currentTable.collectAsState()
    val zeroPitch by ElrStore.zeroPitchDeg.collectAsState()
    val elrMode by ElrStore.elrMode.collectAsState()
    // Only the pitch is passed, but table and zeroPitch are keys as well, so a new table or
    // calibration triggers a new estimate.
    val est = remember(table, status.pitch, zeroPitch) { ElrStore.estimateDistanceLive(status.pitch) }

    Column(
        Modifier.fillMaxSize().padding(vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (est != null) LiveDistanceBanner(est, status.roll, elrMode) else BalNoData(Sf.scope, 50.dp)
        Text(f("Tangage %.2f° · zéro %.2f°", status.pitch, zeroPitch), style = IosFont.caption.color(Ios.secondaryLabel))
        // Stores the current pitch as the zero pitch; later estimates measure from this reading.
        BalChip("Calibrer le zéro", Ios.green, icon = Sf.crosshair) { ElrStore.calibrateZeroPitch(status.pitch) }
    }
}
