// Stand-in for the app's native FFmpeg libraries (libffmpeg.so, libffmpeg-util.so), which can't be had:
// runs Debian's `ffmpeg` program (apt package ffmpeg) with the argument list the project builds, hands each
// line it prints to the caller (the progress source), and can be cancelled by killing the process.
package ffmpeg

import java.io.File
import java.util.concurrent.TimeUnit

object FFmpegNative {

    /** Library names the stand-in answers for (System.loadLibrary of the real ones). */
    private val libraries = setOf("ffmpeg", "ffmpeg-util")

    @Volatile
    private var process: Process? = null

    @Volatile
    private var cancelled = false

    /** Takes the place of System.loadLibrary: the program must be on the PATH. */
    fun loadLibrary(name: String) {
        // Unlike System.loadLibrary, nothing is loaded into the process: the call only checks the
        // name and that an executable ffmpeg is on the PATH, and throws otherwise.
        if (name !in libraries || program() == null) throw UnsatisfiedLinkError("no $name")
    }

    private fun program(): String? = System.getenv("PATH").orEmpty().split(File.pathSeparator)
        .map { File(it, "ffmpeg") }.firstOrNull { it.canExecute() }?.path

    /**
     * Runs one command line (the arguments after the program name; a leading "ffmpeg" is dropped).
     * Returns the exit code; 255 when cancelled, -1 when the program could not start.
     */
    @Synchronized
    fun run(args: Array<String>, onLine: ((String) -> Unit)? = null): Int {
        cancelled = false
        val cmd = ArrayList<String>()
        cmd.add(program() ?: return -1)
        cmd.add("-nostdin")
        cmd.add("-y")
        cmd.addAll(if (args.isNotEmpty() && args[0] == "ffmpeg") args.drop(1) else args.toList())
        val p = try {
            ProcessBuilder(cmd).redirectErrorStream(true).start()
        } catch (e: Exception) {
            return -1
        }
        process = p
        // ffmpeg ends its progress lines with '\r'; both ends of line count.
        val reader = p.inputStream.bufferedReader()
        val line = StringBuilder()
        while (true) {
            val c = reader.read()
            if (c < 0 || c == '\n'.code || c == '\r'.code) {
                if (line.isNotEmpty()) onLine?.invoke(line.toString())
                line.setLength(0)
                if (c < 0) break
            } else {
                line.append(c.toChar())
            }
        }
        p.waitFor(10, TimeUnit.SECONDS)
        process = null
        return if (cancelled) 255 else p.exitValue()
    }

    /** Stops the running command, if any. */
    fun cancel() {
        cancelled = true
        process?.destroy()
    }

    /** The trim of FFmpegMediaTool.videoTrimNative: [start, end] in milliseconds, streams copied. */
    fun videoTrim(inputPath: String, outPath: String, start: Int, end: Int, progress: (Int) -> Unit, error: () -> Unit) {
        val args = arrayOf("-ss", (start / 1000.0).toString(), "-i", inputPath, "-t", ((end - start) / 1000.0).toString(),
            "-c", "copy", outPath)
        val code = run(args) { l ->
            parseTime(l)?.let { progress((it * 100 / (end - start).coerceAtLeast(1)).toInt().coerceIn(0, 100)) }
        }
        if (code != 0) error()
    }

    /** The time=HH:MM:SS.ss of a progress line, in milliseconds. */
    fun parseTime(line: String): Long? {
        val m = Regex("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)").find(line) ?: return null
        val (h, mi, s) = m.destructured
        return ((h.toLong() * 3600 + mi.toLong() * 60) * 1000 + (s.toDouble() * 1000).toLong())
    }
}
