/*
 * Walks the whole app under Robolectric through AppWalk. One test starts from a first run,
 * finishes onboarding and the guide that follows it, and visits every tab and tool while checking
 * each screen's title. It then relaunches to check that the one-time popups stay gone. The other
 * test skips the first-run screens and launches with no box advertising. It lets the scan time out
 * into the error alert, then retries once the box advertises.
 */
package com.dratenix.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import android.os.Looper
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AppWalkTest {
    /**
     * The rule is empty because ActivityScenario inside AppWalk starts the activity, not the rule.
     */
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun from_onboarding_through_every_tab_and_tool() {
        val walk = AppWalk(rule).firstRun().launch()
        assertTrue(walk.screen("onboarding").contains("Guide de l'application"))
        walk.finishOnboarding()
        assertTrue(walk.screen("dashboard").contains("🟢 DrateNix"))
        // Keys are the names that are tapped and values are the titles expected; a few differ,
        // such as Carabines, which shows Râtelier.
        val titles = mapOf(
            "Tir" to "Tir", "Balistique" to "Balistique ELR", "Contrôle" to "Contrôle", "Dashboard" to "🟢 DrateNix",
            "Analyses" to "Analyses", "Comparateur" to "Comparateur", "Carabines" to "Râtelier",
            "Cartouches" to "Cartouches", "Analyzer" to "Analyzer", "Réglages" to "Réglages",
        )
        val seen = walk.everyScreen()
        // This is set equality, so the check is that exactly these ten screens were visited, in
        // any order.
        assertEquals(titles.keys, seen.keys)
        titles.forEach { (screen, title) -> assertTrue("$screen shows $title", seen.getValue(screen).contains(title)) }
        // The welcome popup and the guide come once: a new activity shows the dashboard at once.
        walk.close()
        // There is no firstRun here, so the preferences written during the first walk carry over.
        val again = AppWalk(rule).launch()
        assertTrue(again.screen("again").none { it == "Découvrir l'application" || it == "Suivant" })
        again.close()
    }

    @Test
    fun the_banner_and_the_error_alert_reconnect_to_the_box() {
        app.getSharedPreferences("dratenix_prefs", 0).edit().putBoolean("onboardingDone", true).commit()
        app.getSharedPreferences("app", 0).edit().putBoolean("hasSeenWelcome", true).putBoolean("hasSeenGuide", true).commit()
        val walk = AppWalk(rule).launch(advertise = false)
        assertTrue(walk.texts().contains("Recherche Carabine..."))
        // Runs the main looper for 31 seconds of virtual time so that the scan, with nothing
        // advertising, times out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        walk.settle()
        val alert = walk.texts()
        assertTrue(alert.containsAll(listOf("Erreur de connexion", "Aucun périphérique trouvé", "Déconnecté", "Reconnecter")))
        // The box advertises before the retry so that the new scan can find it.
        walk.box.advertise()
        walk.tap("Réessayer")
        assertTrue(walk.texts().none { it == "Déconnecté" || it == "Erreur de connexion" })
        assertTrue(walk.texts().contains("🟢 DrateNix"))
        walk.close()
    }
}
