/*
 * Returns a twist direction's displayName, for use as a picker label function.
 */
package com.dratenix.app.ui.rifles

import com.dratenix.app.models.Carabine

private object TwistDirectionLabel : (Carabine.TwistDirection) -> String {
    override operator fun invoke(it: Carabine.TwistDirection): String = it.displayName
}
