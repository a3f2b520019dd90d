package app.fileio

/** Base of the app's file name helpers ([FileNames]). */
internal open class FileNamesCommon
