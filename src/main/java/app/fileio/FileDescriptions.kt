/*
 * Builds a one-line label from an input file, adding " -> output" and ": message" only for the
 * parts that are not null.
 */
package app.fileio

import java.io.File

internal fun File.describeInputOutput(output: File?, message: String?): String =
    buildDescription(this, output, message)

private fun buildDescription(input: File, output: File?, message: String?): String =
    StringBuilder(input.toString()).apply {
        output?.let { append(" -> $it") }
        message?.let { append(": $it") }
    }.toString()
