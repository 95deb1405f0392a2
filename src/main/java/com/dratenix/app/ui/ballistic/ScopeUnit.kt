/*
 * Selects which precomputed click count from a BallisticPoint is shown, with a long label and a
 * short clicks label for each adjustment step.
 */
package com.dratenix.app.ui.ballistic

import com.dratenix.app.ballistic.clicksEighthMoa
import com.dratenix.app.ballistic.clicksHalfMoa
import com.dratenix.app.ballistic.clicksQuarterMoa
import com.dratenix.app.ballistic.clicksTenthMrad
import com.dratenix.app.models.BallisticPoint

// Unité de réglage affichée : mil (0.1 mrad) ou pas de 1/4, 1/8 et 1/2 MOA.
enum class ScopeUnit(val label: String, val clicsLabel: String) {
    TENTH_MRAD("1/10 mrad", "0.1mrad"),
    QUARTER_MOA("1/4 MOA", "¼ MOA"),
    EIGHTH_MOA("1/8 MOA", "⅛ MOA"),
    HALF_MOA("1/2 MOA", "½ MOA");

    /**
     * Maps each constant to the matching click-count property of the point, with no conversion
     * here.
     */
    fun clics(p: BallisticPoint): Int = when (this) {
        TENTH_MRAD  -> p.clicksTenthMrad
        QUARTER_MOA -> p.clicksQuarterMoa
        EIGHTH_MOA  -> p.clicksEighthMoa
        HALF_MOA    -> p.clicksHalfMoa
    }
}
