/*
 * Builds two full-screen onboarding screens: a welcome popup and a swipeable feature guide. Both
 * are drawn on black with a faint grid and end through the close callback that SmFullScreenCover
 * hands to its content. The guide reads its pages from guidePages, so the pager's page count, the
 * dot indicator, the "n / total" counter and the last-page check all follow that list's size.
 * GuidePageView draws one page and animates its icon only when the pager reports that page as
 * current. The two gradient brushes are built once at top level and shared by titles, buttons and
 * the welcome icon.
 */
package com.dratenix.app.ui.onboarding

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Euro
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
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratenix.app.ui.ios.GridPattern
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.Sf
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color
import com.dratenix.app.ui.ios.iosClickable

import kotlinx.coroutines.launch

/**
 * Left-to-right orange-to-red gradient, used both as a text brush for the titles and as the fill
 * of every footer button in this file; it is internal, so it is visible across the module.
 */
internal val orangeRedH = Brush.horizontalGradient(listOf(Ios.orange, Ios.red))
/**
 * Top-to-bottom variant, used only for the welcome icon.
 */
private val orangeRedV = Brush.verticalGradient(listOf(Ios.orange, Ios.red))

/**
 * Ordered guide content that the pager shows in this order. Each entry's colour tints that page's
 * halo, icon gradient and title. Adding or removing an entry changes the page count, dot count and
 * counter with no other edit. With seven entries the last index is 6, where the footer button
 * switches to finishing.
 */
internal val guidePages = listOf(
    GuidePage("Connexion BLE", "L'application se connecte automatiquement à votre boîtier DrateNix. Surveillez l'état de connexion en haut de l'écran.", Sf.antenna, Ios.blue),
    GuidePage("Dashboard", "Visualisez en temps réel vos munitions, le recul, les angles et l'état des capteurs.", Sf.gauge, Ios.green),
    GuidePage("Balistique ELR", "Calculez vos trajectoires jusqu'à 3000m avec prise en compte du Coriolis et du spin drift.", Sf.target, Ios.orange),
    GuidePage("TLD Live", "Estimez la distance en temps réel grâce au tangage de votre canon.", Sf.scope, Ios.red),
    GuidePage("Statistiques", "Toutes vos statistiques de tirs en une seule application.", Icons.Filled.BarChart, Ios.yellow),
    GuidePage("Ratelier", "Toutes vos armes, cartouches et entretients accessible en quelques clics.", Sf.hexagonGrid, Ios.brown),
    GuidePage("Coûts", "Gérer vos coûts.", Icons.Filled.Euro, Ios.purple),
)

