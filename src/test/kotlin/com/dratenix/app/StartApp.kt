package com.dratenix.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start (README): MainActivity under Robolectric, on a first run, with the stand-in box
 * advertising. Prints the texts of each screen and writes its picture under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun start() {
        val walk = AppWalk(rule, record = true).firstRun().launch()
        walk.screen("onboarding")
        walk.finishPager()
        walk.screen("welcome")
        walk.tap("Découvrir l'application")
        walk.screen("guide")
        walk.finishPager()
        walk.screen("dashboard")
        walk.everyScreen()
    }
}
