/*
 * Draws the Sf.checkmark vector at 20 dp, tinted Ios.blue; it takes no parameters, so every call
 * renders identically.
 */
package com.dratenix.app.ui.dashboard

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.Sf

@Composable
fun DashboardCheckmarkIcon() {
    Icon(
        imageVector = Sf.checkmark,
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        tint = Ios.blue
    )
}
