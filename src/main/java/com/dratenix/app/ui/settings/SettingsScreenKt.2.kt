package com.dratenix.app.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosCircleIcon
import com.dratenix.app.ui.ios.IosDivider
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.IosRow
import com.dratenix.app.ui.ios.IosSection
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color
import com.dratenix.app.viewmodels.MainViewModel

// Carabine section of the settings screen: a row to manage the carabines and a
// summary of the currently selected one.
@Composable
internal fun SettingsCarabineSection(
    model: MainViewModel,
    onManage: () -> Unit
) {
    // Both flows are collected here, so the count and the summary recompose whenever the list or
    // the selection emits.
    val carabines by model.carabines.collectAsState()
    val rifle by model.carabineSelectionnee.collectAsState()

    IosSection("Carabines") {
        IosRow(
            "Gérer les carabines",
            icon = Sf.scope,
            iconTint = Ios.blue,
            showChevron = true,
            trailing = {
                Text(
                    "${carabines.size}",
                    style = color(IosFont.caption, Ios.secondaryLabel)
                )
            },
            onClick = onManage
        )
        IosDivider(50.dp)
        // Copies the delegated state into a plain local so the null check below can smart-cast it;
        // a `by` delegate cannot be smart-cast.
        val carabine = rifle
        if (carabine != null) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The circle's colour comes from the barrel wear, so it follows the same data as
                // the wear percentage shown below.
                IosCircleIcon(
                    carabine.typeAction.icon,
                    carabine.barrelWearColor(),
                    28.dp,
                    13.dp,
                    0.15f
                )
                Spacer(Modifier.width(10.dp))
                // The weight lets this column take all leftover width, which pushes the
                // remaining-shots text to the trailing edge.
                Column(
                    Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                    Text(
                        "Sélectionnée: " + carabine.nom,
                        style = IosFont.subheadline
                    )
                    // `toInt()` truncates rather than rounds, so 99.9% wear shows as "99% usure".
                    Text(
                        "${carabine.totalShots} tirs • ${carabine.currentBarrelWear.toInt()}% usure",
                        style = color(IosFont.caption, Ios.secondaryLabel)
                    )
                }
                // Remaining shots turn orange once fewer than 500 are left
                Text(
                    "${carabine.remainingShots} restants",
                    style = color(
                        bold(IosFont.caption),
                        if (carabine.remainingShots < 500) Ios.orange else Ios.green
                    )
                )
            }
        } else {
            // The empty-state row keeps a minimum height of 44.dp even though it holds only an
            // icon and one caption line.
            Row(
                Modifier
                    .fillMaxWidth()
                    .heightIn(min = 44.dp)
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null content description leaves this icon out of accessibility; the text
                // beside it carries the meaning.
                Icon(
                    Sf.scope,
                    null,
                    Modifier.size(20.dp),
                    tint = Ios.secondaryLabel
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    "Aucune carabine sélectionnée",
                    style = color(IosFont.caption, Ios.secondaryLabel)
                )
            }
        }
    }
}
