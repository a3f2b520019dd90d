/*
 * Reports whether the select-clip screen has nothing selected, by negating hasSelected.
 */
package com.prisario.videoeditor.activity

private suspend fun SelectClipActivity.hasUnselectedCoroutine(): Boolean {
    return !hasSelected()
}
