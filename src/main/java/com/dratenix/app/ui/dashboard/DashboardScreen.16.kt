package com.dratenix.app.ui.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratenix.app.models.Carabine
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosCircleIcon
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.IosProgressBar
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color
import com.dratenix.app.ui.ios.iosRowClickable

@Composable
private fun RifleListRow(r: Carabine, isSelected: Boolean, onClick: () -> Unit) {
    // One color is computed once and shared by the icon, the percentage and the progress bar, so
    // all three always match.
    val wearColor = getDashWearColor(r)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .iosRowClickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IosCircleIcon(getDashIcon(r.typeAction), wearColor, 40.dp, 18.dp)
        Spacer(Modifier.width(12.dp))
        // Weight 1f makes this column take all leftover width, keeping the wear column and
        // checkmark pinned to the trailing edge.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(3.dp)
        ) {
            Text(r.nom, maxLines = 1, style = IosFont.subheadline.bold())
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(r.modele, maxLines = 1, style = IosFont.caption.color(Ios.secondaryLabel))
                Text("\u00b7", style = IosFont.caption.color(Ios.secondaryLabel))
                Text(r.fabricant, maxLines = 1, style = IosFont.caption.color(Ios.secondaryLabel))
            }
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Text("${r.totalShots} tirs", style = IosFont.caption2.color(Ios.secondaryLabel))
                // With no cleaning date, both the bullet and the cleaning text are left out, so
                // the row never ends in a stray separator.
                r.lastCleaningDate?.let { date ->
                    Text("\u2022", style = IosFont.caption2.color(Ios.secondaryLabel))
                    Text("Nettoy\u00e9 ${dashTimeAgo(date)}", style = IosFont.caption2.color(Ios.secondaryLabel))
                }
            }
        }
        Column(
            horizontalAlignment = Alignment.End,
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            // toInt() drops the fraction instead of rounding, so a wear of 87.9 shows as "87%".
            Text("${r.currentBarrelWear.toInt()}%", style = IosFont.headline.color(wearColor))
            IosProgressBar(r.barrelLifeProgress.toFloat(), wearColor, 4.dp, Modifier.width(50.dp))
        }
        // The spacer sits inside the check so unselected rows keep no trailing gap.
        if (isSelected) {
            Spacer(Modifier.width(8.dp))
            Icon(
                Sf.checkmarkCircle,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = Ios.blue
            )
        }
    }
}
