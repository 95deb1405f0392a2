/*
 * Drives ComparatorScreen on a fixed 400×1000 dp screen with native graphics, so the chart can be
 * drawn into a bitmap and its pixels read. add walks the add dialog for one cartridge. dropAt
 * recomputes the expected drop from BallisticEngine using the same ElrStore atmosphere and drift
 * values, so the shown figures are checked against the engine rather than against fixed numbers.
 * The first test compares two cartridges at 300 m, checks the curves' vertical order, removes one,
 * then starts and stops the 3D simulation on a paused clock. The second test checks that a rifle
 * name containing a percent sign is listed and picked as written.
 */
package com.dratenix.app.ui.comparator

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import com.dratenix.app.app
import com.dratenix.app.ballistic.BallisticEngine
import com.dratenix.app.ballistic.ElrStore
import com.dratenix.app.freshDataStore
import com.dratenix.app.models.Carabine
import com.dratenix.app.models.Cartouche
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.viewmodels.MainViewModel
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * NATIVE graphics mode makes View.draw produce real pixels, which meanY depends on; the fixed
 * screen size keeps the chart band at a predictable place.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1000dp")
class ComparatorScreenTest {
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * Takes the drop of the returned point whose distance is nearest to d; when two points are
     * equally near, minBy keeps the first one in the list. The value is compared with the screen's
     * text formatted as whole centimetres.
     */
    private fun dropAt(c: Cartouche, d: Double) = BallisticEngine.computeTrajectoryELR(
        c, ElrStore.lastAtmo.value, ElrStore.driftParams.value, null, c.zeroRange, 3000.0,
    ).minBy { kotlin.math.abs(it.distance - d) }.drop

    /**
     * "Ajouter" is both the content description of the button that opens the dialog and the text
     * of its confirm button, so the first and last taps find different nodes by using different
     * matchers.
     */
    private fun add(c: Cartouche) {
        compose.onNodeWithContentDescription("Ajouter").performClick()
        compose.onNodeWithText("Choisir...").performClick()
        // The picker lists each cartridge as a bullet, a space and its full name, so the text must
        // match exactly.
        compose.onNodeWithText("● ${c.nomComplet}").performClick()
        compose.onNodeWithText("Ajouter").performClick()
        // Waits up to 10 s until no node shows "Comparaison", which the test takes as the dialog
        // having closed before the next add starts.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Comparaison").fetchSemanticsNodes().isEmpty() }
    }

    /** Mean y of the chart canvas's pixels drawn exactly in [color] (the curve and its anchor dot). */
    private fun meanY(shot: Bitmap, top: Int, bottom: Int, color: Int): Double {
        // Records one y for every matching pixel, so rows where the curve is drawn thicker weigh
        // more. Only exact colour matches count, so anti-aliased edge pixels in blended shades are
        // left out.
        val ys = (top until bottom).flatMap { y -> (0 until shot.width).filter { shot.getPixel(it, y) == color }.map { y } }
        // An empty list would make average() return NaN, so the test fails here instead of
        // comparing NaN later.
        assertTrue(ys.isNotEmpty())
        return ys.average()
    }

    @Test
    fun two_cartridges_are_compared_at_the_chosen_distance_then_one_is_removed_and_the_3d_view_animates_and_stops() {
        freshDataStore()
        val vm = MainViewModel(app)
        // Takes the first cartridge of each calibre from the seeded list; the names flat and heavy
        // are expectations that the drop comparison below confirms.
        val (flat, heavy) = vm.cartouches.value.let { l -> l.first { it.calibre == "6.5 PRC" } to l.first { it.calibre == "7.62x39mm" } }
        compose.setContent { ComparatorScreen(vm) }
        add(flat)
        add(heavy)
        // Expects exactly one node reading "2" after the two adds.
        compose.onNodeWithText("2").assertExists()

        // Tapping the current "500 m" value and then "300 m" changes the distance at which the
        // cartridges are compared.
        compose.onNodeWithText("500 m").performClick()
        compose.onNodeWithText("300 m").performClick()
        val (dFlat, dHeavy) = dropAt(flat, 300.0) to dropAt(heavy, 300.0)
        assertTrue(dHeavy > dFlat)
        // String.format uses the default locale and rounds, so a drop of 45.6 is expected as "46
        // cm"; the screen must round the same way.
        compose.onNodeWithText("%.0f cm".format(dFlat)).assertExists()
        compose.onNodeWithText("%.0f cm".format(dHeavy)).assertExists()
        // The first item is drawn in orange, the second in blue; the heavier drop plots lower.
        val root = compose.activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        // Draws the content view's first child into an ARGB_8888 bitmap of the same size, the
        // picture that meanY scans.
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        val px = root.resources.displayMetrics.density
        // The chart band starts 12 dp below the bottom of the "à 300 m" label and is 220 dp high.
        // Bounds are in dp and are scaled by density: at density 2, a label bottom of 100 dp gives
        // a top of (100 + 12) × 2 = 224 px and a bottom of 224 + 440 = 664 px.
        val top = ((compose.onNodeWithText("à 300 m").getUnclippedBoundsInRoot().bottom + 12.dp).value * px).toInt()
        val bottom = top + (220 * px).toInt()
        // Bitmap y grows downward, so a larger mean y for blue means the second item's curve, the
        // one with the larger drop, is plotted lower.
        assertTrue(meanY(shot, top, bottom, Ios.blue.toArgb()) > meanY(shot, top, bottom, Ios.orange.toArgb()))

        // Removes the first item, which is flat, so only heavy's name should remain.
        compose.onAllNodesWithContentDescription("Retirer")[0].performClick()
        compose.onNodeWithText(flat.nomComplet).assertDoesNotExist()
        compose.onNodeWithText(heavy.nomComplet).assertExists()

        compose.onNodeWithText("3D").performClick()
        compose.onNodeWithText("Simuler").assertExists()
        // With the clock paused, the animation moves only by the explicit 500 ms steps. This lets
        // "Stop" be tapped mid-run instead of the rule advancing the clock until the animation
        // settles.
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText("Simuler").performClick()
        compose.mainClock.advanceTimeBy(500)
        compose.onNodeWithText("Stop").performClick()
        compose.mainClock.advanceTimeBy(500)
        // The button label returning to "Simuler" shows that the simulation has stopped.
        compose.onNodeWithText("Simuler").assertExists()
    }

    @Test
    fun a_rifle_whose_name_holds_a_percent_sign_is_listed_and_chosen_by_its_name() {
        freshDataStore()
        val vm = MainViewModel(app)
        // A "%" in the name checks that the label is shown verbatim, since a format pattern would
        // read it as a conversion.
        vm.addCarabine(Carabine(nom = "Tikka 100%", modele = "T3x", fabricant = "Tikka", longueurCanon = 24.0))
        compose.setContent { ComparatorScreen(vm) }
        compose.onNodeWithContentDescription("Ajouter").performClick()
        // "Aucune" is the rifle picker's current value; tapping it opens the list of rifles.
        compose.onNodeWithText("Aucune").performClick()
        // The rifle is listed as its name followed by the barrel length 24.0 shown as 24 with an
        // inch mark.
        compose.onNodeWithText("Tikka 100% (24\")").performClick()
        // After the pick, the same label stays as the chosen value.
        compose.onNodeWithText("Tikka 100% (24\")").assertExists()
    }
}
