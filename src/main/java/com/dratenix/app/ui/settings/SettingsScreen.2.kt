package com.dratenix.app.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosDivider
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.IosFormButton
import com.dratenix.app.ui.ios.IosSection
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.color
import com.dratenix.app.viewmodels.MainViewModel

@Composable
private fun SettingsBLESection(model: MainViewModel) {
    // Each collectAsState recomposes this section whenever its flow emits.
    val isConnected by model.isConnected.collectAsState()
    val isScanning by model.isScanning.collectAsState()
    val peripheralName by model.peripheralName.collectAsState()
    val status by model.status.collectAsState()

    IosSection("Connexion BLE", icon = Sf.antenna) {
        Row(
            modifier = Modifier.fillMaxWidth()
                .heightIn(min = 44.dp).padding(horizontal = 16.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically,
        ) {
            // The dot reflects only isConnected; scanning does not change its colour.
            Box(Modifier.size(10.dp).clip(CircleShape).background(if (isConnected) Ios.green else Ios.red))
            Spacer(Modifier.width(8.dp))
            // weight(1f) gives the name all remaining width, which pushes the firmware text to the
            // right edge. peripheralName is shown only while connected.
            Text(if (isConnected) peripheralName else "Non connecté", modifier = Modifier.weight(1f), style = IosFont.body)
            // Shown whether or not a device is connected.
            Text("FW ${status.fw}", style = IosFont.caption.color(Ios.secondaryLabel))
        }
        IosDivider()
        // The scan button is disabled while scanning so startScan cannot be triggered again. Once
        // connected, only the destructive disconnect button is offered.
        if (!isConnected) IosFormButton(if (isScanning) "Recherche..." else "Rechercher", enabled = !isScanning, onClick = { model.startScan() })
        else IosFormButton("Déconnecter", isDestructive = true, onClick = { model.disconnect() })
    }
}
