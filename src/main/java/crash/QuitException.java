/*
 * Marker exception whose arrival ends CrashHandler's nested main-looper loop.
 */
package crash;

final class QuitException extends RuntimeException {
    public QuitException(String str) {
        super(str);
    }
}
