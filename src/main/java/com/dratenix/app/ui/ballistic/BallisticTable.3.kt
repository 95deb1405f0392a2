package com.dratenix.app.ui.ballistic

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratenix.app.models.BallisticPoint
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color
import com.dratenix.app.ui.ios.monospaced
import com.dratenix.app.ui.ios.monospacedDigit
import com.dratenix.app.ui.ios.secondary
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.sqrt

@Composable
fun BallisticTableRow(
    point: BallisticPoint,
    unit: ScopeUnit,
    isHighlighted: Boolean,
    isCurrent: Boolean,
    hasSpinDrift: Boolean,
) {
    // Order sets priority: the current row beats the highlighted tint, which beats the faint red
    // shown beyond 1500 m. Colour changes fade over 300 ms instead of jumping.
    val bgColor by animateColorAsState(
        targetValue = when {
            isCurrent     -> Ios.green.copy(0.25f)
            isHighlighted -> Ios.green.copy(0.08f)
            point.distance > 1500.0 -> Ios.red.copy(0.04f)
            else -> Color.Transparent
        },
        animationSpec = tween(300), label = "row"
    )
    val mono = IosFont.caption.monospacedDigit()

    // The Box lets the chevron overlay the row's start edge without taking width from the weighted
    // columns.
    Box(modifier = Modifier.fillMaxWidth().background(bgColor)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Distance
            Text(
                "${point.distance.toInt()}m",
                Modifier.weight(0.8f).padding(vertical = 7.dp),
                textAlign = TextAlign.Center,
                maxLines = 1,
                style = IosFont.caption.bold().color(
                    when {
                        // The current row stays green whatever its distance. Otherwise the 2000 m
                        // test must come before 1500 m, or red is never reached.
                        isCurrent -> Ios.green
                        point.distance > 2000.0 -> Ios.red
                        point.distance > 1500.0 -> Ios.orange
                        else -> Ios.label
                    }
                )
            )
            // Chute
            Text(
                f("%.1f", point.drop),
                Modifier.weight(1.0f),
                textAlign = TextAlign.Center,
                maxLines = 1,
                style = IosFont.caption.color(
                    when {
                        // Thresholds are tested from the highest down so the stronger colour wins.
                        point.drop > 500.0 -> Ios.red
                        point.drop > 200.0 -> Ios.orange
                        else -> Ios.label
                    }
                )
            )
            // MOA
            Text(
                f("%.2f", point.dropMOA),
                Modifier.weight(0.9f),
                textAlign = TextAlign.Center,
                maxLines = 1,
                style = mono.color(Ios.orange)
            )
            // MRad
            Text(
                f("%.3f", point.dropMrad),
                Modifier.weight(0.9f),
                textAlign = TextAlign.Center,
                maxLines = 1,
                style = mono.color(Ios.yellow)
            )
            // Clicks
            Text(
                "${unit.clics(point)}",
                Modifier.weight(1.0f),
                textAlign = TextAlign.Center,
                maxLines = 1,
                style = mono.bold().color(Ios.cyan)
            )
            // Vitesse
            Text(
                f("%.0f", point.velocity),
                Modifier.weight(0.9f),
                textAlign = TextAlign.Center,
                maxLines = 1,
                style = mono.color(
                    when {
                        // Lowest speed first: below 340 is red, 340 up to 420 orange.
                        point.velocity < 340.0 -> Ios.red
                        point.velocity < 420.0 -> Ios.orange
                        else -> Ios.label
                    }
                )
            )
            // Vent
            Text(
                f("%.1f", abs(point.windDriftCm)),
                Modifier.weight(0.7f),
                textAlign = TextAlign.Center,
                maxLines = 1,
                style = IosFont.caption2.monospacedDigit().color(Ios.blue)
            )
            // Spin
            Text(
                if (hasSpinDrift && abs(point.spinDriftCm) > 0.05)
                    f("%+.1f", point.spinDriftCm) else "\u2014",
                Modifier.weight(0.7f),
                textAlign = TextAlign.Center,
                maxLines = 1,
                style = IosFont.caption2.monospacedDigit().color(Ios.purple)
            )
        }
        if (isCurrent) {
            Icon(
                Sf.chevronRight,
                contentDescription = null,
                modifier = Modifier.align(Alignment.CenterStart).size(12.dp),
                tint = Ios.green
            )
        }
    }
}

