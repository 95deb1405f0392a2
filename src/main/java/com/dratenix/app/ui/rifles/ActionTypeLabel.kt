/*
 * Stateless callback that maps an action type to its display name text.
 */
package com.dratenix.app.ui.rifles

import com.dratenix.app.models.Carabine

internal object ActionTypeLabel : (Carabine.ActionType) -> String {
    override fun invoke(type: Carabine.ActionType): String = type.displayName
}
