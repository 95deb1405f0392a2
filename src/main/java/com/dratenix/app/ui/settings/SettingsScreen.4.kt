package com.dratenix.app.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosDivider
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.IosProminentButton
import com.dratenix.app.ui.ios.IosRow
import com.dratenix.app.ui.ios.IosSection
import com.dratenix.app.ui.ios.IosSlider
import com.dratenix.app.ui.ios.IosToggle
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.viewmodels.MainViewModel

// Shooting-parameters part of the settings screen: the magazine-capacity
// and detection-threshold sliders, their apply buttons, and the simulation-mode row.
@Composable
private fun SettingsShootingParamsSection(
    vm: MainViewModel,
    chargeur: Float, onChargeur: (Float) -> Unit,
    seuil: Float, onSeuil: (Float) -> Unit,
    onSent: (String) -> Unit,
) {
    // The caller owns the slider values through chargeur, seuil and their callbacks, so this
    // section keeps no state of its own.
    val connected by vm.isConnected.collectAsState()
    val status by vm.status.collectAsState()

    IosSection("Paramètres de tir", icon = Sf.scope) {
        // Capacité chargeur
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 11.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Row {
                Text("Capacité chargeur", modifier = Modifier.weight(1f), style = IosFont.body)
                Text("${chargeur.toInt()} coups", style = IosFont.body.bold())
            }
            // Range 1–50 with 48 steps gives 50 stops one unit apart, so toInt() never drops a
            // fraction.
            IosSlider(
                value = chargeur,
                onValueChange = { onChargeur(it) },
                valueRange = 1f..50f,
                steps = 48,
                tint = Ios.blue,
            )
            // This button works only while connected, and onSent receives the exact command string
            // that was sent.
            IosProminentButton(
                "Appliquer", modifier = Modifier.fillMaxWidth(),
                enabled = connected,
                onClick = {
                    val cmd = "SET_COUNT ${chargeur.toInt()}"
                    vm.sendCommand(cmd)
                    onSent(cmd)
                }
            )
        }
        IosDivider()

        // Seuil de détection
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 11.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Row {
                Text("Seuil de détection", modifier = Modifier.weight(1f), style = IosFont.body)
                Text(
                    String.format("%.1f g", seuil),
                    style = IosFont.body.bold()
                )
            }
            // Range 2–15 with 25 steps gives 27 stops 0.5 g apart (13 / 26 = 0.5), so "%.1f" shows
            // and sends each stop exactly, e.g. 7.5 becomes "SET_THRESHOLD 7.5".
            IosSlider(
                value = seuil,
                onValueChange = { onSeuil(it) },
                valueRange = 2f..15f,
                steps = 25,
                tint = Ios.orange,
            )
            IosProminentButton(
                "Appliquer", modifier = Modifier.fillMaxWidth(),
                enabled = connected,
                onClick = {
                    val cmd = "SET_THRESHOLD ${String.format("%.1f", seuil)}"
                    vm.sendCommand(cmd)
                    onSent(cmd)
                }
            )
        }
        IosDivider()

        // The switch follows the device-reported isHaltie rather than local state. A null status
        // reads as off, and a tap moves the switch only once the status reports the change.
        IosRow(
            "Mode simulation",
            trailing = {
                IosToggle(checked = status?.isHaltie == true, enabled = connected, onCheckedChange = {
                    if (it)
                        vm.sendCommand("HALT")
                    else {
                        vm.sendCommand("ARM")
                        vm.sendCommand("CHARGE")
                    }
                })
            }
        )
    }
}