@Composable
private fun tableHeaderSection(
    unit: ScopeUnit,
    profile: RifleProfile,
    devReticleAppliedCm: Double,
) {
    // Header weights must stay in the same order and values as the column weights in
    // BallisticTableRow (0.8, 1.0, 0.9, 0.9, 1.0, 0.9, 0.7, 0.7), or the labels drift off their
    // columns.
    val headers = listOf("Dist." to 0.8f, "Chute" to 1.0f, "MOA" to 0.9f, "MRad" to 0.9f, unit.name to 1.0f, "V₀" to 0.9f, "Ⓥ" to 0.7f, "Ⓨ" to 0.7f)
    Box(Modifier.fillMaxWidth().background(Ios.label.copy(0.05f))) {
        Row(
            Modifier.fillMaxWidth().padding(vertical = 2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            for ((label, weight) in headers) {
                Text(label, Modifier.weight(weight), textAlign = TextAlign.Center,
                    style = IosFont.caption2.bold().secondary())
            }
        }
        // The marker appears only when the applied reticle offset exceeds 0.05 cm in either
        // direction; smaller values count as zero.
        if (kotlin.math.abs(devReticleAppliedCm) > 0.05) {
            Icon(
                Sf.chevronRight,
                contentDescription = null,
                modifier = Modifier.size(18.dp).align(Alignment.CenterEnd).offset(x = -6.dp),
                tint = Ios.green.copy(0.7f)
            )
        }
    }
}

@Composable
private fun tableFooterSection(
    isPast: Boolean,
    unit: ScopeUnit,
    displayColumn: DisplayColumn,
    rows: List<BallisticPoint>,
    measuredDistance: Double,
    hasWind: Boolean,
    dialDistanceM: Double,
    hasEquiv: Boolean,
) {
    Column {
        // 0.5 dp hairline separating the table from the footer.
        Box(Modifier.fillMaxWidth().height(0.5.dp).background(Ios.label.copy(0.1f)))
        Column(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            // Click totals are shown only for the CLIC unit.
            if (unit == ScopeUnit.CLIC) {
                // The 10 m total sums clicks over every row. The 100 m total keeps only rows at 99
                // m or more, so a row stored as 99.5 still counts.
                val range10m  = rows.sumOf { unit.clics(it) }
                val range100m = rows.filter { it.distance >= 99.0 }.sumOf { unit.clics(it) }
                // With no rows the upper bound falls back to 0 and the total to 0.
                Text("Plage totale (0–${rows.lastOrNull()?.distance?.toInt() ?: 0}m) : $range10m clics · 10m",
                    style = IosFont.caption2.secondary())
                // Shown only when some row at 99 m or more has a nonzero click sum.
                if (range100m > 0) Text("Plage (0–1km) : $range100m clics · 100m",
                    style = IosFont.caption2.secondary())
            }
            if (isPast) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(5.dp)) {
                    Icon(Sf.driveEta, null, Modifier.size(10.dp), tint = Ios.blue)
                    Text("Mode Historique — col. ${displayColumn.label} · ${unit.name} affichées",
                        style = IosFont.caption2.color(Ios.blue))
                }
            }
            // Distance is clamped to at least 1 before the square roots, so a zero or negative
            // distance still prints numbers. At 100 m: V = sqrt(316) ≈ 18, Fp = 0.17 × 10 = 1.7,
            // Vmax = 5.5 × 10 = 55. V puts its factor inside the root; the other two multiply the
            // root.
            Text("V = ${"%.0f".format(sqrt(3.16 * max(measuredDistance, 1.0)))}′  " +
                "Fp = ${"%.1f".format(0.17 * sqrt(max(measuredDistance, 1.0)))}′  " +
                "Vmax = ${"%.0f".format(5.5 * sqrt(max(measuredDistance, 1.0)))}′",
                style = IosFont.caption2, color = Ios.label.copy(0.3f))
            if (hasWind) Text("Ⓥ Dérive vent (cm) — orientation pure (pas Magnus)", style = IosFont.caption2, color = Ios.label.copy(0.25f))
            Text("Stab. : Berger 2005  •  Garantie : Litz 2015  •  Δ=${"%.1f".format(dialDistanceM)}m",
                style = IosFont.caption2, color = Ios.label.copy(0.25f))
            if (hasEquiv) Text("Continue — N=7  •  Plan 1", style = IosFont.caption2, color = Ios.label.copy(0.25f))
            // Shown when dial and measured distance differ by more than 0.5 m, so rounding noise
            // does not trigger it.
            if (kotlin.math.abs(dialDistanceM - measuredDistance) > 0.5) Text("Changement dist. réticule → solution recalculée",
                style = IosFont.caption2, color = Ios.orange.copy(0.6f))
        }
    }
}

@Composable
fun InlineForcedEntry(onCommit: (Double?) -> Unit) {
    var text  by remember { mutableStateOf("") }
    var focus by remember { mutableStateOf(false) }
    val keyIn = LocalSoftwareKeyboardController.current

    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Icon(Sf.scopeOutline, null, tint = Ios.green, modifier = Modifier.size(16.dp))
        Text("Réticule :", color = Ios.label.copy(0.6f), fontSize = 13.sp)
        Spacer(Modifier.weight(1f))
        OutlinedTextField(
            value = text, onValueChange = { text = it },
            modifier = Modifier.width(110.dp).onFocusChanged { focus = it.isFocused },
            placeholder = { Text("ex: 450", fontSize = 11.sp, color = Ios.label.copy(0.3f)) },
            suffix = { Text("m", color = Ios.label.copy(0.5f), fontSize = 11.sp) },
            textStyle = IosFont.body.bold().monospaced(),
            shape = RoundedCornerShape(12.dp),
            singleLine = true,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Done,
            ),
            keyboardActions = androidx.compose.foundation.text.KeyboardActions(
                onDone = { onCommit(text.toDoubleOrNull()); keyIn?.hide() }
            ),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor    = Ios.green,
                unfocusedBorderColor  = Color.Transparent,
                focusedContainerColor = Ios.tertiaryLabel,
                unfocusedContainerColor = Ios.tertiaryLabel,
            ),
        )
        // Same action as the keyboard Done key, so both paths commit the same value and hide the
        // keyboard.
        TextButton(onClick = { onCommit(text.toDoubleOrNull()); keyIn?.hide() },
                   colors = ButtonDefaults.textButtonColors(contentColor = Ios.green)) {
            Text("OK", fontWeight = FontWeight.Bold, fontSize = 14.sp)
        }
        // Cancel sends null, the same value an unparsable entry sends. The caller cannot tell the
        // two apart. The keyboard is not hidden here.
        IconButton(onClick = { onCommit(null) }) {
            Icon(Sf.xmark, "Annuler", tint = Ios.red, modifier = Modifier.size(12.dp))
        }
    }
}
