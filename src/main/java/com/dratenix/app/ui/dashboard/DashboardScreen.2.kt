package com.dratenix.app.ui.dashboard

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.ElectricBolt
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.iosPressScale

@Composable
private fun GridRow(
    a: @Composable (Modifier) -> Unit,
    b: @Composable (Modifier) -> Unit
) {
    // IntrinsicSize.Min sizes the row to the taller cell's minimum height. fillMaxHeight below
    // then stretches the shorter cell to match it.
    Row(
        Modifier
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Equal weights split the width left after the 12dp gap in half. A cell gets this sizing
        // only if it applies the modifier it is passed.
        a(Modifier.weight(1f).fillMaxHeight())
        b(Modifier.weight(1f).fillMaxHeight())
    }
}

@Composable
private fun SportToggle(
    on: Boolean,
    onClick: () -> Unit
) {
    // The glow and the colour share one spring so they move together. A damping ratio below 1 lets
    // the glow overshoot slightly as it settles between 0 and 8dp.
    val glow by animateDpAsState(
        if (on) 8.dp else 0.dp,
        spring(dampingRatio = 0.7f, stiffness = 300f),
        label = "glow"
    )
    val sportBg by animateColorAsState(
        if (on) Ios.red else Ios.red.copy(alpha = 0.3f),
        spring(dampingRatio = 0.7f, stiffness = 300f),
        label = "sportBg"
    )
    // The shadow comes before the clip so the glow is drawn outside the circle instead of being
    // cut off. The border comes after the background so it is painted on top.
    Row(
        Modifier
            .shadow(glow, CircleShape, ambientColor = Ios.red, spotColor = Ios.red)
            .clip(CircleShape)
            .background(sportBg)
            .border(1.dp, Color.White.copy(alpha = 0.3f), CircleShape)
            .iosPressScale(onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val icon = if (on) Icons.Filled.ElectricBolt else Icons.Filled.Bolt
        // The icon has no content description because the "SPORT" label next to it already names
        // the control.
        Icon(icon, null, Modifier.size(20.dp), tint = Color.White)
        Spacer(Modifier.width(6.dp))
        Text("SPORT", style = IosFont.headline.copy(
            color = Color.White, fontWeight = FontWeight.ExtraBold, letterSpacing = 2.sp))
    }
}
