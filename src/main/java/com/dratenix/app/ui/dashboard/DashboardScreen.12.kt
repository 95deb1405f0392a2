package com.dratenix.app.ui.dashboard

import androidx.compose.animation.core.animateFloatAsState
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.GpsFixed
import androidx.compose.material.icons.filled.Tag
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material.icons.filled.WaterDrop
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.IosCircleIcon
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color
import com.dratenix.app.ui.ios.iosClickable
import com.dratenix.app.ui.ios.semiBold
import com.dratenix.app.viewmodels.MainViewModel

// ── Hero rifle card ───────────────────────────────────────────────────────────

@Composable
fun RifleStatusCard(model: MainViewModel, modifier: Modifier = Modifier) {
    val selectedFlow = model.carabineSelectionnee.collectAsState()
    // This uses plain remember, so an open selector closes again after a configuration change.
    val (showSelector, setShowSelector) = remember { mutableStateOf(false) }

    val c = selectedFlow.value
    if (c != null) {
        val wearColor = getDashWearColor(c)
        // The whole card is clickable and opens the rifle selector. The chevron in the title row
        // hints at this.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .dashCard()
                .iosClickable(onClick = { setShowSelector(true) })
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                CardTitle("Carabine active", Icons.Filled.GpsFixed)
                Spacer(Modifier.weight(1f))
                Icon(Sf.chevronRight, null, Modifier.size(16.dp), tint = Ios.secondaryLabel)
            }
            // Rifle + wear side-by-side
            Row(verticalAlignment = Alignment.CenterVertically) {
                IosCircleIcon(
                    icon = getDashIcon(c.typeAction), tint = wearColor,
                    size = 50.dp, iconSize = 24.dp,
                )
                Spacer(Modifier.width(8.dp))
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    Text(
                        c.nom,
                        style = IosFont.title3.bold(),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Text(
                        "${c.modele} - ${c.fabricant}",
                        style = IosFont.caption.color(Ios.secondaryLabel),
                        maxLines = 1,
                    )
                }
                Column(
                    horizontalAlignment = Alignment.End,
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    Text(
                        "Usure",
                        style = IosFont.caption2.color(Ios.secondaryLabel)
                    )
                    Text(
                        "${c.currentBarrelWear.toInt()}%",
                        style = IosFont.title2.bold().color(wearColor)
                    )
                }
            }
            // Wear is a percentage, so it is scaled to a 0..1 fraction and clamped. For example,
            // 73.6 fills 73.6% of the bar, and any value above 100 fills it completely. The change
            // animates over 450 ms.
            val progress by animateFloatAsState(
                targetValue = (c.currentBarrelWear / 100.0).toFloat().coerceIn(0f, 1f),
                animationSpec = tween(450),
                label = "wear",
            )
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(8.dp)
                    .background(Ios.gray.copy(alpha = 0.2f)),
            ) {
                // The fill width follows the animated fraction, so the bar grows or shrinks
                // smoothly instead of jumping when the selected rifle changes.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(progress)
                        .fillMaxHeight()
                        .background(wearColor)
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    DashStatPillSmall(
                        "Tirs",
                        "${c.totalShots}",
                        Icons.Filled.GpsFixed,
                        Ios.blue,
                        Modifier.weight(1f)
                    )
                    DashStatPillSmall(
                        "Restants",
                        "${c.remainingShots}",
                        Icons.Filled.Tag,
                        if (c.remainingShots < 500) Ios.orange else Ios.green,
                        Modifier.weight(1f)
                    )
                }
                Spacer(Modifier.width(8.dp))
                // Copying the property into a local val lets the null checks below smart-cast it
                // for dashTimeAgo.
                val lastClean = c.lastCleaningDate
                // With no cleaning date recorded, the chip switches to a warning icon, an orange
                // tint and a prompt to clean.
                val cleanIcon = if (lastClean != null) Icons.Filled.WaterDrop else Icons.Filled.Warning
                val cleanLabel = if (lastClean != null) dashTimeAgo(lastClean) else "Nettoyer"
                val cleanTint = if (lastClean != null) Ios.cyan else Ios.orange
                // Tapping this chip records a cleaning for the displayed rifle through the model
                // rather than opening the selector.
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(6.dp))
                        .background(cleanTint.copy(alpha = 0.15f))
                        .iosClickable(onClick = { model.incrementCleaning(c) })
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        cleanIcon,
                        null,
                        Modifier.size(11.dp),
                        tint = Ios.accent
                    )
                    Spacer(Modifier.width(6.dp))
                    Text(
                        cleanLabel,
                        style = IosFont.caption2.color(Ios.accent)
                    )
                }
            }
        }
    } else {
        // This is the empty state shown when no rifle is selected. Both the row and the choose
        // button open the same selector.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .dashCard()
                .iosClickable(onClick = { setShowSelector(true) })
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                Icons.Filled.GpsFixed,
                null,
                Modifier.size(24.dp),
                tint = Ios.secondaryLabel
            )
            Spacer(Modifier.width(8.dp))
            Text(
                "Aucune carabine sélectionnée",
                modifier = Modifier.weight(1f),
                style = IosFont.subheadline
            )
            ChooseButton { setShowSelector(true) }
        }
    }

    // The selector is drawn for both the filled card and the empty state, so either branch can
    // open it by setting showSelector.
    if (showSelector) {
        RifleSelectorSheet(model) { setShowSelector(false) }
    }
}
