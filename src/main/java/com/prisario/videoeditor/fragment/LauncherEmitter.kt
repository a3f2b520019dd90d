/*
 * Collects a Unit flow, and every emitted value launches the fragment's launcher with Unit as
 * input.
 */
package com.prisario.videoeditor.fragment

import kotlinx.coroutines.flow.FlowCollector

internal class LauncherEmitter(private val fragment: EditSubTitleFragment) : FlowCollector<Unit> {
  override suspend fun emit(value: Unit) { launchActivity(value) }

  private fun launchActivity(value: Unit) = fragment.launcher.launch(value)
}
