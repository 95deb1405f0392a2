package com.dratenix.app.ble

import com.dratenix.app.app
import com.dratenix.app.freshDataStore
import com.dratenix.app.viewmodels.MainViewModel
import com.dratenix.stubs.SensorBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SensorBoxLinkTest {

    @Test
    fun a_scan_connects_and_reads_the_status() {
        freshDataStore()
        val box = SensorBox(name = "DrateNix-07").advertise().apply { mun = 7; canon = 33.5; fw = "7.3.2" }
        val vm = MainViewModel(app)
        vm.startScan()
        box.settle()
        assertTrue(vm.isConnected.value)
        assertEquals("DrateNix-07", vm.peripheralName.value)
        assertEquals(listOf("STATUS"), box.commands)
        assertEquals(7, vm.status.value.mun)
        assertEquals(33.5, vm.status.value.canon, 0.0)
        assertEquals("7.3.2", vm.status.value.fw)
    }
}
