/*
 * Holds fixed composable lambdas for the comparator screen as top-level values, so every use
 * shares one instance. animatedCountText shows the Int it receives as bold orange title text.
 */
package com.dratenix.app.ui.comparator

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color

/**
 * The Int is the state that AnimatedContent passes in, shown as its decimal string.
 */
internal val animatedCountText: @Composable AnimatedContentScope.(Int) -> Unit = { index ->
        Text(
            text = index.toString(), 
            style = color(bold(IosFont.title2), Ios.orange)
        )
    }

/**
 * A null contentDescription marks this 16 dp icon as decorative, so accessibility services skip
 * it.
 */
internal val firstUpDownIcon: @Composable () -> Unit = { 
                        Icon(
                            Sf.upDown, 
                            contentDescription = null, 
                            modifier = Modifier.size(16.dp), 
                            tint = Ios.secondaryLabel
                        )
                    }

/**
 * Identical in content to firstUpDownIcon.
 */
internal val secondUpDownIcon: @Composable () -> Unit = { 
                        Icon(
                            Sf.upDown, 
                            contentDescription = null, 
                            modifier = Modifier.size(16.dp), 
                            tint = Ios.secondaryLabel
                        )
                    }
