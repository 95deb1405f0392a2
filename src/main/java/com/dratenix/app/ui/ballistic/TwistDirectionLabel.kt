/*
 * Labels twist direction in French: RIGHT shows "Droite" and any other value shows "Gauche".
 */
package com.dratenix.app.ui.ballistic

import com.dratenix.app.models.Carabine

internal object TwistDirectionLabel : (Carabine.TwistDirection) -> String {
    override fun invoke(it: Carabine.TwistDirection): String =
        if (it == Carabine.TwistDirection.RIGHT) "Droite" else "Gauche"
}
