/*
 * Forwards a dialog dismissal to a ClickResumeListener as a click with a null view.
 */
package com.prisario.videoeditor.activity

import android.content.DialogInterface

    class DialogDismissListener(private val listener: ClickResumeListener): DialogInterface.OnDismissListener {
        override fun onDismiss(di: DialogInterface) {
            listener.onClick(null)
        }
        }
