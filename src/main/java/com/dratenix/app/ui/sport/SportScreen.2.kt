package com.dratenix.app.ui.sport

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.BatteryFull
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.WaterDrop
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratenix.app.ui.dashboard.dashCard
import com.dratenix.app.ui.dashboard.f
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.IosLabel
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color
import com.dratenix.app.viewmodels.MainViewModel

// Main sport mode composable: lays out the metric row, angle readouts,
// trajectory estimate or environment readouts, recoil trend and the last shot panel.
@Composable
fun SportModeView(vm: MainViewModel) {
    // collectAsState recomposes this view whenever the status or lastShot flow emits.
    val status by vm.status.collectAsState()
    val lastShot by vm.lastShot.collectAsState()
    // A null result switches the second card from the TLD estimate to the humidity and pressure
    // readouts.
    val estimate = rememberSportEstimate(vm)
    val landscape = isLandscape()

    // Every landscape size below is smaller than its portrait size: spacing, metric size, value
    // fonts and graph height.
    val rowSpacing = if (landscape) 16.dp else 12.dp
    val bigSize = if (landscape) SportMetricSize.LARGE else SportMetricSize.HUGE
    val secondaryValueFont = if (landscape) 28.sp else 36.sp

    Column(
        modifier = Modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(if (landscape) 16.dp else 24.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Each of the three metrics has weight(1f), so they share the row width in equal thirds
        // whatever their text length.
        Row(horizontalArrangement = Arrangement.spacedBy(rowSpacing), verticalAlignment = Alignment.Top) {
            // Only the munitions metric gets a fill fraction (munPct). The other two pass null.
            // Its secondary text shows the magazine size, e.g. "/30" next to 12.
            SportBigMetric(Icons.Filled.Apps, "${status.mun}", "/${status.chargeur}", munitionsColor(status.munPct), status.munPct, bigSize, Modifier.weight(1f))
            SportBigMetric(Icons.Filled.Bolt, f("%.1f", status.recul), "g", reculColor(status.recul), null, bigSize, Modifier.weight(1f))
            SportBigMetric(Icons.Filled.LocalFireDepartment, f("%.0f", status.canon), "°C", tempColor(status.canon), null, bigSize, Modifier.weight(1f))
        }

        Row(horizontalArrangement = Arrangement.spacedBy(rowSpacing), verticalAlignment = Alignment.CenterVertically) {
            Column(
                modifier = Modifier.weight(1f).dashCard(16.dp, Ios.green.copy(alpha = 0.3f))
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                SportHeading("ANGLES", Ios.green)
                Row(horizontalArrangement = Arrangement.spacedBy(20.dp), verticalAlignment = Alignment.Top) {
                    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        Text("R", style = IosFont.caption2.color(Ios.secondaryLabel))
                        // maxLines = 1 keeps a wide angle such as "-12.5°" on one line inside the
                        // half-width card.
                        Text(f("%.1f°", status.roll), maxLines = 1, style = IosFont.system(secondaryValueFont, FontWeight.Bold, angleColor(status.roll)))
                    }
                    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        Text("P", style = IosFont.caption2.color(Ios.secondaryLabel))
                        // The text shows the pitch with its sign flipped, but angleColor still
                        // receives the raw status.pitch.
                        Text(f("%.1f°", -status.pitch), maxLines = 1, style = IosFont.system(secondaryValueFont, FontWeight.Bold, angleColor(status.pitch)))
                    }
                }
            }
            // When there is no estimate, the environment card takes this slot. Both cards use
            // weight(1f), so the row keeps the same split either way.
            if (estimate != null) {
                Column(
                    modifier = Modifier.weight(1f).dashCard(16.dp, Ios.orange.copy(alpha = 0.3f))
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    SportHeading("TLD", Ios.orange)
                    Text(f("~%.0fm", estimate.distance), maxLines = 1, style = IosFont.system(secondaryValueFont, FontWeight.Bold, Ios.green))
                    Text(f("%.2f MOA", estimate.dropMOA), style = IosFont.caption.bold().color(Ios.orange))
                }
            } else {
                val envValueFont = if (landscape) 24.sp else 32.sp
                Column(
                    modifier = Modifier.weight(1f).dashCard(16.dp, Ios.cyan.copy(alpha = 0.3f))
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    SportHeading("ENV", Ios.cyan)
                    Row(horizontalArrangement = Arrangement.spacedBy(20.dp), verticalAlignment = Alignment.Top) {
                        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                                Icon(Icons.Filled.WaterDrop, contentDescription = null, modifier = Modifier.size(12.dp), tint = Ios.cyan)
                                Spacer(Modifier.width(4.dp))
                                // toInt() truncates rather than rounds, so a humidity of 45.9
                                // shows as "45%". The pressure below is truncated the same way.
                                Text("${status.hum.toInt()}%", maxLines = 1, style = IosFont.system(envValueFont, FontWeight.Bold, Ios.cyan))
                            }
                            Text("HUM", style = IosFont.caption2.color(Ios.secondaryLabel))
                        }
                        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                                Icon(Icons.Filled.Speed, contentDescription = null, modifier = Modifier.size(12.dp), tint = Ios.purple)
                                Spacer(Modifier.width(4.dp))
                                Text("${status.pres.toInt()}", maxLines = 1, style = IosFont.system(envValueFont, FontWeight.Bold, Ios.purple))
                            }
                            Text("hPa", style = IosFont.caption2.color(Ios.secondaryLabel))
                        }
                    }
                }
            }
        }

        Row(horizontalArrangement = Arrangement.spacedBy(rowSpacing), verticalAlignment = Alignment.CenterVertically) {
            Column(
                modifier = Modifier.weight(1f).dashCard(16.dp, Ios.orange.copy(alpha = 0.3f))
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                SportHeading("TENDANCE RECUL", Ios.orange)
                // Only the current recoil value is passed in. Landscape makes the graph 20dp
                // shorter.
                SportRecoilGraphLarge(status.recul, Modifier.fillMaxWidth().height(if (landscape) 60.dp else 80.dp))
            }
            Column(
                modifier = Modifier.weight(1f).dashCard(16.dp, Color.White.copy(alpha = 0.1f)).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.End
            ) {
                // With no shot recorded yet, this card shows only the battery row.
                lastShot?.let { shot ->
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                        Text("🎯", style = IosFont.title2)
                        Spacer(Modifier.width(8.dp))
                        // idx counts from zero, so the first shot shows as "#1".
                        Text("#${shot.idx + 1}", style = IosFont.title2.bold().color(Ios.orange))
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.Top) {
                        IosLabel(f("%.1fg", shot.recul), Icons.Filled.Bolt, IosFont.caption.color(Ios.secondaryLabel), spacing = 4.dp)
                        IosLabel(f("%.1f°", shot.roll), Sf.rotate3d, IosFont.caption.color(Ios.secondaryLabel), spacing = 4.dp)
                    }
                }
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    // The color follows the batteryLow flag, not the percentage, and the icon and
                    // the text share it. A change to the low-battery rule therefore belongs where
                    // batteryLow is set.
                    val batColor = if (status.batteryLow) Ios.red else Ios.green
                    Icon(Icons.Filled.BatteryFull, contentDescription = null, modifier = Modifier.size(18.dp), tint = batColor)
                    Spacer(Modifier.width(6.dp))
                    Text(f("%.0f%%", status.battery), style = IosFont.caption.bold().color(batColor))
                }
            }
        }
    }
}
