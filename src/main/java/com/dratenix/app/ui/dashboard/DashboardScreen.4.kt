package com.dratenix.app.ui.dashboard

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.GpsFixed
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.Memory
import androidx.compose.material.icons.filled.Replay
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.color
import com.dratenix.app.ui.ios.iosClickable
import com.dratenix.app.viewmodels.MainViewModel

@Composable
fun DashCard(
    icon: ImageVector,
    title: String,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // The colours are read here because MaterialTheme needs a composable scope, and the drawBehind
    // lambda is not one.
    val outline = MaterialTheme.colorScheme.outline
    val surface = MaterialTheme.colorScheme.surface
    Column(
        modifier = modifier
            .fillMaxHeight()
            .clip(RoundedCornerShape(14.dp))
            .background(surface)
            .drawBehind {
                // The corner radius matches the 14dp clip, so the outline follows the rounded
                // edge.
                drawRoundRect(color = outline,
                    cornerRadius = CornerRadius(14.dp.toPx()),
                    style = Stroke(width = 0.5.dp.toPx()))
            }
    ) {
        // Header
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            CardTitle(title, icon, Ios.secondaryLabel)
        }

        androidx.compose.foundation.layout.Spacer(Modifier.height(12.dp))

        // Content
        Box(
            modifier = Modifier.fillMaxWidth().weight(1f),
            contentAlignment = Alignment.Center
        ) {
            content()
        }
    }
}

// ── Champ numérique éditable ────────────────────────────────

@Composable
private fun ChampNumerique(
    titre: String,
    valeur: Int,
    onValeurChange: (Int) -> Unit,
    tint: androidx.compose.ui.graphics.Color,
    modifier: Modifier = Modifier
) {
    // The text is seeded from valeur only on first composition. A later change to valeur from
    // outside does not reset what the field shows, because remember has no key.
    var text by remember { mutableStateOf(valeur.toString()) }

    Column(
        modifier = modifier.clip(RoundedCornerShape(8.dp))
            .background(tint.copy(alpha = 0.15f))
            .padding(vertical = 6.dp, horizontal = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(titre, style = IosFont.caption2.copy(fontWeight = FontWeight.SemiBold), color = tint)

        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
            // Empty or unparseable text counts as 0. The value never goes below 0, so pressing
            // minus at 0 or on an empty field changes nothing and fires no callback.
            IconButton(
                onClick = { val n = (text.toIntOrNull() ?: 0) - 1; if (n >= 0) { text = n.toString(); onValeurChange(n) } },
                modifier = Modifier.size(20.dp).background(tint.copy(alpha = 0.2f), RoundedCornerShape(4.dp))
            ) { Text("−", fontSize = 14.sp, color = tint) }

            // Every non-digit character is stripped, so a minus sign can never be typed and the
            // value stays non-negative. If the result is empty or too large for an Int,
            // toIntOrNull returns null. The text is still shown, but onValeurChange is not called.
            BasicTextField(
                value = text,
                onValueChange = {
                    text = it.filter { c -> c.isDigit() }
                    text.toIntOrNull()?.let(onValeurChange)
                },
                modifier = Modifier.width(52.dp).padding(horizontal = 2.dp),
                textStyle = androidx.compose.ui.text.TextStyle(
                    fontSize = 15.sp, fontWeight = FontWeight.Bold,
                    textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                    color = tint
                ),
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )

            // There is no upper bound here. Empty or unparseable text counts as 0, so plus takes
            // it to 1.
            IconButton(
                onClick = { val n = (text.toIntOrNull() ?: 0) + 1; text = n.toString(); onValeurChange(n) },
                modifier = Modifier.size(20.dp).background(tint.copy(alpha = 0.2f), RoundedCornerShape(4.dp))
            ) { Text("+", fontSize = 14.sp, color = tint) }
        }
    }
}

// ── Widget Munitions ────────────────────────────────────────

@Composable
private fun MunitionsCard(model: MainViewModel, modifier: Modifier) {
    val s by model.status.collectAsState()
    val cartouche by model.cartoucheSelectionnee.collectAsState()
    val munPct = s.munPct
    // munPct is compared as a fraction. Above 0.6 is green, above 0.3 up to 0.6 is orange, and 0.3
    // or below is red. For example, exactly 0.6 shows orange.
    val munCol = if (munPct > 0.6) Ios.green else if (munPct > 0.3) Ios.orange else Ios.red
    // The width comes from 80% of the screen width, not from the track's measured width. For
    // example, 0.5 on a 400dp screen gives 160dp. The 4dp floor keeps a sliver visible at 0
    // rounds. Changes animate over 400ms.
    val barW by animateDpAsState((munPct.toFloat() * LocalConfiguration.current.screenWidthDp * 0.8f).coerceAtLeast(4f).dp, tween(400), label = "mun")

    Column(modifier.fillMaxWidth().dashCard().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            CardTitle("Munitions", Icons.Filled.Apps)
            Spacer(Modifier.weight(1f))
            if (s.isSimMode) { DashChip("SIMU", Ios.yellow.copy(alpha = 0.2f), Icons.Filled.Memory); Spacer(Modifier.width(8.dp)) }
            // If no cartridge is selected, no calibre chip is shown.
            cartouche?.let { DashChip(it.calibre, it.dashColor.copy(alpha = 0.2f)) }
        }
        Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.spacedBy(2.dp)) {
            Text("${s.mun}", style = IosFont.system(52.sp, FontWeight.Bold, munCol))
            // The bottom padding lifts the smaller text so it sits nearer the baseline of the 52sp
            // count.
            Text("/ ${s.chargeur}", style = IosFont.title2.color(Ios.secondaryLabel), modifier = Modifier.padding(bottom = 8.dp))
        }
        Box(Modifier.fillMaxWidth().height(12.dp).clip(RoundedCornerShape(8.dp)).background(Ios.gray.copy(alpha = 0.2f))) {
            Box(Modifier.width(barW).fillMaxHeight().clip(RoundedCornerShape(8.dp))
                .background(Brush.horizontalGradient(listOf(munCol.copy(alpha = 0.7f), munCol))))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            DashStatPillSmall("Chargeur", "${s.chargeur}", Icons.Filled.Layers, Ios.blue, Modifier.weight(1f))
            // With no cartridge selected, the pill shows "N/A".
            DashStatPillSmall("Calibre", cartouche?.calibre ?: "N/A", Icons.Filled.GpsFixed,
                Ios.orange, Modifier.weight(1f))
        }
        Row(
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(Ios.blue.copy(alpha = 0.15f))
                .iosClickable { model.resetCompteur() }.padding(horizontal = 0.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(Icons.Filled.Replay, contentDescription = null, modifier = Modifier.size(17.dp), tint = Ios.label)
            Spacer(Modifier.width(8.dp)); Text("Reset compteur", style = IosFont.subheadline.copy(fontWeight = FontWeight.Medium))
        }
    }
}

@Composable
private fun CardTitle(title: String, icon: ImageVector, accent: Color = foregroundColor()) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        Icon(icon, contentDescription = null, tint = accent, modifier = Modifier.size(14.dp))
        Text(title, style = IosFont.headline)
    }
}
