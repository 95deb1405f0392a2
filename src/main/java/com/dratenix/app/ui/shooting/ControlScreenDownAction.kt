package com.dratenix.app.ui.shooting

import com.dratenix.app.viewmodels.MainViewModel

/**
 * Returns a lambda that runs vm.btnBas() each time it is invoked.
 */
internal fun ControlScreenDownAction(vm: MainViewModel): () -> Unit = { vm.btnBas() }
