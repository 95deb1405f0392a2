package com.dratenix.app.ui.ballistic

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dratenix.app.ballistic.ElrStore
import com.dratenix.app.models.Carabine
import com.dratenix.app.models.Cartouche
import com.dratenix.app.ui.ios.Ios
import com.dratenix.app.ui.ios.IosFont
import com.dratenix.app.ui.ios.bold
import com.dratenix.app.ui.ios.color

/**
 * These accessors only read or write the state's value. A read made during composition makes the
 * caller recompose when that value changes.
 */
private fun MutableState<Boolean>.readPanelOpen():Boolean = value
private fun MutableState<Boolean>.writePanelOpen(v:Boolean){value=v}
private fun MutableState<String>.readTitle():String      = value
internal fun MutableState<ScopeUnit>.readUnit():ScopeUnit = value
private fun MutableState<Boolean>.readSortOn():Boolean   = value
private fun MutableState<Boolean>.writeSortOn(v:Boolean){value=v}
private fun MutableState<Boolean>.readFilterOn():Boolean = value
private fun MutableState<Boolean>.writeFilterOn(v:Boolean){value=v}
private fun MutableState<Boolean>.readNoteOn():Boolean   = value
private fun MutableState<Boolean>.writeNoteOn(v:Boolean){value=v}
private fun MutableState<String>.readSubtitle():String   = value

// Recomputes the table only for a selected cartridge that carries ballistic data.
private fun ballisticRecompute(cartoucheState:State<Cartouche?>,carabineState:State<Carabine?>){val cart=cartoucheState.value?.takeIf{it.hasBallisticData}?:return; ElrStore.recomputeTable(cart,carabineState.value,true)}

// Column weights of the table, one per header column.
private lateinit var hdrWeights:List<Float>

/**
 * hdrWeights must be assigned with at least eight entries before this header composes; otherwise
 * reading it throws, either for an uninitialized lateinit or for an index out of range.
 */
@Composable
private fun BallisticTableHeader(unit:ScopeUnit){
    Row(
        Modifier
            .fillMaxWidth()
            .background(Ios.gray.copy(alpha=0.15f)),
        verticalAlignment=Alignment.Top
    ){
        // The label order must match hdrWeights index by index. Only the clicks column depends on
        // the scope unit; a unit change recomposes the header with the new label.
        listOf("Dist","Chute cm","MOA","mrad",unit.clicsLabel,"V m/s","Vent","Spin")
            .forEachIndexed{i,s->
                Text(s,
                    modifier=Modifier
                        .weight(hdrWeights[i])
                        .padding(horizontal=0.dp,vertical=6.dp),
                    style=color(IosFont.caption2.bold(),Ios.secondaryLabel),
                    textAlign=TextAlign.Center,
                    maxLines=1
                )
            }
    }
}
