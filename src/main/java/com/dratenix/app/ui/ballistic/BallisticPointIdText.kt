/*
 * Turns a BallisticPoint into the string form of its id.
 */
package com.dratenix.app.ui.ballistic

import com.dratenix.app.models.BallisticPoint

private object BallisticPointIdText : (BallisticPoint) -> String {

    override fun invoke(point: BallisticPoint): String {
        return point.id.toString()
    }
}
