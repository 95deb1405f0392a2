package com.dratenix.app

import android.Manifest
import android.bluetooth.BluetoothManager
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.dratenix.stubs.SensorBox
import java.io.File
import org.robolectric.Shadows.shadowOf

/** Runs MainActivity under Robolectric with the stand-in box advertising; shared by the start and its test. */
class AppWalk(private val rule: ComposeTestRule, private val record: Boolean = false) {
    val box = SensorBox()
    private lateinit var scenario: ActivityScenario<MainActivity>
    private var shots = 0

    /** Forgets the onboarding and the one-time popups, as on a first run. */
    fun firstRun(): AppWalk {
        for (name in listOf("dratenix_prefs", "app")) app.getSharedPreferences(name, 0).edit().clear().commit()
        return this
    }

    fun launch(advertise: Boolean = true): AppWalk {
        freshDataStore()
        // androidx keeps one AndroidViewModelFactory per process, bound to the first Application it
        // saw, while each Robolectric test has its own Application.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(true)
        if (advertise) box.advertise()
        scenario = ActivityScenario.launch(MainActivity::class.java)
        settle()
        return this
    }

    fun close() = scenario.close()

    fun settle() {
        repeat(3) { box.settle(); rule.mainClock.advanceTimeBy(600); rule.waitForIdle() }
    }

    /** Every text on screen, in drawing order. */
    fun texts(): List<String> =
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { n -> n.config[SemanticsProperties.Text].map { it.text } }

    fun tap(text: String) { rule.onAllNodesWithText(text, useUnmergedTree = true).onLast().performClick(); settle() }

    /** Pages through a guide pager to its last page and taps « Commencer ». */
    fun finishPager() {
        while (texts().contains("Suivant")) tap("Suivant")
        tap("Commencer")
    }

    /** Onboarding, then the welcome popup and the guide that follow it once. */
    fun finishOnboarding() {
        finishPager()
        tap("Découvrir l'application")
        finishPager()
    }

    /** Opens each tab, then each tool of the « Plus » list; returns each screen's texts by name. */
    fun everyScreen(): Map<String, List<String>> {
        val seen = linkedMapOf<String, List<String>>()
        for (tab in listOf("Tir", "Balistique", "Contrôle", "Dashboard")) { tap(tab); seen[tab] = screen(tab) }
        for (tool in listOf("Analyses", "Comparateur", "Carabines", "Cartouches", "Analyzer", "Réglages")) {
            tap("Plus")
            tap(tool)
            seen[tool] = screen(tool)
        }
        return seen
    }

    /** With [record], prints the screen's texts and writes its picture under target/screens/. */
    fun screen(name: String): List<String> {
        val t = texts()
        if (record) {
            println("── $name ──")
            t.forEach { println("  $it") }
            scenario.onActivity { a ->
                val v = a.window.decorView
                val bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
                v.draw(Canvas(bmp))
                val f = File("target/screens/%02d-%s.png".format(++shots, name)).apply { parentFile.mkdirs() }
                f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
        return t
    }
}
