/*
 * Lays out the builder's title and message above cancel and open buttons that use the platform's
 * cancel and OK labels. The builder is read only at construction.
 */
package app.permission

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Sent after a denial: title and message from the [Builder], a cancel button, and an open button
 * that shows this app's system details page to grant the permission there.
 */
class PermissionSettingsDialog(activity: Activity, builder: Builder) : Dialog(activity) {

    class Builder {
        var title: String? = null
            /**
             * These values are set only through the fluent setters, which return the builder so
             * calls can be chained.
             */
            private set
        var message: String? = null
            private set

        fun setTitle(title: String) = apply { this.title = title }

        fun setMessage(message: String) = apply { this.message = message }
    }

    init {
        val cancel = TextView(activity).apply {
            setText(android.R.string.cancel)
            setOnClickListener { dismiss() }
        }
        val open = TextView(activity).apply {
            setText(android.R.string.ok)
            setOnClickListener {
                // Opens this app's page in system settings, addressed by a package URI built from
                // the activity's package name.
                activity.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", activity.packageName, null))
                )
                dismiss()
            }
        }
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            // An unset title or message leaves its text view empty.
            addView(TextView(activity).apply { text = builder.title })
            addView(TextView(activity).apply { text = builder.message })
            addView(LinearLayout(activity).apply {
                addView(cancel)
                addView(open)
            })
        })
    }
}
