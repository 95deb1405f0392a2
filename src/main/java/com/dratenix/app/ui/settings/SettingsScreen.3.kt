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
import androidx.compose.ui.text.style.TextOverflow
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

// Section des cartouches : accès à la gestion et résumé de la cartouche sélectionnée.
@Composable
private fun SettingsCartoucheSection(vm: MainViewModel, onManage: () -> Unit) {
    // Both states are collected here, so the count and the summary recompose whenever either flow
    // emits.
    val cartouches by vm.cartouches.collectAsState()
    val cart by vm.cartoucheSelectionnee.collectAsState()

    IosSection("Cartouches & Munitions") {
        IosRow(
            "Gérer les cartouches",
            icon = Sf.hexagonGrid,
            iconColor = Ios.blue,
            showChevron = true,
            trailing = {
                Text(
                    cartouches.size.toString(),
                    style = IosFont.subheadline.color(Ios.secondaryLabel),
                )
            },
            onClick = onManage,
        )
        IosDivider(50.dp)
        // A `by` delegate cannot be smart-cast, so the value is copied to a local val before the
        // null check lets its members be used.
        val cartouche = cart
        if (cartouche != null) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IosCircleIcon(Sf.hexagonGrid, cartouche.uiColor(), 28.dp, 13.dp, 0.15f)
                Spacer(Modifier.width(10.dp))
                // weight(1f) gives the text column only the width left after the icon and price,
                // so a long name is cut with an ellipsis and the price stays fully visible.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                ) {
                    Text("Sélectionnée: ${cartouche.calibre}", style = IosFont.subheadline)
                    Text(
                        cartouche.nomComplet,
                        style = IosFont.caption.color(Ios.secondaryLabel),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                Spacer(Modifier.width(8.dp))
                Text(
                    cartouche.prixFormatted,
                    style = IosFont.caption.bold().color(Ios.green),
                )
            }
        } else {
            // With no selection, the row is held to at least 44 dp so it does not shrink to the
            // height of a single caption line.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 44.dp)
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon has no content description because the text beside it says what the row
                // means.
                Icon(
                    imageVector = Sf.hexagonGrid,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = Ios.secondaryLabel,
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    "Aucune cartouche sélectionnée",
                    style = IosFont.caption.color(Ios.secondaryLabel),
                )
            }
        }
    }
}
