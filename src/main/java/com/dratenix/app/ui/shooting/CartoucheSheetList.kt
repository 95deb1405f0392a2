/*
 * Emits the selector sheet's cartridge rows into the caller's column: each cartridge in the
 * observed list gets one full-width clickable row with an icon, three text lines and, when it is
 * the current selection, a checkmark. The list and the selection are read from State during
 * composition, so a change to either recomposes the rows. Tapping a row runs a
 * CartoucheSelectAction built for that cartridge, which stores it in the view model and then
 * dismisses.
 */
package com.dratenix.app.ui.shooting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dratenix.app.models.Cartouche
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color
import com.dratenix.app.ui.ios.IosDivider
import com.dratenix.app.ui.ios.IosCircleIcon
import com.dratenix.app.ui.ios.iosRowClickable
import com.dratenix.app.viewmodels.MainViewModel

/**
 * Inventory of cartridges in the selector sheet: one clickable row per
 * cartridge, with a checkmark on the currently selected one.
 */
internal class CartoucheSheetList(
    private val list: State<List<Cartouche>>,
    private val vm: MainViewModel,
    private val onDismiss: () -> Unit,
    private val sel: State<Cartouche?>,
) {
@Composable
fun ColumnScope.invoke() {
    // An empty list emits nothing, not even a divider.
    list.value.forEachIndexed { index, c ->
        if (index > 0) {
            // Dividers go only between rows, never above the first one.
            IosDivider(64.dp)
        }
        Row(
            Modifier
                .fillMaxWidth()
                .iosRowClickable(onClick = CartoucheSelectAction(vm, c, onDismiss))
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IosCircleIcon(
                Sf.hexagonGrid, c.uiColor(),
                36.dp, 18.dp,
            )
            // weight(1f) gives the texts the width left after the icon and checkmark, so a long
            // name is ellipsized instead of pushing the checkmark out.
            Column(
                Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(3.dp),
            ) {
                Text(
                    c.nomComplet,
                    style = IosFont.subheadline.bold(),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // No overflow is set, so a too-long line is clipped rather than ellipsized.
                Text(
                    "${c.calibre} \u00B7 ${c.marque} \u00B7 ${c.poidsFormatted}",
                    style = IosFont.caption.color(Ios.secondaryLabel),
                    maxLines = 1,
                )
                Text(
                    "${c.prixFormatted} / cartouche",
                    style = IosFont.caption2.bold().color(Ios.green),
                )
            }
            // Compares ids, not objects, so any instance with the same id counts as selected; a
            // null selection matches no row.
            if (sel.value?.id == c.id) {
                Icon(
                    Sf.checkmarkCircle,
                    null,
                    Modifier.size(22.dp),
                    tint = Ios.blue,
                )
            }
        }
    }
}
}
