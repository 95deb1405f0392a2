package com.dratenix.app.ui.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color
import com.dratenix.app.ui.ios.iosClickable

@Composable
private fun ChooseButton(onClick: () -> Unit) {
    Text(
            "Choisir",
            modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(Ios.blue.copy(alpha = 0.15f))
                    .iosClickable(onClick = onClick)
                    .padding(horizontal = 12.dp, vertical = 6.dp),
            style = IosFont.caption.bold().color(Ios.accent)
    )
}
