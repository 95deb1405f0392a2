package com.dratenix.app.ui.rifles

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.dratenix.app.models.Carabine
import com.dratenix.app.models.Cartouche
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosDivider
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.IosSegmentedControl
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.color
import com.dratenix.app.ui.ios.iosClickable

import kotlin.math.pow

@Composable
internal fun ColumnScope.TwistRateSection(
    twistRateInches: MutableState<String>,
    selectedCartouche: State<Cartouche?>,
    twistDirection: MutableState<Carabine.TwistDirection>
) {
    val currentPreset = twistRateInches.value

    FormUnitField(
        placeholder = "Pas de rayures",
        value = currentPreset,
        onChange = remember { { newValue: String -> twistRateInches.value = newValue } },
        unit = "pouces (1 tour en X pouces)"
    )
    IosDivider()

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("Presets:", style = IosFont.caption2.color(Ios.secondaryLabel))
        twistPresets.forEach { preset ->
            val isSelected = twistRateInches.value == preset.toString()
            // Keyed on preset so each chip keeps its own click lambda across recompositions.
            val selectPreset = remember(preset) { { twistRateInches.value = preset.toString() } }
            Text(
                "1:$preset\"",
                style = IosFont.caption2.color(Ios.blue),
                modifier = Modifier
                    .clip(RoundedCornerShape(6.dp))
                    .background(if (isSelected) Ios.cyan.copy(alpha = 0.3f) else Ios.blue.copy(alpha = 0.1f))
                    .iosClickable(onClick = selectPreset)
                    .padding(horizontal = 10.dp, vertical = 5.dp)
            )
        }
    }

    // A null or non-positive result hides both the conversion and the stability row.
    val twistInches = twistRateInches.value.toDoubleFr()
    if (twistInches != null && twistInches > 0.0) {
        IosDivider()
        // The value is converted at 2.54 cm per inch, so 10 inches gives 25.4 cm before
        // formatting.
        FormCaption(fmt("1 tour / %.1f cm", twistInches * 2.54))

        val cartouche = selectedCartouche.value
        // With no cartridge selected, the cm conversion still shows but the stability row is
        // skipped.
        if (cartouche != null) {
            // Falls back to 7.82 when the cartridge has no bullet diameter. The value is treated
            // as millimetres and turned into inches.
            val calibreMm = (cartouche.bulletDiameter ?: 7.82)
            val calibreIn = calibreMm / 25.4
            val weightGr = cartouche.poidsGrains
            // Bullet length approximated as 3.5 calibres
            val lengthIn = calibreIn * 3.5
            val twistCal = twistInches / calibreIn
            // This is always exactly 3.5 because the length is derived from the calibre. The
            // length term below is therefore the constant 3.5 × (1 + 12.25) = 46.375.
            val lengthCal = lengthIn / calibreIn
            // Example: 7.82 mm, 150 gr and a 1:10 twist give 30×150 / (32.48² × 0.30787³ × 46.375)
            // ≈ 3.15, which is Stable. Slower twists or lighter bullets lower the value.
            val sg = 30.0 * weightGr / (twistCal.pow(2) * calibreIn.pow(3) * lengthCal * (1 + lengthCal.pow(2)))
            // Both thresholds are strict, so exactly 1.3 counts as Limite and exactly 1.0 as
            // Instable.
            val (stIcon, stCol, stLabel) = when {
                sg > 1.3 -> Triple(Sf.checkmarkCircle, Ios.green, "Stable")
                sg > 1.0 -> Triple(Sf.warning, Ios.orange, "Limite")
                else -> Triple(Sf.xmarkCircle, Ios.red, "Instable")
            }
            Row(
                modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(stIcon, null, Modifier.size(13.dp), stCol)
                Spacer(Modifier.width(6.dp))
                Text(
                    fmt("Stabilité: %.2f ", sg) + "(" + stLabel + ")",
                    style = IosFont.caption2.color(Ios.secondaryLabel)
                )
            }
        }
    }
    IosDivider()

    // Lists every TwistDirection entry in declaration order, labelled by its raw enum name.
    IosSegmentedControl(
        options = Carabine.TwistDirection.entries,
        selected = twistDirection.value,
        label = { direction: Carabine.TwistDirection -> direction.name },
        onSelect = remember { { direction: Carabine.TwistDirection -> twistDirection.value = direction } },
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp)
    )
    IosDivider()
    FormCaption("La plupart des fusils modernes ont des rayures à droite (standard). Le sens affecte la direction du spin drift.")
}
