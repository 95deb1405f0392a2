/*
 * Maps a GroupingUnit to its raw string value.
 */
package com.dratenix.app.ui.analyzer

internal object GroupingUnitRaw : (GroupingUnit) -> String {
    override fun invoke(u: GroupingUnit): String = u.raw
}
