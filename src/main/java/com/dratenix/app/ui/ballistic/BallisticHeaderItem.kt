package com.dratenix.app.ui.ballistic

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dratenix.app.ballistic.BallisticEngine
import com.dratenix.app.models.AtmosphericConditions
import com.dratenix.app.models.Carabine
import com.dratenix.app.models.Cartouche
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.color

@Suppress("unused")
private class BallisticHeaderItem(private val cartouche: State<Cartouche?>, private val carabine: State<Carabine?>, private val atmo: State<AtmosphericConditions>) {

    @Composable
    @Suppress("unused")
    fun Content() {
        // Reading the three States here makes the header recompose whenever any of them changes.
        val cartouche = cartouche.value
        val carabine = carabine.value
        val atmo = atmo.value
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Nothing is drawn until both cartridge and rifle are set, so the column stays empty.
            if (cartouche != null && carabine != null) {
                // A missing G1 coefficient is passed as 0.0 rather than skipping the calculation.
                val effectiveBC = BallisticEngine.effectiveBC(
                    cartouche.ballisticCoefficientG1 ?: 0.0,
                    cartouche.bulletDiameter
                )
                // A missing muzzle velocity counts as 0. For example, 800 + (-12) = 788 m/s, and
                // toInt truncates the decimals for display.
                val effectiveV0 = (cartouche.muzzleVelocity ?: 0.0) + carabine.muzzleVelocityCorrection
                val capColor = Ios.secondaryLabel
                Text(
                    text = "Zéro ${cartouche.zeroRange.toInt()}m  •  Canon ${f("%.1f\"", carabine.longueurCanon)} (${f("%.1f cm", carabine.longueurCanonCm)})  •  V₀ ${effectiveV0.toInt()} m/s",
                    style = IosFont.caption2.color(capColor)
                )
                Text(
                    text = "BC nominale ${f("%.3f", cartouche.ballisticCoefficientG1 ?: 0.0)}  →  BC effectif ${f("%.4f", effectiveBC)}",
                    style = IosFont.caption2.color(capColor)
                )
                val twistRateInches = carabine.twistRateInches
                // The twist line appears only when a twist rate is set.
                if (twistRateInches != null) {
                    Text(
                        text = "Twist 1:${twistRateInches.toInt()}\" ${carabine.twistDirection.displayName}  •  Spin drift actif",
                        style = IosFont.caption2.color(Ios.purple)
                    )
                }
                Text(
                    text = "ρ/ρ₀ = ${f("%.3f", atmo.densityFactor)}  •  Vs = ${f(
                        "%.0f m/s",
                        atmo.speedOfSound
                    )}",
                    style = IosFont.caption2.color(capColor)
                )
            }
        }
    }
}
