package com.dratenix.app.ui.dashboard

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
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratenix.app.models.CarabineStatus
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.color

// The angles card: its title, the roll and pitch readouts,
// the level indicator, and a warning when the device is not calibrated.
@Composable
private fun AnglesCard(status: CarabineStatus, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.dashCard().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        CardTitle("Angles", Sf.rotate3d, Ios.green)
        Row(verticalAlignment = Alignment.Top) {
            ValueColumn(
                "Roulis",
                f("%.1f", status.roll),
                "°",
                angleColor(status.roll),
                Alignment.Start
            )
            // Taking all leftover width pushes the pitch column to the right edge, so roll sits
            // left and pitch right.
            Spacer(modifier = Modifier.weight(1f))
            // The pitch readout shows the value with its sign flipped, while angleColor is given
            // the unflipped pitch.
            ValueColumn(
                "Tangage",
                f("%.1f", -status.pitch),
                "°",
                angleColor(status.pitch),
                Alignment.End
            )
        }
        // The indicator is driven by roll alone; pitch has no visual bar.
        LevelIndicator(status.roll, Modifier.fillMaxWidth().height(30.dp))
        // The warning row appears only while the device is uncalibrated; otherwise no space is
        // reserved for it.
        if (!status.isCalibrated) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // No content description, since the text beside the icon carries the message.
                Icon(
                    Icons.Filled.Warning,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Ios.orange
                )
                Spacer(Modifier.width(8.dp))
                Text("Non calibré", style = IosFont.caption.color(Ios.orange))
            }
        }
    }
}
