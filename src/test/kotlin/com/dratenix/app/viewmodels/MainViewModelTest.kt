package com.dratenix.app.viewmodels

import com.dratenix.app.app
import com.dratenix.app.dataFile
import com.dratenix.app.freshDataStore
import com.dratenix.app.models.CarabineStatus
import com.dratenix.app.models.ShotNotif
import com.dratenix.app.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainViewModelTest {

    @Test
    fun a_shot_reaches_analytics_and_global_stats() {
        freshDataStore()
        val vm = MainViewModel(app)
        vm.selectCartouche(vm.cartouches.value.first())
        vm.handleShot(ShotNotif(t = 1, recul = 9.0, roll = 0.5, pitch = -1.0, canon = 31.0, mun = 9, idx = 0), CarabineStatus(tempDHT = 18.0))
        vm.handleShot(ShotNotif(t = 2, recul = 11.0, roll = 0.0, pitch = 0.0, canon = 32.0, mun = 8, idx = 1), CarabineStatus())

        assertEquals(listOf(9.0, 11.0), vm.analyticsDataPoints.value.map { it.recoil })
        assertEquals(18.0, vm.analyticsDataPoints.value.first().ambientTemp, 0.0)
        assertEquals(2, vm.totalShotsAllTime.value)
        assertEquals(10.0, vm.averageRecoilAllTime.value, 1e-9)
        assertEquals(11.0, vm.maxRecoilAllTime.value, 1e-9)
        assertEquals(2 * vm.cartoucheSelectionnee.value!!.prixUnitaire, vm.totalCostAllTime.value, 1e-9)
        assertEquals(10.0, vm.dataStore.getStatistics(vm.analyticsDataPoints.value).meanRecoil, 1e-9)
        // The analytics file is written 2 s after the last shot.
        waitFor(6000) { dataFile("AnalyticsData").exists() && dataFile("AnalyticsData").readText().contains("11.0") }
        assertEquals(2, freshDataStore().totalShotsAllTime.value)
    }

    @Test
    fun offline_mode_persists_and_reaches_the_ble_manager() {
        freshDataStore()
        val vm = MainViewModel(app)
        vm.setOfflineMode(true)
        assertTrue(vm.bleManager.isOfflineMode)
        assertTrue(MainViewModel(app).bleManager.isOfflineMode)
        vm.setOfflineMode(false)
        assertFalse(MainViewModel(app).offlineMode.value)
    }
}
