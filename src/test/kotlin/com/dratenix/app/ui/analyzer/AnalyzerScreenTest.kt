/*
 * Drives the photo analyser screen from picking a photo to sharing its result. Each test draws a
 * target bitmap, saves it as a PNG and feeds its Uri back through an activity result registry that
 * answers every launch at once. From the picked photo the screen counts holes and reports the
 * group size, which the tests recompute in MOA and MRAD from the spread in pixels, the target
 * diameter and the distance. Other tests cover a blank or undecodable picture, the error, retry
 * and reset buttons, and the capture screen once the camera feature and permission are granted.
 */
package com.dratenix.app.ui.analyzer

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performScrollTo
import androidx.core.app.ActivityOptionsCompat
import com.dratenix.app.app
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.math.tan

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AnalyzerScreenTest {
    @get:Rule val compose = createComposeRule()

    /**
     * A 600×400 light target with dark 12 px holes at [holes], as a file the picker hands back;
     * [sharp]: pure black on white, without smoothing.
     */
    private fun target(name: String, holes: List<Pair<Int, Int>>, sharp: Boolean = false): Uri {
        val bmp = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)
        Canvas(bmp).apply {
            // The sharp variant puts pure white behind pure black holes; the default is an
            // off-white card with near-black ink.
            drawColor(if (sharp) Color.WHITE else Color.rgb(235, 228, 210))
            // Anti-aliasing is off only for the sharp variant, so its hole edges have no
            // intermediate greys.
            val ink = Paint().apply { color = if (sharp) Color.BLACK else Color.rgb(20, 20, 20); isAntiAlias = !sharp }
            holes.forEach { (x, y) -> drawCircle(x.toFloat(), y.toFloat(), 12f, ink) }
        }
        // Written at full PNG quality into the app cache directory; the screen opens the returned
        // file Uri like a picked photo.
        return Uri.fromFile(File(app.cacheDir, name).apply { outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) } })
    }

    /**
     * The registry reads this at launch time, so pick must set it before the click.
     */
    private var picked = Uri.EMPTY

    /** Shows the screen with a registry that answers the photo picker with [picked]. */
    private fun show() {
        val owner = object : ActivityResultRegistryOwner {
            override val activityResultRegistry = object : ActivityResultRegistry() {
                // Any contract launched through this registry gets picked as its result straight
                // away, without starting an activity.
                override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                    dispatchResult(requestCode, picked)
                }
            }
        }
        compose.setContent { CompositionLocalProvider(LocalActivityResultRegistryOwner provides owner) { AnalyzerScreen() } }
    }

    private fun pick(uri: Uri) {
        picked = uri
        compose.onNodeWithText("Choisir une photo").performClick()
    }

    /**
     * Polls for up to 10 s until at least one node shows exactly this text.
     */
    private fun waitText(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun a_picked_photo_gives_the_holes_and_the_group_size_which_follows_distance_diameter_and_unit() {
        show()
        // Spread 200 px of a 600 px-wide 26 cm target = 86.7 mm, the longest pair being vertical.
        pick(target("three.png", listOf(300 to 100, 300 to 300, 340 to 200)))
        waitText("Impacts")
        compose.onNodeWithText("3").assertExists()
        // 200 / 600 × 260 = 86.67 mm: the spread in pixels over the image width, times the 26 cm
        // diameter in millimetres.
        val spreadMm = 200.0 / 600 * 260
        // Turns a spread in millimetres at a distance in metres into the two-decimal MOA text the
        // screen is expected to show.
        val moa = { dM: Double, mm: Double -> "%.2f MOA".format(mm / (dM * 1000 * tan(0.0002908882086657216))) }
        compose.onNodeWithText(moa(100.0, spreadMm)).assertExists()

        // The only editable field showing 26 is the target diameter; at 52 each pixel covers twice
        // as many millimetres, so the spread doubles.
        compose.onNode(hasSetTextAction() and hasText("26")).performTextReplacement("52")
        compose.onNodeWithText(moa(100.0, spreadMm * 2)).assertExists()
        // Doubling the distance as well brings the angle back to its first value, since moa(200,
        // 2s) gives the same text as moa(100, s).
        compose.onNode(hasSetTextAction() and hasText("100")).performTextReplacement("200")
        compose.onNodeWithText(moa(200.0, spreadMm * 2)).assertExists()
        compose.onNodeWithText("MRAD").performScrollTo().performClick()
        // 173.33 mm over 200 m is 0.87 MRAD, that is, millimetres per metre.
        compose.onNodeWithText("%.2f MRAD".format(spreadMm * 2 / 200.0)).assertExists()

        compose.onNodeWithText("Partager le résumé").performScrollTo().performClick()
        // The share goes through a chooser whose EXTRA_INTENT holds the send intent; this typed
        // getParcelableExtra overload needs API 33.
        val sent = shadowOf(app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Impacts détectés : 3"))
    }

    @Test
    fun black_holes_on_white_paper_sit_at_the_threshold_and_are_found() {
        show()
        // The same three holes as the first test, drawn pure black on pure white.
        pick(target("sharp.png", listOf(300 to 100, 300 to 300, 340 to 200), sharp = true))
        waitText("Impacts")
        compose.onNodeWithText("3").assertExists()
    }

    @Test
    fun a_blank_photo_or_an_unreadable_file_gives_the_error_state_and_retry_and_reset_work() {
        show()
        pick(target("blank.png", emptyList()))
        waitText("Réessayer")
        // With no holes the analysis reports fewer than two impacts and offers a retry.
        compose.onNodeWithText("Moins de 2 impacts", substring = true).assertExists()
        // Retrying the same photo lands back in the error state.
        compose.onNodeWithText("Réessayer").performClick()
        waitText("Réessayer")
        // Reset returns the screen to the photo choice.
        compose.onNodeWithText("Réinitialiser").performClick()
        compose.onNodeWithText("Choisir une photo").assertExists()

        // A text file named .png cannot be decoded as an image.
        val junk = Uri.fromFile(File(app.cacheDir, "junk.png").apply { writeText("pas une image") })
        pick(junk)
        waitText("Réinitialiser")
        compose.onNodeWithText("Image invalide", substring = true).assertExists()
        // An undecodable file offers only a reset, with no retry.
        compose.onNodeWithText("Réessayer").assertDoesNotExist()
    }

    @Test
    fun with_a_camera_and_its_permission_take_a_photo_opens_the_capture_screen() {
        // Both the camera feature and the camera permission are in place before the screen is
        // shown; the capture screen is recognised by its close button.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        show()
        compose.onNodeWithText("Prendre une photo").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Fermer").assertExists()
    }
}
