package com.dratenix.app.ui.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratenix.app.models.CarabineStatus
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color

/**
 * Carte du recul : valeur courante, graphe temps réel, maximum et moyenne.
 */
@Composable
fun RealtimeRecoilCard(status: CarabineStatus, modifier: Modifier) {
    // The padding is chained after dashCard, so the 16 dp inset falls inside whatever dashCard
    // draws rather than outside it.
    Column(
        modifier = modifier.dashCard().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        CardTitle("Recul", Icons.Filled.Bolt, Ios.purple)
        Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(f("%.2f", status.recul), style = IosFont.system(32.sp, FontWeight.Bold, Ios.purple))
            // The unit sits in its own smaller Text, and the 4 dp bottom padding lifts it toward
            // the base of the 32 sp figure, since the Row aligns both at the bottom.
            Text("g", style = IosFont.headline.color(Ios.secondaryLabel), modifier = Modifier.padding(bottom = 4.dp))
        }
        // Only the current recul is passed in, so each recomposition hands the graph a single new
        // value.
        RealtimeRecoilGraph(status.recul, Modifier.fillMaxWidth().height(40.dp))
        Box(Modifier.fillMaxWidth().height(0.5.dp).background(Ios.separator))
        Row(verticalAlignment = Alignment.Top) {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text("MAX", style = IosFont.caption2.color(Ios.secondaryLabel))
                Text(f("%.2f g", status.reculMax), style = IosFont.subheadline.bold().color(Ios.red))
            }
            // The weighted Spacer takes all leftover width, pushing MOY to the right edge opposite
            // MAX.
            Spacer(Modifier.weight(1f))
            Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text("MOY", style = IosFont.caption2.color(Ios.secondaryLabel))
                Text(f("%.2f g", status.reculMoy), style = IosFont.subheadline.bold().color(Ios.orange))
            }
        }
    }
}
