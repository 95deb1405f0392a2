/*
 * Shows the ELR ballistics screen, which reads the selected cartridge, the selected rifle and the
 * sensor status from the view model. Two effects keep ElrStore's trajectory table and atmosphere
 * inputs up to date with that data. The layout has a header bar with an optional back button, a
 * title and a calibre badge, then a five-segment picker. The picker's index chooses which sub-view
 * fills the rest of the screen, with a crossfade between them.
 */
package com.dratenix.app.ui.ballistic

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dratenix.app.ballistic.ElrStore
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.IosSegmentedControl
import com.dratenix.app.ui.ios.LocalIosBack
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color
import com.dratenix.app.ui.ios.iosClickable
import com.dratenix.app.viewmodels.MainViewModel

@Composable
fun BallisticScreen(vm: MainViewModel) {
    val context = LocalContext.current
    // `remember` runs `ElrStore.init` only when this composable first enters composition, not on
    // recompositions; the stored `true` is never read.
    remember { ElrStore.init(context); true }

    val cartouche by vm.cartoucheSelectionnee.collectAsState()
    val carabine by vm.carabineSelectionnee.collectAsState()
    val status by vm.status.collectAsState()

    // The sub-tab index survives configuration changes because it is saved; 0 opens on "Table
    // ELR".
    var selectedSubTab by rememberSaveable { mutableIntStateOf(0) }

    // ELR : recompute quand data balistique ou atmo change
    LaunchedEffect(cartouche, carabine) {
        // This effect restarts whenever the cartridge or rifle changes; a null cartridge, or one
        // without ballistic data, leaves the table as it was.
        cartouche?.let {
            if (it.hasBallisticData) ElrStore.recomputeTable(it, carabine)
        }
    }
    // This effect reruns only when temperature, pressure or humidity changes, so other status
    // updates do not trigger it; both effects also run once on first composition.
    LaunchedEffect(status.tempDHT, status.pres, status.hum) {
        ElrStore.updateAtmo(status, cartouche, carabine)
    }

    Column(modifier = Modifier.fillMaxSize().background(Ios.background)) {
        // Header titre
        Column(modifier = Modifier.fillMaxWidth().background(Ios.barBackground).statusBarsPadding()) {
            // Back button, title and badge share one 44 dp Box and are placed by alignment only,
            // so a long back label can overlap the centred title; the badge text is capped at 110
            // dp and ellipsised.
            Box(modifier = Modifier.fillMaxWidth().height(44.dp).padding(horizontal = 16.dp)) {
                // Opened from the Dashboard, the screen gets a back button to it.
                LocalIosBack.current?.let { back ->
                    Row(Modifier.align(Alignment.CenterStart).iosClickable(onClick = back.onBack), verticalAlignment = Alignment.CenterVertically) {
                        Icon(Sf.chevronLeft, null, Modifier.size(30.dp), tint = Ios.accent)
                        Text(back.label, style = IosFont.body.color(Ios.accent))
                    }
                }
                Text(
                    "Balistique ELR",
                    style = IosFont.headline,
                    modifier = Modifier.align(Alignment.Center)
                )
                // The badge is shown only for a cartridge with ballistic data, with its dot and
                // calibre both tinted by the cartridge's own colour.
                cartouche?.let { c ->
                    if (c.hasBallisticData) {
                        Row(
                            modifier = Modifier.align(Alignment.CenterEnd),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Box(
                                modifier = Modifier.size(8.dp).clip(CircleShape)
                                    .background(c.uiColor())
                            )
                            Spacer(Modifier.width(4.dp))
                            Text(
                                c.calibre,
                                style = IosFont.caption.bold().color(c.uiColor()),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                modifier = Modifier.widthIn(max = 110.dp)
                            )
                        }
                    }
                }
            }
            // A 0.5 dp separator divides the header from the picker.
            Box(modifier = Modifier.fillMaxWidth().height(0.5.dp).background(Ios.separator))
        }

        // Segmented Picker 5 onglets
        val subTabs = listOf("Table ELR", "Manuel", "TLD Live", "Dérive", "Graphique")
        // Options are plain indices used to look up `subTabs`, so the options list, `subTabs` and
        // the `when` below must change together; an index past the labels would make the lookup
        // throw.
        IosSegmentedControl(
            options = listOf(0, 1, 2, 3, 4),
            selected = selectedSubTab,
            label = { subTabs[it] },
            onSelect = { selectedSubTab = it },
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
        )

        // Contenu tab
        Box(modifier = Modifier.fillMaxSize()) {
            // A 180 ms crossfade is keyed on the index, and the `else` branch catches 4 and any
            // larger value as the graph view.
            Crossfade(targetState = selectedSubTab, animationSpec = tween(180), label = "balTab") { idx ->
                when (idx) {
                    0 -> BallisticTableView(vm)
                    // The manual-correction tab is the only sub-view that is not given the view
                    // model.
                    1 -> ManuelCorrectionView()
                    2 -> TLDLiveView(vm)
                    3 -> DeriveView(vm)
                    else -> EnhancedTrajectoryContainer(vm)
                }
            }
        }
    }
}
