/*
 * Shows the empty rack state by passing fixed French title and two-line hint text to RackEmpty.
 */
package com.dratenix.app.ui.rifles

import androidx.compose.runtime.Composable
import com.dratenix.app.ui.ios.Sf

@Composable
internal fun RackEmptyState() {
    RackEmpty(Sf.scope, "Aucune carabine enregistrée", "Ajoutez votre première carabine\npour suivre son usure et son entretien")
}
