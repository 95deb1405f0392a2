package com.dratenix.app.ui.onboarding

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

import com.dratenix.app.ui.ios.GridPattern
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color
import com.dratenix.app.ui.ios.iosClickable

/** Premier lancement : les pages du guide, puis [onFinish] sur « Commencer » ou ✕. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun OnboardingScreen(onFinish: () -> Unit) {
    SmFullScreenCover { close ->
        val pagerState = rememberPagerState(pageCount = ContextualGuidePagerCount)
        val scope = rememberCoroutineScope()
        val currentPage = pagerState.currentPage
        val isLast = currentPage >= guidePages.size - 1
        // One pulse of the arrow every 1600 ms.
        val pulse by rememberInfiniteTransition(label = "pulse")
            .animateFloat(0f, 1f, infiniteRepeatable(keyframes(GuidePageKeyframes)), label = "p")

        Box(Modifier.fillMaxSize().background(Color.Black)) {
            GridPattern(Modifier.fillMaxSize().alpha(0.08f), 40.dp)
            Column(
                modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    "Bienvenue sur DrateNix",
                    style = IosFont.largeTitle.copy(brush = Brush.horizontalGradient(listOf(Ios.orange, Ios.red))),
                    modifier = Modifier.fillMaxWidth().padding(start = 20.dp, top = 28.dp, end = 72.dp),
                )
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    pageContent = contextualGuidePageContent(currentPage),
                )
                Text(
                    "${currentPage + 1} / ${guidePages.size}",
                    style = IosFont.caption.color(Ios.secondaryLabel),
                    modifier = Modifier.padding(bottom = 8.dp),
                )
                Row(
                    modifier = Modifier
                        .padding(horizontal = 20.dp)
                        .padding(bottom = 40.dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .background(Ios.gradientOrangeRed)
                        .iosClickable(onClick = ContextualGuideNextAction(isLast, scope, close, onFinish, pagerState, currentPage))
                        .padding(vertical = 16.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(if (isLast) "Commencer" else "Suivant", style = IosFont.headline.bold().color(Color.White))
                    Spacer(Modifier.width(8.dp))
                    Icon(
                        if (isLast) Sf.checkmark else Icons.Filled.ArrowForward, null, tint = Color.White,
                        modifier = Modifier.size(18.dp).graphicsLayer { translationX = pulse * 6.dp.toPx() },
                    )
                }
            }
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .statusBarsPadding()
                    .iosClickable(onClick = ContextualGuideCloseAction(close, onFinish))
                    .padding(20.dp),
            ) {
                Icon(Sf.xmarkCircle, null, tint = Ios.secondaryLabel, modifier = Modifier.size(26.dp))
            }
        }
    }
}
