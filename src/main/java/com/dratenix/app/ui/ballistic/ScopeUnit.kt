package com.dratenix.app.ui.ballistic

import com.dratenix.app.ballistic.getClicksEighthMoa
import com.dratenix.app.ballistic.getClicksHalfMoa
import com.dratenix.app.ballistic.getClicksQuarterMoa
import com.dratenix.app.ballistic.getClicksTenthMrad
import com.dratenix.app.models.BallisticPoint

// Unité de réglage affichée : mil (0.1 mrad) ou pas de 1/4, 1/8 et 1/2 MOA.
enum class ScopeUnit(val label: String, val clicsLabel: String) {
    /**
     * label names the unit in full; clicsLabel is its short form.
     */
    TENTH_MRAD("1/10 mrad", "0.1mrad"),
    QUARTER_MOA("1/4 MOA", "¼ MOA"),
    EIGHTH_MOA("1/8 MOA", "⅛ MOA"),
    HALF_MOA("1/2 MOA", "½ MOA");

    /**
     * The when is exhaustive, so a new constant will not compile without a branch here.
     */
    fun clics(p: BallisticPoint): Int = when (this) {
        TENTH_MRAD  -> getClicksTenthMrad(p)
        QUARTER_MOA -> getClicksQuarterMoa(p)
        EIGHTH_MOA  -> getClicksEighthMoa(p)
        HALF_MOA    -> getClicksHalfMoa(p)
    }
}
