package app.fileio

import java.io.File

/**
 * Despite its name, nameWithoutExtension returns only the extension, as its comment says.
 */
internal object FileNames : FileNamesCommon() {

    /**
     * Returns the part of the file name after the last dot, or "" if there is none
     * "test.2.mp4" -> "mp4"
     */
    fun File.nameWithoutExtension(): String = this.name.substringAfterLast('.', "")
}