/** Popup d'accueil. */
@Composable
fun WelcomePopupView(onDismiss: () -> Unit) {
    // Read here during composition because a CompositionLocal cannot be read inside the
    // non-composable click lambda below, which captures the handler instead.
    val uriHandler = LocalUriHandler.current
    // onDismiss is never called directly here; it is only passed to close from the footer button,
    // and this popup has no other close control.
    SmFullScreenCover { close ->
        Box(Modifier.fillMaxSize().background(Color.Black)) {
            // Drawn first in the Box so that everything after it sits on top of the grid.
            GridPattern(Modifier.fillMaxSize().alpha(0.08f), 40.dp)

            Column(
                modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // This weighted spacer has no counterpart below it, so it takes all free height
                // and pushes the whole content block to the bottom of the screen, above the 40dp
                // footer margin.
                Spacer(Modifier.weight(1f))
                // Two translucent circles are stacked behind the icon. The 200dp disc at 6% alpha
                // shows alone only as a 20dp outer ring, and inside it both layers overlap with
                // the 160dp disc at 12%, so the halo grows stronger toward the centre.
                Box(modifier = Modifier.padding(bottom = 28.dp).size(200.dp), contentAlignment = Alignment.Center) {
                    Box(modifier = Modifier.size(200.dp).clip(CircleShape).background(Ios.orange.copy(alpha = 0.06f)))
                    Box(modifier = Modifier.size(160.dp).clip(CircleShape).background(Ios.orange.copy(alpha = 0.12f)))
                    // The icon is tinted white, then smGradientForeground receives the vertical
                    // orange-red brush; GuidePageView uses the same pairing with each page's
                    // colour.
                    Icon(Sf.scope, null, tint = Color.White, modifier = Modifier.size(70.dp).smGradientForeground(orangeRedV))
                }

                Text(
                    "Bienvenue sur DrateNix",
                    style = IosFont.title.bold().copy(brush = orangeRedH),
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(horizontal = 24.dp),
                )
                Text(
                    "Application de calcul balistique ultime",
                    style = IosFont.subheadline.color(Ios.secondaryLabel),
                    modifier = Modifier.padding(top = 6.dp, bottom = 28.dp),
                )

                // Bloc pub boîtier
                Row(
                    modifier = Modifier
                        .padding(horizontal = 24.dp)
                        .padding(bottom = 12.dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .background(Color.White.copy(alpha = 0.05f))
                        .border(1.dp, Ios.orange.copy(alpha = 0.3f), RoundedCornerShape(16.dp))
                        .padding(16.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The fixed 32dp slot centres the 26dp icon, so the text column always starts
                    // 32 + 14 = 46dp past the card's inner padding.
                    Box(modifier = Modifier.width(32.dp), contentAlignment = Alignment.Center) {
                        Icon(Sf.antenna, null, tint = Ios.orange, modifier = Modifier.size(26.dp))
                    }
                    Spacer(Modifier.width(14.dp))
                    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Text("Boîtier DrateNix", style = IosFont.subheadline.bold().color(Color.White))
                        Text(
                            "Le boîtier capteur qui accompagne cette app est disponible sur notre boutique — version lancement bientôt en financement participatif Kickstarter.",
                            style = IosFont.caption.color(Ios.secondaryLabel),
                        )
                        // Only this text line is clickable; it opens the shop page through the
                        // handler captured above.
                        Text(
                            "boutique.example/capteur  →",
                            style = IosFont.caption.bold().color(Ios.orange),
                            modifier = Modifier.iosClickable { uriHandler.openUri("https://boutique.example/capteur") },
                        )
                    }
                }

                // Footer : bouton plein
                Row(
                    modifier = Modifier
                        .padding(horizontal = 24.dp)
                        .padding(bottom = 40.dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .background(orangeRedH)
                        .iosClickable { close(onDismiss) }
                        .padding(vertical = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center,
                ) {
                    // The whole rounded row is the click target, not just this label. iosClickable
                    // comes before the vertical padding in the modifier chain, so the 16dp above
                    // and below also respond.
                    Text("Découvrir l'application", style = IosFont.headline.bold().color(Color.White))
                    Spacer(Modifier.width(8.dp))
                    Icon(Icons.Filled.ArrowForward, null, tint = Color.White, modifier = Modifier.size(18.dp))
                }
            }
        }
    }
}

/** Guide de présentation des fonctionnalités, page par page. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ContextualGuideView(onFinish: () -> Unit) {
    // The pager state is created inside the cover's content, so each time this composable enters
    // composition the guide starts again at page 0.
    SmFullScreenCover { close ->
        val pagerState = rememberPagerState(pageCount = { guidePages.size })
        val scope = rememberCoroutineScope()
        // Read on each recomposition and captured by the indicator, counter, button label and
        // click handler. When the pager's current page changes, all of them recompose together and
        // stay in step.
        val currentPage = pagerState.currentPage
        // Using >= rather than == keeps the check true even if currentPage exceeds the last index;
        // with seven pages it turns true at index 6.
        val isLast = currentPage >= guidePages.size - 1

        Box(Modifier.fillMaxSize().background(Color.Black)) {
            GridPattern(Modifier.fillMaxSize().alpha(0.08f), 40.dp)

            Column(
                modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding(),
                horizontalAlignment = Alignment.Start,
            ) {
                // Titre en haut
                Text(
                    "Guide de l'application",
                    style = IosFont.largeTitle.copy(brush = orangeRedH),
                    modifier = Modifier.fillMaxWidth().padding(start = 20.dp, top = 28.dp, end = 72.dp),
                )

                // La page occupe tout l'espace restant ; les indicateurs sont
                // superposés en bas de la page.
                Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
                    // Only the page equal to currentPage is marked active, so a neighbour swiped
                    // partly into view keeps its icon at rest scale.
                    HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
                        GuidePageView(guidePages[page], active = currentPage == page)
                    }
                    // Overlaid on the pager's bottom edge inside the same Box. Seven 7dp dots and
                    // six 8dp gaps give 49 + 48 = 97dp of dots, plus 20dp of horizontal padding,
                    // for a 117dp-wide pill.
                    Row(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(bottom = 12.dp)
                            .clip(CircleShape)
                            .background(Color.White.copy(alpha = 0.18f))
                            .padding(horizontal = 10.dp, vertical = 7.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        guidePages.indices.forEach { i ->
                            Box(
                                modifier = Modifier
                                    .size(7.dp)
                                    .clip(CircleShape)
                                    .background(if (i == currentPage) Color.White else Color.White.copy(alpha = 0.3f))
                            )
                        }
                    }
                }

                // Shows a 1-based position; for example, currentPage 0 with seven pages reads "1 /
                // 7".
                Text(
                    "${currentPage + 1} / ${guidePages.size}",
                    style = IosFont.caption.color(Ios.secondaryLabel),
                    modifier = Modifier.align(Alignment.CenterHorizontally).padding(bottom = 8.dp),
                )

                // Footer : bouton gradient orange → rouge
                Row(
                    modifier = Modifier
                        .padding(horizontal = 20.dp)
                        .padding(bottom = 40.dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .background(orangeRedH)
                        .iosClickable {
                            // On the last page the button finishes through close. Otherwise it
                            // animates one page forward inside a coroutine, because
                            // animateScrollToPage suspends and the click lambda does not.
                            if (isLast) close(onFinish)
                            else scope.launch { pagerState.animateScrollToPage(currentPage + 1) }
                        }
                        .padding(vertical = 16.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The label and the icon below switch together on isLast, from arrow and
                    // "Suivant" to checkmark and "Commencer".
                    Text(if (isLast) "Commencer" else "Suivant", style = IosFont.headline.bold().color(Color.White))
                    Spacer(Modifier.width(8.dp))
                    Icon(
                        imageVector = if (isLast) Sf.checkmark else Icons.Filled.ArrowForward,
                        contentDescription = null,
                        tint = Color.White,
                        modifier = Modifier.size(18.dp),
                    )
                }
            }

            // Bouton de fermeture
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .statusBarsPadding()
                    .iosClickable { close(onFinish) }
                    .padding(20.dp),
            ) {
                // Drawn after the Column so it sits above it. Its hit area is 20 + 26 + 20 = 66dp
                // wide, which the title's 72dp end padding keeps clear. It finishes through
                // onFinish from any page, the same way the last page's button does.
                Icon(Sf.xmarkCircle, null, tint = Ios.secondaryLabel, modifier = Modifier.size(26.dp))
            }
        }
    }
}

/**
 * Draws one guide page: a two-circle halo in the page colour, the pulsing icon, then the title and
 * description, all centred vertically with 28dp gaps between them.
 */
@Composable
internal fun GuidePageView(page: GuidePage, active: Boolean) {
    // Every composed page runs its own infinite transition. Inactive pages still advance t, but
    // they ignore it when scaling.
    val transition = rememberInfiniteTransition(label = "bounce")
    val t by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                // Each 3000ms cycle rises from 0 to 1 over 0–750ms, holds at 1 until 1200ms, falls
                // back to 0 by 1950ms, then rests at 0 for the last 1050ms before repeating.
                durationMillis = 3000
                0f at 0
                1f at 750
                1f at 1200
                0f at 1950
                0f at 3000
            },
        ),
        label = "t",
    )
    // Fades from the full page colour at the top to half alpha at the bottom.
    val brush = Brush.verticalGradient(listOf(page.color, page.color.copy(alpha = 0.5f)))
    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(28.dp, Alignment.CenterVertically),
    ) {
        Box(modifier = Modifier.size(220.dp), contentAlignment = Alignment.Center) {
            Box(modifier = Modifier.size(220.dp).clip(CircleShape).background(page.color.copy(alpha = 0.06f)))
            Box(modifier = Modifier.size(180.dp).clip(CircleShape).background(page.color.copy(alpha = 0.12f)))
            Icon(
                imageVector = page.icon,
                contentDescription = null,
                tint = Color.White,
                modifier = Modifier
                    .size(90.dp)
                    .graphicsLayer {
                        // s runs from 1.0 at rest to 1.12 at the peak (t = 1); for example, t =
                        // 0.5 gives 1.06, and s stays at 1.0 on inactive pages. Because t is read
                        // inside this graphics-layer block rather than in the composable body,
                        // each frame only updates the layer and does not recompose the page.
                        // Scaling here also leaves the layout size unchanged.
                        val s = 1f + (if (active) t else 0f) * 0.12f
                        scaleX = s
                        scaleY = s
                    }
                    .smGradientForeground(brush),
            )
        }
        Text(
            page.title,
            style = IosFont.title.bold().color(page.color),
            textAlign = TextAlign.Center,
        )
        // The fixed 26sp line height keeps wrapped descriptions evenly spaced whatever their
        // length.
        Text(
            page.description,
            style = IosFont.body.copy(color = Ios.secondaryLabel, lineHeight = 26.sp),
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(horizontal = 32.dp),
        )
    }
}
