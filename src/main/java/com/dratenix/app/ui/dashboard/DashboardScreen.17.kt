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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dratenix.app.models.Cartouche
import com.dratenix.app.ui.cartouches.CartouchesScreen
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosCircleIcon
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.IosSection
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color
import com.dratenix.app.ui.ios.iosRowClickable
import com.dratenix.app.viewmodels.MainViewModel

@Composable
private fun CartoucheSelectorSheet(model: MainViewModel, onDismiss: () -> Unit) {
    // Collecting both flows as state recomposes the sheet whenever the list or the selection
    // changes.
    val list by model.cartouches.collectAsState()
    val selected by model.cartoucheSelectionnee.collectAsState()
    // The header renders the full CartouchesScreen above the selection and list sections.
    DashSelectorSheet(
        title = "Choisir une cartouche",
        onDismiss = onDismiss,
        header = { CartouchesScreen(model) },
        body = {
            IosSection {
                cartoucheSelectionSection(
                    selected = selected,
                    model = model,
                    onDismiss = onDismiss
                )
            }
            IosSection("Mes cartouches (" + list.size + ")") {
                cartoucheListSection(
                    list = list,
                    selected = selected,
                    model = model,
                    onDismiss = onDismiss
                )
            }
        }
    )
}

@Composable
fun CartoucheListRow(cartouche: Cartouche, isSelected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().iosRowClickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IosCircleIcon(
            icon = Sf.hexagonGrid,
            tint = getDashColor(cartouche),
            containerSize = 36.dp,
            iconSize = 18.dp
        )
        Spacer(modifier = Modifier.width(12.dp))
        // The weight takes whatever width the icon, spacer and checkmark leave. That keeps the
        // checkmark at the trailing edge and gives the title a bounded width for its ellipsis.
        Column(
            verticalArrangement = Arrangement.spacedBy(3.dp),
            modifier = Modifier.weight(1f)
        ) {
            Text(
                text = cartouche.nomComplet,
                style = IosFont.subheadline.bold(),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // The dots are separate list items, so the 6 dp spacing falls evenly on both sides
                // of each separator. Each piece is clipped to one line on its own.
                listOf(cartouche.calibre, "·", cartouche.marque, "·", cartouche.poidsFormatted).forEach { s ->
                    Text(
                        text = s,
                        style = IosFont.caption.color(Ios.secondaryLabel),
                        maxLines = 1
                    )
                }
            }
            // The suffix marks the price as a per-unit amount.
            Text(
                text = cartouche.prixFormatted + " / cartouche",
                style = IosFont.caption2.bold().color(Ios.green)
            )
        }
        // The checkmark is added only for the selected row, and the weighted column absorbs the
        // freed width otherwise.
        if (isSelected) {
            Icon(
                imageVector = Sf.checkmarkCircle,
                contentDescription = null,
                tint = Ios.blue,
                modifier = Modifier.size(22.dp)
            )
        }
    }
}
