package com.dratenix.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AppWalkTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun from_onboarding_through_every_tab_and_tool() {
        val walk = AppWalk(rule).launch()
        assertTrue(walk.screen("onboarding").contains("Bienvenue sur DrateNix"))
        walk.finishOnboarding()
        assertTrue(walk.screen("dashboard").contains("🟢 DrateNix"))
        val titles = mapOf(
            "Tir" to "Tir", "Balistique" to "Balistique ELR", "Contrôle" to "Contrôle", "Dashboard" to "🟢 DrateNix",
            "Analyses" to "Analyses", "Comparateur" to "Comparateur", "Carabines" to "Râtelier",
            "Cartouches" to "Cartouches", "Analyzer" to "Analyzer", "Réglages" to "Réglages",
        )
        val seen = walk.everyScreen()
        assertEquals(titles.keys, seen.keys)
        titles.forEach { (screen, title) -> assertTrue("$screen shows $title", seen.getValue(screen).contains(title)) }
        // The welcome popup and the guide come once: a new activity shows the dashboard at once.
        assertTrue(AppWalk(rule).launch().screen("again").none { it == "Découvrir l'application" || it == "Suivant" })
    }
}
