package com.dratenix.app.ui.shooting

import com.dratenix.app.viewmodels.MainViewModel

/**
 * Returns a lambda that runs vm.btnValider() each time it is invoked.
 */
internal fun ControlScreenValidateAction(vm: MainViewModel): () -> Unit = { vm.btnValider() }
