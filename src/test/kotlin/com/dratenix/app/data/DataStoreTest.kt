/*
 * Checks that rifle and cartridge edits, selections and deletions made through one data store are
 * read back by a second store built afterwards. It also checks that a rifle file that fails to
 * parse is copied aside before the presets replace it. Each check first waits on the JSON data
 * files, so a new store is only built once the text it must read is in place.
 */
package com.dratenix.app.data

import com.dratenix.app.app
import com.dratenix.app.dataFile
import com.dratenix.app.freshDataStore
import com.dratenix.app.models.Carabine
import com.dratenix.app.waitFor
import java.io.File
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataStoreTest {

    @Test
    fun rifles_and_cartridges_survive_a_new_store() {
        val ds = freshDataStore()
        // A new random id makes this an extra rifle next to the preset it is copied from, not an
        // edit of that preset.
        val rifle = ds.carabines.value.first().copy(id = UUID.randomUUID(), nom = "Tikka T3x")
        ds.addCarabine(rifle)
        ds.updateCarabine(rifle.copy(nom = "Tikka T3x CTR"))
        // After the add, this is expected to be the renamed rifle, which the second store must
        // report as selected.
        ds.selectCarabine(ds.carabines.value.last())
        ds.updateCartouche(ds.cartouches.value.first().copy(prixUnitaire = 2.75))
        ds.selectCartouche(ds.cartouches.value.first())
        // Kept as text before the delete, so the file check below can look for the id being gone.
        val deleted = ds.cartouches.value[1].id.toString()
        ds.deleteCartouche(ds.cartouches.value[1])
        val ids = ds.cartouches.value.map { it.id }
        waitFor {
            dataFile("CarabinesData").readText().contains("Tikka T3x CTR") &&
                dataFile("CartouchesData").readText().let { it.contains("2.75") && !it.contains(deleted) }
        }

        val again = freshDataStore()
        assertEquals("Tikka T3x CTR", again.carabineSelectionnee.value?.nom)
        assertEquals(2.75, again.cartoucheSelectionnee.value!!.prixUnitaire, 0.0)
        // The same ids in the same order: reading the file back keeps the list order.
        assertEquals(ids, again.cartouches.value.map { it.id })

        // Deleting the selected rifle and choosing no cartridge clear both selections for good.
        again.deleteCarabine(again.carabineSelectionnee.value!!)
        again.selectCartouche(null)
        waitFor { !dataFile("CarabinesData").readText().contains("Tikka T3x CTR") }
        val third = freshDataStore()
        assertNull(third.carabineSelectionnee.value)
        assertNull(third.cartoucheSelectionnee.value)
    }

    @Test
    fun an_unreadable_rifle_file_is_kept_aside_before_the_presets_are_written() {
        // Neither the array nor the last object is closed, so this text cannot be parsed as JSON.
        val stored = """[{"nom": "Tikka T3x", "modele": "CTR", "fabricant": "Tikka", "longueurCanon": 24.0,"""
        dataFile("CarabinesData").writeText(stored)
        val ds = freshDataStore()
        // The unreadable file yields exactly the preset rifles, in preset order.
        assertEquals(Carabine.presets.map { it.nom }, ds.carabines.value.map { it.nom })
        waitFor { dataFile("CarabinesData").readText() != stored }
        // The backup holds the unparseable text unchanged.
        assertEquals(stored, File(app.filesDir, "CarabinesData.json.bak").readText())
    }
}
