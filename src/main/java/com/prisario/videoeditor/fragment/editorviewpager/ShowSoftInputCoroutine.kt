/*
 * Opens the soft keyboard for the fragment's duration field.
 */
package com.prisario.videoeditor.fragment.editorviewpager

import android.content.Context
import android.view.inputmethod.InputMethodManager

internal class ShowSoftInputCoroutine(
    private val fragment: EditPhotoFragment
) {

    fun run() {
        // If durationEdit or its context is null, the non-null cast throws.
        val imm = fragment.durationEdit?.context?.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        imm.showSoftInput(fragment.durationEdit, 0)
    }
}
