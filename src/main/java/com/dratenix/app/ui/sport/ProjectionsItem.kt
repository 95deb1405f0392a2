/*
 * Wraps the projection rows in a titled "Projections" section inside a lazy list, deriving the
 * remaining shots from two observed states.
 */
package com.dratenix.app.ui.sport

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.dratenix.app.data.DataStore
import com.dratenix.app.ui.ios.IosSection
import java.text.DateFormat

@Composable
fun LazyItemScope.ProjectionsItem(life: State<Int>, total: State<Int>, fmt: DateFormat, ds: DataStore) {
    // Reading both State values here recomposes this item when either changes; for example 3000 -
    // 2700 = 300, and the result goes negative once total exceeds life.
    val rem = life.value - total.value
    IosSection("Projections") { ProjectionsContent(rem = rem, fmt = fmt, ds = ds) }
}
