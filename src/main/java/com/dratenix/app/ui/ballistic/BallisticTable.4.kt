package com.dratenix.app.ui.ballistic

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratenix.app.ballistic.BallisticEngineExt
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color
import com.dratenix.app.ui.ios.tracking
import kotlin.math.abs

// Draws the distance estimate, the correction values and the roll warning.
@Composable
fun LiveDistanceBanner(
    est: Triple<Double, Double, Double>,
    roll: Double,
    isELR: Boolean
) {
    // Roulis en temps réel
    val (rollVal, rollLabel) = BallisticEngineExt.rollCouplingCorrection(est.second, roll)
    // The roll correction is computed on every recomposition, but its column appears only when the
    // absolute roll exceeds 2.0. A roll of exactly ±2.0 shows nothing.
    val showRoll = abs(roll) > 2.0
    // The distance is in metres. Only a value strictly above 1500 switches the gradient, the
    // distance size and colour, and the bottom separator from green to orange, so exactly 1500
    // still renders green.
    val isLong = est.first > 1500

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.horizontalGradient(
                    colors = if (isLong)
                        listOf(Ios.orange.copy(alpha = 0.15f), Ios.red.copy(alpha = 0.30f))
                    else
                        listOf(Ios.green.copy(alpha = 0.15f), Color.Black.copy(alpha = 0.50f))
                )
            )
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(5.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Ligne principale
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Distance estimée
            Column(verticalArrangement = Arrangement.spacedBy(2.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    "DISTANCE EST.",
                    style = IosFont.caption2.bold().tracking(1f).color(Ios.secondaryLabel)
                )
                // Shown in whole metres, rounded with no decimals.
                Text(
                    f("%.0f m", est.first),
                    style = IosFont.system((if (isLong) 42 else 36).sp, FontWeight.Black, if (isLong) Ios.orange else Ios.green)
                )
            }

            Box(Modifier.width(0.5.dp).height(50.dp).background(Ios.separator))

            // Correction balistique
            Column(verticalArrangement = Arrangement.spacedBy(2.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Text("CORRECTION", style = IosFont.caption2.bold().tracking(1f).color(Ios.secondaryLabel))
                // The MOA and mrad lines come from separate fields of the triple, so they agree
                // only if the caller fills both consistently.
                Text(f("%.2f MOA", est.second), style = IosFont.subheadline.bold().color(Ios.orange))
                Text(f("%.3f mrad", est.third), style = IosFont.caption.bold().color(Ios.yellow))
            }

            // Roulis si |roulis| > 2
            if (showRoll) {
                // This divider sits inside the roll branch, so no dangling line is left when the
                // roll column is hidden.
                Box(Modifier.width(0.5.dp).height(50.dp).background(Ios.separator))
                Column(verticalArrangement = Arrangement.spacedBy(2.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("ROULIS ⚠️", style = IosFont.caption2.bold().tracking(1f).color(Ios.red))
                    Text(f("V %.2f", rollVal), style = IosFont.caption.bold().color(Ios.red))
                    Text(f("L %.2f MOA", rollLabel), style = IosFont.caption.bold().color(Ios.orange))
                }
            }
        }

        // This caption only labels the mode; the figures shown do not change with the flag.
        if (isELR) {
            Text(
                "Coriolis + Spin drift inclus",
                style = IosFont.caption2.color(Ios.yellow)
            )
        }
    }

    // Séparateur bas
    Box(Modifier.fillMaxWidth().height(1.dp)
        .background(if (isLong) Ios.orange.copy(alpha = 0.6f) else Ios.green.copy(alpha = 0.4f)))
}
