package com.dratenix.app.ballistic

import com.dratenix.app.app
import com.dratenix.app.models.Cartouche
import com.dratenix.app.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ElrStoreTest {

    @Test
    fun the_table_is_zeroed_at_the_zero_distance_and_drops_past_it() {
        ElrStore.init(app)
        val cart = Cartouche.presets.first { it.hasBallisticData }
        ElrStore.recomputeTable(cart, null, force = true)
        waitFor(20_000) { !ElrStore.isComputing.value && ElrStore.currentTable.value.isNotEmpty() }
        val table = ElrStore.currentTable.value
        val at = { d: Double -> table.first { it.distance == d } }
        assertEquals(0.0, at(cart.zeroRange).drop, 1.0)
        assertTrue(at(300.0).drop > at(200.0).drop + 5)
        assertTrue(at(600.0).drop > at(300.0).drop)
        assertTrue(table.zipWithNext().all { (a, b) -> b.velocity < a.velocity })
    }
}
